package nortetor.app.viewmodel.photo

import androidx.lifecycle.ViewModel

/**
 * The view model type of the photo upload layout's binding; the layout binds nothing from it.
 */
class PhotoUploadViewModel : ViewModel()
