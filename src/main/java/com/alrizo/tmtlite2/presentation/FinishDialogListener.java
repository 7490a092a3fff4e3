/*
 * Closes the game activity when the dialog button it is attached to is pressed, whichever button
 * that is.
 */
package com.alrizo.tmtlite2.presentation;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
    private GameActivity activity;

    FinishDialogListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Terminate activity
        activity.finish();
    }
}
