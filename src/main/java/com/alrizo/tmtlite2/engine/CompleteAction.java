/*
 * What a screen does when its timed duration ends: nothing, fail or continue.
 */
package com.alrizo.tmtlite2.engine;

public enum CompleteAction {
	COMPLETE_NONE,
	COMPLETE_FAIL,
	COMPLETE_CONTINUE;
}
