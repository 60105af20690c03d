package com.beltetor.sdk.comm;

import org.json.JSONObject;

/**
 * Authorizes a CommContext: sends its application key to the authorization service and hands
 * the token, or the failure, to the context.
 */
public final class CreateContextWorker implements Runnable {
	private final CommContext _CommContext;

	public CreateContextWorker(CommContext commContext) {
		_CommContext = commContext;
	}

	@Override
	public void run() {
		try {
			RequestResult result = RequestResult.post("authorize", null, new JSONObject().put("app_key", _CommContext.getApplicationKey()));
			if (result.getResponseCode() != 200)
				throw new IllegalStateException(String.format("Authorization refused: %1$d %2$s", result.getResponseCode(), result.getResponseJson().optString("error")));
			_CommContext.setAuthorization(result.getResponseJson().getString("auth_token"), null);
		} catch (Exception e) {
			_CommContext.setAuthorization(null, e);
		}
	}
}
