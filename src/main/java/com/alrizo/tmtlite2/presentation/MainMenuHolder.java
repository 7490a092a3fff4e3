/*
 * Keeps the main menu activity passed to its constructor; it defines no behaviour.
 */
package com.alrizo.tmtlite2.presentation;

final class MainMenuHolder {

    private MainMenuActivity activity;

    MainMenuHolder(MainMenuActivity activity) {
        this.activity = activity;
    }
}
