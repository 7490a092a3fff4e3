/*
 * Posted to the login button's handler; when run, it notifies every registered logout listener.
 */
package com.facebook.android.implimeentation;

final class LogoutNotifyRunnable
  implements Runnable
{
  private LoginRequestListener listener;

  LogoutNotifyRunnable(LoginRequestListener listener)
  {
    this.listener = listener;
  }

  public final void run()
  {
    LoginListenerRegistry.notifyLogout();
  }
}
