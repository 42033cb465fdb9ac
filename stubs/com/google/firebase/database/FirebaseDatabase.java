// Stand-in for Firebase Realtime Database (com.google.firebase.database): the database server
// can't be had; the tree of values is kept in memory for the process.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The root node: each child is a Map (node), String, Boolean, Long or Double. */
    final Map<String, Object> root = new LinkedHashMap<String, Object>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
