// Stand-in for the Weibo SDK class BaseRequest (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public class BaseRequest {
	public String transaction;

	public Bundle toBundle(Bundle bundle) {
		bundle.putString("_weibo_transaction", transaction);
		return bundle;
	}
}
