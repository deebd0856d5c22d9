package com.scwang.smart.refresh.layout.a;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smart.refresh.layout.c.i_2;

public interface b_2 {
    void a(i_2 boundaryDecider);

    ValueAnimator.AnimatorUpdateListener b(int offset);

    View getView();

    void h(int x, int y, int dt);

    /**
     * Receives the layout together with the header and footer views.
     */
    void g(e_2 layout, View headerView, View footerView);

    void d(MotionEvent event);

    void j(boolean flag);

    View i();

    boolean c();

    boolean e();
}
