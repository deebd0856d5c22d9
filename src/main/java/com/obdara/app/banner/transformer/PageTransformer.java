/*
 * Abstract base that adds pre- and post-transform hooks; transformPage is still left to
 * subclasses.
 */
package com.obdara.app.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the banner's page transformers.
 */
public abstract class PageTransformer implements ViewPager.PageTransformer {
    public abstract void onPreTransform(View page, float position);

    public abstract void onPostTransform(View page, float position);
}
