package nortetor.app.view;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

/**
 * Shows an Install snackbar once a Play update download completes.
 */
public final class UpdateDownloadListener implements InstallStateUpdatedListener {
    public final HomeScreenActivity activity;

    public UpdateDownloadListener(HomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateUpdate(InstallState installState) {
        // 11: the update has been downloaded
        if (installState.installStatus() == 11) {
            Snackbar make = Snackbar.make(this.activity.findViewById(android.R.id.content), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
            make.setAction("Install", new com.google.android.material.textfield.ScreenActionClickListener(this.activity, 1));
            make.show();
        }
    }
}
