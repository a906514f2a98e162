/*
 * Measures elapsed wall-clock time in milliseconds via System.currentTimeMillis.
 */
package fr.inria.axis.tools.timing;

public class JavaTimer extends AbstractTimer {
	
	@Override
	public long getCurrentTime() {
		return System.currentTimeMillis();
	}

}
