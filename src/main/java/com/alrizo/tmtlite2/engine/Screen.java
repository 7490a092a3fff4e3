/*
 * Builds one test screen from an XML resource and answers touch lookups on it. readScreen reads
 * the screen tag's attributes. It then turns each child item tag into a ScreenItem until the
 * parser reaches the screen's closing tag, and sets summary flags for overrides and shake handling
 * along the way. findItemAt and the button toggles work on that item list afterwards. readScreen
 * must run first, with the parser on the screen start tag.
 */
package com.alrizo.tmtlite2.engine;

import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

import com.alrizo.tmtlite2.application.AppUtils;

public final class Screen {
	private boolean checkpoint;
	private int duration;
	private String onShake;
	private String onShakeSound;
	private String onLoadSound;
	private ClickAction action;
	private CompleteAction completeAction;
	/**
	 * ScreenItem objects in document order; findItemAt scans them from last to first.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * True if at least one item has an override list.
	 */
	private boolean hasItemOverrides = false;
	/**
	 * True if at least one item's first override is of the shake kind.
	 */
	private boolean hasShakeOverride = false;
	private boolean hasShakeSound = false;
	/**
	 * Changed and read only through setActive and isActive.
	 */
	private boolean active = false;
	
	/**
	 * Returns 1 on success, -1 on a parse error and -2 on a read error. In both error cases the
	 * screen keeps whatever items were read before the failure.
	 */
	public final int readScreen(final XmlResourceParser parser) {
		int result = 1;
		String c = parser.getAttributeValue(null, "checkpoint");
		// Any value other than exactly "true", or no attribute at all, means the screen is not a
		// checkpoint.
		this.checkpoint = c == null ? false : c.equals("true");
		// Duration is written in seconds and stored in milliseconds: "2" becomes 2000, and "1.5"
		// takes the float branch and becomes 1500.
		c = parser.getAttributeValue(null, "duration");
		if(c == null) {
			this.duration = 0;
		} else {
			if(AppUtils.isNumeric(c)) {
				duration = Integer.parseInt(c) * 1000;
			} else {
				duration = (int)(Float.parseFloat(c) * 1000);
			}
		}
		// Screens accept only fail and continue; any other value, including item-only ones such as
		// startover, means no action.
		c = parser.getAttributeValue(null, "onclick");
		if(c != null) {
			if(c.equals("fail")) {
				this.action = ClickAction.ACTION_FAIL;
			} else if(c.equals("continue")) {
				this.action = ClickAction.ACTION_CONTINUE;
			} else {
				this.action = ClickAction.ACTION_NONE;
			}
		} else {
			this.action = ClickAction.ACTION_NONE;
		}
		// A missing value, or any value other than fail, means the screen continues when its
		// duration ends.
		c = parser.getAttributeValue(null, "ondurationcomplete");
		if(c != null && c.equals("fail")) {
			this.completeAction = CompleteAction.COMPLETE_FAIL;
		} else {
			this.completeAction = CompleteAction.COMPLETE_CONTINUE;
		}
		this.onShake = parser.getAttributeValue(null, "onshake");
		this.onShakeSound = parser.getAttributeValue(null, "onshakesound");
		this.onLoadSound = parser.getAttributeValue(null, "onloadsound");
		// True when either a shake target or a shake sound is given.
		this.hasShakeSound = this.onShake != null || this.onShakeSound != null;
		try {
			int type;
			// Each next() call moves one event forward. The loop stops once the current tag name
			// is screen, normally the closing tag, and leaves the parser there for the caller.
			do {
				type = parser.next();
				if(type == XmlResourceParser.START_TAG) {
					if(parser.getName().equals("item")) {
						ScreenItem s;
						// Only type button builds a CheckpointElement; every other item, labels
						// and unknown types alike, becomes a TextItem.
						if("button".equals(parser.getAttributeValue(null, "type"))) {
							s = new CheckpointElement();
						} else {
							s = new TextItem();
						}
						// TextItem's readAttributes also reads through the item's nested override
						// tags, so this loop resumes after the whole item.
						s.readAttributes(parser);
						this.items.add(s);
						if(s.hasOverrides()) {
							this.hasItemOverrides = true;
						}
						if(s.isShakeOverride()) {
							this.hasShakeOverride = true;
						}
					}
				}
			} while(!parser.getName().equals("screen"));
		} catch(XmlPullParserException e) {
			result = -1;
			Log.e("Parse - Screen", "Failure of .getEventType or .next, probably bad file format");
		} catch(IOException e) {
			result = -2;
			Log.e("IO - Screen", "Unable to read resource file");
		}
		return result;
	}
	
	/**
	 * Hidden items are skipped. The first visible hit found that has an action is returned at
	 * once; otherwise the last-listed visible hit without an action is kept. Example: if A (no
	 * action) and B (continue) both contain the point and B is listed later, B is returned. If
	 * only A contains it, A is returned; if nothing does, the result is null.
	 */
	public final ScreenItem findItemAt(float x, float y) {
		ScreenItem selectedItem = null;
		for(int i = this.items.size() - 1; i >= 0; i--) {
			if(!((ScreenItem)this.items.get(i)).isHidden() && ((ScreenItem)this.items.get(i)).containsPoint(x, y)) {
				if(((ScreenItem)this.items.get(i)).getAction() != ClickAction.ACTION_NONE) {
					return (ScreenItem)this.items.get(i);
				} else {
					if(selectedItem == null) {
						selectedItem = (ScreenItem)this.items.get(i);
					}
				}
			}
		}
		return selectedItem;
	}
	
	public final void setActive(final boolean b) {
		this.active = b;
	}

	public final boolean isActive() {
		return active;
	}

	public final boolean isCheckpoint() {
		return checkpoint;
	}
	
	public final int getDuration() {
		return duration;
	}
	
	public final ClickAction getAction() {
		return action;
	}
	
	public final CompleteAction getCompleteAction() {
		return completeAction;
	}
	
	public final ArrayList getItems() {
		return items;
	}
	
	/**
	 * Hides the first button item whose isReturnToCheckpoint is true, then stops; later matches
	 * are left unchanged.
	 */
	public final void activateButton() {
		for (int i = 0; i < items.size(); i++) {
			final ScreenItem item = (ScreenItem)items.get(i);
			if (item.getType() == ItemType.ITEM_BUTTON && ((CheckpointElement) item).isReturnToCheckpoint()) {
				((CheckpointElement) item).setHidden(true);
				return;
			}
		}
	}
	
	/**
	 * Counterpart of activateButton: makes that same first matching button visible again.
	 */
	public final void deactivateButton() {
		for (int i = 0; i < items.size(); i++) {
			final ScreenItem item = (ScreenItem) items.get(i);
			if (item.getType() == ItemType.ITEM_BUTTON && ((CheckpointElement) item).isReturnToCheckpoint()) {
				((CheckpointElement) item).setHidden(false);
				return;
			}
		}
	}
	
	public final boolean hasItemOverrides() {
		return this.hasItemOverrides;
	}
	
	public final boolean hasShakeOverride() {
		return this.hasShakeOverride;
	}
	
	public final String getOnLoadSound() {
		return this.onLoadSound;
	}
	
	public final String getOnShakeSound() {
		return this.onShakeSound;
	}
	
	public final String getOnShake() {
		return this.onShake;
	}
	
	public final boolean hasShakeSound() {
		return this.hasShakeSound;
	}
}
