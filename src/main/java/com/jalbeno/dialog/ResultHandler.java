/*
 * Runs on the handler's thread after a fetch completes, and shows the offer if a caller already
 * asked for it.
 */
package com.jalbeno.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		synchronized(Redeem.lock) {
			if((msg.obj != null) && Redeem.pending) {
				Redeem.showOfferIfReady((Context)msg.obj);
			}
		}
	}
}
