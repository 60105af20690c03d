package javax.microedition.amazonbilling;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyConsumer
    implements DialogInterface.OnKeyListener
{

    // consumes every key event so the dialog cannot be closed by keys
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event)
    {
        boolean handled = true;
        return handled;
    }

    KeyConsumer(DialogRunner dialogrunner)
    {
        super();
    }
}
