/*
 * Uses the static native CPU-time call of ProcessTime as its time source.
 */
package fr.inria.axis.tools.timing;

public class NativeTimer extends AbstractTimer {
	
	public NativeTimer() {
	}
	
	@Override
	public long getCurrentTime() {
		return ProcessTime.getCPUTime();
	}

}
