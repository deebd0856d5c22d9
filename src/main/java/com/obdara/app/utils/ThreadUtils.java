/*
 * Shares one main-looper Handler, created at class load, for posting work to the UI thread.
 */
package com.obdara.app.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }
}
