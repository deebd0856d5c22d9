/*
 * Robolectric tests that drive MainActivity's bridge as the page would, then check the Weibo login
 * and share code: which activities start, what their intents carry, and which script reaches the
 * WebView. up() builds a fresh activity for each test. weibo() makes the Weibo app look installed,
 * and page() and sent() wait for asynchronous work. Native graphics mode really encodes and
 * decodes bitmaps, so pixel widths can be checked.
 */
package com.dorviria.weimo;

import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.obdara.app.MainActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.ulang.jjk.R;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeiboTest {
    ActivityController<MainActivity> c;
    MainActivity a;
    WebView w;
    MainActivity.JsBridge app;

    @Before
    public void up() {
        // setup() runs create, start and resume, so onCreate has registered the bridge and the
        // receivers.
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        w = a.findViewById(R.id.web_view);
        // Takes the bridge object MainActivity registered as app, so tests call it directly
        // instead of through JavaScript.
        app = (MainActivity.JsBridge) shadowOf(w).getJavascriptInterface("app");
    }

    void weibo() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.sina.weibo";
        // A package named com.sina.weibo makes the Weibo app look present; tests that skip this
        // take the web share path.
        shadowOf(a.getPackageManager()).installPackage(p);
    }

    String page() {
        // Drains the main looper so queued results have run, then returns the last script the
        // WebView ran, or null if none ran.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(w).getLastEvaluatedJavascript();
    }

    /**
     * Builds a login result with the given token and expires_in text, and the fixed uid u and
     * refresh token r.
     */
    Intent token(String t, String expires) {
        return new Intent().putExtra("access_token", t).putExtra("uid", "u").putExtra("refresh_token", "r")
                .putExtra("expires_in", expires);
    }

    @Test
    public void loginSendsValidTokenToPage() {
        weibo();
        app.weiboLogin("cb");
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The login is expected to start with request code 32973, which onActivityResult sends to
        // weiboLogin because it is neither scan code.
        assertEquals(32973, r.requestCode);
        // Four replies that must not reach the page: a negative expiry, an empty token, a cancel
        // and an error extra.
        shadowOf(a).receiveResult(r.intent, RESULT_OK, token("t", "-10"));
        shadowOf(a).receiveResult(r.intent, RESULT_OK, token("", "100"));
        shadowOf(a).receiveResult(r.intent, RESULT_CANCELED, null);
        shadowOf(a).receiveResult(r.intent, RESULT_OK, new Intent().putExtra("error", "x"));
        assertNull(page());
        shadowOf(a).receiveResult(r.intent, RESULT_OK, token("t", "100"));
        // A good token reaches cb, the callback given to weiboLogin, with the JSON fields token,
        // uid and refreshToken.
        String js = page();
        assertTrue(js, js.startsWith("cb(") && js.contains("\"token\":\"t\"") && js.contains("\"uid\":\"u\"")
                && js.contains("\"refreshToken\":\"r\""));
        // an empty key reuses the earlier handler; with none, nothing starts
        WeiboLogin l = new WeiboLogin();
        l.login(a, "");
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        l.login(a, "k");
        l.login(a, "");
        // Drops the activity started with key k, so the next one comes from the empty-key call and
        // must still carry k.
        shadowOf(a).getNextStartedActivityForResult();
        assertEquals("k", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("appKey"));
    }

    /**
     * Polls up to 200 times with 50 ms pauses, about 10 s in all, running main-looper tasks each
     * round because the share finishes asynchronously. Returns the extras of the first started
     * activity, or fails.
     */
    Bundle sent() throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent n = shadowOf(a).getNextStartedActivity();
            if (n != null) return n.getExtras();
            Thread.sleep(50);
        }
        throw new AssertionError("nothing sent");
    }

    Bitmap image(Bundle b, String part) {
        // Image parts are sent as encoded bytes under the _weibo_message_ prefix; decoding them
        // gives pixel sizes.
        byte[] d = b.getByteArray("_weibo_message_" + part);
        return BitmapFactory.decodeByteArray(d, 0, d.length);
    }

    @Test
    public void shareToWeiboApp() throws Exception {
        weibo();
        Bitmap bmp = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        Buffer png = new Buffer();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        MockWebServer server = new MockWebServer();
        // The same 7 by 5 PNG is queued twice, so two requests to the URL both get it.
        for (int i = 0; i < 2; i++) server.enqueue(new MockResponse().setBody(png.clone()));
        app.shareSina("T", "C", "http://t", server.url("/i.png").toString(), 0, "cb");
        Bundle b = sent();
        assertEquals("C", b.getString("_weibo_message_text_text"));
        assertEquals("http://t", b.getString("_weibo_message_media_actionUrl"));
        // The thumb is expected to be 120 pixels wide, while the full image keeps its 7-pixel
        // width.
        assertEquals(120, image(b, "media_thumbData").getWidth());
        assertEquals(7, image(b, "image_imageData").getWidth());
        server.shutdown();
        // unreachable: the resource given falls back
        app.shareSina("T", "C", "http://t", server.url("/i.png").toString(), 0, "cb");
        Bitmap icon = BitmapFactory.decodeResource(a.getResources(), R.mipmap.ic_launcher);
        // The resource is the launcher icon, which MainActivity.shareSina passes to WeiboShare.
        assertEquals(icon.getWidth(), image(sent(), "image_imageData").getWidth());
        // other flags: image only, from a file path
        File f = File.createTempFile("img", ".png");
        FileOutputStream o = new FileOutputStream(f);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        o.close();
        app.shareSina("T", "C", "http://t", f.getPath(), 1, "cb");
        b = sent();
        assertEquals(7, image(b, "image_imageData").getWidth());
        assertNull(b.getString("_weibo_message_text_text"));
        assertNull(b.getString("_weibo_message_media_actionUrl"));
        // A path to no file still sends, but without image data.
        app.shareSina("T", "C", "http://t", "/no/such.png", 1, "cb");
        assertNull(sent().getByteArray("_weibo_message_image_imageData"));
    }

    @Test
    public void webShareCarriesStoredToken() {
        app.shareSina("T", "C", "http://t", "", 0, "cb");
        Intent i = shadowOf(a).getNextStartedActivity();
        // Without the Weibo app, the share opens an ACTION_VIEW intent whose action URL joins the
        // content and target URL with a newline.
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("C\nhttp://t", i.getStringExtra("_weibo_message_media_actionUrl"));
        // Before any token is saved the share carries an empty access_token, matching
        // readAccessToken's empty default; after writeAccessToken it carries tk.
        assertEquals("", i.getStringExtra("access_token"));
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.setToken("tk");
        AccessTokenKeeper.writeAccessToken(a, t);
        app.shareSina("T", "C", "http://t", "", 0, "cb");
        assertEquals("tk", shadowOf(a).getNextStartedActivity().getStringExtra("access_token"));
    }

    Intent reply(String pkg, String tr, int code) {
        return new Intent().putExtra("_weibo_appPackage", pkg).putExtra("_weibo_transaction", tr)
                .putExtra("_weibo_resp_errcode", code);
    }

    @Test
    public void shareReplyReachesPage() {
        // Sharing first gives MainActivity a weiboShare for onNewIntent to pass replies to; Weibo
        // is installed only afterwards.
        app.shareSina("T", "C", "http://t", "", 0, "cb");
        weibo();
        c.newIntent(reply(null, "1", 0));
        c.newIntent(reply("com.sina.weibo", null, 0));
        c.newIntent(reply("com.other", "1", 0));
        // The replies lacking a package or a transaction, or coming from another package, all
        // produced no script.
        assertNull(page());
        c.newIntent(reply("com.sina.weibo", "1", 1));
        // Error code 1 from Weibo reaches the share's callback as {"code":1}.
        assertEquals("cb({\"code\":1})", page());
        // this app's own name counts only when this app is the caller
        c.newIntent(reply(a.getPackageName(), "1", 2));
        // Still code 1, so that reply was ignored.
        assertEquals("cb({\"code\":1})", page());
        shadowOf(a).setCallingPackage(a.getPackageName());
        c.newIntent(reply(a.getPackageName(), "1", 2));
        assertEquals("cb({\"code\":2})", page());
    }
}
