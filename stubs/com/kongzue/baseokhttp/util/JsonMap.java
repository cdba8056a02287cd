/* Stand-in for BaseOkHttp's JsonMap (see com.kongzue.baseokhttp.HttpRequest). */
package com.kongzue.baseokhttp.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

/** A JSON object as a map: objects inside are JsonMaps, arrays JsonLists. */
public class JsonMap extends LinkedHashMap<String, Object> {

    public static JsonMap parse(String json) throws JSONException {
        return from(new JSONObject(json));
    }

    static JsonMap from(JSONObject object) throws JSONException {
        JsonMap map = new JsonMap();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, wrap(object.get(key)));
        }
        return map;
    }

    static Object wrap(Object value) throws JSONException {
        if (value instanceof JSONObject) return from((JSONObject) value);
        if (value instanceof JSONArray) return JsonList.from((JSONArray) value);
        if (value == JSONObject.NULL) return null;
        return value;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? "" : value.toString();
    }

    public int getInt(String key) {
        try {
            return (int) Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public JsonList getList(String key) {
        Object value = get(key);
        return value instanceof JsonList ? (JsonList) value : new JsonList();
    }

    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }
}
