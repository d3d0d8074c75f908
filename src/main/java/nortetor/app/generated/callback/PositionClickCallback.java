/*
 * Turns a View click into a call that carries a fixed position: each instance stores the handler
 * and index it was built with, and onClick forwards that index whichever view was clicked.
 */
package nortetor.app.generated.callback;

import android.view.View;

public final class PositionClickCallback implements android.view.View.OnClickListener {

    public final ClickHandler listener;
    public final int position;

    public PositionClickCallback(ClickHandler listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        this.listener.onPositionClick(this.position);
    }
    public interface ClickHandler {

        public void onPositionClick(int position);
    }
}
