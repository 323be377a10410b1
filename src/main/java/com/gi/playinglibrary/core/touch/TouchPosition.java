package com.gi.playinglibrary.core.touch;

/**
 * Where a pointer touches, in view coordinates.
 */
public class TouchPosition
{
	/**
	 * Float pixel values as MotionEvent gives them, unrounded.
	 */
	private final float x;
	private final float y;

	public TouchPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}
}
