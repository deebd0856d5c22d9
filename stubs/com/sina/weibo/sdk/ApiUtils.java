// Stand-in for the Weibo SDK class ApiUtils (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApiUtils {
	public static final String WEIBO_PACKAGE = "com.sina.weibo";

	public static PackageInfo getWeiboPackageInfo(Context context) {
		return getPackageInfo(context, WEIBO_PACKAGE);
	}

	/** No signature check: true when pkg is the Weibo package and it is installed. */
	public static boolean validateWeiboSign(Context context, String pkg) {
		return WEIBO_PACKAGE.equals(pkg) && getPackageInfo(context, pkg) != null;
	}

	private static PackageInfo getPackageInfo(Context context, String pkg) {
		if (context == null || pkg == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
