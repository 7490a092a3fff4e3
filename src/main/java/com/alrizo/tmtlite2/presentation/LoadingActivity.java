/*
 * Shows a full-screen loading layout and runs a StartupTask on a background thread, giving the
 * task this activity through its static setActivity. The thread is created in onCreate but started
 * from onStart only when it is not running. The active flag is cleared on stop and on destroy, so
 * code holding the activity can tell it is no longer shown.
 */
package com.alrizo.tmtlite2.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.alrizo.tmtlite2.R;
import com.alrizo.tmtlite2.application.StartupTask;

public class LoadingActivity extends Activity 
{
	/**
	 * Built during field initialisation on the main thread, so messages the startup thread sends
	 * here are handled on the UI thread.
	 */
	public Handler handler = new LoadingHandler(this);
	boolean active = true;	//set the variable to inform thread that activity was stopped.

	
	private Thread loaderThread;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//No title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loading);

		//launch thread to handle the initialization process
		StartupTask startupTask = new StartupTask();
		StartupTask.setActivity(this);	//pass activity context to the startup task.
		this.loaderThread = new Thread(startupTask);
	}
	
	@Override
	protected void onDestroy() 
	{
		active = false;
		super.onDestroy();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		active = true;
		
		//if thread wasn't started before, now it's the time to do so.
		if(!this.loaderThread.isAlive())
			this.loaderThread.start();
	}
	
	@Override
	protected void onStop() 
	{
		active = false;
		super.onStop();
	}
}
