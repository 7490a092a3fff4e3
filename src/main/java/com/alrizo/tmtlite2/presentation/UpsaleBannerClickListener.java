/*
 * Handles a tap on the upsell banner: records an analytics event and a signed click record, then
 * opens the store page held in activity.marketUri.
 */
package com.alrizo.tmtlite2.presentation;

import android.content.Intent;
import android.view.View;

import com.analytics.agent.AnalyticsAgent;
import com.alrizo.tmtlite2.application.AppUtils;
import com.alrizo.tmtlite2.application.SettingsManager;

import java.util.HashMap;
import java.util.Map;

final class UpsaleBannerClickListener implements View.OnClickListener {
    private MainMenuActivity activity;

    UpsaleBannerClickListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Flurry tracking
        Map<String, String> eventParameters = new HashMap<String, String>();

        // Boolean indicating test completion status
        SettingsManager settings = SettingsManager.getInstance();
        // TestCompleted is "1" when test 1 has a score above zero, else "0".
        eventParameters.put("TestCompleted", "" + ((settings.getScore(1) > 0) ? 1 : 0));
        // The event name carries the banner index: index 2 gives "upsale_banner_clicked-2".
        AnalyticsAgent.logEvent("upsale_banner_clicked-" + activity.bannerIndex, eventParameters);

        // Data logging
        Map<String, String> dataparams = new HashMap<String, String>();
        dataparams.put("f", "record_click");
        dataparams.put("udid", SettingsManager.getInstance().getUdid());
        dataparams.put("type", "upsale_banner-" + activity.bannerIndex);
        // A NullPointerException while sending the click record is swallowed, so the store page
        // still opens.
        try {
            AppUtils.sendSignedRequest(dataparams);
        } catch (NullPointerException e) {
        }

        Intent intent = new Intent(Intent.ACTION_VIEW,
                activity.marketUri);

        activity.startActivity(intent);
    }
}
