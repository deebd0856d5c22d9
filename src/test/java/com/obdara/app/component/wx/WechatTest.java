/*
 * Robolectric tests cover the WeChat features of MainActivity's JavaScript bridge: login, several
 * kinds of share, both payment paths, mini programs and customer service. WeChat is faked in three
 * ways. install() registers a package the SDK accepts, Provider records what the SDK queries, and
 * an HTTPS MockWebServer answers API paths set with reply(). Requests the SDK hands to WeChat are
 * read back from started intents by sent(). Results for the page come from the last evaluated
 * script, and results that may come late are polled with await().
 */
package com.obdara.app.component.wx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.*;

import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.webkit.WebView;
import com.obdara.app.MainActivity;
import com.obdara.app.utils.SignUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.ulang.jjk.R;
import com.ulang.jjk.wxapi.WXEntryActivity;
import java.io.*;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;
import okhttp3.mockwebserver.*;
import okhttp3.tls.*;
import okio.Buffer;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WechatTest {
    /**
     * This JVM property names the trust store file for default TLS. setUp points it at the
     * generated certificate, and tearDown clears it and its Password counterpart.
     */
    static final String TS = "javax.net.ssl.trustStore";
    /**
     * Static because Robolectric creates the Provider instance, so the test has no handle on it.
     * The mini program test clears it first.
     */
    static final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * Responses are keyed by request path without its query string. The dispatcher answers any
     * path not in the map with 404.
     */
    final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    final MockWebServer server = new MockWebServer();
    Application app;
    ActivityController<MainActivity> ac;
    WebView wv;
    MainActivity.JsBridge js;

    /** WeChat's provider: records what the SDK asks it. */
    public static class Provider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Token queries are left out, so the list holds only the other calls, each as the last
            // path segment followed by the selection arguments.
            if (!u.getPath().contains("Token")) queries.add(u.getLastPathSegment() + Arrays.toString(a));
            return null;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("api.weixin.qq.com")
                .addSubjectAlternativeName("api.mch.weixin.qq.com").build();
        SSLSocketFactory ssl = new HandshakeCertificates.Builder().heldCertificate(cert)
                .addTrustedCertificate(cert.certificate()).build().sslSocketFactory();
        // The server serves HTTPS directly, not as a tunnelling proxy.
        server.useHttps(ssl, false);
        // HttpsURLConnection clients use this factory, which accepts the generated certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl);
        // for OkHttp (Retrofit)
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("wx", cert.certificate());
        File f = File.createTempFile("wxts", ".p12");
        f.deleteOnExit();
        try (OutputStream o = new FileOutputStream(f)) { ks.store(o, "pw".toCharArray()); }
        // The store file holds only the generated certificate, so clients that rely on default TLS
        // settings accept the mock server.
        System.setProperty(TS, f.getPath());
        System.setProperty(TS + "Password", "pw");
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest r) {
                // Query strings are cut off, so a reply registered for a path is served whatever
                // parameters the app sends.
                return replies.getOrDefault(r.getPath().replaceAll("\\?.*", ""), new MockResponse().setResponseCode(404));
            }
        });
        // The server binds the default HTTPS port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 443);
        // The provider is registered under the authority the SDK queries, so Provider receives
        // those calls.
        Robolectric.setupContentProvider(Provider.class, "com.tencent.mm.sdk.comm.provider");
        app = RuntimeEnvironment.getApplication();
        ac = Robolectric.buildActivity(MainActivity.class).setup();
        wv = ac.get().findViewById(R.id.web_view);
        js = (MainActivity.JsBridge) shadowOf(wv).getJavascriptInterface("app");
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        System.clearProperty(TS);
        System.clearProperty(TS + "Password");
    }

    /** WeChat, signed as the SDK checks, at an API level. */
    void install(int api) throws Exception {
        // The SDK's expected signature is read by reflection, so the fake package passes the SDK's
        // signature check.
        var sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.signatures = new Signature[] {new Signature((String) sig.get(null))};
        p.applicationInfo = new ApplicationInfo();
        Bundle m = p.applicationInfo.metaData = new Bundle();
        // The metadata entry gives the open SDK version the SDK reads from WeChat's package. Tests
        // pass different values to reach version-dependent paths.
        m.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", api);
        m.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    <T> T await(Callable<T> c) throws Exception {
        // Up to 200 tries 50 ms apart, about ten seconds. Each try idles the main looper so posted
        // work runs, and the first non-null result ends the wait.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = c.call();
            if (t != null) return t;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The request that the SDK handed on to WeChat. */
    <R extends BaseReq> R sent(R req) throws Exception {
        // The request is expected in the extras of an activity started in WeChat's package, and
        // fromBundle fills req from them.
        Intent i = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("com.tencent.mm", i.getComponent().getPackageName());
        req.fromBundle(i.getExtras());
        return req;
    }

    SendMessageToWX.Req share() throws Exception { return sent(new SendMessageToWX.Req()); }

    /**
     * The 1 is only a non-null marker that tells await to stop.
     */
    void toast(String text) throws Exception { await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? 1 : null); }

    JSONObject page(String cb) throws Exception {
        String s = await(() -> {
            String j = shadowOf(wv).getLastEvaluatedJavascript();
            return j != null && j.startsWith(cb + "(") ? j : null;
        });
        // Strips the callback name, its opening parenthesis and the closing one: cb1({...}) leaves
        // {...}.
        return new JSONObject(s.substring(cb.length() + 1, s.length() - 1));
    }

    void reply(String path, String body) { replies.put(path, new MockResponse().setBody(body)); }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Arguments are read as key, value pairs, so an odd count throws on the last key.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /**
     * The thumbnail bytes are decoded to read the width that was actually sent.
     */
    int thumbWidth(WXMediaMessage m) { return BitmapFactory.decodeByteArray(m.thumbData, 0, m.thumbData.length).getWidth(); }

    /** Login: the SendAuth request, then WeChat's reply with a code. */
    JSONObject login(String type, String cb) throws Exception {
        js.wxLogin("f", cb, type);
        assertEquals("snsapi_userinfo", sent(new SendAuth.Req()).scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "C";
        Bundle b = new Bundle();
        resp.toBundle(b);
        // WeChat's reply reaches WXEntryActivity as an intent carrying the response bundle and
        // message extras. The checksum is made from the same content, version and package given in
        // the extras.
        Intent i = new Intent(app, WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", "x")
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("x", 1, "com.tencent.mm"));
        Robolectric.buildActivity(WXEntryActivity.class, i).setup();
        // WXEntryActivity passes the result on by starting MainActivity, and that intent is
        // delivered to the running activity as a new intent.
        ac.newIntent(shadowOf(app).getNextStartedActivity());
        return page(cb);
    }

    @Test
    public void login() throws Exception {
        js.wxLogin("f", "cb0", "");
        // No WeChat package is installed yet, so login shows only a toast.
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
        install(0x28000A00);
        reply("/sns/oauth2/access_token", "{\"access_token\":\"T\",\"openid\":\"O\"}");
        reply("/sns/userinfo", "{\"nickname\":\"N\",\"sex\":2,\"headimgurl\":\"H\",\"city\":\"C\",\"unionid\":\"U\"}");
        JSONObject r = login("", "cb1"), d = r.getJSONObject("data");
        // The result joins forword with nickname, sex, head image, city, unionid and token. Sex 2
        // comes back as the character shown, not as a number.
        assertEquals("fN女HCUT", r.getString("forword") + d.getString("nickname") + d.getString("sex")
                + d.getString("head_imgurl") + d.getString("city") + d.getString("unionid") + d.getString("access_token"));
        // The token request carries the code C from the reply, and the user info request uses the
        // T and O that came back.
        assertTrue(server.takeRequest().getPath().contains("code=C&grant_type=authorization_code"));
        assertTrue(server.takeRequest().getPath().contains("access_token=T&openid=O"));
        d = login("uni", "cb2").getJSONObject("data");
        // With type uni the page gets the code, and the token reply under authResult, instead of
        // user info.
        assertEquals("T C", d.getJSONObject("authResult").getString("access_token") + " " + d.getString("code"));
        reply("/sns/userinfo", "{\"errcode\":40003}");
        // An errcode in the user info reply gives the page an error.
        assertEquals("登录失败", login("", "cb3").getString("error"));
        server.shutdown();
        // With the server down, the failed request also ends in an error for the page.
        assertTrue(login("", "cb4").has("error"));
    }

    @Test
    public void shares() throws Exception {
        install(0x28000A00);
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Buffer png = new Buffer();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        // A 300-pixel-wide PNG is served at /img. Its share thumbnail is expected to be 150 wide.
        replies.put("/img", new MockResponse().setBody(png));
        String img = "https://api.weixin.qq.com/img", none = img + "x";
        // The launcher icon's width is the thumbnail size expected when the image URL gets a 404.
        int icon = BitmapFactory.decodeResource(app.getResources(), R.mipmap.ic_launcher).getWidth();

        js.shareWX("t", "c", "https://t/", img, 0);
        SendMessageToWX.Req r = share();
        assertEquals("https://t/", ((WXWebpageObject) r.message.mediaObject).webpageUrl);
        assertEquals(150, thumbWidth(r.message));
        js.shareWX("t", "c", "https://t/", none, 0);
        assertEquals(icon, thumbWidth(share().message));
        // Type 3 sends the content as a plain text message.
        js.shareWX("t", "hello", "", "", 3);
        assertEquals("hello", ((WXTextObject) share().message.mediaObject).text);
        File file = new File(app.getFilesDir(), "p.png");
        try (OutputStream o = new FileOutputStream(file)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, o); }
        js.shareWX("", "", "", file.getPath(), 1);
        // A local file goes to WeChat as a content URI from the app's file provider, not as a raw
        // path.
        assertEquals("content://com.ulang.jjk.fileprovider/files/p.png",
                ((WXImageObject) share().message.mediaObject).imagePath);

        js.shareWXTimeline("t", "c", "https://t/", img, 0);
        assertEquals(WXSceneTimeline, share().scene);
        // A missing file gives a toast and sends nothing, which the end of the test checks.
        js.shareWXTimeline("", "", "", "/no/such.png", 1);
        toast("分享的图片有误");

        js.shareMusic("WEIXIN", "t", "c", none, "https://m/", "https://l/");
        r = share();
        assertEquals(WXSceneSession, r.scene);
        assertEquals("https://m/", ((WXMusicObject) r.message.mediaObject).musicDataUrl);
        js.shareVideo("TIMELINE", "t", "c", img, "https://v/");
        r = share();
        assertEquals(WXSceneTimeline, r.scene);
        assertEquals("https://v/", ((WXVideoObject) r.message.mediaObject).videoUrl);
        js.shareApplet("https://w/", "gh_1", "pages/a", "t", "c", img);
        WXMiniProgramObject mp = (WXMiniProgramObject) share().message.mediaObject;
        assertTrue((mp.webpageUrl + mp.userName).startsWith("https://w/gh_1"));
        // the timeline share with a bad image sent nothing
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pay() throws Exception {
        // the example of WeChat Pay's signing guide
        assertEquals("9A0A8659F005D6984697E2CA0A9CF3B7", SignUtils.sign(map("appid", "wxd930ea5d5a258f4f", "body", "test",
                "device_info", "1000", "mch_id", "10000100", "nonce_str", "ibuaiVcKdpRxkhJA"), "192006250b4c09247ec02edce69f6a2d"));
        install(0x28000A00);
        js.pay("{\"appid\":\"wxA\",\"partnerid\":\"P\",\"prepay_id\":\"PP\",\"nonce_str\":\"N\",\"timestamp\":\"1\","
                + "\"package\":\"Sign=WXPay\",\"sign\":\"S\"}");
        PayReq p = sent(new PayReq());
        assertEquals("PP N S", p.prepayId + " " + p.nonceStr + " " + p.sign);
        // A retcode in the JSON shows its retmsg in a toast instead of paying.
        js.pay("{\"retcode\":-1,\"retmsg\":\"bad\"}");
        assertEquals("返回错误bad", ShadowToast.getTextOfLatestToast());
        js.pay("{");
        assertEquals("支付参数错误,请阅读帮助文档。", ShadowToast.getTextOfLatestToast());

        reply("/pay/unifiedorder", "<xml><return_code>SUCCESS</return_code><appid>wx0000000000000000</appid><mch_id>M</mch_id>"
                + "<nonce_str>N2</nonce_str><sign>X</sign><result_code>SUCCESS</result_code><prepay_id>PP2</prepay_id></xml>");
        // This overload first places an order at /pay/unifiedorder signed with the key K, then
        // builds the PayReq from the reply.
        js.pay("M", "b", "", "o1", "100", "https://n/", "K", "a");
        p = sent(new PayReq());
        Map<String, String> order = SignUtils.xmlToMap(server.takeRequest().getBody().readUtf8());
        // The order's sign must equal SignUtils.sign over the sent fields with K.
        assertEquals(SignUtils.sign(order, "K"), order.get("sign"));
        assertEquals("M o1 100 a APP", order.get("mch_id") + " " + order.get("out_trade_no") + " "
                + order.get("total_fee") + " " + order.get("attach") + " " + order.get("trade_type"));
        assertEquals("M PP2 N2 Sign=WXPay", p.partnerId + " " + p.prepayId + " " + p.nonceStr + " " + p.packageValue);
        // Ten digits, the length of a current Unix time in seconds.
        assertEquals(10, p.timeStamp.length());
        // The PayReq is signed anew over its six client fields with K, not given the order's sign.
        assertEquals(SignUtils.sign(map("appid", p.appId, "partnerid", p.partnerId, "prepayid", p.prepayId,
                "noncestr", p.nonceStr, "package", p.packageValue, "timestamp", p.timeStamp), "K"), p.sign);
        reply("/pay/unifiedorder", "<xml><return_code>FAIL</return_code><return_msg>签名错误</return_msg></xml>");
        js.pay("M", "b", "", "o2", "100", "https://n/", "K", "");
        // A FAIL reply shows its return_msg as a toast.
        toast("签名错误");
    }

    @Test
    public void miniProgramAndCustomerService() throws Exception {
        queries.clear();
        // At this lower version only the mini program launch reaches the provider, and the
        // customer service call is expected to send nothing.
        install(0x27000D00);
        js.wxCustomerService("https://kf/", "corp");
        js.openXCX("gh_1", "", 2);
        install(0x28000A00);
        js.wxCustomerService("https://kf/", "corp");
        js.openXCX("gh_1", "pages/a?x=1", 0);
        // Each entry is the command followed by its arguments, starting with the app id.
        assertEquals("[launchWXMiniprogram[wx0000000000000000, gh_1, , 2, ], "
                + "openCustomerServiceChat[wx0000000000000000, corp, https://kf/], "
                + "launchWXMiniprogram[wx0000000000000000, gh_1, pages/a?x=1, 0, ]]", queries.toString());
    }
}
