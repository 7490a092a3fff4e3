package com.alrizo.tmtlite2.engine;

/**
 * The action of a tap; the value {@code continue} of the {@code onclick} attribute gives
 * {@link #ACTION_CONTINUE}.
 */
public enum ClickAction {
    ACTION_NONE,

    ACTION_CONTINUE,

    /**
     * Button parsing never produces this value or the ones below.
     */
    ACTION_FAIL,

    ACTION_STARTOVER,

    ACTION_CHECKPOINT,

    ACTION_MAINMENU,

    ACTION_PRETEST
}
