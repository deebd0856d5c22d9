// Stand-in for the Weibo SDK class WeiboException (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
