/*
 * Opens the Options screen from the main menu after playing a click sound.
 */
package com.alrizo.tmtlite2.presentation;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.alrizo.tmtlite2.application.SoundManager;

final class OptionsButtonListener implements View.OnClickListener {
    private MainMenuActivity activity;

    OptionsButtonListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        /*
         * Opens the options screen.
         */
        try {
            // A sound failure is caught and logged, so the Options screen still opens.
            SoundManager.getInstance().playSound("click");
        } catch (Exception e) {
            e.printStackTrace();

            Log.d("Sound", "Sound manager error");
        }

        // An explicit intent naming OptionsActivity; it is started from the main menu activity so
        // the Options screen stacks above it.
        Intent optionsIntent = new Intent(activity.getApplicationContext(), OptionsActivity.class);

        activity.startActivity(optionsIntent);
    }
}
