/*
 * Logs the marketing bar height and the web view's current height once a bar animation ends; start
 * and repeat events are ignored.
 */
package com.alrizo.tmtlite2.presentation;

import android.util.Log;
import android.view.animation.Animation;

final class BarAnimationListener implements Animation.AnimationListener {
    private MainMenuActivity activity;

    BarAnimationListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Log.i("ANIM", "MYLOG - ANIM - animation ended");
        // Reads the activity's shared bannerHeight field, which BarWebViewClient sets after the
        // page loads, next to the laid-out web view height.
        Log.i("WEBVIEW", "MYLOG - WEBVIEW - after animation. bar height: " + activity.bannerHeight + " webview height: "
                + activity.webView.getHeight());
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
