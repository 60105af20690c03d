/*
 * Callbacks for reporting authorization, network and service failures of comm requests.
 */
package com.beltetor.sdk.comm;

public interface CommFailureCallbackInterface {
	public void authorizationFailure(String errorMessage);

	public void networkFailure();

	public void serviceFailure(RequestResult result);
}
