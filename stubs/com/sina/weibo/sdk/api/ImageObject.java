// Stand-in for the Weibo SDK class ImageObject (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

public class ImageObject extends BaseMediaObject {
	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		imageData = jpeg(bitmap);
	}

	@Override
	void toBundle(Bundle bundle, String prefix) {
		super.toBundle(bundle, prefix);
		bundle.putByteArray(prefix + "imageData", imageData);
	}
}
