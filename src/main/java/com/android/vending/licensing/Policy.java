package com.android.vending.licensing;

/**
 * Records each licence server response and decides whether the application may be used.
 */
public interface Policy
{
	enum LicenseResponse
	{
		LICENSED, NOT_LICENSED, RETRY
	}

	/**
	 * @param rawData the parsed signed response, null for codes that carry none
	 */
	void processServerResponse(LicenseResponse response, c rawData);

	boolean allowAccess();
}
