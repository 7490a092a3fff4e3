/*
 * Moves from the loading screen to the main menu when it receives a message whose what is 0. The
 * menu starts only if the loading activity is still marked active, and the loading activity
 * finishes in both cases. Messages with any other what value are ignored.
 */
package com.alrizo.tmtlite2.presentation;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler
{
  private LoadingActivity activity;
  LoadingHandler(LoadingActivity activity)
  {
    this.activity = activity;
  }
  
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    switch (message.what)
    {
    case 0:
      if (activity.active)
      {
        Intent intent = new Intent(activity.getApplicationContext(), MainMenuActivity.class);
        activity.startActivity(intent);
      }

      activity.finish();
      return;
    default:
    }
  }
}
