package com.scwang.smart.refresh.layout.d;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ScrollView;

import com.scwang.smart.refresh.layout.c.i_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class a_2Test {

    private static ScrollView scrollView(int contentHeight) {
        ScrollView view = new ScrollView(RuntimeEnvironment.getApplication());
        View content = new View(view.getContext());
        content.setMinimumHeight(contentHeight);
        view.addView(content, 100, contentHeight);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 500);
        return view;
    }

    @Test
    public void delegateTakesOverBothChecks() {
        a_2 decider = new a_2();
        decider.b = new i_2() {
            public boolean a(View content) {
                return false;
            }

            public boolean b(View content) {
                return false;
            }
        };
        ScrollView atTop = scrollView(100);
        assertFalse(decider.a(atTop));
        assertFalse(decider.b(atTop));
    }

    @Test
    public void boundariesComeFromTheContentsScrollState() {
        a_2 decider = new a_2();
        ScrollView view = scrollView(2000);
        assertTrue("at the top it can refresh", decider.b(view));
        assertFalse("above its end it cannot load more", decider.a(view));
        view.scrollTo(0, 700);
        assertFalse("it can scroll up, so it cannot refresh", decider.b(view));
        view.scrollTo(0, 1500);
        assertTrue("at its end it can load more", decider.a(view));

        ScrollView shortContent = scrollView(100);
        assertTrue(decider.a(shortContent));
        decider.c = false;
        assertFalse("content that does not fill the view loads more only with c", decider.a(shortContent));
    }
}
