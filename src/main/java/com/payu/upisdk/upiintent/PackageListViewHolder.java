/*
 * Holds one row view of the app picker, together with the dialog it sits in and the listener that
 * gets the user's choice; it adds no behaviour.
 */
package com.payu.upisdk.upiintent;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.upisdk.PackageListDialog;
import com.payu.upisdk.upiinterface.UpiIntentListener;

/**
 * One app row of the app picker.
 */
public final class PackageListViewHolder extends RecyclerView.ViewHolder {
    public final PackageListDialog packageListDialog;
    public final UpiIntentListener listener;

    /**
     * super registers the row view with RecyclerView, which reuses the holder for other rows while
     * keeping both references.
     */
    public PackageListViewHolder(@NonNull View itemView, PackageListDialog packageListDialog, UpiIntentListener listener) {
        super(itemView);
        this.packageListDialog = packageListDialog;
        this.listener = listener;
    }
}
