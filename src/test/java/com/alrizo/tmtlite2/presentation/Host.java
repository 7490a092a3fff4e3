/*
 * Helpers shared by the Robolectric tests: waits that drive the main looper while the app's own
 * threads work, a launcher-style start of the app, and GameServer, a real HTTP server on loopback
 * that records what the app posts.
 */
package com.alrizo.tmtlite2.presentation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.alrizo.tmtlite2.R;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.httpclient.FakeHttp;

/** The host's part: runs the main looper while the app's own threads work. */
final class Host
{
	/** Runs the main looper while the app's threads work, until the condition holds or ten seconds pass. */
	static void runUntil(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 10 ms. At the deadline it returns without failing, so callers must check the
		// outcome themselves.
		for (long deadline = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < deadline;)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Runs the main looper until the activity starts another one; null after ten seconds. */
	static Intent nextStarted(Activity activity) throws InterruptedException
	{
		runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
		// the next intent or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Clicks a dialog's button and runs what the click posts. */
	static void press(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app from its launcher activity and returns the main menu it opens; the offer server answers "no offer". */
	static MainMenuActivity startApp() throws InterruptedException
	{
		// FakeHttp intercepts only the Apache HTTP client; it does not intercept
		// HttpURLConnection, which ServerClient uses.
		FakeHttp.setDefaultHttpResponse(200, "0");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The menu is built from the intent the loading screen starts once StartupTask has
		// finished on its own thread.
		return Robolectric.buildActivity(MainMenuActivity.class, nextStarted(loading)).setup().get();
	}

	/** The tests' own game server on server_url's port: keeps each request's parameters. */
	static final class GameServer implements AutoCloseable
	{
		/**
		 * Filled on the server's handler thread and read on the test thread, hence the
		 * synchronized list; promoAnswer is volatile for the same reason.
		 */
		final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		volatile String promoAnswer = "0";
		private final HttpServer server;

		GameServer() throws IOException
		{
			int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", exchange -> {
				Map<String, String> params = new HashMap<String, String>();
				// The body is split at '&', and each pair at its first '='. Only values are
				// URL-decoded: "a=x+y" gives {a=x y}.
				for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
				{
					String[] keyValue = pair.split("=", 2);
					params.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
				}
				requests.add(params);
				// promoAnswer is read when each request arrives, so a test can change it between
				// app starts. Every other function gets "1".
				byte[] answer = ("get_promo_banner".equals(params.get("f")) ? promoAnswer : "1").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, answer.length);
				try (OutputStream out = exchange.getResponseBody())
				{
					out.write(answer);
				}
			});
			server.start();
		}

		/** The last request's parameters. */
		Map<String, String> last()
		{
			// Needs at least one recorded request; otherwise it throws IndexOutOfBoundsException.
			return requests.get(requests.size() - 1);
		}

		@Override
		public void close()
		{
			server.stop(0);
		}
	}
}
