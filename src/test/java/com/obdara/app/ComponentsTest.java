/*
 * Robolectric tests exercise the app's pieces one at a time: menu and item adapters, a pager
 * transformer, the activity transition table, the Retrofit ApiService against a MockWebServer, and
 * ScanMethod's QR decoding. Native graphics mode makes bitmaps hold real pixels, which the QR
 * images drawn by png() depend on. Scan results arrive through EventBus. qrScan registers the test
 * instance, on() queues each post, and expect() takes them off one by one.
 */
package com.obdara.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.*;
import androidx.viewpager.widget.*;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.ml.scan.HmsScan;
import com.obdara.app.adapter.*;
import com.obdara.app.api.ApiService;
import com.obdara.app.banner.transformer.ParallaxPageTransformer;
import com.obdara.app.component.hms.ScanMethod;
import com.obdara.app.modes.*;
import com.obdara.app.transition.ActivityTransition;
import com.obdara.app.uiconfig.LayoutItem;
import com.ulang.jjk.R;
import java.io.*;
import java.lang.reflect.Type;
import java.util.*;
import java.util.concurrent.*;
import okhttp3.mockwebserver.*;
import okio.Buffer;
import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentsTest {
    /**
     * A blocking queue lets expect() wait up to ten seconds for a post instead of reading it at
     * once.
     */
    private final BlockingQueue<EventBusMessage> posts = new LinkedBlockingQueue<>();

    @Subscribe
    public void on(EventBusMessage m) { posts.add(m); }

    private static <T> T gson(String json, Type t) { return new Gson().fromJson(json, t); }

    private static void layout(View v) {
        // Views built in code get a fixed 1000 by 1000 size, so children are created and positions
        // follow from a known width.
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        v.measure(spec, spec);
        v.layout(0, 0, 1000, 1000);
    }

    /**
     * A plain Activity is enough of a host for views and transitions that don't need MainActivity.
     */
    private static Activity act() { return Robolectric.buildActivity(Activity.class).setup().get(); }

    @Test
    public void topMenu() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = a.findViewById(R.id.top_menu);
        layout(menu);
        // The activity's default menu has three rows. The second one is then checked for its
        // label, 16sp size, colours and the URL its click loads.
        assertEquals(3, menu.getChildCount());
        View row = menu.getChildAt(1);
        TextView text = row.findViewById(R.id.text);
        assertEquals("分类", text.getText().toString());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, a.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
        assertEquals(Color.parseColor("#333333"), text.getCurrentTextColor());
        assertEquals(Color.parseColor("#DDDDDD"), ((ColorDrawable) row.findViewById(R.id.ivDivider).getBackground()).getColor());
        row.performClick();
        assertEquals("https://example.com/category", shadowOf((android.webkit.WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Gson reads this lenient JSON with unquoted keys and single quotes. The item has an empty
        // textSize string, so the row is expected to keep the text size set in the top_menu_item
        // layout, which is inflated separately for comparison.
        List<LayoutItem> items = gson("[{text:'a',textSize:''}]", new TypeToken<List<LayoutItem>>() {}.getType());
        menu.setAdapter(new MenuAdapter(a, items, "", ""));
        layout(menu);
        float size = ((TextView) LayoutInflater.from(a).inflate(R.layout.top_menu_item, menu, false).findViewById(R.id.text)).getTextSize();
        assertEquals(size, ((TextView) menu.getChildAt(0).findViewById(R.id.text)).getTextSize(), 0.01);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void nativeItemRows() {
        // The xhdpi qualifier gives a density of 2, so every size given in the JSON doubles in
        // pixels.
        Activity a = act();
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        NativeItemAdapter adapter = new NativeItemAdapter(a);
        rv.setAdapter(adapter);
        String img = "'file:///none.png'";
        String full = "{left_imgleft:" + img + ",left_imgleftwidth:10,left_imgleftheight:11,left_imgright:" + img
                + ",left_imgrightwidth:12,left_imgrightheight:13,left_text:'L',left_textcolor:'#ff0000',left_textsize:20,"
                + "right_imgleft:" + img + ",right_imgleftwidth:14,right_imgleftheight:15,right_imgright:" + img
                + ",right_imgrightwidth:16,right_imgrightheight:17,right_text:'R',right_textcolor:'#00ff00',right_textsize:22}";
        int[] ids = {R.id.imageleft1, R.id.imageright1, R.id.imageleft2, R.id.imageright2};
        // The rows go full, text only, empty, then full again. The reused row must bring back
        // images and text after they were hidden.
        for (String json : new String[] {full, "{left_text:'T',left_textcolor:'#0000ff',left_textsize:9}", "{}", full}) {
            NativeItemInfo item = gson(json, NativeItemInfo.class);
            adapter.refresh(Collections.singletonList(item));
            layout(rv);
            View row = rv.getChildAt(0);
            // Only the full JSON carries images, so left_imgleft stands for all four.
            boolean images = item.getLeft_imgleft() != null;
            for (int i = 0; i < 4; i++) {
                ImageView v = row.findViewById(ids[i]);
                assertEquals(images ? View.VISIBLE : View.GONE, v.getVisibility());
                if (images) {
                    // The four images use widths 10, 12, 14 and 16 and heights 11, 13, 15 and 17,
                    // hence 2 * (10 + 2i) and 2 * (11 + 2i) pixels at this density.
                    assertEquals(2 * (10 + 2 * i), v.getLayoutParams().width);
                    assertEquals(2 * (11 + 2 * i), v.getLayoutParams().height);
                }
            }
            TextView t = row.findViewById(R.id.text1);
            // a side without text is hidden, not left with a recycled row's text
            assertEquals(item.getRight_text() == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.text2).getVisibility());
            assertEquals(item.getLeft_text() == null ? View.GONE : View.VISIBLE, t.getVisibility());
            if (item.getLeft_text() == null) continue;
            assertEquals(item.getLeft_text(), t.getText().toString());
            assertEquals(Color.parseColor(item.getLeft_textcolor()), t.getCurrentTextColor());
            // left_textsize doubles in pixels here, so 20 expects 40.
            assertEquals(item.getLeft_textsize() * 2, t.getTextSize(), 0.01);
        }
        // The last item bound in the loop is the full one, so the right text reads R in green at
        // 22 * 2 = 44 pixels.
        TextView r = rv.getChildAt(0).findViewById(R.id.text2);
        assertEquals("R", r.getText().toString());
        assertEquals(Color.GREEN, r.getCurrentTextColor());
        assertEquals(44, r.getTextSize(), 0.01);
    }

    @Test
    public void parallaxTransformer() {
        Activity a = act();
        ViewPager vp = new ViewPager(a);
        vp.setPageTransformer(false, new ParallaxPageTransformer());
        vp.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
            public Object instantiateItem(ViewGroup c, int p) { View v = new View(a); c.addView(v); return v; }
        });
        a.setContentView(vp);
        layout(vp);
        vp.beginFakeDrag();
        // Dragging left by 250 of 1000 pixels leaves the second page at position (1000 - 250) /
        // 1000 = 0.75.
        vp.fakeDragBy(-250);
        assertEquals(-750, vp.getChildAt(1).getTranslationX(), 0.5); // width 1000 * position 0.75
    }

    @Test
    public void activityTransitions() {
        Activity a = act();
        ActivityTransition t = new ActivityTransition();
        int[][] anims = {{R.anim.pull_in_left, R.anim.push_out_right}, {R.anim.pull_in_right, R.anim.push_out_left},
                {R.anim.pull_in_top, R.anim.push_out_bottom}, {R.anim.push_in_bottom, R.anim.push_out_top}, {R.anim.fade_in, R.anim.fade_out}};
        int[] styles = {0, R.style.pullLeftPushRightAnimation, R.style.pullRightPushLeftAnimation,
                R.style.pullTopPushBottomAnimation, R.style.pullBottomPushTopAnimation, R.style.fadeAnimation, 0};
        // Types 1 to 5 each pick their own animation pair and style. 0 and 6 fall back to the fade
        // animations but report style 0.
        for (int i : new int[] {1, 2, 3, 4, 5, 0, 6}) {
            t.applyTransition(i, a);
            int[] want = anims[i < 1 || i > 5 ? 4 : i - 1];
            assertEquals(want[0], shadowOf(a).getPendingTransitionEnterAnimationResourceId());
            assertEquals(want[1], shadowOf(a).getPendingTransitionExitAnimationResourceId());
            assertEquals(styles[i], t.getTransitionStyle(i));
        }
    }

    @Test
    public void serverApi() throws Exception {
        MockWebServer server = new MockWebServer();
        // The canned bodies are answered in request order: empty JSON for the three converter
        // calls and raw HTML for fetchHtml.
        for (String body : new String[] {"{}", "{}", "{}", "<p>hi</p>"}) server.enqueue(new MockResponse().setBody(body));
        ApiService api = new Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService.class);
        assertNotNull(api.getAdvert(server.url("/ad").toString()).execute().body());
        RecordedRequest r = server.takeRequest();
        assertEquals("GET", r.getMethod());
        assertEquals("App android", r.getHeader("User-Agent"));
        api.postUpdateCheck(server.url("/up").toString(), "1", "2", "3", "4", "5", "6", "7", "8").execute();
        r = server.takeRequest();
        // postUpdateCheck is expected to send its eight strings form-encoded, in argument order.
        assertEquals("appid=1&version=2&mainurl=3&jsno=4&cssno=5&brand=6&model=7&osver=8", r.getBody().readUtf8());
        api.postMemberNoCache(server.url("/m").toString(), Collections.singletonMap("k", "v"), "s=1").execute();
        r = server.takeRequest();
        // The map becomes the query string, and the string argument becomes the Cookie header.
        assertEquals("POST /m?k=v", r.getMethod() + " " + r.getPath());
        assertEquals("s=1", r.getHeader("Cookie"));
        assertEquals("max-age=0", r.getHeader("Cache-Control"));
        assertEquals("<p>hi</p>", api.fetchHtml(server.url("/h").toString()).execute().body().string());
        server.shutdown();
    }

    /**
     * Draws the QR code for text into a white 200 by 200 bitmap pixel by pixel and returns PNG
     * bytes. Null gives a blank image with no code to find.
     */
    private static byte[] png(String text) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) if (m.get(x, y)) b.setPixel(x, y, Color.BLACK);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Fails on null if nothing is posted within ten seconds. Otherwise it checks that the post is
     * a qrcodeResult for callback cb that carries the decoded text.
     */
    private void expect(String text) throws Exception {
        EventBusMessage m = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull(m);
        assertEquals("qrcodeResult", m.flag1);
        assertEquals("cb", m.getMapData().get("callback"));
        assertEquals(text, m.getMapData().get("result"));
    }

    // Robolectric's own MediaStore shadow returns a blank bitmap; this one does what Android's getBitmap does
    @Implements(MediaStore.Images.Media.class)
    public static class RealMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws Exception {
            return BitmapFactory.decodeStream(cr.openInputStream(uri));
        }
    }

    @Test
    @Config(shadows = RealMedia.class)
    public void qrScan() throws Exception {
        Activity a = act();
        EventBus.getDefault().register(this);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png("web"))));
        // The 404 body still holds a readable code, so the scan must reject it by status, not by
        // content.
        server.enqueue(new MockResponse().setResponseCode(404).setBody(new Buffer().write(png("404"))));
        // A data URL is decoded in place, without any request to the server.
        ScanMethod.ImageCodeScan(a, "data:image/png;base64," + Base64.getEncoder().encodeToString(png("data")), "cb");
        expect("data");
        ScanMethod.ImageCodeScan(a, server.url("/q.png").toString(), "cb");
        expect("web");
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The content resolver hands these bytes back for the URI, and RealMedia turns them into
        // the bitmap that gets scanned.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png("gallery")));
        ScanMethod.ImageCodeScan(a, uri, "cb");
        expect("gallery");
        ScanMethod.scanResult(new Intent().putExtra("SCAN_RESULT", new HmsScan("camera", 1)), "cb");
        expect("camera");
        // Three inputs that must post nothing: a data URL missing the comma after base64, the 404
        // response, and a valid image with no code in it.
        ScanMethod.ImageCodeScan(a, "data:image/png;base64" + Base64.getEncoder().encodeToString(png("x")), "cb");
        ScanMethod.ImageCodeScan(a, server.url("/q.png").toString(), "cb");
        ScanMethod.ImageCodeScan(a, "data:image/png;base64," + Base64.getEncoder().encodeToString(png(null)), "cb");
        assertNull(posts.poll(2, TimeUnit.SECONDS));
        // Only the two server URLs were fetched.
        assertEquals(2, server.getRequestCount());
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }
}
