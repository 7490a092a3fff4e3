/*
 * A Robolectric run with native graphics. Host.startApp boots the app through its loading screen.
 * Each row of the main menu's list is then built and printed, and the whole window is laid out and
 * drawn into a bitmap.
 */
package com.alrizo.tmtlite2.presentation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrizo.tmtlite2.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app (start.sh): prints the main menu's rows and saves its screen as target/main-menu.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher
{
	@Test
	public void start() throws Exception
	{
		MainMenuActivity menu = Host.startApp();
		ListView list = (ListView) menu.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			// A null convertView makes the adapter build a fresh row each time. Each row prints as
			// "section | title | status".
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(text(row, R.id.item_section) + " | " + text(row, R.id.item_title) + " | " + text(row, R.id.item_complete));
		}
		View screen = menu.getWindow().getDecorView();
		// Exact 480 by 320 specs fix the layout size regardless of the window, so the drawing
		// matches the bitmap below.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 320);
		Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must exist; otherwise FileOutputStream throws
		// FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/main-menu.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved as target/main-menu.png");
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
