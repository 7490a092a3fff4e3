/*
 * Share button on the pre-test screen: logs in to Facebook first if needed, otherwise shares the
 * timed result for the current section.
 */
package com.alrizo.tmtlite2.presentation;

import android.view.View;

import com.alrizo.tmtlite2.application.MoronTestApplication;

final class ShareClickListener implements View.OnClickListener {
    private PreTestActivity activity;

    ShareClickListener(PreTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // While logged out, a tap only starts login; this listener shares only on a tap made while
        // already logged in.
        if (!((MoronTestApplication) activity.getApplication()).getFacebookManager().isLoggedIn()) {

            ((MoronTestApplication) activity.getApplication()).getFacebookManager().login(activity);

        } else {

            ((MoronTestApplication) activity.getApplication()).getFacebookManager().shareTimedResult(activity, activity.testItem.getSectionId());
        }

    }
}
