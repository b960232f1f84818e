/*
 * Static helpers over SharedPreferences that pick the file by name, where a null or empty name
 * means the app's default preferences file. Writes are typed by the runtime class of the value or
 * default, limited to String, Integer, Boolean, Float and Long, and any other type throws. The
 * Async variants end with apply, which returns at once and writes in the background, while the
 * Commit variants end with commit and return its success flag. The Editor variants return the
 * editor so callers can add more changes before applying.
 */
package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Map;

public class SharedPrefs {

	private SharedPrefs() {
	}

	public static void putAsyncDefault(String key, Object value) {
		putAsync(null, key, value);
	}

	public static void putAsync(String prefsName, String key, Object value) {
		putEditor(prefsName, key, value).apply();
	}

	public static boolean putCommitDefault(String key, Object value) {
		return putCommit(null, key, value);
	}

	public static SharedPreferences.Editor putEditorDefault(String key, Object value) {
		return putEditor(null, key, value);
	}

	public static boolean putCommit(String prefsName, String key, Object value) {
		return putEditor(prefsName, key, value).commit();
	}

	public static <T> T getDefault(String key, T defaultValue) {
		return getValue(null, key, defaultValue);
	}

	/**
	 * The type of defaultValue selects the getter, so a null default throws even for a String key;
	 * getValue(name, "count", 0) reads an int and returns it boxed.
	 */
	@SuppressWarnings({ "unchecked", "all" })
    public static <T> T getValue(String prefsName, String key, T defaultValue) {
		SharedPreferences prefs = getPrefs(prefsName);
		T result;
		if (defaultValue instanceof String) {
			result = (T) prefs.getString(key, (String) defaultValue);
		} else if (defaultValue instanceof Integer) {
			result = (T) Integer.valueOf(prefs.getInt(key, (Integer) defaultValue));
		} else if (defaultValue instanceof Boolean) {
			result = (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) defaultValue));
		} else if (defaultValue instanceof Float) {
			result = (T) Float.valueOf(prefs.getFloat(key, (Float) defaultValue));
		} else if (defaultValue instanceof Long) {
			result = (T) Long.valueOf(prefs.getLong(key, (Long) defaultValue));
		} else {
			throw new RuntimeException("incorrect type!");
		}
		return result;
	}

	public static void removeAsyncDefault(String key) {
		removeAsync(null, key);
	}

	public static void removeAsync(String prefsName, String key) {
		removeEditorKey(prefsName, key).apply();
	}

	public static boolean removeCommitDefault(String key) {
		return removeCommit(null, key);
	}

	public static boolean removeCommit(String prefsName, String key) {
		return removeEditorKey(prefsName, key).commit();
	}

	public static SharedPreferences.Editor removeEditor(String key) {
		return removeEditorKey(null, key);
	}

	/**
	 * Returns the editor uncommitted, so nothing changes until the caller applies or commits it.
	 */
	public static SharedPreferences.Editor removeEditorKey(String prefsName, String key) {
		SharedPreferences prefs = getPrefs(prefsName);
		return prefs.edit().remove(key);
	}

	public static SharedPreferences.Editor clearEditorDefault() {
		return clearEditor(null);
	}

	public static void clearAsync() {
		clearEditor(null).apply();
	}

	public static void clearAsyncNamed(String prefsName) {
		clearEditor(prefsName).apply();
	}

	public static boolean clearCommit() {
		return clearEditor(null).commit();
	}

	public static boolean clearCommitNamed(String prefsName) {
		return clearEditor(prefsName).commit();
	}

	public static Map<String, ?> getAll() {
		return getAll(null);
	}

	public static Map<String, ?> getAll(String prefsName) {
		SharedPreferences prefs = getPrefs(prefsName);
		return prefs.getAll();
	}

	/**
	 * TextUtils.isEmpty treats both null and the empty string as the default file, which the
	 * Default methods rely on by passing null.
	 */
	private static SharedPreferences getPrefs(String prefsName) {
        Context context = AppContext.getContext();
        return TextUtils.isEmpty(prefsName) ? PreferenceManager.getDefaultSharedPreferences(context) :
                context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * An Integer value is stored with putInt, so it must later be read with an Integer default;
	 * reading it with a Long default fails in SharedPreferences.
	 */
	public static SharedPreferences.Editor putEditor(String prefsName, String key, Object value) {
		SharedPreferences.Editor editor = getPrefs(prefsName).edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			throw new RuntimeException("incorrect type!");
		}
		return editor;
	}

	/**
	 * When committed, clear removes all keys in that file, and Android applies the clear before
	 * any puts made on the same editor.
	 */
	public static SharedPreferences.Editor clearEditor(String prefsName) {
		return getPrefs(prefsName).edit().clear();
	}
}
