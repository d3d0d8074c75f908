package com.soltefen.mobile.logging;

import android.util.Log;

import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.service.configuration.ConfigurationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the agent's messages to the Android log under the tag of its class. The level is one of
 * 'd', 'i', 'w', 'e' (anything else is verbose); a Throwable among the arguments is logged with
 * its stack trace and the other arguments fill the message's format.
 */
public class Logger implements ConfigurationListener, Listeners.AgentLifecycleListener {

    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public void log(char level, String message, Object... args) {
        Throwable error = null;
        List<Object> formatArgs = new ArrayList<>();
        for (Object arg : args) {
            if (arg instanceof Throwable && error == null) {
                error = (Throwable) arg;
            } else if (!(arg instanceof Object[])) {
                formatArgs.add(arg);
            }
        }
        String text = message;
        try {
            text = String.format(message, formatArgs.toArray());
        } catch (RuntimeException ignored) {
            // a message whose format does not fit its arguments is logged as it is
        }
        int priority = level == 'd' ? Log.DEBUG : level == 'i' ? Log.INFO : level == 'w' ? Log.WARN : level == 'e' ? Log.ERROR : Log.VERBOSE;
        Log.println(priority, tag, error == null ? text : text + '\n' + Log.getStackTraceString(error));
    }
}
