/*
 * Start button on the pre-test screen: plays a click and launches the game activity.
 */
package com.alrizo.tmtlite2.presentation;

import android.content.Intent;
import android.view.View;

import com.alrizo.tmtlite2.application.SoundManager;

final class StartClickListener implements View.OnClickListener {
    private PreTestActivity activity;

    StartClickListener(PreTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        SoundManager.getInstance().playSound("click");
        Intent intent = new Intent(activity.getApplicationContext(), GameActivity.class);
        // Request code 32 is the one PreTestActivity.onActivityResult checks, to resume music or
        // to close after the game.
        activity.startActivityForResult(intent, 32);
    }
}
