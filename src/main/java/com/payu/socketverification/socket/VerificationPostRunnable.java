/*
 * Runs on the UI thread and, with VerificationPollRunnable, forms a repeating loop through the
 * manager's pollHandler.
 */
package com.payu.socketverification.socket;

// Emits a verification request and schedules the next poll.
public final class VerificationPostRunnable implements Runnable {
    public final VerificationPollRunnable owner;

    public VerificationPostRunnable(VerificationPollRunnable pollRunnable) {
        owner = pollRunnable;
    }

    @Override
    public final void run() {
        if (owner.socketManager.socketClient != null) {
            // Emits the reference id held in config.referenceId; with no client the emit is skipped
            // but the next poll is still scheduled.
            owner.socketManager.socketClient.emit("upi-verification", owner.socketManager.config.referenceId);
        }
        if (owner.socketManager.pollHandler != null && owner.socketManager.pollRunnable != null) {
            // verificationInterval is in seconds: 5 gives a 5000 ms delay. The loop ends once
            // PushExpiryTask removes pollRunnable and nulls pollHandler.
            owner.socketManager.pollHandler.postDelayed(
                    owner.socketManager.pollRunnable,
                    owner.socketManager.config.verificationInterval * 1000L
            );
        }
    }
}
