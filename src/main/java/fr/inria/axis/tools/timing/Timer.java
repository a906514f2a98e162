/*
 * Contract for pausable timers: start and stop runs, read elapsed time, then reset or restart.
 */
package fr.inria.axis.tools.timing;

public interface Timer {
	public void start();
	public long interm();
	public long stop();
	public void reset();
	public void restart();
}
