/*
 * Stand-in for Titanium's bridge to the JavaScript engine, which bindings receive.
 */
package org.appcelerator.titanium.kroll;

public class KrollBridge {
}
