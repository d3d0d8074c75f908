package com.soltefen.mobile;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.soltefen.mobile.dal.EventStore;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.utils.ExposedApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base class for handling asynchronous request (expressed as {@link Intent}s) on a worker thread, request should be sent over
 * this {@link WorkIntentService} using {@link #onHandleIntent(Intent)} which will queue all request and only start a new worker when the previous request has been finished.
 */
public abstract class WorkIntentService extends IntentService {

    public ServiceWorker handler;

    public static final Logger LOG = LogFactory.getLogger(WorkIntentService.class);

    @ExposedApi
    public WorkIntentService() {
        // Leaves handler unset and passes an empty thread name. The handler must be assigned
        // before any intent, destroy or setDatabase call reaches it.
        super("");
    }

    /**
     * Returns null, not an empty map, for a null or empty bundle.
     */
    public static Map<String, Object> bundleToMap(Bundle data) {
        if (data != null && !data.isEmpty()) {
            Map<String, Object> map = new HashMap<>();
            Set<String> keys = data.keySet();
            for (String key : keys) {
                Object value = data.get(key);
                map.put(key, value);
            }
            return map;
        }
        return null;
    }

    public WorkIntentService(String name) {
        super(name);
        handler = new ServiceWorker(this);
    }

    @ExposedApi
    public ServiceWorker getWorkHandler() {
        return handler;
    }

    @ExposedApi
    public void setDatabase(EventStore database) {
        handler.setDatabase(database);
    }

    public abstract void handleWork(Intent intent);

    @Override
    public void onDestroy() {
        LOG.log('d', "Service On Destroy");
        super.onDestroy();
        // The shared context is cleared only when init's validation passed. Otherwise the held
        // context stays in place.
        if(handler.isConfigReady()) {
            AppContextHolder.clearContext();
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            if (intent == null) {
                LOG.log('w', "null Intent to parse");
                return;
            }
            // Runs on every intent, so configuration is revalidated and reloaded per request.
            // Exceptions from handleWork are logged and swallowed so the queue keeps going.
            handler.init();
            handleWork(intent);
        } catch (Exception e) {
            LOG.log('e', "Exception when trying to handle intent", e, new Object[0]);
        }
    }
}
