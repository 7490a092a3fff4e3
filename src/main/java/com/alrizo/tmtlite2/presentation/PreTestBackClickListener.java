/*
 * Back button on the pre-test screen: plays the click sound and finishes the activity, returning
 * to whatever started it.
 */
package com.alrizo.tmtlite2.presentation;

import android.view.View;

import com.alrizo.tmtlite2.application.SoundManager;

final class PreTestBackClickListener implements View.OnClickListener {
    private PreTestActivity activity;

    PreTestBackClickListener(PreTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SoundManager.getInstance().playSound("click");

        activity.finish();
    }
}
