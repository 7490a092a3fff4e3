package com.alrizo.tmtlite2.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrizo.tmtlite2.R;
import com.alrizo.tmtlite2.application.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PreTestTest
{
	/** Opens the pre-test screen from the main menu's section 2 row. */
	static PreTestActivity openPreTest() throws Exception
	{
		MainMenuActivity menu = Host.startApp();
		ListView list = (ListView) menu.findViewById(R.id.list);
		// Position 1 is the second row; a row view is built from the adapter because
		// performItemClick takes one.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		return Robolectric.buildActivity(PreTestActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private static String text(PreTestActivity pretest, int id)
	{
		return ((TextView) pretest.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheSectionAndItsBestTimeAndStartsTheGame() throws Exception
	{
		PreTestActivity pretest = openPreTest();
		assertEquals("Section 2", text(pretest, R.id.pretest_section));
		assertEquals("The Lite Test", text(pretest, R.id.pretest_title));
		assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()), text(pretest, R.id.pretest_date));
		TextView complete = (TextView) pretest.findViewById(R.id.pretest_complete);
		assertEquals("Incomplete!", complete.getText().toString());
		// color7 marks an incomplete section, and color8, below, marks one with a best time.
		assertEquals(pretest.getResources().getColor(R.color.color7), complete.getCurrentTextColor());
		assertEquals(View.GONE, pretest.findViewById(R.id.pretest_post).getVisibility());

		pretest.findViewById(R.id.pretest_start).performClick();
		ShadowActivity.IntentForResult game = shadowOf(pretest).getNextStartedActivityForResult();
		assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
		assertEquals(32, game.requestCode);

		SettingsManager.getInstance().setScore(2, 21.5F);
		// Result code 6 leaves the screen open, and after a pause and resume it shows the score
		// stored just before.
		shadowOf(pretest).receiveResult(game.intent, 6, null);
		pretest.onPause();
		pretest.onResume();
		assertFalse(pretest.isFinishing());
		assertEquals("Best Time: 21.5", complete.getText().toString());
		assertEquals(pretest.getResources().getColor(R.color.color8), complete.getCurrentTextColor());
		assertEquals(View.VISIBLE, pretest.findViewById(R.id.pretest_post).getVisibility());

		// Result code 5 closes the pre-test screen.
		shadowOf(pretest).receiveResult(game.intent, 5, null);
		assertTrue(pretest.isFinishing());
	}

	@Test
	public void backClosesTheScreen() throws Exception
	{
		PreTestActivity pretest = openPreTest();
		pretest.findViewById(R.id.pretest_back).performClick();
		assertTrue(pretest.isFinishing());
	}

	@Test
	public void shareAndPostLogInFirstThenShareTheBestTime() throws Exception
	{
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try
		{
			System.setOut(new PrintStream(printed, true));
			PreTestActivity pretest = openPreTest();
			// The first share only logs in: a token is stored and nothing is posted.
			pretest.findViewById(R.id.pretest_share).performClick();
			assertTrue(pretest.getSharedPreferences("facebook-session", 0).contains("access_token"));
			assertFalse(printed.toString().contains("POST"));

			// Once logged in, share posts the section's best time, which is 0.0 while none is
			// stored.
			pretest.findViewById(R.id.pretest_share).performClick();
			assertTrue(printed.toString(), printed.toString().contains(
					"sign-in stand-in: POST me/feed") && printed.toString().contains("name=\"The Lite Test\"")
					&& printed.toString().contains("message=\"My best time in Section 2: 0.0 seconds\""));

			SettingsManager.getInstance().setScore(2, 21.5F);
			pretest.onPause();
			pretest.onResume();
			// The post button, shown once a score exists, shares the new 21.5 time.
			pretest.findViewById(R.id.pretest_post).performClick();
			assertTrue(printed.toString(), printed.toString().contains("message=\"My best time in Section 2: 21.5 seconds\""));
		}
		finally
		{
			System.setOut(console);
		}
	}
}
