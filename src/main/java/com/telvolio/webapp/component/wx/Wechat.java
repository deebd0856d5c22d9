/*
 * Wraps the WeChat SDK's IWXAPI for chat and timeline shares, music and video shares, OAuth login,
 * payment and mini program launch. The constructor registers the app id and stores the id and
 * secret in static fields. The static handleLogin reads those fields, so an instance must be built
 * before handleLogin runs, and the most recently built instance's values are the ones used. Login
 * takes two steps: login sends an auth request, and handleLogin exchanges a code for a token and
 * then fetches the profile for a LoginListener. isWXEntry gates shareWX, shareWXTimeline and
 * login, and every message share shrinks its thumbnail with bmpToByteArray.
 */
package com.telvolio.webapp.component.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvolio.webapp.component.LoginListener;
import com.telvolio.webapp.g.WechatApi;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.TokenBean;
import com.telvolio.webapp.modes.UserInfoBean;
import com.telvolio.webapp.utils.Utils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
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

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * wx分享和登录用工具类
 *
 */

public class Wechat {

    /**
     * Created and registered with appId in the constructor; every request is sent through it.
     */
    private final IWXAPI mIWXAPI;
    /**
     * Static, together with appSecret, so handleLogin can use them without an instance; each
     * constructor call overwrites both.
     */
    private static String appId;
    private static String appSecret;
    /**
     * Used for toasts, the fallback launcher icon and the package name that isWXEntry checks.
     */
    private Context context;


    /**
     * 构造函数
     * @param context
     * @param appId
     */
    public Wechat(Context context, String appId, String appSecret) {
        this.context=context;
        this.appId = appId;
        this.appSecret = appSecret;
        mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);
    }

    /**
     * 微信分享
     */
    public void shareWX(String title, String desc, final String target, final String imgUrl, final int isImg) {
        if (!isWXEntry(context)) {
            Toast.makeText(context, "微信文件丢失!", Toast.LENGTH_SHORT).show();
        } else {
            Utils.showTip(context,"微信分享");
            // Bitmap loading and sending run on a new thread, so this method returns before the
            // request is sent, and the caller hears nothing of what happens on that thread.
            new Thread() {
                @Override
                public void run() {
                    WXMediaMessage msg;
                    Bitmap thumb;
                    // An isImg of 0 shares target as a web page, with the launcher icon as the
                    // thumbnail when imgUrl does not load. Any other value loads imgUrl as a local
                    // image and uses that bitmap as both content and thumbnail.
                    if (isImg == 0) {
                        WXWebpageObject localWebpage = new WXWebpageObject();
                        localWebpage.webpageUrl = target;
                        msg = new WXMediaMessage(localWebpage);
                        msg.title = title;
                        msg.description = desc;
                        thumb = Utils.loadBitmap(imgUrl);
                        if (thumb == null) {
                            thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                        }
                    } else {
                        thumb=Utils.loadLocalBitmap(imgUrl);
                        //图片真实的内容
                        WXImageObject image = new WXImageObject(thumb);
                        msg = new WXMediaMessage();
                        msg.mediaObject = image;
                    }
                    if (thumb != null) {
                        // The chat share scales every thumbnail to a fixed 200 by 200, whatever
                        // the source's aspect ratio.
                        msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(thumb, 200, 200, true));
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    mIWXAPI.sendReq(req);
                }
            }.start();
        }
    }

    /**
     * 微信朋友圈分享
     */
    public void shareWXTimeline(String title, String desc, final String target, final String imgUrl, final int isImg) {
        if (!isWXEntry(context)) {
            Toast.makeText(context, "微信文件丢失!", Toast.LENGTH_SHORT).show();
        } else {
            Utils.showTip(context,"朋友圈分享");
            new Thread() {
                @Override
                public void run() {
                    WXMediaMessage msg;
                    Bitmap thumb;
                    if (isImg == 0) {
                        WXWebpageObject localWebpage = new WXWebpageObject();
                        localWebpage.webpageUrl = target;
                        msg = new WXMediaMessage(localWebpage);
                        msg.title = title;
                        msg.description = desc;
                        thumb = Utils.loadBitmap(imgUrl);
                        if (thumb == null) {
                            thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                        }
                    } else {
                        thumb=Utils.loadLocalBitmap(imgUrl);
                        WXImageObject image = new WXImageObject(thumb);
                        msg = new WXMediaMessage();
                        msg.mediaObject = image;
                    }
                    if (thumb != null) {
                        // The timeline share scales each side to one fifth instead, with integer
                        // division; for example, 1000x800 becomes 200x160.
                        msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(thumb, thumb.getWidth() / 5, thumb.getHeight() / 5, true));
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    mIWXAPI.sendReq(req);
                }
            }.start();
        }
    }

    /**
     * shareMusic
     * 微信分享音乐
     * @param imgUrl 缩略图或本地地址
     * @param musicDataUrl  音乐链接地址
     * @param musicLowBandUrl  音乐流链接地址
     */
    public void shareMusic(String type, String title, String desc, String imgUrl, String musicDataUrl, String musicLowBandUrl){
        WXMusicObject music = new WXMusicObject();
        music.musicDataUrl = musicDataUrl;
        music.musicLowBandUrl = musicLowBandUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = desc;
        // Loads the thumbnail on the caller's thread, and unlike shareWX there is no isWXEntry
        // check.
        Bitmap bmp = Utils.loadBitmap(imgUrl);
        if(bmp==null){
            bmp =BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher);
        }
        msg.thumbData=bmpToByteArray(Bitmap.createScaledBitmap(bmp,200,200,true));
        // The bitmap is recycled only after thumbData has been compressed, since a recycled bitmap
        // can no longer be scaled or compressed.
        bmp.recycle();
        SendMessageToWX.Req req=new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        // Only the exact string "WEIXIN" selects a chat share; any other type, including
        // lowercase, goes to the timeline.
        if (type.equals("WEIXIN")){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        mIWXAPI.sendReq(req);
    }


    /**
     * shareVideo
     * 微信分享视频
     * @param imgUrl 缩略图或本地地址
     * @param videoUrl  视频链接地址
     */
    public void shareVideo(String type, String title, String desc, String imgUrl, String videoUrl){
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = desc;
        Bitmap bmp = Utils.loadBitmap(imgUrl);
        if(bmp==null){
            bmp =BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher);
        }
        msg.thumbData=bmpToByteArray(Bitmap.createScaledBitmap(bmp,200,200,true));
        bmp.recycle();
        SendMessageToWX.Req req=new SendMessageToWX.Req();
        // Same flow as shareMusic, but with a video object and a "video" transaction prefix.
        req.transaction = buildTransaction("video");
        req.message = msg;
        if (type.equals("WEIXIN")){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        mIWXAPI.sendReq(req);
    }

    /**
     * 微信登录
     */
    public void login() {
        if (!isWXEntry(context)) {
            Toast.makeText(context, "微信文件丢失!", Toast.LENGTH_SHORT).show();
        } else {
            // The checks run in order: first the entry class, then the installed app. The auth
            // request is sent only when both pass, and its reply is not handled in this method.
            if (!mIWXAPI.isWXAppInstalled()){
                Toast.makeText(context, "您尚未安装微信", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(context, "微信登录...", Toast.LENGTH_SHORT).show();
                final SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo is the scope that allows the profile call that handleLogin
                // makes.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                mIWXAPI.sendReq(req);
            }
        }
    }


    /**
     * Builds a new Retrofit client on every call. The first request exchanges code for a token
     * with grant type authorization_code. A null body ends in loginError; otherwise the returned
     * openid and token drive the profile request.
     */
    public static void handleLogin(String code, final String forword, final String callback, final LoginListener listener){

        // retrofit Service
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.weixin.qq.com/sns/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final WechatApi wechatService = retrofit.create(WechatApi.class);

        wechatService.getAccessToken(appId, appSecret, code, "authorization_code").enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                if (response.body() == null) {
                    listener.loginError("登录失败");
                    return;
                }
                final String openId = response.body().getOpenid();
                final String access_token = response.body().getAccess_token();

                wechatService.getUserInfo(access_token, openId).enqueue(new Callback<UserInfoBean>() {
                    @Override
                    public void onResponse(Call<UserInfoBean> call, Response<UserInfoBean> response) {
                        Gson gson = new Gson();
                        JSONObject json;
                        try {
                            // The bean is turned into JSON with Gson and read back with
                            // JSONObject. A null body becomes the text null, which JSONObject
                            // rejects. Gson leaves out null fields by default, so a null nickname,
                            // sex, headimgurl, city or unionid makes get throw. Both cases end in
                            // loginError.
                            json = new JSONObject(gson.toJson(response.body()));
                            Map<String, Object> wxData = new HashMap<>();

                            wxData.put("nickname", json.get("nickname"));
                            String sex = json.getString("sex");
                            // Sex codes "1" and "2" map to two fixed labels and any other value
                            // maps to a third, so this map holds a label where the QQ map holds
                            // the raw value.
                            wxData.put("sex", sex.equals("1") ? "男" : sex.equals("2") ? "女" : "未知");
                            wxData.put("head_imgurl", json.get("headimgurl"));
                            wxData.put("city", json.get("city"));
                            wxData.put("unionid", json.get("unionid"));
                            wxData.put("access_token",access_token);
                            listener.loginSuccess(0, forword,callback, SHARE_MEDIA.WEIXIN, openId, wxData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.loginError("登录失败");
                        }
                    }
                    @Override
                    public void onFailure(Call<UserInfoBean> call, Throwable t) {
                        listener.loginError("获取用户信息失败");
                    }
                });
            }
            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                // Passes the throwable's text as the error message, instead of the fixed messages
                // used elsewhere.
                listener.loginError(t.toString());
            }
        });
    }


    /**
     * 微信支付
     * @param json
     */
    public void pay(String json) throws JSONException {
        try{
            PayReq req = new PayReq();
            JSONObject object=new JSONObject(json);
            // A reply that contains retcode is treated as an error, and its retmsg is shown.
            // Otherwise every listed field must be present, since a missing key throws
            // JSONException and falls to the parameter-error toast without sending.
            if(object!=null&&!object.has("retcode") ){
                req.appId = object.getString("appid");
                req.partnerId = object.getString("partnerid");
                req.prepayId = object.getString("prepayid");
                req.nonceStr = object.getString("noncestr");
                req.timeStamp = object.getString("timestamp");
                req.packageValue = object.getString("package");
                req.sign = object.getString("sign");
                req.extData = "app data"; // optional

                Toast.makeText(context, "正常调起支付", Toast.LENGTH_SHORT).show();
                mIWXAPI.sendReq(req);
            }else{
                Log.d("pay", "返回错误"+object.getString("retmsg"));
                Toast.makeText(context, "返回错误"+object.getString("retmsg"), Toast.LENGTH_SHORT).show();
            }
        }catch(JSONException e){
            e.printStackTrace();
            Toast.makeText(context, "支付参数错误,请阅读帮助文档。", Toast.LENGTH_SHORT).show();
        }
    }

    private byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);// 首先进行一次大范围压缩
        // Compression starts at JPEG quality 100. While the output is over 32 KB, the loop
        // recompresses and lowers quality by 10. It stops once quality reaches 10, before
        // compressing at that level, so the lowest quality tried is 20 and the result can still be
        // over 32 KB.
        while (output.toByteArray().length > 32 * 1024) {
            if (quality == 10) {
                break;
            }
            output.reset();// 清空output
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);// 按当前质量压缩，结果存入output
            quality -= 10;// 每次都减少10
        }
        return output.toByteArray();
    }

    public void openXCX(String userName,String path,int type){
        //  用户名
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        //  拉起具体界面
        if(!TextUtils.isEmpty(path)){
            req.path = path;
        }
        //  后台类型
        req.miniprogramType = type;
        // 发送拉起小程序请求
        mIWXAPI.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // For example, "video" gives "video" followed by the current millisecond count, and a null
        // type gives the count alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static boolean isWXEntry(Context context) {
        try {
            // Looks up the class by name in the app's own package. If it is absent, the stack
            // trace is printed and false is returned, which blocks shareWX, shareWXTimeline and
            // login.
            Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
