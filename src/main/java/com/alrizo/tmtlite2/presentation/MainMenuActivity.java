/*
 * Builds the main menu: a list of seven sections, an upsell image button, info and close buttons,
 * and an optional promo WebView. onCreate asks ServerClient for a promo banner and loads it only
 * when the reply names a page on the configured server host; MainMenuHolder is then exposed to
 * that page's JavaScript, and showMarketingBar later slides the view in. Menu music starts in
 * onStart and is paused or resumed by onPause and the focus handler, gated by the resumed flag.
 * The dialogs for quitting, locked sections and an installed full version hand their buttons to
 * small listener classes.
 */
package com.alrizo.tmtlite2.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.analytics.agent.AnalyticsAgent;
import com.alrizo.tmtlite2.R;
import com.alrizo.tmtlite2.application.ServerClient;
import com.alrizo.tmtlite2.application.SettingsManager;
import com.alrizo.tmtlite2.application.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MainMenuActivity extends Activity
{
	private ListView listView;
	private Handler handler;
	private SectionListAdapter adapter;
	private DisplayMetrics displayMetrics;
	/**
	 * True between onResume and onPause; gates the music resume on focus changes.
	 */
	private boolean resumed;
	private int screenWidth;
	private int screenHeight;
	/**
	 * onResume picks one of these at random for the upsell button each time the menu returns.
	 */
	private int[] bannerDrawables = 
		{
		// upsale banner drawables
		R.drawable.banner1,
		R.drawable.banner2,
		R.drawable.banner3
		};

	int bannerIndex;
	ArrayList<TestItem> items;
	private Random random;
	
	/**
	 * The Y distance, in pixels, from which showMarketingBar slides the web view up to its place.
	 */
	int bannerHeight;
	
	/**
	 * Set in onCreate from ServerClient.marketName.
	 */
	Uri marketUri;
	private ImageButton upsaleBanner;
	
	WebView webView;
		
	/**
	 * Reset to empty before the request and again if it throws; an empty reply is rejected by the
	 * validation below.
	 */
	private String promoResponse;
	/**
	 * The comma-separated promo reply; field 1 is the page URL loaded into the web view.
	 */
	String[] promoData;
	
	final void showQuitDialog() {
		new AlertDialog.Builder(this).setTitle("Really Quit?").setCancelable(true)
				.setNeutralButton("YES", new ExitConfirmListener(MainMenuActivity.this)).setNegativeButton("NO", new DismissDialogClickListener(this))
				.show();
	}

	/**
	 * Static so listeners that hold only the activity can call it. It logs an analytics event with
	 * the section id and name plus TestCompleted, which is "1" when getScore(1) is above zero and
	 * "0" otherwise, then shows the upgrade dialog.
	 */
	static void showLockedSectionDialog(MainMenuActivity activity, String sectionId, String sectionName)
	{
		SettingsManager settingsManager = SettingsManager.getInstance();
		HashMap map = new HashMap();
		map.put("SectionID", sectionId);
		map.put("Section Name", sectionName);
		map.put("TestCompleted", String.valueOf(settingsManager.getScore(1) > 0.0F ? 1 : 0));
		AnalyticsAgent.logEvent("locked_section_selected", map);
		
		new AlertDialog.Builder(activity).setTitle("The Moron Test")
				.setMessage("Upgrade to the full version of The Moron Test to play all of the sections!")
				.setIcon(R.drawable.icon_full).setCancelable(true)
				.setNeutralButton("Unlock all sections!", new BuyAppClickListener(activity))
				.setNegativeButton("No Thanks", new CancelBuyClickListener(activity)).show();
	}

	/** True for an http or https page on the game server's own host, the only pages that get the JavaScript bridge. */
	final boolean isServerPage(String url)
	{
		Uri page = Uri.parse(url);
		// Scheme and host must both match, the host case-insensitively: a page on the server host
		// written in capitals passes, while a page on another host, or a relative URL with no
		// host, fails.
		return ("http".equals(page.getScheme()) || "https".equals(page.getScheme()))
				&& Uri.parse(getString(R.string.server_url)).getHost().equalsIgnoreCase(page.getHost());
	}

	static void showMarketingBar(MainMenuActivity activity)
	{
		Log.i("WEBVIEW","MYLOG - WEBVIEW - showing marketing bar. bar height: " + activity.bannerHeight + " webview height: " + activity.webView.getHeight());
		
		// Slide the bar in from its own height down to its place
		Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, activity.bannerHeight, Animation.ABSOLUTE, 0.0F);
		animation.setDuration(500L);
		animation.setAnimationListener(new BarAnimationListener(activity));
		activity.webView.startAnimation(animation);
		
		if (activity.webView.getVisibility() == View.INVISIBLE)
			activity.webView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.d("MainMenuAcvtivity","MYLOG - Main Menu Create");
		
		//eliminate title bar!
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// eliminate screen border!
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		
		handler = new Handler();
		
		//grab screen size
		displayMetrics = new DisplayMetrics();
		// Read once here; onStart branches on these sizes.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		
		//Detect running different versions (Google/Amazon/other)
		//by a public static string; unless it is "amazon",
		//the Google Play link is used.
		
		marketUri = Uri.parse("market://details?id=com.alrizo.tmt");
		
		if(ServerClient.marketName == "amazon")
			marketUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android/com.alrizo.tmt");
				
		//Request Promotion screen
		
		webView = (WebView) findViewById(R.id.webview);
		webView.setVisibility(View.INVISIBLE);
		
		// f names the server function, udid and v identify the device and the stored version, and
		// market is added only when a market name is set.
		HashMap map = new HashMap(); 
		
		map.put("f","get_promo_banner");
		map.put("udid",SettingsManager.getInstance().getUdid());
		map.put("v", SettingsManager.getInstance().getValue("VERSION") + "");
		if (ServerClient.marketName != "")
		{
			map.put("market", ServerClient.marketName);
		}
		promoResponse = "";
        
		try
		{
			// The request runs directly inside onCreate, so its reply is known before the menu
			// list is built; any exception leaves an empty reply.
			promoResponse = ServerClient.sendRequest(map);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			promoResponse = "";
		}
		
		Log.i("WEBVIEW","MYLOG - WEBVIEW - promo response: " + promoResponse + " indexOf: " + promoResponse.indexOf(","));
		
		
       
		
		//Validate received response
		try
		{
			// A reply is used only when it is non-empty, not "0", has a comma after its first
			// character, and its second field passes isServerPage; "5,<server page URL>" is
			// accepted, while "0" or ",x" are not.
			if(!promoResponse.equals("") && !promoResponse.equals("0") && (promoResponse.indexOf(",") > 0) && isServerPage(promoResponse.split(",")[1]))
			{
				Log.i("WEBVIEW","MYLOG - WEBVIEW - response valid!");
				
				WebSettings webSettings = webView.getSettings();
	        
				
				// JavaScript, which the bridge needs, is switched on only for replies that passed
				// the server check above; password and form-data saving stay off.
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSavePassword(false);
				webSettings.setSaveFormData(false);
				webSettings.setFixedFontFamily("marker.ttf");
				webSettings.setSupportZoom(false);
				webSettings.setLoadsImagesAutomatically(true);
	        
				webView.setWebChromeClient(new AlertWebChromeClient(this));
		        
				//Expose the Java bridge to the page's JavaScript.
				webView.addJavascriptInterface(new MainMenuHolder(this), "javaInterface");
		    
				//Split the response; the second field is the banner URL.
				promoData = promoResponse.split(",");
				
				Log.i("WEBVIEW","MYLOG - WEBVIEW - promoBannerData size: " + promoData.length);
		    
				// Load the promo screen
				random = new Random();
		        
				Log.i("WEBVIEW","MYLOG - WEBVIEW - webview.loadurl starting. url: " + promoData[1]);
		        
				// A random reload query is appended so repeated loads use a different query string
				// and a cached copy of the page is not reused.
				webView.loadUrl(promoData[1] + "?reload=" + random.nextInt(20003000));
				
				webView.setWebViewClient(new BarWebViewClient(this));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("WEBVIEW","WEBVIEW not initef");
		}	
		
		try
		{
			// Sections are numbered 1 to 7 and shown through SectionListAdapter;
			// MenuItemClickListener handles the taps.
			items = new ArrayList();
			
			items.add(new TestItem(1));
			items.add(new TestItem(2));
			items.add(new TestItem(3));
			items.add(new TestItem(4));
			items.add(new TestItem(5));
			items.add(new TestItem(6));
			items.add(new TestItem(7));
	
			adapter = new SectionListAdapter(this, items);
			listView = (ListView) findViewById(R.id.list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new MenuItemClickListener(this));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("TESTS","tests not loaded");
		}
		
		try
		{
			upsaleBanner = (ImageButton) findViewById(R.id.upsale_banner);
			upsaleBanner.setOnClickListener(new UpsaleBannerClickListener(this));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.d("Baner","baner not inited");
		}
		
		ImageButton info = (ImageButton) findViewById(R.id.info);
		info.setOnClickListener(new OptionsButtonListener(MainMenuActivity.this));
		
		ImageButton close = (ImageButton) findViewById(R.id.close_btn);
		close.setOnClickListener(new ExitButtonListener(MainMenuActivity.this));
		
		try
		{
			try
			{
				PackageManager manager = this.getApplicationContext().getPackageManager();
				// Looks up the other package by name; if it is present with versionCode 12 or
				// higher, the user is offered to open it, and if it is absent
				// NameNotFoundException is logged as not installed.
				PackageInfo info2 = manager.getPackageInfo("com.alrizo.tmt", PackageManager.GET_SIGNATURES);
				Log.i("MYLOG","MYLOG - APP_DETECT - app installed! " + info2.versionCode);
				if (info2.versionCode >= 12)
				{
					new AlertDialog.Builder(this).setTitle("The full unlocked version is on your phone, why are you using this version?").setCancelable(true).setNeutralButton("Open Full Version!", new RestartAppClickListener(this))
							.setNegativeButton("Stay Here...", new CloseDialogClickListener(this)).show();
				}
			}
			catch (PackageManager.NameNotFoundException nf) 
			{
				Log.i("MYLOG","MYLOG - APP_DETECT - app NOT installed");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("Chack version","version cheacker error");
		}
		
		//***		
		// APP REDEEM INTEGRATION
		//***
		try
		{
			Log.d("MainActivity","AppRedeem Request");
			// The offer dialog library is initialised with the activity, may show an offer, and
			// logs its status; any failure is logged and the menu carries on.
			com.jalbeno.dialog.Redeem.init(MainMenuActivity.this);
			com.jalbeno.dialog.Redeem.showOfferIfReady(getApplicationContext());
			Log.i("appredeem","appredeem - " + com.jalbeno.dialog.Redeem.getOffer().getStatus());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("AppRedeem connect","AppRedeem error");
		}
		//***
		//END APP REDEEM INTEGRATION
		//***
	}

	@Override
	protected void onDestroy() 
	{
		Log.d("MainMenuAcvtivity","MYLOG - Main Menu onDestroy");
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		
		boolean result = false;

		// Back and Home are consumed: the exit click is logged to analytics, and the quit dialog
		// decides whether to leave.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			AnalyticsAgent.logEvent("exit_back_clicked");

			//Show prompt for exiting application.
			showQuitDialog();
			result = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_CAMERA)
			result = true;
		else
			result = super.onKeyDown(keyCode, event);
		
		return result;
	}
	
	@Override
	protected void onPause() 
	{
		Log.d("MainMenuAcvtivity","MYLOG - Main Menu Pause");
		// Music pauses before resumed is cleared and before super.onPause.
		SoundManager soundManager = SoundManager.getInstance();
		soundManager.pauseMusic();
		resumed = false;
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		Log.d("MainMenuAcvtivity","MYLOG - Main Menu Resume");
		random = new Random();
		
		// nextInt(3) yields 0, 1 or 2, so each resume may show a different banner.
		bannerIndex = random.nextInt(bannerDrawables.length);
		upsaleBanner.setBackgroundResource(bannerDrawables[bannerIndex]);
		resumed = true;
		// Refreshes the section rows, whose contents may have changed while another activity was
		// in front.
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
	protected void onStart()
	{
		//Start the application sound
		SoundManager.getInstance().playMusic();
		
		ViewGroup.MarginLayoutParams closeMP = new ViewGroup.MarginLayoutParams(0,0);
		ViewGroup.MarginLayoutParams infoMP = new ViewGroup.MarginLayoutParams(0,0);
		
		Log.i("SCREEN INIT","MYLOG - SCREEN INIT - " + screenWidth + ", " + screenHeight);
		
		if (screenWidth > 480)	// layout tweaks for screens wider than 480 pixels
		{
			if (screenWidth < 569)
			{
				Log.i("SCREEN INIT","MYLOG - SCREEN INIT - mScreenWidthSize < 569");
				closeMP.height = 237;
				closeMP.width = 210;
				closeMP.setMargins(630 / 10, 680 / 10, 0, 0);
			}
			else
			{
				Log.i("SCREEN INIT","MYLOG - SCREEN INIT - else");
				
				closeMP.height = 237;
				closeMP.width = 225;
				closeMP.setMargins(680 / 10, 680 / 10, 0, 0);
				
				infoMP.height = 270;
				infoMP.width = 240;
				infoMP.setMargins(3160 / 10, 620 / 10, 0, 0);
			}
		}
		
		Log.d("MainActivity","Starting Flurry session");
		try
		{
			// Opens the analytics session that onStop ends; a failure is logged and the menu still
			// starts.
			AnalyticsAgent.onStartSession(this, getResources().getString(R.string.FLURY_ID));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("FlurryAgent","FlurryAgent error");
		}
		
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		Log.d("MainMenuAcvtivity","MYLOG - Main Menu onStop");
		Log.d("MainActivity","Ending Flurry session");
		AnalyticsAgent.onEndSession(this);
		
		super.onStop();
	}
	
	//Resume the sound on a window focus change while the activity is resumed.
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		Log.d("MainMenuAcvtivity","MYLOG - Main Menu focusChange");
		try
		{
			if (resumed == true)
			{
				SoundManager soundManager = SoundManager.getInstance();
				if (soundManager != null)
					soundManager.resumeMusic();					
			}
		}
		catch (Exception e)
		{
			Log.i("", "State change error");
		}
	}
}
