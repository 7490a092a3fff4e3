package com.facebook.android.implimeentation;

import android.os.Bundle;

import com.facebook.android.d;
import com.facebook.android.f;
import com.facebook.android.h;

/**
 * Only the Bundle overload notifies login listeners. The other callbacks only sweep the list.
 */
final class LoginCallbacks
  implements f
{
  private LoginButton button;

  LoginCallbacks(LoginButton button)
  {
    this(button, (byte)0);
  }

  private LoginCallbacks(LoginButton button, byte marker)
  {
    this.button = button;
  }

  public final void a()
  {
    LoginListenerRegistry.sweepLoginListeners();
  }

  public final void a(Bundle bundle)
  {
    LoginListenerRegistry.notifyLogin();
  }

  public final void a(d error)
  {
    error.getMessage();
    LoginListenerRegistry.sweepLoginListeners();
  }

  public final void a(h error)
  {
    error.getMessage();
    LoginListenerRegistry.sweepLoginListeners();
  }
}
