/*
 * Meant to run on its own thread: each pass calls System.gc() and then waits up to 2000 ms on this
 * object's monitor. wake() and stop() notify that monitor to cut the wait short.
 */
package com.alrizo.tmtlite2.application;

/**
 * Runs the garbage collector every two seconds while a game runs, until stop().
 */
public final class GcRunner implements Runnable
{
	private volatile boolean running;

	public final void run()
	{
		running = true;
		while (running)
		{
			System.gc();
			synchronized (this)
			{
				try
				{
					wait(2000L);
				}
				catch (InterruptedException e)
				{
					// An interrupt during the wait also ends the loop, leaving the flag unchanged.
					return;
				}
			}
		}
	}

	/** Collects at once instead of at the end of the current wait. */
	public final synchronized void wake()
	{
		notify();
	}

	public final synchronized void stop()
	{
		running = false;
		notifyAll();
	}
}
