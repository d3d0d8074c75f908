/*
 * Maps the app's layout resource ids to data-binding classes for the androidx data binding
 * runtime. A static table turns each of nineteen layout ids into a local index from 1 to 19. The
 * single-view getDataBinder looks up that index, checks the root view's tag against the one
 * expected string, and constructs the binding class named in the matching case. getLayoutId works
 * in the other direction, from a tag to a layout id, by reading the Layouts class through
 * reflection. collectDependencies adds the base adapters mapper from the data binding library
 * alongside this one.
 */
package nortetor.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import nortetor.app.databinding.ActivityAddPhotoFullImageBinding;
import nortetor.app.databinding.ActivityChooseGalleryAlbumBinding;
import nortetor.app.databinding.AlbumPickerBinding;
import nortetor.app.databinding.PhotoPickerBinding;
import nortetor.app.databinding.ActivityChoosePhotosFromBinding;
import nortetor.app.databinding.PhotoSubmitBinding;
import nortetor.app.databinding.WebAppsBinding;
import nortetor.app.databinding.UploadListBinding;
import nortetor.app.databinding.WebViewBinding;
import nortetor.app.databinding.ActivityLoginBinding;
import nortetor.app.databinding.LoginOtpVerifyBindingImpl;
import nortetor.app.databinding.LoadingOverlayBinding;
import nortetor.app.databinding.PhotoItemBinding;
import nortetor.app.databinding.CountryCodeItemBinding;
import nortetor.app.databinding.DialogChangeLanguageBinding;
import nortetor.app.databinding.VhChoosePhotoBinding;
import nortetor.app.databinding.VhGalleryAlbumBinding;
import nortetor.app.databinding.VhGalleryFoldersBinding;
import nortetor.app.databinding.VhImagePreviewBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The initial capacity of 19 equals the number of entries put below. SparseIntArray.get returns
   * 0 for a key it does not hold, so 0 means "not one of these layouts".
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(19);

  static {
    // The indices start at 1 because 0 is the value reported for a missing key. Each index must
    // match its case in getDataBinder, so adding a layout needs a new unused index in both places.
    layoutIds.put(Layouts.activity_add_photo_full_image, 1);;
    layoutIds.put(Layouts.activity_choose_gallery_album, 2);;
    layoutIds.put(Layouts.activity_choose_gallery_merged, 3);;
    layoutIds.put(Layouts.activity_choose_photo, 4);;
    layoutIds.put(Layouts.activity_choose_photos_from, 5);;
    layoutIds.put(Layouts.activity_choose_profile_photo, 6);;
    layoutIds.put(Layouts.activity_home_screen, 7);;
    layoutIds.put(Layouts.activity_image_preview, 8);;
    layoutIds.put(Layouts.activity_language_web_view, 9);;
    layoutIds.put(Layouts.activity_login, 10);;
    layoutIds.put(Layouts.activity_login_otp_verify, 11);;
    layoutIds.put(Layouts.activity_splash, 12);;
    layoutIds.put(Layouts.choose_merge_photo, 13);;
    layoutIds.put(Layouts.country_code_list_item, 14);;
    layoutIds.put(Layouts.dialog_change_language, 15);;
    layoutIds.put(Layouts.vh_choose_photo, 16);;
    layoutIds.put(Layouts.vh_gallery_album, 17);;
    layoutIds.put(Layouts.vh_gallery_folders, 18);;
    layoutIds.put(Layouts.vh_image_preview, 19);;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // There is one dependency, so the list is sized 1. It lets the runtime consult the library's
    // base adapters mapper as well as this mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: Layouts.activity_login gives 10, and Layouts.vh_image_preview gives 19. Any id
    // missing from the table gives 0, skips the whole block and returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before the switch because every case needs it, and a view with no tag
      // cannot be checked against any layout.
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only one exact tag string, the layout name with a "layout/" prefix and
      // an "_0" suffix. Any other tag throws IllegalArgumentException, and the message includes
      // the tag that was received.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_add_photo_full_image_0".equals(tag)) {
            return new ActivityAddPhotoFullImageBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_add_photo_full_image is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_choose_gallery_album_0".equals(tag)) {
            return new ActivityChooseGalleryAlbumBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_gallery_album is invalid. Received: " + tag);
        }
        case  3: {
          // The class built is the one named in the case, which need not share the layout's name.
          // Here activity_choose_gallery_merged builds AlbumPickerBinding.
          if ("layout/activity_choose_gallery_merged_0".equals(tag)) {
            return new AlbumPickerBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_gallery_merged is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_choose_photo_0".equals(tag)) {
            return new PhotoPickerBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_photo is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_choose_photos_from_0".equals(tag)) {
            return new ActivityChoosePhotosFromBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_photos_from is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_choose_profile_photo_0".equals(tag)) {
            return new PhotoSubmitBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_profile_photo is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_home_screen_0".equals(tag)) {
            return new WebAppsBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_home_screen is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_image_preview_0".equals(tag)) {
            return new UploadListBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_image_preview is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_language_web_view_0".equals(tag)) {
            return new WebViewBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_language_web_view is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/activity_login_otp_verify_0".equals(tag)) {
            return new LoginOtpVerifyBindingImpl(view);
          }
          throw new IllegalArgumentException("The tag for activity_login_otp_verify is invalid. Received: " + tag);
        }
        case  12: {
          // Example: index 12 with the tag "layout/activity_splash_0" returns a new
          // LoadingOverlayBinding on that view. The tag "layout/activity_splash" without "_0"
          // throws.
          if ("layout/activity_splash_0".equals(tag)) {
            return new LoadingOverlayBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/choose_merge_photo_0".equals(tag)) {
            return new PhotoItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for choose_merge_photo is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/country_code_list_item_0".equals(tag)) {
            return new CountryCodeItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for country_code_list_item is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/dialog_change_language_0".equals(tag)) {
            return new DialogChangeLanguageBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_change_language is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/vh_choose_photo_0".equals(tag)) {
            return new VhChoosePhotoBinding(view);
          }
          throw new IllegalArgumentException("The tag for vh_choose_photo is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/vh_gallery_album_0".equals(tag)) {
            return new VhGalleryAlbumBinding(view);
          }
          throw new IllegalArgumentException("The tag for vh_gallery_album is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/vh_gallery_folders_0".equals(tag)) {
            return new VhGalleryFoldersBinding(view);
          }
          throw new IllegalArgumentException("The tag for vh_gallery_folders is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/vh_image_preview_0".equals(tag)) {
            return new VhImagePreviewBinding(view);
          }
          throw new IllegalArgumentException("The tag for vh_image_preview is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for a layout id absent from the table; null reports that this mapper has no
    // binding for it.
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty array returns null before any lookup, so no element is ever read from it.
    if(views.length == 0) {
      return null;
    }
    // For a known id, only the first view's tag is checked, and a missing tag throws. No case here
    // builds a binding from several views, so every path that does not throw ends in null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /** Finds the layout id for a root tag of the form "layout/NAME_0"; 0 when it is unknown. */
  @Override
  public final int getLayoutId(String tag) {
    // Null tags, and tags without both the "layout/" prefix and the "_0" suffix, return 0 before
    // any reflection runs. Since the prefix ends in "/", a passing tag has at least 9 characters,
    // so the substring bounds below cannot cross.
    if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
      return 0;
    }
    try {
      // Example: "layout/activity_login_0" becomes substring(7, 21), which is "activity_login",
      // and that field's value is returned. getField finds public fields only, and getInt(null)
      // reads the field as a static. A name with no such field, including the empty name from
      // "layout/_0", throws NoSuchFieldException, which is caught below.
      return Layouts.class.getField(tag.substring(7, tag.length() - 2)).getInt(null);
    } catch (ReflectiveOperationException e) {
      return 0;
    }
  }

  /** The app's layouts bind no variable by id, so no id has a name here. */
  @Override
  public final String convertBrIdToString(int localId) {
    return null;
  }
}
