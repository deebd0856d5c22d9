// Stand-in for the Weibo SDK class SsoHandler (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.ApiUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	public static final int REQUEST_CODE_SSO_AUTH = 32973;
	public static final String SSO_ACTIVITY = "com.sina.weibo.SSOActivity";
	public static final String WEB_AUTHORIZE_URL = "https://open.weibo.cn/oauth2/authorize";

	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	/** The Weibo app's SSO activity if installed, else the web authorize page, for a result. */
	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		if (ApiUtils.getWeiboPackageInfo(activity) != null) {
			Intent sso = new Intent().setClassName(ApiUtils.WEIBO_PACKAGE, SSO_ACTIVITY)
					.putExtra("appKey", authInfo.getAppKey())
					.putExtra("redirectUri", authInfo.getRedirectUrl())
					.putExtra("scope", authInfo.getScope())
					.putExtra("packageName", activity.getPackageName());
			activity.startActivityForResult(sso, REQUEST_CODE_SSO_AUTH);
			return;
		}
		// Without the Weibo app, this stub opens the page in an outside viewer for a result, so
		// the listener hears back only through authorizeCallBack; the Weibo SDK shows its own web
		// page and calls the listener itself.
		Uri uri = Uri.parse(WEB_AUTHORIZE_URL).buildUpon()
				.appendQueryParameter("client_id", authInfo.getAppKey())
				.appendQueryParameter("redirect_uri", authInfo.getRedirectUrl())
				.appendQueryParameter("scope", authInfo.getScope())
				.appendQueryParameter("response_type", "code").build();
		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_CODE_SSO_AUTH);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			if (data == null) {
				listener.onWeiboException(new WeiboException("authorize result has no data"));
				return;
			}
			String error = data.getStringExtra("error");
			if (error == null) {
				error = data.getStringExtra("error_type");
			}
			if (error != null) {
				listener.onWeiboException(new WeiboException(error));
			} else {
				listener.onComplete(data.getExtras());
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		}
	}
}
