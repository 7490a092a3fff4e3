/*
 * Form-encodes a parameter map, posts it to the URL in the string resource server_url, and returns
 * the trimmed response body decoded as UTF-8. AppUtils.sendSignedRequest is one caller.
 * AppUtils.init must have run first, since the address is read through its Context.
 */
package com.alrizo.tmtlite2.application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts requests to the game's server, whose address is the string resource server_url.
 */
public final class ServerClient
{
	/** The store that this build is for; "amazon" points the market links at that store. */
	public static String marketName = "";

	/** Returns the body of the server's answer. */
	public static String sendRequest(Map params) throws IOException
	{
		StringBuilder body = new StringBuilder();
		for (Iterator i = params.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry) i.next();
			// Separators go only between pairs: {a=1, b=x y} becomes "a=1&b=x+y", and an empty map
			// posts an empty body.
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(AppUtils.getStringResource("server_url")).openConnection();
		// If the server does not accept the connection within 5 s, or stops answering for 10 s,
		// the call throws an IOException.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try
		{
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;)
				answer.write(buffer, 0, n);
			in.close();
			return new String(answer.toByteArray(), "UTF-8").trim();
		}
		finally
		{
			// Runs on success and on failure alike, including when reading the answer throws.
			connection.disconnect();
		}
	}
}
