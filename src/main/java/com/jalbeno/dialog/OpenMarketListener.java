/*
 * Click handler for the offer button in the banner dialog.
 */
package com.jalbeno.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenMarketListener implements View.OnClickListener {
	private BannerDialog dialog;
	
	OpenMarketListener(BannerDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Sends a request to the offer's tag on a background thread without waiting for the reply,
	 * opens the store listing through an ACTION_VIEW intent started from the dialog's context,
	 * then closes the dialog.
	 */
	@Override
	public final void onClick(final View v) {
		Redeem.fetchUrlInBackground(dialog.offer.getTag());
		// Open the AppRedeem Store URI on the Android Market
		Uri uri = Uri.parse("market://details?id=com.appredeem");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		dialog.context.startActivity(intent);
		dialog.dismiss();
	}
}
