package com.soltefen.mobile.async;

/**
 * Work handed to an {@link AsyncExecutor}.
 */
public final class TaskSupport {

    public interface Task {
        void execute();
    }
}
