package com.facebook.android.implimeentation;

import android.util.Log;

import com.facebook.android.h;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Logs each failure under the "Facebook" tag. Subclasses supply the remaining callbacks of a.
 */
public abstract class LoggingErrorListener
  implements com.facebook.android.a
{
  public final void a(h error)
  {
    Log.e("Facebook", error.getMessage());
    error.printStackTrace();
  }

  public final void a(FileNotFoundException error)
  {
    Log.e("Facebook", error.getMessage());
    error.printStackTrace();
  }

  public final void a(IOException error)
  {
    Log.e("Facebook", error.getMessage());
    error.printStackTrace();
  }

  public final void a(MalformedURLException error)
  {
    Log.e("Facebook", error.getMessage());
    error.printStackTrace();
  }
}
