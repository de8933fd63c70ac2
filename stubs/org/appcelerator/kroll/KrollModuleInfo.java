/*
 * Stand-in for Kroll's module descriptor.
 */
package org.appcelerator.kroll;

/**
 * Keeps only name and id of its eight constructor arguments, unlike Kroll's module info, which
 * keeps all of them.
 */
public class KrollModuleInfo {
	private final String name;
	private final String id;

	public KrollModuleInfo(String name, String id, String guid, String version, String description,
			String author, String license, String copyright) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
