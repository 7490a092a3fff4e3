/*
 * Handles the landscape redeem tap: it passes the offer's tag to Redeem.fetchUrlInBackground,
 * opens a fixed market details page through the dialog's context, then dismisses the dialog.
 */
package com.jalbeno.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MarketClickListener implements View.OnClickListener {
	private BannerDialog dialog;

	MarketClickListener(BannerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Redeem.fetchUrlInBackground(dialog.offer.getTag());
		Uri uri = Uri.parse("market://details?id=com.appredeem");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		dialog.context.startActivity(it);
		dialog.dismiss();
	}
}
