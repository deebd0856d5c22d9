// Stand-in for the Weibo SDK class BaseMediaObject (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public byte[] thumbData;

	public void setThumbImage(Bitmap bitmap) {
		thumbData = jpeg(bitmap);
	}

	static byte[] jpeg(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}

	void toBundle(Bundle bundle, String prefix) {
		bundle.putString(prefix + "identify", identify);
		bundle.putString(prefix + "title", title);
		bundle.putString(prefix + "description", description);
		bundle.putString(prefix + "actionUrl", actionUrl);
		bundle.putByteArray(prefix + "thumbData", thumbData);
	}
}
