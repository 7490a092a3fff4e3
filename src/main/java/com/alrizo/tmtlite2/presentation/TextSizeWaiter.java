/*
 * Background thread that waits for a TextView to be laid out, then hands the resize to
 * TextSizeRunnable on the handler's thread.
 */
package com.alrizo.tmtlite2.presentation;

import android.os.Handler;
import android.widget.TextView;

final class TextSizeWaiter extends Thread {
    private PreTestActivity activity;
    private final TextView view;
    private final Handler handler;

    TextSizeWaiter(PreTestActivity activity, TextView view, Handler handler) {
        this.activity = activity;
        this.view = view;
        this.handler = handler;
    }

    @Override
    public final void run() {

        // Wait until the view has been laid out before sizing its text
        while ((view.getLayoutParams() == null) || (view.getHeight() <= 0)) {

            try {
                // Polls every 100 ms; an interrupt is ignored and the loop keeps waiting.
                sleep(100);
            } catch (InterruptedException e) {

            }
        }
        // The resize is posted rather than run here, because views must be changed on the thread
        // that owns them.
        handler.post(new TextSizeRunnable(this, view));
    }
}
