/*
 * Passes the loaded offer through an AsyncTask so the dialog is built and shown on the UI thread.
 */
package com.jalbeno.dialog;

import android.content.Context;
import android.os.AsyncTask;

public final class ShowOfferTask extends AsyncTask {
	
	private static BannerDialog currentDialog = null;
	private Context context;
	
	public ShowOfferTask(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	protected final Object doInBackground(final Object... offers) {
		Offer[] offerList = (Offer[])offers;
		Offer offer = offerList[0];
		return offer;
	}
	
	/**
	 * Shows only a valid, unexpired offer, then disables Redeem so no second dialog opens;
	 * currentDialog keeps the last dialog shown.
	 */
	@Override
	protected final void onPostExecute(final Object result) {
		Offer offer = (Offer)result;
		if(offer != null && offer.isValid()) {
			synchronized(offer)	{
				currentDialog = new BannerDialog(context, offer);
				Redeem.disable();
				currentDialog.show();
			}
		}
	}

}
