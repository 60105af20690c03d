package com.beltetor.sdk.comm;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One application usage event for the usage report.
 */
public final class AppUsageData {
	public enum UsageType {
		USED
	}

	private long _EventTimestamp;
	private UsageType _Type;
	private final Map<String, String> _AppMetadata = new HashMap<String, String>();

	public void setEventTimestamp(long eventTimestamp) {
		_EventTimestamp = eventTimestamp;
	}

	public void setType(UsageType type) {
		_Type = type;
	}

	public Map<String, String> getAppMetadata() {
		return _AppMetadata;
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("timestamp", _EventTimestamp).put("type", _Type).put("metadata", new JSONObject(_AppMetadata));
	}
}
