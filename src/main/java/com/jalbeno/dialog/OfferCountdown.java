/*
 * Countdown timer that writes the time left into a label every second, then an unavailable message
 * when time runs out.
 */
package com.jalbeno.dialog;

import android.os.CountDownTimer;
import android.widget.TextView;

final class OfferCountdown extends CountDownTimer {
	private final TextView label;
	private BannerDialog dialog;
	
	OfferCountdown(BannerDialog dialog, long millis, final TextView countdownLabel) {
		super(millis, 1000); // update every second
		this.dialog = dialog;
		this.label = countdownLabel;
	}

	@Override
	public final void onFinish() {
		label.setText("Offer Unavailable!");
	}

	/**
	 * The argument arrives in milliseconds, as CountDownTimer passes it: 3725000 becomes 3725
	 * seconds and shows Time Left 01:02:05.
	 */
	@Override
	public final void onTick(long remainingSeconds) {
		// Convert to HH:MM:SS format
		remainingSeconds /= 1000;
		long hrs    = (remainingSeconds / 60) / 60;
		long mins   = (remainingSeconds / 60) % 60;
		long secs   = (remainingSeconds % 60);
		label.setText("Time Left " + ((hrs  < 10) ? ("0" + hrs) : hrs) + ":" + 
									((mins < 10) ? ("0" + mins) : mins) + ":" +
									((secs < 10) ? ("0" + secs) : secs));
	}
}
