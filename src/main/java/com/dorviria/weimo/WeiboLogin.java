/*
 * Starts Weibo single sign-on for an activity and routes the activity result back to the same
 * SsoHandler, whose AuthListener then broadcasts the tokens. login must run before
 * loginResultListener, which otherwise does nothing.
 */
package com.dorviria.weimo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboLogin {
	private String app_key;
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;

	public void login(Activity activity, String app_key) {
		this.app_key = app_key;
		// An empty key keeps any handler from an earlier login, so that older handler authorizes
		// again.
		if (!TextUtils.isEmpty(this.app_key)) {
			mAuthInfo = new AuthInfo(activity, this.app_key,
					"http://sns.whalecloud.com/sina2/callback",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			mSsoHandler = new SsoHandler(activity, mAuthInfo);
		}
		if (mSsoHandler != null) {
			mSsoHandler.authorize(new AuthListener(activity));
		}
	}

	public SsoHandler getmSsoHandler() {
		return mSsoHandler;
	}

	public void loginResultListener(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
