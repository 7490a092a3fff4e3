package com.alrizo.tmtlite2.presentation;

import com.alrizo.tmtlite2.engine.GameEngine;

final class TapRunnable implements Runnable {
    private GameActivity activity;
    private final double posX;
    private final double posY;

    TapRunnable(GameActivity activity, double x, double y) {
        this.activity = activity;
        posX = x;
        posY = y;
    }

    @Override
    public final void run() {
        // Passes 1 as the last argument, where TouchDownRunnable, posted on press, passes 0. The
        // engine's return value sets touchDisabled.
        activity.touchDisabled = GameEngine.getInstance().onTouch((float) posX, (float) posY, 1);
    }
}
