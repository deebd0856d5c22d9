/*
 * Turns a finished Weibo OAuth authorization into a local broadcast. The SDK calls onComplete with
 * the result bundle. When the parsed token holds a valid session, the access token, uid and
 * refresh token go out under the action weibo_login_callback to receivers inside this app. Errors
 * and cancellation send nothing.
 */
package com.dorviria.weimo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class AuthListener implements WeiboAuthListener {
	private Context context;

	public AuthListener(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onComplete(Bundle bundle) {
		Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
		// An invalid session sends no broadcast, so receivers only ever hear about successful
		// logins.
		if (newToken.isSessionValid()) {
			String access_token = bundle.getString("access_token");
			String uid = bundle.getString("uid");
			String refresh_token = bundle.getString("refresh_token");
			Intent intent = new Intent();
			intent.setAction("weibo_login_callback");
			Bundle extras = new Bundle();
			extras.putString("token", access_token);
			extras.putString("uid", uid);
			extras.putString("refreshToken", refresh_token);
			intent.putExtras(extras);
			// 发广播到接受者处
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {

	}

	@Override
	public void onCancel() {
	}

}
