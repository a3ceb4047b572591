package com.peltavo.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON to plain Java collections: objects become Maps and arrays become Lists, recursively; JSON
 * null becomes null; other values keep their org.json type (String, Integer, Long, Double, Boolean).
 */
public class JSONUtils {

    private JSONUtils() {
    }

    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(json.get(key)));
        }
        return map;
    }

    /**
     * Null, empty or malformed JSON gives an empty map.
     */
    public static Map<String, Object> stringToMap(String str) {
        if (str == null || str.isEmpty()) {
            return new HashMap<String, Object>();
        }
        try {
            return jsonToMap(new JSONObject(str));
        } catch (JSONException e) {
            e.printStackTrace();
            return new HashMap<String, Object>();
        }
    }

    private static List<Object> jsonToList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toJava(array.get(i)));
        }
        return list;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return jsonToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return jsonToList((JSONArray) value);
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
