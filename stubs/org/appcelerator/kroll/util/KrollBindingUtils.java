/*
 * Stand-in for Kroll's binding helpers.
 */
package org.appcelerator.kroll.util;

public class KrollBindingUtils {
	public static void assertRequiredArgs(Object[] args, int count, String methodName) {
		if (args.length < count) {
			throw new IllegalArgumentException(methodName + ": expected " + count + " arguments, got " + args.length);
		}
	}
}
