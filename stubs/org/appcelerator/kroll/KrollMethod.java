/*
 * Stand-in for Kroll's method, a Java function that JavaScript calls.
 */
package org.appcelerator.kroll;

public abstract class KrollMethod {
	private final String name;
	private boolean runOnUiThread;

	public KrollMethod(String name) {
		this.name = name;
	}

	public abstract Object invoke(KrollInvocation invocation, Object[] args) throws Exception;

	public void setRunOnUiThread(boolean runOnUiThread) {
		this.runOnUiThread = runOnUiThread;
	}

	public boolean isRunOnUiThread() {
		return runOnUiThread;
	}
}
