// Stand-in for the Firebase Realtime Database client: the node read at a path.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    /** Null for a missing node, else the node mapped to the class. */
    public <T> T getValue(Class<T> type) {
        return node == null || node.isJsonNull() ? null : new Gson().fromJson(node, type);
    }
}
