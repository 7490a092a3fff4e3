/*
 * Stores the sound effects preference (key 2) when the Options sound checkbox changes; unlike the
 * music listener, it starts or stops nothing.
 */
package com.alrizo.tmtlite2.presentation;

import android.widget.CompoundButton;

import com.alrizo.tmtlite2.application.SettingsManager;

final class SoundCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private OptionsActivity activity;

    SoundCheckedListener(OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // 2 = sound preference
        SettingsManager.getInstance().setBoolPref(2, isChecked);
    }
}
