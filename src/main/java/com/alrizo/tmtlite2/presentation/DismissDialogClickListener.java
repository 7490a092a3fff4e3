/*
 * Dialog button listener with an empty handler, so pressing its button runs none of this app's
 * code.
 */
package com.alrizo.tmtlite2.presentation;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener
{
  private MainMenuActivity activity;
  DismissDialogClickListener(MainMenuActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialogInterface, int i)
  {
  }
}
