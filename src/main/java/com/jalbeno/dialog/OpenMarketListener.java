package com.jalbeno.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenMarketListener implements View.OnClickListener {
	private BannerDialog dialog;
	
	OpenMarketListener(BannerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		// The offer's tag is fetched off the UI thread, which may not touch the network.
		final String tag = dialog.offer.getTag();
		new Thread(new Runnable() {
			public void run() {
				Redeem.fetchUrl(tag);
			}
		}).start();
		// Open the AppRedeem Store URI on the Android Market
		Uri uri = Uri.parse("market://details?id=com.appredeem");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		dialog.context.startActivity(intent);
		dialog.dismiss();
	}
}
