package com.gi.adslibrary.util;

/**
 * The same log tag under the package some events import it from.
 */
public class AdLogTags extends com.gi.adslibrary.common.AdLogTags {
}
