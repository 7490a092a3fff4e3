/*
 * Fits the game view to the measured layout and stores the scale, the centring offsets and the
 * text density on the GameEngine singleton. It is posted through the waiting thread's handler, so
 * it runs on that handler's thread.
 */
package com.alrizo.tmtlite2.presentation;

import android.util.DisplayMetrics;

import com.alrizo.tmtlite2.engine.GameEngine;

final class ScreenScaleRunnable implements Runnable
{
  private ViewSizeWaitThread waiter;
  private final int width;
  private final int height;
  
  ScreenScaleRunnable(ViewSizeWaitThread waiter, int width, int height)
  {
    this.waiter = waiter;
    this.width = width;
    this.height = height;
  }
  
  public final void run()
  {
    GameEngine engine = GameEngine.getInstance();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    waiter.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    // The scale is the smaller of the long side divided by 480 and the short side divided by 320.
    // For width 800 and height 480 these are 1.667 and 1.5, so the scale is 1.5.
    float scale = (1.0F * Math.max(width, height) / 480.0F);
    float minScale = (1.0F * Math.min(width, height) / 320.0F);
    if (!(scale < minScale))
    {
      scale = minScale;
    }
    engine.setScale(scale);
    // The X offset centres 320*scale within the height and the Y offset centres 480*scale within
    // the width, with no negative values. With the example above, X is 0 and Y is (800-720)/2 =
    // 40.
    engine.setOffsetX(height - 320.0F * scale <= 0.0F ? 0.0F : (height - 320.0F * scale) / 2.0F);
    engine.setOffsetY(width - 480.0F * scale <= 0.0F ? 0.0F : (width - 480.0F * scale) / 2.0F);
    engine.setScreenScale(displayMetrics.scaledDensity);
  }
}
