// Stand-in for the Weibo SDK class IWeiboShareAPI (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();
	boolean isWeiboAppSupportAPI();
	int getWeiboAppSupportAPI();
	boolean registerApp();
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
	boolean handleWeiboRequest(Intent intent, IWeiboHandler.Request request);
	boolean launchWeibo(Activity activity);
	boolean sendRequest(Activity activity, BaseRequest request);
	boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
			WeiboAuthListener listener);
	boolean sendResponse(BaseResponse response);
	boolean isSupportWeiboPay();
	boolean launchWeiboPay(Activity activity, String params);
	boolean launchWeiboPayLogin(Activity activity, String params);
	void shareMessageToWeiyou(Context context, Bundle bundle);
}
