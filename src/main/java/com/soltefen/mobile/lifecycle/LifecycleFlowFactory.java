/*
 * Creates the three kinds of flow: online, which may fetch the configuration, offline, and one
 * that sends a batch of entries.
 */
package com.soltefen.mobile.lifecycle;

import com.soltefen.mobile.event.process.BatchEntry;

import java.util.List;

/**
 * Creates the session's lifecycle flows.
 */
public interface LifecycleFlowFactory {

    LifecycleFlow createOnlineLifecycle(boolean fetchConfiguration);

    LifecycleFlow createOfflineLifecycle();

    LifecycleFlow createBatchLifecycle(List<BatchEntry> batch, boolean flushAllBatches);
}
