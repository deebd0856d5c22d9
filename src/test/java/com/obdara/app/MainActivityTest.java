/*
 * End-to-end Robolectric tests check that MainActivity, once set up, loads the web app URL into
 * its WebView and shows the top menu. They also check that scanner results, local broadcasts and a
 * share result become JavaScript calls on the page. Both are read back through the WebView
 * shadow's last loaded URL and last evaluated script.
 */
package com.obdara.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.scan.HmsScan;
import com.ulang.jjk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheMenuAndLoadsTheWebAppAndTheClickedLink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals(activity.getString(R.string.web_url), shadowOf(webView).getLastLoadedUrl());

        RecyclerView menu = activity.findViewById(R.id.top_menu);
        assertEquals(3, menu.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition finds only rows already laid out, so setup is expected
        // to have bound the second row.
        RecyclerView.ViewHolder row = menu.findViewHolderForAdapterPosition(1);
        assertEquals("分类", ((TextView) row.itemView.findViewById(R.id.text)).getText().toString());
        // The click goes to rlView inside the row, not to the row view itself.
        row.itemView.findViewById(R.id.rlView).performClick();
        assertEquals("https://example.com/category", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void scanResultsAndBroadcastsReachThePageCallbacks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        MainActivity.JsBridge page = (MainActivity.JsBridge) shadowOf(webView).getJavascriptInterface("app");

        page.startScan("onScan");
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult routes the result back by the request code the scanner was started with,
        // so the code must match the one the activity handles.
        assertEquals(10139, scanner.requestCode);
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", new HmsScan("hello", HmsScan.QRCODE_SCAN_TYPE)));
        // The HmsScan text is wrapped as a result field and passed to the callback that startScan
        // named.
        assertEquals("onScan({\"result\":\"hello\"})", shadowOf(webView).getLastEvaluatedJavascript());

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        broadcasts.sendBroadcast(new Intent("zb_request_callback").putExtra("callback", "onId").putExtra("result", "42"));
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // page is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onId({\"result\":\"42\"})", shadowOf(webView).getLastEvaluatedJavascript());

        // a broadcast without a callback goes to the one that the page gave to its call
        page.shareSina("t", "c", "https://example.com/", "", 0, "onShare");
        broadcasts.sendBroadcast(new Intent("weibo_share_callback").putExtra("code", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The code extra arrives at the page as a bare number, not a quoted string.
        assertEquals("onShare({\"code\":0})", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
