package com.fm.commons.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Reads the backend's JSON answers: one field (numbers come back as Double, objects as Map) or
 * the whole answer as a domain type. Unreadable JSON gives null.
 */
public class ResultUtil {
    private static final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    public static <T> T getResult(String json, String key) {
        Map<String, Object> map = getDomain(json, new TypeToken<Map<String, Object>>() { }.getType());
        return map == null ? null : (T) map.get(key);
    }

    public static <T> T getDomain(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
