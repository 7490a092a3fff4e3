/*
 * Kinds of item override; ScreenItem checks its first override for the shake kind.
 */
package com.alrizo.tmtlite2.engine;

public enum OverrideType {
	OVERRIDE_NONE,
	OVERRIDE_SHOOK,
	OVERRIDE_ORIENTATION,
	OVERRIDE_NEW_BEST_SCORE;
}
