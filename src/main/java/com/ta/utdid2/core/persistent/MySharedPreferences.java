/*
 * Defines the store and editor contract for the external preference file, shaped like Android
 * SharedPreferences so that PersistentConfiguration can copy entries in either direction.
 */
package com.ta.utdid2.core.persistent;

import java.util.Map;

public interface MySharedPreferences {
	public abstract long getLong(String key);

	public abstract String getString(String key, String defValue);

	/**
	 * When this is false, PersistentConfiguration commits, which re-reads the store.
	 */
	boolean isReady();

	Map<String, ?> getAll();

	MyEditor edit();

	public interface MyEditor {
		MyEditor putLong(String key, long l);

		MyEditor putString(String key, String s);

		MyEditor putInt(String key, int i);

		MyEditor putFloat(String key, float f);

		MyEditor putBoolean(String key, boolean b);

		MyEditor clear();

		boolean commit();
	}

	public interface OnSharedPreferenceChangeListener {
		public abstract void onChanged();
	}
}
