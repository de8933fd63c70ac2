/*
 * Stand-in for Kroll's converter between JavaScript and Java values. JavaScript values reach this
 * stand-in already as Java objects, so both directions hand the value on as it is; a value of the
 * wrong type then fails the binding's cast.
 */
package org.appcelerator.kroll;

public class KrollConverter {
	private static final KrollConverter instance = new KrollConverter();

	public static KrollConverter getInstance() {
		return instance;
	}

	public Object convertJavascript(KrollInvocation invocation, Object value, Class<?> target) {
		return value;
	}

	public Object convertNative(KrollInvocation invocation, Object value) {
		return value;
	}
}
