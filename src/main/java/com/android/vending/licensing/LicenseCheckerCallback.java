package com.android.vending.licensing;

/**
 * Hears the outcome of a licence check.
 */
public interface LicenseCheckerCallback
{
	enum ApplicationErrorCode
	{
		INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, INVALID_PUBLIC_KEY, CANT_CONTACTING_SERVER
	}

	void allow();

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);
}
