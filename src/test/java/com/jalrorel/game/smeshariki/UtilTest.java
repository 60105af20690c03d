package com.jalrorel.game.smeshariki;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private static int operatorOf(String code) {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Shadows.shadowOf(tm).setSimOperator(code);
		return Util.getOperator(context);
	}

	@Test
	public void mapsSimOperatorCodes() {
		assertEquals(Util.DSF, operatorOf(""));
		assertEquals(1, operatorOf("46000"));
		assertEquals(1, operatorOf("46002"));
		assertEquals(1, operatorOf("46007"));
		assertEquals(4, operatorOf("46001"));
		assertEquals(4, operatorOf("46006"));
		assertEquals(2, operatorOf("46003"));
		assertEquals(3, operatorOf("25001"));
	}

	@Test(expected = NumberFormatException.class)
	public void nonNumericCodeThrows() {
		operatorOf("abc");
	}
}
