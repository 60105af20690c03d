package com.jalrorel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.MarketBillingService;

import com.jalrorel.sdk.android.AppCtrl;
import com.jalrorel.sdk.gui.TextValidator;

import javax.microedition.LayerTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.FlurryRewardService;

/** The SDK as the game starts it: HCLib.init with the game's Profile class, the descriptor's settings. */
@RunWith(LayerTestRunner.class)
public class SdkTest {
	@Before
	public void startSdk() throws ClassNotFoundException {
		AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
		if (!HCLib.isLaunched()) {
			new HCMIDlet() {
				protected void forceRedraw() {
				}

				protected void destroyApp(boolean unconditional) {
				}

				protected void pauseApp() {
				}

				protected void startApp() {
				}
			};
			// no Market on this phone: its purchaser leaves the descriptor's products unset
			shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
			HCLib.init(240, 320, null, false, 41, 2, 52, Class.forName("Profile"));
			Strings.activateLocalization(Strings.DEFAULT_LOCALIZATION);
			try {
				HCLib.ready();
			} catch (StringIndexOutOfBoundsException hiddenFlag) {
				// HCLib.isDefUp() reads its character from an empty array (README)
			}
		}
	}

	@Test
	public void initReadsTheDescriptorAndReadyEnablesTheSdk() {
		assertTrue(HCLib.isInitialized());
		assertTrue(HCLib.isReady());
		assertEquals(52, HCLib.getAppID());
		assertEquals("game", HCLib.getAppName());
		assertTrue(HCLib.isInternetEnabled());
		assertTrue(HCLib.getGUI() instanceof com.jalrorel.sdk.gui.DefaultGUI);
		assertFalse(HCLib.update());
	}

	@Test
	public void localizationSwitchLoadsTheOtherLanguagesTexts() {
		assertArrayEquals(new String[]{"en", "ru"}, Strings.getLocalizationsShort());
		Strings.activateLocalization("en");
		assertEquals("Cancel", Strings.getProperty(Strings.TXT_CANCEL));
		assertEquals(1, Strings.activateNextLocalization());
		assertEquals("Отмена", Strings.getProperty(Strings.TXT_CANCEL));
		assertEquals(0, Strings.activatePrevLocalization());
		assertEquals("Cancel", Strings.getProperty(Strings.TXT_CANCEL));
	}

	private static YourCraftProfile newActiveProfile(String name) {
		assertTrue(ProfileManager.newProfile(name) >= 0);
		return ProfileManager.getActiveProfile();
	}

	@Test
	public void profilesAreCreatedSwitchedRenamedAndDeleted() throws Exception {
		int before = ProfileManager.getProfileQty();
		newActiveProfile("Ann");
		newActiveProfile("Bob");
		assertEquals(-1, ProfileManager.newProfile("Ann"));
		assertEquals(before + 2, ProfileManager.getProfileQty());
		int bob = ProfileManager.getActiveProfileIndex();
		assertEquals("Bob", ProfileManager.getNameByIndex(bob));
		ProfileManager.activatePrev();
		assertEquals("Ann", ProfileManager.getNameByIndex(ProfileManager.getActiveProfileIndex()));
		ProfileManager.activateNext();
		assertEquals(bob, ProfileManager.getActiveProfileIndex());
		assertTrue(ProfileManager.renameActiveProfile("Cid"));
		assertFalse(ProfileManager.renameActiveProfile("Ann"));
		assertEquals(bob, ProfileManager.getIndexByName("Cid"));
		ProfileManager.deleteActiveProfile();
		assertEquals(-1, ProfileManager.getIndexByName("Cid"));
		assertEquals(before + 1, ProfileManager.getProfileQty());
		// a profile that is not the active one: the list that the next start reads lacks it too
		newActiveProfile("Dee");
		ProfileManager.deleteProfile(ProfileManager.getIndexByName("Ann"));
		ProfileManager.init(Class.forName("Profile"));
		assertEquals(-1, ProfileManager.getIndexByName("Ann"));
		assertEquals(before + 1, ProfileManager.getProfileQty());
	}

	/**
	 * A profile's properties are written and read back. Its save does not reach the store:
	 * HCLib.isDefUp() throws on the hidden flag character, and save() drops the failure (README).
	 */
	@Test
	public void profilePropertiesAreWrittenAndReadBack() {
		YourCraftProfile p = newActiveProfile("Dan");
		p.setPermanentProperty("best", 7, false);
		p.setPermanentProperty("name", "Dan", false);
		assertEquals(7, p.getPermanentProperty("best", 0));
		assertEquals("Dan", p.getPermanentProperty("name"));
		assertNull(p.getPermanentProperty("none"));
		p.setScore("t", 30);
		assertEquals(30, p.getScore("t"));
	}

	@Test
	public void localScoresListEveryProfileWithTheActiveOneMarked() {
		newActiveProfile("Fay").setScore("t", 50);
		String[][] scores = ProfileManager.getLocalScores("t", true);
		assertEquals(ProfileManager.getProfileQty(), scores.length);
		assertArrayEquals(new String[]{"1", "Fay", "50", "*"}, scores[0]);
		assertEquals("2", scores[1][0]);
	}

	@Test
	public void textValidatorsApplyTheFormRules() {
		Strings.activateLocalization("en");
		TextValidator login = TextValidator.getTextValidator(TextValidator.VALIDATOR_YOURCRAFT_LOGIN, true);
		assertNull(login.validate("ann_b.2"));
		assertEquals("Required field", login.validate(""));
		assertEquals("At least 4 characters", login.validate("ann"));
		assertEquals("At most 24 characters", login.validate("abcdefghijklmnopqrstuvwxy"));
		assertEquals("No dot at the start or end", login.validate("ann."));
		assertEquals("Letters, digits, . and _ only", login.validate("ann@b"));
		assertNull(TextValidator.getTextValidator(TextValidator.VALIDATOR_YOURCRAFT_PASSWORD, true).validate("ann@b#"));
		TextValidator phone = TextValidator.getTextValidator(TextValidator.VALIDATOR_PHONE_NUMBER, false);
		assertNull(phone.validate(""));
		assertNull(phone.validate("+7123"));
		assertEquals("Digits and a leading + only", phone.validate("7+123"));
		assertEquals("Wrong format", TextValidator.getTextValidator(TextValidator.VALIDATOR_EMAIL, true).validate("ann.b"));
	}

	/** Pumps the SDK as the game's loop does while the UI thread takes the stores' broadcasts. */
	private static void tick() {
		shadowOf(Looper.getMainLooper()).idle();
		HCLib.update();
		Utils.sleep(10);
	}

	@Test
	public void purchasesReachTheProfileThroughEachProvider() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		app.setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "MarketBillingService"),
				new MarketBillingService(AppCtrl.context));
		app.setBindServiceCallsOnServiceConnectedDirectly(true);
		Strings.setProperty("FAKPRDCTS", "full");
		Strings.setProperty("SAMSAPPSID", "100");
		Strings.setProperty("SAPRDCTS", ",coins");
		Strings.setProperty("AMPRDCTS", ",,gems");
		Strings.setProperty("AMAZONPRDCTS", ",,,keys");
		MonetizationManager.registerProvider(5, new FakePurchaser());
		MonetizationManager.registerProvider(3, new SamsungPurchaser());
		MonetizationManager.registerProvider(2, new AndroidMarketPurchaser());
		Thread amazon = new Thread() {
			public void run() {
				MonetizationManager.registerProvider(4, new AmazonPurchaser());
			}
		};
		amazon.start();
		while (amazon.isAlive()) {
			tick();
		}
		YourCraftProfile p = newActiveProfile("Gus");
		// bought on a thread of its own, as the game buys; the Market's checkout ends cancelled
		boolean[] started = new boolean[4];
		Thread buyer = new Thread() {
			public void run() {
				for (int id = 0; id < 4; id++) {
					started[id] = p.purchaseProduct(id);
				}
			}
		};
		buyer.start();
		while (buyer.isAlive()) {
			tick();
		}
		assertArrayEquals(new boolean[] {true, true, false, true}, started);
		// each result is applied: the count is written, and only the paid one has grown
		for (int i = 0; i < 300 && (p.getPermanentProperty("_PP13145_1") == null || p.getPermanentProperty("_PP13145_2") == null
				|| p.getPermanentProperty("_PP13145_3") == null || p.getProductPurchasesQty(0) == 0); i++) {
			tick();
		}
		assertEquals(1, p.getProductPurchasesQty(0));
		for (int id = 1; id < 4; id++) {
			assertNotNull(p.getPermanentProperty("_PP13145_" + id));
			assertEquals(0, p.getProductPurchasesQty(id));
		}
	}

	@Test
	public void rewardedAdCreditsAreFetchedAndConfirmedThroughFlurry() throws Exception {
		FlurryRewardService flurry = FlurryRewardService.start();
		Settings.Secure.putString(AppCtrl.context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		flurry.earn("a1b2c3", "" + HCLib.getAppID(), "bonus", 5);
		Strings.setProperty("FLUEAPIK", "key");
		Strings.setProperty("FLUEADSPACES", "bonus");
		// setup starts the session, then asks the reward host for each ad space's credits
		MonetizationManager.registerProvider(101, new FlurryProvider());
		for (long end = System.currentTimeMillis() + 10000; !flurry.delivered(0) && System.currentTimeMillis() < end; ) {
			tick();
			Thread.sleep(20);
		}
		assertTrue(flurry.delivered(0));
	}
}
