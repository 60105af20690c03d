/*
 * Merges a previously used profile, which arrives as the result object, into the active profile
 * and then deletes the old one.
 */
package com.jalrorel.sdk;

final class ProfileMergeListener implements OnResultListener {
	private String[] credentials;
	
	ProfileMergeListener(String[] s) {
		credentials = s;
	}
	
	@Override
	public final void onResult(Object object) {
		YourCraftProfile old = (YourCraftProfile) object;
		YourCraftProfile new1 = ProfileManager.getActiveProfile();
		if (old == null || new1 == null) {
			return;
		}
		
		// The four locks are always taken in this order.
		synchronized (YourCraftProfile.profileLock) {
		synchronized (ProfileStore.achievementLock) {
		synchronized (ProfileManager.profiles) {
		synchronized (ProfileStore.saveLock) {
		if (HCLib.isInitialized() &&
			YourCraftProfile.isEnabled() &&
			YourCraftProfile.getMode() != 2 &&
			!YourCraftProfile.hasPresetCredentials() &&
			// active profile has no login yet
			!new1.isLoggedIn() &&
			new1.getYourCraftLogin() == null &&
			new1.getPermanentProperty(YourCraftProfile.PASSWORD_KEY) == null) {
			
			synchronized (new1.getProperties()) {
				// A logged-in old profile hands over its properties, achievements and login, and
				// its session is cleared only if it was not ready.
				if (old.isLoggedIn()) {
					// copy state from the logged-in profile
					new1.copyPropertiesFrom(old);
					new1.addAchievements(old.getAchievements());
					new1.finishLogin();
					if (!old.sessionReady) {
						new1.clearSession();
						new1.save();
					}
					new1.loadPendingOperations();
				} else {
					// When the old profile is not logged in, only the first credential is stored
					// as the new profile's login key.
					new1.setPermanentProperty(YourCraftProfile.LOGIN_KEY, credentials[0], false);
					new1.save();
				}
			}
		}
		}
		}
		}
		}
		
		// The old profile is deleted whenever both profiles exist, even when the merge conditions
		// failed.
		old.deleteProfile();
	}
}
