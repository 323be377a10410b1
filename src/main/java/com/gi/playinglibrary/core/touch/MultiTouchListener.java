package com.gi.playinglibrary.core.touch;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each touch event into one TouchData per pointer down: the pointer the event is about gets
 * the event's action (ACTION_DOWN, ACTION_POINTER_DOWN, ...), the others ACTION_MOVE. When the
 * last pointer goes up, or the gesture is cancelled, the list is empty.
 */
public class MultiTouchListener implements View.OnTouchListener
{
	/**
	 * Cleared and refilled on every event; copy it to keep an event's pointers.
	 */
	protected List<TouchData> touchEvents = new ArrayList<TouchData>();

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		touchEvents.clear();
		int action = event.getActionMasked();
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)
		{
			int acting = event.getActionIndex();
			for (int i = 0; i < event.getPointerCount(); i++)
			{
				int pointerAction = i == acting ? action : MotionEvent.ACTION_MOVE;
				// The pointer going up is left out; the rest stay as moves.
				if (pointerAction != MotionEvent.ACTION_POINTER_UP)
					touchEvents.add(new TouchData(pointerAction, new TouchPosition(event.getX(i), event.getY(i))));
			}
		}
		// True keeps the rest of the gesture coming to this listener.
		return true;
	}
}
