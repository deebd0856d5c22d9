// Stand-in for the Weibo SDK class Utility (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
