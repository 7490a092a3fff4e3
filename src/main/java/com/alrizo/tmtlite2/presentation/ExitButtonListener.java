/*
 * Handles the Exit button: records an analytics event, then asks the main menu to show its quit
 * confirmation dialog.
 */
package com.alrizo.tmtlite2.presentation;

import android.util.Log;
import android.view.View;

import com.analytics.agent.AnalyticsAgent;

final class ExitButtonListener implements View.OnClickListener {
    private MainMenuActivity activity;

    ExitButtonListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // Any failure in event logging is caught and logged, so the quit dialog still appears.
        try {
            /*
             * Flurry Event Logging - Track when the user presses the Exit button
             */
            AnalyticsAgent.logEvent("exit_button_clicked");
        } catch (Exception e) {

            e.printStackTrace();
            Log.d("Flurry", "flurry error");
        }

        activity.showQuitDialog();
    }
}
