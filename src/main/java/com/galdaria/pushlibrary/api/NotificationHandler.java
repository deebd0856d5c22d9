/*
 * Declares a handler that is bound to an Activity and shows a notification from a number, a flag
 * and text.
 */
package com.galdaria.pushlibrary.api;

import android.app.Activity;
import android.content.Context;

public interface NotificationHandler {
    void bindActivity(Activity activity);
    void showNotification(Context context, int value, boolean enabled, String text);
}
