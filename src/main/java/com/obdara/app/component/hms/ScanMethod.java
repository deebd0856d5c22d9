/*
 * Decodes QR and other codes with HMS Scan Kit from a data-URI string, a web URL, a gallery Uri or
 * a camera scan. The first decoded value is posted, together with the caller's callback name, as
 * an EventBus message flagged "qrcodeResult". Downloads and bitmap decoding run on new threads, so
 * subscribers receive the message on that thread unless they choose another EventBus thread mode.
 * A failure to get an image, or an image with no code, ends without any message.
 */
package com.obdara.app.component.hms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.obdara.app.modes.EventBusMessage;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ScanMethod {
    public static void ImageCodeScan(Activity activity, String qrcodeImg, String callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                decodeImage(activity, qrcodeImg, callback);
            }
        }).start();
    }


    private static void decodeImage(Activity activity, String qrcodeImg, String callback) {
        Bitmap decodeBitmap;
        // Strings containing "data:image/" are treated as base64 data URIs; anything else is
        // treated as a URL to download.
        if (qrcodeImg.contains("data:image/")) {
            decodeBitmap = stringToBitmap(qrcodeImg);
        } else {
            decodeBitmap = getBitmap(qrcodeImg);
        }
        if (decodeBitmap == null) {
            return;
        }


        ImageCodeScan(activity, decodeBitmap, callback);
    }

    public static Bitmap getBitmap(String imgurl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imgurl);
            HttpURLConnection huc = (HttpURLConnection)url.openConnection();

            // A 5 second connect limit applies; any status other than 200 returns null, and so
            // does any exception, which is printed.
            huc.setConnectTimeout(5 * 1000);
            huc.setRequestMethod("GET");


            int responseCode = huc.getResponseCode();
            if (responseCode == 200) {
                InputStream is = huc.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            }
            huc.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public static void scanResult(Intent data, String callback) {
        // data must be non-null; the HmsScan parcel is read from the "SCAN_RESULT" extra, and when
        // it is absent nothing is posted.
        HmsScan hmsScan = data.getParcelableExtra("SCAN_RESULT");
        if (hmsScan != null) {
            String result = hmsScan.getOriginalValue();
            sendEventBus(callback, result);
        }
    }

    private static void sendEventBus(String callback, String result) {
        EventBusMessage message = new EventBusMessage();
        message.flag1 = "qrcodeResult";
        Map<String, String> map = new HashMap<>();
        map.put("callback", callback);
        map.put("result", result);
        message.setMapData(map);
        EventBus.getDefault().post(message);
    }


    public static void startScan(Activity activity) {
        // The scan screen reports back as an activity result, and scanResult reads that result's
        // Intent.
        ScanUtil.startScan(activity, 10139, null);
    }

    public static Bitmap stringToBitmap(String base64_str) {
        Bitmap bitmap = null;
        try {
            // Only the part after the first comma is decoded, so "data:image/png;base64,XYZ"
            // yields the bytes of "XYZ". A string with no comma throws, which is caught and gives
            // null.
            String base64Image = base64_str.split(",")[1];
            byte[] imageBytes = android.util.Base64.decode(base64Image, android.util.Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    public static void ImageCodeScan(Activity activity, Uri uri, String callback) {
        try {
            // The bitmap is loaded on the calling thread before the decode thread starts, and an
            // unreadable Uri is rethrown as an unchecked RuntimeException.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageCodeScan(activity, bitmap, callback);
                }
            }).start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


    }

    public static void ImageCodeScan(Activity activity, Bitmap bitmap,String callback) {
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(activity, bitmap,
                new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, 8191).setPhotoMode(true).create());
        if (hmsScans != null && hmsScans.length > 0) {
            sendEventBus(callback, hmsScans[0].getOriginalValue());
        }
    }
}
