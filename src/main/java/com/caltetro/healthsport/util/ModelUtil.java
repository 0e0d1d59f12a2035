/*
 * Reads map entries as int, float or string, replacing missing or unparsable values with -1 or an
 * empty string.
 */
package com.caltetro.healthsport.util;

import java.util.Map;

public class ModelUtil {

	public static int getIntValue(Map<String, Object> model, String key) {
		Object obj = model.get(key);
		int value = -1;
		if (obj != null) {
			try {
				// The entry must be a String: "12" gives 12, while "abc" leaves -1, which looks
				// the same as a stored "-1".
				value = Integer.parseInt((String) obj);
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	public static float getFloatValue(Map<String, Object> model, String key) {
		Object obj = model.get(key);
		float value = -1f;
		if (obj != null) {
			try {
				value = Float.parseFloat((String) obj);
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	public static String getStringValue(Map<String, Object> model, String key) {
		Object obj = model.get(key);
		String value = "";
		if (obj != null) {
			value = (String) obj;
			// The text "null" in any letter case is treated as absent.
			if ("null".equalsIgnoreCase(value)) {
				value = "";
			}
		}
		return value;
	}
}
