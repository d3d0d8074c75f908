/*
 * Builds its list in code: a RecyclerView with one TextView per app, and each row's tap goes to a
 * UpiAppClickListener that holds that row's holder and app. newInstance fills the four fields, and
 * onStart, the adapter and onCancel read them, so the dialog should be created through newInstance
 * before it is shown.
 */
package com.payu.upisdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.upiintent.PackageListViewHolder;
import com.payu.upisdk.upiintent.PaymentResponse;
import com.payu.upisdk.upiintent.UpiAppClickListener;
import com.payu.upisdk.upiintent.UpiAppInfo;
import com.payu.upisdk.upiinterface.UpiIntentListener;

import java.util.ArrayList;

/**
 * Lets the user pick the UPI app that pays. A pick starts that app through the listener, a cancel
 * cancels the transaction, and an empty list is reported as a failure because no app can pay.
 */
public class PackageListDialog extends DialogFragment {
    public ArrayList<UpiAppInfo> apps;
    public PaymentResponse paymentResponse;
    public UpiConfig upiConfig;
    public UpiIntentListener listener;

    /**
     * Stores the values on the fields rather than in a fragment arguments Bundle, so they belong
     * to this instance only.
     */
    public static PackageListDialog newInstance(ArrayList<UpiAppInfo> apps, PaymentResponse paymentResponse,
                                                UpiConfig upiConfig, UpiIntentListener listener) {
        PackageListDialog dialog = new PackageListDialog();
        dialog.apps = apps;
        dialog.paymentResponse = paymentResponse;
        dialog.upiConfig = upiConfig;
        dialog.listener = listener;
        return dialog;
    }

    /**
     * Wraps setStyle with STYLE_NORMAL, where style is a theme resource id; as with setStyle, it
     * has effect only if called before the dialog is created.
     */
    public void setDialogStyle(int style) {
        setStyle(STYLE_NORMAL, style);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked when the dialog is about to show. dismiss() does not trigger onCancel, so an
        // empty list reports only onDialogCancelled and never transactionCancelled.
        if (apps == null || apps.isEmpty()) {
            dismiss();
            listener.onDialogCancelled(false, "No Upi apps present and collect disabled.");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView appList = new RecyclerView(requireContext());
        appList.setLayoutManager(new LinearLayoutManager(requireContext()));
        appList.setAdapter(new RecyclerView.Adapter<PackageListViewHolder>() {
            @NonNull
            @Override
            public PackageListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each row is a bare TextView, and its holder also gets this dialog and the
                // listener.
                return new PackageListViewHolder(new TextView(parent.getContext()), PackageListDialog.this, listener);
            }

            @Override
            public void onBindViewHolder(@NonNull PackageListViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(apps.get(position).appLabel);
                // The click listener is set again at each bind, so a recycled row pays with the
                // app now at its position.
                holder.itemView.setOnClickListener(new UpiAppClickListener(holder, apps.get(position)));
            }

            @Override
            public int getItemCount() {
                // Returns 0 for an unset list, so the adapter shows no rows instead of throwing.
                return apps == null ? 0 : apps.size();
            }
        });
        return appList;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs on a back press or an outside tap, but not when dismiss() is called.
        listener.transactionCancelled();
    }
}
