package nortetor.app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import java.lang.reflect.Field;
import nortetor.app.DataBinderMapperImpl;
import nortetor.app.Ids;
import nortetor.app.Styles;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's layouts inflate through DataBindingUtil and the mapper into bindings holding their views. */
@RunWith(RobolectricTestRunner.class)
public class LayoutBindingTest {
  @Test
  public void everyMappedLayoutBindsTheViewsTheCodeReads() throws Exception {
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), Styles.Theme_NBApp);
    LayoutInflater inflater = LayoutInflater.from(context);
    SparseIntArray layouts = DataBinderMapperImpl.layoutIds;
    for (int i = 0; i < layouts.size(); i++) {
      String name = context.getResources().getResourceEntryName(layouts.keyAt(i));
      ViewDataBinding binding = DataBindingUtil.inflate(inflater, layouts.keyAt(i), null, false);
      assertNotNull(name, binding);
      assertEquals(name, binding, DataBindingUtil.getBinding(binding.getRoot()));
      for (Field field : binding.getClass().getFields()) {
        if (View.class.isAssignableFrom(field.getType())) {
          assertNotNull(name + "." + field.getName(), field.get(binding));
        }
      }
    }
    WebAppsBaseBinding home = DataBindingUtil.inflate(inflater, nortetor.app.Layouts.activity_home_screen, null, false);
    assertEquals(Ids.wvWebApps, home.webView.getId());
    assertEquals(Ids.cnslAddPhotoLoader, home.loaderLayout.getId());
  }
}
