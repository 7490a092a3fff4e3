package com.alrizo.tmtlite2.presentation;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

/**
 * An onclick listener that opens the loading activity of the
 * full app and then ends the current process.
 *
 */
final class RestartAppClickListener implements DialogInterface.OnClickListener
{
    private MainMenuActivity activity;

    /**
     * Creates a new instance of the <code>RestartAppClickListener</code>
     * for the given activity.
     * @param activity The activity to use.
     */
    RestartAppClickListener(MainMenuActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        /*
            Start the full app's loading activity, then kill the current process.
         */
        Intent launcherIntent = new Intent("com.alrizo.tmt");
        // If no activity matches this component, startActivity throws ActivityNotFoundException
        // and the process is not killed.
        launcherIntent.setComponent(new ComponentName("com.alrizo.tmt",
                "com.alrizo.tmt.presentation.LoadingActivity"));
        activity.startActivity(launcherIntent);
        Process.killProcess(Process.myPid());
    }
}
