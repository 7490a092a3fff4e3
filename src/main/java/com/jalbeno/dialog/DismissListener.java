/*
 * Click listener that dismisses the banner dialog it was built with, whichever view is clicked.
 */
package com.jalbeno.dialog;

import android.view.View;

final class DismissListener implements View.OnClickListener {
	private BannerDialog dialog;

	DismissListener(BannerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View arg0) {
		dialog.dismiss();
	}
}
