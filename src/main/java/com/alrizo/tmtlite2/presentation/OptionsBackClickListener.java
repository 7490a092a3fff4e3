/*
 * Back button on the Options screen: plays the click sound, then finishes the activity to return
 * to the previous screen.
 */
package com.alrizo.tmtlite2.presentation;

import android.view.View;

import com.alrizo.tmtlite2.application.SoundManager;

final class OptionsBackClickListener implements View.OnClickListener {
    private OptionsActivity activity;

    OptionsBackClickListener(OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        SoundManager.getInstance().playSound("click");
        activity.finish();
    }
}
