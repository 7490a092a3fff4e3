package com.facebook.android.implimeentation;

/**
 * Called after a successful login.
 */
public abstract interface LoginListener
{
  public abstract void onLogin();
}
