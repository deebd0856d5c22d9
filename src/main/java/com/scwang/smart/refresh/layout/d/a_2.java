package com.scwang.smart.refresh.layout.d;

import android.graphics.PointF;
import android.view.View;

import com.scwang.smart.refresh.layout.c.i_2;

public class a_2 implements i_2 {
    // flag passed on to the check in a(View)
    public boolean c = true;
    // touch point passed on to both checks
    public PointF a;
    // optional delegate that takes over both checks
    public i_2 b;

    /**
     * A set delegate replaces the static check entirely.
     */
    @Override
    public boolean a(View content) {
        // Read once so that the null check and the call use the same delegate.
        i_2 delegate = b;
        return delegate != null ? delegate.a(content) : com.scwang.smart.refresh.layout.util.SmartUtil.canLoadMore(content, a, c);
    }

    @Override
    public boolean b(View content) {
        i_2 delegate = b;
        // Unlike a(View), this check does not receive the flag c.
        return delegate != null ? delegate.b(content) : com.scwang.smart.refresh.layout.util.SmartUtil.canRefresh(content, a);
    }
}
