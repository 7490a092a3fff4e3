/*
 * Saves the music preference (key 1) when the Options music checkbox changes and starts or stops
 * background music to match.
 */
package com.alrizo.tmtlite2.presentation;

import android.widget.CompoundButton;

import com.alrizo.tmtlite2.application.SettingsManager;
import com.alrizo.tmtlite2.application.SoundManager;

final class MusicCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private OptionsActivity activity;

    MusicCheckedListener(OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // 1 = music preference
        SettingsManager.getInstance().setBoolPref(1, isChecked);
        // Unchecking stops music immediately and checking starts it, so the stored preference and
        // the playback stay in step.
        if (!isChecked) {
            SoundManager.getInstance().stopMusic();
        } else {
            SoundManager.getInstance().playMusic();
        }
    }
}
