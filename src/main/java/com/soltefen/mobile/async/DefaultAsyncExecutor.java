package com.soltefen.mobile.async;

import com.soltefen.mobile.MemoryPressureHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a background thread; running out of memory in a task goes to
 * the memory pressure handler.
 */
public class DefaultAsyncExecutor implements AsyncExecutor {

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final MemoryPressureHandler memoryHandler;

    public DefaultAsyncExecutor(MemoryPressureHandler memoryHandler) {
        this.memoryHandler = memoryHandler;
    }

    @Override
    public void submit(TaskSupport.Task task) {
        executor.execute(() -> {
            try {
                task.execute();
            } catch (OutOfMemoryError e) {
                memoryHandler.onOutOfMemory(e);
            }
        });
    }
}
