/*
 * Declares the content-side contract used with a refresh kernel. It receives a
 * ScrollBoundaryDecider and, through g, the kernel with its header and footer views. It takes
 * motion events, and hands out its views and an animator update listener built from an offset.
 */
package com.scwang.smart.refresh.layout.a;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

public interface b_2 {
    void a(ScrollBoundaryDecider boundaryDecider);

    ValueAnimator.AnimatorUpdateListener b(int offset);

    View getView();

    void h(int x, int y, int dt);

    /**
     * Receives the refresh kernel together with the header and footer views.
     */
    void g(RefreshKernel kernel, View headerView, View footerView);

    void d(MotionEvent event);

    void j(boolean flag);

    View i();

    boolean c();

    boolean e();
}
