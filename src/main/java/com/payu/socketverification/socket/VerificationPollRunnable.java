/*
 * One poll step, posted through the manager's pollHandler, that hands the emit-and-reschedule work
 * to the UI thread.
 */
package com.payu.socketverification.socket;

public final class VerificationPollRunnable implements Runnable {

    public final PayUSocketManager socketManager;

    public VerificationPollRunnable(PayUSocketManager socketManager) {
        this.socketManager = socketManager;
    }

    @Override
    public void run() {
        // Returning here posts no follow-up, which ends the poll loop.
        if (
                socketManager.activity == null ||
                        (socketManager.activity != null && (socketManager.activity.isDestroyed() || socketManager.activity.isFinishing()))
        )
            return;

        socketManager.activity.runOnUiThread(new VerificationPostRunnable(this));
    }
}
