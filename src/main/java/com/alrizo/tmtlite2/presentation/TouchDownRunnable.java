/*
 * Carries a touch-down's coordinates from GameActivity to the game engine. They are kept as
 * doubles and narrowed to float when the runnable runs.
 */
package com.alrizo.tmtlite2.presentation;

import com.alrizo.tmtlite2.engine.GameEngine;

final class TouchDownRunnable implements Runnable {
    private GameActivity activity;
    private final double posX;
    private final double posY;

    TouchDownRunnable(GameActivity activity, double x, double y) {
        this.activity = activity;
        posX = x;
        posY = y;
    }

    @Override
    public final void run() {
        // Passes 0 as the last argument, where TapRunnable, posted on release, passes 1. The
        // engine's return value sets touchDisabled.
        activity.touchDisabled = GameEngine.getInstance().onTouch((float) posX, (float) posY, 0);
    }
}
