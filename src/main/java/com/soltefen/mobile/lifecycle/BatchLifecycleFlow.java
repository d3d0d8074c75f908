/*
 * Sends each batch entry's body to its url with its type over the given client and returns whether
 * every send succeeded, and the other constructor arguments are not kept.
 */
package com.soltefen.mobile.lifecycle;

import android.content.Context;

import com.soltefen.mobile.async.TaskScheduler;
import com.soltefen.mobile.event.process.BatchEntry;
import com.soltefen.mobile.service.communication.ServiceClient;
import com.soltefen.mobile.service.configuration.SessionConfiguration;

import java.util.List;

/**
 * Sends a batch of reports over the given connection; with flushAllBatches unset it stops at
 * the first report that fails.
 */
public class BatchLifecycleFlow implements LifecycleFlow {

    public final ServiceClient client;
    public final List<BatchEntry> batch;
    public final boolean flushAllBatches;

    public BatchLifecycleFlow(TaskScheduler scheduler, SessionConfiguration configuration, ServiceClient client, List<BatchEntry> batch, boolean flushAllBatches, Context context) {
        this.client = client;
        this.batch = batch;
        this.flushAllBatches = flushAllBatches;
    }

    @Override
    public boolean execute() {
        // Starts as true, so an empty batch counts as sent.
        boolean sent = true;
        for (BatchEntry entry : batch) {
            // &= does not short-circuit, so with flushAllBatches set every later entry is still
            // sent after a failure. For results ok, failed and ok, the flow sends all three and
            // returns false, while without the flag it stops after the second.
            sent &= client.executeWithBody(entry.url, entry.body, null, null, entry.type).isSuccessful();
            if (!sent && !flushAllBatches) {
                break;
            }
        }
        return sent;
    }
}
