package fr.inria.axis.tools.timing;

import junit.framework.TestCase;

public class NativeTimerTest extends TestCase {

	/**
	 * A busy loop of 200 ms of wall-clock time is measured by both native timers
	 * as CPU time above zero, and they roughly agree.
	 */
	public void testBusyLoop() {
		Timer timer = new NativeTimer();
		Timer hrTimer = new HRNativeTimer();
		timer.start();
		hrTimer.start();
		double x = 0;
		long end = System.nanoTime() + 200000000L;
		while (System.nanoTime() < end) {
			x += Math.sqrt(x + 1);
		}
		long time = timer.stop();
		long hrTime = hrTimer.stop();
		assertTrue(x > 0);
		assertTrue(time > 0);
		assertTrue(hrTime > 0);
		assertEquals(time, hrTime, 20 + time / 5);
	}
}
