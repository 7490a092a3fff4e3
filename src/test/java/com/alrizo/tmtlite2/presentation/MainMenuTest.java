package com.alrizo.tmtlite2.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrizo.tmtlite2.R;
import com.alrizo.tmtlite2.application.SettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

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
		return list.getAdapter().getView(index, null, list);
	}

	@Test
	public void sectionListShowsCaptionTitleAndStatusOfEachRow() throws Exception
	{
		MainMenuActivity menu = Host.startApp();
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
		assertEquals(menu.getResources().getColor(R.color.color3), field(row(menu, 1), R.id.item_complete).getCurrentTextColor());
		assertEquals(menu.getResources().getColor(R.color.color10), field(row(menu, 2), R.id.item_complete).getCurrentTextColor());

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
		menu.onStop();

		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsAgent"))
			logged.add(item.msg);
		assertTrue(logged.toString(), logged.contains("session start MainMenuActivity key TMTLITE2-ANALYTICS"));
		assertTrue(logged.toString(), logged.contains("event exit_button_clicked"));
		assertTrue(logged.toString(), logged.contains("session end MainMenuActivity"));
	}
}
