/*
 * Robolectric tests that check what the decider's canRefresh and canLoadMore return for real
 * ScrollView and RecyclerView contents, each laid out at 100 by 500 pixels. The helpers build and
 * lay out the views, and the tests then change the scroll position, the boundary delegate and the
 * fields mEnableLoadMoreWhenContentNotFull and mActionEvent.
 */
package com.scwang.smart.refresh.layout.d;

import static org.junit.Assert.*;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class a_2Test {

    /**
     * The child is contentHeight tall inside a 500-pixel viewport, so 2000 leaves 1500 pixels to
     * scroll, while 100 fits with no scrolling at all.
     */
    private static ScrollView scrollView(int contentHeight) {
        ScrollView view = new ScrollView(RuntimeEnvironment.getApplication());
        View content = new View(view.getContext());
        content.setMinimumHeight(contentHeight);
        view.addView(content, 100, contentHeight);
        layOut(view);
        return view;
    }

    /**
     * Fifty items of 100 pixels make 5000 pixels of content, so only about five rows fit in the
     * 500-pixel view.
     */
    private static RecyclerView recyclerView() {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {};
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 50;
            }
        });
        layOut(view);
        return view;
    }

    /**
     * Measuring before layout gives the view its real 100 by 500 size; an unlaid view has zero
     * size, and its scroll checks would not reflect the content.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 500);
    }

    @Test
    public void delegateTakesOverBothChecks() {
        a_2 decider = new a_2();
        // Both answers are false, although a short ScrollView at its top would otherwise allow
        // both, so the asserts show that the delegate's answers win.
        decider.boundary = new ScrollBoundaryDecider() {
            public boolean canLoadMore(View content) {
                return false;
            }

            public boolean canRefresh(View content) {
                return false;
            }
        };
        ScrollView atTop = scrollView(100);
        assertFalse(decider.canLoadMore(atTop));
        assertFalse(decider.canRefresh(atTop));
    }

    @Test
    public void boundariesComeFromTheContentsScrollState() {
        a_2 decider = new a_2();
        // The largest scroll here is 2000 minus 500, or 1500, so 700 lies mid-way and 1500 is the
        // very end.
        ScrollView view = scrollView(2000);
        assertTrue("at the top it can refresh", decider.canRefresh(view));
        assertFalse("above its end it cannot load more", decider.canLoadMore(view));
        view.scrollTo(0, 700);
        assertFalse("it can scroll up, so it cannot refresh", decider.canRefresh(view));
        view.scrollTo(0, 1500);
        assertTrue("at its end it can load more", decider.canLoadMore(view));

        // Content 100 pixels tall leaves 400 pixels of the view empty.
        ScrollView shortContent = scrollView(100);
        assertTrue(decider.canLoadMore(shortContent));
        decider.mEnableLoadMoreWhenContentNotFull = false;
        assertFalse("content that does not fill the view loads more only with mEnableLoadMoreWhenContentNotFull", decider.canLoadMore(shortContent));

        decider.mEnableLoadMoreWhenContentNotFull = true;
        // The point (50, 250) lies inside the list's 100 by 500 bounds.
        decider.mActionEvent = new PointF(50, 250);
        RecyclerView list = recyclerView();
        assertTrue("a list at its top can refresh", decider.canRefresh(list));
        assertFalse("a list above its end cannot load more", decider.canLoadMore(list));
        // scrollToPosition only asks for the scroll, and the layout pass that follows applies it
        // before the check.
        list.scrollToPosition(49);
        layOut(list);
        assertTrue("a list at its end can load more", decider.canLoadMore(list));
    }
}
