/*
 * Base for asynchronous Facebook request listeners that fixes how all four failure callbacks
 * behave. These handlers are final, so a subclass cannot change how failures are reported.
 */
package com.facebook.android.implimeentation;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Logs each failure under the "Facebook" tag. Subclasses supply the remaining callbacks of RequestListener.
 */
public abstract class LoggingErrorListener
  implements AsyncFacebookRunner.RequestListener
{
  /**
   * Each handler logs the exception message at error level, then prints the stack trace to
   * standard error. No listener or state is notified.
   */
  public final void onFacebookError(FacebookError error)
  {
    Log.e("Facebook", error.getMessage());
    error.printStackTrace();
  }

  public final void onFileNotFoundException(FileNotFoundException error)
  {
    Log.e("Facebook", error.getMessage());
    error.printStackTrace();
  }

  public final void onIOException(IOException error)
  {
    Log.e("Facebook", error.getMessage());
    error.printStackTrace();
  }

  public final void onMalformedURLException(MalformedURLException error)
  {
    Log.e("Facebook", error.getMessage());
    error.printStackTrace();
  }
}
