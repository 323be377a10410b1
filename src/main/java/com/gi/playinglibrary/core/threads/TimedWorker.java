package com.gi.playinglibrary.core.threads;

/**
 * Work that runs once on its own thread after a delay: start() waits the delay (and while paused),
 * then calls playSong(). cancel() before then keeps it from running.
 */
public abstract class TimedWorker implements Runnable
{
	private final long delay;
	private Thread thread;
	private volatile boolean paused;
	private volatile boolean cancelled;

	public TimedWorker(long delay)
	{
		this.delay = delay;
	}

	/** The work itself, on the worker's thread. */
	public abstract void playSong();

	public void start()
	{
		// Clears an earlier cancel, so the worker can run again. Each start makes a new thread and
		// leaves any earlier one running.
		cancelled = false;
		Thread t = new Thread(this, getClass().getSimpleName());
		setThread(t);
		t.start();
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(delay);
			// A pause only holds the work once the delay is over, checked every 50 ms.
			while (paused && !cancelled)
				Thread.sleep(50);
		}
		catch (InterruptedException e)
		{
			return;
		}
		if (!cancelled)
			playSong();
	}

	public boolean isPlaying()
	{
		Thread t = getThread();
		// Stays true while playSong runs.
		return !cancelled && t != null && t.isAlive();
	}

	public Thread getThread()
	{
		return thread;
	}

	public void setThread(Thread thread)
	{
		this.thread = thread;
	}

	public void saveState()
	{
	}

	public void restoreState()
	{
	}

	public boolean isInterrupted()
	{
		// The cancel flag, not the thread's interrupt status.
		return cancelled;
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	/** Keeps the work from starting, and interrupts it. */
	public void cancel()
	{
		cancelled = true;
		interrupt();
	}

	public void interrupt()
	{
		Thread t = getThread();
		if (t != null)
			t.interrupt();
	}
}
