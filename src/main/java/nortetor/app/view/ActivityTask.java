package nortetor.app.view;

import nortetor.app.common.CommonUtils;

/**
 * Mode 0 reveals and focuses the web view. Any other mode starts observing the device token.
 */
public final class ActivityTask implements Runnable {
   public final int mode;
    public final HomeScreenActivity activity;

    public ActivityTask(HomeScreenActivity target, int i) {
        this.mode = i;
        this.activity = target;
    }

    @Override
    public final void run() {
        int i = this.mode;
        HomeScreenActivity activity = this.activity;
        switch (i) {
            case 0:
                // Does nothing while the binding or web view is missing.
                if (activity.binding != null && activity.binding.webView != null) {
                    activity.binding.webView.setVisibility(0);
                    activity.binding.webView.requestFocus();
                    return;
                }
                return;
            default:
                boolean showProgress = HomeScreenActivity.showProgressOnResume;
                // The observer follows the activity's lifecycle. Each run in this mode adds
                // another observer.
                CommonUtils.INSTANCE.getFcmTokenLiveData().observe(activity, new DeviceTokenObserver(activity));
                return;
        }
    }
}
