/*
 * Wraps one SharedPreferences instance, which Builder.build() chooses and stores in the static
 * instance field. Every typed getter and setter forwards to it, and the many save, put and get
 * overloads are aliases of the same calls. getInstance throws until build() has run, so the
 * Builder must run before any read or write, and the static string-set and contains helpers depend
 * on it too. Every write uses apply(), which updates memory at once and writes to disk in the
 * background.
 */
package com.cytevik.customer.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Set;

/**
 * The app's key/value store on SharedPreferences. It is set up once at start by
 * {@link Builder} (CmaApplication) and then reached through {@link #getInstance()}.
 * Doubles are kept as the raw long bits of the value, so they keep full precision.
 */
public class PrefsManager {

    private static final String DEFAULT_SUFFIX = "_preferences";

    /** The live store, for Kotlin callers ({@code PrefsManager.instance}); set by {@link Builder#build()}. */
    public static PrefsManager instance;

    private final SharedPreferences preferences;

    private PrefsManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PrefsManager getInstance() {
        if (instance == null) {
            // Fails loudly instead of returning null, which is why ErrorReporter catches
            // RuntimeException when it may run before setup.
            throw new RuntimeException("PrefsManager class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.");
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(String key, String defValue) {
        // Reading a key stored under another type makes SharedPreferences throw
        // ClassCastException; keys written by putDouble hold longs.
        return preferences.getString(key, defValue);
    }

    public String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public double getDouble(String key, double defValue) {
        // The default is turned into bits and back, so an absent key returns defValue unchanged; a
        // stored 2.5 is read as the long bits 0x4004000000000000 and decoded back to 2.5.
        return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToLongBits(defValue)));
    }

    public void putString(String key, String value) {
        // apply() returns before the disk write, but a read right after it already sees the new
        // value in memory.
        preferences.edit().putString(key, value).apply();
    }

    public void save(String key, String value) {
        putString(key, value);
    }

    public void save(String key, boolean value) {
        putBoolean(key, value);
    }

    public void save(String key, double value) {
        putDouble(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, double value) {
        putDouble(key, value);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putDouble(String key, double value) {
        // The value is stored as a long, so getLong on the same key returns the raw bits rather
        // than the number, and getInt or getString on that key would throw.
        preferences.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public boolean has(String key) {
        return preferences.contains(key);
    }

    public static boolean contains(String key) {
        return getInstance().has(key);
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        // When the key is absent, the caller's own default set, possibly null, is returned as is
        // and not copied.
        Set<String> stored = getInstance().preferences.getStringSet(key, defValue);
        // SharedPreferences hands out its own set, which must not be changed in place.
        return stored == defValue || stored == null ? stored : new java.util.HashSet<>(stored);
    }

    public static void putStringSet(String key, Set<String> value) {
        getInstance().preferences.edit().putStringSet(key, value).apply();
    }

    /**
     * Sets up the store: the named preferences file with the given mode, or the app's default
     * preferences file when {@link #setUseDefaultSharedPreference(boolean)} is on.
     */
    public static class Builder {
        private Context context;
        private int mode = ContextWrapper.MODE_PRIVATE;
        private String prefsName;
        private boolean useDefault;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPrefsName(String prefsName) {
            this.prefsName = prefsName;
            return this;
        }

        public Builder setUseDefaultSharedPreference(boolean useDefault) {
            this.useDefault = useDefault;
            return this;
        }

        /**
         * Each build() replaces the shared instance, so a second build with other settings sends
         * every later getInstance() call to the new store.
         */
        public PrefsManager build() {
            if (context == null) {
                throw new RuntimeException("Context not set, please set context before building the PrefsManager instance.");
            }
            SharedPreferences preferences;
            if (useDefault) {
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
            } else {
                // With no name set, the file is the package name plus "_preferences"; mode only
                // matters on this branch, because getDefaultSharedPreferences chooses its own.
                String name = TextUtils.isEmpty(prefsName) ? context.getPackageName() + DEFAULT_SUFFIX : prefsName;
                preferences = context.getSharedPreferences(name, mode);
            }
            instance = new PrefsManager(preferences);
            return instance;
        }
    }
}
