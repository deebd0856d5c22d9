// Stand-in for the Weibo SDK class WeiboShareAPIImpl, its IWeiboShareAPI implementation (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.ApiUtils;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareAPIImpl implements IWeiboShareAPI {
	public static final String ACTION_WEIBO_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
	public static final String WEB_SHARE_URL = "https://service.weibo.com/share/share.php";

	private final Context context;
	private final String appKey;

	public WeiboShareAPIImpl(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	@Override
	public boolean isWeiboAppInstalled() {
		return ApiUtils.getWeiboPackageInfo(context) != null;
	}

	@Override
	public boolean isWeiboAppSupportAPI() {
		// This stub only checks that the Weibo app is installed, whereas the Weibo SDK also
		// compares the app's supported API level.
		return isWeiboAppInstalled();
	}

	@SuppressWarnings("deprecation")
	@Override
	public int getWeiboAppSupportAPI() {
		PackageInfo info = ApiUtils.getWeiboPackageInfo(context);
		return info != null ? info.versionCode : -1;
	}

	@Override
	public boolean registerApp() {
		// Here this only checks for a non-empty app key; the Weibo SDK also registers the app with
		// the installed Weibo app.
		return !TextUtils.isEmpty(appKey);
	}

	@Override
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
		if (intent == null || response == null
				|| TextUtils.isEmpty(intent.getStringExtra("_weibo_transaction"))) {
			return false;
		}
		response.onResponse(new SendMessageToWeiboResponse(intent.getExtras()));
		return true;
	}

	@Override
	public boolean handleWeiboRequest(Intent intent, IWeiboHandler.Request request) {
		String transaction = intent != null ? intent.getStringExtra("_weibo_transaction") : null;
		if (request == null || TextUtils.isEmpty(transaction)) {
			return false;
		}
		BaseRequest req = new BaseRequest();
		req.transaction = transaction;
		request.onRequest(req);
		return true;
	}

	@Override
	public boolean launchWeibo(Activity activity) {
		if (!isWeiboAppInstalled()) {
			return false;
		}
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(ApiUtils.WEIBO_PACKAGE);
		return start(activity, intent != null ? intent
				: new Intent(Intent.ACTION_MAIN).setPackage(ApiUtils.WEIBO_PACKAGE));
	}

	@Override
	public boolean sendRequest(Activity activity, BaseRequest request) {
		if (activity == null || request == null || !isWeiboAppInstalled()) {
			return false;
		}
		Intent intent = new Intent(ACTION_WEIBO_ACTIVITY).setPackage(ApiUtils.WEIBO_PACKAGE)
				.putExtras(requestBundle(activity, request));
		return start(activity, intent);
	}

	@Override
	public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo,
			String token, WeiboAuthListener listener) {
		if (activity == null || request == null) {
			return false;
		}
		String accessToken = token != null ? token : "";
		Uri uri = Uri.parse(WEB_SHARE_URL).buildUpon()
				.appendQueryParameter("title", shareText(request))
				.appendQueryParameter("access_token", accessToken)
				.appendQueryParameter("appkey", authInfo != null ? authInfo.getAppKey() : appKey).build();
		Bundle extras = requestBundle(activity, request);
		extras.putString("access_token", accessToken);
		start(activity, new Intent(Intent.ACTION_VIEW, uri).putExtras(extras));
		// This stub returns true whatever start gives and never calls listener, unlike the Weibo
		// SDK, which passes it the web sign-in result.
		return true;
	}

	@Override
	public boolean sendResponse(BaseResponse response) {
		// This is always false and sends nothing here; the Weibo SDK returns the response to the
		// Weibo app.
		return false;
	}

	@Override
	public boolean isSupportWeiboPay() {
		// Pay support is always reported absent, and both pay launches below do nothing.
		return false;
	}

	@Override
	public boolean launchWeiboPay(Activity activity, String params) {
		return false;
	}

	@Override
	public boolean launchWeiboPayLogin(Activity activity, String params) {
		return false;
	}

	@Override
	public void shareMessageToWeiyou(Context context, Bundle bundle) {
	}

	private Bundle requestBundle(Activity activity, BaseRequest request) {
		Bundle bundle = request.toBundle(new Bundle());
		bundle.putString("_weibo_appPackage", activity.getPackageName());
		bundle.putString("_weibo_appKey", appKey);
		return bundle;
	}

	/** The webpage part's actionUrl, else its defaultText, else "". */
	private static String shareText(BaseRequest request) {
		WeiboMultiMessage msg = request instanceof SendMultiMessageToWeiboRequest
				? ((SendMultiMessageToWeiboRequest) request).multiMessage : null;
		if (msg == null || !(msg.mediaObject instanceof WebpageObject)) {
			return "";
		}
		WebpageObject page = (WebpageObject) msg.mediaObject;
		String text = TextUtils.isEmpty(page.actionUrl) ? page.defaultText : page.actionUrl;
		return text != null ? text : "";
	}

	/** Starts at once on the main thread; from other threads posts to the main Looper. */
	private static boolean start(final Activity activity, final Intent intent) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return startNow(activity, intent);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				startNow(activity, intent);
			}
		});
		return true;
	}

	private static boolean startNow(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
