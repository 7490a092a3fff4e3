/*
 * Loads one test from XML: its id, name and continue allowance, its saved score, and every nested
 * screen. Afterwards callers move through the test with advance, reset and getRemainingCount,
 * which share the currentScreen counter, and fetch screens with getScreen.
 */
package com.alrizo.tmtlite2.engine;

import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

import com.alrizo.tmtlite2.application.SettingsManager;

public final class Test {
	private int id;
	private String name;
	private float score;
	private int currentScreen = 0;
	private int continues;
	private ArrayList screens = new ArrayList();
	
	public final float getScore() {
		return score;
	}
	
	/**
	 * Expects the parser on the test start tag. Returns 1, -1 on a parse error or -2 on a read
	 * error. The score comes from SettingsManager for this id, not from the XML.
	 */
	public final int readAttributes(final XmlResourceParser parser) {
		int result = 1;
		this.id = parser.getAttributeIntValue(null, "id", 0);
		SettingsManager manager = SettingsManager.getInstance();
		this.score = manager.getScore(this.id);
		this.continues = parser.getAttributeIntValue(null, "continues", 0);
		this.name = parser.getAttributeValue(null, "name");
		try {
			int type;
			// readScreen leaves the parser on each screen's closing tag, so the loop continues
			// after every screen and ends at the test's closing tag.
			do {
				type = parser.next();
				if(type == XmlResourceParser.START_TAG) {
					if(parser.getName().equals("screen")) {
						Screen s = new Screen();
						s.readScreen(parser);
						this.screens.add(s);
					}
				}
			} while (!parser.getName().equals("test"));
		} catch (XmlPullParserException e) {
			result = -1;
			Log.e("Parse - Test", "Failure of .getEventType or .next, probably bad file format");
		} catch(IOException e) {
			result = -2;
			Log.e("IO - Test", "Unable to read resource file");
		}
		return result;
	}
	
	/**
	 * Indexes 0 and 1 both return the first screen; any n above 0 returns the screen at position
	 * n-1.
	 */
	public final Screen getScreen(final int index) {
		return (index > 0 ? (Screen)screens.get(index - 1) : (Screen)screens.get(index));
	}
	
	public final void setScore(final float s) {
		this.score = s;
	}

	public final int getId() {
		return this.id;
	}
	
	public final ArrayList getScreens() {
		return this.screens;
	}
	
	/**
	 * With continues=3, this returns 4 before any advance and 1 after three advances.
	 */
	public final int getRemainingCount() {
		return this.continues - this.currentScreen + 1;
	}
	
	public final void reset() {
		this.currentScreen = 0;
	}
	
	/**
	 * Returns true once the counter passes continues; with continues=3, the fourth call is the
	 * first to return true.
	 */
	public final boolean advance() {
		this.currentScreen++;
		return this.currentScreen > this.continues;
	}
}
