package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.belvaren.PayManager.PayView.IfreePayDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void payButtonOpensTheDialogWhichAnswersUnpaid() {
        App app = Robolectric.buildActivity(App.class).setup().get();
        app.findViewById(org.belvaren.PayManager.R.id.pay_id).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IfreePayDialog.class.getName(), started.getComponent().getClassName());
        IfreePayDialog dialog = Robolectric.buildActivity(IfreePayDialog.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, app.getSharedPreferences("GameResult", 0).getInt("PayKey_jd_000", -2));
        assertTrue(dialog.isFinishing());
    }
}
