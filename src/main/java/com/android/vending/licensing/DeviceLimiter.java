package com.android.vending.licensing;

/**
 * Decides whether the user's licence may be used on this device.
 */
public interface DeviceLimiter
{
	Policy.LicenseResponse isDeviceAllowed(String userId);
}
