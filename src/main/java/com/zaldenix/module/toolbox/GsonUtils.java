/*
 * Converts between objects, JSON strings and Gson trees through one shared Gson instance, which
 * works because Gson instances are thread-safe.
 */
package com.zaldenix.module.toolbox;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson conversions with one shared Gson.
 */
public final class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJson(Object object, Type type) {
        return GSON.toJson(object, type);
    }

    public static JsonArray toJsonArray(String json) {
        // Throws when the text is malformed, and IllegalStateException when it is valid JSON but
        // not an array.
        return JsonParser.parseString(json).getAsJsonArray();
    }

    public static JsonArray toJsonArray(List<?> list) {
        return GSON.toJsonTree(list).getAsJsonArray();
    }

    public static JsonObject toJsonObject(Object object) {
        return GSON.toJsonTree(object).getAsJsonObject();
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> toObjectList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Each array element is converted to clazz on its own; "[]" gives an empty list, and
        // non-array input throws as it does in toJsonArray.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }
}
