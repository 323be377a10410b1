package com.gi.playinglibrary.core.data;

import com.gi.playinglibrary.core.config.AnimationCatalog;

import java.util.List;
import java.util.Map;

/**
 * A touch zone: its centre is at (view width / xRatio, view height / yRatio), and a touch counts
 * within 10% of the view's size times marginScale of it. The touch listeners decide with these
 * fields which animation plays (see PlayingTouchListener).
 */
public class TouchZone
{
	public float xRatio;
	public float yRatio;
	public float xPosZoneAlignedScaledToScreen;
	public float yPosZoneAlignedScaledToScreen;
	public float marginScaleX;
	public float marginScaleY;
	/** "touch_default", "touch_special" or "touch_swipe". */
	public String touchType;
	public String animationName;
	public String alternateAnimationName;
	/** Plays of animationName before alternateAnimationName plays once; 0: no limit. */
	public int repeatLimit;
	/** Plays counted against repeatLimit, or the position in animationSequence. */
	public int repeatCount;
	/** Animations stepped through by touches while one of them plays; may be empty. */
	public List<String> animationSequence;
	private List<String> listNameAnimationsCallback;
	private boolean advancesFirst;
	private int swipeDirection;

	/** Reads a zone of the page's "zones" or "global_zones". */
	public TouchZone(Map<String, Object> values)
	{
		// The default 2 puts the centre at half the width or height; with x = 4 on a view 800 px
		// wide the centre is at 200 px.
		xRatio = AnimationCatalog.number(values, "x", 2);
		yRatio = AnimationCatalog.number(values, "y", 2);
		// With 1 the reach is 10% of the view; 800 px wide with margin_x 1.5 gives 120 px.
		marginScaleX = AnimationCatalog.number(values, "margin_x", 1);
		marginScaleY = AnimationCatalog.number(values, "margin_y", 1);
		touchType = AnimationCatalog.text(values, "type", "touch_default");
		animationName = AnimationCatalog.text(values, "animation", null);
		alternateAnimationName = AnimationCatalog.text(values, "alternate", null);
		// 0, the default, sets no limit.
		repeatLimit = AnimationCatalog.integer(values, "repeat_limit", 0);
		animationSequence = AnimationCatalog.texts(values, "sequence");
		listNameAnimationsCallback = AnimationCatalog.texts(values, "callbacks");
		advancesFirst = AnimationCatalog.flag(values, "advances_first");
		// -1 by default, meaning the zone is not swiped.
		swipeDirection = AnimationCatalog.integer(values, "swipe", -1);
	}

	/** The animations during which this zone fires when their config is clickable-callback. */
	public List<String> getListNameAnimationsCallback()
	{
		return listNameAnimationsCallback;
	}

	/** True if the zone steps its sequence while animationName plays. */
	public boolean isSequenceFor(String animationName)
	{
		// An empty sequence gives false.
		return animationSequence.contains(animationName);
	}

	/** True if a touch steps the sequence before reading it, false if after. */
	public boolean advancesFirst()
	{
		return advancesFirst;
	}

	/** Steps the sequence position, back to the first after the last. */
	public void advanceSequence()
	{
		// Wraps to the first entry: with 3 entries, position 2 becomes 0. An empty sequence throws
		// ArithmeticException, so call this only when there are entries.
		repeatCount = (repeatCount + 1) % animationSequence.size();
	}

	public String getTouchType()
	{
		return touchType;
	}

	/** 0 left, 1 right, 2 down, 3 up; -1 for zones that are not swiped. */
	public int getSwipeDirection()
	{
		return swipeDirection;
	}
}
