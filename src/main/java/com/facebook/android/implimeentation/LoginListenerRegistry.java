/*
 * Keeps static, process-wide lists of login and logout listeners and calls them in the order they
 * were added. Duplicates are kept, so a listener added twice runs twice. Notification walks the
 * live LinkedList, so adding a listener from inside a callback makes the iterator throw
 * ConcurrentModificationException.
 */
package com.facebook.android.implimeentation;

import java.util.Iterator;
import java.util.LinkedList;

public final class LoginListenerRegistry
{
  private static LinkedList loginListeners = new LinkedList();
  private static LinkedList logoutListeners = new LinkedList();

  /**
   * Runs on the caller's thread; LoginCallbacks calls it when the authorize dialog completes.
   */
  public static void notifyLogin()
  {
    Iterator iterator = loginListeners.iterator();
    while (iterator.hasNext()) {
      LoginListener loginListener = (LoginListener)iterator.next();
      loginListener.onLogin();
    }
  }

  public static void addLogoutListener(LogoutListener logoutListener)
  {
    logoutListeners.add(logoutListener);
  }

  public static void addLoginListener(LoginListener loginListener)
  {
    loginListeners.add(loginListener);
  }

  // Walks the login listeners without notifying them.
  public static void sweepLoginListeners()
  {
    Iterator iterator = loginListeners.iterator();
    while (iterator.hasNext())
    {
      iterator.next();
    }
  }

  // Walks the logout listeners without notifying them.
  public static void sweepLogoutListeners()
  {
    Iterator iterator = logoutListeners.iterator();
    while (iterator.hasNext())
    {
      iterator.next();
    }
  }

  public static void notifyLogout()
  {
    Iterator iterator = logoutListeners.iterator();
    while (iterator.hasNext()) {
      LogoutListener logoutListener = (LogoutListener)iterator.next();
      logoutListener.onLogout();
    }
  }
}
