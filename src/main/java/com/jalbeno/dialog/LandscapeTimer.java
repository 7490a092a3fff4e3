/*
 * Counts the offer time down once per second, writing Time Left HH:MM:SS into a TextView and
 * replacing it with Offer Unavailable! when time runs out.
 */
package com.jalbeno.dialog;

import android.os.CountDownTimer;
import android.widget.TextView;

final class LandscapeTimer extends CountDownTimer {
	private final TextView timeText;
	private BannerDialog dialog;

	LandscapeTimer(BannerDialog dialog, long millisInFuture,
			TextView timeText) {
		// ticks once per second
		super(millisInFuture, 1000);
		this.timeText = timeText;
		this.dialog = dialog;
	}

	@Override
	public void onFinish() {
		timeText.setText("Offer Unavailable!");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 61999 ms gives 61 s and displays 00:01:01.
		long seconds = millisUntilFinished / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		minutes = minutes % 60;
		seconds = seconds % 60;

		timeText.setText("Time Left "
				+ (hours < 10 ? "0" + hours : hours)
				+ ":"
				+ (minutes < 10 ? "0" + minutes : minutes)
				+ ":"
				+ (seconds < 10 ? "0" + seconds : seconds));

	}

}
