/*
 * Stores flat key/value maps, one XML file per name in a directory. Each XMLPreferences loads its
 * file once and then serves reads from memory. An editor collects changes, and commit applies them
 * to the map and rewrites the whole file. The map and the file are guarded by the XMLPreferences
 * monitor. Separate instances for one name do not see each other's commits, and the last write
 * wins.
 */
package com.ta.utdid2.core.persistent;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 目录下的XML文件存储, 每个名字一个文件; 提交先写临时文件再改名.
 */
public class TransactionXMLFile {

	private final File dir;

	public TransactionXMLFile(String dirPath) {
		dir = new File(dirPath);
	}

	/** 每次调用都重新读取文件 */
	public MySharedPreferences getMySharedPreferences(String name) {
		return new XMLPreferences(new File(dir, name + ".xml"));
	}

	private static final class XMLPreferences implements MySharedPreferences {
		private final File file;
		private final Map<String, Object> map = new HashMap<String, Object>();
		private boolean ready;

		XMLPreferences(File file) {
			this.file = file;
			ready = load();
		}

		private boolean load() {
			if (!file.exists()) {
				// A missing file is not an error as long as its directory exists, since a later
				// commit can create the file.
				return file.getParentFile() != null && file.getParentFile().isDirectory();
			}
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
					// Skips end tags, text and the root map element, so only the typed entry
					// elements reach the branches below.
					if (ev != XmlPullParser.START_TAG || "map".equals(parser.getName())) {
						continue;
					}
					String tag = parser.getName();
					String key = parser.getAttributeValue(null, "name");
					String value = parser.getAttributeValue(null, "value");
					// Strings are read from element text and other types from a value attribute;
					// <int name="n" value="5"/> loads as Integer 5, and unknown tags are ignored.
					if ("string".equals(tag)) {
						map.put(key, parser.nextText());
					} else if ("int".equals(tag)) {
						map.put(key, Integer.valueOf(value));
					} else if ("long".equals(tag)) {
						map.put(key, Long.valueOf(value));
					} else if ("float".equals(tag)) {
						map.put(key, Float.valueOf(value));
					} else if ("boolean".equals(tag)) {
						map.put(key, Boolean.valueOf(value));
					}
				}
				return true;
			} catch (Exception e) {
				// Any parse or number error marks the instance not ready; entries read before the
				// error stay in the map.
				return false;
			} finally {
				try {
					if (in != null) in.close();
				} catch (Exception e) {
				}
			}
		}

		private synchronized boolean save(Map<String, Object> values) {
			// Writing to a separate file first leaves the existing file untouched when serializing
			// fails.
			File tmp = new File(file.getPath() + ".tmp");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(tmp);
				XmlSerializer s = Xml.newSerializer();
				s.setOutput(out, "UTF-8");
				s.startDocument("UTF-8", true);
				s.startTag(null, "map");
				for (Map.Entry<String, Object> e : values.entrySet()) {
					Object v = e.getValue();
					String tag = v instanceof Integer ? "int" : v instanceof Long ? "long" : v instanceof Float ? "float"
							: v instanceof Boolean ? "boolean" : "string";
					s.startTag(null, tag);
					s.attribute(null, "name", e.getKey());
					if (v instanceof String) {
						s.text((String) v);
					} else {
						s.attribute(null, "value", String.valueOf(v));
					}
					s.endTag(null, tag);
				}
				s.endTag(null, "map");
				s.endDocument();
				out.close();
				// The stream is closed before the rename so the renamed file is complete, and
				// nulled so the finally block does not close it again.
				out = null;
				return tmp.renameTo(file);
			} catch (Exception e) {
				return false;
			} finally {
				try {
					if (out != null) out.close();
				} catch (Exception e) {
				}
			}
		}

		public synchronized long getLong(String key) {
			Object v = map.get(key);
			// Only a stored Long counts: a missing key, or a value stored with putInt, gives 0.
			return v instanceof Long ? ((Long) v).longValue() : 0;
		}

		public synchronized String getString(String key, String defValue) {
			Object v = map.get(key);
			return v instanceof String ? (String) v : defValue;
		}

		public boolean isReady() {
			return ready;
		}

		public synchronized Map<String, ?> getAll() {
			return new HashMap<String, Object>(map);
		}

		public MyEditor edit() {
			return new XMLEditor();
		}

		private final class XMLEditor implements MyEditor {
			/**
			 * A null value marks a removal at commit; putString with null produces one.
			 */
			private final Map<String, Object> changes = new HashMap<String, Object>();
			private boolean clear;

			private MyEditor put(String key, Object value) {
				synchronized (this) {
					changes.put(key, value);
				}
				return this;
			}

			public MyEditor putLong(String key, long l) {
				return put(key, Long.valueOf(l));
			}

			public MyEditor putString(String key, String s) {
				return put(key, s);
			}

			public MyEditor putInt(String key, int i) {
				return put(key, Integer.valueOf(i));
			}

			public MyEditor putFloat(String key, float f) {
				return put(key, Float.valueOf(f));
			}

			public MyEditor putBoolean(String key, boolean b) {
				return put(key, Boolean.valueOf(b));
			}

			public synchronized MyEditor clear() {
				clear = true;
				return this;
			}

			public boolean commit() {
				// Locks the preferences first and then the editor, so no read or other commit sees
				// a half-applied map.
				synchronized (XMLPreferences.this) {
					synchronized (this) {
						// The clear runs before the changes, so clear().putLong("a", 1).commit()
						// leaves exactly the entry a.
						if (clear) {
							map.clear();
							clear = false;
						}
						for (Map.Entry<String, Object> e : changes.entrySet()) {
							if (e.getValue() == null) {
								map.remove(e.getKey());
							} else {
								map.put(e.getKey(), e.getValue());
							}
						}
						changes.clear();
					}
					// Every commit rewrites the full map, and its result replaces the ready flag.
					ready = save(map);
					return ready;
				}
			}
		}
	}
}
