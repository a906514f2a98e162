/*
 * Produces the same mesh output as Draw2DMapDirect, with one level of indirection. For a given
 * iteration, the prototype file maps each node to a line index in the coordinate file, and main
 * looks up each node's point through that index. Node order comes from the prototype file, while
 * coordinate lines are read in full with no iteration filter. Both files are read completely
 * before any printing.
 */
package fr.inria.axis.clustering.som.visualization;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class Draw2DMapIndirect {

    @Option(name = "-proto", usage = "Prototypes file", required = true)
    private File proto;

    @Option(name = "-coor", usage = "Coordinate file", required = true)
    private File coor;

    @Option(name = "-iter", usage = "Iteration of the prototypes to consider", required = true)
    private int iter;

    /**
     * Every non-comment line becomes one entry, with all fields parsed and no iteration filter.
     * The list index is the line's position among non-comment lines, and prototype values refer to
     * that position. An IOException stops the program.
     */
    public List<double[]> loadCoordinates() {
        List<double[]> result = new ArrayList<double[]>();
        try (BufferedReader stream = new BufferedReader(new FileReader(coor))) {
            String line = stream.readLine();
            while (line != null) {
                if (!line.startsWith("#")) {
                    String[] content = line.split("\\s");
                    double[] vals = new double[content.length];
                    for (int i = 0; i < vals.length; i++) {
                        vals[i] = Double.parseDouble(content[i]);
                    }
                    result.add(vals);
                }
                line = stream.readLine();
            }
            stream.close();
        } catch (IOException e) {
            throw new RuntimeException("Can't read data from " + coor, e);
        }
        return result;
    }

    /**
     * Keeps non-comment lines whose first field equals iter and stores the second field as an
     * integer; for example, "3 17" with iter 3 adds 17. Fields after the second are ignored, and a
     * line with a single field throws ArrayIndexOutOfBoundsException. The order of the kept lines
     * sets the node order.
     */
    public IntList loadPrototypes() {
        IntList result = new IntArrayList();
        try (BufferedReader stream = new BufferedReader(new FileReader(proto))) {
            String line = stream.readLine();
            while (line != null) {
                if (!line.startsWith("#")) {
                    String[] content = line.split("\\s");
                    if (Integer.parseInt(content[0]) == iter) {
                        result.add(Integer.parseInt(content[1]));
                    }
                }
                line = stream.readLine();
            }
            stream.close();
        } catch (IOException e) {
            throw new RuntimeException("Can't read data from " + proto, e);
        }
        return result;
    }

    public static void main(String[] args) throws IOException {
        Draw2DMapIndirect options = new Draw2DMapIndirect();
        CmdLineParser parser = new CmdLineParser(options);
        try {
            parser.parseArgument(args);
        } catch (CmdLineException e) {
            System.err.println(e.getMessage());
            parser.printUsage(System.err);
            System.exit(1);
        }
        IntList prototypes = options.loadPrototypes();
        List<double[]> coordinates = options.loadCoordinates();
        // The map size comes from the number of prototypes, not the number of coordinate lines.
        // For example, 16 prototypes give a 4 by 4 map however many coordinate lines exist.
        int size = (int) Math.sqrt(prototypes.size());
        if (size * size != prototypes.size()) {
            System.err.println("The prototypes don't come from a square map");
            System.exit(1);
        }

        for (int i = 0; i < size; i++) {
            int offset = i * size;
            for (int j = 0; j < size; j++) {
                // Each stored index must be below the number of coordinate lines, or get throws.
                // Only the first two values of the looked-up line are printed.
                double[] current = coordinates.get(prototypes.getInt(offset + j));
                System.out.println(current[0] + "\t" + current[1]);
            }
            System.out.println("NA\tNA");
        }

        // Each even row is paired with the next row, and their nodes alternate, so the output
        // zig-zags (i,j),(i+1,j),(i,j+1) and so on. An even last row has no partner and is
        // skipped.
        for (int i = 0; i < size; i += 2) {
            if (i < size - 1) {
                int offset = i * size;
                for (int j = 0; j < size; j++) {
                    double[] current = coordinates.get(prototypes.getInt(offset + j));
                    System.out.println(current[0] + "\t" + current[1]);
                    current = coordinates.get(prototypes.getInt(offset + size + j));
                    System.out.println(current[0] + "\t" + current[1]);
                }
                System.out.println("NA\tNA");
            }
        }
        // Each even row from 2 is paired with the row above it, which covers the remaining
        // odd-even row pairs. With size 4, the two loops give pairs 0-1, 2-3, then 2-1.
        for (int i = 2; i < size; i += 2) {
            int offset = i * size;
            for (int j = 0; j < size; j++) {
                double[] current = coordinates.get(prototypes.getInt(offset + j));
                System.out.println(current[0] + "\t" + current[1]);
                current = coordinates.get(prototypes.getInt(offset - size + j));
                System.out.println(current[0] + "\t" + current[1]);
            }
            System.out.println("NA\tNA");
        }

    }

}
