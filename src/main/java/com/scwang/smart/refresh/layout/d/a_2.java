package com.scwang.smart.refresh.layout.d;

import android.graphics.PointF;
import android.view.View;

import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;
import com.scwang.smart.refresh.layout.util.SmartUtil;

public class a_2 implements ScrollBoundaryDecider {
    // flag passed on to the check in canLoadMore(View)
    public boolean mEnableLoadMoreWhenContentNotFull = true;
    // touch point passed on to both checks
    public PointF mActionEvent;
    // optional delegate that takes over both checks
    public ScrollBoundaryDecider boundary;

    /**
     * A set delegate replaces the static check entirely.
     */
    @Override
    public boolean canLoadMore(View content) {
        // Read once so that the null check and the call use the same delegate.
        ScrollBoundaryDecider delegate = boundary;
        return delegate != null ? delegate.canLoadMore(content) : SmartUtil.canLoadMore(content, mActionEvent, mEnableLoadMoreWhenContentNotFull);
    }

    @Override
    public boolean canRefresh(View content) {
        ScrollBoundaryDecider delegate = boundary;
        // Unlike canLoadMore(View), this check does not receive mEnableLoadMoreWhenContentNotFull.
        return delegate != null ? delegate.canRefresh(content) : SmartUtil.canRefresh(content, mActionEvent);
    }
}
