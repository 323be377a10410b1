package com.gi.androidmarket.billing;

/**
 * The result of a billing operation, as the restore screens receive it for each restored product.
 */
public interface ResultInfo {
}
