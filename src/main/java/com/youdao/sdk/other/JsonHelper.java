/*
 * Reads a typed value from JSON, with a default when the key is missing or of another type.
 */
package com.youdao.sdk.other;

import org.json.JSONObject;

public class JsonHelper {
    public static <T> T parseObject(JSONObject json, String key, Class<T> type, T defaultValue) {
        // A null object or a missing key gives the default without reading anything.
        if (json == null || !json.has(key)) {
            return defaultValue;
        }
        Object value = json.opt(key);
        try {
            // Numbers are narrowed, so 3.7 read as Integer gives 3.
            if (type == Integer.class && value instanceof Number) return type.cast(((Number) value).intValue());
            if (type == Long.class && value instanceof Number) return type.cast(((Number) value).longValue());
            if (type == Boolean.class && value instanceof Boolean) return type.cast(value);
            // Any non-null value becomes a String through toString, so the number 5 gives "5".
            if (type == String.class && value != null) return type.cast(value.toString());
            if (type.isInstance(value)) return type.cast(value);
            // Strings are parsed as a last resort: "42" read as Integer gives 42. "4x" throws
            // NumberFormatException, which is caught, and the default is returned.
            // Boolean.parseBoolean gives false for anything but "true" in any case.
            if (value instanceof String) {
                String s = (String) value;
                if (type == Integer.class) return type.cast(Integer.parseInt(s));
                if (type == Long.class) return type.cast(Long.parseLong(s));
                if (type == Boolean.class) return type.cast(Boolean.parseBoolean(s));
            }
        } catch (RuntimeException ignored) {
        }
        return defaultValue;
    }
}
