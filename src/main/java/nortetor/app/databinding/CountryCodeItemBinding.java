package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import nortetor.app.Ids;

/**
 * Binds one row of the country code list: the country name and its selection mark.
 */
public final class CountryCodeItemBinding extends ViewDataBinding {
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags = -1L;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final ImageView ivSelect;

    static {
        viewIds.put(Ids.contry_name, 1);
        viewIds.put(Ids.radio_btn, 2);
    }

    public CountryCodeItemBinding(@NonNull View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 3, null, viewIds));
    }

    private CountryCodeItemBinding(View view, Object[] bindings) {
        super(null, view, 0);
        tvName = (TextView) bindings[1];
        ivSelect = (ImageView) bindings[2];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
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
