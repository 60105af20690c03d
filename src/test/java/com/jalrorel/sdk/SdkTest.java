package com.jalrorel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrorel.sdk.android.AppCtrl;

import java.io.IOException;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import javax.microedition.LayerTestRunner;

/** The SDK as the game starts it: HCLib.init with a profile class, the descriptor's settings. */
@RunWith(LayerTestRunner.class)
public class SdkTest {
	/** A profile like the game's: one number kept in the save blob. */
	public static class TestProfile extends YourCraftProfile {
		int level;
		static final Vector<String> results = new Vector<String>();

		protected void onActivate() {
		}

		protected void onDemoDialog(String a, String b, String c, String d, String e) {
		}

		protected void onLoad(DataInputStreamEx in, int version) throws IOException {
			level = in.readInt();
		}

		protected void onSave(DataOutputStreamEx out) throws IOException {
			out.writeInt(level);
		}

		protected void onProfileSynchronization(YourCraftProfile source) {
		}

		protected void onPurchaseStateChanged(int productId, int state, int providerType) {
			results.add(productId + ":" + state + ":" + providerType);
		}

		protected void onEarnStateChanged(int productId, int count, int state, int providerType) {
		}

		protected boolean canApplyProduct(int id) {
			return true;
		}
	}

	@Before
	public void startSdk() {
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
			HCLib.init(240, 320, null, false, 41, 2, 52, TestProfile.class);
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

	private static TestProfile newActiveProfile(String name) {
		assertTrue(ProfileManager.newProfile(name) >= 0);
		return (TestProfile) ProfileManager.getActiveProfile();
	}

	@Test
	public void profilesAreCreatedSwitchedRenamedAndDeleted() {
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
	}

	/**
	 * A profile's properties are written and read back. Its save does not reach the store:
	 * HCLib.isDefUp() throws on the hidden flag character, and save() drops the failure (README).
	 */
	@Test
	public void profilePropertiesAreWrittenAndReadBack() {
		TestProfile p = newActiveProfile("Dan");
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
		newActiveProfile("Eve");
		newActiveProfile("Fay").setScore("t", 50);
		String[][] scores = ProfileManager.getLocalScores("t", true);
		assertEquals(ProfileManager.getProfileQty(), scores.length);
		assertArrayEquals(new String[]{"1", "Fay", "50", "*"}, scores[0]);
		assertEquals("2", scores[1][0]);
	}

	@Test
	public void purchasesReachTheProfileThroughEachProvider() {
		Strings.setProperty("FAKPRDCTS", "full");
		Strings.setProperty("SAMSAPPSID", "100");
		Strings.setProperty("SAPRDCTS", ",coins");
		MonetizationManager.registerProvider(5, new FakePurchaser());
		MonetizationManager.registerProvider(3, new SamsungPurchaser());
		TestProfile p = newActiveProfile("Gus");
		TestProfile.results.clear();
		assertTrue(p.purchaseProduct(0));
		assertTrue(p.purchaseProduct(1));
		for (int i = 0; i < 200 && TestProfile.results.size() < 2; i++) {
			HCLib.update();
			Utils.sleep(10);
		}
		assertTrue(TestProfile.results.contains("0:0:5"));
		assertTrue(TestProfile.results.contains("1:3:3"));
		assertEquals(1, p.getProductPurchasesQty(0));
		assertEquals(0, p.getProductPurchasesQty(1));
	}
}
