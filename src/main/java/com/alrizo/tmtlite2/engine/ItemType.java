/*
 * Kind of screen item, taken from an item tag's type attribute.
 */
package com.alrizo.tmtlite2.engine;

public enum ItemType {
	ITEM_UNKNOWN,
	ITEM_BUTTON,
	ITEM_LABEL;
}
