package com.facebook.android.implimeentation;

import android.view.View;

import com.facebook.android.g;

/**
 * Same branching as LoginButton.toggleLogin.
 */
final class LoginClickListener
  implements View.OnClickListener
{
  private LoginButton button;

  LoginClickListener(LoginButton button)
  {
    this(button, (byte)0);
  }

  private LoginClickListener(LoginButton button, byte marker)
  {
    this.button = button;
  }

  public final void onClick(View v)
  {
    if (button.session.a()) {
      LoginListenerRegistry.sweepLogoutListeners();
      new g(button.session).a(button.getContext(), new LoginRequestListener(button));
      return;
    }
    button.session.a(button.activity, button.permissions, new LoginCallbacks(button));
  }
}
