package nortetor.app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The part every binding without variables shares: nothing to bind beyond the views, so a rebind
 * only clears the dirty flag.
 */
public abstract class PlainBinding extends ViewDataBinding {
    public long dirtyFlags = -1L;

    protected PlainBinding(View root) {
        super(null, root, 0);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
