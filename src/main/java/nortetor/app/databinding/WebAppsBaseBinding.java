/*
 * Holds a web screen's loader layout, loader row, progress bar, web view and splash overlay as
 * final fields, with no view model. A concrete binding maps the layout and passes the views in
 * constructor order.
 */
package nortetor.app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class WebAppsBaseBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout loaderLayout;
    @NonNull
    public final LinearLayout llRegLoader;
    @NonNull
    public final ProgressBar loader;
    /**
     * The web view that shows the page; the binding only holds the reference and sets nothing on
     * it.
     */
    @NonNull
    public final WebView webView;
    /** The splash overlay laid over the page while it first loads. */
    @NonNull
    public final View splashLayout;

    public WebAppsBaseBinding(View view, ConstraintLayout loaderLayout, LinearLayout llRegLoader, ProgressBar loader, WebView webView, View splashLayout) {
        // Reserves no local field slots, since no field of a model is observed.
        super(null, view, 0);
        this.loaderLayout = loaderLayout;
        this.llRegLoader = llRegLoader;
        this.loader = loader;
        this.webView = webView;
        this.splashLayout = splashLayout;
    }
}
