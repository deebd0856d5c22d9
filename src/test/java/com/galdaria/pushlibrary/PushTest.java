/*
 * Robolectric tests call the push methods of the JavaScript bridge that MainActivity registers on
 * its WebView under the name app. They check JPush state directly and read back the script the
 * activity evaluates into the page. up() stops push and then builds a fresh activity for each
 * test, so the first test can show that setting up the activity resumes push.
 */
package com.galdaria.pushlibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.obdara.app.MainActivity;
import com.ulang.jjk.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    MainActivity a;
    WebView w;
    MainActivity.JsBridge app;

    @Before
    public void up() {
        JPushInterface.stopPush(RuntimeEnvironment.getApplication());
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        w = a.findViewById(R.id.web_view);
        // Taking the bridge object from the WebView shadow lets tests call it as the page would,
        // without running any JavaScript.
        app = (MainActivity.JsBridge) shadowOf(w).getJavascriptInterface("app");
    }

    String page() {
        // Results reach the WebView only after queued main-looper work runs, so the looper is
        // idled before the last script is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the most recent script is kept, so each call has to be checked before the next one
        // overwrites it.
        return shadowOf(w).getLastEvaluatedJavascript();
    }

    @Test
    public void initResumesAndStopPushStops() {
        assertFalse(JPushInterface.isPushStopped(a));
        app.stopPush();
        assertTrue(JPushInterface.isPushStopped(a));
        app.resumePush();
        assertFalse(JPushInterface.isPushStopped(a));
    }

    @Test
    public void registrationIdReachesPage() {
        app.getRegistrationID("r");
        String id = JPushInterface.getRegistrationID(a);
        assertFalse(id.isEmpty());
        // The registration id is wrapped in a JSON object under the key result and passed to the
        // callback named r.
        assertEquals("r({\"result\":\"" + id + "\"})", page());
    }

    @Test
    public void aliasAndTagResultsReachPage() {
        app.setAlias("u1", "a");
        assertEquals("a({\"result\":\"0\"})", page());
        app.setTags("x,y", "t");
        assertEquals("t({\"result\":\"0\"})", page());
        app.deleteTags("x", "d");
        assertEquals("d({\"result\":\"0\"})", page());
        app.setAlias("", "e");
        // An empty alias is expected to give result 1 instead of the 0 the other calls returned.
        assertEquals("e({\"result\":\"1\"})", page());
        Set<Integer> seqs = new HashSet<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            seqs.add(i.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0));
        // Four distinct sequence extras across the broadcasts show that each of the four calls
        // above got its own sequence number.
        assertEquals(4, seqs.size());
        // a tag request before the alias result arrives: each result keeps its own callback
        List<String> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { got.add(i.getStringExtra("callback") + i.getStringExtra("result")); }
        }, new IntentFilter("com.com.jsyh.pushlibrary.jpush.setTag"));
        // Both requests are made before the looper runs, so both results are pending at once. The
        // receiver still expects them in call order, each joined to its own callback name.
        app.setAlias("", "e");
        app.setTags("x", "t");
        page();
        assertEquals("[e1, t0]", got.toString());
    }
}
