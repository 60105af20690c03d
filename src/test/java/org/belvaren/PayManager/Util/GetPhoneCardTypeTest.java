package org.belvaren.PayManager.Util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The channel a SIM gets, and how the enable flags turn operators off in favour of the default. */
@RunWith(RobolectricTestRunner.class)
public class GetPhoneCardTypeTest {
	private int operator(String sim, boolean enable, int defaultSp) throws Exception {
		Field f = GetPhoneCardType.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(sim);
		StringMsg.setOperatorBillingType(!enable, !enable, !enable, !enable, defaultSp);
		return GetPhoneCardType.getIntance(context).getPhoneOperator();
	}

	@Test
	public void simOperatorPicksTheChannel() throws Exception {
		assertEquals(1, operator("46000", true, 0));
		assertEquals(1, operator("46007", true, 0));
		assertEquals(6, operator("46006", true, 0));
		assertEquals(2, operator("46003", true, 0));
		assertEquals(5, operator("46099", true, 0));
		assertEquals(5, operator("", true, 0));
	}

	@Test
	public void disabledOperatorsFallToTheDefault() throws Exception {
		assertEquals(6, operator("46000", false, 6));
		assertEquals(1, operator("46003", false, 1));
		assertEquals(2, operator("", false, 2));
	}
}
