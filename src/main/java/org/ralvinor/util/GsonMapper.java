/*
 * Turns arbitrary decoded data into typed objects by first rendering it as a Gson JSON tree, then
 * mapping the tree to the target class.
 */
package org.ralvinor.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class GsonMapper {

    public static <T> List<T> fromJsonList(Gson gson, Object rawData, Class<T> clazz) {
        JsonElement jsonElem = gson.toJsonTree(rawData);
        List<T> list = new ArrayList<>();
        // An array yields one item per element, a single object gives a one-item list, and
        // anything else gives an empty list.
        if (jsonElem.isJsonArray()) {
            JsonArray array = jsonElem.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                T item = gson.fromJson(array.get(i), clazz);
                list.add(item);
            }
        } else if (jsonElem.isJsonObject()) {
            T item = gson.fromJson(jsonElem.getAsJsonObject(), clazz);
            list.add(item);
        }
        return list;
    }

    public static <T> T fromJson(Gson gson, Object rawData, Class<T> clazz) {
        JsonElement jsonElement = gson.toJsonTree(rawData);
        T item = null;
        if (jsonElement.isJsonPrimitive()) {
            // A primitive is treated as JSON text, e.g. a raw response string like {"id":"1"} is
            // parsed; an array or null input returns null.
            item = gson.fromJson(rawData.toString(), clazz);
        } else if (jsonElement.isJsonObject()) {
            item = gson.fromJson(jsonElement.getAsJsonObject(), clazz);
        }
        return item;
    }
}
