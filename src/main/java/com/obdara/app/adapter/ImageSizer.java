/*
 * Sizes a view whether or not it already has layout params. Missing params are created new;
 * otherwise the existing object is changed in place, keeping its subclass and margins.
 */
package com.obdara.app.adapter;

import android.view.View;
import android.view.ViewGroup;

public class ImageSizer {
    /**
     * Sets the view's layout size in pixels.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
