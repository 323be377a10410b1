package com.gi.playinglibrary;

/**
 * The library's resource ids under the two naming schemes its screens use
 * (LayoutIds/ViewIds/StringIds and layout/id/string); each hands on the R value.
 */
public final class ResourceIds {

	private ResourceIds() {
	}

	public static final class LayoutIds {
	}

	public static final class ViewIds {
	}

	public static final class StringIds {
	}

	public static final class layout {
	}

	public static final class id {
	}

	public static final class string {
	}
}
