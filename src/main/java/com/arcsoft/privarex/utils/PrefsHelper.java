/*
 * Wraps one named private SharedPreferences file. Reads go straight to the file, while puts and
 * removes collect in a single editor created on the first change. commit() or apply() writes the
 * collected changes and drops the editor, so the next change starts a fresh one; nothing is
 * written until one of them is called. The static migration works on two other files directly and
 * does not touch this editor.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file with its editor; puts are written by commit().
 */
public class PrefsHelper {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    protected PrefsHelper(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PrefsHelper open(Context context, String name) {
        return new PrefsHelper(context, name);
    }

    /**
     * Reusing one editor keeps chained puts in the same batch.
     */
    private SharedPreferences.Editor edit() {
        if (editor == null)
            editor = prefs.edit();
        return editor;
    }

    public boolean get(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int get(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long get(String key, long def) {
        return prefs.getLong(key, def);
    }

    public String get(String key, String def) {
        return prefs.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return get(key, def);
    }

    public int getInt(String key, int def) {
        return get(key, def);
    }

    public long getLong(String key, long def) {
        return get(key, def);
    }

    public String getString(String key, String def) {
        return get(key, def);
    }

    public PrefsHelper put(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    public PrefsHelper put(String key, int value) {
        edit().putInt(key, value);
        return this;
    }

    public PrefsHelper put(String key, long value) {
        edit().putLong(key, value);
        return this;
    }

    public PrefsHelper put(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public PrefsHelper putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public PrefsHelper putInt(String key, int value) {
        return put(key, value);
    }

    public PrefsHelper putLong(String key, long value) {
        return put(key, value);
    }

    public PrefsHelper putString(String key, String value) {
        return put(key, value);
    }

    public PrefsHelper remove(String key) {
        edit().remove(key);
        return this;
    }

    /**
     * Writes asynchronously; when there are no pending changes, nothing happens.
     */
    public void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    /**
     * Moves the "com.cmcc.hemuyi." settings an older version kept in the default preferences
     * into "GeneralInfo"; values already in "GeneralInfo" win.
     */
    public static void migrateEncryptedPrefs(Context context) {
        // The package name plus "_preferences" is the file Android's default shared preferences
        // use.
        SharedPreferences old = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        SharedPreferences general = context.getSharedPreferences("GeneralInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor oldEditor = old.edit();
        SharedPreferences.Editor newEditor = general.edit();
        boolean moved = false;
        for (java.util.Map.Entry<String, ?> e : old.getAll().entrySet()) {
            String key = e.getKey();
            Object value = e.getValue();
            // Keys without the prefix stay untouched in the old file.
            if (!key.startsWith("com.cmcc.hemuyi."))
                continue;
            moved = true;
            // A prefixed key is removed from the old file even when it is skipped below, so every
            // matching key leaves the old file.
            oldEditor.remove(key);
            if (general.contains(key))
                continue;
            // Booleans, ints, longs and floats keep their type. Any other non-null value, such as
            // a string set, is stored as its toString() text.
            if (value instanceof Boolean)
                newEditor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer)
                newEditor.putInt(key, (Integer) value);
            else if (value instanceof Long)
                newEditor.putLong(key, (Long) value);
            else if (value instanceof Float)
                newEditor.putFloat(key, (Float) value);
            else if (value != null)
                newEditor.putString(key, value.toString());
        }
        if (moved) {
            // The new file is committed before the old one is cleared. If only the first write
            // lands, the next run removes the leftovers, and the contains check keeps the values
            // already moved.
            newEditor.commit();
            oldEditor.commit();
        }
    }

    public boolean commit() {
        // With no pending changes there is nothing to write, so this reports success.
        if (editor == null)
            return true;
        boolean ok = editor.commit();
        editor = null;
        return ok;
    }
}
