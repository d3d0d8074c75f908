/*
 * Shows one blocking progress dialog for subclasses, optionally with a caller's custom view, and
 * turns the back key into a cancel prompt. The dialog lives in a static field, so all subclasses
 * share one instance, and it is reused until some code sets the field to null. Choosing Ok in the
 * prompt calls the subclass's onTranscationCancelled through CancelClickListener; choosing Cancel
 * shows the progress dialog again through RetryClickListener.
 */
package com.payu.socketverification.socket;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.payu.socketverification.Styles;
import com.payu.socketverification.socketclient.client.SocketUtils;
import com.payu.socketverification.widgets.PayUProgressDialog;

import java.util.Objects;

public abstract class ProgressDialogBase {
    /**
     * Shared by every subclass; null means the next showProgressDialog builds a new dialog.
     */
    public static PayUProgressDialog progressDialog;
    /**
     * Per object; passed to the dialog only when a new one is built, and it also decides whether
     * the default settings are applied.
     */
    public View progressDialogCustomView;

    public View getProgressDialogCustomView() {
        return progressDialogCustomView;
    }

    /**
     * hide progress dialog
     */
    public void hideProgressDialog(Activity activity) {
        // activity is read only when a dialog is showing, so it must then be non-null; the field
        // is cleared even when nothing was dismissed.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * set custom view if custom view is not null than show custom view on progress
     * dialog instead of default view
     *
     * @param customView pass view instance to show custom view on dialog
     */
    public void setProgressDialogCustomView(View customView) {
        this.progressDialogCustomView = customView;
    }

    public void showProgressDialog(Activity activity) {
        SocketUtils.log();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (progressDialog == null)
            progressDialog = new PayUProgressDialog(activity, progressDialogCustomView);

        // Not cancelable, so the back key reaches the key listener below instead of closing the
        // dialog directly.
        progressDialog.setCancelable(false);

        Objects.toString(progressDialog);
        SocketUtils.log();

        if (progressDialogCustomView == null) {
            // The default appearance is applied only when there is no custom view.
            progressDialog.setPayUDialogSettings(activity);
        }

        Objects.toString(progressDialog);
        SocketUtils.log();

        // When the dialog is already visible from an earlier call, it is not shown again and the
        // key listener is not replaced.
        if (progressDialog != null && !progressDialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {

            // show dialog
            try {
                progressDialog.show();
            } catch (IllegalStateException | WindowManager.BadTokenException e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                    SocketUtils.log();
                }
            }

            // Returns true for every key, so the dialog consumes all key events; only back does
            // anything.
            progressDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Dismisses without clearing the static field, so Cancel in the prompt can
                    // show the same dialog again.
                    dialog.dismiss();
                    // dialog cancellation click
                    if (activity == null || (activity != null && (
                            activity.isDestroyed() ||
                                    activity.isFinishing()
                    ))) {
                        // do nothing
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, Styles.payu_network_dialog);
                        builder.setCancelable(false);
                        builder.setMessage("Do you really want to cancel the transaction ?");
                        builder.setPositiveButton("Ok", new CancelClickListener(this));
                        builder.setNegativeButton("Cancel", new RetryClickListener(this, activity));
                        builder.show();
                    }
                }
                return true;
            });

        }
    }

    public abstract void onTranscationCancelled();

}
