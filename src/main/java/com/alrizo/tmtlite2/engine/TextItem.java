/*
 * Label item that adds alignment, text, font size and colour to the base item's attributes, and
 * maps the alignment to an Android Gravity value.
 */
package com.alrizo.tmtlite2.engine;

import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.view.Gravity;

public final class TextItem extends ScreenItem {
	
	private String fontColor;
	private float fontSize;
	private Paint.Align align;
	private String text;
	
	public final String getText() {
		return text;
	}
	
	/**
	 * Every attribute, its own and the base class's, must be read before readOverrides, because
	 * that call moves the parser past this item tag. A missing align means left, and fontsize is
	 * read as an integer that is 0 when absent.
	 */
	@Override
	public final void readAttributes(final XmlResourceParser parser) {
		String a = parser.getAttributeValue(null, "align");
		if(a != null) {
			if(a.equals("center")) {
				this.align = Paint.Align.CENTER;
			} else if(a.equals("right")) {
				this.align = Paint.Align.RIGHT;
			} else {
				this.align = Paint.Align.LEFT;
			}
		} else {
			this.align = Paint.Align.LEFT;
		}
		super.readAttributes(parser);
		this.text = parser.getAttributeValue(null, "text");
		this.fontSize = parser.getAttributeIntValue(null, "fontsize", 0);
		this.fontColor = parser.getAttributeValue(null, "fontcolor");
		super.readOverrides(parser);
	}
	
	public final float getFontSize() {
		return this.fontSize;
	}
	
	/**
	 * Falls back to opaque black when no fontcolor was given.
	 */
	public final String getFontColor() {
		return (this.fontColor != null ? this.fontColor : "#FF000000");
	}
	
	/**
	 * Left keeps top alignment, while center and right use the plain Gravity constants.
	 */
	public final int getGravity() {
		switch(align) {
			case CENTER:
				return Gravity.CENTER;
			case LEFT:
				return Gravity.TOP | Gravity.LEFT;
			case RIGHT:
				return Gravity.RIGHT;
		}
		return Gravity.TOP | Gravity.LEFT;
	}
}
