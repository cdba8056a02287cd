/* Stand-in for BaseOkHttp's JsonList (see com.kongzue.baseokhttp.HttpRequest). */
package com.kongzue.baseokhttp.util;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/** A JSON array as a list: objects inside are JsonMaps. */
public class JsonList extends ArrayList<Object> {

    static JsonList from(JSONArray array) throws JSONException {
        JsonList list = new JsonList();
        for (int i = 0; i < array.length(); i++) list.add(JsonMap.wrap(array.get(i)));
        return list;
    }

    public JsonMap getJsonMap(int index) {
        Object value = get(index);
        return value instanceof JsonMap ? (JsonMap) value : new JsonMap();
    }

    @Override
    public String toString() {
        return new JSONArray(this).toString();
    }
}
