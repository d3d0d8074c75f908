/*
 * Holds a web page screen's progress bar and web view as final fields, with no view model, set
 * once from the views a concrete binding maps.
 */
package nortetor.app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class WebViewBaseBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar loader;
    @NonNull
    public final WebView webView;

    public WebViewBaseBinding(View view, ProgressBar loader, WebView webView) {
        // Reserves no local field slots, since nothing here is observed.
        super(null, view, 0);
        this.loader = loader;
        this.webView = webView;
    }
}
