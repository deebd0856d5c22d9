// Stand-in for the Weibo SDK class LogUtil (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
	/**
	 * This logs every time, while the SDK's LogUtil logs only after logging has been enabled.
	 */
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
