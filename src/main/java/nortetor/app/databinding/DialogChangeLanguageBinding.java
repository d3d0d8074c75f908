/*
 * Gives typed access to the change-language sheet's views once it is inflated. The public
 * constructor maps the four ids of viewIds into a five-slot array. The private one casts each slot
 * to TextView, stores the binding on the root and queues PlainBinding's rebind, which changes no
 * view.
 */
package nortetor.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import nortetor.app.Ids;

/**
 * Binds the change-language sheet: two lines of text, the change button and the later button.
 */
public final class DialogChangeLanguageBinding extends PlainBinding {
    public static final SparseIntArray viewIds = new SparseIntArray();
    @NonNull
    public final TextView text1;
    @NonNull
    public final TextView text2;
    @NonNull
    public final TextView button1;
    @NonNull
    public final TextView button2;

    static {
        viewIds.put(Ids.tvContent1, 1);
        viewIds.put(Ids.tvContent2, 2);
        // button1 is the ok_action view and button2 the later_action view; the field names alone
        // do not tell them apart.
        viewIds.put(Ids.ok_action, 3);
        viewIds.put(Ids.later_action, 4);
    }

    public DialogChangeLanguageBinding(@NonNull View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 5, null, viewIds));
    }

    private DialogChangeLanguageBinding(View view, Object[] bindings) {
        super(view);
        text1 = (TextView) bindings[1];
        text2 = (TextView) bindings[2];
        button1 = (TextView) bindings[3];
        button2 = (TextView) bindings[4];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
