/*
 * Reads typed values from a map whose values are expected to be Strings, returning a fallback
 * instead of throwing when a key is absent or a number will not parse.
 */
package com.caltetro.healthsport.common.util;

import java.util.Map;

public class ModelUtil {

    /**
     * get target value from entry by key
     */
    public static int getIntValue(Map<String, Object> data, String key) {
        // Returns -1 when the key is missing, maps to null, or holds text that is not an integer.
        // For example, "12" gives 12 and "abc" gives -1. A present value must be a String, because
        // the cast is not guarded.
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
        // Follows the same fallback rule as getIntValue. For example, "2.5" gives 2.5f and a
        // missing key gives -1.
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
        Object objValue = data.get(key);
        // A missing key and the text "null" in any letter case both become an empty string, so the
        // method never returns null.
        String value = "";
        if (objValue != null) {
            value = (String) objValue;
            if ("null".equalsIgnoreCase(value)) {
                value = "";
            }
        }
        return value;
    }


}
