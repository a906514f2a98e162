/*
 * Loads the axistiming native library at class initialization and exposes its CPU-time readings.
 */
package fr.inria.axis.tools.timing;

public class ProcessTime {
	static {
		System.loadLibrary("axistiming");
	}
	private long seconds;
	private long nanoseconds;
	
	public static native long getCPUTime();
	
	/**
	 * Only native code writes seconds and nanoseconds, so call this before reading the getters.
	 */
	public native void getHRCPUTime();
	
	public long getNanoseconds() {
		return nanoseconds;
	}

	public long getSeconds() {
		return seconds;
	}

	@Override
	public String toString() {
		return seconds + " " + nanoseconds;
	}

}
