/*
 * Runs on the UI thread to set a laid-out TextView's text size to half of its pixel height.
 */
package com.alrizo.tmtlite2.presentation;

import android.util.TypedValue;
import android.widget.TextView;

final class TextSizeRunnable implements Runnable {
    private TextSizeWaiter owner;
    private final TextView view;

    TextSizeRunnable(TextSizeWaiter owner, TextView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {

        int textHeight = view.getHeight();

        int divisor = 2;
        // Example: a 90 px tall view gets 45.0 px text; pixel units keep the size from being
        // scaled again by screen density.
        float textSize = ((1.0f * textHeight) / (divisor));

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        view.invalidate();
    }
}
