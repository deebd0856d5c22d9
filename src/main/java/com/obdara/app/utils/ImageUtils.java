package com.obdara.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {
    // WeChat refuses a thumb larger than 32 KB
    private static final int THUMB_BYTES = 32 * 1024;
    /**
     * Longest side of a thumb in pixels.
     */
    private static final int THUMB_SIDE = 150;

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Downloads and decodes an image; null for an empty URL, a failed request or undecodable data.
     */
    public static Bitmap loadBitmap(String url) {
        // Blocks the calling thread, so it must run off the main thread, where Android throws
        // NetworkOnMainThreadException.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect waits at most 5 s and each read at most 10 s. A stalled host then lands in
            // the catch and yields null.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(10 * 1000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales the bitmap down to a thumb whose longer side is at most THUMB_SIDE pixels.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= THUMB_SIDE) {
            // Returns the same instance when no scaling is needed, so it is not always a copy.
            return bitmap;
        }
        // Example: 600x400 gives scale 0.25 and a 150x100 result.
        float scale = (float) THUMB_SIDE / side;
        // The max(1, ...) keeps thin images drawable: 3000x5 scales its height to 0.25, which
        // rounds to 0 and is raised to 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap decodeBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * JPEG bytes of the bitmap, the quality lowered until they fit a WeChat thumb.
     */
    public static byte[] compressToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Quality steps down from 100 by 10 to a floor of 10. If the image is still over 32 KB at
        // 10, those bytes are returned anyway.
        while (output.size() > THUMB_BYTES && quality > 10) {
            quality -= 10;
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        if (needRecycle) {
            // After a true needRecycle the caller must not use the bitmap again.
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    /**
     * Shows a toast from any thread.
     */
    public static void showToast(final Context context, final String text) {
        // Safe to call from any thread because the toast is posted to the main looper.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
