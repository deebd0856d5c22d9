/*
 * Receives JPush results for alias and tag requests and forwards each one as a local broadcast.
 * The sequence number on the result takes the matching callback out of JPush.callbacks, and the
 * broadcast carries it with "0" for success or "1" for any error. Alias and tag results use one
 * shared action, so listeners cannot tell them apart by action. The other overridden callbacks
 * only pass through to the SDK.
 */
package com.galdaria.pushlibrary.jpush;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushMessage;

public class JPushMessageReceiver extends cn.jpush.android.service.JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        int errorCode = jPushMessage.getErrorCode();
        Intent intent = new Intent();
        intent.setAction("com.com.jsyh.pushlibrary.jpush.setTag");
        // remove drops the entry so the map does not keep finished requests; a sequence with no
        // stored callback puts a null extra.
        intent.putExtra("callback", JPush.callbacks.remove(jPushMessage.getSequence()));
        // Only error code 0 gives "0"; every other code, positive or negative, gives "1".
        intent.putExtra("result", errorCode == 0 ? "0" : "1");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // The SDK's own handling runs only after the broadcast has been sent.
        super.onAliasOperatorResult(context, jPushMessage);
    }


    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        int errorCode = jPushMessage.getErrorCode();
        Intent intent = new Intent();
        intent.setAction("com.com.jsyh.pushlibrary.jpush.setTag");
        intent.putExtra("callback", JPush.callbacks.remove(jPushMessage.getSequence()));
        intent.putExtra("result", errorCode == 0 ? "0" : "1");
        // The callback is the one that the request with this sequence number gave.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        super.onTagOperatorResult(context, jPushMessage);
    }
}
