/*
 * Once the marketing bar page has loaded, derives the bar height from the activity's promo data
 * and reveals the bar if the web view is still hidden.
 */
package com.alrizo.tmtlite2.presentation;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BarWebViewClient extends WebViewClient {
    private MainMenuActivity activity;

    BarWebViewClient(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.bannerHeight = 100;

        try {
            // Example: a promoData[0] of "60" gives 60; a null array raises NullPointerException
            // and text such as "abc" raises NumberFormatException, and both leave 100.
            activity.bannerHeight = Integer.parseInt(activity.promoData[0]);
        } catch (NullPointerException e) {
            activity.bannerHeight = 100;
        } catch (NumberFormatException f) {
            activity.bannerHeight = 100;
        }

        Log.i("WEBVIEW", "MYLOG - WEBVIEW - webview.loadurl done. barheight: " + activity.bannerHeight);

        // Only a still-invisible web view triggers showMarketingBar, so later page loads while it
        // is visible do nothing more here.
        if (activity.webView.getVisibility() == View.INVISIBLE) {
            MainMenuActivity.showMarketingBar(activity);
        }
    }
}
