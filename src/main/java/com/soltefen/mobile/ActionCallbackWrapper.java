/*
 * Wraps a Glassbox.ActionCallback so that its success and failure notifications either run on the
 * calling thread or are handed to an AsyncExecutor as tasks. The choice is read once from the
 * policy at construction and kept in isAsync, and a null callback turns both notifications into
 * no-ops.
 */
package com.soltefen.mobile;

import com.soltefen.mobile.async.AsyncExecutor;
import com.soltefen.mobile.async.DefaultAsyncFactory;
import com.soltefen.mobile.async.TaskSupport;
import com.soltefen.mobile.utils.ExposedApi;

public class ActionCallbackWrapper implements Glassbox.ActionCallback {

    public final boolean isAsync;
    public final Glassbox.ActionCallback callback;
    public final AsyncExecutor asyncExecutor;

    @ExposedApi
    public ActionCallbackWrapper(AsyncExecutor.Policy policy,
                       AsyncExecutor asyncExecutor,
                       Glassbox.ActionCallback callback) {
        // The policy is consulted only here, so later changes to it do not affect this wrapper.
        this.isAsync = policy.isAsync();
        this.callback = callback;
        this.asyncExecutor = asyncExecutor;
    }

    public ActionCallbackWrapper(AsyncExecutor asyncExecutor,
                         Glassbox.ActionCallback callback){
        this(new DefaultAsyncFactory(), asyncExecutor, callback);
    }

    @Override
     public void onFailure(final Throwable t) {
        if (callback != null) {
            if (isAsync) {
                // The throwable is captured in the task and delivered when the executor runs it,
                // so this method can return before the callback has run.
                asyncExecutor.submit(new TaskSupport.Task() {
                    @Override
                    public void execute() {
                        callback.onFailure(t);
                    }
                });
            } else {
                callback.onFailure(t);
            }
        }
    }

    @Override
    public void onSuccess() {
        if (callback != null) {
            if (isAsync) {
                asyncExecutor.submit((new TaskSupport.Task() {
                    @Override
                    public void execute() {
                        callback.onSuccess();
                    }
                }));
            } else {
                callback.onSuccess();
            }
        }
    }
}
