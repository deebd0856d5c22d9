// Stand-in for the Weibo SDK class BaseResponse (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
	public String transaction;
	public String reqPackageName;
}
