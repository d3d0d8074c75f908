/*
 * Implements the sender contract without sending anything. Events given to send are dropped
 * instead of queued, flush finds nothing to send, and action callbacks are not stored, so none is
 * ever called.
 */
package com.soltefen.mobile.event;

import android.app.Application;

import com.soltefen.mobile.AgentCore;
import com.soltefen.mobile.Glassbox;
import com.soltefen.mobile.async.TaskScheduler;
import com.soltefen.mobile.context.AppContext;
import com.soltefen.mobile.event.process.AgentEvent;
import com.soltefen.mobile.event.process.EventChannel;
import com.soltefen.mobile.event.process.EventQueue;
import com.soltefen.mobile.lifecycle.LifecycleFlowFactory;
import com.soltefen.mobile.model.factory.ModelFactory;
import com.soltefen.mobile.monitoring.SessionPropertiesMonitor;
import com.soltefen.mobile.service.ServiceHelper;
import com.soltefen.mobile.service.SessionService;
import com.soltefen.mobile.service.configuration.NetworkState;

/**
 * The sender of the dormant agent: it sends nothing, and its action callbacks are never called.
 */
public class DormantEventSender implements EventSender {

    /**
     * Every argument is ignored, and the sender holds no state.
     */
    public DormantEventSender(Application application, ModelFactory modelFactory, AppContext appContext, EventChannel channel, NetworkState networkState,
                              EventQueue queue, ServiceHelper serviceHelper, TaskScheduler scheduler, SessionService.SessionConfig sessionConfig,
                              LifecycleFlowFactory flowFactory, SessionPropertiesMonitor sessionInfo, AgentCore.SnapshotStopFlow stopFlow) {
    }

    /**
     * The event is discarded, so no later flush can send it.
     */
    @Override
    public void send(AgentEvent event) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void addActionCallback(String sessionKey, Glassbox.ActionCallback callback) {
    }

    /**
     * Always false, because addActionCallback stores nothing that could be removed.
     */
    @Override
    public boolean removeActionCallback(String sessionKey, Glassbox.ActionCallback callback) {
        return false;
    }
}
