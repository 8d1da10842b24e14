/*
 * Keeps lists in the default SharedPreferences under one key. saveList turns each object into
 * JSON, and saveRawList joins the strings with a fixed separator. readRawList splits the stored
 * text back into strings, and loadList parses each piece with Gson.
 */
package app.altitude;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Saves lists to the default SharedPreferences as a single string whose items are joined by a separator.
 * Objects are stored as JSON.
 */

public class PreferenceListStore {
    private SharedPreferences prefs;

    private String prefix = "";

    public PreferenceListStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * objType must be the class of T. The cast is unchecked, so a mismatch fails only later, when
     * an item is used.
     */
    public <T> ArrayList<T> loadList(String key, Class<?> objType) {
        Gson gson = new Gson();
        ArrayList<String> rawItems = readRawList(key);
        ArrayList<T> items = new ArrayList<>();
        for (String rawItem : rawItems) {
            items.add((T) gson.fromJson(rawItem, objType));
        }
        return items;
    }

    public void saveList(String key, ArrayList<?> objects) {
        requireKey(key);
        Gson gson = new Gson();
        ArrayList<String> rawItems = new ArrayList<>();
        for (Object obj : objects) {
            rawItems.add(gson.toJson(obj));
        }
        saveRawList(key, rawItems);
    }

    public ArrayList<String> readRawList(String key) {
        // A key never saved reads as "", which gives an empty list. Items that contain the
        // separator come back split into several. Returns a new modifiable ArrayList.
        return new ArrayList<>(Arrays.asList(TextUtils.split(prefs.getString(key, ""), "\u201a\u2017\u201a")));
    }

    public void saveRawList(String key, ArrayList<String> stringList) {
        requireKey(key);
        // Example: an empty list and a list holding one empty string are both saved as "", and
        // both read back as an empty list.
        String[] myStringList = stringList.toArray(new String[stringList.size()]);
        prefs.edit().putString(key, TextUtils.join("\u201a\u2017\u201a", myStringList)).apply();
    }

    // Throws if the key is null
    private void requireKey(String key)
    {
        Objects.requireNonNull(key);
    }
}
