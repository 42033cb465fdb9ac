// Stand-in for Firebase Realtime Database (com.google.firebase.database): a path in the in-memory
// tree; values are stored as the database stores them (objects become nodes of their fields).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Any child path is accepted here, unlike Firebase, which throws DatabaseException for keys
     * holding '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        synchronized (database) {
            value = node(false) == null ? null : node(false).get(key());
        }
        // The listener runs at once on the calling thread, before this method returns, while
        // Firebase calls it later on the main thread. onCancelled is never called here.
        listener.onDataChange(new DataSnapshot(value));
    }

    public Task<Void> setValue(Object value) {
        Object stored = toTree(new Gson().toJsonTree(value));
        synchronized (database) {
            if (stored == null) {
                Map<String, Object> parent = node(false);
                if (parent != null) {
                    parent.remove(key());
                }
            } else {
                node(true).put(key(), stored);
            }
        }
        // The task is already finished when returned, while Firebase's completes only once the
        // write is saved.
        return new Task<Void>(null, null);
    }

    private String[] segments() {
        return path.replaceAll("^/+|/+$", "").split("/+");
    }

    private String key() {
        String[] segments = segments();
        return segments[segments.length - 1];
    }

    /** The node that holds this path's value, made on the way when create is set. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> node(boolean create) {
        Map<String, Object> node = database.root;
        String[] segments = segments();
        for (int i = 0; i < segments.length - 1; i++) {
            Object child = node.get(segments[i]);
            if (!(child instanceof Map)) {
                if (!create) {
                    return null;
                }
                child = new LinkedHashMap<String, Object>();
                node.put(segments[i], child);
            }
            node = (Map<String, Object>) child;
        }
        return node;
    }

    private static Object toTree(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (element.isJsonArray()) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                Object child = toTree(element.getAsJsonArray().get(i));
                if (child != null) {
                    map.put(String.valueOf(i), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            return primitive.getAsString().matches("-?\\d+") ? (Object) primitive.getAsLong() : (Object) primitive.getAsDouble();
        }
        return primitive.getAsString();
    }
}
