package com.gi.playinglibrary.core.listeners;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.gi.playinglibrary.core.EngineTest;
import com.gi.playinglibrary.core.settings.AppSettings;

import org.junit.Test;

/** The page's zones on a 480x800 view: head (240, 200), belly (240, 500), hand (384, 400, global). */
public class TouchListenersTest extends EngineTest
{
	/**
	 * A single-pointer event at (x, y), then the animation that must be current.
	 */
	private void touch(PlayingTouchListener listener, int action, float x, float y, String expected)
	{
		listener.onTouch(page, MotionEvent.obtain(0, 0, action, x, y, 0));
		assertEquals(expected, page.getCurrentAnimationName());
	}

	@Test
	public void repeatLimitThenAlternateAndZoneSwitchResets()
	{
		PlayingTouchListener listener = new PlayingTouchListener(page, AppSettings.getTouchZones());
		// In the head zone Risa plays twice in a row, then Enfado. Touching another zone restarts
		// the count.
		touch(listener, MotionEvent.ACTION_DOWN, 240, 200, "Risa");
		page.playAnimation("Idle");
		// A move over the animation that played last does not play it again.
		touch(listener, MotionEvent.ACTION_MOVE, 240, 210, "Idle");
		touch(listener, MotionEvent.ACTION_DOWN, 240, 200, "Risa");
		touch(listener, MotionEvent.ACTION_DOWN, 240, 200, "Enfado");
		touch(listener, MotionEvent.ACTION_DOWN, 240, 200, "Risa");
		touch(listener, MotionEvent.ACTION_DOWN, 240, 500, "Toque_1");
		touch(listener, MotionEvent.ACTION_DOWN, 240, 200, "Risa");
		touch(listener, MotionEvent.ACTION_DOWN, 240, 200, "Risa");
		touch(listener, MotionEvent.ACTION_DOWN, 240, 200, "Enfado");
		// Outside every zone the current animation stays.
		touch(listener, MotionEvent.ACTION_DOWN, 20, 20, "Enfado");
	}

	@Test
	public void sequenceStepsAndWraps()
	{
		PlayingTouchListener listener = new PlayingTouchListener(page, AppSettings.getTouchZones());
		// The belly zone steps through Toque_1 and Toque_2 and wraps. A move inside it does not
		// step.
		touch(listener, MotionEvent.ACTION_DOWN, 240, 500, "Toque_1");
		touch(listener, MotionEvent.ACTION_DOWN, 240, 500, "Toque_2");
		touch(listener, MotionEvent.ACTION_MOVE, 250, 510, "Toque_2");
		touch(listener, MotionEvent.ACTION_DOWN, 240, 500, "Toque_1");
		// The zones follow the view's new size.
		page.layout(0, 0, 960, 1600);
		// (480, 1000) on the doubled view is the belly's (240, 500) scaled.
		touch(listener, MotionEvent.ACTION_DOWN, 480, 1000, "Toque_2");
	}

	@Test
	public void callbackZonesFireOnlyDuringTheirAnimationsAndEachPointerCounts()
	{
		PlayingTouchListener listener = new PlayingTouchListener(page, AppSettings.getTouchZones());
		// The hand zone does nothing while Welcome plays.
		touch(listener, MotionEvent.ACTION_DOWN, 384, 400, "Welcome");
		page.playAnimation("Baila_Princesa");
		touch(listener, MotionEvent.ACTION_DOWN, 240, 200, "Baila_Princesa");
		// A second finger on the hand while the first rests elsewhere.
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		at[0].x = 20;
		at[0].y = 20;
		at[1].x = 384;
		at[1].y = 400;
		// Pointer index 1 is the one going down, on the hand. During Baila_Princesa it plays Risa.
		listener.onTouch(page, MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals("Risa", page.getCurrentAnimationName());
	}
}
