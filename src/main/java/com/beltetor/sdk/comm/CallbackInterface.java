package com.beltetor.sdk.comm;

/**
 * Hears how a service request ended: success, failure, or a retry before the next attempt.
 */
public interface CallbackInterface {
	public void serviceRequestSucceeded(RequestResult result, String requestId, CommContext commContext);

	public void serviceRequestFailed(Exception exception, String requestId, CommContext commContext);

	public void serviceRequestRetry(Exception exception, String requestId, CommContext commContext, int retryCount);
}
