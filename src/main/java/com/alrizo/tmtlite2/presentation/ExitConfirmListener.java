/*
 * Ends the app when the quit dialog's button is pressed.
 */
package com.alrizo.tmtlite2.presentation;

import android.content.DialogInterface;
import android.os.Process;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    private MainMenuActivity activity;

    ExitConfirmListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        // Kills the current process at once, so no pause, stop or destroy callbacks run
        // afterwards.
        Process.killProcess(Process.myPid());
    }
}
