/*
 * Holds a status screen's title, loader and message views as final fields, with no view model. A
 * concrete binding maps these three views and passes them in.
 */
package nortetor.app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class StatusBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView statusTitle;
    @NonNull
    public final ProgressBar loader;
    @NonNull
    public final TextView statusMessage;

    public StatusBaseBinding(View view, TextView statusTitle, ProgressBar loader, TextView statusMessage) {
        // Reserves no local field slots, since nothing here is observed.
        super(null, view, 0);
        this.statusTitle = statusTitle;
        this.loader = loader;
        this.statusMessage = statusMessage;
    }
}
