package com.galdaria.pushlibrary;

/**
 * Notification settings given to JPush.init.
 */
public class PushUtils {
    /**
     * Static and mutable: one value per process, and the last write wins.
     */
    public static int iconNotification;
    public static String sound;
}
