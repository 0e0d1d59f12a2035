/*
 * Reads typed values from a map whose values are expected to be strings.
 */
package com.galnetra.util;

import java.util.Map;

public class ModelUtil {
	/**
	 * A missing key, or text such as "abc", gives -1, so a stored "-1" cannot be told apart. A
	 * non-String value throws ClassCastException.
	 */
	public static int getIntValue(Map<String, Object> data, String key) {
		int value = -1;
		Object objValue = data.get(key);
		if (objValue != null) {
			try {
				value = Integer.parseInt((String) objValue);
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}
	public static float getFloatValue(Map<String, Object> data, String key) {
		float value = -1;
		Object objValue = data.get(key);
		if (objValue != null) {
			try {
				value = Float.parseFloat((String) objValue);
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	public static String getStringValue(Map<String, Object> data, String key) {
		String value;
		Object objValue = data.get(key);
		if (objValue == null) {
			value = "";
		} else {
			// "null" in any case, for example "NULL", becomes an empty string, as does a missing
			// key.
			value = (String) objValue;
			if ("null".equalsIgnoreCase(value)) {
				value = "";
			}
		}
		return value;
	}

}
