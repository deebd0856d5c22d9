// Stand-in for the Weibo SDK class WeiboMultiMessage (sign-in and share service, not available here), written for this app's callers.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public BaseMediaObject mediaObject;

	/** Each present part goes under "_weibo_message_{text,image,media}_" + field name. */
	public Bundle toBundle(Bundle bundle) {
		if (textObject != null) {
			textObject.toBundle(bundle, "_weibo_message_text_");
		}
		if (imageObject != null) {
			imageObject.toBundle(bundle, "_weibo_message_image_");
		}
		if (mediaObject != null) {
			mediaObject.toBundle(bundle, "_weibo_message_media_");
		}
		return bundle;
	}
}
