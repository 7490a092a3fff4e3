/*
 * Runs the game screen. onCreate finds a fixed set of image and text views, sizes the game field
 * from the GameEngine scale, hands this activity to the singleton engine and starts it. The
 * lifecycle callbacks pass pause, resume, stop and draw on to that engine. They also pause or
 * resume the SoundManager music, and keep the orientation and accelerometer listeners registered
 * only while the activity is resumed. Touches are converted to field coordinates and posted to the
 * Handler as TouchDownRunnable or TapRunnable, so the engine handles them on a later turn of the
 * main loop rather than inside the touch callback.
 */
package com.alrizo.tmtlite2.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.alrizo.tmtlite2.R;
import com.alrizo.tmtlite2.application.SoundManager;
import com.alrizo.tmtlite2.engine.GameEngine;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class GameActivity extends Activity implements SensorEventListener 
{
	public AdRequest adRequest;
	public AdView adView;
	
	/**
	 * Created first in onCreate on the main thread, so runnables posted from onTouchEvent run on
	 * the UI thread.
	 */
	public Handler handler;
	private SensorManager sensorManager;
	
	/**
	 * Filled in onCreate with 13 slots in iv0 to iv12 order and passed as-is to the engine's tilt
	 * and shake handlers.
	 */
	public ImageView[] imageViews;
	/**
	 * The 11 text slots tv0 to tv10, all in the marker font and black; passed together with the
	 * images to onShake.
	 */
	public TextView[] textViews;
	public TextView timerView;
	public TextView bestTimeView;
	public TextView continuesView;
	public ImageView topImage;
	
	
	/**
	 * Read only in onTouchEvent: while true, a release posts no tap, but a press still posts its
	 * TouchDownRunnable.
	 */
	boolean touchDisabled;
	
	/**
	 * True between onResume and onPause; onWindowFocusChanged resumes music only while it is set,
	 * so a focus change during pause leaves the music stopped.
	 */
	private boolean resumed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		handler = new Handler();
		
		Log.d("GameActivity", "MYLOG - Activity [create]");
		super.onCreate(savedInstanceState);
		
		//Request full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//Keep the screen on all the time (prevent entering standby)
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.game);
		
		// View setup, engine start and ad setup share one try, so a single failure, such as a
		// missing font asset or view id, skips every later step and is only logged.
		try
		{
			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/marker.ttf");
			
			//Set-up the timer
			this.timerView = (TextView) findViewById(R.id.timer);
			this.timerView.setTypeface(font);
			//Set-up best time
			this.bestTimeView = (TextView) findViewById(R.id.best_time);
			this.bestTimeView.setTypeface(font);
			
			this.continuesView = (TextView) findViewById(R.id.continues);
			this.continuesView.setTypeface(font);
			
			
			this.topImage = (ImageView) findViewById(R.id.top);
			
			imageViews = new ImageView[13];
			imageViews[0] = (ImageView) findViewById(R.id.iv0); 
			imageViews[1] = (ImageView) findViewById(R.id.iv1); 
			imageViews[2] = (ImageView) findViewById(R.id.iv2); 
			imageViews[3] = (ImageView) findViewById(R.id.iv3); 
			imageViews[4] = (ImageView) findViewById(R.id.iv4); 
			imageViews[5] = (ImageView) findViewById(R.id.iv5); 
			imageViews[6] = (ImageView) findViewById(R.id.iv6);
			imageViews[7] = (ImageView) findViewById(R.id.iv7); 
			imageViews[8] = (ImageView) findViewById(R.id.iv8); 
			imageViews[9] = (ImageView) findViewById(R.id.iv9);
			imageViews[10] = (ImageView) findViewById(R.id.iv10);
			imageViews[11] = (ImageView) findViewById(R.id.iv11);
			imageViews[12] = (ImageView) findViewById(R.id.iv12);
			
			textViews = new TextView[11];
			textViews[0] = (TextView) findViewById(R.id.tv0);
			textViews[0].setTypeface(font);
			textViews[0].setTextColor(Color.BLACK);
			textViews[1] = (TextView) findViewById(R.id.tv1);
			textViews[1].setTypeface(font);
			textViews[1].setTextColor(Color.BLACK);
			textViews[2] = (TextView) findViewById(R.id.tv2);
			textViews[2].setTypeface(font);
			textViews[2].setTextColor(Color.BLACK);
			textViews[3] = (TextView) findViewById(R.id.tv3);
			textViews[3].setTypeface(font);
			textViews[3].setTextColor(Color.BLACK);
			textViews[4] = (TextView) findViewById(R.id.tv4);
			textViews[4].setTypeface(font);
			textViews[4].setTextColor(Color.BLACK);
			textViews[5] = (TextView) findViewById(R.id.tv5);
			textViews[5].setTypeface(font);
			textViews[5].setTextColor(Color.BLACK);
			textViews[6] = (TextView) findViewById(R.id.tv6);
			textViews[6].setTypeface(font);
			textViews[6].setTextColor(Color.BLACK);
			textViews[7] = (TextView) findViewById(R.id.tv7);
			textViews[7].setTypeface(font);
			textViews[7].setTextColor(Color.BLACK);
			textViews[8] = (TextView) findViewById(R.id.tv8);
			textViews[8].setTypeface(font);
			textViews[8].setTextColor(Color.BLACK);
			textViews[9] = (TextView) findViewById(R.id.tv9);
			textViews[9].setTypeface(font);
			textViews[9].setTextColor(Color.BLACK);
			textViews[10] = (TextView) findViewById(R.id.tv10);
			textViews[10].setTypeface(font);
			textViews[10].setTextColor(Color.BLACK);
		
			GameEngine engine = GameEngine.getInstance();
			
			// With a null engine the field is not resized, sensorManager stays null and nothing
			// starts; onResume and onPause then skip sensor registration.
			if (engine != null)
			{
				engine.setActivity(this);
				
				//read drawing area from layout and adjust to scale
				View gamefield = findViewById(R.id.GameField);
				ViewGroup.LayoutParams gameLayout = gamefield.getLayoutParams();
				if (gameLayout != null)
				{
					// The field keeps a 480 by 320 base size multiplied by the engine scale; at
					// scale 1.5 it becomes 720 by 480 pixels.
					gameLayout.height = (int) (320 * engine.getScale());
					gameLayout.width = (int) (480 * engine.getScale());
					gamefield.setLayoutParams(gameLayout);
				}
				
				// Scale the timer field width with the screen width
				DisplayMetrics metrics = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// The timer gets 150 pixels per 480 of screen width: an 800 pixel wide screen
				// gives 800 / 480 * 150 = 250.
				float adjustedTimerWidth = 1.0f * (float) metrics.widthPixels / 480.0f * 150.0f;
				if (this.timerView.getLayoutParams() != null)
					this.timerView.getLayoutParams().width = (int) adjustedTimerWidth;
				
				// Only fetched here; the listeners are attached in onResume, which always runs
				// after onCreate.
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

				// Start the engine once the views are set up.
				engine.start();
			}
			
			//AdMob implementation
		    adRequest = new AdRequest(); 
			adRequest.setTesting();
			// The ad request starts loading while the banner is set invisible; GameAdListener
			// receives the load callbacks.
			adView = (AdView)findViewById(R.id.admob_banner);
			adView.setAdListener(new GameAdListener(this));
			adView.loadAd(adRequest);
			adView.setVisibility(View.INVISIBLE);
		    
		    Log.i("MYLOG","MYLOG - admob - init ad");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("GameActivity","" + e);
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		Log.d("GameActivity", "MYLOG - Activity [destroy]");
		super.onDestroy();

		// The engine is stopped after super.onDestroy whenever this instance is torn down,
		// including after finishWithResult.
		GameEngine engine = GameEngine.getInstance();
		
		if (engine != null)
			engine.stop();
	};

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		
		boolean result = false;

		// Back and Home open an exit dialog instead of leaving; YES goes to FinishDialogListener,
		// NO to NoOpDialogListener, and the key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			new AlertDialog.Builder(this).setTitle("Exit Section?").setCancelable(true).setNeutralButton("YES", new FinishDialogListener(this))
					.setNegativeButton("NO", new NoOpDialogListener(this)).show();
			result = true;
			
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_CALL || keyCode == KeyEvent.KEYCODE_ENDCALL)
			result = true;
		else
			result = super.onKeyDown(keyCode, event);	//Supress softbutton events: menu, search, call and end
		
		return result;
	}
	
	@Override
	protected void onPause() 
	{		
		// Cleared before anything else, so a focus change that arrives while pausing cannot resume
		// the music.
		resumed = false;
		
		try
		{
			Log.d("GameActivity", "MYLOG - Activity [pause]");
			
			// Pauses the music, then the engine, then drops both sensor listeners with one
			// unregister call; super.onPause runs last, outside the try, so it is reached even
			// when one of these steps throws.
			SoundManager soundManager = SoundManager.getInstance();
			if (soundManager != null)
				soundManager.pauseMusic();

			GameEngine engine = GameEngine.getInstance();
			
			if (engine != null)
				engine.pause();

			if (sensorManager != null)
				sensorManager.unregisterListener(this);			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("GameActivity","" + e);
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		Log.d("GameActivity", "MYLOG - Activity [resume]");
		super.onResume();
		
		resumed = true;

		if (sensorManager != null)
		{
			// Both sensors share this listener, and onSensorChanged tells them apart by type; they
			// are registered again on every resume because onPause removes them.
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
			// Register listener for onShake() function
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}

		
		GameEngine engine = GameEngine.getInstance();
		
		if (engine != null)
			engine.resume();
	
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		;//TODO: Maybe handle sensor accuracy changed
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		try
		{
			// For the orientation sensor, values[1] is pitch and values[2] is roll in degrees; the
			// image views go along so the engine can move them.
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION)
				GameEngine.getInstance().onTilt(event.values[1], event.values[2], imageViews);
			else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER )
			{
				// Shake input needs all three axes, so shorter readings are ignored; any engine
				// exception is logged and swallowed so a sensor callback never ends the activity.
				if (event.values.length >= 3)
				{
					GameEngine.getInstance().onShake(event.values[0], event.values[1], event.values[2], imageViews, textViews);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("GameActivity","" + e);
		}
	}
	

	@Override
	protected void onStart() 
	{
		Log.d("GameActivity", "MYLOG - Activity [start]");
		
		// The engine draws before the analytics session starts and before super.onStart.
		GameEngine engine = GameEngine.getInstance();
		
		if (engine != null)
			engine.drawScreen();

		try
		{
			Log.d("GameActivity", "Starting Flurry session");
			// Only a NullPointerException from starting the session is caught and logged; other
			// exceptions propagate.
			AnalyticsAgent.onStartSession(this, getResources().getString(R.string.FLURY_ID));
		}
		catch(NullPointerException e)
		{
			Log.d("GameActivity", "FlurryAgent Start Session FAILURE");
		}

		super.onStart();
	}
	
	@Override
	protected void onStop() 
	{
		Log.i("GameActivity","MYLOG - OnStop");
		// Ends the analytics session opened in onStart.
		AnalyticsAgent.onEndSession(this);
		super.onStop();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		try
		{
			//On first touch alter button image.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Maps raw screen pixels to unscaled field units by subtracting the engine offset
				// and dividing by the scale; with offset 40 and scale 1.5, a raw 340 becomes (340
				// - 40) / 1.5 = 200.
				double correctedX = (event.getRawX() - GameEngine.getInstance().getOffsetY()) / GameEngine.getInstance().getScale();
				double correctedY = (event.getRawY() - GameEngine.getInstance().getOffsetX()) / GameEngine.getInstance().getScale();
				
				// Posted rather than run inline, so the engine handles the press after this
				// callback returns; the event is always reported as consumed.
				handler.post(new TouchDownRunnable(this, correctedX, correctedY));
			}
			
			//On touch release alter button back, and call tap functionality.
			if (event.getAction() == MotionEvent.ACTION_UP && !touchDisabled)
			{
				double correctedX = (event.getRawX() - GameEngine.getInstance().getOffsetY()) / GameEngine.getInstance().getScale();
				double correctedY = (event.getRawY() - GameEngine.getInstance().getOffsetX()) / GameEngine.getInstance().getScale();
				
				// The tap uses the release point; press and release are separate events, so a tap
				// is not tied to where the press began.
				handler.post(new TapRunnable(this, correctedX, correctedY));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("GameActivity","" + e);
		}
		
		return true;
	}
	
	public final void finishWithResult(int resultId)
	{
		
			// The code goes to whichever activity started this one for a result; the activity then
			// closes, and onDestroy stops the engine.
			setResult(resultId);
			finish();
		
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		Log.d("MainMenuAcvtivity","MYLOG - Main Menu focusChange");
		try
		{
			// Runs on both gaining and losing focus; only the resumed flag is checked, never
			// hasFocus.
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
