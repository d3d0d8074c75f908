package nortetor.app.model;

import static org.junit.Assert.assertEquals;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    @Before
    public void open() {
        AppPrefs.Companion.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** A code stored as Int is read back by callers that pass a text default. */
    @Test
    public void getGivesTheStoredValueInItsTypeOrTheDefault() {
        AppPrefs.put(91, "KeyCountryCode", 2);
        assertEquals("91", AppPrefs.get("", "KeyCountryCode").toString());
        assertEquals(false, AppPrefs.get(false, "LoggedIn"));
    }

    /** Logout clears with editor.clear() and then editor.apply() as two calls. */
    @Test
    public void clearThenApplyOnTheEditorEmptiesTheStore() {
        AppPrefs.put("M1000001", "MatriId", 1);
        AppPrefs.Companion.getInstance().init(RuntimeEnvironment.getApplication());
        AppPrefs.Companion.getEditor().clear();
        AppPrefs.Companion.getEditor().apply();
        assertEquals("", AppPrefs.get("", "MatriId"));
    }
}
