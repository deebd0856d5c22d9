/*
 * Shares to QQ and Qzone and logs in with QQ through one Tencent SDK instance. The share methods
 * build a Bundle of request parameters and hand it to the SDK along with a TencentUiListener,
 * which reports the outcome. Login is a chain of callbacks. The login reply sets the open id and
 * token on the shared Tencent instance and starts a separate unionid lookup that writes qqUid.
 * Then the user profile is fetched and passed as a map to the LoginListener. shareResultHandle is
 * static and forwards an Activity result to the SDK's result handling.
 */
package com.telvolio.webapp.component.qq;

import a.a.a.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.telvolio.webapp.c.QqApi;
import com.telvolio.webapp.component.LoginListener;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.utils.Logger;
import com.telvolio.webapp.utils.HttpManager;
import com.telvolio.webapp.utils.Utils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentShareWithLogin {

    /**
     * Shared by every share and login call on this object, so the open id and token set during
     * login stay on it for later calls.
     */
    private Tencent mTencent;
    /**
     * Holds the unionid from the latest lookup. It is reset to empty when each lookup starts and
     * read only when non-empty, so a lookup that is unfinished or failed leaves unionid out of the
     * login data.
     */
    private String qqUid = "";

    public TencentShareWithLogin(Context context,String qqId) {
        // The application context is passed instead of the given context, so the SDK instance is
        // not handed the caller's Activity.
        mTencent = Tencent.createInstance(qqId, context.getApplicationContext());
    }

    /**
     * qq分享
     * @param isImg 是否图片
     * @param imgUrl 缩略图或本地地址
     * @param target 分享链接
     * @param title 标题
     * @param desc 描述
     */
    public void shareToQQ(Activity activity, String imgUrl, String target, String title, String desc, int isImg){
        Utils.showTip(activity,"QQ分享");
        Bundle bundle=generatParamsToQQ(imgUrl,target,title,desc,isImg);
        mTencent.shareToQQ(activity,bundle,new TencentUiListener(activity));
    }


    public void publishToQzone(Activity activity, String imgUrl, String target, String title, String desc, int isImg){
        Utils.showTip(activity,"QQ空间分享");
        Bundle bundle = new Bundle();
        // Any non-zero isImg takes this branch, which sends imgUrl as a one-element list through
        // publishToQzone; title and target are not used here.
        if (isImg != 0) {
            bundle.putInt("req_type", 3);
            bundle.putString("summary", desc);
            ArrayList<String> imgs = new ArrayList<>();
            imgs.add(imgUrl);
            bundle.putStringArrayList("imageUrl", imgs);
            mTencent.publishToQzone(activity, bundle, new TencentUiListener(activity));
        }else {
            // The non-image branch builds link parameters, sets cflag to 1 and sends them through
            // shareToQQ rather than publishToQzone. targetUrl is left out when target is null or
            // empty.
            bundle.putInt("req_type", 1);
            bundle.putString("title", title);
            bundle.putString("summary", desc);
            if (!TextUtils.isEmpty(target)) {
                bundle.putString("targetUrl", target);
            }
            bundle.putString("imageUrl", imgUrl);
            bundle.putInt("cflag", 1);
            mTencent.shareToQQ(activity, bundle, new TencentUiListener(activity));
        }
    }

    private Bundle generatParamsToQQ(String imgUrl,String target,String title,String desc,int isImg){
        Bundle bundle=new Bundle();
        // A non-zero isImg sends imgUrl as a local path under imageLocalUrl. Zero sends it as
        // imageUrl, next to an optional targetUrl. Title and summary are added in both cases.
        if (isImg != 0) {
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", imgUrl);
        }else {
            bundle.putInt("req_type", 1);
            if (!TextUtils.isEmpty(target)) {
                bundle.putString("targetUrl", target);
            }
            bundle.putString("imageUrl", imgUrl);
        }
            bundle.putString("title", title);
            bundle.putString("summary", desc);
        return bundle;
    }

    //分享音乐
    public void shareMusic(Activity activity, String title,String desc,String target,String audioUrl){
        // Unlike the other QQ shares, this one shows no tip and always puts targetUrl, even when
        // target is empty.
        Bundle params = new Bundle();
        params.putInt("req_type",
                2);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", target);
        params.putString("audio_url",audioUrl);
        params.putInt("cflag", 1);
        mTencent.shareToQQ(activity,params,new TencentUiListener(activity));
    }

    /**
     * QQ登陆
     * @param context
     */

    public void qqLogin(Context context,String forword,String callback,LoginListener listener){
        // The cast requires the context to be an Activity; "all" is passed as the scope argument.
        mTencent.login((Activity) context, "all", new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    JSONObject json=new JSONObject(o.toString());
                    // Only a ret of 0 continues; any other value, or a reply that is malformed or
                    // missing a field, ends in loginError.
                    int success=json.getInt("ret");
                    if(success==0){
                        final String openId = json.getString("openid");
                        final String accessToken = json.getString("access_token");
                        // Starts the asynchronous unionid lookup before the profile request. Its
                        // result reaches qqUid on a network callback, so unionid is added to the
                        // map only if that lookup has finished by the time the profile arrives.
                        getQQunionid(accessToken);
                        String expires = json.getString("expires_in");
                        // The open id and token must be set on mTencent before UserInfo is built,
                        // because UserInfo reads them through getQQToken.
                        mTencent.setOpenId(openId);
                        mTencent.setAccessToken(accessToken, expires);
                        UserInfo info=new UserInfo(context, mTencent.getQQToken());
                        info.getUserInfo(new IUiListener() {
                            @Override
                            public void onComplete(Object o) {
                                try {
                                    Toast.makeText(context, "授权成功", Toast.LENGTH_SHORT).show();
                                    JSONObject json = new JSONObject(o.toString());
                                    int success = json.getInt("ret");
                                    if (success==0) {
                                        // Uses the same keys as the WeChat login map (nickname,
                                        // sex, head_imgurl, city, access_token, optional unionid),
                                        // so one LoginListener can handle both. Here sex holds the
                                        // raw gender value.
                                        Map<String, Object> userData = new HashMap<>();
                                        userData.put("nickname", json.get("nickname"));
                                        userData.put("sex", json.get("gender"));
                                        userData.put("head_imgurl", json.get("figureurl_qq_2"));
                                        userData.put("city", json.get("city"));
                                        userData.put("access_token", accessToken);
                                        if (!TextUtils.isEmpty(qqUid)) {
                                            userData.put("unionid", qqUid);
                                        }
                                        listener.loginSuccess(json.getInt("ret"),forword,callback,SHARE_MEDIA.QQ, openId, userData);
                                    }
                                }catch (JSONException e){
                                    // A missing profile field lands here after the success toast
                                    // has already been shown.
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                    listener.loginError("获取用户信息失败");
                                }
                            }
                            @Override
                            public void onError(UiError uiError) {
                                listener.loginError("获取用户信息失败");
                            }
                            @Override
                            public void onCancel() {
                                listener.loginError("取消获取用户信息");
                            }
                        });
                    }else {
                        listener.loginError("授权失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.loginError("授权失败");
                }

            }

            @Override
            public void onError(UiError uiError) {
                listener.loginError("登录错误");
            }

            @Override
            public void onCancel() {
                listener.loginError("取消登录");
            }
        });
    }

    private void getQQunionid(String mAccess_token) {
        // 清除上一次登录的unionid
        qqUid = "";
        HttpManager.getInstance().getRetrofit().create(QqApi.class)
                .getUnionId("https://graph.qq.com/oauth2.0/me?access_token=" + mAccess_token+"&unionid=1")
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        // 取响应中最后一个冒号之后引号内的值作为unionid，错误响应不取
                        if (response.body() == null || !response.body().contains("\"unionid\"")) return;
                        String data=response.body().toString();
                        // For a body whose last colon is followed by "U1"}, splitting that tail on
                        // double quotes gives "", "U1" and "}", so index 1 yields U1.
                        String[] strSouce=data.split(":");
                        String[] strSouce2=strSouce[strSouce.length-1].split("\"");
                        qqUid=strSouce2[1];
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A failed request is only logged; qqUid stays empty and login continues
                        // without a unionid.
                        Logger.log(t.toString());
                    }
                });
    }


    /**
     * qq分享结果回调
     */
    public static void shareResultHandle(final Activity activity, int cmd, int resultCode, Intent data){
        // Takes the request code, result code and data of an Activity result and passes them to
        // the SDK. The listener reports the outcome with the same toasts and events as
        // TencentUiListener, using the given Activity for the toasts.
        Tencent.onActivityResultData(cmd, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    JSONObject json=new JSONObject(o.toString());
                    int success=json.getInt("ret");
                    if (success==0){
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                        EventBus.getInstance().post("shareSuccess");
                    }else {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                        EventBus.getInstance().post("shareLose");
                    }
                }catch (JSONException e){
                    // A result that is not JSON, or has no ret, only prints the trace; no toast or
                    // event follows.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                EventBus.getInstance().post("shareLose");
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
                EventBus.getInstance().post("shareLose");
            }
        });
    }
}
