/*
 * Keeps one key-value store in two copies, the app-private SharedPreferences and a file in a
 * directory on external storage, and keeps them in step. The constructor opens both and copies one
 * over the other based on their t2 stamps. Puts stage the same value in both editors, commit
 * writes both and stamps t with the time, and getString prefers the local copy. Edits stay staged
 * until commit is called, and the key t is reserved for that stamp.
 */
package com.ta.utdid2.core.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.util.Map;

/**
 * 持久化存储类
 *
 */
public class PersistentConfiguration {

	private String prefName = "";
	private String dirName = "";
	private SharedPreferences localPrefs = null;
	private MySharedPreferences externalPrefs = null;
	private SharedPreferences.Editor localEditor = null;
	private MySharedPreferences.MyEditor externalEditor = null;
	private boolean syncing;

	/**
	 * Clears the destination, then copies only String, Integer, Long, Float and Boolean entries,
	 * so any other value type is dropped; nothing happens if either side is null, and the result
	 * of the destination commit is ignored.
	 */
	private static void copy(SharedPreferences from, MySharedPreferences to) {
		if (from != null && to != null) {
			MySharedPreferences.MyEditor toEditor = to.edit();
			if (toEditor != null) {
				toEditor.clear();

				Map<?, ?> all = from.getAll();
				for (Map.Entry<?, ?> entry : all.entrySet()) {
					String key = (String)entry.getKey();
					Object val = entry.getValue();
					if (val instanceof String) {
						toEditor.putString(key, (String)val);
					}
					else if (val instanceof Integer) {
						toEditor.putInt(key, ((Integer)val).intValue());
					}
					else if (val instanceof Long) {
						toEditor.putLong(key, ((Long)val).longValue());
					}
					else if (val instanceof Float) {
						toEditor.putFloat(key, ((Float)val).floatValue());
					}
					else if (val instanceof Boolean) {
						toEditor.putBoolean(key, ((Boolean)val).booleanValue());
					}
				}
				toEditor.commit();
			}
		}
	}

	/**
	 * The same copy in the other direction, from the external store into the local one.
	 */
	private static void copy(MySharedPreferences from, SharedPreferences to) {
		if (from != null && to != null) {
			SharedPreferences.Editor toEditor = to.edit();
			if (toEditor != null) {
				toEditor.clear();

				Map<?, ?> all = from.getAll();
				for (Map.Entry<?, ?> entry : all.entrySet()) {
					String key = (String)entry.getKey();
					Object val = entry.getValue();
					if (val instanceof String) {
						toEditor.putString(key, (String)val);
					}
					else if (val instanceof Integer) {
						toEditor.putInt(key, ((Integer)val).intValue());
					}
					else if (val instanceof Long) {
						toEditor.putLong(key, ((Long)val).longValue());
					}
					else if (val instanceof Float) {
						toEditor.putFloat(key, ((Float)val).floatValue());
					}
					else if (val instanceof Boolean) {
						toEditor.putBoolean(key, ((Boolean)val).booleanValue());
					}
				}
				toEditor.commit();
			}
		}
	}

	private Context context;

	private TransactionXMLFile externalFile;

	private boolean externalAvailable;

	private boolean externalWritable;

	private boolean initializing;
	/**
	 * 初始化SharedPreferences
	 * @param context	上下文
	 * @param directory	文件目录
	 * @param filename	文件名
	 */
	public PersistentConfiguration(Context context, String directory, String filename) {
		long localTime = 0;
		long externalTime = 0;
		syncing = false;
		externalFile = null;
		initializing = true;

		prefName = filename;
		dirName = directory;
		this.context = context;
		if (context != null) {
			localPrefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
			localTime = localPrefs.getLong("t", 0);
		}

		// Only mounted counts as writable; mounted_ro is read-only, and every other or empty state
		// disables the external copy.
		String externalStorageState = Environment.getExternalStorageState();
		if (StringUtils.isEmpty(externalStorageState))
		{
			externalWritable = false;
			externalAvailable = false;
		}
		else if (externalStorageState.equals("mounted"))
		{
			externalWritable = true;
			externalAvailable = true;
		}
		else if (externalStorageState.equals("mounted_ro"))
		{
			externalAvailable = true;
			externalWritable = false;
		}
		else
		{
			externalWritable = false;
			externalAvailable = false;
		}
		if ((externalAvailable || externalWritable) && (context != null) && (StringUtils.isEmpty(directory)==false)) {
			externalFile = openExternalFile(directory);
			if (externalFile != null) {
				try {
					externalPrefs = externalFile.getMySharedPreferences(filename);
					// The t values read here are replaced at once by t2, so the comparison below
					// works on t2 alone.
					externalTime = externalPrefs.getLong("t");
					localTime = localPrefs.getLong("t2", 0);
					externalTime = externalPrefs.getLong("t2");
					// 以 t2 较早且非零的一方为准，同步另一方
					if ((localTime < externalTime) && (localTime > 0L)) {
						copy(localPrefs, externalPrefs);

						externalPrefs = externalFile.getMySharedPreferences(filename);
					} else if ((localTime > externalTime) && (externalTime > 0)) {
						copy(externalPrefs, localPrefs);
						localPrefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
					} else if ((localTime == 0L) && (externalTime > 0L)) {
						copy(externalPrefs, localPrefs);
						localPrefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
					} else if ((externalTime == 0L) && (localTime > 0L)) {
						copy(localPrefs, externalPrefs);

						externalPrefs = externalFile.getMySharedPreferences(filename);
					} else {
						// Equal stamps, including both zero on a first run, copy local over
						// external, so an empty local store clears the external one.
						if (localTime == externalTime) {
							copy(localPrefs, externalPrefs);
							externalPrefs = externalFile.getMySharedPreferences(filename);
						}
					}
				} catch (Exception ex) {
				}
			}
		}
		// initializing is always true at this point, so t2 is written only when both stamps are
		// zero, giving both stores the same first-run time. When no external file was opened,
		// localTime still holds the local t value read earlier, so a store that has been committed
		// before gets no t2.
		if ((localTime != externalTime) || ((localTime == 0L) && (externalTime == 0L))) {
			long timeNow = System.currentTimeMillis();
			if (!initializing || (initializing && (localTime == 0) && (externalTime == 0))) {
				if (localPrefs != null) {
					SharedPreferences.Editor localEditor;
					localEditor = localPrefs.edit();
					localEditor.putLong("t2", timeNow);
					localEditor.commit();
				}
				try {
					if (externalPrefs != null) {
						MySharedPreferences.MyEditor externalEditor = externalPrefs.edit();
						externalEditor.putLong("t2", timeNow);
						externalEditor.commit();
					}
				} catch (Exception ex) {
				}
			}
		}
		initializing = false;
	}

	/**
	 * Builds the storage root path joined with directory and creates the directory if missing,
	 * without checking the result; it returns null only when the storage root is null.
	 */
	private TransactionXMLFile openExternalFile(String directory) {
		File dirFile = Environment.getExternalStorageDirectory();
		if (dirFile != null) {
			dirFile = new File(String.format("%s%s%s", dirFile.getAbsolutePath(), File.separator, directory));
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
		} else {
			dirFile = null;
		}
		if (dirFile != null) {
			externalFile = new TransactionXMLFile(dirFile.getAbsolutePath());
			return externalFile;
		} else {
			return null;
		}
	}

	/**
	 * Returns the readiness seen before the commit; a commit made here re-fetches the external
	 * store, and commit never calls back into this method, so no loop can arise.
	 */
	private boolean checkExternalReady() {
		boolean status = false;

		if (externalPrefs != null) {
			status = externalPrefs.isReady();
			if (status == false) {
				commit();
			}
		}
		return status;
	}

	/**
	 * Editors are created once and then reused across commits; the external one is created here
	 * only when storage was writable at construction, though commit may create it later.
	 */
	private void prepareEditors() {
		if (localEditor == null) {
			if (localPrefs != null) {
				localEditor = localPrefs.edit();
			}
		}
		if (externalWritable && (externalEditor == null)) {
			if (externalPrefs != null) {
				externalEditor = externalPrefs.edit();
			}
		}
		checkExternalReady();
	}

	public final String getString(String key) {
		String ret;

		// May trigger a commit of staged edits if the external store reports that it is not ready.
		checkExternalReady();
		if (localPrefs != null) {
			// A local empty string counts as missing: local empty with external abc returns abc,
			// and a key missing from both returns an empty string.
			String s = localPrefs.getString(key, "");
			if (StringUtils.isEmpty(s)) {
				ret = (externalPrefs != null) ? externalPrefs.getString(key, "") : "";
			} else {
				ret = s;
			}
		} else {
			ret = (externalPrefs != null) ? externalPrefs.getString(key, "") : "";
		}
		return ret;
	}

	public final void putLong(String key, long val) {
		// Empty keys and t are ignored silently, because commit writes t itself; values put here
		// are only staged until commit.
		if (StringUtils.isEmpty(key) || key.equals("t")) {
			return;
		}
		prepareEditors();
		if (localEditor != null) {
			localEditor.putLong(key, val);
		}
		if (externalEditor != null) {
			externalEditor.putLong(key, val);
		}
		return;
	}

	public final void putString(String key, String val) {
		if (StringUtils.isEmpty(key) || key.equals("t")) {
			return;
		}
		prepareEditors();
		if (localEditor != null) {
			localEditor.putString(key, val);
		}
		if (externalEditor != null) {
			externalEditor.putString(key, val);
		}
		return;
	}

	/**
	 * Returns false if a local or external editor commit fails; the copy path for a newly opened
	 * external store does not affect the result.
	 */
	public final boolean commit() {
		boolean result = true;
		long timeNow = System.currentTimeMillis();
		if (localEditor != null) {
			if ((!initializing) && (localPrefs != null)) {
				localEditor.putLong("t", timeNow);
			}
			if (localEditor.commit() == false) {
				result = false;
			}
		}
		if ((localPrefs != null) && (context != null)) {
			localPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		}
		String state = Environment.getExternalStorageState();
		if (StringUtils.isEmpty(state) == false) {
			if (state.equals("mounted")) {
				// External storage that was not open before is opened now. After construction, the
				// just-committed local store is copied over it, so edits staged before it existed
				// still reach it.
				if (externalPrefs == null) {
					TransactionXMLFile file = openExternalFile(dirName);
					if (file != null) {
						externalPrefs = file.getMySharedPreferences(prefName);
						if (!initializing) {
							copy(localPrefs, externalPrefs);
						} else {
							copy(externalPrefs, localPrefs);
						}
						externalEditor = externalPrefs.edit();
					}
				} else {
					if (externalEditor != null) {
						if (externalEditor.commit()==false) {
							result = false;
						}
					}
				}
			}
			// Re-reads the external store after writing, and also on read-only media when it was
			// already open; failures are ignored.
			if (state.equals("mounted") || (state.equals("mounted_ro") && (externalPrefs != null))) {
				try {
					if (externalFile != null) {
						externalPrefs = externalFile.getMySharedPreferences(prefName);
					}
				} catch (Exception ex) {
				}
			}
		}
		return result;
	}

}
