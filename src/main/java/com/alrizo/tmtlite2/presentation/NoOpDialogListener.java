/*
 * Dialog button handler that does nothing, so pressing the button has no effect beyond the
 * dialog's own handling.
 */
package com.alrizo.tmtlite2.presentation;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    private GameActivity activity;

    NoOpDialogListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Place holder
    }
}
