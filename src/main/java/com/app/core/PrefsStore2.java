/*
 * Serves as the base for an IKVStore backed by one private SharedPreferences file. Reads and
 * removals go straight to the preferences, while each typed put first calls onKeyWrite and then
 * hands the value to a subclass's raw writer. contains and remove prepend getKeyPrefix to the key,
 * but getAll and clear work on the whole file, so they also see or delete keys without that
 * prefix.
 */
package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.bytedance.applog.store.kv.IKVStore;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class PrefsStore2 implements IKVStore {
    public final String prefix;
    public final Context context;
    public final SharedPreferences prefs;

    public abstract String getKeyPrefix();
    public abstract void putStringRaw(String key, String value);
    public abstract void onKeyWrite(String key);
    public abstract void putBooleanRaw(String key, boolean value);
    public abstract void putStringSetRaw(String key, Set<String> value);
    public abstract void putLongRaw(String key, long value);
    public abstract void putIntRaw(String key, int value);

    public PrefsStore2(String prefix, Context context, String name) {
        this.prefix = prefix;
        this.context = context;
        prefs = PrefsHelper.getSharedPreferences(context, name, Context.MODE_PRIVATE);
    }

    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(getKeyPrefix() + key);
    }

    @Override
    public IKVStore remove(@NonNull String key) {
        // apply commits to memory at once and writes to disk in the background, so the removal may
        // not be persisted when this returns.
        prefs.edit().remove(getKeyPrefix() + key).apply();
        return this;
    }

    @Override
    public IKVStore clear() {
        prefs.edit().clear().apply();
        return this;
    }

    @Override public IKVStore putString(@NonNull String key, String value) {
        onKeyWrite(key);
        putStringRaw(key, value);
        return this;
    }

    @Override public IKVStore putBoolean(String key, boolean value) {
        onKeyWrite(key);
        putBooleanRaw(key, value);
        return this;
    }

    @Override public IKVStore putInt(String key, int value) {
        onKeyWrite(key);
        putIntRaw(key, value);
        return this;
    }

    @Override public IKVStore putLong(String key, long value) {
        onKeyWrite(key);
        putLongRaw(key, value);
        return this;
    }

    @Override public IKVStore putStringSet(String key, Set<String> value) {
        onKeyWrite(key);
        // A null set becomes an empty HashSet so putStringSetRaw never receives null; the other
        // puts pass their values, including null strings, through unchanged.
        if (value == null) {
            value = new HashSet<String>();
        }
        putStringSetRaw(key, value);
        return this;
    }
}
