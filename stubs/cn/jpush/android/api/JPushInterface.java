// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (the real one talks to the JPush
// push server). Written for this app's callers: state lives in local SharedPreferences, and alias/tag
// results are broadcast to the app's manifest-declared JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public final class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "operation";   // OPERATION_ALIAS or OPERATION_TAGS
    public static final String OPERATION_ALIAS = "alias";
    public static final String OPERATION_TAGS = "tags";
    public static final String EXTRA_SEQUENCE = "sequence";     // int
    public static final String EXTRA_ERROR_CODE = "errorCode";  // int
    public static final String EXTRA_ALIAS = "alias";           // String (alias operations)
    public static final String EXTRA_TAGS = "tags";             // ArrayList<String> (tag operations)

    public static final int ERROR_INVALID_ALIAS = 6001; // null or empty alias
    public static final int ERROR_INVALID_TAGS = 6002;  // null/empty tag set or a null/blank tag
    public static final int ERROR_PUSH_STOPPED = 6003;  // push is stopped (checked first)

    public static final String PREFS = "jpush_stand_in";
    static final String KEY_REGISTRATION_ID = "registrationId";
    static final String KEY_STOPPED = "stopped";

    private JPushInterface() {}

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Makes the registration id once; later calls keep it. */
    public static void init(Context context) {
        SharedPreferences p = prefs(context);
        if (p.getString(KEY_REGISTRATION_ID, "").isEmpty()) {
            p.edit().putString(KEY_REGISTRATION_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The stand-in logs nothing, so debug mode changes nothing. */
    public static void setDebugMode(boolean debug) {}

    /** The id made by {@link #init}, or "" before init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static boolean isPushStopped(Context context) { return prefs(context).getBoolean(KEY_STOPPED, false); }

    public static void stopPush(Context context) { prefs(context).edit().putBoolean(KEY_STOPPED, true).apply(); }

    public static void resumePush(Context context) { prefs(context).edit().putBoolean(KEY_STOPPED, false).apply(); }

    public static void setAlias(Context context, int sequence, String alias) {
        int code = isPushStopped(context) ? ERROR_PUSH_STOPPED
                : alias == null || alias.isEmpty() ? ERROR_INVALID_ALIAS : 0;
        Intent intent = result(context, OPERATION_ALIAS, sequence, code);
        intent.putExtra(EXTRA_ALIAS, alias);
        context.sendBroadcast(intent);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) { tagOperation(context, sequence, tags); }

    /**
     * deleteTags does exactly what addTags does here: nothing is stored and only the validation
     * result is broadcast, whereas the SDK removes the tags on the push server.
     */
    public static void deleteTags(Context context, int sequence, Set<String> tags) { tagOperation(context, sequence, tags); }

    private static void tagOperation(Context context, int sequence, Set<String> tags) {
        int code = isPushStopped(context) ? ERROR_PUSH_STOPPED : validTags(tags) ? 0 : ERROR_INVALID_TAGS;
        Intent intent = result(context, OPERATION_TAGS, sequence, code);
        if (tags != null) intent.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<>(tags));
        context.sendBroadcast(intent);
    }

    private static boolean validTags(Set<String> tags) {
        if (tags == null || tags.isEmpty()) return false;
        for (String t : tags) if (t == null || t.trim().isEmpty()) return false;
        return true;
    }

    private static Intent result(Context context, String operation, int sequence, int code) {
        return new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_OPERATION, operation).putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ERROR_CODE, code);
    }
}
