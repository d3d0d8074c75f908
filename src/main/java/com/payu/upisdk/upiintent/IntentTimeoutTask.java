package com.payu.upisdk.upiintent;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Ends an intent payment that got no verification in time by verifying it as cancelled.
 */
public final class IntentTimeoutTask extends TimerTask {
    public final UpiIntentHandler handler;

    public IntentTimeoutTask(UpiIntentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        final Activity activity = handler.activity;
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.verifyTransaction("cancel", "Transaction timed out");
                }
            });
        }
    }
}
