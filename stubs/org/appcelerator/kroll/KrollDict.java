/*
 * Stand-in for Kroll's dictionary, the data of an event.
 */
package org.appcelerator.kroll;

import java.util.HashMap;

/**
 * A plain HashMap here; Titanium's KrollDict adds typed getters such as getString and getBoolean,
 * which this stub lacks.
 */
public class KrollDict extends HashMap<String, Object> {
}
