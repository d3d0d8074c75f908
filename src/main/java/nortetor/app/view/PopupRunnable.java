/*
 * Runs one of two UI actions for the JS bridge's activity, chosen by mode. Mode 0 sets the static
 * showSplashOverlay flag and shows the splash layout. Any other mode calls the page's
 * truecallerPopupTriggered function.
 */
package nortetor.app.view;

import android.view.View;

public final class PopupRunnable implements Runnable {
    public final int mode;
    public final HomeScreenActivity.JsBridge host;

    public PopupRunnable(HomeScreenActivity.JsBridge bridge, int mode) {
        this.mode = mode;
        this.host = bridge;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        HomeScreenActivity.JsBridge host = this.host;
        switch (mode) {
            case 0:
                HomeScreenActivity homeScreenActivity = host.activity;
                // When the activity is finishing, nothing is shown and the static flag is left
                // unchanged.
                if (!homeScreenActivity.isFinishing()) {
                    HomeScreenActivity.showSplashOverlay = true;
                    homeScreenActivity.binding.splashLayout.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                host.activity.binding.webView.loadUrl("javascript:truecallerPopupTriggered()");
                return;
        }
    }
}
