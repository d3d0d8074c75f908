/*
 * Gives typed access to an inflated country row's name text and selection image. The public
 * constructor collects the views by id through mapBindings. The private one casts them into final
 * fields, stores the binding on the root and marks it dirty for PlainBinding's rebind.
 */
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
public final class CountryCodeItemBinding extends PlainBinding {
    public static final SparseIntArray viewIds = new SparseIntArray();
    @NonNull
    public final TextView tvName;
    @NonNull
    public final ImageView ivSelect;

    static {
        viewIds.put(Ids.contry_name, 1);
        viewIds.put(Ids.radio_btn, 2);
    }

    public CountryCodeItemBinding(@NonNull View view) {
        // Three slots: 0 is the root, and 1 and 2 come from viewIds.
        this(view, ViewDataBinding.mapBindings(null, view, 3, null, viewIds));
    }

    private CountryCodeItemBinding(View view, Object[] bindings) {
        super(view);
        tvName = (TextView) bindings[1];
        ivSelect = (ImageView) bindings[2];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
