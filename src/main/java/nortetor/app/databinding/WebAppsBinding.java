package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import nortetor.app.Ids;

/**
 * Binds the web apps layout. It has no variables, so only the initial dirty bit is used.
 */
public final class WebAppsBinding extends WebAppsBaseBinding {
    public static final SparseIntArray viewIdMap;
    public long dirtyFlags = -1L;

    static {
        // Slot 0 is the root. h gets 6 slots, one more than the highest index, 5.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(Ids.wvWebApps, 1);
        viewIdMap.put(Ids.pbLoader, 2);
        viewIdMap.put(Ids.llRegLoader, 3);
        viewIdMap.put(Ids.animationView, 4);
        viewIdMap.put(Ids.cnslAddPhotoLoader, 5);
    }

    public WebAppsBinding(@NonNull View view) {
        this(view, ViewDataBinding.h(view, 6, viewIdMap));
    }

    // Maps the views once and hands them to the base binding
    private WebAppsBinding(View view, Object[] bindings) {
        // Slot 5 (cnslAddPhotoLoader) becomes loaderLayout. Slot 4 is mapped but is not passed on.
        super(view, (ConstraintLayout) bindings[5], (LinearLayout) bindings[3], (ProgressBar) bindings[2], (WebView) bindings[1]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.k(view);
        synchronized (this) {
            // Marks one pending initial pass.
            this.dirtyFlags = 1L;
        }

        this.j();
    }

    @Override
    public final void e() {
        // There is nothing to bind, so this only clears the flags.
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean f() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean i(Object object, int fieldId, int localFieldId) {
        return false;
    }
}
