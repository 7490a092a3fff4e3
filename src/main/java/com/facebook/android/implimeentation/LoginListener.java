/*
 * Notified by the registry after a login completes.
 */
package com.facebook.android.implimeentation;

public interface LoginListener
{
  void onLogin();
}
