/*
 * Moves each page against the pager's scroll during a swipe, with no work before or after the
 * transform.
 */
package com.obdara.app.banner.transformer;

import android.view.View;

public class ParallaxPageTransformer extends PageTransformer {
    @Override
    public void onPreTransform(View page, float position) {

    }

    @Override
    public void transformPage(View page, float position) {
        // Offsetting by minus width times position cancels the scroll: at position 0.5 on a 400 px
        // page, the page shifts by -200 px.
        com.nineoldandroids.view.ViewHelper.setTranslationX(page, -page.getWidth() * position);
    }

    @Override
    public void onPostTransform(View page, float position) {

    }
}
