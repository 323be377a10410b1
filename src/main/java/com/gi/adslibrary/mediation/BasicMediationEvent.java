package com.gi.adslibrary.mediation;

import com.google.ads.mediation.customevent.CustomEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of the custom events that AdsManager runs. The server parameter of an event is a JSON
 * object such as {"publisherid":"123","testenabled":true}; its values are read as strings.
 */
public abstract class BasicMediationEvent implements CustomEvent {

	/**
	 * @return the parameters, or null when there are none or they are not a JSON object
	 */
	protected Map<String, String> checkParameters(String serverParameter) {
		// A blank or whitespace-only parameter is treated like a missing one.
		if (serverParameter == null || serverParameter.trim().length() == 0)
			return null;
		try {
			JSONObject json = new JSONObject(serverParameter);
			Map<String, String> parameters = new HashMap<String, String>();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				// A JSON null stays null, not "null"; numbers and booleans become their text, so
				// 123 gives "123".
				parameters.put(key, json.isNull(key) ? null : json.get(key).toString());
			}
			return parameters;
		} catch (JSONException e) {
			// Text that is not a JSON object gives null, so every getter then returns null.
			return null;
		}
	}

	protected String getParameterString(Map<String, String> parameters, String key) {
		return parameters == null ? null : parameters.get(key);
	}

	/**
	 * @return the flag, or null when it is missing or neither "true" nor "false"
	 */
	protected Boolean getParameterBoolean(Map<String, String> parameters, String key) {
		String value = getParameterString(parameters, key);
		// Case is ignored, so "TRUE" gives true; "yes" or "1" gives null.
		if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))
			return Boolean.valueOf(value);
		return null;
	}

	/**
	 * @return the number, or null when it is missing or not an integer
	 */
	protected Integer getParameterInt(Map<String, String> parameters, String key) {
		String value = getParameterString(parameters, key);
		try {
			// Trimmed, so " 42 " gives 42; text outside the int range gives null.
			return value == null ? null : Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The publisher this event reports as, if any. */
	public abstract String getPublisher();

	/** Takes down whatever this event shows. */
	public abstract boolean cleanAds();
}
