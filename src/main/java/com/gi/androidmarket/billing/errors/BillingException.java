package com.gi.androidmarket.billing.errors;

/**
 * A billing operation on a product failed.
 */
public class BillingException extends Exception {
}
