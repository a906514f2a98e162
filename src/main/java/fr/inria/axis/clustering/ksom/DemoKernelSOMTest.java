package fr.inria.axis.clustering.ksom;

import fr.inria.axis.tools.ProgramAbstractTest;

public class DemoKernelSOMTest extends ProgramAbstractTest {

    /**
     * Linear kernel of four separated groups on a 2 x 2 map: it converges with four non-empty
     * clusters and a mean error equal to their within sum of squares (4/3 + 2 + 1/2 + 4/3) / 12.
     */
    public void testFourGroups() throws Exception {
        double[][] points = { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 10, 0 }, { 11, 0 }, { 10, 1 }, { 11, 1 },
                { 0, 10 }, { 1, 10 }, { 10, 10 }, { 11, 11 }, { 10, 11 } };
        StringBuilder km = new StringBuilder();
        for (double[] a : points) {
            for (int j = 0; j < points.length; j++)
                km.append(j > 0 ? " " : "").append(a[0] * points[j][0] + a[1] * points[j][1]);
            km.append("\n");
        }
        String out = run(DemoKernelSOM::main, "-km", file("km.txt", km.toString()), "-clust", "2", "-step", "5");
        assertTrue(out, out.contains("0 converged "));
        String[] converged = out.substring(out.indexOf("0 converged ")).trim().split(" ");
        assertEquals(31.0 / 72, Double.parseDouble(converged[2]), 1e-6);
        assertEquals("4", converged[4]);
    }

    /**
     * Kernel file rules: a '#' line is skipped (two orthogonal unit points, each 0.5 from their
     * mean), a row of another length and a missing row are refused.
     */
    public void testKernelMatrixFile() throws Exception {
        String out = run(DemoKernelSOM::main, "-km", file("ok.txt", "# two points\n1 0\n0 1\n"), "-clust", "1",
                "-step", "1");
        assertTrue(out, out.contains("0 converged 0.5 0.5 1"));
        String[][] bad = { { "1 0\n0 1 0\n", "Incompatible size: 3!=2" },
                { "1 0\n", "No enough data: looking for 2 lines, got only 1" } };
        for (String[] b : bad) {
            try {
                run(DemoKernelSOM::main, "-km", file("bad.txt", b[0]), "-clust", "1", "-step", "1");
                fail(b[1]);
            } catch (RuntimeException e) {
                assertEquals(b[1], e.getMessage());
            }
        }
    }
}
