/*
 * Stores a list in the preferences as a JSON array of type/value pairs and reads it back. For
 * example, ["a"] is stored as [{"type":"java.lang.String","value":"a"}].
 */
package com.galvalix.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists kept in the preferences. Each element is stored with its class name, so it is read back as
 * the same type.
 */
public class GalvalixPrefUtils {
    private static final Gson GSON = new Gson();

    @SuppressWarnings("unchecked")
    public static <T> List<T> getDataList(Context context, String key) {
        String json = context.getSharedPreferences(GalvalixConfig.PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
        // A key that was never written gives null, not an empty list.
        if (json == null) {
            return null;
        }
        List<T> list = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                // The stored class name picks the type Gson builds, so each element comes back as
                // its own class.
                list.add((T) GSON.fromJson(o.get("value"), Class.forName(o.get("type").getAsString())));
            }
        } catch (ClassNotFoundException e) {
            // One class name that cannot be found discards the whole list.
            return null;
        }
        return list;
    }

    public static <T> void setDataList(Context context, String key, List<T> list) {
        JsonArray array = new JsonArray();
        for (T item : list) {
            JsonObject o = new JsonObject();
            // The runtime class is recorded, so a subclass element is restored as that subclass.
            o.addProperty("type", item.getClass().getName());
            o.add("value", GSON.toJsonTree(item));
            array.add(o);
        }
        // apply writes in the background; the value is readable at once but may not be on disk
        // yet.
        context.getSharedPreferences(GalvalixConfig.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, array.toString()).apply();
    }
}
