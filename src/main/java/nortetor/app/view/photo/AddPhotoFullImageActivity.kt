package nortetor.app.view.photo

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import nortetor.app.R
import nortetor.app.databinding.ActivityAddPhotoFullImageBinding
import nortetor.app.view.BaseActivity
import java.io.File

/**
 * Shows the compressed photo full size before it is sent. The upload button hands
 * [imagesPathList] to ImageUploadService and closes with RESULT_OK; back closes without a result.
 */
class AddPhotoFullImageActivity : BaseActivity() {
    private lateinit var binding: ActivityAddPhotoFullImageBinding
    var photoPageSource: String? = null
    var imagesPathList: ArrayList<String> = ArrayList()
    var trustBadgeObject: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_photo_full_image)
        photoPageSource = intent.getStringExtra("PhotoPageSource")
        imagesPathList = intent.getStringArrayListExtra("PhotoPath") ?: ArrayList()
        trustBadgeObject = intent.getStringExtra("TrustBadgeObject")
        if (imagesPathList.isNotEmpty()) {
            Glide.with(this).load(File(imagesPathList[0])).into(binding.ivPhotoView)
        }
        binding.tvsubmit.setOnClickListener(com.google.android.material.textfield.PhotoActionClickListener(this, 3))
        binding.ibBack.setOnClickListener { finish() }
    }

    companion object {
        /**
         * This screen starts nothing for a result.
         */
        const val NO_REQUEST = -1
    }
}
