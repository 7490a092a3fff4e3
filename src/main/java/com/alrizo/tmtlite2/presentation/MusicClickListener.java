/*
 * Plays the click sound when the music checkbox is tapped; the preference change itself is handled
 * by MusicCheckedListener.
 */
package com.alrizo.tmtlite2.presentation;

import android.view.View;

import com.alrizo.tmtlite2.application.SoundManager;

final class MusicClickListener implements View.OnClickListener {

    private OptionsActivity activity;

    MusicClickListener(OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        SoundManager.getInstance().playSound("click");
    }
}
