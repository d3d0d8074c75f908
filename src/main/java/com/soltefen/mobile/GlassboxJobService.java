package com.soltefen.mobile;

import android.content.Intent;

/**
 * The agent's job service. Its meta-data in the application manifest carries the agent's
 * settings (url, appid, CUID ...), and it does the work requests sent to it.
 */
public class GlassboxJobService extends WorkIntentService {

    public GlassboxJobService() {
        super("GlassboxJobService");
    }

    @Override
    public void handleWork(Intent intent) {
        handler.handleWorkRequest(bundleToMap(intent.getExtras()));
    }
}
