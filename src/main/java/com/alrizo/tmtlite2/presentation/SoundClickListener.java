/*
 * Plays the click sound when the sound checkbox is tapped; storing the new state is left to
 * SoundCheckedListener.
 */
package com.alrizo.tmtlite2.presentation;

import android.view.View;

import com.alrizo.tmtlite2.application.SoundManager;

final class SoundClickListener implements View.OnClickListener {
    private OptionsActivity activity;

    SoundClickListener(OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {

        SoundManager.getInstance().playSound("click");
    }
}
