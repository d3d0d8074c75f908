package nortetor.app.view.photo

import android.view.View

class FinishClickListener (private val activity: ChooseGalleryAlbumActivity, private val kind: Int
) : View.OnClickListener {

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    override fun onClick(view: View?) {
        // Both branches finish the activity, so kind has no effect on the result.
        when (kind) {
            0 -> {
                activity.finish()
            }
            else -> {
                activity.finish()
            }
        }
    }
}
