/*
 * Runs one of two UI actions for the home screen activity, chosen by the mode given at
 * construction. Mode 0 shows and focuses the web view. Any other mode starts observing the push
 * token LiveData with a DeviceTokenObserver, using the activity as lifecycle owner.
 */
package nortetor.app.view;

import android.view.View;

import nortetor.app.common.CommonUtils;

public final class ActivityTask implements Runnable {
    public final int mode;
    public final HomeScreenActivity activity;

    public ActivityTask(HomeScreenActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        HomeScreenActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Returns silently when the binding or its web view has not been created yet.
                if (activity.binding != null && activity.binding.webView != null) {
                    activity.binding.webView.setVisibility(View.VISIBLE);
                    activity.binding.webView.requestFocus();
                    return;
                }
                return;
            default:
                CommonUtils.INSTANCE.getFcmTokenLiveData().observe(activity, new DeviceTokenObserver(activity));
                return;
        }
    }
}
