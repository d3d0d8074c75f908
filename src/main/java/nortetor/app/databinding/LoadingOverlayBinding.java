/*
 * Binds the loading overlay layout. The root and four child views are looked up once through the
 * id table, and three of them are handed to the status base binding. A dirty-flag word records
 * whether a rebind is pending. The layout has no variables, so executeBindings only clears that
 * word and hasPendingBindings reports whether it is nonzero.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class LoadingOverlayBinding extends StatusBaseBinding {
    public long mDirtyFlags = -1L;
    /**
     * Gives each child id its slot in the array that mapBindings fills; slot 0 is the root, so
     * five slots are requested.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {

        viewIds.put(nortetor.app.Ids.animationView, 1);
        viewIds.put(nortetor.app.Ids.pbLoader, 2);
        viewIds.put(nortetor.app.Ids.network_err, 3);
        viewIds.put(nortetor.app.Ids.retryBtn, 4);
    }

    public LoadingOverlayBinding(@NonNull android.view.View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 5, null, viewIds));
    }

    // Views are mapped once and handed to the base binding
    private LoadingOverlayBinding(View root, Object[] bindings) {
        // The base receives slots 3 (network_err) and 4 (retryBtn) as TextViews and slot 2
        // (pbLoader) as the ProgressBar, so argument order differs from slot order.
        super(root, (TextView) bindings[3], (ProgressBar) bindings[2], (TextView) bindings[4]);
        LottieAnimationView animationView = (LottieAnimationView) bindings[1];
        ((ConstraintLayout) bindings[0]).setTag(null);

        // Tags the root with this binding so the binding can later be found from its view.
        setRootTag(root);

        synchronized (this) {
            // Marks the binding dirty so the requested rebind runs; executeBindings then resets
            // the word to 0.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }
    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // The layout declares no variable that is set by id.
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean onFieldChange(int value, Object variable, int variableId) {
        return false;
    }
}
