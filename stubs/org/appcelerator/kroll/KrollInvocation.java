/*
 * Stand-in for Kroll's invocation: the proxy a method is called on and the arguments it took.
 */
package org.appcelerator.kroll;

import java.util.ArrayList;
import java.util.List;

public class KrollInvocation {
	private final KrollProxy proxy;
	private final List<KrollArgument> arguments = new ArrayList<KrollArgument>();

	public KrollInvocation(KrollProxy proxy) {
		this.proxy = proxy;
	}

	public KrollProxy getProxy() {
		return proxy;
	}

	public void addArgument(KrollArgument argument) {
		arguments.add(argument);
	}
}
