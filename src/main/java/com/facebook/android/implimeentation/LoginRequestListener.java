/*
 * When the asynchronous logout completes, it posts LogoutNotifyRunnable to the button's handler,
 * so logout listeners run on that handler's thread.
 */
package com.facebook.android.implimeentation;

final class LoginRequestListener extends LoggingErrorListener
{
  private LoginButton button;

  LoginRequestListener(LoginButton button)
  {
    this.button = button;
  }

  public final void onComplete() {
    button.handler.post(new LogoutNotifyRunnable(this));
  }
}
