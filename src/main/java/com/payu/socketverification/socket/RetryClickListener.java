/*
 * Handles the Cancel button of the cancel prompt by closing the prompt and bringing the owner's
 * progress dialog back on the stored activity.
 */
package com.payu.socketverification.socket;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.payu.socketverification.socketclient.client.SocketUtils;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final ProgressDialogBase owner;
    public final Activity activity;

    public RetryClickListener(ProgressDialogBase progressDialogBase, Activity activity) {
        owner = progressDialogBase;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            if (e.getMessage() != null) {
                e.getMessage();
                SocketUtils.log();
            }
        }
        // Runs even if dismiss failed; showProgressDialog returns early by itself when the
        // activity is null, finishing or destroyed.
        owner.showProgressDialog(activity);
    }
}
