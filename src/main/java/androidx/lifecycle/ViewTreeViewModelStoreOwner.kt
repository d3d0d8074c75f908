@file:JvmName("ViewTreeViewModelStoreOwner")

package androidx.lifecycle

import android.view.View
import androidx.lifecycle.viewmodel.R

// Walks up from this view through its parents and returns the first owner tagged on one of them.
fun View.get(): ViewModelStoreOwner? = generateSequence(this) {
    it.parent as? View
}.mapNotNull {
    it.getTag(R.id.view_tree_view_model_store_owner) as? ViewModelStoreOwner
}.firstOrNull()

/**
 * Passing null clears the tag, so lookups from this view fall through to its ancestors.
 */
fun View.set(owner: ViewModelStoreOwner?) {
    setTag(R.id.view_tree_view_model_store_owner, owner)
}
