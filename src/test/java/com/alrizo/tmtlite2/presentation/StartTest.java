/*
 * Robolectric test that launches LoadingActivity and checks that it finishes after starting
 * MainMenuActivity. It then builds that menu from the same intent and checks that its list has
 * seven rows and that its web view starts invisible.
 */
package com.alrizo.tmtlite2.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alrizo.tmtlite2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void loadingScreenSetsUpTheAppAndOpensTheMainMenu() throws Exception
	{
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = Host.nextStarted(loading);

		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
		assertEquals(7, ((ListView) menu.findViewById(R.id.list)).getAdapter().getCount());
		// webView is read as a field, so it must stay visible to this package.
		assertEquals(View.INVISIBLE, menu.webView.getVisibility());
	}
}
