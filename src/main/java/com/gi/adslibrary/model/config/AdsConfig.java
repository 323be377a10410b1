package com.gi.adslibrary.model.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The chains AdsManager runs instead of its defaults: for banners and for full-screen ads, the
 * custom events to ask in order, each with its label (an event's CONFIG_TAG) and server parameter.
 */
public class AdsConfig {

	/**
	 * className is loaded by reflection and needs a no-arg constructor; otherwise AdsManager skips
	 * the entry. label is passed as the request's label.
	 */
	public static class Entry {
		public final String className;
		public final String label;
		public final String serverParameter;

		public Entry(String className, String label, String serverParameter) {
			this.className = className;
			this.label = label;
			this.serverParameter = serverParameter;
		}
	}

	private final List<Entry> banners = new ArrayList<Entry>();
	private final List<Entry> interstitials = new ArrayList<Entry>();

	public AdsConfig addBanner(String className, String label, String serverParameter) {
		banners.add(new Entry(className, label, serverParameter));
		return this;
	}

	public AdsConfig addInterstitial(String className, String label, String serverParameter) {
		interstitials.add(new Entry(className, label, serverParameter));
		return this;
	}

	/**
	 * Returns the live list. AdsManager copies it when a chain starts, so later additions reach
	 * only later chains.
	 */
	public List<Entry> getBanners() {
		return banners;
	}

	public List<Entry> getInterstitials() {
		return interstitials;
	}
}
