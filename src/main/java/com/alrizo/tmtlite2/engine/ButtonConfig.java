package com.alrizo.tmtlite2.engine;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.alrizo.tmtlite2.application.AppUtils;

/** Describes a button on a screen: image, text, action, position, sound. */
public final class ButtonConfig {
    /** Text or caption (the {@code text} attribute). */
    private String text;

    /** The button's drawable id, found through {@link AppUtils#getDrawableId}; 0 = not found. */
    private int imageResId;

    /** The action of a tap: {@link ClickAction#ACTION_CONTINUE} or {@link ClickAction#ACTION_NONE}. */
    private ClickAction action;

    /**
     * Not read from XML; the item's width, set only through setWidth.
     */
    private int width;

    /** Not read from XML; the item's height, set only through setHeight. */
    private int height;

    /** The X position of the button (the {@code x} attribute, 0 by default). */
    private int positionX;

    /** The Y position of the button (the {@code y} attribute, 0 by default). */
    private int positionY;

    /** The override type from the {@code type} attribute. */
    private OverrideType overrideType;

    /** The integer value of the {@code value} attribute (0 by default). */
    private int value;

    /** The value of the {@code sound} attribute. */
    private String sound;

    public String getText() { return text; }
    public int getImageResId() { return imageResId; }
    public ClickAction getAction() { return action; }
    public OverrideType getOverrideType() { return overrideType; }
    public int getValue() { return value; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getPositionX() { return positionX; }
    public void setPositionX(int positionX) { this.positionX = positionX; }
    public int getPositionY() { return positionY; }
    public void setPositionY(int positionY) { this.positionY = positionY; }
    public String getSound() { return sound; }

    /**
     * Reads the current element's attributes. Missing ones give these defaults: text and sound
     * null, x, y and value 0, ACTION_NONE and OVERRIDE_NONE. Without src, imageResId is left
     * unchanged.
     */
    public void parseAttributes(XmlResourceParser parser) {
        String src = parser.getAttributeValue(null, "src");
        if (src != null) {
            String drawableName = AppUtils.normalizeImageName(src);
            imageResId = AppUtils.getDrawableId(drawableName);
            // A missing drawable is only logged. imageResId stays 0 and parsing goes on.
            if (imageResId == 0) Log.e("Image missing", drawableName);
        }

        text = parser.getAttributeValue(null, "text");

        String onClick = parser.getAttributeValue(null, "onclick");
        // Only the exact lowercase value "continue" yields ACTION_CONTINUE. Any other value, or no
        // attribute, gives ACTION_NONE, so no other ClickAction comes from here.
        action = (onClick != null && onClick.equals("continue"))
                ? ClickAction.ACTION_CONTINUE
                : ClickAction.ACTION_NONE;

        String typeStr = parser.getAttributeValue(null, "type");
        if (typeStr != null) {
            // Matching is case-sensitive. An unknown type falls back to OVERRIDE_NONE, the same as
            // a missing attribute.
            if (typeStr.equals("orientation")) overrideType = OverrideType.OVERRIDE_ORIENTATION;
            else if (typeStr.equals("was_shook")) overrideType = OverrideType.OVERRIDE_SHOOK;
            else if (typeStr.equals("new_best_score")) overrideType = OverrideType.OVERRIDE_NEW_BEST_SCORE;
            else overrideType = OverrideType.OVERRIDE_NONE;
        } else {
            overrideType = OverrideType.OVERRIDE_NONE;
        }

        // getAttributeIntValue returns the given default 0 when the attribute is absent.
        value = parser.getAttributeIntValue(null, "value", 0);
        positionX = parser.getAttributeIntValue(null, "x", 0);
        positionY = parser.getAttributeIntValue(null, "y", 0);
        sound = parser.getAttributeValue(null, "sound");
    }
}
