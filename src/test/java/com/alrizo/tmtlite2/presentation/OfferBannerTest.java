/*
 * Robolectric test of the offer banner flow. Faked HTTP answers the offer request with a
 * pipe-separated offer and records which thread calls the redeem address. The app is then started
 * and the test waits for a BannerDialog. It checks the banner's countdown, and that its redeem
 * button opens the market page and closes the banner. It also checks a banner with an overlong
 * description, and a portrait banner whose text margins scale with the template image width.
 */
package com.alrizo.tmtlite2.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeno.dialog.BannerDialog;
import com.jalbeno.dialog.Offer;
import com.jalbeno.dialog.Redeem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.httpclient.FakeHttp;
import org.robolectric.shadows.httpclient.TestHttpResponse;

@RunWith(RobolectricTestRunner.class)
public class OfferBannerTest
{
	/**
	 * Walks the view tree depth first and adds every view of the given type to found in tree
	 * order, so index 0 is the first such view met; the same list is returned.
	 */
	private static <T extends View> List<T> views(View view, Class<T> type, List<T> found)
	{
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				views(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}

	private static <T extends View> List<T> views(Dialog dialog, Class<T> type)
	{
		return views(dialog.getWindow().getDecorView(), type, new ArrayList<T>());
	}

	/**
	 * Gives the first TextView whose text starts with the prefix, or null if none does, so a
	 * missing label fails as a NullPointerException at its first use rather than as an assertion.
	 */
	private static TextView text(Dialog dialog, String start)
	{
		for (TextView text : views(dialog, TextView.class))
			if (text.getText().toString().startsWith(start))
				return text;
		return null;
	}

	@Test
	public void offerAnswerBecomesABannerWithCountdownCloseAndRedeem() throws Exception
	{
		// The last field is a time in seconds one hour from now, so the banner starts with about
		// 3600 seconds left.
		String answer = "7|none|Free Coins|Get 100 coins|Redeem now|Today only|Sponsor|Note|25|http://127.0.0.1/redeem|"
				+ (System.currentTimeMillis() / 1000 + 3600);
		FakeHttp.addHttpResponseRule(request -> request.getRequestLine().getUri().contains("redeem_android.php"), new TestHttpResponse(200, answer));
		List<Thread> redeemedOn = new CopyOnWriteArrayList<Thread>();
		// The match condition adds the current thread to redeemedOn, and add returns true, so each
		// request ending in /redeem is both answered and recorded.
		FakeHttp.addHttpResponseRule(request -> request.getRequestLine().getUri().endsWith("/redeem") && redeemedOn.add(Thread.currentThread()), new TestHttpResponse(200, "1"));
		MainMenuActivity menu = Host.startApp();
		Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof BannerDialog);
		BannerDialog banner = (BannerDialog) ShadowDialog.getLatestDialog();
		assertTrue(banner.isShowing());
		assertEquals("ready", Redeem.getOffer().getStatus());
		ImageView template = views(banner, ImageView.class).get(0);
		// In the menu activity the template image is laid out wider than tall; the portrait case
		// below expects the reverse.
		assertTrue(template.getLayoutParams().width > template.getLayoutParams().height);

		TextView timer = text(banner, "Time Left ");
		String before = timer.getText().toString();
		// Advancing the main looper by two seconds runs the banner's posted ticks, so the label
		// should now read 59 minutes and some seconds and differ from before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(timer.getText().toString().matches("Time Left 00:59:\\d\\d"));
		assertNotEquals(before, timer.getText().toString());

		// By tree order, index 1 is taken as the redeem button and index 0 as close, as the
		// portrait banner below relies on.
		views(banner, Button.class).get(1).performClick();
		assertEquals("market://details?id=com.appredeem", shadowOf(menu).getNextStartedActivity().getData().toString());
		assertFalse(banner.isShowing());
		Host.runUntil(() -> !redeemedOn.isEmpty());
		// The redeem request must not run on the main thread.
		assertNotEquals(Looper.getMainLooper().getThread(), redeemedOn.get(0));

		// Forty repeats of the phrase make a long description, which the banner must still show
		// with a positive text size.
		BannerDialog wordy = new BannerDialog(menu, Offer.parse(answer.replace("Get 100 coins", "Get 100 coins today ".repeat(40))));
		wordy.show();
		assertTrue(text(wordy, "Get 100 coins today").getTextSize() > 0);

		// The new qualifier is picked up by the Activity built afterwards, hence the fresh one
		// instead of the menu.
		RuntimeEnvironment.setQualifiers("+port");
		Activity portrait = Robolectric.buildActivity(Activity.class).setup().get();
		BannerDialog tall = new BannerDialog(portrait, Redeem.getOffer());
		tall.show();
		template = views(tall, ImageView.class).get(0);
		assertTrue(template.getLayoutParams().height > template.getLayoutParams().width);
		// Margins are expected at fixed positions of a 640-wide design, scaled to the image width:
		// with a width of 320 the scale is 0.5, giving top margins of 172 for the sponsor line and
		// 205 for the redeem label.
		float scale = template.getLayoutParams().width / 640.0f;
		assertEquals((int) (345.0f * scale), ((ViewGroup.MarginLayoutParams) text(tall, "Sponsor").getLayoutParams()).topMargin);
		assertEquals((int) (410.0f * scale), ((ViewGroup.MarginLayoutParams) text(tall, "Redeem now").getLayoutParams()).topMargin);
		views(tall, Button.class).get(0).performClick();
		assertFalse(tall.isShowing());
	}
}
