package com.gi.androidmarket.billing.exception;

/**
 * Restoring one item failed; the restore goes on with the other items.
 */
public class RestoreItemException extends Exception {

	/**
	 * Wraps one item's failure so the restore can carry on with the remaining items.
	 */
	public RestoreItemException(Throwable cause) {
		super(cause);
	}
}
