/*
 * Drives an array of image views as blinking bulbs by toggling their selected state from
 * self-reposting runnables on one handler. Starting either mode first stops blinking and switches
 * every bulb off, then runs one step at once; each step then schedules the next.
 */
package com.zaldenia.playads.ui.widget;

import android.os.Handler;
import android.widget.ImageView;

import java.util.Random;

public final class BulbSet {

	private static final int BLINK_ALL_INTERVAL = 300;
	private static final int BLINK_RANDOM_INTERVAL = 500;

	private final ImageView[] bulbs;

	private final Handler handler;
	/**
	 * Flips all bulbs together, so they alternate between all on and all off.
	 */
	private final Runnable blinkAllRunnable = new Runnable() {

		private boolean lit = false;

		@Override
		public void run() {
			lit = !lit;
			setAllLit(lit);
			handler.postDelayed(this, BLINK_ALL_INTERVAL);
		}
	};
	private final Runnable blinkRandomRunnable = new Runnable() {

		private final Random random = new Random();

		@Override
		public void run() {
			for (int i = 0; i < bulbs.length; ++i) {
				setLit(i, isRandomHit(i));
			}
			handler.postDelayed(this, BLINK_RANDOM_INTERVAL);
		}

		// A bulb is lit when its own draw from 0 to length minus one equals its index, so each
		// bulb is on independently with a chance of one in the bulb count; with four bulbs that is
		// one in four.
		private boolean isRandomHit(int idx) {
			int hit = random.nextInt(bulbs.length);
			return hit == idx;
		}
	};

	public BulbSet(ImageView[] bulbs) {
		super();
		this.bulbs = bulbs;
		this.handler = new Handler();
	}

	public void startBlinkingRandom() {
		stopBlinking();
		blinkRandomRunnable.run();
	}

	public void startBlinkingAll() {
		stopBlinking();
		blinkAllRunnable.run();
	}

	public void stopBlinking() {
		handler.removeMessages(0);
		setAllLit(false);
	}

	private void setAllLit(boolean lit) {
		for (int i = 0; i < bulbs.length; ++i) {
			setLit(i, lit);
		}
	}

	private void setLit(int idx, boolean lit) {
		bulbs[idx].setSelected(lit);
	}

}
