package fr.inria.axis.tools.timing;

public abstract class AbstractTimer implements Timer {
	/**
	 * Read only while running; reset leaves it stale, and start sets it again before it is used.
	 */
	private long startTime;	// start time of the current run
	private boolean running;
	private long cumul;	// cumulative time
	
	/**
	 * subclasses implement this function to return the current time
	 */
	public abstract long getCurrentTime();
	
	public long interm() {
		if(running) return getCurrentTime() - startTime + cumul;
		return cumul;
	}
	public void reset() {
		running = false;
		cumul = 0;
	}
	
	public void start() {
		if( ! running) {
			running = true;
			startTime = getCurrentTime();
		}
	}
	/**
	 * Calling stop again while stopped adds nothing and returns the same total.
	 */
	public long stop() {
		if(running) {
			cumul += getCurrentTime() - startTime;
			running = false;
		}
		return cumul;
	}
	/**
	 * Unlike start, this drops the total and begins a new run even when one is in progress.
	 */
	public void restart() {
		cumul = 0;
		running = true;
		startTime = getCurrentTime();
	}
}
