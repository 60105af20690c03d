package com.beltetor.sdk.comm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Client of the user service.
 */
public final class UserServiceProxy {
	private static final UserServiceProxy _Instance = new UserServiceProxy();

	public static UserServiceProxy getInstance() {
		return _Instance;
	}

	/**
	 * Sends the usage events in the background and returns the request id.
	 */
	public String reportApplicationUsage(CommContext commContext, List<AppUsageData> usageData, CallbackInterface callback) throws JSONException {
		JSONArray events = new JSONArray();
		for (AppUsageData data : usageData)
			events.put(data.toJson());
		ServiceRequestRunnable request = new ServiceRequestRunnable(commContext, "usage", new JSONObject().put("events", events), callback);
		CommManager.startRequest(request);
		return request.getRequestId();
	}
}
