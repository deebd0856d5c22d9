/*
 * Declares push operations that each take a Context: setup with app key, secret, open flag, icon
 * and sound, then alias, badge count, tags and stopping.
 */
package com.galdaria.pushlibrary.api;

import android.content.Context;

public interface PushService {
    void init(Context context, String myAppKey, String appSecret, boolean isOpen, int iconNotification, String sound);

    void setAlias(Context context, String alias);

    void setBadgeNumber(Context context, int num);

    void setTags(Context context, String tags);

    void stopPush(Context context);
}
