/*
 * Reads every <public> entry from src/main/res/values/public.xml with a regex and, for each,
 * checks that its hex id equals the static int field in both the code's holder class and the
 * matching R class for its type, and that Resources maps the id back to the entry's name. The
 * final count check stops the test from passing when the pattern matches few or no entries.
 */
package nortetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each id pinned in public.xml is the one that R and the code's holder class hold, and it resolves. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
  /**
   * Maps each public.xml type to its code holder class and its R class, in that order; an entry
   * whose type is missing here makes get return null and the loop throw at holder[0].
   */
  static final Map<String, Class<?>[]> HOLDERS = Map.of(
      "id", new Class<?>[] {Ids.class, R.id.class},
      "layout", new Class<?>[] {Layouts.class, R.layout.class},
      "string", new Class<?>[] {Strings.class, R.string.class},
      "color", new Class<?>[] {ColorResources.class, R.color.class},
      "drawable", new Class<?>[] {DrawableResources.class, R.drawable.class},
      "style", new Class<?>[] {Styles.class, R.style.class});

  @Test
  public void pinnedIdsAgreeWithRAndHolders() throws Exception {
    Resources res = RuntimeEnvironment.getApplication().getResources();
    String xml = Files.readString(Path.of("src/main/res/values/public.xml"));
    // The attributes must appear in the order type, name, id; entries written otherwise are
    // skipped silently, which only the count check below can notice.
    Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"([\\w.]+)\" id=\"0x(\\w+)\"").matcher(xml);
    int checked = 0;
    while (m.find()) {
      // R field names replace dots with underscores, so a name such as a.b is looked up as field
      // a_b.
      String field = m.group(2).replace('.', '_');
      // parseUnsignedInt accepts ids with the top bit set, which parseInt would reject as out of
      // range.
      int pinned = Integer.parseUnsignedInt(m.group(3), 16);
      Class<?>[] holder = HOLDERS.get(m.group(1));
      String where = holder[0].getSimpleName() + "." + field;
      assertEquals(where, pinned, holder[0].getField(field).getInt(null));
      assertEquals(where, pinned, holder[1].getField(field).getInt(null));
      // Compared against the dotted name from the XML, not the field name.
      assertEquals(where, m.group(2), res.getResourceEntryName(pinned));
      checked++;
    }
    assertTrue("pinned ids checked: " + checked, checked > 100);
  }
}
