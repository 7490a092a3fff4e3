/*
 * A click listener that dismisses the BannerDialog it was given, used for the landscape close
 * button.
 */
package com.jalbeno.dialog;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private BannerDialog dialog;

	CloseClickListener(BannerDialog dialog) {
		this.dialog = dialog;

	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

	}

}
