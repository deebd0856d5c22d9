/*
 * Receives share results from MyWeiboShareAPIImpl.handleWeiboResponse, logs the error code and
 * message, and rebroadcasts only the code under the action weibo_share_callback to receivers in
 * this app.
 */
package com.dorviria.weimo;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class WeiboResponse implements IWeiboHandler.Response {
	private Context context;

	public WeiboResponse(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		Log.e("weibo", baseResponse.errCode + " == " + baseResponse.errMsg);
		Intent intent = new Intent();
		intent.setAction("weibo_share_callback");
		// errCode goes out as an int extra named code; errMsg is not forwarded.
		intent.putExtra("code", baseResponse.errCode);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
