/*
 * Hooks the JPush wake callback but only passes the wake type on to the SDK's own handling.
 */
package com.galdaria.pushlibrary.jpush;

import android.content.Context;

import cn.jpush.android.service.WakedResultReceiver;

public class MyWakedResultReceiver extends WakedResultReceiver {
    @Override
    public void onWake(Context context, int wakeType) {
        super.onWake(context, wakeType);
    }
}
