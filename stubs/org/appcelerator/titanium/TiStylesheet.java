/*
 * Stand-in for Titanium's stylesheet; the app's own one adds nothing to it.
 */
package org.appcelerator.titanium;

public class TiStylesheet {
}
