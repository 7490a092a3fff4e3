/*
 * Notified by the registry after an asynchronous logout completes.
 */
package com.facebook.android.implimeentation;

public interface LogoutListener
{
  void onLogout();
}
