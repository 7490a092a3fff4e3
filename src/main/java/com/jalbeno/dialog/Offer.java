/*
 * Parses an offer from a pipe-separated server reply and reports whether it can still be shown.
 * parse fills the fields in a fixed order and downloads the image; isValid and getStatus combine
 * the parsed flag with the time left before expiry.
 */
package com.jalbeno.dialog;

import android.graphics.Bitmap;

import java.util.StringTokenizer;

public final class Offer {
	private String tag = "";
	private String note = "";
	private String footer = "";
	private String subtitle = "";
	private String buttonLabel = "";
	private String description = "";
	private String title = "";
	private String imageUrl = "";
	private String id = "";
	private Bitmap image;
	private int expiry = -1;
	private int limit = -1;
	private boolean valid = false;
	
	/**
	 * A reply of "0" gives an empty offer whose valid flag is false. Otherwise eleven tokens are
	 * read in a fixed order, ending with limit, tag and expiry. StringTokenizer skips empty
	 * fields, so every field must be non-empty. The image download blocks, so this belongs off the
	 * UI thread.
	 */
	public final static Offer parse(final String response) {
		Offer o;
		if(response.equalsIgnoreCase("0")) {
			o = new Offer();
		} else {
			o = new Offer();
			StringTokenizer st = new StringTokenizer(response, "|");
			o.id = st.nextToken();
			o.imageUrl = st.nextToken();
			o.title = st.nextToken();
			o.description = st.nextToken();
			o.buttonLabel = st.nextToken();
			o.subtitle = st.nextToken();
			o.footer = st.nextToken();
			o.note = st.nextToken();
			o.limit = Integer.parseInt(st.nextToken());
			o.tag = st.nextToken();
			o.expiry = Integer.parseInt(st.nextToken());
			o.image = Redeem.loadRoundedBitmap(o.imageUrl);
			o.valid = true;
		}
		return o;
	}
	
	/**
	 * Expiry is in epoch seconds: an expiry 90 seconds from now returns 90, and an expiry of 0 or
	 * below returns -1.
	 */
	public final long getRemainingSeconds() {
		return expiry > 0 ? ((expiry - (System.currentTimeMillis()/1000))) : -1;
	}
	
	/**
	 * A limit of zero or below is reported as -1.
	 */
	public final int getLimit() {
		return limit > 0 ? limit : -1;
	}

	public final boolean isValid() {
		return valid && getRemainingSeconds() > 0;
	}
	
	/** "none" without an offer, "expired" once its time has run out, else "ready". */
	public final String getStatus() {
		if(!valid) {
			return "none";
		}
		return isValid() ? "ready" : "expired";
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final String getDescription() {
		return description;
	}
	
	public final String getButtonLabel() {
		return buttonLabel;
	}
	
	public final String getSubtitle() {
		return subtitle;
	}

	public final String getFooter() {
		return footer;
	}
	
	public final String getTag() {
		return tag;
	}
	
	public final Bitmap getImage() {
		return image;
	}
}
