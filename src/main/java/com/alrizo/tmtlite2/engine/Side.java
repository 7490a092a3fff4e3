/*
 * Names the four sides: bottom, top, right and left.
 */
package com.alrizo.tmtlite2.engine;

public enum Side {
	BOTTOM,
	TOP,
	RIGHT,
	LEFT;
}
