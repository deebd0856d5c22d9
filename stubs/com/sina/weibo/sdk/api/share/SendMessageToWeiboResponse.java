// Stand-in for the Weibo SDK class SendMessageToWeiboResponse (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public class SendMessageToWeiboResponse extends BaseResponse {
	public SendMessageToWeiboResponse(Bundle bundle) {
		if (bundle != null) {
			errCode = bundle.getInt("_weibo_resp_errcode");
			errMsg = bundle.getString("_weibo_resp_errstr");
			transaction = bundle.getString("_weibo_transaction");
			reqPackageName = bundle.getString("_weibo_appPackage");
		}
	}
}
