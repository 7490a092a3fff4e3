/*
 * Loads one promotional offer from a server and shows it at most once. init reads the device ID
 * and package name, derives hashed keys, and starts a StatusFetcher thread, which stores the
 * parsed offer under lock, sets loaded and posts to handler. showOfferIfReady sets pending and
 * starts ShowOfferTask if the offer is loaded. If the fetch finishes later, ResultHandler sees
 * pending and calls it again, so the offer appears whichever side finishes first. Showing the
 * offer calls disable, which blocks further attempts.
 */
package com.jalbeno.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class Redeem {
	static String deviceId;
	static String appId;
	static String key;
	static String version = "2";
	/**
	 * Starts as an empty, invalid offer and is replaced by StatusFetcher under lock.
	 */
	static Offer offer = new Offer();
	/**
	 * Set once a caller has asked for the offer, so that a later fetch result can still show it.
	 */
	static boolean pending = false;
	/**
	 * Set once a complete eleven-field reply has been stored.
	 */
	static boolean loaded = false;
	private static boolean disabled = false;
	
	/**
	 * Guards offer, pending and loaded, which the fetch thread and the handler thread both touch.
	 */
	static Object lock = new Object();
	/**
	 * Bound to the Looper of the thread that first initializes Redeem; ResultHandler runs there,
	 * and that thread must have a Looper.
	 */
	static Handler handler = new ResultHandler();
	
	/**
	 * Downloads an image and clips it to rounded corners of radius 35. A bad URL, a read failure
	 * or undecodable data all give a blank 1x1 bitmap, never null. Blocks on the network.
	 */
	public static Bitmap loadRoundedBitmap(String url) {
		URL imageUrl = null;
		try {
			imageUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		
		HttpURLConnection conn = null;
		Bitmap bm = null;
		try {
			conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bm = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		
		if(bm == null) {
			return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		
		Bitmap newBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(newBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
		RectF rectF = new RectF(rect);
		float angle = 35;
		
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF424242);
		// The rounded rectangle is drawn first as a mask; SRC_IN then keeps bitmap pixels only
		// where that mask is opaque, so the corners stay transparent.
		canvas.drawRoundRect(rectF, angle, angle, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bm, rect, rect, paint);
		return newBitmap;
	}
	
	/**
	 * MD5 of the device ID, the offer id and a fixed constant, joined as text.
	 */
	static String makeKey(int offerId) {
    	String k = Redeem.deviceId + "" + offerId + 625809;
    	return md5(k);
    }
	
	public static void disable() {
		disabled = true;
	}
	
	/**
	 * Must run before any fetch, because StatusFetcher reads deviceId, appId and key. A missing or
	 * empty device ID becomes "na", so the hashes always have input.
	 */
	public static void init(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm != null) {
			deviceId = tm.getDeviceId();
		}
		if(deviceId == null || deviceId.length() == 0) {
			deviceId = "na";
		}
		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appId = md5(info.packageName);
		key = md5(deviceId + 625809);
		new Thread(new StatusFetcher(context)).start();
	}
	
	/**
	 * Never returns null; falls back to a fresh empty offer.
	 */
	public static Offer getOffer() {
		synchronized(lock) {
			if(offer != null) {
				return offer;
			}
			return new Offer();
		}
	}
	
    /**
     * Blocking GET that returns the trimmed body on status 200, an empty string on any other
     * status, and "error" on protocol, I/O or stream failures.
     */
    public static String fetchUrl(String url) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse resp = null;
		try {
			resp = client.execute(get);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return "error";
		} catch (IOException e) {
			e.printStackTrace();
			return "error";
		}
		String str = "";
		if(resp != null && resp.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = resp.getEntity();
			int len = (int) entity.getContentLength();
			
			// An unknown (negative) length becomes Integer.MAX_VALUE, so the loop reads until the
			// stream ends.
			if(len < 0) {
				len = Integer.MAX_VALUE;
			}
			
			ByteArrayOutputStream input = new ByteArrayOutputStream();
			try {
				InputStream in = entity.getContent();
				byte[] buf = new byte[1024];
				int remaining = len;
				while(remaining > 0) {
					int n = in.read(buf, 0, Math.min(buf.length, remaining));
					if(n < 0) {
						break;
					}
					input.write(buf, 0, n);
					remaining -= n;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return "error";
			} catch (IOException e) {
				e.printStackTrace();
				return "error";
			}
			
			// Bytes are decoded with the platform default charset.
			str = new String(input.toByteArray()).trim();
		}
		client.getConnectionManager().shutdown();
		return str;
	}
    
    /** For callers on the UI thread, which may not touch the network: the answer is dropped. */
    static void fetchUrlInBackground(final String url) {
		new Thread(new Runnable() {
			public void run() {
				fetchUrl(url);
			}
		}).start();
	}
    
    /**
     * Does nothing once disabled. Otherwise it records the request; if the offer is not loaded
     * yet, ResultHandler retries when StatusFetcher posts.
     */
    public static void showOfferIfReady(Context context) {
		if(!disabled) {
			synchronized(lock) {
				pending = true;
				if(loaded) {
					ShowOfferTask task = new ShowOfferTask(context);
					task.execute(new Offer[]{offer});
				}
			}
		}
	}
	
	/**
	 * Returns 32 lowercase hex digits. BigInteger drops leading zeros, so the loop pads them back:
	 * a digest starting 0x0a gives a hash starting "0a". Returns an empty string only if MD5 is
	 * unavailable.
	 */
	public static String md5(String s) {
		MessageDigest digest;
		String hash = "";
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes(), 0, s.length());
			hash = new BigInteger(1, digest.digest()).toString(16);
			while(hash.length() < 32)
				hash = "0" + hash;
			return hash;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;
	}
}
