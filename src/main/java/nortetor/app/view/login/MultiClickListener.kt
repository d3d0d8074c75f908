/*
 * Serves clicks for several screens with one class, where kind picks the action. Kind 0 shares
 * through CommonUtils, and kind 1 dismisses a dialog and opens this app's settings page. Kind 2
 * reports a folder pick to FolderAdapter's listener, and any other value reports a removed preview
 * image.
 */
package nortetor.app.view.login

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import nortetor.app.common.CommonUtils
import nortetor.app.view.photo.ChooseGalleryAlbumActivity
import nortetor.app.view.photo.FolderAdapter
import nortetor.app.view.photo.ImagePreviewAdapter

// kind selects which screen the click belongs to
internal class MultiClickListener(private val kind: Int, private val target: Any,
								  private val argument: Any): View.OnClickListener {
	override
	fun onClick(v: View?) {
		// target and argument are cast according to kind. A mismatched pair throws
		// ClassCastException.
		when (kind) {
			0 -> {
				CommonUtils.AppUtils.shareToWhatsApp(target as LoginActivity, argument as String, "")
			}
			1 -> {
				CommonUtils.openAlbumsOnResume = true
				val activity = argument as ChooseGalleryAlbumActivity
				(target as AlertDialog)
					.dismiss()
				activity.startActivity(
					Intent(Intent.ACTION_OPEN_DOCUMENT).also { intent ->
						intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
						intent.data = Uri.fromParts("package", activity.packageName, null)
					}
				)
			}
			2 -> {
				val adapter = target as FolderAdapter
				val holder = argument as FolderAdapter.FolderViewHolder
				// The position is read at click time rather than captured at bind.
				adapter.listener.onItemClick(holder.bindingAdapterPosition)
			}
			else -> {
				val adapter = target as ImagePreviewAdapter
				val holder = argument as ImagePreviewAdapter.UploadViewHolder
				adapter.mListener?.onImageRemoved(
					holder.binding.ivCancelUpload,
					holder.bindingAdapterPosition
				)
			}
		}
	}
}
