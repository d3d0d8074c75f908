/*
 * A full-screen dialog using the AppCompat light no-action-bar theme. It shows either a view
 * supplied by the caller or a default layout with a message text and an animated loader that
 * loops. The back button can close it, but touches outside cannot.
 */
package com.payu.socketverification.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import nortetor.app.R;
import com.payu.socketverification.util.LoaderAnimationCallback;

public class PayUProgressDialog extends Dialog {

    public ImageView loaderView;
    public View dialogView = null;
    public Activity activity;

    public PayUProgressDialog(Context context, View view) {
        super(context, R.style.Theme_AppCompat_Light_NoActionBar);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (view != null) {
            dialogView = view;
            // A View can have only one parent, so it is detached from its old parent first.
            // Without this, setContentView throws IllegalStateException.
            if (null != view.getParent())
                ((ViewGroup) view.getParent()).removeView(view);
            setContentView(dialogView);
        } else {
            // loaderView is set only on this branch, so it stays null when a custom view is
            // supplied.
            dialogView = inflater.inflate(R.layout.payu_prog_dialog_upisdk, null, false);
            setContentView(dialogView);

            TextView messageView = dialogView.findViewById(R.id.tvMessage);
            loaderView = dialogView.findViewById(R.id.upi_payu_loader);

            // create returns null if the drawable cannot be loaded. The image then gets null and
            // no animation or callback is set up.
            AnimatedVectorDrawableCompat animatable = AnimatedVectorDrawableCompat.create(activity, R.drawable.payu_loader);
            loaderView.setImageDrawable(animatable);
            if (animatable != null) {
                animatable.registerAnimationCallback(new LoaderAnimationCallback(animatable));
                animatable.start();
            }
        }
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setText(String text) {
    }

    public void setPayUDialogSettings(Context context){

    }
}
