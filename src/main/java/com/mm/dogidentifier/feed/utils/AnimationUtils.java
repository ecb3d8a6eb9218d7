package com.mm.dogidentifier.feed.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Short show and hide animations for the feed's views.
 */
public class AnimationUtils {

    /**
     * Used by both show and hide: 300 ms each.
     */
    private static final long DURATION = 300;

    private AnimationUtils() {
    }

    /** Makes the view visible, growing it from nothing to its size. */
    public static void showViewByScaleAndVisibility(View view) {
        view.setVisibility(View.VISIBLE);
        // Scales both axes from 0 to 1 around the view's centre, with pivots at half its own width
        // and height.
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    /** A fade-out set on the view; the caller starts it and hides the view when it ends. */
    public static Animation hideViewByAlpha(View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        // Keeps the view transparent after the fade, until the caller hides it.
        animation.setFillAfter(true);
        view.setAnimation(animation);
        return animation;
    }
}
