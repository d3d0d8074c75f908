package com.soltefen.mobile.async;

/**
 * Runs callbacks on the calling thread.
 */
public class DefaultAsyncFactory implements AsyncExecutor.Policy {

    @Override
    public boolean isAsync() {
        return false;
    }
}
