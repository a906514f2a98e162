/*
 * Runs KernelDemo's main with the spline kernel and checks what it prints: a header line, then one
 * tab-separated line of five fields per iteration, whose second field is the temperature and whose
 * fourth is the kernel's neighbourhood value at the inverse of that temperature.
 */
package fr.inria.axis.clustering.som;

import fr.inria.axis.tools.ProgramAbstractTest;

/**
 * Runs KernelDemo through its main.
 */
public class KernelDemoTest extends ProgramAbstractTest {

    /** -kernel SplineKernel, radius 10, 3 iterations: temperatures 4, 4*0.05^0.5, 0.2 and the spline's value at 1/T. */
    public void testSplineKernelSchedule() throws Exception {
        String[] lines = run(KernelDemo::main, "-kernel", "SplineKernel", "-radius", "10",
                "-distance", "3", "-iter", "3").split("\n");
        assertEquals(4, lines.length);
        assertEquals("# 0.2 4.0", lines[0]);
        // The temperatures fall geometrically from 4 to 0.2 over three iterations, so the middle
        // one is 4 times (0.2/4)^0.5 = 4 * sqrt(0.05), about 0.894.
        double[] temperatures = { 4, 4 * Math.sqrt(0.05), 0.2 };
        Kernel spline = new SplineKernel();
        for (int i = 0; i < 3; i++) {
            String[] f = lines[i + 1].split("\t");
            assertEquals(5, f.length);
            assertEquals(temperatures[i], Double.parseDouble(f[1]), 1e-12);
            assertEquals(spline.getNeighborhoodValue(1 / temperatures[i]), Double.parseDouble(f[3]), 1e-12);
        }
    }
}
