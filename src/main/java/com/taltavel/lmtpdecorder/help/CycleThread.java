/*
 * Loops cycle on its own thread; the volatile flag makes cancel from another thread visible, but a
 * running cycle is never interrupted.
 */
package com.taltavel.lmtpdecorder.help;

/**
 * A thread that calls cycle() again and again until cancel(). cycle() does one short step of
 * work; the loop ends after the step in progress.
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
	}
}
