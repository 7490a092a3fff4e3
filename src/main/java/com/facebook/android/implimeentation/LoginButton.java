/*
 * Image button that logs the user in to or out of Facebook. initialize must run first, because it
 * sets the session, activity and handler that clicks read. It also registers the button's
 * SessionStateListener for login and logout, so the image and the saved token follow the session.
 */
package com.facebook.android.implimeentation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.alrizo.tmtlite2.R;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

public class LoginButton extends ImageButton
{
  Facebook session;
  Handler handler;
  Activity activity;
  private SessionStateListener sessionListener = new SessionStateListener(this);
  String[] permissions = new String[] { "publish_stream", "read_stream", "offline_access" };

  public LoginButton(Context context)
  {
    super(context);
  }

  public LoginButton(Context context, AttributeSet attributes)
  {
    super(context, attributes);
  }

  public LoginButton(Context context, AttributeSet attributes, int defStyle)
  {
    super(context, attributes, defStyle);
  }

  /**
   * Takes the same branches as LoginClickListener. A logout completes through LoginRequestListener
   * and a login result through LoginCallbacks.
   */
  public final void toggleLogin()
  {
    // When the session is valid, the logout listeners are swept and a logout is sent through
    // AsyncFacebookRunner. Otherwise the login flow starts.
    if (session.isSessionValid()) {
      LoginListenerRegistry.sweepLogoutListeners();
      new AsyncFacebookRunner(session).logout(getContext(), new LoginRequestListener(this));
      return;
    }

    session.authorize(activity, permissions, new LoginCallbacks(this));
  }

  public final void initialize(Activity sourceActivity, Facebook fbSession)
  {
    activity = sourceActivity;
    session = fbSession;
    // This replaces the default list, so after initialize, authorize receives an empty permissions
    // array.
    permissions = new String[0];
    // The handler is bound to the thread that calls initialize, and logout listeners later run
    // there.
    handler = new Handler();

    setBackgroundColor(Color.TRANSPARENT);
    setAdjustViewBounds(true);
    setImageResource(fbSession.isSessionValid() ? R.drawable.logout_button : R.drawable.login_button);
    drawableStateChanged();

    // Each call registers the same listener again, so calling initialize twice makes it handle
    // every login and logout twice.
    LoginListenerRegistry.addLoginListener(sessionListener);
    LoginListenerRegistry.addLogoutListener(sessionListener);

    setOnClickListener(new LoginClickListener(this));
  }
}
