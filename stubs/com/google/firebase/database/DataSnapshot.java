// Stand-in for Firebase Realtime Database (com.google.firebase.database): the value read at a path.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** A copy of the value: a Map for a node, else String, Boolean, Long or Double; null if none. */
    public Object getValue() {
        return copy(value);
    }

    /** The value converted to the class; throws when it can't be. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        Gson gson = new Gson();
        // Gson maps fields; the SDK's mapper also uses getters and setters.
        return gson.fromJson(gson.toJsonTree(value), valueType);
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
