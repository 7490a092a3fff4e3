/*
 * Holds one on-screen item's geometry, action, sound and click type as read from an item tag, and
 * answers hit tests against it. readAttributes reads the tag's attributes. readOverrides, which
 * subclasses call afterwards, moves the parser through nested override tags to the item's closing
 * tag. Once useOverride is set, getAction reports the first override's action instead of the
 * item's own.
 */
package com.alrizo.tmtlite2.engine;

import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ScreenItem {
	private ItemType type;
	private int width;
	private int height;
	private int x;
	private int y;
	/**
	 * Extra margin added on every side of the box in containsPoint.
	 */
	private float padding;
	private String sound;
	private ClickAction action;
	private boolean hidden;
	/**
	 * Only meaningful for items that have at least one override, because getAction then reads
	 * overrides.get(0).
	 */
	private boolean useOverride;
	private ClickType clickType;
	/**
	 * Created on the first override tag, so null means no overrides and a non-null list is never
	 * empty.
	 */
	private ArrayList overrides;
	
	/**
	 * Reads attributes only and does not move the parser. Missing numeric attributes default to 0,
	 * and hidden is reset to false on every read.
	 */
	public void readAttributes(final XmlResourceParser parser) {
		this.hidden = false;
		this.height = parser.getAttributeIntValue(null, "height", 0);
		// A missing or unrecognised onclick value falls back to no action.
		String a = parser.getAttributeValue(null, "onclick");
		if(a != null) {
			if(a.equals("fail")) {
				this.action = ClickAction.ACTION_FAIL;
			} else if(a.equals("continue")) {
				this.action = ClickAction.ACTION_CONTINUE;
			} else if(a.equals("startover")) {
				this.action = ClickAction.ACTION_STARTOVER;
			} else if(a.equals("checkpoint")) {
				this.action = ClickAction.ACTION_CHECKPOINT;
			} else if(a.equals("mainmenu")) {
				this.action = ClickAction.ACTION_MAINMENU;
			} else if(a.equals("pretest")) {
				this.action = ClickAction.ACTION_PRETEST;
			} else {
				this.action = ClickAction.ACTION_NONE;
			}
		} else {
			this.action = ClickAction.ACTION_NONE;
		}
		this.x = parser.getAttributeIntValue(null, "x", 0);
		this.y = parser.getAttributeIntValue(null, "y", 0);
		// A value of -1 marks a missing padding attribute. Fail items, and items with any explicit
		// value, use max(p, 0): a fail item without padding gets 0, and padding="8" gets 8.
		// Otherwise the default of 15 is scaled, giving 30 at a screen scale of 2.
		int p = parser.getAttributeIntValue(null, "padding", -1);
		GameEngine g = GameEngine.getInstance();
		if(this.getAction() == ClickAction.ACTION_FAIL || p >= 0) {
			this.padding = (p > 0 ? p : 0);
		} else {
			// default padding scaled to the screen
			this.padding = 15.0F * g.getScreenScale();
		}
		this.sound = parser.getAttributeValue(null, "sound");
		a = parser.getAttributeValue(null, "type");
		if(a != null) {
			if(a.equals("button")) {
				this.type = ItemType.ITEM_BUTTON;
			} else if(a.equals("label")) {
				this.type = ItemType.ITEM_LABEL;
			} else {
				this.type = ItemType.ITEM_UNKNOWN;
			}
		} else {
			this.type = ItemType.ITEM_UNKNOWN;
		}
		this.width = parser.getAttributeIntValue(null, "width", 0);
		String ct = parser.getAttributeValue(null, "clicktype");
		// Only the exact value touchupinside selects TOUCHUPINSIDE.
		if(ct != null && ct.equals("touchupinside")) {
			this.clickType = ClickType.TOUCHUPINSIDE;
		} else {
			this.clickType = ClickType.DEFAULT;
		}
	}
	
	public final void setUseOverride(final boolean b) {
		this.useOverride = b;
	}
	
	/**
	 * Inclusive test against the box grown by padding on every side. With x=100, width=50 and
	 * padding=10, any x from 90 to 160 is a hit.
	 */
	public final boolean containsPoint(float x, float y) {
		
		if(x >= this.x - this.padding &&
		   x <= this.x + this.width +
		   this.padding &&
		   y >= this.y - this.padding &&
		   y <= this.y + this.height + this.padding) 
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Must run after all attributes are read, because next() moves past the item tag. Each
	 * override tag becomes a ButtonConfig seeded with this item's size and position, which the
	 * tag's own attributes may then replace. The loop stops when the current tag name is item,
	 * normally the closing tag. Parse and read errors are only logged.
	 */
	protected final void readOverrides(final XmlResourceParser parser) {
		try {
			int type;
			do {
				type = parser.next();
				if(type == XmlResourceParser.START_TAG) {
					if(parser.getName().equals("override")) {
						ButtonConfig bConfig = new ButtonConfig();
						bConfig.setHeight(this.height);
						bConfig.setWidth(this.width);
						bConfig.setPositionX(this.x);
						bConfig.setPositionY(this.y);
						bConfig.parseAttributes(parser);
						if(overrides == null) {
							overrides = new ArrayList();
						}
						overrides.add(bConfig);
					}
				}
			} while (!parser.getName().equals("item"));	
		} catch (XmlPullParserException e) {
			Log.e("Parse - Button", "Failure of .getEventType or .next, probably bad file format");
		} catch(IOException e) {
			Log.e("IO - Button", "Unable to read resource file");
		}
	}
	
	public final ItemType getType() {
		return type;
	}
	
	public final int getWidth() {
		return this.width;
	}
	
	public final int getHeight() {
		return this.height;
	}
	
	public final int getX() {
		return this.x;
	}
	
	public final int getY() {
		return this.y;
	}
	
	public final String getSound() {
		return this.sound;
	}
	
	/**
	 * While useOverride is set, the first override's action replaces the item's own.
	 */
	public final ClickAction getAction() {
		if(this.useOverride) {
			ButtonConfig bConfig = (ButtonConfig) this.overrides.get(0);
			return bConfig.getAction();
		} else {
			return this.action;
		}
	}
	
	public final boolean hasOverrides() {
		return this.overrides != null;
	}
	
	/**
	 * Only the first override's type is checked.
	 */
	public final boolean isShakeOverride() {
		if(overrides == null) {
			return false;
		} else {
			return ((ButtonConfig)this.overrides.get(0)).getOverrideType() == OverrideType.OVERRIDE_SHOOK;
		}
	}
	
	public final boolean isHidden() {
		return this.hidden;
	}
	
	public final void setHidden(final boolean h) {
		this.hidden = h;
	}
	
	public final ClickType getClickType() {
		return clickType;
	}
	
	public final ArrayList getOverrides() {
		return overrides;
	}
}
