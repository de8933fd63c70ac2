/*
 * Stand-in for Titanium's properties: keeps what is set in it.
 */
package org.appcelerator.titanium;

import java.util.HashMap;

public class TiProperties {
	/**
	 * Values live only in this map and vanish with it, unlike Titanium, whose properties are
	 * stored in SharedPreferences and outlast the process.
	 */
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	public void setString(String key, String value) {
		values.put(key, value);
	}

	public void setInt(String key, int value) {
		values.put(key, value);
	}

	public String getString(String key, String def) {
		Object value = values.get(key);
		return value instanceof String ? (String) value : def;
	}

	public int getInt(String key, int def) {
		Object value = values.get(key);
		return value instanceof Integer ? (Integer) value : def;
	}
}
