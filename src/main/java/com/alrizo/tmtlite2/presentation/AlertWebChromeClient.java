/*
 * Intercepts JavaScript alert() calls from a WebView and writes the message to the debug log
 * instead of showing a dialog.
 */
package com.alrizo.tmtlite2.presentation;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AlertWebChromeClient extends WebChromeClient {
    private MainMenuActivity activity;

    AlertWebChromeClient(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {

        Log.d("JS_ALERT", "MYLOG - JS_ALERT - " + message);

        // Confirming releases the page's blocked alert call, and returning true tells the WebView
        // that no dialog of its own is needed.
        result.confirm();

        return true;
    }
}
