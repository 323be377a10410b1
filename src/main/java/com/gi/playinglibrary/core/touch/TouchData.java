package com.gi.playinglibrary.core.touch;

/**
 * One pointer of a touch event: its position and what it does (a MotionEvent action).
 */
public class TouchData
{
	/**
	 * From MultiTouchListener, never ACTION_UP, ACTION_CANCEL or ACTION_POINTER_UP.
	 */
	private final int action;
	private final TouchPosition position;

	public TouchData(int action, TouchPosition position)
	{
		this.action = action;
		this.position = position;
	}

	public int getAction()
	{
		return action;
	}

	public TouchPosition getPosition()
	{
		return position;
	}
}
