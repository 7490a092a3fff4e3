/*
 * Dialog listener for declining the purchase. It only logs the cancel_buy_app_clicked analytics
 * event and changes no app state.
 */
package com.alrizo.tmtlite2.presentation;

import android.content.DialogInterface;

import com.analytics.agent.AnalyticsAgent;

final class CancelBuyClickListener implements DialogInterface.OnClickListener
{
  private MainMenuActivity activity;
  CancelBuyClickListener(MainMenuActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    AnalyticsAgent.logEvent("cancel_buy_app_clicked");
  }
}
