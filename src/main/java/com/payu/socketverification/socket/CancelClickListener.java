/*
 * Handles the Ok button of the cancel prompt: the owner's onTranscationCancelled runs first, then
 * the prompt is closed.
 */
package com.payu.socketverification.socket;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.payu.socketverification.socketclient.client.SocketUtils;

public final class CancelClickListener
        implements DialogInterface.OnClickListener {
    public final ProgressDialogBase owner;

    public CancelClickListener(ProgressDialogBase progressDialogBase) {
        owner = progressDialogBase;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Called before dismissing, so the cancellation still happens when dismiss throws.
        owner.onTranscationCancelled();
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            if (e.getMessage() != null) {
                e.getMessage();
                SocketUtils.log();
            }
        }
    }
}
