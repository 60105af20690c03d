/*
 * Consumes every touch on a StringItem's view by returning true, so the view's own touch handling
 * never runs.
 */
package javax.microedition.lcdui;

import android.view.MotionEvent;
import android.view.View;

final class StringItemTouchListener implements View.OnTouchListener {
    StringItemTouchListener(StringItem item) {
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
