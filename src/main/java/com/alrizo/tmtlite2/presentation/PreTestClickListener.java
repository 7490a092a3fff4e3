/*
 * Handles the button on the pre-test screen through the application's Facebook manager. A user who
 * is not logged in is sent to login, and a logged-in user shares the timed result for the current
 * test item's section. Nothing happens when the manager or the test item is null.
 */
package com.alrizo.tmtlite2.presentation;

import android.view.View;

import com.alrizo.tmtlite2.application.FacebookManager;
import com.alrizo.tmtlite2.application.MoronTestApplication;

final class PreTestClickListener implements View.OnClickListener
{
  private PreTestActivity activity;
  PreTestClickListener(PreTestActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View v)
  {
    FacebookManager facebookManager = ((MoronTestApplication)activity.getApplication()).getFacebookManager();
    if (facebookManager != null)
    {
      if (!facebookManager.isLoggedIn())
      {
        facebookManager.login(activity);
      }
      else if (activity.testItem != null)
      {
        facebookManager.shareTimedResult(activity, activity.testItem.getSectionId());
      }
    }
  }
}
