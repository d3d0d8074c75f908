/*
 * Watches an in-app update's install state. Once the download has finished, it shows an indefinite
 * snackbar with an Install action; other states are ignored.
 */
package nortetor.app.view;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

public final class UpdateDownloadListener implements InstallStateUpdatedListener {
    public final HomeScreenActivity activity;

    public UpdateDownloadListener(HomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateUpdate(InstallState installState) {
        // Only DOWNLOADED shows the prompt, and each callback with that state shows a new
        // snackbar, which stays until it is dismissed or acted on.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            Snackbar snackbar = Snackbar.make(this.activity.findViewById(android.R.id.content), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Install", new com.google.android.material.textfield.ScreenActionClickListener(this.activity, 1));
            snackbar.show();
        }
    }
}
