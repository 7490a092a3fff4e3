package com.alrizo.tmtlite2.engine;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.alrizo.tmtlite2.application.AppUtils;

/** A screen item with an image; it may stand for the return to the checkpoint. */
public final class CheckpointElement extends ScreenItem {
    /** The value of the {@code src} attribute in the XML. */
    private String src;

    /** Whether the normalized image name is {@code returntocheckpoint}. */
    private boolean returnToCheckpoint;

    /** The drawable id to show. */
    private int imageId;

    @Override
    public void readAttributes(XmlResourceParser parser) {
        // Base attributes are read first, and overrides only after the image is resolved.
        super.readAttributes(parser);
        src = parser.getAttributeValue(null, "src");
        String normalizedName = AppUtils.normalizeImageName(src);
        // The check uses the normalized name, so every src that normalizes to returntocheckpoint
        // sets the flag.
        returnToCheckpoint = normalizedName.equals("returntocheckpoint");
        imageId = AppUtils.getDrawableId(normalizedName);
        // A missing image is only logged, and imageId stays 0.
        if (imageId == 0) Log.e("Image missing", normalizedName);
        super.readOverrides(parser);
    }

    public int getImageId() { return imageId; }

    public String getSrc() { return src; }
    public boolean isReturnToCheckpoint() { return returnToCheckpoint; }
}
