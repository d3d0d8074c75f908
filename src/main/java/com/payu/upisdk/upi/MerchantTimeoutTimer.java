/*
 * Counts down the merchant response timeout in one-second ticks that do nothing, then finishes the
 * bridge's transaction through onMerchantUrlFinished on the UI thread.
 */
package com.payu.upisdk.upi;

import android.os.CountDownTimer;

public final class MerchantTimeoutTimer extends CountDownTimer {
    public final UpiResultBridge bridge;

    public MerchantTimeoutTimer(UpiResultBridge bridge, long millisInFuture) {
        super(millisInFuture, 1000);
        this.bridge = bridge;
    }

    @Override
    public final void onFinish() {
        // Checked here and again inside the Runnable, because the activity may close before the
        // posted work runs.
        if (bridge.activity != null && !bridge.activity.isFinishing() && !bridge.activity.isDestroyed()) {
            bridge.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (bridge.activity.isFinishing() || bridge.activity.isDestroyed()) {
                        return;
                    }
                    bridge.onMerchantUrlFinished();
                }
            });
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) { }
}
