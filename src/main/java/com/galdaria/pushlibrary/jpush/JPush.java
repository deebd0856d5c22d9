/*
 * Wraps the JPush SDK in static calls that share process-wide state. init stores the open flag and
 * the notification icon and sound, starts the SDK, and resumes push if it is stopped. Each alias
 * or tag call stores the caller's callback string under a new sequence number in callbacks before
 * it sends the SDK request, so JPushMessageReceiver can match the later result back to it.
 * getRegistrationID answers at once through a local broadcast.
 */
package com.galdaria.pushlibrary.jpush;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.galdaria.pushlibrary.PushUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JPush {
    /**
     * The callback of each alias or tag request under its sequence number, until its result
     * arrives.
     */
    static final Map<Integer, String> callbacks = Collections.synchronizedMap(new HashMap<Integer, String>());
    public static boolean isOpen;

    /**
     * Each alias or tag request takes the next value, so the first request uses 1.
     */
    private static int sequence;

    public static void getRegistrationID(Context context, String callback) {
        String id = JPushInterface.getRegistrationID(context);
        Intent intent = new Intent();
        // Listeners on this action get the id under "result" and the caller's callback string
        // echoed back unchanged.
        intent.setAction("zb_request_callback");
        intent.putExtra("result", id);
        intent.putExtra("callback", callback);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void init(Context context, boolean isOpen, int iconNotification, String sound) {
        JPush.isOpen = isOpen;
        PushUtils.iconNotification = iconNotification;
        PushUtils.sound = sound;
        JPush.setDebugMode(false);
        JPushInterface.init(context);
        // If push was stopped by an earlier stopPush, init turns it back on.
        resumePush(context);
    }

    public static void resumePush(Context context) {
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
    }

    public static void setAlias(Context context, String alias, String jsCallback) {
        // The callback is stored before the SDK call, so it is already in the map when the result
        // arrives.
        callbacks.put(++sequence, jsCallback);
        JPushInterface.setAlias(context, sequence, alias);
    }

    public static void setDebugMode(boolean debug) {
        JPushInterface.setDebugMode(debug);
    }

    public static void setTags(Context context, Set<String> tag, String jsCallback) {
        try {
            callbacks.put(++sequence, jsCallback);
            JPushInterface.addTags(context, sequence, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopPush(Context context) {
        if (!JPushInterface.isPushStopped(context)) {
            JPushInterface.stopPush(context);
        }
    }

    public static void deleteTags(Context context, Set<String> tags, String jsCallback) {
        callbacks.put(++sequence, jsCallback);
        JPushInterface.deleteTags(context, sequence, tags);
    }
}
