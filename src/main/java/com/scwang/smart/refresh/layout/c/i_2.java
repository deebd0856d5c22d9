package com.scwang.smart.refresh.layout.c;

import android.view.View;

/**
 * Decides whether the content view is at a boundary: a(View) for loading more, b(View) for
 * refreshing.
 */
public interface i_2 {
    boolean a(View content);

    boolean b(View content);
}
