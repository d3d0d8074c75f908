/*
 * Asks the home screen to request camera permission and tags the request by mode: 0 gives
 * "add_photo" and every other mode gives "IdProofFromCamera". The bridge is only used to reach its
 * activity.
 */
package nortetor.app.view;

public final class CameraRunnable implements Runnable {
    public final int mode;
    public final HomeScreenActivity.JsBridge host;

    public CameraRunnable(HomeScreenActivity.JsBridge bridge, int mode) {
        this.mode = mode;
        this.host = bridge;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        HomeScreenActivity.JsBridge jsBridge = this.host;
        switch (mode) {
            case 0:
                HomeScreenActivity.Companion.requestCameraPermission(jsBridge.activity, "add_photo");
                return;
            default:
                HomeScreenActivity.Companion.requestCameraPermission(jsBridge.activity, "IdProofFromCamera");
                return;
        }
    }
}
