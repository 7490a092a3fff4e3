/*
 * Keeps the button image and the private "facebook-session" preferences in step with the login
 * state. On login it shows the logout image and saves the session's token and expiry. On logout it
 * clears every key in that file, then shows the login image.
 */
package com.facebook.android.implimeentation;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrizo.tmtlite2.R;
import com.facebook.android.Facebook;

final class SessionStateListener
  implements LogoutListener, LoginListener
{
  private LoginButton button;

  SessionStateListener(LoginButton button)
  {
    this.button = button;
  }

  public final void onLogin()
  {
    button.setImageResource(R.drawable.logout_button);
    Facebook fbSession = button.session;
    // commit() writes synchronously before returning.
    SharedPreferences.Editor editor = button.getContext().getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit();
    editor.putString("access_token", fbSession.getAccessToken());
    editor.putLong("expires_in", fbSession.getAccessExpires());
    editor.commit();
  }

  public final void onLogout()
  {
    SharedPreferences.Editor editor = button.getContext().getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit();
    editor.clear();
    editor.commit();
    button.setImageResource(R.drawable.login_button);
  }
}
