/*
 * Handles a dialog's buy button. It logs an analytics event, reports the click to the server
 * through a signed request, then opens the activity's marketUri in a viewer. The marketUri is read
 * when the button is clicked, not when the listener is built.
 */
package com.alrizo.tmtlite2.presentation;

import android.content.DialogInterface;
import android.content.Intent;

import com.analytics.agent.AnalyticsAgent;
import com.alrizo.tmtlite2.application.AppUtils;
import com.alrizo.tmtlite2.application.SettingsManager;

import java.util.HashMap;

final class BuyAppClickListener implements DialogInterface.OnClickListener
{
  private MainMenuActivity activity;
  BuyAppClickListener(MainMenuActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    HashMap eventParameters = new HashMap();
    // TestCompleted is sent as the string "1" when section 1 has a positive stored score, and "0"
    // otherwise; a score of 0.0 gives "0".
    int testCompleted = 0;
    if (SettingsManager.getInstance().getScore(1) > 0.0F)
      testCompleted = 1;
    eventParameters.put("TestCompleted", testCompleted+"");
    AnalyticsAgent.logEvent("buy_app_clicked_v2",eventParameters);
    
    HashMap requestParameters = new HashMap();
    requestParameters.put("f", "record_click");
    requestParameters.put("udid", SettingsManager.getInstance().getUdid());
    requestParameters.put("type", "popup_buy_button");
    // A NullPointerException thrown while sending is caught and ignored, and the market page still
    // opens.
    try
    {
        AppUtils.sendSignedRequest(requestParameters);
    } catch (NullPointerException npe) {
        
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, activity.marketUri);
    activity.startActivity(intent);
  }
}
