// Stand-in for the Weibo SDK class WeiboShareSDK (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareAPIImpl(context, appKey);
	}
}
