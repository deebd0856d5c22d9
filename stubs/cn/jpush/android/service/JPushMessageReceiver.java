// Stand-in for the JPush SDK's cn.jpush.android.service.JPushMessageReceiver (receives push server
// results), written for this app's callers: turns the stand-in JPushInterface's result broadcast into
// onAliasOperatorResult / onTagOperatorResult calls.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) return;
        JPushMessage message = new JPushMessage();
        message.setSequence(intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0));
        message.setErrorCode(intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0));
        message.setAlias(intent.getStringExtra(JPushInterface.EXTRA_ALIAS));
        ArrayList<String> tags = intent.getStringArrayListExtra(JPushInterface.EXTRA_TAGS);
        if (tags != null) message.setTags(new LinkedHashSet<>(tags));
        String operation = intent.getStringExtra(JPushInterface.EXTRA_OPERATION);
        if (JPushInterface.OPERATION_ALIAS.equals(operation)) onAliasOperatorResult(context, message);
        else if (JPushInterface.OPERATION_TAGS.equals(operation)) onTagOperatorResult(context, message);
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {}
    /**
     * Nothing in this stub calls this method or onMobileNumberOperatorResult, since onReceive
     * dispatches only alias and tag results, unlike the JPush SDK, which reports tag checks and
     * mobile-number results here.
     */
    public void onCheckTagOperatorResult(Context context, JPushMessage message) {}
    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {}
    public void onTagOperatorResult(Context context, JPushMessage message) {}
}
