package com.soltefen.mobile.logging;

/**
 * Hands out the loggers of the agent's classes.
 */
public class LogFactory {

    public static final Logger REPORTER = new Logger("Glassbox");

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getSimpleName());
    }

    /**
     * The agent's own logger, which also follows the agent's configuration and lifecycle.
     */
    public static Logger getLogReporter() {
        return REPORTER;
    }
}
