package fr.inria.axis.clustering.som.visualization;

import fr.inria.axis.tools.ProgramAbstractTest;

/**
 * Runs Draw2DMapIndirect through its main.
 */
public class Draw2DMapIndirectTest extends ProgramAbstractTest {

    /** 2 by 2 map at iteration 3: each node is drawn at the non-comment coordinate line its prototype points to. */
    public void testIndirection() throws Exception {
        String coor = file("coor.txt", "# x y\n0 0\n1 1\n# more\n2 2\n3 3\n4 4\n");
        String proto = file("proto.txt", "# iter line\n0 0\n0 1\n0 2\n0 3\n3 4\n3 2\n3 0\n3 1\n");
        String out = run(Draw2DMapIndirect::main, "-proto", proto, "-coor", coor, "-iter", "3");
        String n0 = "4.0\t4.0\n", n1 = "2.0\t2.0\n", n2 = "0.0\t0.0\n", n3 = "1.0\t1.0\n", na = "NA\tNA\n";
        assertEquals(n0 + n1 + na + n2 + n3 + na + n0 + n2 + n1 + n3 + na, out);
    }
}
