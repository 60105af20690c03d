package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import cn.game189.sms.SMS;
import cn.telvebex.gamebilling.api.GameInterface;

import com.multimode_billing_sms.ui.MultiModePay;

import java.util.ArrayList;
import java.util.List;

import org.belvaren.PayManager.InterfacePkg.StatisticsInterface;
import org.belvaren.PayManager.PayView.IfreePayDialog;
import org.belvaren.PayManager.R;
import org.belvaren.PayManager.Util.GetGameCode;
import org.belvaren.PayManager.Util.GetPhoneCardType;
import org.belvaren.PayManager.Util.Pay_Constant;
import org.belvaren.PayManager.alipay.AliPay_Sdk;
import org.belvaren.PayManager.alipay.MobileSecurePayHelper;
import org.belvaren.PayManager.alipay.MobileSecurePayer;
import org.belvaren.PayManager.yeepay.YeePay_Sdk;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.GameBillingService;
import standin.PayService;

/** The payment demo: App's pay button, IfreePayDialog's channels and the results they record. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private final List<String> reports = new ArrayList<>();
	private App app;

	@Before
	public void reset() throws Exception {
		for (Class<?> c : new Class<?>[] {GetPhoneCardType.class, GetGameCode.class, IfreePayDialog.class}) {
			for (String name : new String[] {"instance", "gameCode"}) {
				try {
					java.lang.reflect.Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					f.set(null, null);
				} catch (NoSuchFieldException none) {
				}
			}
		}
		PayService.register();
		PayService.lastResult = null;
	}

	@After
	public void unpay() {
		SMS.setPaid(false);
		MultiModePay.setPaid(false);
		AliPay_Sdk.setPaid(false);
		MobileSecurePayer.setPaid(false);
		YeePay_Sdk.setPaid(false);
	}

	/** Puts a SIM of the given operator in, lets it choose the channel, and opens the dialog through App's button. */
	private IfreePayDialog open(String simOperator) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
		IfreePayDialog.enableSPs(true, true, true, true, 0);
		GetPhoneCardType.getIntance(context);
		app = Robolectric.buildActivity(App.class).setup().get();
		app.findViewById(R.id.pay_id).performClick();
		IfreePayDialog.SetInterfaceListener(new StatisticsInterface() {
			public void Tip_message(String message) {
			}

			public void Statistics_OK(int code) {
				reports.add("OK " + code);
			}

			public void Statistics_FAIL(int code) {
				reports.add("FAIL " + code);
			}

			public void Statistics_CANCEL(int code) {
				reports.add("CANCEL " + code);
			}
		});
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(IfreePayDialog.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(IfreePayDialog.class, started).setup().get();
	}

	private void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int gameResult(String key) {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("GameResult", 0);
		return sp.getInt(key, -9);
	}

	private void waitFor(int n) throws InterruptedException {
		for (int i = 0; i < 200 && reports.size() < n; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void cmccBillingUnpaidFails() throws Exception {
		GameBillingService.start();
		IfreePayDialog dialog = open("46000");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog billing = ShadowDialog.getLatestDialog();
		((ViewGroup) ((ViewGroup) billing.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[FAIL 1]", reports.toString());
		assertEquals(0, gameResult("PayKey_jd_000"));
		assertTrue(dialog.isFinishing());
		GameInterface.exitApp();
	}

	@Test
	public void telecomSmsUnpaidFails() {
		IfreePayDialog dialog = open("46003");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[FAIL 2]", reports.toString());
		assertEquals(0, gameResult("PayKey_dx_feename"));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void telecomSmsPaidByTestSucceeds() {
		SMS.setPaid(true);
		open("46003");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[OK 2]", reports.toString());
		assertEquals(1, gameResult("PayKey_dx_feename"));
	}

	@Test
	public void unicomSmsCancelled() {
		IfreePayDialog dialog = open("46001");
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[CANCEL 6]", reports.toString());
		assertEquals(-1, gameResult("PayKey_Unicom_PropsName"));
		assertTrue(dialog.isFinishing());
	}

	/** The other-payment screen for a SIM of no listed operator; App's price is a placeholder, so a number is set. */
	private IfreePayDialog openOther() {
		IfreePayDialog dialog = open("46099");
		Pay_Constant.Pay_ProductPrice = "2.00";
		return dialog;
	}

	@Test
	public void otherPaymentAlipayUnpaidFailsAndIsReported() throws Exception {
		IfreePayDialog dialog = openOther();
		dialog.findViewById(R.id.ali_yesbut_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[FAIL 3]", reports.toString());
		assertEquals(0, gameResult("PayKey_other_000"));
		assertTrue(dialog.isFinishing());
		for (int i = 0; i < 200 && PayService.lastResult == null; i++) {
			Thread.sleep(20);
		}
		assertEquals("0.05", PayService.lastResult.get("service_price"));
		assertEquals("", PayService.lastResult.get("pay_suc_time"));
		assertTrue(PayService.lastResult.get("fail_detail").endsWith("未支付"));
	}

	@Test
	public void otherPaymentAlipayPaidByTestIsReported() throws Exception {
		AliPay_Sdk.setPaid(true);
		openOther().findViewById(R.id.ali_yesbut_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[OK 3]", reports.toString());
		assertEquals(1, gameResult("PayKey_other_000"));
		for (int i = 0; i < 200 && PayService.lastResult == null; i++) {
			Thread.sleep(20);
		}
		assertTrue(PayService.lastResult.get("user_id").startsWith("000-000-"));
		assertEquals("", PayService.lastResult.get("pay_fail_time"));
	}

	@Test
	public void otherPaymentYeepayUnpaidFails() {
		IfreePayDialog dialog = openOther();
		dialog.findViewById(R.id.yee_yesbut_id).performClick();
		ShadowActivity.IntentForResult pay = shadowOf(dialog).getNextStartedActivityForResult();
		ActivityController<YeePay_Sdk.PayActivity> sdk = Robolectric.buildActivity(YeePay_Sdk.PayActivity.class, pay.intent).setup();
		shadowOf(dialog).receiveResult(pay.intent, shadowOf(sdk.get()).getResultCode(), shadowOf(sdk.get()).getResultIntent());
		assertEquals("[FAIL 4]", reports.toString());
		assertEquals(0, gameResult("PayKey_other_000"));
	}

	@Test
	public void otherPaymentClosedAndBackCancel() {
		IfreePayDialog dialog = openOther();
		dialog.findViewById(R.id.sdk_other_closebtn).performClick();
		assertEquals("[CANCEL -1]", reports.toString());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void gatewayOrderNeedsThePluginWhichFails() throws Exception {
		IfreePayDialog dialog = openOther();
		IfreePayDialog.AppInit("name", "2.00", "desc", "000", "000", true);
		dialog.findViewById(R.id.ali_yesbut_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no plug-in, no order", "[]", reports.toString());
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = MobileSecurePayHelper.PLUGIN_PACKAGE;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
		dialog.findViewById(R.id.ali_yesbut_id).performClick();
		waitFor(1);
		assertEquals("[FAIL 3]", reports.toString());
		assertEquals(0, gameResult("PayKey_other_000"));
	}
}
