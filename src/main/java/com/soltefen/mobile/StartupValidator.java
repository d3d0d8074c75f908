/*
 * Validates startup settings and the runtime environment, one check at a time. The constructor
 * builds a fixed, ordered list of StartupCheck objects: SDK bounds, an optional local JSON config
 * from assets, the service url, the CUID length, user opt-out, monitoring sampling, a process
 * check, and two SettingsCheckAdapter steps. runChecks executes them in order and stops at the
 * first StartupException. Only if all of them pass does it store the parsed local config in the
 * settings and rewrite the url with the CUID. Static helpers validate the app id and obtain the
 * Application from a Context.
 */
package com.soltefen.mobile;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.soltefen.mobile.context.ContextInfo;
import com.soltefen.mobile.context.ContextInfoFactory;
import com.soltefen.mobile.exceptions.GlassboxRecordingException;
import com.soltefen.mobile.exceptions.StartupException;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.service.SettingsStore;
import com.soltefen.mobile.service.configuration.ConfigurationProvider;
import com.soltefen.mobile.service.configuration.SessionConfiguration;
import com.soltefen.mobile.utils.AssetReader;
import com.soltefen.mobile.utils.ConfigParser;
import com.soltefen.mobile.utils.OptOutStore;
import com.soltefen.mobile.utils.UrlBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class StartupValidator {
    public static final String SDK_LEVEL_TOO_LOW_MSG = "Insufficient sdk level, Soltefen Agent requires SDK level 24 to run";
    public static final String PERMISSION_REQUIRED_MSG = "%s permission is required.";
    public static final String OPT_OUT_MSG = "User has opted out from Session monitoring";
    public static final String INVALID_CUID_MSG = "Session didn't start, CUID:%s format is invalid,CUID must be at least 4 characters long!";
    public static final int MIN_CUID_LENGTH = 4;
    public static final String APP_ID_PATTERN = "^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$";
    public static final String MISSING_CONFIG_MSG = "SDK StartupSettings or Glassboxjob service not configured properly, no %s is configured" +
            " in your StartupSettings or no meta-data for key %s\n in Glassboxjob service in your application manifest ";
    public static final String INVALID_CONFIG_MSG = "SDK StartupSettings or Glassboxjob service not configured properly, invalid %s was provided \n" +
            " in StartupSettings or in meta-data for key %s\n in Glassboxjob service in your application manifest ";

    public static final Logger LOGGER = LogFactory.getLogger(StartupValidator.class);
    /**
     * This is an inclusive upper bound: SDK 36 passes checkMaxSdkLevel, and 37 fails unless the
     * local config allows it.
     */
    public static final Integer MAX_SDK_LEVEL = 36;
    /**
     * This is the inclusive lower bound used by checkSdkLevel: SDK 24 passes and 23 fails.
     */
    public static final Integer MIN_SDK_LEVEL = 24;
    public final SettingsStore startupSettings;
    public final Collection<StartupCheck> checks;
    /**
     * Filled by the local config check and read by checkMaxSdkLevel, which runs after it in the
     * list; it stays null when no configPath is set.
     */
    public SessionConfiguration localConfig;

    public StartupValidator(Context context, SettingsStore startupSettings){
        this(context,startupSettings, ContextInfoFactory.create(context), ConfigParser.getInstance(), new AssetReader(context));
    }

    public StartupValidator(Context context, SettingsStore startupSettings, ContextInfo contextInfo, ConfigParser configParser, AssetReader assetReader){
        this.startupSettings = startupSettings;
        // Arrays.asList keeps this order and runChecks follows it, so placing the local config
        // check after the max SDK check would leave localConfig null when
        // recordUnsupportedOSMajorVer is consulted.
        checks = Arrays.asList(new SdkLevelCheck(),
                () -> {
                    String path = startupSettings.getOrDefault("configPath", null);
                    boolean sensitiveDataHardeningConfiguration = startupSettings.getOrDefault("sensitiveDataHardeningConfiguration", Boolean.FALSE);
                    // With a configPath, the asset must be non-empty and parse as JSON. Without
                    // one, enabling sensitiveDataHardeningConfiguration is rejected because it
                    // depends on the local config.
                    if(!TextUtils.isEmpty(path)){
                        String jsonConfig = assetReader.read(path);
                        if(TextUtils.isEmpty(jsonConfig))
                            throw new StartupException("Can't load configuration file from assets folder in path " + path, 6);
                        try {
                            localConfig  = configParser.parse(jsonConfig);
                        } catch (JSONException e) {
                            throw new StartupException("invalid json " + jsonConfig, 7);
                        }
                    }
                    else if(sensitiveDataHardeningConfiguration){
                        throw new StartupException("Sensitive data hardening configuration setting is not applicable without the local config setting. " +
                                "Did you forget to add local config path to start up settings?", 9);
                    }
                },
                new StartupCheckAdapter(this, 0),
                () -> {
                    String url = (String)startupSettings.get("url");
                    // A missing url, or one that UrlBuilder rejects, stops startup here.
                    if (url == null || !UrlBuilder.isValidUrl(url)) {
                        throw new StartupException("Service not configured properly, no meta-data for key url\n please add a meta-data field with this key to Soltefen service in your application manifest ", 3);
                    }
                },
                new SettingsCheckAdapter(startupSettings, 0),
                () -> {
                    String cuid = (String) startupSettings.get("CUID");
                    // A null CUID is allowed, but a present one needs at least four characters:
                    // "abc" fails and "abcd" passes.
                    if (cuid != null && cuid.length() < MIN_CUID_LENGTH) {
                        throw new StartupException(String.format(INVALID_CUID_MSG, cuid), 3);
                    }
                },
                new StartupCheckAdapter(context, 1),
                () -> {
                    Integer deviceMonitorSessionRatio = startupSettings.getOrDefault("deviceMonitorSessionRation", null);
                    Integer monitorSessionRatio = startupSettings.getOrDefault("monitorSessionRatio", null);
                    try {
                        // resolveMonitoring reports its decision through the lambda, which writes
                        // monitorSession into the settings. Any exception is only logged, and the
                        // check below then reads whatever monitorSession holds.
                        ConfigurationProvider.resolveMonitoring(context, deviceMonitorSessionRatio, monitorSessionRatio, monitor -> startupSettings.put("monitorSession", monitor));
                    } catch (Exception e) {
                        LOGGER.log('e',"this exception shouldn't happen.. ", e);
                    }
                    // An absent monitorSession defaults to true here, so only an explicit false
                    // ends startup.
                    if(!startupSettings.getOrDefault("monitorSession", Boolean.TRUE))
                        throw new StartupException("Session configured to not be monitored", 8);},
                new SettingsCheckAdapter(contextInfo, 1),
                () -> {
                    if(startupSettings.shouldCheckProcess()) {
                        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                        // Without an ActivityManager, or when fewer than two running processes are
                        // reported, the process check is skipped rather than failed.
                        if(activityManager == null)
                            return;
                        int myPid = android.os.Process.myPid();
                        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                        if(processes == null || processes.size() < 2) {
                            return;
                        }
                        for(ActivityManager.RunningAppProcessInfo process : processes){
                            // The configured name is re-read for each process entry but is
                            // compared only for the entry whose pid is this process.
                            String processName = startupSettings.getProcessName();
                            // the current process is either the configured one or not in the foreground, which points to a remote process
                            if(process.pid == myPid && (process.processName.equals(processName) || ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND != process.importance)){
                                LOGGER.log('e',"detected what most likely is an invocation from a remote service running on a separated process. process name %s",processName);
                                throw new StartupException("Detected Recursive invocation, Are you calling Glassbox sdk from An App onCreate method", 4);
                            }
                        }
                    }
                });
    }

    /**
     * Fails when appid is missing and when it does not match the 8-4-4-4-12 hexadecimal grouping
     * of APP_ID_PATTERN; the pattern is case-insensitive, so upper-case hex digits pass.
     */
    public static void validateAppId(SettingsStore startupSettings) throws StartupException {
        String appId = (String)startupSettings.get("appid");
        if (appId == null) {
            throw new StartupException(String.format(MISSING_CONFIG_MSG, "appid", "appid"), 3);
        }
        Pattern pattern = Pattern.compile(APP_ID_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(appId);
        if (!matcher.find()) {
            throw new StartupException(String.format(INVALID_CONFIG_MSG, "appid", "appid"), 3);
        }
    }

    /**
     * Accepts the Application itself or any Context whose application context is an Application. A
     * null context raises an exception that is caught and logged, after which the missing app
     * raises GlassboxRecordingException.
     */
    public static Application requireApplication(Context context) throws GlassboxRecordingException {
        Application app = null;
        try {
            if(context instanceof Application){
                app = (Application)context;
            }
            else if(context.getApplicationContext() instanceof Application){
                context = context.getApplicationContext();
                app = (Application)context;

            }

        } catch (Exception e) {
            LOGGER.log('e', "Failed extracting application context %s", e.getMessage());
        }
        if(app == null){
            throw new GlassboxRecordingException("Provided context is not application context or context was not provided, please provide an application context via " +
                    "glassbox startup settings");
        }
        return app;
    }

    /**
     * When called from runChecks, url has already passed validation. The result of
     * UrlBuilder.withCuid replaces url in the settings, and a null CUID is passed through as is.
     */
    public final void updateUrlWithCuid() {
        String url = startupSettings.getOrDefault("url", null);
        String cuid = startupSettings.getOrDefault("CUID", null);
        startupSettings.put("url", UrlBuilder.withCuid(url, cuid));
    }

    public static void checkOptOut(Context context) throws StartupException{
        OptOutStore store = new OptOutStore(context);
        // The opt-out flag defaults to false when it was never stored, so users are monitored
        // unless they opted out.
        if (store.getBoolean("optOut", false)) {
            throw new StartupException(OPT_OUT_MSG, 8);
        }
    }

    public static void checkSdkLevel() throws StartupException{
        if(Build.VERSION.SDK_INT < MIN_SDK_LEVEL){
            throw new StartupException(SDK_LEVEL_TOO_LOW_MSG, 0);
        }
    }

    public final void checkMaxSdkLevel() throws StartupException{
        if(Build.VERSION.SDK_INT > MAX_SDK_LEVEL){
            int currentOSVersion = Build.VERSION.SDK_INT;
            LOGGER.log('d',"Current SDK Version: %s is not supported by Glassbox",currentOSVersion);
            // An SDK above the maximum is tolerated only when a local config was loaded and sets
            // recordUnsupportedOSMajorVer; otherwise startup fails.
            if(this.localConfig!= null && this.localConfig.getOrDefault("recordUnsupportedOSMajorVer", Boolean.FALSE)){
                LOGGER.log('d', "Android SDK Version check ignored due to Configuration.");
            }
            else {
                throw new StartupException("SDK level unsupported. latest supported SDK is " + MAX_SDK_LEVEL, 1);
            }
        }
    }

    public static void checkInternetPermission(ContextInfo contextInfo) throws StartupException{
        boolean hasInternetPermission = contextInfo.hasPermission(Manifest.permission.INTERNET);
        if(!hasInternetPermission){
            throw new StartupException(String.format(PERMISSION_REQUIRED_MSG,Manifest.permission.INTERNET), 5);
        }
    }

    public void runChecks() throws StartupException {
        // The first failing check throws out of the loop, so later checks and the settings updates
        // below never run.
        for(StartupCheck check : checks){
            check.run();
        }
        if(localConfig != null)
            startupSettings.put("localConfig", this.localConfig);
        updateUrlWithCuid();
    }

    /**
     * A single validation step that signals failure only by throwing StartupException, which lets
     * lambdas and adapter classes share one list.
     */
    public interface StartupCheck {
        void run() throws StartupException;
    }
}
