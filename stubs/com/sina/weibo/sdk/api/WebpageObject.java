// Stand-in for the Weibo SDK class WebpageObject (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WebpageObject extends BaseMediaObject {
	public String defaultText;

	@Override
	void toBundle(Bundle bundle, String prefix) {
		super.toBundle(bundle, prefix);
		bundle.putString(prefix + "defaultText", defaultText);
	}
}
