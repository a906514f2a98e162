package fr.inria.axis.clustering.som;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Runs RunSOM through its main on small point files.
 */
public class RunSOMTest extends ProgramAbstractTest {

    private static final String DATA = "0 0\n0 1\n1 0\n10 10\n10 11\n11 10\n";

    /** Two far groups of three points: recovered partition, mean k-means error 4/9, prototype distance 200. */
    public void testTwoGroups() throws Exception {
        String out = run(RunSOM::main, "-data", file("d.txt", DATA), "-step", "5", "-clust", "2",
                "-outpart", path("part.txt"), "-outdist", path("dist.txt"));
        List<String> part = Files.readAllLines(Paths.get(path("part.txt")));
        assertEquals(6, part.size());
        for (int i = 1; i < 3; i++) {
            assertEquals(part.get(0), part.get(i));
            assertEquals(part.get(3), part.get(3 + i));
        }
        assertFalse(part.get(0).equals(part.get(3)));
        // Each group sits around its centroid with a squared error sum of 4/3.
        String[] best = out.substring(out.indexOf("#best:")).trim().split(" ");
        assertEquals(4.0 / 9, Double.parseDouble(best[2]), 1e-9);
        int a = Integer.parseInt(part.get(0)), b = Integer.parseInt(part.get(3));
        String[] row = Files.readAllLines(Paths.get(path("dist.txt"))).get(a).split(" ");
        assertEquals(200, Double.parseDouble(row[b]), 1e-6);
    }

    /** With -protoInit and -init 3 the radius sweeps from the largest map distance to 0.5, and the first lowest-error run is best. */
    public void testRadiusSweepFromInitialPrototypes() throws Exception {
        String protos = file("protos.txt", "0 0\n1 1\n10 10\n11 11\n");
        String out = run(RunSOM::main, "-data", file("d.txt", DATA), "-step", "5", "-clust", "2",
                "-protoInit", protos, "-init", "3", "-outproto", path("p.txt"));
        double[] radius = new double[3];
        double[] error = new double[3];
        int r = 0, e = 0;
        for (String line : out.split("\n")) {
            if (line.startsWith("#Automatic radius :"))
                radius[r++] = Double.parseDouble(line.substring(19));
            else if (!line.startsWith("#"))
                error[e++] = Double.parseDouble(line.split(" ")[2]);
        }
        assertEquals(3, r);
        assertEquals(Math.sqrt(2), radius[0], 1e-12);
        assertEquals(Math.sqrt(Math.sqrt(2) * 0.5), radius[1], 1e-12);
        assertEquals(0.5, radius[2], 1e-12);
        int best = 0;
        for (int i = 1; i < 3; i++)
            if (error[i] < error[best])
                best = i;
        assertTrue(out.contains("#best: " + best + " " + error[best]));
        List<String> saved = Files.readAllLines(Paths.get(path("p.txt")));
        assertEquals("0\t10.0\t10.0", saved.get(2));
    }
}
