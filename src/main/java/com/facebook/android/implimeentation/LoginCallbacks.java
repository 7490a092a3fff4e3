/*
 * Receives the result of the authorize dialog started from the login button. Only a completed
 * login reaches listeners such as SessionStateListener, which swaps the image and saves the token.
 * A cancel or an error leaves the button and the stored session unchanged.
 */
package com.facebook.android.implimeentation;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Only onComplete notifies login listeners. The other callbacks only sweep the list.
 */
final class LoginCallbacks
  implements Facebook.DialogListener
{
  private LoginButton button;

  LoginCallbacks(LoginButton button)
  {
    this.button = button;
  }

  public final void onCancel()
  {
    LoginListenerRegistry.sweepLoginListeners();
  }

  public final void onComplete(Bundle bundle)
  {
    LoginListenerRegistry.notifyLogin();
  }

  public final void onError(DialogError error)
  {
    LoginListenerRegistry.sweepLoginListeners();
  }

  public final void onFacebookError(FacebookError error)
  {
    LoginListenerRegistry.sweepLoginListeners();
  }
}
