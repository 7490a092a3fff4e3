package com.facebook.android.implimeentation;

/**
 * Called after a logout completes.
 */
public abstract interface LogoutListener
{
  public abstract void onLogout();
}
