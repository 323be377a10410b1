package com.gi.androidmarket.billing;

/**
 * A purchase as the buy screens hand it on.
 */
public class PurchaseInfo {
}
