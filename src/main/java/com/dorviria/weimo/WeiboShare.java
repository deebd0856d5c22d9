/*
 * Builds a Weibo multi-message share from a title, text, target URL and image source, and sends it
 * through MyWeiboShareAPIImpl. flag selects the path. A flag of 0 adds text and a webpage card and
 * loads the image from a URL, with a drawable resource as fallback; any other value reads the
 * image from a file path only. With the Weibo app installed, the message is built on a background
 * thread because image loading can open a URL. Without the app, only a webpage card is sent,
 * together with auth info and a stored token. handleWeiboResponse depends on the API object that
 * shareSina created.
 */
package com.dorviria.weimo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/** 
 * @Description: 分享到新浪微博
 */
public class WeiboShare {
	private String title;// 名称
	private String content;// 内容
	private String targetUrl;// 目标Url
	private String imageUrl;// 图片Url
	/**
	 * 0 means a URL image with drawable fallback plus text and webpage objects; other values mean
	 * a file-path image only.
	 */
	private int flag;
	/**
	 * Drawable resource id used as the fallback image when flag is 0.
	 */
	private int id;
	/**
	 * Set by shareSina and null until then, so handleWeiboResponse does nothing before the first
	 * share.
	 */
	private IWeiboShareAPI mIWeiboShareAPI;
	String app_key;

	public WeiboShare(String title, String content, String targetUrl,
			String imageUrl, String app_key, int id, int flag) {
		super();
		this.title = title;
		this.content = content;
		this.targetUrl = targetUrl;
		this.imageUrl = imageUrl;
		this.flag = flag;
		this.id = id;
		this.app_key = app_key;
	}

	public void shareSina(final Activity context) {
		// Each call creates a new wrapper that replaces the previous one, so later responses are
		// checked against this activity.
		mIWeiboShareAPI = new MyWeiboShareAPIImpl(context, app_key);
		// If registration fails, nothing is sent and no feedback is given.
		if (mIWeiboShareAPI.registerApp()) {
			if (mIWeiboShareAPI.isWeiboAppInstalled()) {
				final WeiboMultiMessage multiMessage = new WeiboMultiMessage();
				// Image decoding and downloads run off the calling thread, and the request is sent
				// from this worker thread.
				new Thread() {
					@Override
					public void run() {
						if (flag == 0) {
							multiMessage.textObject = getTextObj();
							multiMessage.mediaObject = getWebpageObj(context, id, true);
						}
						// The image object is added for every flag, even when loading yields no
						// bitmap.
						multiMessage.imageObject = getImageObj(context, id);
						SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
						// The current time in milliseconds serves as the transaction id, which the
						// response check requires to be non-empty.
						request.transaction = String.valueOf(System.currentTimeMillis());
						request.multiMessage = multiMessage;
						mIWeiboShareAPI.sendRequest(context, request);
					};
				}.start();
			} else {
				WeiboMultiMessage multiMessage = new WeiboMultiMessage();
				// isImage false skips thumbnail loading and packs the text and target URL into
				// actionUrl.
				multiMessage.mediaObject = getWebpageObj(context, id, false);
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = multiMessage;
				AuthInfo authInfo = new AuthInfo(context, app_key,
						"http://sns.whalecloud.com/sina2/callback",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
				String token = accessToken != null ? accessToken.getToken() : "";
				mIWeiboShareAPI.sendRequest(context, request, authInfo, token,
						new WeiboAuthListener() {
							@Override
							public void onWeiboException(WeiboException e) {
								Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onComplete(Bundle bundle) {
								Oauth2AccessToken newToken = Oauth2AccessToken
										.parseAccessToken(bundle);
								// Hands the new token to AccessTokenKeeper.writeAccessToken, the
								// same keeper whose token was read above.
								AccessTokenKeeper.writeAccessToken(context, newToken);
							}

							@Override
							public void onCancel() {
								Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
							}
						});
			}
		}
	}

	public void handleWeiboResponse(Context context, Intent intent) {

		if (mIWeiboShareAPI != null) {
			// The return value is discarded; the WeiboResponse broadcast is the only outcome
			// reported.
			mIWeiboShareAPI.handleWeiboResponse(intent, new WeiboResponse(context));
		}
	}

	/**
	 * 创建网页消息对象。
	 *
	 * @return 网页消息对象。
	 */
	private WebpageObject getWebpageObj(Context context, int id, boolean isImage) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = content;
		mediaObject.defaultText = content;
		if (isImage) {
			Bitmap bmp = null;
			if (flag == 0) {
				bmp = GetLocalOrNetBitmap(context, imageUrl, id);
			} else {
				bmp = convertToBitmap(imageUrl);
			}
			if (bmp != null) {
				// The thumbnail is forced to 120 by 120 pixels whatever the aspect ratio, then
				// JPEG-compressed toward 32 KB in bmpToByteArray.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
				mediaObject.setThumbImage(thumbBmp);
				mediaObject.thumbData = bmpToByteArray(thumbBmp);
			}
		}
		if (isImage) {
			mediaObject.actionUrl = targetUrl;
		} else {
			// Example: content "Hi" and targetUrl "u" give actionUrl "Hi\nu".
			mediaObject.actionUrl = content + "\n" + targetUrl;
		}
		return mediaObject;
	}

	// 创建图片消息对象。
	private ImageObject getImageObj(Context context, int id) {
		ImageObject imageObject = new ImageObject();
		imageObject.identify = Utility.generateGUID();
		imageObject.title = title;
		imageObject.description = content;
		imageObject.actionUrl = targetUrl;

		// A null bitmap from either loader leaves the image object without data.
		Bitmap bmp = null;
		if (flag == 0) {
			bmp = GetLocalOrNetBitmap(context, imageUrl, id);
		} else {
			bmp = convertToBitmap(imageUrl);
		}
		if (bmp != null) {
			Bitmap.createScaledBitmap(bmp, 120, 120, true);
			imageObject.setImageObject(bmp);
		}
		return imageObject;
	}

	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.identify = Utility.generateGUID();
		textObject.text = content;
		textObject.title = title;
		textObject.description = content;
		return textObject;
	}

	public Bitmap GetLocalOrNetBitmap(Context context, String url, int resId) {
		// The drawable is decoded first, so it is returned whenever the URL is empty or the
		// download fails.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
		if (imageUrl != null && !imageUrl.equals("") && !imageUrl.isEmpty()) {
			InputStream in = null;
			BufferedOutputStream out = null;
			try {
				in = new BufferedInputStream(new URL(url).openStream(), 1024);
				final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
				out = new BufferedOutputStream(dataStream, 1024);
				copy(in, out);
				out.flush();
				final byte[] data = dataStream.toByteArray();
				Bitmap netBmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				// 解码失败时保留本地资源图
				if (netBmp != null) {
					bmp = netBmp;
				}
			} catch (Exception e) {

			} finally {
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}

				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[1024];
		int read;
		// read returns -1 only at end of stream, so each pass copies up to 1024 bytes until then.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	/**
	 * Reads the file bounds first, then decodes at full size and rescales to the original
	 * dimensions; null when the file is missing or can't be decoded.
	 */
	public static Bitmap convertToBitmap(String path) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;// 设置成了true,不占用内存，只获取bitmap宽高
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, opts);
		// These bounds from the first decode are the size the final bitmap is rescaled to.
		int width = opts.outWidth;
		int height = opts.outHeight;
		opts.inJustDecodeBounds = false;// 获取到宽高之后要立即设置回来

		float hh = 0;
		float ww = 0;

		// Both factors are 0, so inSampleSize is 0, which BitmapFactory treats like 1, meaning no
		// downsampling.
		opts.inSampleSize = (int) Math.max(hh, ww);// 设置缩放比例

		// The weak reference is dereferenced right away; a missing or undecodable file gives null.
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
				BitmapFactory.decodeFile(path, opts));

		Bitmap bitmap = weak.get();
		if (bitmap != null) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		return bitmap;

	}

	private byte[] bmpToByteArray(Bitmap bmp) {

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		// Example: a 50 KB first encode is redone at quality 100, 90, 80 and down, resetting the
		// buffer each pass. The loop stops once output is at most 32 KB, or after the pass at
		// quality 20 sets options to 10, whatever the size then.
		int options = 100;
		while (output.toByteArray().length > 32 * 1024 && options != 10) {
			output.reset(); // 清空output
			bmp.compress(Bitmap.CompressFormat.JPEG, options, output); // 这里压缩options%，把压缩后的数据存放到output中
			options -= 10;
		}
		return output.toByteArray();
	}
}
