/*
 * Click handler attached by LoginButton.initialize. With a valid session it starts an asynchronous
 * logout, whose completion notifies logout listeners through the button's handler. Otherwise it
 * opens the authorize dialog.
 */
package com.facebook.android.implimeentation;

import android.view.View;

import com.facebook.android.AsyncFacebookRunner;

final class LoginClickListener
  implements View.OnClickListener
{
  private LoginButton button;

  LoginClickListener(LoginButton button)
  {
    this.button = button;
  }

  public final void onClick(View v)
  {
    if (button.session.isSessionValid()) {
      LoginListenerRegistry.sweepLogoutListeners();
      new AsyncFacebookRunner(button.session).logout(button.getContext(), new LoginRequestListener(button));
      return;
    }
    button.session.authorize(button.activity, button.permissions, new LoginCallbacks(button));
  }
}
