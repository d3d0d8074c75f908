package com.soltefen.mobile.async;

/**
 * Runs the application's callbacks through the executor, so they never hold up the agent.
 */
public class CallbackExecutor implements AsyncExecutor.Policy {

    @Override
    public boolean isAsync() {
        return true;
    }
}
