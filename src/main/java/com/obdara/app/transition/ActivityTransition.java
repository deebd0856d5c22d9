/*
 * Maps a numeric transition index to an enter and exit animation pair, either applied at once
 * through overridePendingTransition or returned as a style resource. Indexes 1 to 5 select the
 * left, right, top, bottom and fade pairs, and any other index changes nothing.
 */
package com.obdara.app.transition;

import android.app.Activity;

import com.ulang.jjk.R;

public class ActivityTransition {

    public void fade(Activity context) {
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    /**
     * Takes effect only when called right after startActivity or finish. For example, index 3
     * calls pullFromTop, which uses pull_in_top for the entering screen and push_out_bottom for
     * the leaving one.
     */
    public void applyTransition(int index,Activity activity){
        switch (index) {
            case 1:
                pullFromLeft(activity);
                break;
            case 2:
                pullFromRight(activity);
                break;
            case 3:
                pullFromTop(activity);
                break;
            case 4:
                pushFromBottom(activity);
                break;
            case 5:
                fade(activity);
                break;
            default:
                break;
        }

    }




    public void pushFromBottom(Activity context) {
        context.overridePendingTransition(R.anim.push_in_bottom, R.anim.push_out_top);
    }

    public void pullFromLeft(Activity context) {
        context.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    public void pullFromRight(Activity context) {
        context.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    public void pullFromTop(Activity context) {
        context.overridePendingTransition(R.anim.pull_in_top, R.anim.push_out_bottom);
    }



    /**
     * Uses the same 1 to 5 numbering as applyTransition and returns 0, meaning no style, for any
     * other index.
     */
    public int getTransitionStyle(int index) {
        return index == 1 ? R.style.pullLeftPushRightAnimation
                : index == 2 ? R.style.pullRightPushLeftAnimation
                : index == 3 ? R.style.pullTopPushBottomAnimation
                : index == 4 ? R.style.pullBottomPushTopAnimation
                : index == 5 ? R.style.fadeAnimation : 0;
    }


}
