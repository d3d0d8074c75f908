/*
 * An edit text that hands the clipboard text to every registered listener whenever the paste menu
 * action is chosen, after the normal paste handling.
 */
package nortetor.app.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

 public class PasteDetectEditText extends AppCompatEditText {

    /**
     * Listeners are called in the order they were added; duplicates are kept, so a listener added
     * twice hears each paste twice.
     */
    public final ArrayList<PasteDetectEditText.PasteListener> pasteListeners;

    public PasteDetectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        pasteListeners = new ArrayList<>();
    }

    public interface PasteListener {
        void onPaste(String pastedText);
    }

    public final void addPasteListener(PasteDetectEditText.PasteListener listener) {
        try {
            pasteListeners.add(listener);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onTextContextMenuItem(int id) {
        // The base handling runs first, so listeners are told afterwards, and its result is
        // returned unchanged in every case.
        boolean consumed = super.onTextContextMenuItem(id);
        // Only the plain paste item triggers listeners; other menu items, including paste as plain
        // text, pass straight through.
        if (id == android.R.id.paste) {
            ClipboardManager clipboardManager =
                (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence charSequence = clipboardManager.getText();
            // A clip without a text form gives null, and nothing is passed on.
            if (charSequence == null) return consumed;
            for (PasteListener listener : pasteListeners) {
                listener.onPaste(charSequence.toString());
            }
        }
        return consumed;
    }

}
