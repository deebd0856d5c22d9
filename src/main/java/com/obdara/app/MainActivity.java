/*
 * Connects the web page and a horizontal menu, built from a JSON asset, to WeChat, Weibo, JPush
 * and the scan kit. A call whose result comes later saves the page's callback name in callbacks
 * under a kind key; WeChat login also keeps loginForword and loginType. The result returns through
 * onActivityResult, onNewIntent, an EventBus message, a local broadcast or a LoginListener method,
 * which looks those values up and hands the result to callPage. Each call must therefore come
 * before its reply, and a second call of the same kind replaces the saved callback.
 */
package com.obdara.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorviria.weimo.WeiboLogin;
import com.dorviria.weimo.WeiboShare;
import com.galdaria.pushlibrary.jpush.JPush;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdara.app.adapter.MenuAdapter;
import com.obdara.app.component.LoginListener;
import com.obdara.app.component.hms.ScanMethod;
import com.obdara.app.component.wx.Wechat;
import com.obdara.app.modes.EventBusMessage;
import com.obdara.app.modes.SHARE_MEDIA;
import com.obdara.app.uiconfig.LayoutItem;
import com.obdara.app.views.MenuItemClickListener;
import com.ulang.jjk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The web shell: a top menu above a WebView whose page drives the components through the "app"
 * JavaScript interface and gets each result back as callback(json).
 */
public class MainActivity extends Activity implements MenuItemClickListener, LoginListener {
    /**
     * WXEntryActivity puts the WeChat login code under this key. onNewIntent treats a non-null
     * value as a login reply and any other new intent as a Weibo share reply.
     */
    public static final String EXTRA_WX_CODE = "wx_code";
    /**
     * Both scan codes pick a branch of onActivityResult; every other request code goes to
     * weiboLogin.
     */
    private static final int REQUEST_SCAN = 10139;
    private static final int REQUEST_GALLERY = 10140;
    /**
     * The first two actions are also the keys under which weiboLogin and shareSina save the page's
     * callback, so a broadcast with either action and no callback extra is still answered.
     */
    private static final String[] ACTIONS = {"weibo_login_callback", "weibo_share_callback",
            "zb_request_callback", "com.com.jsyh.pushlibrary.jpush.setTag"};

    private final Gson gson = new Gson();
    // callback that the page gave to the last call of each kind, for results that carry none
    private final Map<String, String> callbacks = new HashMap<>();
    private final WeiboLogin weiboLogin = new WeiboLogin();
    private WebView webView;
    private Wechat wechat;
    /**
     * Latest share started by shareSina, kept so onNewIntent can hand Weibo's reply to it; null
     * until the first share.
     */
    private WeiboShare weiboShare;
    /**
     * Set by wxLogin and read back when the login code arrives or the login fails.
     */
    private String loginForword;
    private String loginType;

    /**
     * Answers each local broadcast. The callback is the "callback" extra, or failing that the one
     * saved under the broadcast's action, and every other extra becomes a field of the result.
     * Example: extras callback=f and code=1 give f({"code":1}); a broadcast without extras gives
     * f({}).
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            String callback = extras.getString("callback", callbacks.get(intent.getAction()));
            // Removed so the callback name is not sent back inside the result.
            extras.remove("callback");
            Map<String, Object> result = new HashMap<>();
            for (String key : extras.keySet()) {
                result.put(key, extras.get(key));
            }
            callPage(callback, result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView menu = findViewById(R.id.top_menu);
        menu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        menu.setAdapter(new MenuAdapter(this, readMenu(), getString(R.string.menu_text_color),
                getString(R.string.menu_divider_color)));
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Added before loadUrl so the first page load already has the app object.
        webView.addJavascriptInterface(new JsBridge(), "app");
        webView.loadUrl(getString(R.string.web_url));

        wechat = new Wechat(this, getString(R.string.wx_app_id), getString(R.string.wx_app_secret));
        JPush.init(this, getResources().getBoolean(R.bool.push_open), R.mipmap.ic_launcher,
                getString(R.string.push_sound));
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Both are removed before super.onDestroy so no later post or broadcast reaches this
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads the asset named by the menu_config string as a UTF-8 JSON array of LayoutItem; the
     * TypeToken subclass keeps the element type that erasure would drop. A missing asset or bad
     * JSON is logged and gives null, which the adapter then receives.
     */
    private List<LayoutItem> readMenu() {
        try (InputStreamReader reader = new InputStreamReader(getAssets().open(getString(R.string.menu_config)), "UTF-8")) {
            return gson.fromJson(reader, new TypeToken<List<LayoutItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void menuItemClick(LayoutItem item) {
        // Loads the link in the same WebView, so the app object stays available to the new page.
        webView.loadUrl(item.getLink());
    }

    /**
     * Hands the result to the page's function named callback, on the UI thread.
     */
    private void callPage(final String callback, Object result) {
        // Example: callback cb and a map holding code 1 give the script cb({"code":1}).
        final String script = callback + "(" + gson.toJson(result) + ")";
        // Callers may be off the UI thread, as bridge methods are, while evaluateJavascript must
        // run on it. The null second argument drops the script's return value.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    @Override
    public void loginSuccess(int code, String forword, String callback, SHARE_MEDIA platform, String type,
            Map<String, Object> userInfo) {
        // Sends the WeChat login result to the given callback. platform goes as its constant name,
        // such as WEIXIN, and the profile goes under data.
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("forword", forword);
        result.put("platform", platform.name());
        result.put("type", type);
        result.put("data", userInfo);
        callPage(callback, result);
    }

    @Override
    public void loginError(String msg) {
        // An error comes with no callback, so it goes to the one wxLogin saved, together with that
        // call's forword.
        Map<String, Object> result = new HashMap<>();
        result.put("forword", loginForword);
        result.put("error", msg);
        callPage(callbacks.get("wx_login"), result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(EventBusMessage message) {
        // Only qrcodeResult messages are handled. The map is copied so that taking out its
        // callback entry leaves the sender's map unchanged; the remaining entries become the
        // result.
        if ("qrcodeResult".equals(message.flag1)) {
            Map<String, String> data = new HashMap<>(message.getMapData());
            callPage(data.remove("callback"), data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A code from WXEntryActivity continues the WeChat login with the forword, callback and
        // type the last wxLogin saved. Any other intent is a Weibo share reply, ignored if no
        // share has been started.
        String code = intent.getStringExtra(EXTRA_WX_CODE);
        if (code != null) {
            Wechat.handleLogin(code, loginForword, callbacks.get("wx_login"), loginType, this);
        } else if (weiboShare != null) {
            weiboShare.handleWeiboResponse(this, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan branch passes data whatever the result code; the gallery branch does so only on
        // RESULT_OK with a picked Uri. Both answer the callback saved by the latest startScan or
        // scanGallery, since the two share the scan key.
        if (requestCode == REQUEST_SCAN) {
            if (data != null) {
                ScanMethod.scanResult(data, callbacks.get("scan"));
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                ScanMethod.ImageCodeScan(this, data.getData(), callbacks.get("scan"));
            }
        } else {
            // Any other request code, such as the one the Weibo login starts with, goes to the
            // Weibo login handler.
            weiboLogin.loginResultListener(requestCode, resultCode, data);
        }
    }

    /**
     * Splits on commas without trimming and drops duplicates: "a,b,a" gives {a, b}, and "a, b"
     * keeps " b" with its leading space.
     */
    private static Set<String> splitTags(String tags) {
        return new HashSet<>(Arrays.asList(tags.split(",")));
    }

    /**
     * The page's calls, one per component call, in the components' own argument order.
     */
    public class JsBridge {
        /**
         * Bridge methods run on a WebView background thread. Those that open screens or start a
         * login move to the UI thread with runOnUiThread; the rest call their component from the
         * bridge thread.
         */
        @JavascriptInterface
        public void wxLogin(String forword, final String callback, String type) {
            // Saved before the login starts, because onNewIntent and loginError read them back
            // when WeChat answers.
            loginForword = forword;
            loginType = type;
            callbacks.put("wx_login", callback);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wechat.login();
                }
            });
        }

        @JavascriptInterface
        public void shareWX(final String title, final String content, final String targetUrl,
                final String imageUrl, final int flag) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wechat.shareWX(title, content, targetUrl, imageUrl, flag);
                }
            });
        }

        @JavascriptInterface
        public void shareWXTimeline(final String title, final String content, final String targetUrl,
                final String imageUrl, final int flag) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wechat.shareWXTimeline(title, content, targetUrl, imageUrl, flag);
                }
            });
        }

        @JavascriptInterface
        public void shareMusic(String platform, String title, String content, String imageUrl,
                String musicDataUrl, String musicLowBandUrl) {
            wechat.shareMusic(platform, title, content, imageUrl, musicDataUrl, musicLowBandUrl);
        }

        @JavascriptInterface
        public void shareVideo(String platform, String title, String content, String imageUrl, String videoUrl) {
            wechat.shareVideo(platform, title, content, imageUrl, videoUrl);
        }

        @JavascriptInterface
        public void shareApplet(String url, String originalId, String actualRoutes, String title,
                String describe, String imageUrl) {
            wechat.shareApplet(url, originalId, actualRoutes, title, describe, imageUrl);
        }

        @JavascriptInterface
        public void openXCX(String userName, String path, int miniprogramType) {
            wechat.openXCX(userName, path, miniprogramType);
        }

        /**
         * A JSONException from the order text is only logged here.
         */
        @JavascriptInterface
        public void pay(final String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        wechat.pay(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void pay(String mch_id, String body, String detail, String out_trade_no, String total_fee,
                String notify_url, String key, String attach) {
            wechat.pay(mch_id, body, detail, out_trade_no, total_fee, notify_url, key, attach);
        }

        @JavascriptInterface
        public void wxCustomerService(String url, String corpId) {
            wechat.wxCustomerService(url, corpId);
        }

        /**
         * Scans the QR code of an image URL or a data URI.
         */
        @JavascriptInterface
        public void scanImage(String qrcodeImg, String callback) {
            // Unlike startScan and scanGallery, the callback goes straight to ScanMethod and is
            // not saved in callbacks.
            ScanMethod.ImageCodeScan(MainActivity.this, qrcodeImg, callback);
        }

        @JavascriptInterface
        public void startScan(String callback) {
            // Replaces any pending scan callback; onActivityResult reads it when the scan returns.
            callbacks.put("scan", callback);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ScanMethod.startScan(MainActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void scanGallery(String callback) {
            callbacks.put("scan", callback);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The picked image's Uri comes back to onActivityResult under REQUEST_GALLERY.
                    startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY);
                }
            });
        }

        @JavascriptInterface
        public void weiboLogin(String callback) {
            // Saved under an action from ACTIONS, so the receiver can answer this callback.
            callbacks.put("weibo_login_callback", callback);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    weiboLogin.login(MainActivity.this, getString(R.string.weibo_app_key));
                }
            });
        }

        @JavascriptInterface
        public void shareSina(String title, String content, String targetUrl, String imageUrl, int flag,
                String callback) {
            callbacks.put("weibo_share_callback", callback);
            // Built on the bridge thread but stored in weiboShare on the UI thread, where
            // onNewIntent also runs, so a reply reaches the latest share.
            final WeiboShare share = new WeiboShare(title, content, targetUrl, imageUrl,
                    getString(R.string.weibo_app_key), R.mipmap.ic_launcher, flag);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    weiboShare = share;
                    share.shareSina(MainActivity.this);
                }
            });
        }

        /**
         * Push calls pass the callback straight to JPush instead of saving it.
         */
        @JavascriptInterface
        public void getRegistrationID(String callback) {
            JPush.getRegistrationID(MainActivity.this, callback);
        }

        @JavascriptInterface
        public void setAlias(String alias, String callback) {
            JPush.setAlias(MainActivity.this, alias, callback);
        }

        /**
         * @param tags comma-separated
         */
        @JavascriptInterface
        public void setTags(String tags, String callback) {
            JPush.setTags(MainActivity.this, splitTags(tags), callback);
        }

        @JavascriptInterface
        public void deleteTags(String tags, String callback) {
            JPush.deleteTags(MainActivity.this, splitTags(tags), callback);
        }

        @JavascriptInterface
        public void stopPush() {
            JPush.stopPush(MainActivity.this);
        }

        @JavascriptInterface
        public void resumePush() {
            JPush.resumePush(MainActivity.this);
        }
    }
}
