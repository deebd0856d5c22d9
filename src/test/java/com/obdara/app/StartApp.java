/*
 * Builds MainActivity and makes it visible, prints each menu label and the URL loaded into the
 * WebView, then draws the whole window into a bitmap and saves it as a PNG.
 */
package com.obdara.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ulang.jjk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: `mvn -B test -Dtest=StartApp` (the plain test run skips it).
 * Prints what the screen holds and writes the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // visible() attaches the window so the decor view gets a real size. Without it the size
        // would be 0, and createBitmap throws on a zero width or height.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView menu = activity.findViewById(R.id.top_menu);
        // Only rows that have been laid out are children, so only those labels are printed.
        for (int i = 0; i < menu.getChildCount(); i++) {
            System.out.println("menu item: " + ((TextView) menu.getChildAt(i).findViewById(R.id.text)).getText());
        }
        WebView webView = activity.findViewById(R.id.web_view);
        System.out.println("web app: " + shadowOf(webView).getLastLoadedUrl());

        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // FileOutputStream does not create the target directory, so that directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: target/screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }
}
