// Stand-in for AdMob's com.google.ads.AdSize (legacy custom-event API): the sizes, compared by identity.
package com.google.ads;

public final class AdSize {

	/**
	 * Unlike AdMob's, these sizes carry no width or height.
	 */
	public static final AdSize BANNER = new AdSize();
	public static final AdSize IAB_LEADERBOARD = new AdSize();

	private AdSize() {
	}
}
