/*
 * Separates items marked touch-up-inside from all other items.
 */
package com.alrizo.tmtlite2.engine;

public enum ClickType {
	TOUCHUPINSIDE,
	DEFAULT;
}
