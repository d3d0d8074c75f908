/*
 * Click handler for one row of the app chooser: it dismisses the holder's PackageListDialog first,
 * then passes the row app's package and version name to the holder's listener.
 */
package com.payu.upisdk.upiintent;

import android.view.View;

public final class UpiAppClickListener implements View.OnClickListener {
    public final PackageListViewHolder holder;
    public final UpiAppInfo appInfo;

    public UpiAppClickListener(PackageListViewHolder holder, UpiAppInfo appInfo) {
        this.holder = holder;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View view) {
        holder.packageListDialog.dismiss();
        holder.listener.onAppSelected(appInfo.packageName, appInfo.versionName);
    }
}
