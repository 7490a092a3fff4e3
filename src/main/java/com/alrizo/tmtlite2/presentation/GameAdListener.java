package com.alrizo.tmtlite2.presentation;

import android.util.Log;

/**
 * Both callbacks only write to the log; neither changes the game activity.
 */
final class GameAdListener implements com.google.ads.d {
    private GameActivity activity;

    GameAdListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(com.google.ads.a ad) {

        Log.i("MYLOG", "MYLOG - admob - onReceiveAd callback");

        if (!ad.a()) {

            Log.i("MYLOG", "MYLOG - admob - ad load sucessfull");
        } else {
            Log.i("MYLOG", "MYLOG - admob - ad load sucessfull - must be shown");
        }
    }

    @Override
    public final void a(com.google.ads.a ad, com.google.ads.b errorCode) {

        Log.i("MYLOG", "MYLOG - admob - onFailedToReceiveAd callback " + errorCode.toString() + " " + ad.toString());
    }
}
