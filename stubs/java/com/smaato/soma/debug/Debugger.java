// Stand-in for the Smaato SDK's debug switch: the stand-in has nothing to log.
package com.smaato.soma.debug;

public final class Debugger {

	private Debugger() {
	}

	public static void setDebugMode(int mode) {
	}
}
