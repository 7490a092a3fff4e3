/*
 * Receives ad loading callbacks for the game screen and only logs them; no ad or activity state is
 * changed here.
 */
package com.alrizo.tmtlite2.presentation;

import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

final class GameAdListener implements AdListener {
    private GameActivity activity;

    GameAdListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveAd(Ad ad) {

        Log.i("MYLOG", "MYLOG - admob - onReceiveAd callback");

        // Logs a different message depending on whether the received ad reports itself ready.
        if (!ad.isReady()) {

            Log.i("MYLOG", "MYLOG - admob - ad load sucessfull");
        } else {
            Log.i("MYLOG", "MYLOG - admob - ad load sucessfull - must be shown");
        }
    }

    @Override
    public final void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {

        // The error code and the ad are written into one log line for diagnosis.
        Log.i("MYLOG", "MYLOG - admob - onFailedToReceiveAd callback " + errorCode.toString() + " " + ad.toString());
    }
}
