package com.gi.adslibrary.util;

import com.gi.adslibrary.common.AdPublisherProvider;

/**
 * The shared publisher id provider under the name some events use; getInstance() is the same one.
 */
public class PublisherConfig extends AdPublisherProvider {

	private PublisherConfig() {
	}
}
