/*
 * Wraps the WeChat open SDK for an Android app: login, mini-program launch, payment, sharing and
 * customer-service chat. The constructor registers the app id with an IWXAPI handle, which the
 * request-sending methods use. It also stores the app id and secret in static fields that the
 * static handleLogin reads, so a Wechat must be constructed before handleLogin runs. Login is
 * split in two: login() only starts authorization, and handleLogin exchanges the returned code
 * over HTTP for a token and a user profile. The eight-argument pay places a unified order over
 * HTTPS on a worker thread, re-signs the result and hands it as JSON to the one-argument pay on
 * the main thread.
 */
package com.obdara.app.component.wx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.obdara.app.api.WechatApiService;
import com.obdara.app.component.LoginListener;
import com.obdara.app.modes.SHARE_MEDIA;
import com.obdara.app.modes.TokenBean;
import com.obdara.app.modes.UserInfoBean;
import com.obdara.app.utils.ImageUtils;
import com.obdara.app.utils.SignUtils;
import com.obdara.app.utils.ThreadUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ulang.jjk.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Wechat {
    /**
     * Used for Toasts, resources, the package name and FileProvider lookups, including from the
     * worker threads started by the share and pay methods.
     */
    private Context context;
    /**
     * Static and shared by every instance: each constructor call overwrites it, and the static
     * handleLogin and the order-placing pay read whichever value was set last.
     */
    private static String appId;
    private static String appSecret;
    /**
     * Created once per instance; every SDK request in this class is sent through this handle.
     */
    private final IWXAPI mIWXAPI;

    public Wechat(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        // The third argument asks the SDK to check the installed WeChat app's signature before
        // talking to it.
        mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        // Registration must happen before any sendReq so WeChat recognises requests from this app
        // id.
        mIWXAPI.registerApp(appId);
    }

    /**
     * 将图片压缩为JPEG字节数组，尽量不超过32KB
     */
    private byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The first pass at full quality sets the size that the loop below tests.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        int quality = 100;
        // The loop recompresses at 100, 90, and so on down to 20, then stops once quality reaches
        // 10. A large image can therefore still come out above 32 KB.
        while (output.toByteArray().length > 32 * 1024 && quality != 10) {
            output.reset(); // 清除output
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality -= 10;
        }
        return output.toByteArray();
    }

    /**
     * 构建事务
     */
    private String buildTransaction(final String type) {
        // The type is used as a prefix on the current millisecond count, e.g. "music" and 12345
        // give "music12345". A null type yields the bare number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 登录
     */
    public static void handleLogin(String code, String forword, String callback, String type,
            final LoginListener loginListener) {
        // A new Retrofit client is built on every call. Retrofit requires the base URL to end with
        // a slash, which this one does.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://api.weixin.qq.com/sns/");
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        WechatApiService apiManager = retrofit.create(WechatApiService.class);
        // Exchanges the authorization code for an access token using the static app id and secret,
        // so a Wechat must already have been constructed.
        Call<TokenBean> callToken = apiManager.getAccessToken(appId, appSecret, code, "authorization_code");
        callToken.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                // Retrofit leaves the body null for unsuccessful HTTP responses, so any such reply
                // ends the login with an error.
                if (response.body() == null) {
                    loginListener.loginError("登录失败");
                    return;
                }
                // For "uni" the raw token bean and the original code are returned without a second
                // request, and type is passed where the other branch passes the openid.
                if (type.equals("uni")) {
                    Map<String, Object> userInfo = new HashMap<>();
                    userInfo.put("authResult", response.body());
                    userInfo.put("code", code);
                    loginListener.loginSuccess(0, forword, callback, SHARE_MEDIA.WEIXIN,
                            type, userInfo);
                } else {
                    // Other types need the profile, which takes the openid and access token from
                    // the first response.
                    String openId = response.body().getOpenid();
                    String token = response.body().getAccess_token();
                    Call<UserInfoBean> callUserInfo = apiManager.getUserInfo(token, openId);
                    callUserInfo.enqueue(new Callback<UserInfoBean>() {
                        @Override
                        public void onResponse(
                                Call<UserInfoBean> call,
                                Response<UserInfoBean> response) {
                            Gson gson = new Gson();

                            try {
                                // Round-trips the bean through Gson into a JSONObject so fields
                                // can be read by name. A null body serialises to "null", which
                                // JSONObject rejects, landing in the catch.
                                JSONObject jsonObject = new JSONObject(gson.toJson(
                                        response.body()));
                                Map<String, Object> userInfo = new HashMap<>();
                                userInfo.put("nickname", jsonObject.get("nickname"));
                                // getString also accepts a numeric sex and yields its text. "1"
                                // maps to 男, "2" to 女, and anything else to 未知.
                                String sex = jsonObject.getString("sex");
                                userInfo.put("sex", sex.equals("1") ? "男" : sex.equals("2") ? "女" : "未知");
                                // The profile key headimgurl is renamed to head_imgurl in the map
                                // handed to the listener.
                                userInfo.put("head_imgurl", jsonObject.get("headimgurl"));
                                userInfo.put("city", jsonObject.get("city"));
                                userInfo.put("unionid", jsonObject.get("unionid"));
                                userInfo.put("access_token", token);
                                // The listener receives the openid in the argument slot where the
                                // "uni" branch passes the type string.
                                loginListener.loginSuccess(0, forword, callback, SHARE_MEDIA.WEIXIN,
                                        openId, userInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loginListener.loginError("登录失败");
                            }
                        }

                        @Override
                        public void onFailure(Call<UserInfoBean> call, Throwable t) {
                            loginListener.loginError("获取用户信息失败");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                // The raw throwable text is passed on, unlike the fixed messages used in the other
                // error paths.
                loginListener.loginError(t.toString());
            }
        });
    }

    /**
     * 以UTF-8发送请求并返回响应内容
     *
     * @param requestUrl    地址
     * @param requestMethod 请求方式
     * @param outputStr     请求参数
     * @return 响应内容，出错时为null
     */
    private static String httpsRequest(String requestUrl, String requestMethod, String outputStr) {
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection httpUrlConn = (HttpURLConnection) url.openConnection();
            httpUrlConn.setDoOutput(true);
            httpUrlConn.setDoInput(true);
            httpUrlConn.setUseCaches(false);
            httpUrlConn.setRequestMethod(requestMethod);
            httpUrlConn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            // A null outputStr sends no body at all, which is what happens when signing failed in
            // pay.
            if (null != outputStr) {
                OutputStream outputStream = httpUrlConn.getOutputStream();
                outputStream.write(outputStr.getBytes("UTF-8"));
                outputStream.close();
            }
            // getInputStream throws for HTTP error statuses, so those replies fall into the
            // generic catch and return null.
            InputStream inputStream = httpUrlConn.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuffer buffer = new StringBuffer();
            String line = null;
            // readLine drops line breaks, so a multi-line response comes back joined into one
            // line.
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
            httpUrlConn.disconnect();
            return buffer.toString();
        } catch (ConnectException ce) {
            System.out.println("连接超时：{}" + ce);
        } catch (Exception e) {
            System.out.println("https请求异常：{}" + e);
        }
        return null;
    }

    /**
     * 检查微信入口是否存在
     */
    private static boolean isWXEntry(Context context) {
        // The SDK delivers login and share results to the WXEntryActivity class in the app's own
        // wxapi package. Without that class those results would have nowhere to arrive, so callers
        // give up early.
        try {
            // check for existence of wxapi package with introspection
            Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 检查Android版本大于等于24
     */
    public boolean checkAndroidNotBelowN() {
        // N is API level 24. shareWX only hands WeChat a FileProvider content URI from this level
        // up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }
        return false;
    }

    /**
     * 检查微信支持的API版本是否满足要求
     */
    public boolean checkVersionValid() {
        int wxSdkVersion = mIWXAPI.getWXAppSupportAPI();
        // The installed WeChat's supported API level is compared against a fixed threshold.
        // shareWX uses this together with the Android level check to choose between the path and
        // bitmap image forms.
        if (wxSdkVersion >= 0x27000D00) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 获取路径uri
     */
    public String getFileUri(final Context context, File file) {
        // Returns null for a null or missing file. Otherwise the authority packageName +
        // ".fileprovider" must match a provider declared by the app, or getUriForFile throws
        // IllegalArgumentException.
        if (file != null && file.exists()) {
            //7.0的fileprovider
            Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Grants read access to the WeChat app package, so it can open the content URI without
            // any broader file permission.
            context.grantUriPermission("com.tencent.mm", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return imageUri.toString();
        }
        return null;
    }

    /**
     * 微信登录
     */
    public void login() {
        // The entry-class check runs before the install check. Each failure shows its own Toast
        // and sends nothing.
        if (!isWXEntry(context)) {
            Toast.makeText(context, "微信文件丢失!", Toast.LENGTH_SHORT).show();
            return;
        }
        //先判断是否安装微信APP, IWXAPI 是第三方app和微信通信的openapi接口
        if (!mIWXAPI.isWXAppInstalled()) {
            Toast.makeText(context, "您尚未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        //登录
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";// 用于获取该应用授权用户信息的接口权限
        req.state = "wechat_sdk_demo_test";// 用于保持请求和回调状态
        // Only starts authorization. The code comes back asynchronously through the SDK's entry
        // activity, not from this method.
        mIWXAPI.sendReq(req);
    }

    /**
     * 打开微信小程序
     */
    public void openXCX(String userName, String path, int miniprogramType) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        // A null or empty path is not set, so the SDK's default page applies.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
        mIWXAPI.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param res 支付参数JSON
     */
    public void pay(String res) throws JSONException {
        //解析 并调用
        PayReq payReq = null;
        try {
            // payReq is created before parsing, so a parse failure leaves it unused and only the
            // Toast in the catch results.
            payReq = new PayReq();
            JSONObject json = new JSONObject(res);
            // A retcode key marks an error reply. If retmsg is missing, getString throws and the
            // catch's parameter-error Toast is shown instead.
            if (json.has("retcode")) {
                Toast.makeText(context, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
            } else {
                payReq.appId = json.getString("appid");
                payReq.partnerId = json.getString("partnerid");
                // Both key spellings are accepted. The order-placing pay renames prepay_id and
                // nonce_str to prepayid and noncestr, and raw replies use the underscored forms.
                // If neither form is present, the field stays null.
                if (json.has("prepayid"))
                    payReq.prepayId = json.getString("prepayid");
                else if (json.has("prepay_id")) {
                    payReq.prepayId = json.getString("prepay_id");
                }
                if (json.has("nonce_str"))
                    payReq.nonceStr = json.getString("nonce_str");
                else if (json.has("noncestr")) {
                    payReq.nonceStr = json.getString("noncestr");
                }
                // timestamp, package and sign are required: getString throws JSONException for a
                // missing key, which the catch below turns into a Toast.
                payReq.timeStamp = json.getString("timestamp");
                payReq.packageValue = json.getString("package");
                payReq.sign = json.getString("sign");
                payReq.extData = "app data"; // optional
                mIWXAPI.sendReq(payReq);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "支付参数错误,请阅读帮助文档。", Toast.LENGTH_SHORT).show();
        }
    }

    //    ---------------------------------------分享---------------------------------

    /**
     * 分享小程序
     *
     * @param url          小程序返回h5 (低版本微信可以打开)
     * @param originalId   原始ID
     * @param actualRoutes 实际路径
     * @param title        标题
     * @param describe     描述
     * @param imageUrl     图片URL
     */
    public void shareApplet(String url, String originalId, String actualRoutes, String title, String describe,
            String imageUrl) {
        // Unlike shareWX, this runs synchronously on the caller's thread, including the image
        // load.
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url;
        miniProgramObj.userName = originalId; // 小程序原始id
        miniProgramObj.path = actualRoutes;  // 小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = describe;
        // The bitmap is loaded and scaled. If either step yields null, the launcher icon is used
        // as the thumbnail.
        Bitmap bmp = ImageUtils.loadBitmap(imageUrl);
        if (bmp != null) {
            bmp = ImageUtils.scaleBitmap(bmp);
        }
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        // The thumbnail is compressed with ImageUtils rather than bmpToByteArray.
        msg.thumbData = ImageUtils.compressToBytes(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // Mini-program cards always go to a chat session, never the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mIWXAPI.sendReq(req);
    }

    /**
     * 分享音乐
     *
     * @param platform        平台类型
     * @param title           标题
     * @param content         描述
     * @param imageUrl        图片
     * @param musicDataUrl    音乐数据URL
     * @param musicLowBandUrl 音乐低带宽URL
     */
    public void shareMusic(String platform, String title, String content, String imageUrl, String musicDataUrl,
            String musicLowBandUrl) {
        WXMusicObject music = new WXMusicObject();
        music.musicDataUrl = musicDataUrl;
        music.musicLowBandUrl = musicLowBandUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = content;
        Bitmap bmp;
        bmp = ImageUtils.loadBitmap(imageUrl);
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        // The thumbnail is a 200×200 scaled copy compressed by bmpToByteArray. The source bitmap
        // is recycled only after that copy exists.
        msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(bmp, 200, 200, true));
        bmp.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        // Exactly "WEIXIN" sends to a chat session. Any other platform string goes to the
        // timeline.
        if (platform.equals("WEIXIN")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        mIWXAPI.sendReq(req);
    }

    /**
     * 分享视频
     *
     * @param platform 平台类型
     * @param title    标题
     * @param content  描述
     * @param imageUrl 封面图片
     * @param videoUrl 视频URL
     */
    public void shareVideo(String platform, String title, String content, String imageUrl, String videoUrl) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = content;
        Bitmap bmp = ImageUtils.loadBitmap(imageUrl);
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        // Same thumbnail rule as shareMusic: a 200×200 copy compressed toward 32 KB, then the
        // source is recycled.
        msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(bmp, 200, 200, true));
        bmp.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        if (platform.equals("WEIXIN")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        mIWXAPI.sendReq(req);
    }

    /**
     * 分享到微信
     *
     * @param title         标题
     * @param content       描述
     * @param targetUrl     目标URL
     * @param imageUrl      图片URL
     * @param flag          分享类型标记：0-网页；3-文字；其他-图片
     */
    public void shareWX(final String title, final String content, final String targetUrl, final String imageUrl,
            final int flag) {
        // The entry check and its Toast run on the caller's thread, before the worker thread is
        // started.
        if (!isWXEntry(context)) {
            Toast.makeText(context, "微信文件丢失!", Toast.LENGTH_SHORT).show();
            return;
        }
        // All message building, including image loading and decoding, happens on this new thread.
        // sendReq is called from it as well.
        new Thread() {
            @Override
            public void run() {
                WXMediaMessage msg = null;
                Bitmap bitmap = null;
                // Text shares need no image. This branch sends with a "text"-prefixed transaction
                // and returns early, skipping the thumbnail step.
                if (flag == 3) {
                    WXTextObject textObj = new WXTextObject();
                    textObj.text = content;
                    msg = new WXMediaMessage();
                    msg.mediaObject = textObj;
                    // 发送文本类型的消息时，title字段不起作用
                    msg.description = content;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("text");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    mIWXAPI.sendReq(req);
                    return;
                } else if (flag == 0) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = targetUrl;
                    msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = content;
                    // Same fallback as shareApplet: a scaled remote image, or the launcher icon if
                    // loading or scaling returns null.
                    bitmap = ImageUtils.loadBitmap(imageUrl);
                    if (bitmap != null) {
                        bitmap = ImageUtils.scaleBitmap(bitmap);
                    }
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    }
                } else {
                    WXImageObject imgObj = null;
                    // On a new enough WeChat and Android 24 or above, the image is passed as a
                    // FileProvider URI string and no bitmap is loaded. Otherwise the file is
                    // decoded into a bitmap that is embedded in the message.
                    if (checkVersionValid() && checkAndroidNotBelowN()) {
                        File file = new File(imageUrl);
                        String picUrl = getFileUri(context, file);
                        imgObj = new WXImageObject();
                        imgObj.setImagePath(picUrl);
                        msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                    } else {
                        bitmap = ImageUtils.decodeBitmapFromPath(imageUrl);
                        imgObj = new WXImageObject(bitmap);
                        msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                    }
                }
                // The thumbnail is added only when a bitmap exists, so the URI form carries none.
                // Webpages keep full size, and images use one fifth, e.g. 1000×750 becomes
                // 200×150. Both then pass through bmpToByteArray.
                if (bitmap != null) {
                    if (flag == 0) {
                        msg.thumbData = bmpToByteArray(
                                Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true));
                    } else {
                        msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5,
                                bitmap.getHeight() / 5, true));
                    }
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Here the transaction is the bare millisecond count, with no type prefix.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                mIWXAPI.sendReq(req);
            }
        }.start();
    }

    /**
     * 分享到朋友圈
     *
     * @param title     标题
     * @param content   描述
     * @param targetUrl 目标URL
     * @param imageUrl  图片URL
     * @param flag      分享类型标记：0-网页；其他-图片
     */
    public void shareWXTimeline(final String title, final String content, final String targetUrl,
            final String imageUrl,
            final int flag) {
        if (!isWXEntry(context)) {
            Toast.makeText(context, "微信文件丢失!", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread() {
            @Override
            public void run() {
                WXMediaMessage msg = null;
                Bitmap bmp;
                // Only flag 0 builds a webpage. Every other flag value shares an image.
                if (flag == 0) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = targetUrl;
                    msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = content;
                    bmp = ImageUtils.loadBitmap(imageUrl);
                    if (bmp != null) {
                        bmp = ImageUtils.scaleBitmap(bmp);
                    }
                    if (bmp == null) {
                        bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    }
                } else {
                    // The timeline always embeds a decoded bitmap; it has no FileProvider path
                    // like shareWX.
                    WXImageObject imgObj = null;
                    bmp = ImageUtils.decodeBitmapFromPath(imageUrl);
                    imgObj = new WXImageObject(bmp);
                    msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                }

                // A null bitmap can only come from the image branch, because the webpage branch
                // falls back to the launcher icon. Nothing is sent in that case.
                if (bmp == null) {
                    ImageUtils.showToast(context, "分享的图片有误");
                    return;
                } else {
                    if (flag == 0) {
                        msg.thumbData = bmpToByteArray(
                                Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true));
                    } else {
                        msg.thumbData = bmpToByteArray(
                                Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 5, bmp.getHeight() / 5, true));
                    }
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Always posts to the timeline, unlike shareWX, which always targets a chat
                // session.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                mIWXAPI.sendReq(req);
            }
        }.start();
    }

    //    --------------------------------------------------------------------------------

    /**
     * 微信联系客服
     *
     * @param url    客服 URL
     * @param corpId 企业ID
     */
    public void wxCustomerService(String url, String corpId) {
        // 检查微信版本是否支持拉起客服会话功能
        if (mIWXAPI.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            // Reached only when the installed WeChat supports customer-service chat. Otherwise the
            // method returns without sending or showing anything.
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;                    // 企业ID
            req.url = url;                        // 客服 URL
            mIWXAPI.sendReq(req);
        }
    }

    /**
     * 重载微信支付 用于第三方微信支付请求并返回结果
     */
    public void pay(final String mch_id, String body, String detail, String out_trade_no, String total_fee,
            final String notify_url, final String key, String attach) {
        final Gson gson = new Gson();
        // A random UUID with its dashes stripped gives a 32-character hex nonce.
        final String nonceStr = UUID.randomUUID().toString().replace("-", "");
        // A TreeMap iterates keys in ascending order, so the signing step sees the parameters in a
        // fixed sorted order.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("appid", appId);
        map.put("body", body);
        map.put("mch_id", mch_id);
        map.put("nonce_str", nonceStr);
        map.put("notify_url", notify_url);
        map.put("out_trade_no", out_trade_no);
        map.put("spbill_create_ip", "102.43.287.33");
        map.put("total_fee", total_fee);
        map.put("trade_type", "APP");
        // attach and detail are optional and are left out entirely when null or empty.
        if (!TextUtils.isEmpty(attach))
            map.put("attach", attach);
        if (!TextUtils.isEmpty(detail))
            map.put("detail", detail);
        //获取sign
        String s = null;
        // If signing throws, finalOrder stays null and the request below is sent with no body.
        try {
            s = SignUtils.mapToSignedXml(map, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalOrder = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the HTTPS call off the caller's thread. The result is handled here, and any
                // UI work is posted back to the main thread.
                String result = httpsRequest("https://api.mch.weixin.qq.com/pay/unifiedorder", "POST", finalOrder);
                // A null or empty reply, such as after a connection error, ends silently with no
                // message to the user.
                if (TextUtils.isEmpty(result))
                    return;
                try {
                    final Map<String, String> resultUnifiedOrder = SignUtils.xmlToMap(result);
                    final String msg = resultUnifiedOrder.get("err_code_des");
                    // Success needs both return_code and result_code to be SUCCESS. If return_code
                    // is missing, this test throws, and the outer catch only prints the trace.
                    if (resultUnifiedOrder.get("return_code").equals("SUCCESS")
                            && resultUnifiedOrder.get("result_code").equals("SUCCESS")) {
                        // Fields that the one-argument pay does not read are dropped before
                        // re-signing.
                        resultUnifiedOrder.remove("return_msg");
                        resultUnifiedOrder.remove("return_code");
                        resultUnifiedOrder.remove("result_code");
                        resultUnifiedOrder.remove("mch_id");
                        resultUnifiedOrder.remove("trade_type");
                        String nonce = resultUnifiedOrder.get("nonce_str");
                        String prepayId = resultUnifiedOrder.get("prepay_id");
                        resultUnifiedOrder.remove("nonce_str");
                        resultUnifiedOrder.remove("prepay_id");
                        // Keys are renamed to the spellings the one-argument pay reads first, and
                        // partnerid is filled from the merchant id.
                        resultUnifiedOrder.put("prepayid", prepayId);
                        resultUnifiedOrder.put("noncestr", nonce);
                        resultUnifiedOrder.put("package", "Sign=WXPay");
                        resultUnifiedOrder.put("partnerid", mch_id);
                        // The timestamp is in seconds, e.g. 1234567 ms becomes "1234".
                        resultUnifiedOrder.put("timestamp",
                                String.valueOf(System.currentTimeMillis() / 1000));
                        // The app-side fields are re-signed with the same key, then the signed XML
                        // is parsed back into a map so it can be serialised as JSON for pay.
                        final Map<String, String> stringObjectMap = SignUtils
                                .xmlToMap(SignUtils.mapToSignedXml(resultUnifiedOrder, key));
                        final String payJson = gson.toJson(stringObjectMap);
                        // Posted to the main thread because pay shows Toasts and sends the request
                        // from there.
                        ThreadUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pay(payJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (resultUnifiedOrder.get("return_code") != null
                            && "FAIL".equals(resultUnifiedOrder.get("return_code"))) {
                        // A FAIL return code shows return_msg.
                        final String errMsg = resultUnifiedOrder.get("return_msg");
                        ThreadUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        //错误提示
                        ThreadUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Any other outcome, such as result_code FAIL, shows err_code_des,
                                // which was read before the branch and can be null.
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Parsing and signing errors are only printed. The user sees no message.
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
