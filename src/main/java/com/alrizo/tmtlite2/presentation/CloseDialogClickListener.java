/*
 * Dialog button listener whose click handler is empty, so pressing its button runs none of this
 * app's code.
 */
package com.alrizo.tmtlite2.presentation;

import android.content.DialogInterface;

final class CloseDialogClickListener implements DialogInterface.OnClickListener
{
  private MainMenuActivity activity;
  CloseDialogClickListener(MainMenuActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
