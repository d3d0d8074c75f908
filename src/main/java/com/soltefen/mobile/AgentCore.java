/*
 * AgentCore builds the agent's components when recording starts, routes published configuration to
 * them, and takes them apart again on shutdown. setup() fills the settings store and the
 * Application, then startAgent() creates the scheduler, the device factory, the event dispatcher,
 * the monitors, the event processor and the activity lifecycle handler, in that order. It then
 * wires their listeners, starts the platform and runs the online lifecycle flow that loads the
 * session configuration. Components find each other through ServiceLocator, an integer-keyed
 * lookup that reads this object's fields at call time. shutdown() notifies lifecycle listeners,
 * detaches callbacks, releases the platform and nulls the references; isInitialized and started
 * record how far startup got. Subclasses supply the event sender, the event handler, settings
 * preparation and platform start and release.
 */
package com.soltefen.mobile;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.soltefen.mobile.async.AsyncExecutor;
import com.soltefen.mobile.async.CallbackExecutor;
import com.soltefen.mobile.async.DefaultAsyncExecutor;
import com.soltefen.mobile.async.DefaultTaskScheduler;
import com.soltefen.mobile.async.TaskScheduler;
import com.soltefen.mobile.context.AppContext;
import com.soltefen.mobile.context.ContextInfo;
import com.soltefen.mobile.context.ContextInfoFactory;
import com.soltefen.mobile.context.ServiceProvider;
import com.soltefen.mobile.context.ServiceRegistry;
import com.soltefen.mobile.context.window.ViewHierarchyReader;
import com.soltefen.mobile.context.window.WindowCallbackInstaller;
import com.soltefen.mobile.context.window.WindowRegistry;
import com.soltefen.mobile.context.window.WindowTracker;
import com.soltefen.mobile.dal.EventStoreFactory;
import com.soltefen.mobile.event.DefaultEventDispatcher;
import com.soltefen.mobile.event.Event;
import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.event.EventLogger;
import com.soltefen.mobile.event.EventSender;
import com.soltefen.mobile.event.TouchTracker;
import com.soltefen.mobile.event.network.NetworkTracker;
import com.soltefen.mobile.event.process.BatchEntry;
import com.soltefen.mobile.event.process.DefaultEventProcessor;
import com.soltefen.mobile.event.process.DefaultEventQueue;
import com.soltefen.mobile.event.process.EventPipeline;
import com.soltefen.mobile.event.process.EventProcessor;
import com.soltefen.mobile.event.process.EventQueue;
import com.soltefen.mobile.event.process.FilterRules;
import com.soltefen.mobile.event.process.handlers.ComposeHandler;
import com.soltefen.mobile.event.process.handlers.EventHandler;
import com.soltefen.mobile.event.process.handlers.SafeEventHandler;
import com.soltefen.mobile.event.process.handlers.ViewResolver;
import com.soltefen.mobile.event.touch.AppEventEngine;
import com.soltefen.mobile.event.touch.TouchHandler;
import com.soltefen.mobile.exceptions.GlassboxRecordingException;
import com.soltefen.mobile.exceptions.SchedulingException;
import com.soltefen.mobile.exceptions.StartupException;
import com.soltefen.mobile.lifecycle.ActivityCallbacks;
import com.soltefen.mobile.lifecycle.ActivityLifecycleHandler;
import com.soltefen.mobile.lifecycle.AgentStateListener;
import com.soltefen.mobile.lifecycle.AppComponentCallbacks;
import com.soltefen.mobile.lifecycle.AppStateManager;
import com.soltefen.mobile.lifecycle.BatchLifecycleFlow;
import com.soltefen.mobile.lifecycle.DefaultActivityLifecycleHandler;
import com.soltefen.mobile.lifecycle.DefaultScreenTracker;
import com.soltefen.mobile.lifecycle.ExceptionReporter;
import com.soltefen.mobile.lifecycle.LifecycleEmitter;
import com.soltefen.mobile.lifecycle.LifecycleFlag;
import com.soltefen.mobile.lifecycle.LifecycleFlow;
import com.soltefen.mobile.lifecycle.LifecycleFlowFactory;
import com.soltefen.mobile.lifecycle.LifecycleObserver;
import com.soltefen.mobile.lifecycle.LifecycleRouter;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.lifecycle.OfflineLifecycleFlow;
import com.soltefen.mobile.lifecycle.OnlineLifecycleFlow;
import com.soltefen.mobile.lifecycle.RemoteLifecycleFlow;
import com.soltefen.mobile.lifecycle.ScreenTracker;
import com.soltefen.mobile.lifecycle.SessionListener;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.model.Device;
import com.soltefen.mobile.model.factory.DeviceFactory;
import com.soltefen.mobile.model.factory.ModelFactory;
import com.soltefen.mobile.monitoring.AppMonitor;
import com.soltefen.mobile.monitoring.MemoryMonitor;
import com.soltefen.mobile.monitoring.RecordingMonitor;
import com.soltefen.mobile.monitoring.SessionMonitor;
import com.soltefen.mobile.monitoring.SessionPropertiesMonitor;
import com.soltefen.mobile.service.ConnectionFactory;
import com.soltefen.mobile.service.ConnectionSettings;
import com.soltefen.mobile.service.DefaultConfigStore;
import com.soltefen.mobile.service.DefaultSessionService;
import com.soltefen.mobile.service.RequestScheduler;
import com.soltefen.mobile.service.ServiceHub;
import com.soltefen.mobile.service.SessionConfigImpl;
import com.soltefen.mobile.service.SessionService;
import com.soltefen.mobile.service.SessionTimer;
import com.soltefen.mobile.service.SettingsStore;
import com.soltefen.mobile.service.StartupListener;
import com.soltefen.mobile.service.communication.ResponseCallback;
import com.soltefen.mobile.service.configuration.ConfigSource;
import com.soltefen.mobile.service.configuration.ConfigurationListener;
import com.soltefen.mobile.service.configuration.ConfigurationProvider;
import com.soltefen.mobile.service.configuration.ConfigurationRegistry;
import com.soltefen.mobile.service.configuration.LocalConfiguration;
import com.soltefen.mobile.service.configuration.MaskingConfiguration;
import com.soltefen.mobile.service.configuration.NetworkState;
import com.soltefen.mobile.service.configuration.SessionConfiguration;
import com.soltefen.mobile.utils.Clock;
import com.soltefen.mobile.utils.CommonUtils;
import com.soltefen.mobile.utils.ConnectivityUtil;
import com.soltefen.mobile.utils.DeviceDataSource;
import com.soltefen.mobile.utils.ExposedApi;
import com.soltefen.mobile.utils.NetworkUtils;
import com.soltefen.mobile.utils.OptOutStore;
import com.soltefen.mobile.utils.ReflectionUtils;
import com.soltefen.mobile.view.ViewSettings;
import com.soltefen.mobile.view.ViewTracker;
import com.soltefen.mobile.view.adapters.DefaultViewAdapter;
import com.soltefen.mobile.view.adapters.ViewAdapter;
import com.soltefen.mobile.view.hybrid.DomEventHandler;
import com.soltefen.mobile.view.hybrid.DomEventParser;
import com.soltefen.mobile.view.tags.CustomViewTagger;
import com.soltefen.mobile.view.tags.ViewTaggerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the concrete agents, which supply the platform hooks declared below. It
 * listens to session, startup and agent-state events, so the lifecycle flows and the configuration
 * provider call back into it.
 */
public abstract class AgentCore implements SessionListener, StartupListener, AgentStateListener {

    /**
     * Limit used by putUserProperty for both keys and values: a 300-character value keeps its
     * first 256 characters, and a 256-character value is stored unchanged.
     */
    public static final int MAX_PROPERTY_LENGTH = 256;
    /**
     * Key passed to integrationConfig.getDomainForId in buildReplayUrl to get the base of the
     * replay address.
     */
    public static final String CRASHLYTICS_KEY = "crashlytics";
    /**
     * Static, so the static nested SnapshotStopFlow can log through it without an AgentCore
     * instance.
     */
    public static final Logger LOG = LogFactory.getLogger(AgentCore.class);
    /**
     * Represents flag indicating whether agent initialization
     * flow has executed.
     */
    public boolean isInitialized;
    /**
     * Set in setup() from the startup settings, read through getApplication() by most components,
     * and nulled by clearReferences() at shutdown, so getApplication() returns null after a
     * shutdown.
     */
    public Application application;

    public ActivityCallbacks activityCallbacks;
    /**
     * Created in startAgent() around the same MemoryPressureHandler that the event processor
     * receives; it is handed to action callback wrappers, the view adapter and the event logger,
     * and ServiceLocator returns it for id 9.
     */
    public AsyncExecutor dispatchQueue;
    /**
     * Assigned in startAgent() on both the normal path and the partial-start path, before any
     * component that takes it is built.
     */
    public ServiceRegistry serviceLocator;
    public EventPipeline eventPipeline;
    public AppContext contextManager;
    public ScreenTracker screenTracker;
    public ActivityLifecycleHandler lifecycleListener;
    public AppMonitor appMonitor;
    public RecordingMonitor recordingMonitor;
    public SessionPropertiesMonitor sessionInfo;
    public MemoryMonitor memoryMonitor;
    public EventHandler eventHandler;
    public LifecycleFlowFactory lifecycleFlowFactory;
    public IntegrationConfig integrationConfig;
    public ContextInfo contextInfo;
    public LifecycleRouter lifecycleRouter;
    public CustomViewTagger customViewTagger;
    public NetworkState networkState;

    public ConfigSource configSource;

    public ExceptionReporter exceptionReporter;
    public ServiceHub serviceHub;
    public PlatformInfo platformInfo;
    public WindowTracker windowTracker;
    public WindowRegistry windowRegistry;
    public DefaultViewAdapter viewAdapter;
    public SessionService sessionService;
    public AppComponentCallbacks componentCallbacks;
    public SessionTimer sessionTimer;
    public SettingsStore settingsStore;
    public DomEventHandler hybridAdapter;

    public RequestScheduler requestScheduler;
    public EventDispatcher eventDispatcher;
    public ViewResolver viewResolver;
    public SessionService.SessionConfig sessionConfig;
    /**
     * The first object startAgent() creates, because the device data source and many later
     * components take it; it is also registered as an activity state listener and as an agent
     * lifecycle listener.
     */
    public TaskScheduler asyncHandler;
    public EventProcessor eventProcessor;
    public EventSender eventSender;
    public TouchTracker touchTracker;
    /**
     * Owns the session key and session id; renewSession() on it is what gives each start and each
     * restart a new session key.
     */
    public final ModelFactory modelFactory;
    public ConnectivityUtil connectivityUtil;
    public SessionMonitor sessionMonitor;

    /**
     * Created in the constructor rather than in startAgent(), so listeners can be added through
     * addConfigurationListener before the agent starts.
     */
    public final ConfigurationProvider configProvider;
    public final ConfigurationRegistry configRegistry;
    /**
     * A synchronized wrapper: single add and remove calls lock on the set, and every loop over it
     * in this class runs inside synchronized (lifecycleListeners), as synchronizedSet requires for
     * iteration.
     */
    public final Set<Listeners.AgentLifecycleListener> lifecycleListeners;
    /**
     * Final and created in the constructor, so registerSessionCallback works before start and the
     * partial-start path can report through it.
     */
    public final SafeSessionCallback sessionCallbacks;
    /**
     * True only between the end of a full startAgent() and the end of shutdown(); isStarted() and
     * most public getters check it and return null or false outside that window.
     */
    public boolean started;
    public DeviceFactory deviceFactory;
    public DeviceDataSource deviceDataSource;
    public boolean isReactNative;
    public boolean isCompose;
    public final int agentType;
    /**
     * The same object also serves as lifecycleObserver, as a configuration listener and as service
     * id 35, so every one of those roles sees one queue.
     */
    public final EventQueue eventQueue;
    public final Logger logReporter;

    public WebViewBridge webViewBridge;
    public final NetworkTracker networkTracker;

    public final AppStateManager appStateManager;
    public FlutterEngineProvider flutterEngineProvider;
    public ComposeHandler composeHandler;
    public final LifecycleObserver lifecycleObserver;
    public final LifecycleEmitter lifecycleEmitter;
    /**
     * Filled by registerViewTrackers() and addViewTracker(), and searched by trackView(); being a
     * set, adding a tracker that is already present leaves one entry.
     */
    public final Set<ViewTracker> viewTrackers;

    public final TouchHandler touchHandler;

    /**
     * Lifecycle flow that puts the device model into snapshot mode, clears takeSnapshot in the
     * current configuration and republishes that configuration on the scheduler. execute() returns
     * true even when scheduling fails; the failure is only logged.
     */
    public static class SnapshotStopFlow implements LifecycleFlow {

        public final ConfigurationProvider configProvider;
        public final Device deviceModel;
        public final TaskScheduler scheduler;

        public SnapshotStopFlow(Device deviceModel, ConfigurationProvider configProvider,
                                TaskScheduler scheduler) {
            this.configProvider = configProvider;
            this.deviceModel = deviceModel;
            this.scheduler = scheduler;
        }

        @Override
        public boolean execute() {
            // Snapshot mode is set before the configuration changes, so listeners reacting to the
            // republished configuration already see the device in that mode.
            deviceModel.setSnapshotMode(true);
            SessionConfiguration configuration = configProvider.getConfiguration();
            // The configuration object taken from the provider is changed directly and that same
            // object is the one published below.
            configuration.put("takeSnapshot", Boolean.FALSE);
            try {
                // Publishing runs as a LoadConfig task with zero delay instead of inline, so
                // listeners are called on the scheduler rather than on the caller of execute().
                scheduler.schedule(() -> notifyConfigListeners(configuration), TaskScheduler.TaskType.LoadConfig, false, 0L);
            } catch (SchedulingException e) {
                LOG.log('e', "snapshot stop flow failed notifying configuration listeners", e);
            }
            return true;
        }

        /**
         * Pushes the configuration to every listener currently registered on configProvider, which
         * includes those added by registerConfigListeners().
         */
        public final void notifyConfigListeners(SessionConfiguration configuration) {
            configProvider.publish(configuration);
        }
    }

    /**
     * Non-static, so every lookup reads the enclosing agent's fields as they are at that moment: a
     * lookup before startAgent() assigns a field, or after clearReferences() nulls it, returns
     * null. Ids without a case, such as 5, 17 or anything above 35, also return null.
     */
    public class ServiceLocator implements ServiceRegistry {

        /**
         * The cast to T is unchecked, so the caller's chosen type is not verified here; a wrong
         * type shows up as a ClassCastException where the caller uses the result.
         */
        @Override
        public <T> T getService(int id) {
            return (T) resolveService(id);
        }

        private Object resolveService(int id) {
            Object service = null;
            switch (id) {
                // Ids 1 and 2 both resolve to the same contextManager.
                case 1:
                case 2:
                    service = contextManager;
                    break;
                case 3:
                    service = settingsStore;
                    break;
                case 4:
                    service = eventDispatcher;
                    break;
                case 6:
                    // Read through getApplication(), so this is null once clearReferences() has
                    // run.
                    service = getApplication();
                    break;
                case 7:
                    service = screenTracker;
                    break;
                case 8:
                    service = getViewAdapter();
                    break;
                case 9:
                    service = dispatchQueue;
                    break;
                case 10:
                    service = asyncHandler;
                    break;
                case 11:
                    // Fetched from the provider on each lookup, so callers get whatever
                    // configuration the provider holds at that moment.
                    service = getConfigProvider().getConfiguration();
                    break;
                case 12:
                    service = getConfigRegistry();
                    break;
                case 13:
                    // A device is produced by deviceFactory on each lookup; deviceFactory is
                    // assigned near the top of startAgent(), so this id needs startAgent() to have
                    // reached that point.
                    service = deviceFactory.create();
                    break;
                case 14:
                    service = sessionMonitor;
                    break;
                case 15:
                    // Id 15 yields a new callback per lookup that reads the configuration version
                    // from a response and then passes the whole response, together with the send
                    // flag, into the session configuration.
                    service = new ResponseCallback() {
                        @Override
                        public void onResponse(Map<String, String> response, boolean send) {
                            final String version = response.get("_cls_cfgver");
                            // TextUtils.isEmpty treats a missing key (null) and an empty string
                            // alike, so the stored configuration version is left as it was in both
                            // cases.
                            if(!TextUtils.isEmpty(version)) {
                                contextManager.setConfigVersion(version);
                            }
                            ((SessionConfigImpl) sessionConfig).updateFromResponse(response, send);
                        }

                        @Override
                        public void onFailure(String error) {
                        }
                    };
                    break;
                case 16:
                    service = getCustomViewTagger();
                    break;
                case 18:
                    // Id 18 builds a new MaskingConfiguration on each lookup from the current
                    // configuration, the Application and the session configuration, so it reflects
                    // the values at lookup time.
                    service = new MaskingConfiguration(getConfigProvider().getConfiguration(), getApplication(), sessionConfig);
                    break;
                case 19:
                    service = getEventPipeline();
                    break;
                case 20:
                    service = configSource;
                    break;
                case 21:
                    service = webViewBridge;
                    break;
                case 22:
                    service = modelFactory;
                    break;
                case 23:
                    service = connectivityUtil;
                    break;
                case 24:
                    service = touchTracker;
                    break;
                case 25:
                    service = sessionInfo;
                    break;
                case 26:
                    service = sessionConfig;
                    break;
                case 27:
                    service = lifecycleRouter;
                    break;
                case 28:
                    service = recordingMonitor;
                    break;
                case 29:
                    service = composeHandler;
                    break;
                case 30:
                    // Id 30 returns a new CommonUtils on every lookup rather than a shared
                    // instance.
                    service =  new CommonUtils();
                    break;
                case 31: {
                    service = eventSender;
                    break;
                }
                case 32: {
                    service = viewResolver;
                    break;
                }
                case 33: {
                    service = touchHandler;
                    break;
                }
                case 34: {
                    service = flutterEngineProvider;
                    break;
                }
                case 35: {
                    service = eventQueue;
                    break;
                }
                default:
                    break;
            }
            return service;
        }
    }


    /**
     * Builds lifecycle flows from the agent's fields at call time. Non-static so it can reach
     * those fields and pass AgentCore.this as a startup listener.
     */
    public class LifecycleFactory implements LifecycleFlowFactory {

        @Override
        public LifecycleFlow createOnlineLifecycle(boolean fetchConfiguration) {
            final String configPath = (String) settingsStore.getOrDefault("configPath", null);
            // The stored value is unboxed to boolean; it defaults to FALSE when the key is absent.
            final boolean permitOfflineExecution = (boolean) settingsStore.getOrDefault("permitOfflineExecution", Boolean.FALSE);
            // A fresh flow, OptOutStore and device are built for each call, so each run sees the
            // opt-out flag as persisted at that moment.
            OnlineLifecycleFlow onlineLifecycle = new RemoteLifecycleFlow(configProvider, requestScheduler, asyncHandler, eventDispatcher, getApplication(), new OptOutStore(getApplication()),
                    deviceFactory.create(), deviceFactory, configRegistry, lifecycleRouter, contextInfo, serviceLocator, permitOfflineExecution, fetchConfiguration);
            // Session state changes go to the session callbacks through the notifier, and this
            // agent becomes the flow's startup listener, the interface through which
            // onStartupFailed reaches it.
            onlineLifecycle.addStateNotifier(new SessionStateNotifier(configProvider, networkState, sessionCallbacks));
            onlineLifecycle.addStartupListener(AgentCore.this);
            return onlineLifecycle;
        }

        @Override
        public LifecycleFlow createOfflineLifecycle() {
            // Same offline permission lookup and default as in the online flow.
            final boolean permitOfflineExecution = (boolean) settingsStore.getOrDefault("permitOfflineExecution", Boolean.FALSE);
            // Unlike the online flow, the offline flow takes the session callbacks directly and
            // gets no notifier or startup listener.
            return new OfflineLifecycleFlow(configProvider, requestScheduler, getApplication(), asyncHandler, deviceFactory.create(), serviceLocator, permitOfflineExecution, sessionCallbacks);
        }

        @Override
        public LifecycleFlow createBatchLifecycle(List<BatchEntry> batch, boolean flushAllBatches) {
            final Application context = getApplication();
            // Each batch flow gets a new connection built from the session configuration and the
            // service locator; flushAllBatches is passed through unchanged.
            return new BatchLifecycleFlow(asyncHandler, getConfigProvider().getConfiguration(), ConnectionFactory.create(context, ConnectionSettings.create(sessionConfig, serviceLocator)), batch, flushAllBatches, context);
        }
    }

    /**
     * Builds only what does not depend on startup settings or the Application: the configuration
     * objects, the model factory, the network tracker, the WebView bridge, the event queue and the
     * listener sets. These fields are final, so they outlive shutdown() and are reused by a later
     * start.
     */
    public AgentCore(int agentType) {
        this.agentType = agentType;
        // The log reporter is later registered both as a configuration listener and as an agent
        // lifecycle listener.
        this.logReporter = LogFactory.getLogReporter();
        lifecycleListeners = Collections.synchronizedSet(new HashSet<>());
        configProvider = new ConfigurationProvider();
        configRegistry = new ConfigurationRegistry();
        sessionCallbacks = new SafeSessionCallback();
        this.modelFactory = new ModelFactory();
        this.networkTracker = new NetworkTracker(ReflectionUtils.getInstance());
        this.webViewBridge = new WebViewBridge();
        this.appStateManager = new AppStateManager();
        configSource = ConfigSource.getInstance();
        this.eventQueue = new DefaultEventQueue();
        // The queue is cast to LifecycleObserver, so DefaultEventQueue must implement that
        // interface or construction fails with a ClassCastException.
        this.lifecycleObserver = (LifecycleObserver) eventQueue;
        this.lifecycleEmitter = new LifecycleEmitter();
        this.viewTrackers = Collections.synchronizedSet(new HashSet<>());
        this.touchHandler = new TouchHandler();
    }

    /**
     * Return the agent's view tagger.
     */
    public CustomViewTagger getCustomViewTagger() {
        // Null until startAgent() creates the tagger through ViewTaggerFactory.
        return customViewTagger;
    }

    /**
     * Return the session's unique identifier.
     */
    public String getSessionId() {
        // Null before start, on the partial-start path and after shutdown.
        if (!isStarted()) {
            return null;
        }
        String sessionId = modelFactory.getSessionId();

        // When the model factory has no session id yet, one is generated and also written into the
        // session configuration, so both carry the same id.
        if (null == sessionId) {
            sessionId = modelFactory.generateSessionId();
            ((SessionConfigImpl) sessionConfig).setSessionId(sessionId);
        }
        return sessionId;
    }

    /**
     * Register an instance of ActionCallback
     * This method is used to register an instance of ActionCallback to receive notifications on certain user actions
     * recorded by the agent.
     *
     * @param callback holds the function executed when an action event occurs.
     */
    public void registerActionCallback(Glassbox.ActionCallback callback) {
        // The callback is wrapped with an executor and dispatchQueue and filed under the current
        // session key; eventSender and dispatchQueue are only set during startAgent(), so this
        // needs a started agent.
        eventSender.addActionCallback(modelFactory.getSessionKey(), new ActionCallbackWrapper(new CallbackExecutor(), dispatchQueue, callback));
    }

    /**
     * Remove a previously registered action callback instance.
     *
     * @see AgentCore#registerActionCallback(Glassbox.ActionCallback)
     */
    public boolean removeActionCallback(Glassbox.ActionCallback callback) {
        // Removal uses the current session key and the caller's own callback object, not the
        // wrapper made at registration.
        return eventSender.removeActionCallback(modelFactory.getSessionKey(), callback);
    }

    /**
     * Also true after the partial start, where started stays false.
     */
    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Check whether the agent is started
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * triggers session stop to release resources cleanly.
     */
    public final void stopSession() {
        // Each listener's onAgentStop runs in its own try block, so one listener throwing does not
        // keep the rest from being notified.
        synchronized (lifecycleListeners) {
            for (Listeners.AgentLifecycleListener listener : lifecycleListeners) {
                try {
                    listener.onAgentStop();
                } catch (Exception e) {
                    LOG.log('e', "failed notifying agent stop for listener %s", e, listener);
                }
            }
        }
        // Configuration listeners are detached before waiting for the drain, so configuration
        // published from here on no longer reaches the stopping components.
        unregisterConfigListeners();
        // The rest of the stop is handed to sessionTimer and runs once it reports the queue
        // drained; queue-depleted notices and listener removal wait until then.
        sessionTimer.runWhenDrained(() -> {
            synchronized (lifecycleListeners) {
                for (Listeners.AgentLifecycleListener listener : lifecycleListeners) {
                    try {
                        listener.onQueueDepleted();
                    } catch (Exception e) {
                        LOG.log('e', "failed notifying queue depleted for listener %s", e, listener);
                    }
                }
            }
            // Reads the agent's fields at the time the drain callback runs.
            unregisterLifecycleListeners();
        });
    }

    /**
     * allow releasing platform specific components.
     */
    public abstract void releasePlatform();

    /**
     * Start platform specific components.
     */
    public abstract void startPlatform();

    /**
     * Starts all the agent services and components, responsible for creating
     * the dependencies and inject them to the listening components.
     *
     * @param settings contains customer settings
     */
    @TargetApi(24)
    public final void startAgent(StartupSettings settings) throws StartupException {
        // A second start does not rebuild anything: it restarts the session with a configuration
        // fetch and logs any failure instead of throwing. After a partial start, started is still
        // false, so the full start runs again.
        if (isStarted()) {
            try {
                restartSession(true);
            } catch (Exception e) {
                LOG.log('e', "Exception when restarting session", e);
            }
            return;
        }

        // Construction order matters. The scheduler feeds the device data source, which feeds the
        // device factory. createComposeHandler then uses deviceFactory and the settingsStore set by
        // setup().
        asyncHandler = new DefaultTaskScheduler();
        deviceDataSource = new DeviceDataSource(asyncHandler, application);
        deviceFactory = new DeviceFactory(application, deviceDataSource);
        composeHandler = createComposeHandler(settings);
        connectivityUtil = new ConnectivityUtil(getApplication());
        eventPipeline = new EventPipeline();
        // The holder keeps the Application for code outside this class; clearReferences() clears
        // it again.
        AppContextHolder.setContext(getApplication());
        windowTracker = new WindowTracker();
        try {
            // The checks run before anything is registered with the Application, so a failure
            // leaves nothing to undo; any error code other than 8 propagates out of startAgent()
            // and setup().
            new StartupValidator(getApplication(), settingsStore).runChecks();
        } catch (StartupException e) {
            // Error code 8 gets a partial start instead of a failure. The session is renewed and
            // the WebView bridge is wired, and isInitialized becomes true while started stays
            // false. Every isStarted() check keeps returning false, and shutdown() only logs. The
            // caller receives onSessionExcluded with monitorSession set to FALSE instead of an
            // exception.
            if (e.getErrorCode() == 8) {
                modelFactory.renewSession();
                serviceLocator = new ServiceLocator();
                webViewBridge.onAgentStart(serviceLocator);
                addViewTracker(webViewBridge);
                isInitialized = true;
                HashMap<String, Object> stopConfig = new HashMap<>();
                stopConfig.put("monitorSession", Boolean.FALSE);
                sessionCallbacks.onSessionExcluded(e.getMessage(), stopConfig);
                return;
            } else {
                throw e;
            }
        }

        // Detaches callbacks left from an earlier start before new ones are created; on the first
        // start both fields are still null.
        unregisterCallbacks();

        // The session is renewed before SessionConfigImpl.create reads the session key a few lines
        // below, so the new configuration carries the new key.
        modelFactory.renewSession();
        serviceLocator = new ServiceLocator();
        // AppContext is a shared instance; shutdown() releases it with AppContext.release().
        contextManager = AppContext.getInstance();
        contextManager.setReactNative(isReactNative);
        lifecycleFlowFactory = new LifecycleFactory();
        eventDispatcher = new DefaultEventDispatcher();

        sessionMonitor = new SessionMonitor(eventDispatcher);
        // The session monitor follows the emitter, which is final and outlives shutdown().
        lifecycleEmitter.addListener(sessionMonitor);
        recordingMonitor = new RecordingMonitor(eventDispatcher, contextManager, asyncHandler, isReactNative, settingsStore, lifecycleEmitter);
        // One handler is shared by the dispatch queue and the event processor.
        MemoryPressureHandler memoryHandler = new MemoryPressureHandler(eventDispatcher);
        dispatchQueue = new DefaultAsyncExecutor(memoryHandler);
        // One device instance backs the session properties monitor, the network state, the memory
        // monitor and the startup log line.
        final Device device = deviceFactory.create();
        sessionInfo = new SessionPropertiesMonitor(connectivityUtil, device, configRegistry);
        // The default masking mode is cast to Integer and is null when the setting is absent.
        screenTracker = new DefaultScreenTracker(getApplication(), ViewSettings.getInstance().getMaskingDefaults(), (Integer) settingsStore.get("defaultMaskingMode"));
        sessionConfig = SessionConfigImpl.create(settingsStore, modelFactory.getSessionKey());

        // Integration config combines the session callbacks, the session configuration and the
        // model factory; getSessionMetrics and buildReplayUrl read from it.
        integrationConfig = new IntegrationConfig(sessionCallbacks, sessionConfig, modelFactory);
        customViewTagger = ViewTaggerFactory.create();
        // The session service receives this agent as its last argument, in addition to the factory
        // and the callbacks.
        sessionService = new DefaultSessionService(getApplication(), sessionConfig, settingsStore, lifecycleFlowFactory, contextManager, asyncHandler, sessionCallbacks, this);
        appMonitor = new AppMonitor(eventDispatcher);

        hybridAdapter = new DomEventHandler(DomEventParser.getInstance(), eventDispatcher, modelFactory);

        viewAdapter = new DefaultViewAdapter(eventDispatcher, dispatchQueue, hybridAdapter, contextManager);

        exceptionReporter = new ExceptionReporter(eventDispatcher);
        lifecycleRouter = new LifecycleRouter(exceptionReporter);

        networkState = new NetworkState(device);

        memoryMonitor = new MemoryMonitor(device);

        // Filter rules come from the configuration held at this moment and the device SDK level;
        // later configuration reaches serviceHub as a configuration listener.
        serviceHub = new ServiceHub(configSource, FilterRules.create(FilterRules.parse(configProvider.getConfiguration()), Build.VERSION.SDK_INT));
        viewResolver = new ViewResolver(serviceLocator);
        // Subclass hook; by now the service locator, view resolver and dispatcher exist for the
        // sender to use.
        eventSender = createEventSender();
        contextInfo = ContextInfoFactory.create(application);
        // A static flag set from the granted permissions, read elsewhere through NetworkUtils.
        NetworkUtils.hasNetworkStatePermission = contextInfo.hasPermission("android.permission.ACCESS_NETWORK_STATE");
        touchTracker = new TouchTracker(eventDispatcher);
        // The subclass's handler is wrapped in SafeEventHandler before the processor sees it.
        eventHandler = new SafeEventHandler(createEventHandler());
        // The processor depends on most objects built so far, so it is created this late; it also
        // receives this agent.
        eventProcessor = new DefaultEventProcessor(eventSender, eventHandler, asyncHandler, modelFactory, eventDispatcher, contextManager, memoryHandler,
                new EventLogger(dispatchQueue, asyncHandler), recordingMonitor, serviceLocator, viewResolver, this);

        // The engine feeds the processor and is installed into windows through the
        // WindowCallbackInstaller built next.
        AppEventEngine eventEngine = new AppEventEngine(eventProcessor);
        windowRegistry = new WindowRegistry();
        // Fragment and AndroidX support default to TRUE when unset, and the hierarchy reader gets
        // the negation of isReactNative.
        lifecycleListener = new DefaultActivityLifecycleHandler(contextManager,
                new WindowCallbackInstaller(eventEngine, ReflectionUtils.getInstance(), new ViewHierarchyReader(viewAdapter, !isReactNative), touchHandler, (boolean) settingsStore.getOrDefault("isFragmentsSupported", Boolean.TRUE), (boolean) settingsStore.getOrDefault("isAndroidXSupported", Boolean.TRUE)),

                windowTracker,
                (Listeners.ActivityEventListener) eventProcessor,
                windowRegistry,
                screenTracker,
                eventDispatcher,
                asyncHandler,
                new ServiceProvider(serviceLocator),
                appStateManager,
                viewResolver);
        // The registry fans window, app-state and view-tree events out to the objects added below;
        // each cast requires that class to implement the matching listener interface or startup
        // fails here.
        windowRegistry.addRecordingMonitor(recordingMonitor);
        windowRegistry.addWindowListener((Listeners.WindowListener) lifecycleListener);
        windowRegistry.addWindowListener((Listeners.WindowListener) eventProcessor);
        windowRegistry.addAppStateListener((Listeners.AppStateListener) lifecycleListener);
        windowRegistry.addAppStateListener((Listeners.AppStateListener) eventProcessor);
        windowRegistry.addAppStateListener((Listeners.AppStateListener) sessionMonitor);
        windowRegistry.addViewTreeListener((Listeners.ViewTreeListener) lifecycleListener);

        // asyncHandler is cast to an activity state listener, so DefaultTaskScheduler must
        // implement it.
        contextManager.addActivityStateListener((Listeners.ActivityStateListener) asyncHandler);
        contextManager.addAppMonitor(appMonitor);


        // Both callback objects forward to contextManager; componentCallbacks is registered with
        // the Application after the online flow has run.
        componentCallbacks = new AppComponentCallbacks(contextManager);
        activityCallbacks = new ActivityCallbacks(contextManager);

        // Needs contextManager, the lifecycle handler, eventDispatcher, asyncHandler,
        // sessionService, sessionMonitor, appMonitor, touchTracker and eventProcessor to exist
        // already; these listeners get onAgentStart at the end of this method.
        registerLifecycleListeners();
        registerViewTrackers();
        // Built after sessionConfig and asyncHandler, which it takes, and before sessionTimer,
        // which takes it.
        requestScheduler = new RequestScheduler(asyncHandler, this, sessionConfig);
        // The timer ties the scheduler, sender, session service and request scheduler together;
        // stopSession() and restartSession() both go through it.
        sessionTimer = new SessionTimer(asyncHandler, eventSender, sessionService, requestScheduler, configRegistry,
                4000L, 10000L);

        // Start Platform

        startPlatform();

        // Must follow the creation of sessionTimer and every other listener it adds, or a null
        // listener would be registered.
        registerConfigListeners();

        // Load session configuration
        lifecycleFlowFactory.createOnlineLifecycle(true).execute();
        getApplication().registerComponentCallbacks(componentCallbacks);
        LOG.log('i', "Acme agent initialized [Package : %s; Version : %s; BuildType : %s; device : %s]",
                "com.soltefen.mobile", "7.2220.0", "release", device);
        String url = (String)settingsStore.get("url");
        String appId = (String)settingsStore.get("appid");
        // An optional class is started by name through reflection with the configured url and app
        // id.
        ReflectionUtils.getInstance().invokeStaticMethodFromClass(
                "com.glassbox.mobile.voc.GlassboxVoc",
                "start",url,appId);
        // Unlike stopSession(), no try block guards these calls, so a listener throwing here ends
        // startAgent() with started and isInitialized still false.
        synchronized (lifecycleListeners) {
            for (Listeners.AgentLifecycleListener listener : lifecycleListeners) {
                listener.onAgentStart(serviceLocator);
            }
        }
        // Both flags are set only after every step above has succeeded.
        isInitialized = true;
        started = true;
    }

    /**
     * Prepares the settings and the configuration store, then starts the agent.
     *
     * @param settings contains customer settings
     */
    public void setup(StartupSettings settings) throws GlassboxRecordingException {
        // The subclass hook runs first, before application and settingsStore are assigned.
        prepareSettings(settings);
        application = StartupValidator.requireApplication(settings.getApplicationContext());
        // platformInfo is kept across setup() calls, so detection runs once per agent object.
        if (platformInfo == null) {
            platformInfo = new PlatformInfo(getApplication(), PlatformInfo.detect(application, settings.isAndroidXSupported()));
        }
        // The store combines platform defaults, the caller's settings and the configuration
        // registry; createComposeHandler and getPluginVersions need it set before startAgent().
        settingsStore = new DefaultConfigStore(getApplication(), platformInfo.getDefaultSettings(), settings.toConfiguration(), configRegistry);
        // isReactNative is decided here, before startAgent() reads it for several components.
        isReactNative = "ReactNative".equals(settingsStore.get("pluginType"));
        if (isReactNative) {
            String frameworkVersion = (String) settingsStore.get("frameWorkVersion");
            // Goes through getPluginVersions(), which creates the version map in the store when it
            // is absent.
            getPluginVersions().put("ReactNative", frameworkVersion);
        }
        startAgent(settings);
    }

    /**
     * Must stay in step with unregisterConfigListeners(), which removes this same set of 24
     * listeners; a listener added here but not there would keep receiving configuration after a
     * stop.
     */
    public final void registerConfigListeners() {
        configProvider.addListener(configRegistry);
        configProvider.addListener(this);
        configProvider.addListener(serviceHub);
        configProvider.addListener(configSource);
        configProvider.addListener(networkTracker);
        configProvider.addListener(logReporter);
        configProvider.addListener(webViewBridge);
        configProvider.addListener(eventSender);
        configProvider.addListener(networkState);
        configProvider.addListener((ConfigurationListener) eventHandler);
        configProvider.addListener(recordingMonitor);
        configProvider.addListener((ConfigurationListener) screenTracker);
        configProvider.addListener(lifecycleRouter);
        configProvider.addListener(sessionInfo);
        configProvider.addListener(integrationConfig);
        configProvider.addListener(memoryMonitor);
        configProvider.addListener(viewAdapter);
        configProvider.addListener(touchTracker);
        configProvider.addListener((DefaultActivityLifecycleHandler) lifecycleListener);
        configProvider.addListener(sessionTimer);
        configProvider.addListener((ConfigurationListener) eventProcessor);
        configProvider.addListener((ConfigurationListener) eventQueue);
        configProvider.addListener((ConfigurationListener) sessionService);
        configProvider.addListener(windowRegistry);
    }

    /**
     * Called from startAgent() after deviceFactory exists, and it writes to settingsStore, so
     * setup() must have run. With an external engine the plugin type becomes Compose, isCompose is
     * set and the engine's version is recorded; otherwise a default handler is returned.
     */
    public final ComposeHandler createComposeHandler(StartupSettings settings) {
        if (settings.getComposeExternalEngine() != null) {
            settingsStore.put("pluginType", "Compose");
            this.isCompose = true;
            ComposeHandler handler = new ComposeHandler(settings.getComposeExternalEngine(), deviceFactory);
            String version = handler.getVersion(settings.getApplicationContext());
            getPluginVersions().put("Compose", version);
            return handler;
        }
        return ComposeHandler.createDefault(deviceFactory);
    }

    /**
     * This will register your state listener to receive a life cycle event (Start or finish).
     *
     * @param listener The AgentLifecycleListener to register.
     */
    public void addLifecycleListener(Listeners.AgentLifecycleListener listener) {
        // The set ignores a listener that is already present.
        lifecycleListeners.add(listener);
    }

    /**
     * This will allow you to remove previously registered AgentLifecycleListeners
     *
     * @param listener The AgentLifecycleListener to remove.
     */
    public void removeLifecycleListener(Listeners.AgentLifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * Adding a tracker that is already present has no effect.
     */
    public void addViewTracker(ViewTracker viewTracker) {
        viewTrackers.add(viewTracker);
    }

    public void addConfigurationListener(ConfigurationListener listener) {
        // Listeners added here are not part of unregisterConfigListeners(), so they stay
        // registered after a stop.
        configProvider.addListener(listener);
    }

    public ConfigurationProvider getConfigProvider() {
        return configProvider;
    }

    @ExposedApi
    public ConfigurationRegistry getConfigRegistry() {
        return configRegistry;
    }

    @ExposedApi
    public Set<Listeners.AgentLifecycleListener> getLifecycleListeners() {
        return lifecycleListeners;
    }


    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public ViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public Map<String, String> getSessionMetrics(int mode) {
        // Returns null when the agent is not started or integrationConfig reports the metric not
        // ready.
        if (!hasSessionMetric(mode)) {
            return null;
        }
        return integrationConfig.buildTrackingParams(mode);
    }

    public boolean hasSessionMetric(int sessionMetricId) {
        // isStarted() is checked first, so integrationConfig is not touched before start.
        return isStarted() && integrationConfig.isReadyToSend(sessionMetricId);
    }

    /**
     * API For opting out from Session recording.
     * User must call it to opt out from Session recording(User will not be monitored!).
     *
     * @param context is agent context.
     */
    public void optOutSessionMonitoring(final Context context) {
        // The flag is stored whether or not the agent runs, and each new online flow reads it
        // through its own OptOutStore.
        OptOutStore optOutStore = new OptOutStore(context);
        optOutStore.putBoolean("optOut", true);
        LOG.log('d', "The user has opted out from session monitoring");
        // in case agent has already started
        if (isStarted()) {
            try {
                // stop current session

                shutdown();
                // Stored events are cleared after shutdown, so nothing recorded before the opt-out
                // is left to send.
                new EventStoreFactory(context).create().clear();

                final HashMap<String, Object> responseBody = new HashMap<>();
                responseBody.put("monitorSession", Boolean.FALSE);
                // The WebView bridge is told through a local configuration with monitorSession
                // FALSE, since shutdown() has already removed it as a configuration listener.
                LocalConfiguration configuration = new LocalConfiguration(responseBody, 2, Clock.now());
                webViewBridge.onConfigurationChanged(configuration);
            } catch (Throwable e){
                LOG.log('e', "Failed stopping session for opt out user", e);
            }
        }
    }

    /**
     * API For opting in to Session recording.
     * User must call it to opt in Session recording(User will be monitored!).
     *
     * @param context is agent context.
     */
    public void optInSessionMonitoring(final Context context) {
        // Only the stored flag changes; no session is started, so recording resumes on the next
        // start.
        OptOutStore optOutStore = new OptOutStore(context);
        optOutStore.putBoolean("optOut", false);
        LOG.log('d', "The user has opted in for session monitoring");
    }

    @ExposedApi
    @Override
    public void onSecurityViolation() {
        // The failure callback fires even if the agent was not started, in which case shutdown()
        // only logs.
        LOG.log('e', "Security violation encountered, shutting down.");
        shutdown();
        sessionCallbacks.onSessionFailed(new GlassboxRecordingException("Security violation encountered, shutting down."));
    }

    public int getAgentType() {
        return agentType;
    }

    @Override
    public Collection<Integer> getSupportedModes() {
        return SessionConfiguration.SUPPORTED_MODES;
    }

    @Override
    public void onStartupFailed(Throwable t) {
        // Logs the session key of the failed startup, then stops the agent.
        LOG.log('e', "Startup process for session %s failed, shutting down...", t, modelFactory.getSessionKey());
        shutdown();
    }

    @Override
    public void configurationLoaded(SessionConfiguration configuration) {
        // Runs as a configuration listener; a configuration lacking takeSnapshot enables
        // snapshots, and one lacking monitorSession shuts the agent down.
        boolean isSnapshot = configuration.getOrDefault("takeSnapshot", Boolean.TRUE);
        deviceFactory.create().setTakeSnapshot(isSnapshot);
        boolean isMonitored = configuration.getOrDefault("monitorSession", Boolean.FALSE);

        if (!isMonitored) {
            // stop current session
            shutdown();
        }

    }

    /**
     * Get the Android Application instance.
     */
    public Application getApplication() {
        return application;
    }

    public DeviceFactory getDeviceFactory() {
        return deviceFactory;
    }

    public EventPipeline getEventPipeline() {
        return eventPipeline;
    }

    public LifecycleEmitter getLifecycleEmitter() {
        return lifecycleEmitter;
    }

    public DomEventHandler getHybridAdapter() {
        return hybridAdapter;
    }

    public ScreenTracker getScreenTracker() {
        return screenTracker;
    }

    public ServiceRegistry getServiceLocator() {
        return serviceLocator;
    }

    @ExposedApi
    public SessionCallback getSessionCallback() {
        return sessionCallbacks;
    }


    /**
     * force session restart.
     */
    public void restartSession(boolean fetchConfiguration) {
        // Gives the session a new key and pushes it into the session configuration before the
        // timer is reset and the online flow runs. Every field used here is set by startAgent()
        // and several are nulled at shutdown, so this needs a started agent.
        modelFactory.renewSession();
        String newSessionKey = modelFactory.getSessionKey();
        ((SessionConfigImpl) sessionConfig).setSessionKey(newSessionKey);
        sessionTimer.reset();
        LOG.log('w', "acme is already initialized, resetting session after continues call to start api, new session %s",
                newSessionKey);
        // The flag is passed through; the repeated-start path in startAgent() passes true.
        lifecycleFlowFactory.createOnlineLifecycle(fetchConfiguration).execute();
        // The bridge is notified again so it picks up the new session through the service locator.
        webViewBridge.onAgentStart(serviceLocator);
        LOG.log('d', "Restarted session with fetchConfiguration: %s", fetchConfiguration);

        touchTracker.reset();

        // Device state is reset and the router restarted after the new flow has started.
        deviceFactory.resetDevice();
        lifecycleRouter.stop();
        lifecycleRouter.start();
    }

    /**
     * Override this method in order to create a new event sender for a specific service / platform
     *
     * @return the event sender we want to use.
     */
    public abstract EventSender createEventSender();

    /**
     * Override this method in order to create a new handler for events.
     *
     * @return the event handler we want to use.
     */
    public abstract EventHandler createEventHandler();

    /**
     * Allow each agent type to prepare [version, type, etc.] needed for communication
     *
     * @param settings Information used during initialization
     */
    public abstract void prepareSettings(StartupSettings settings);

    /**
     * Disable all lifecycle flags support for an agent. Agent specific logic can be implemented
     * here.
     *
     * @return the lifecycle flags of this agent.
     */
    public abstract EnumSet<LifecycleFlag> getLifecycleFlags();

    /**
     * Allow toggle flag for masking and unmasking of recorded elements
     *
     * @param enabled flag indicating whether record should mask or unmask elements.
     */
    public void setRecordingEnabled(boolean enabled) throws NullPointerException {
        // contextManager is set in startAgent(), so calling this earlier throws
        // NullPointerException, as the signature declares.
        contextManager.setMaskingEnabled(enabled);
    }

    /**
     * This method will report an error while running the application.
     *
     * @param throwable the error to report
     */
    public void reportError(Throwable throwable) {
        // Reported as an Error event for the calling thread through the same reporter the
        // lifecycle router uses.
        exceptionReporter.report(EventDispatcher.EventType.Error, Thread.currentThread(), throwable, false, false);
    }

    /**
     * Register session callbacks.
     * This method is used to execute the decided callback on certain session status changes.
     *
     * @param sessionCallback An instance of SessionCallback - holds logic that will be triggered on particular session
     *                        changes.
     */
    public void registerSessionCallback(SessionCallback sessionCallback) {
        sessionCallbacks.setCallback(sessionCallback);
    }

    /**
     * Return a map containing the running agent plugin versions
     *
     * @return Map containing a mapping of the Supported Agent type and their version.
     */
    public final Map<String, String> getPluginVersions() {
        // Created lazily and stored back in the settings store; callers put entries into the
        // returned map to record plugin versions.
        Map<String, String> versions = (Map<String, String>) settingsStore.get("pluginVersions");
        if (versions == null) {
            versions = new HashMap<>();
            settingsStore.put("pluginVersions", versions);
        }
        return versions;
    }

    /**
     * set User Properties.
     *
     * @param key the Attribute key.
     * @param value the attribute value.
     */
    public void setUserProperty(String key, String value) {
        // Goes through putUserProperty, so empty input is rejected and long input truncated.
        putUserProperty(sessionConfig.getUserProperties(), key, value);
    }

    public String getSessionIdentifier() {
        // Null unless started, like getSessionKey().
        return isStarted() ? sessionConfig.getIdentifier() : null;
    }

    public String getSessionKey() {
        return isStarted() ? modelFactory.getSessionKey() : null;
    }

    public static void putUserProperty(JSONObject userProperties, String key, String value) {
        // The value is checked before the key, so a call with both empty logs only the empty-value
        // message.
        if (TextUtils.isEmpty(value)) {
            LOG.log('s', "Can't set empty value for user property " + key);
        } else if (TextUtils.isEmpty(key)) {
            LOG.log('s', "Can't set empty key for user property value " + value);
        } else {
            // validate key length
            if (key.length() > MAX_PROPERTY_LENGTH) {
                // key is too long, truncate it
                key = key.substring(0, MAX_PROPERTY_LENGTH);
            }

            // validate value length
            if (value.length() > MAX_PROPERTY_LENGTH) {
                // value is too long, truncate it
                value = value.substring(0, MAX_PROPERTY_LENGTH);
            }

            try {
                // A JSONException from put is logged and the property dropped.
                userProperties.put(key, value);
            } catch (JSONException e) {
                LOG.log('s', "failed to add user property, %s=%s", key, value);
            }
        }
    }

    /**
     * set Parameter.
     *
     * @param paramName the Attribute key.
     * @param paramValue the attribute value.
     */
    public void setRecordingParameter(String paramName, int paramValue) {
        recordingMonitor.setParameter(paramName, paramValue);
    }

    /**
     * Hands the view to the first registered tracker that supports it.
     *
     * @param view the view to track
     * @return false if no tracker supports the view
     */
    public boolean trackView(View view) throws GlassboxRecordingException {
        // Returns the first tracker whose supports() accepts the view, in the set's iteration
        // order; a null view is still offered to each tracker.
        ViewTracker matchingTracker = null;
        for (ViewTracker tracker : viewTrackers) {
            if (tracker.supports(view)) {
                matchingTracker = tracker;
                break;
            }
        }
        // Used only in log and exception messages; a null view appears as NULL.
        String viewType = view != null ? view.getClass().getName() : "NULL";
        if (matchingTracker == null) {
            LOG.log('w', "Failed matching tracker supporting view of type %s", viewType);
            // No supporting tracker is reported as false rather than as an exception.
            return false;
        }
        if (!matchingTracker.track(view)) {
            LOG.log('e', "Failed tracking view of type %s using tracker %s", viewType, matchingTracker);
            // A supporting tracker that fails throws instead of returning false, so callers can
            // tell the two cases apart.
            throw new GlassboxRecordingException("Unexpected view type %s", viewType);
        }
        return true;
    }

    /**
     * Get a unique recording ID.
     *
     * @return recording ID
     */
    public String getRecordingId() {
        return recordingMonitor.getRecordingId();
    }

    /**
     * Force flush the current in-progress recording data
     */
    public void flushRecording() {
        recordingMonitor.flush();
    }


    /**
     * build Replay Url.
     *
     * @return returns a url to a web based replay viewer
     */
    public String buildReplayUrl() {
        // Null unless started and a base domain is configured. With base B and session id S the
        // result is B/integration_id:S/replay?timeframe=month_1.
        String sessionId = null;
        String replayUrl = null;
        if (isStarted()) {
            // getSessionId() may generate and store a session id as a side effect.
            sessionId = getSessionId();
            final String baseUrl = integrationConfig.getDomainForId(CRASHLYTICS_KEY);
            if (baseUrl != null) {
                replayUrl = baseUrl + "/" + "integration_id:" + sessionId + "/" + "replay?timeframe=month_1";
            }
        }
        return replayUrl;
    }

    public void addSessionConsumer(Consumer<String> consumer) {
        ((DefaultSessionService) sessionService).addSessionIdConsumer(consumer);
    }

    /**
     * Inform the Agent that a View change has occurred (Flutter)
     *
     * @param serializedTree Flutter view tree
     * @param focusTime      the time user focused this view
     * @param x              x position of view
     * @param y              y position of view
     * @param w              width of view
     * @param h              height of view
     */
    public void sendFlutterViewFocus(Map<String, Object> serializedTree, Integer focusTime, Double x, Double y, Double w, Double h) {
        // The event is attached to the view the resolver currently reports; focusTime becomes a
        // long, and a null tree is left out.
        View invokeView = viewResolver.getCurrentView();
        Event event = new Event("View");
        event.view = invokeView;
        if (focusTime != null) {
            event.attributes.put("FocusTime", focusTime.longValue());
        }
        if (serializedTree != null) {
            event.attributes.put("flutterTreeMap", serializedTree);
        }
        // The coordinates are put even when null, so these four keys are present in every event.
        event.attributes.put("x", x);
        event.attributes.put("y", y);
        event.attributes.put("w", w);
        event.attributes.put("h", h);
        // Dispatched as a focus change, which reaches the dispatcher's subscribers.
        eventDispatcher.dispatch(EventDispatcher.EventType.ViewFocusedChanged, event);
    }

    /**
     * Register a flutterEngineProvider
     */
    public void setFlutterEngineProvider(FlutterEngineProvider flutterEngineProvider) {
        this.flutterEngineProvider = flutterEngineProvider;
    }

    /**
     * Unregister all callbacks related to the lifecycle notifications.
     */
    public final void unregisterCallbacks() {
        // Both fields may be null on a first start or after clearReferences().
        getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
        getApplication().unregisterComponentCallbacks(componentCallbacks);
    }

    /**
     * Unregister all config listeners attached to the ConfigurationProvider
     */
    public final void unregisterConfigListeners() {
        configProvider.removeListener(configRegistry);
        configProvider.removeListener(this);
        configProvider.removeListener(serviceHub);
        configProvider.removeListener(configSource);
        configProvider.removeListener(eventSender);
        configProvider.removeListener(webViewBridge);
        configProvider.removeListener(logReporter);
        configProvider.removeListener(sessionTimer);
        configProvider.removeListener(networkState);
        configProvider.removeListener(lifecycleRouter);
        configProvider.removeListener(networkTracker);
        configProvider.removeListener((ConfigurationListener) eventHandler);
        configProvider.removeListener(recordingMonitor);
        configProvider.removeListener((ConfigurationListener) screenTracker);
        configProvider.removeListener(viewAdapter);
        configProvider.removeListener(integrationConfig);
        configProvider.removeListener(touchTracker);
        configProvider.removeListener(sessionInfo);
        configProvider.removeListener(memoryMonitor);
        configProvider.removeListener((DefaultActivityLifecycleHandler) lifecycleListener);
        configProvider.removeListener((ConfigurationListener) eventProcessor);
        configProvider.removeListener((ConfigurationListener) eventQueue);
        configProvider.removeListener((ConfigurationListener) sessionService);
        configProvider.removeListener(windowRegistry);
    }

    public final void registerViewTrackers() {
        // webViewBridge may already be present from the error-code-8 path. The set keeps only
        // one entry.
        addViewTracker(webViewBridge);
        // The lifecycle handler is cast to ViewTracker, so its class must implement that
        // interface.
        addViewTracker((ViewTracker) lifecycleListener);
    }

    public void clearReferences() {
        // windowTracker is set only once startAgent() runs, hence the null check.
        if (windowTracker != null)
            windowTracker.dispose();
        AppContextHolder.clearContext();
        // The drain callback of stopSession may run after this, when the fields below are null,
        // so the listeners they hold leave the listener sets here. Their onQueueDepleted does
        // nothing.
        removeLifecycleListener(lifecycleListener);
        if (eventSender instanceof Listeners.AgentLifecycleListener) {
            removeLifecycleListener((Listeners.AgentLifecycleListener) eventSender);
        }
        // The app-state manager is final and survives shutdown, so the handler and processor are
        // removed from it before their fields are nulled.
        appStateManager.removeListener(lifecycleListener);
        appStateManager.removeListener((Listeners.AppStateListener) eventProcessor);
        // Each nulled field is rebuilt by the next startAgent().
        eventProcessor = null;
        componentCallbacks = null;
        eventSender = null;
        sessionTimer = null;
        networkState = null;
        lifecycleListener = null;
        eventHandler = null;
        screenTracker = null;
        application = null;
    }

    /**
     * Stop the agent.
     */
    public void shutdown() {

        if (!started) {
            LOG.log('w', "Acme services weren't initialized yet.");
            return;
        }

        // Listeners get onAgentStop while every field is still set; the drain part of the stop may
        // finish later.
        stopSession();

        // Component callbacks are detached here; unregisterCallbacks() at the next start detaches
        // them again.
        getApplication().unregisterComponentCallbacks(componentCallbacks);

        // The session callback hears of the stop before the router and platform are torn down.
        sessionCallbacks.onSessionStopped();

        lifecycleRouter.stop();

        // Only the lifecycle handler is dropped from the trackers. The WebView bridge stays
        // registered across shutdown.
        viewTrackers.remove(lifecycleListener);

        AppContext.release();

        // The platform is released before clearReferences() so platform code can still reach the
        // fields.
        releasePlatform();

        clearReferences();

        LOG.log('i', "Acme agent released");
        LOG.log('d', "on shutdown - agentLifecycleListeners state %s", lifecycleListeners);
        // Cleared last, so isStarted() stays true for the whole teardown.
        started = false;
    }

    /**
     * Counterpart of registerLifecycleListeners(), run from the drain callback of stopSession();
     * it reads the fields as they are at that time.
     */
    public void unregisterLifecycleListeners() {
        removeLifecycleListener(contextManager);
        removeLifecycleListener(networkTracker);
        removeLifecycleListener(lifecycleListener);
        removeLifecycleListener(logReporter);
        removeLifecycleListener(webViewBridge);
        removeLifecycleListener((DefaultEventDispatcher) eventDispatcher);
        // Casting a null field succeeds, so these lines also run when the field has been cleared.
        removeLifecycleListener((DefaultTaskScheduler) asyncHandler);

        // Removed only when it is the default implementation, the class
        // registerLifecycleListeners() casts to.
        if (sessionService instanceof DefaultSessionService) {
            removeLifecycleListener((DefaultSessionService) sessionService);
        }
        removeLifecycleListener(sessionMonitor);
        removeLifecycleListener(appMonitor);
        removeLifecycleListener(touchTracker);
        if (eventSender instanceof Listeners.AgentLifecycleListener) {
            removeLifecycleListener((Listeners.AgentLifecycleListener) eventSender);
        }
        appStateManager.removeListener(lifecycleListener);
        appStateManager.removeListener(contextManager);
        appStateManager.removeListener(sessionMonitor);
        appStateManager.removeListener((Listeners.AppStateListener) eventProcessor);
    }

    /**
     * Called once per start from startAgent(); the set ignores duplicates, so webViewBridge from a
     * partial start is not added twice.
     */
    public void registerLifecycleListeners() {
        addLifecycleListener(contextManager);
        addLifecycleListener(networkTracker);
        addLifecycleListener(logReporter);
        addLifecycleListener(lifecycleListener);
        addLifecycleListener(webViewBridge);
        addLifecycleListener((DefaultEventDispatcher) eventDispatcher);
        addLifecycleListener((DefaultTaskScheduler) asyncHandler);
        // Cast without a check; startAgent() always builds a DefaultSessionService.
        addLifecycleListener((DefaultSessionService) sessionService);
        addLifecycleListener(sessionMonitor);
        addLifecycleListener(appMonitor);
        addLifecycleListener(touchTracker);
        if (eventSender instanceof Listeners.AgentLifecycleListener) {
            addLifecycleListener((Listeners.AgentLifecycleListener) eventSender);
        }
        // The app-state manager forwards app state to these four listeners until
        // unregisterLifecycleListeners() or clearReferences() removes them.
        appStateManager.addListener(lifecycleListener);
        appStateManager.addListener(contextManager);
        appStateManager.addListener(sessionMonitor);
        appStateManager.addListener((Listeners.AppStateListener) eventProcessor);
    }
}
