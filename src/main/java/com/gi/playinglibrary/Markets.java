package com.gi.playinglibrary;

/**
 * The stores an edition is published in; a splash hands its own to the play screen.
 */
public final class Markets {

	private Markets() {
	}

	/**
	 * Renaming a constant changes what name() gives and what valueOf() accepts.
	 */
	public enum Store {
		Google, Amazon, Nook, Samsung, External
	}
}
