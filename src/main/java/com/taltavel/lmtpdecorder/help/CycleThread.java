package com.taltavel.lmtpdecorder.help;

/**
 * A thread that calls cycle() again and again until cancel(). cycle() does one step of work
 * (it may block or sleep); cancel() also interrupts a blocked read or a sleep.
 */
public abstract class CycleThread extends Thread {
	private volatile boolean isRunning = true;

	public abstract void cycle();

	@Override
	public void run() {
		while (isRunning) {
			cycle();
		}
	}

	public void cancel() {
		isRunning = false;
		interrupt();
	}

	public boolean isRunning() {
		return isRunning;
	}
}
