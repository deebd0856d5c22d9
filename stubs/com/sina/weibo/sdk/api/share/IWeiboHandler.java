// Stand-in for the Weibo SDK class IWeiboHandler (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}

	interface Request {
		void onRequest(BaseRequest request);
	}
}
