// Stand-in for the Weibo SDK class SendMultiMessageToWeiboRequest (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;

	@Override
	public Bundle toBundle(Bundle bundle) {
		super.toBundle(bundle);
		if (multiMessage != null) {
			multiMessage.toBundle(bundle);
		}
		return bundle;
	}
}
