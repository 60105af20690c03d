/* Stand-in for the billing SDK's opening animation (outside code): it shows nothing. */
package cn.telvebex.gamebilling.view;

import android.app.Activity;

public class OpeningAnimation {

    public OpeningAnimation(Activity activity) {
    }

    public void start(int resource) {
    }
}
