/*
 * Keeps a weak-reference set of every network tracker made through createNetworkTracker and passes
 * configuration changes, context changes and pauses on to the trackers that are still alive. The
 * registry never keeps a tracker alive. References to collected trackers are pruned during context
 * changes and pauses, but not during configuration changes.
 */
package com.soltefen.mobile;

import com.soltefen.mobile.context.ContextState;
import com.soltefen.mobile.event.network.NetworkTracker;
import com.soltefen.mobile.exceptions.GlassboxRecordingException;
import com.soltefen.mobile.lifecycle.LifecycleCallbacks;
import com.soltefen.mobile.service.configuration.ConfigurationListener;
import com.soltefen.mobile.service.configuration.SessionConfiguration;
import com.soltefen.mobile.utils.ExposedApi;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Registry holding weak references to all created {@link NetworkTracker}s; it forwards context and configuration
 * changes to them and stops them when the app is paused.
 */

public class NetworkTrackerRegistry implements ConfigurationListener, LifecycleCallbacks.ForegroundListener {

    /**
     * Created lazily by getInstance; the public constructor still allows further, separate
     * instances.
     */
    public static NetworkTrackerRegistry INSTANCE;
    public final Set<WeakReference<NetworkTracker>> trackers;

    @ExposedApi
    public NetworkTrackerRegistry() {
        // Each single call on the set is synchronized, but iteration is not, so any loop over it
        // must hold the set's own lock.
        trackers = Collections.synchronizedSet(new HashSet<WeakReference<NetworkTracker>>());
    }

    public static synchronized NetworkTrackerRegistry getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NetworkTrackerRegistry();
        }
        return INSTANCE;
    }

    /**
     * Builds the tracker with the agent's config provider and the agent's started flag, then adds
     * it weakly, so the tracker lives only as long as the caller holds it.
     */
    public NetworkTracker createNetworkTracker() throws GlassboxRecordingException {
        NetworkTracker tracker = new NetworkTracker(Glassbox.getAgent().getConfigProvider(), Glassbox.isStarted());
        trackers.add(new WeakReference<>(tracker));
        return tracker;
    }

    @Override
    public void onContextChanged(ContextState state) {
        NetworkTracker tracker;
        // Locking the set keeps other threads from adding trackers mid-iteration, while references
        // to collected trackers are removed as they are met.
        synchronized (trackers) {
            for (Iterator<WeakReference<NetworkTracker>> iterator = trackers.iterator(); iterator.hasNext(); ) {
                WeakReference<NetworkTracker> ref = iterator.next();
                tracker = ref.get();
                if (tracker != null) {
                    tracker.onContextChanged(state);
                    continue;
                }
                iterator.remove();
            }
        }
    }

    @Override
    public void onConfigurationChanged(SessionConfiguration configuration) {
         // A null configuration is ignored; collected references are skipped here but left in the
         // set.
         if(configuration == null){
             return;
         }
         NetworkTracker tracker;
         synchronized (trackers) {
             for(Iterator<WeakReference<NetworkTracker>> iterator = trackers.iterator(); iterator.hasNext();)
             {
                 WeakReference<NetworkTracker> ref = iterator.next();
                 tracker = ref.get();
                 if(tracker != null){
                     tracker.onConfigurationChanged(configuration);
                 }
             }
         }
    }

    @Override
    public Collection<Integer> getConfigKeys() {
        return SessionConfiguration.ALL_KEYS;
    }

    @Override
    public void onResume() {
    }

    // stops every live tracker and drops references whose tracker is gone
    @Override
    public void onPause() {
        synchronized (trackers) {
            Iterator<WeakReference<NetworkTracker>> iterator = trackers.iterator();
            while(iterator.hasNext()){
                WeakReference<NetworkTracker> ref = iterator.next();
                NetworkTracker tracker = ref.get();
                if(tracker != null){
                    tracker.stop();
                } else {
                    iterator.remove();
                }
            }
        }
    }

    @ExposedApi
    public Set<WeakReference<NetworkTracker>> getTrackers() {
        return trackers;
    }
}
