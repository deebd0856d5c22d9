/*
 * Wraps the SDK share API object created for one activity and app key, and passes every call
 * straight through except handleWeiboResponse. That method checks the response intent itself:
 * sender package, transaction, and a signature or own-package match. Only then does it hand a
 * SendMessageToWeiboResponse built from the intent extras to the caller's handler. The calling
 * package and own package name for that check come from the activity given at construction.
 */
package com.dorviria.weimo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.ApiUtils;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.utils.LogUtil;

public class MyWeiboShareAPIImpl implements IWeiboShareAPI {
	private static final String TAG = "weibo";
	/**
	 * Delegate that receives every call except the response check; it is created once in the
	 * constructor.
	 */
	private IWeiboShareAPI mIWeiboShareAPI;
	/**
	 * Used by handleWeiboResponse for getCallingPackage, getPackageName and the signature check.
	 */
	private Activity activity;

	public MyWeiboShareAPIImpl(Activity activity, String appKey) {
		super();
		this.activity = activity;
		mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, appKey);
	}

	/**
	 * Exposes the wrapped delegate, and calls made on it skip the package and transaction checks
	 * done in handleWeiboResponse.
	 */
	public IWeiboShareAPI getmIWeiboShareAPI() {
		return mIWeiboShareAPI;
	}

	@Override
	public boolean isWeiboAppInstalled() {
		return mIWeiboShareAPI.isWeiboAppInstalled();
	}

	@Override
	public boolean isWeiboAppSupportAPI() {
		return mIWeiboShareAPI.isWeiboAppSupportAPI();
	}

	@Override
	public int getWeiboAppSupportAPI() {
		return mIWeiboShareAPI.getWeiboAppSupportAPI();
	}

	@Override
	public boolean registerApp() {
		// WeiboShare checks this result before it builds any message.
		return mIWeiboShareAPI.registerApp();
	}

	/**
	 * Accepts the response only when the intent names a sender package and a transaction, and the
	 * package either passes the Weibo signature check or is this app itself as the calling package.
	 */
	@Override
	public boolean handleWeiboResponse(Intent intent,
			IWeiboHandler.Response response) {
		String packageName = intent
				.getStringExtra("_weibo_appPackage");
		String transaction = intent
				.getStringExtra("_weibo_transaction");
		// Starts true and is cleared by whichever check fails first; a missing package skips the
		// transaction check entirely.
		boolean isValidate = true;
		if (TextUtils.isEmpty(packageName)) {
			isValidate = false;
			LogUtil.e(TAG,
					"handleWeiboResponse faild appPackage is null");
		} else {
			// The calling package comes from the system, not from the intent's extras.
			String callingPackage = activity.getCallingPackage();
			LogUtil.d(TAG, "handleWeiboResponse getCallingPackage : "
					+ callingPackage);

			if (TextUtils.isEmpty(transaction)) {
				isValidate = false;
				LogUtil.e(TAG,
						"handleWeiboResponse faild intent _weibo_transaction is null");
			} else {
				// Signature check runs first; a response that names this app's own package passes
				// only when this app is also the calling package.
				isValidate = ApiUtils.validateWeiboSign(activity, packageName)
						|| packageName.equals(activity.getPackageName())
						&& packageName.equals(callingPackage);

				if (!isValidate) {
					LogUtil.e(TAG,
							"handleWeiboResponse faild appPackage validateSign faild");
				}
			}
		}

		// Example: a signed package and a non-empty transaction give true, so the handler runs
		// once and true is returned; any failed step returns false without calling the handler.
		if (isValidate) {
			response.onResponse(new SendMessageToWeiboResponse(
					intent.getExtras()));
		}

		return isValidate;
	}

	@Override
	public boolean handleWeiboRequest(Intent intent,
			IWeiboHandler.Request request) {
		// Requests, unlike responses, get no extra checks here.
		return mIWeiboShareAPI.handleWeiboRequest(intent, request);
	}

	@Override
	public boolean launchWeibo(Activity activity) {
		return mIWeiboShareAPI.launchWeibo(activity);
	}

	@Override
	public boolean sendRequest(Activity activity, BaseRequest request) {
		return mIWeiboShareAPI.sendRequest(activity, request);
	}

	@Override
	public boolean sendRequest(Activity activity, BaseRequest request,
			AuthInfo authInfo, String token, WeiboAuthListener listener) {
		return mIWeiboShareAPI.sendRequest(activity, request, authInfo, token,
				listener);
	}

	@Override
	public boolean sendResponse(BaseResponse response) {
		return mIWeiboShareAPI.sendResponse(response);
	}

	@Override
	public boolean isSupportWeiboPay() {
		return mIWeiboShareAPI.isSupportWeiboPay();
	}

	@Override
	public boolean launchWeiboPay(Activity activity, String params) {
		return mIWeiboShareAPI.launchWeiboPay(activity, params);
	}

	@Override
	public boolean launchWeiboPayLogin(Activity activity, String params) {
		return mIWeiboShareAPI.launchWeiboPayLogin(activity, params);
	}

	@Override
	public void shareMessageToWeiyou(Context context, Bundle bundle) {
		mIWeiboShareAPI.shareMessageToWeiyou(context, bundle);
	}
}
