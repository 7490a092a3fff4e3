/*
 * Robolectric tests of the main menu, reached through Host.startApp. They cover the section list,
 * the dialogs for locked sections, quitting and an installed full version, the banners, and what
 * reaches the AnalyticsAgent log tag and the test GameServer. Rows are built afresh through the
 * list's adapter on every call, so a row read after a settings change shows the new state.
 */
package com.alrizo.tmtlite2.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrizo.tmtlite2.R;
import com.alrizo.tmtlite2.application.SettingsManager;
import com.alrizo.tmtlite2.engine.GameEngine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
	private static TextView field(View row, int id)
	{
		return (TextView) row.findViewById(id);
	}

	private static View row(MainMenuActivity menu, int index)
	{
		ListView list = (ListView) menu.findViewById(R.id.list);
		// A null convertView makes getView inflate a new row rather than reuse one.
		return list.getAdapter().getView(index, null, list);
	}

	@Test
	public void sectionListShowsCaptionTitleAndStatusOfEachRow() throws Exception
	{
		MainMenuActivity menu = Host.startApp();
		// Row 1 is the only playable section and rows 2 to 4 are locked. Row 0 offers the full
		// version, and rows 5 and 6 link out.
		String[][] expected = {
				{ "Section 1 of 5", "Get the Full Version", "Download now!" },
				{ "Section 2 of 5", "The Lite Test", "Play Now! No Score Yet" },
				{ "Section 3 of 5", "Winter Break", "Locked" },
				{ "Section 4 of 5", "Late Registration", "Locked" },
				{ "Section 5 of 5", "Skip Day", "Locked" },
				{ "Animated Short", "Watch the Cartoon", "Watch now!" },
				{ "For updates, hints, videos and more", "News and Hints", "Touch here!" } };
		for (int i = 0; i < expected.length; i++)
		{
			View row = row(menu, i);
			assertEquals(expected[i][0], field(row, R.id.item_section).getText().toString());
			assertEquals(expected[i][1], field(row, R.id.item_title).getText().toString());
			assertEquals(expected[i][2], field(row, R.id.item_complete).getText().toString());
		}
		// Colour resources tell the states apart: color3 marks a playable row with no score, and
		// color10 a locked one.
		assertEquals(menu.getResources().getColor(R.color.color3), field(row(menu, 1), R.id.item_complete).getCurrentTextColor());
		assertEquals(menu.getResources().getColor(R.color.color10), field(row(menu, 2), R.id.item_complete).getCurrentTextColor());

		// Section 2 is row 1. Once it has a score of 12.5, a freshly built row shows that as its
		// best time in color9.
		SettingsManager.getInstance().setScore(2, 12.5F);
		TextView status = field(row(menu, 1), R.id.item_complete);
		assertEquals("Best Time: 12.5", status.getText().toString());
		assertEquals(menu.getResources().getColor(R.color.color9), status.getCurrentTextColor());
	}

	@Test
	public void analyticsSessionsAndEventsReachTheAgent() throws Exception
	{
		MainMenuActivity menu = Host.startApp();
		menu.findViewById(R.id.close_btn).performClick();
		// onStop, called directly, is what ends the analytics session. The messages are then read
		// back from the AnalyticsAgent log tag.
		menu.onStop();

		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsAgent"))
			logged.add(item.msg);
		assertTrue(logged.toString(), logged.contains("session start MainMenuActivity key TMTLITE2-ANALYTICS"));
		assertTrue(logged.toString(), logged.contains("event exit_button_clicked"));
		assertTrue(logged.toString(), logged.contains("session end MainMenuActivity"));
	}

	private static Intent click(MainMenuActivity menu, int index)
	{
		ListView list = (ListView) menu.findViewById(R.id.list);
		// The row's position doubles as its id. The method returns the intent the click started,
		// or null when none was started.
		list.performItemClick(row(menu, index), index, index);
		return shadowOf(menu).getNextStartedActivity();
	}

	private static List<String> logged(String tag)
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void playableSectionOpensThePreTestScreenAndLinkRowsOpenTheirAddresses() throws Exception
	{
		MainMenuActivity menu = Host.startApp();
		Intent pretest = click(menu, 1);
		assertEquals(PreTestActivity.class.getName(), pretest.getComponent().getClassName());
		// The clicked row's item reaches the pre-test screen as the serializable extra "item". The
		// engine is already set to test 2 before that screen opens.
		assertEquals(2, ((TestItem) pretest.getSerializableExtra("item")).getSectionId());
		assertEquals(2, GameEngine.getInstance().getTestId());

		// Rows 0, 5 and 6 open their fixed addresses as view intents, not as screens of the app.
		assertEquals("market://details?id=com.example.fullversion", click(menu, 0).getData().toString());
		assertEquals("http://www.youtube.com/watch?v=EXAMPLEVID01", click(menu, 5).getData().toString());
		Intent page = click(menu, 6);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.facebook.com/examplegamepage", page.getData().toString());
	}

	@Test
	public void lockedSectionDialogRecordsTheBuyClickOrTheRefusal() throws Exception
	{
		try (Host.GameServer server = new Host.GameServer())
		{
			MainMenuActivity menu = Host.startApp();
			// A locked row starts nothing and shows a dialog instead.
			assertNull(click(menu, 2));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("The Moron Test", shadowOf(dialog).getTitle().toString());
			// The neutral button is the buy button: it records a signed record_click and opens
			// menu.marketUri. An MD5 digest written in hex is 32 characters long.
			Host.press(dialog, AlertDialog.BUTTON_NEUTRAL);
			assertEquals("record_click", server.last().get("f"));
			assertEquals("popup_buy_button", server.last().get("type"));
			assertEquals(32, server.last().get("sig").length());
			assertEquals(menu.marketUri, shadowOf(menu).getNextStartedActivity().getData());

			click(menu, 4);
			// The negative button starts nothing. The selection event, carrying the section's id
			// and name, is expected second to last among the logged events.
			Host.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
			assertNull(shadowOf(menu).getNextStartedActivity());
			List<String> events = logged("AnalyticsAgent");
			assertTrue(events.toString(), events.contains("event cancel_buy_app_clicked"));
			String locked = events.get(events.size() - 2);
			assertTrue(locked, locked.startsWith("event locked_section_selected") && locked.contains("SectionID=5") && locked.contains("Section Name=Skip Day"));
		}
	}

	@Test
	public void upsaleBannerRecordsItsClickAndOpensTheMarket() throws Exception
	{
		try (Host.GameServer server = new Host.GameServer())
		{
			MainMenuActivity menu = Host.startApp();
			View banner = menu.findViewById(R.id.upsale_banner);
			int[] banners = { R.drawable.banner1, R.drawable.banner2, R.drawable.banner3 };
			// bannerIndex picks one of three banner drawables. A click records "upsale_banner-"
			// plus that index, for example "upsale_banner-2", and opens the full version's market
			// page.
			assertEquals(banners[menu.bannerIndex], shadowOf(banner.getBackground()).getCreatedFromResId());

			banner.performClick();
			assertEquals("upsale_banner-" + menu.bannerIndex, server.last().get("type"));
			assertEquals("market://details?id=com.alrizo.tmt", shadowOf(menu).getNextStartedActivity().getData().toString());
		}
	}

	@Test
	public void promoBarLoadsTheServersPageAndSlidesInWithItsHeight() throws Exception
	{
		try (Host.GameServer server = new Host.GameServer())
		{
			// The promo answer has the form "height,url". The page loads with a "reload=" query
			// and stays invisible until onPageFinished, which sets the height and slides the bar
			// in.
			server.promoAnswer = "80,http://127.0.0.1/promo.html";
			MainMenuActivity menu = Host.startApp();
			assertEquals("get_promo_banner", server.requests.get(0).get("f"));
			assertTrue(shadowOf(menu.webView).getLastLoadedUrl().startsWith("http://127.0.0.1/promo.html?reload="));
			assertEquals(View.INVISIBLE, menu.webView.getVisibility());

			shadowOf(menu.webView).getWebViewClient().onPageFinished(menu.webView, "http://127.0.0.1/promo.html");
			assertEquals(80, menu.bannerHeight);
			assertEquals(View.VISIBLE, menu.webView.getVisibility());
			assertTrue(menu.webView.getAnimation() != null);

			// A height that is not a number falls back to 100.
			server.promoAnswer = "tall,http://127.0.0.1/promo.html";
			menu = Host.startApp();
			shadowOf(menu.webView).getWebViewClient().onPageFinished(menu.webView, "http://127.0.0.1/promo.html");
			assertEquals(100, menu.bannerHeight);

			// A page on a host other than the one above is not loaded at all.
			server.promoAnswer = "80,http://promo.example/promo.html";
			assertNull(shadowOf(Host.startApp().webView).getLastLoadedUrl());
		}
	}

	@Test
	public void quitDialogEndsTheProcessOnlyOnYes() throws Exception
	{
		MainMenuActivity menu = Host.startApp();
		menu.findViewById(R.id.close_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Really Quit?", shadowOf(dialog).getTitle().toString());
		// The negative button only closes the dialog. The back key is consumed, and the neutral
		// button of the second dialog kills the process.
		Host.press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Host.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void installedFullVersionFrom12OnIsOffered() throws Exception
	{
		// The full version counts only from version code 12, so version 11 shows no dialog. The
		// same PackageInfo is then installed again with the new code.
		PackageInfo full = new PackageInfo();
		full.packageName = "com.alrizo.tmt";
		full.versionCode = 11;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(full);
		Host.startApp();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		full.versionCode = 12;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(full);
		MainMenuActivity menu = Host.startApp();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The full unlocked version is on your phone, why are you using this version?", shadowOf(dialog).getTitle().toString());
		// The neutral button starts the full version's loading screen and kills this process.
		Host.press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("com.alrizo.tmt.presentation.LoadingActivity", shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
