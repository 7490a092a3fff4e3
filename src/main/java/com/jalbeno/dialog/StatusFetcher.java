/*
 * Background job that requests the offer for action 0; on a full reply it stores the offer in
 * Redeem and posts the context to the handler.
 */
package com.jalbeno.dialog;

import android.content.Context;
import android.os.Message;

import java.util.StringTokenizer;

final class StatusFetcher implements Runnable {
	private final Context context;
	private final int offerId;

	StatusFetcher(Context context) {
		this.offerId = 0;
		this.context = context;
	}
	
	@Override
	public final void run() {
		/* Contents of offer string:
		 * 
		 * id imageurl title description btnlabel subtitle footer note limit tag expiry
		 * 
		 */
		String response = Redeem.fetchUrl("http://d1.appredeem.com/redeem_android.php" +
				"?uuid=" + Redeem.deviceId +
				"&v=" + Redeem.version +
				"&appid=" + Redeem.appId +
				"&k=" + Redeem.key.toUpperCase() +
				"&actionid=" + offerId +
				"&actionidk=" + Redeem.makeKey(offerId).toUpperCase());
		// Only a reply of exactly eleven fields is stored. Replies of "error", an empty string or
		// "0" leave loaded false, so no offer is ever shown for them.
		StringTokenizer st = new StringTokenizer(response, "|");
		// queue offer
		if(st.countTokens() == 11) {
			synchronized(Redeem.lock) {
				Redeem.loaded = true;
				Redeem.offer = Offer.parse(response);
				Message msg = new Message();
				msg.obj = context;
				Redeem.handler.sendMessage(msg);
			}
		}
	}
}
