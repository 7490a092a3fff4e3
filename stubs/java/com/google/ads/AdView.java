/* Stand-in for the ad SDK (not part of this app): only what the app calls. */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A grey box where the ad would be; each load is answered at once as loaded. */
public class AdView extends View implements Ad
{
	private AdListener listener;
	private boolean loaded;

	public AdView(Context context)
	{
		super(context);
		setBackgroundColor(0xFFBDBDBD);
	}

	public AdView(Context context, AttributeSet attributes)
	{
		super(context, attributes);
		setBackgroundColor(0xFFBDBDBD);
	}

	public AdView(Context context, AttributeSet attributes, int defStyle)
	{
		super(context, attributes, defStyle);
		setBackgroundColor(0xFFBDBDBD);
	}

	public void setAdListener(AdListener adListener)
	{
		listener = adListener;
	}

	public void loadAd(AdRequest request)
	{
		// The request is ignored; the SDK fetches an ad for it over the network.
		loaded = true;
		if (listener != null)
			listener.onReceiveAd(this);
	}

	public boolean isReady()
	{
		return loaded && !isShown();
	}
}
