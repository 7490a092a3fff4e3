/*
 * Waits on a background thread until the pre-test activity's game layout has a positive width and
 * height, checking once a second. It then posts a ScreenScaleRunnable with those sizes to the
 * given handler. The wait has no limit, and an interrupt only cuts one sleep short.
 */
package com.alrizo.tmtlite2.presentation;

import android.os.Handler;

final class ViewSizeWaitThread extends Thread
{
  private final Handler handler;
  final PreTestActivity activity;
  
  ViewSizeWaitThread(PreTestActivity activity, Handler handler)
  {
    this.activity = activity;
    this.handler = handler;
  }

  public final void run()
  {
    int width = activity.gameParentLayout.getWidth();
    int height = activity.gameParentLayout.getHeight();

    while (width <= 0 || height <= 0)
    {
      try
      {
        sleep(1000L);
      }
      catch (InterruptedException ie)
      {
      }

      width = activity.gameParentLayout.getWidth();
      height = activity.gameParentLayout.getHeight();
    }

    if (width > 0 && height > 0)
    {
        handler.post(new ScreenScaleRunnable(this, width, height));
    }
  }
}
