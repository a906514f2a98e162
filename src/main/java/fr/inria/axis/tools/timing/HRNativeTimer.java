package fr.inria.axis.tools.timing;

public class HRNativeTimer extends AbstractTimer {
	private ProcessTime timer;
	
	public HRNativeTimer() {
		timer = new ProcessTime();
	}
	
	@Override
	public long getCurrentTime() {
		// native call fills seconds and nanoseconds; result in milliseconds
		timer.getHRCPUTime();
		// Integer division drops sub-millisecond parts, e.g. 2 s and 500000000 ns give 2500 ms.
		return timer.getSeconds()*1000 + timer.getNanoseconds()/1000000;
	}

}
