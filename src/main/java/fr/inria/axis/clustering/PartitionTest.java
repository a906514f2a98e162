/*
 * Unit tests for Partition, which holds a fixed number of clusters of integer individuals and is
 * tested for copying, clearing, adding, equality, text output, index maps and random construction.
 * Each test builds its fixtures in one of three ways: Partition.buildRandomPartition,
 * buildFromIntArray over the constant tables, or buildSparsePartition, whose individuals are
 * scattered rather than contiguous. The compare and compareToStringrep helpers check a built
 * partition against an expected table or text layout. Random sizes come from the rng field, which
 * setUp creates afresh and unseeded before every test, so each run exercises different sizes and
 * contents.
 */
package fr.inria.axis.clustering;

import fr.inria.axis.tools.Arrays;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Random;

import junit.framework.TestCase;

public class PartitionTest extends TestCase {

    /**
     * Source of every random size and cluster choice; replaced in setUp before each test, so no
     * state carries over between tests.
     */
    private Random rng;

    /**
     * How many random trials each looping test runs.
     */
    private static final int nbRepetition = 10;

    /**
     * Disjoint clusters that contain the negative individuals -5 and -10, so they form a partition
     * whose indices cannot serve as array positions; buildMap is expected to fail on them while
     * buildSparseMap is expected to work.
     */
    private static final int[][] examplePartitionNegative = {
            { 1, 2, -5, 7, 32, 57, 1500 }, { 23, -10, 5, 8, 153 },
            { 202, 76, 44, 3258 }, { 24 }, };

    /**
     * Ten clusters in which individual 1 sits in clusters 0 and 2 and 74 sits in clusters 3 and 9,
     * so the table is not a partition; it has 27 entries but 25 distinct individuals, and its
     * largest individual is 6450.
     */
    private static final int[][] exampleNotPartition = { { 10, 18, 1 },
            { 5, 6, 7, 8 }, { 0, 1 }, { 74 }, { 9 }, { 149, 148 },
            { 163, 169, 178 }, { 66, 67 }, { 6450, 854, 696, 366 },
            { 47, 65, 68, 77, 74 } };

    /**
     * Creates one cluster per row and adds the row's values in order, so cluster i ends up holding
     * array[i] exactly, duplicates and negatives included; the result is a partition only if the
     * rows are disjoint.
     */
    protected static Partition buildFromIntArray(int[][] array) {
        Partition p = new Partition(array.length);
        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < array[i].length; j++) {
                p.add(i, array[i][j]);
            }
        }
        return p;
    }

    /**
     * Takes the first size entries of an array of length size * 2 from Arrays.randomIndexArray and
     * deals them out round-robin, so entry k goes to cluster k mod nbClust; for example, size 5
     * and nbClust 3 give cluster 0 entries 0 and 3, cluster 1 entries 1 and 4, and cluster 2 entry
     * 2.
     */
    protected static Partition buildSparsePartition(int size, int nbClust,
            Random rng) {
        int[] indivs = Arrays.randomIndexArray(size * 2, rng);
        Partition p = new Partition(nbClust);
        int realSize = 0;
        while (realSize < size) {
            for (int j = 0; j < nbClust; j++) {
                p.add(j, indivs[realSize]);
                realSize++;
                // Stops dealing in the middle of a round once size individuals are placed; without
                // this the inner loop would finish the round and add up to nbClust - 1 extra
                // individuals.
                if (realSize == size) {
                    break;
                }
            }
        }
        return p;
    }

    /**
     * Compares position by position, so it only passes if each cluster keeps its individuals in
     * insertion order and the cluster count matches the number of rows; any size or value mismatch
     * returns false immediately.
     */
    protected static boolean compare(Partition p, int[][] tab) {
        if (p.getClusterNumber() != tab.length) {
            return false;
        }
        for (int i = 0; i < tab.length; i++) {
            IntArrayList cluster = p.getCluster(i);
            if (cluster.size() != tab[i].length) {
                return false;
            }
            for (int j = 0; j < tab[i].length; j++) {
                if (cluster.getInt(j) != tab[i][j]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Expects, for each cluster in order, a header line holding the cluster size followed by a
     * colon, then one line per individual in cluster order, then a separator line; a cluster
     * holding 3 and 7 gives "2:", "3", "7" and a separator. The separator only has to exist, its
     * content is not checked, and nothing after the last cluster is read.
     */
    protected void compareToStringrep(Partition p, String rep)
            throws IOException {
        BufferedReader buf = new BufferedReader(new StringReader(rep));
        for (int i = 0; i < p.getClusterNumber(); i++) {
            IntArrayList cluster = p.getCluster(i);
            String tmp = buf.readLine();
            assertNotNull("String read should not be null", tmp);
            // header
            assertEquals(':', tmp.charAt(tmp.length() - 1));
            int read = Integer.parseInt(tmp.substring(0, tmp.length() - 1));
            assertEquals(cluster.size(), read);
            for (int j = 0; j < cluster.size(); j++) {
                tmp = buf.readLine();
                assertNotNull(
                        "There should be an information about a cluster individual",
                        tmp);
                read = Integer.parseInt(tmp);
                assertEquals(cluster.getInt(j), read);
            }
            tmp = buf.readLine();
            assertNotNull(
                    "There should be an empty line between the clusters information",
                    tmp);
        }
        buf.close();
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        rng = new Random();
    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.Partition(int)'
     */
    public void testPartitionInt() {
        // nbClust falls between 15 and 24; a new partition must report that count, hold no
        // individuals and expose every cluster as an empty list.
        for (int i = 0; i < nbRepetition; i++) {
            int nbClust = 15 + rng.nextInt(10);
            Partition p = new Partition(nbClust);
            assertEquals(nbClust, p.getClusterNumber());
            assertEquals(0, p.size());

            for (int j = 0; j < nbClust; j++) {
                assertEquals(0, p.getCluster(j).size());
            }
        }

        // A cluster count of zero or below is expected to throw NegativeArraySizeException rather
        // than build an empty partition.
        try {
            new Partition(0);
            fail();
        } catch (NegativeArraySizeException e) {
            // 0 or negative cluster number is wrong
        }

        try {
            new Partition(-1);
            fail();
        } catch (NegativeArraySizeException e) {
            // 0 or negative cluster number is wrong
        }

    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.Partition(Partition)'
     */
    public void testPartitionPartition() {
        for (int i = 0; i < nbRepetition; i++) {
            int nbIndiv = 500 + rng.nextInt(1000);
            int nbClust = 15 + rng.nextInt(10);
            Partition p = Partition.buildRandomPartition(nbIndiv, nbClust, rng);
            // The copy must be a distinct object with equal content, and each cluster must hold
            // the same individuals in the same order, because IntArrayList equality compares
            // element by element.
            Partition q = new Partition(p);
            assertNotSame(p, q);
            assertEquals(p, q);
            assertEquals(p.getClusterNumber(), q.getClusterNumber());
            for (int j = 0; j < nbClust; j++) {
                assertEquals(p.getCluster(j), q.getCluster(j));
            }
        }
    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.clear()'
     */
    public void testClear() {
        for (int i = 0; i < nbRepetition; i++) {
            int nbIndiv = 500 + rng.nextInt(1000);
            int nbClust = 15 + rng.nextInt(10);
            Partition p = Partition.buildRandomPartition(nbIndiv, nbClust, rng);
            // After clearing, the partition holds no individuals, yet every index up to nbClust is
            // still a valid cluster, so clear empties the clusters without removing them.
            p.clear();
            assertEquals(0, p.size());
            for (int j = 0; j < nbClust; j++) {
                assertEquals(0, p.getCluster(j).size());
            }
        }
    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.add(int, int)'
     */
    public void testAdd() {
        for (int i = 0; i < nbRepetition; i++) {
            int nbClust = 15 + rng.nextInt(10);
            Partition p = new Partition(nbClust);

            int nbIndiv = 500 + rng.nextInt(1000);
            // Individuals are the distinct loop values j, so each add must grow exactly its target
            // cluster by one and make j a member of it.
            for (int j = 0; j < nbIndiv; j++) {
                int clust = rng.nextInt(nbClust);
                int before = p.getCluster(clust).size();
                assertFalse(p.getCluster(clust).contains(j));
                p.add(clust, j);
                int after = p.getCluster(clust).size();
                assertEquals(before + 1, after);
                assertTrue(p.getCluster(clust).contains(j));
            }
        }
    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.getCluster(int)'
     */
    public void testGetCluster() {
        // Both tables must come back unchanged, duplicates and negatives included, which shows
        // that add neither rejects nor reorders entries.
        assertTrue(compare(buildFromIntArray(exampleNotPartition),
                exampleNotPartition));
        assertTrue(compare(buildFromIntArray(examplePartitionNegative),
                examplePartitionNegative));
    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.getClusterNumber()'
     */
    public void testGetClusterNumber() {
        for (int i = 0; i < nbRepetition; i++) {
            int nbIndiv = 500 + rng.nextInt(1000);
            int nbClust = 15 + rng.nextInt(10);
            Partition p = Partition.buildRandomPartition(nbIndiv, nbClust, rng);
            assertEquals(nbClust, p.getClusterNumber());
        }

        assertEquals(examplePartitionNegative.length,
                buildFromIntArray(examplePartitionNegative).getClusterNumber());
        assertEquals(exampleNotPartition.length,
                buildFromIntArray(exampleNotPartition).getClusterNumber());
    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.toString()'
     */
    public void testToString() {
        for (int i = 0; i < nbRepetition; i++) {
            int nbIndiv = 500 + rng.nextInt(1000);
            int nbClust = 15 + rng.nextInt(10);
            Partition p = Partition.buildRandomPartition(nbIndiv, nbClust, rng);
            String rep = p.toString();
            // The text is split on single whitespace characters and must give "{", one size per
            // cluster in cluster order, then "}", so nbClust clusters give nbClust + 2 tokens;
            // sizes 4, 2 and 5 would give the tokens "{", "4", "2", "5", "}".
            String[] content = rep.split("\\s");
            assertEquals(nbClust + 2, content.length);
            assertEquals("{", content[0]);
            assertEquals("}", content[content.length - 1]);
            for (int j = 1; j < content.length - 1; j++) {
                assertEquals(p.getCluster(j - 1).size(), Integer
                        .parseInt(content[j]));
            }
        }
    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.equals(Object)'
     */
    public void testEquals() {
        int nbIndiv = 500 + rng.nextInt(1000);
        int nbClust = 15 + rng.nextInt(10);
        Partition p = Partition.buildRandomPartition(nbIndiv, nbClust, rng);
        // Reflexive, false for null and false for an object of another type.
        assertTrue(p.equals(p));
        assertFalse(p.equals(null));
        assertFalse(p.equals("something"));

        Partition q = new Partition(p);
        assertTrue(p.equals(q));
        // Random partitions only use individuals 0 to nbIndiv - 1, which is at most 1499, so 2000
        // is new and must break equality in both directions.
        q.add(0, 2000);
        assertFalse(p.equals(q));
        assertFalse(q.equals(p));

        q = buildFromIntArray(exampleNotPartition);
        assertFalse(p.equals(q));
        assertFalse(q.equals(p));

        // Same cluster count as the table, but different contents, so the partitions must still
        // differ.
        p = Partition.buildRandomPartition(nbIndiv, q.getClusterNumber(), rng);
        assertFalse(p.equals(q));
        assertFalse(q.equals(p));

        q = buildFromIntArray(examplePartitionNegative);
        assertFalse(p.equals(q));
        assertFalse(q.equals(p));

        p = Partition.buildRandomPartition(nbIndiv, q.getClusterNumber(), rng);
        assertFalse(p.equals(q));
        assertFalse(q.equals(p));

        // A different cluster count alone must make the partitions unequal.
        q = Partition.buildRandomPartition(nbIndiv, nbClust + 1, rng);

        assertFalse(p.equals(q));
        assertFalse(q.equals(p));

        // Same cluster count, but at least one extra individual.
        q = Partition.buildRandomPartition(nbIndiv + rng.nextInt(100) + 1,
                nbClust, rng);
        assertFalse(p.equals(q));
        assertFalse(q.equals(p));

        q = buildFromIntArray(examplePartitionNegative);
        // A shallow copy of the rows; only the order of rows is shuffled, and the rows themselves
        // are never modified.
        int[][] aPart = examplePartitionNegative.clone();
        for (int i = 0; i < aPart.length; i++) {
            // One Fisher-Yates step picks a row from position i onward. Equality must hold after
            // every step, so it must ignore the order of the clusters; adding the new individual
            // 5000 then has to break it.
            int pos = i + rng.nextInt(aPart.length - i);
            if (i != pos) {
                int tmp[] = aPart[i];
                aPart[i] = aPart[pos];
                aPart[pos] = tmp;
            }
            p = buildFromIntArray(aPart);
            assertTrue(q.equals(p));
            p.add(0, 5000);
            assertFalse(q.equals(p));
        }

        p = new Partition(nbClust);
        q = new Partition(nbClust);
        // Both partitions receive individuals 0 to nbIndiv - 3 in the same clusters, so they must
        // be equal.
        for (int i = 0; i < nbIndiv - 2; i++) {
            int pos = rng.nextInt(nbClust);
            p.add(pos, i);
            q.add(pos, i);
        }

        assertTrue(p.equals(q));
        assertTrue(q.equals(p));

        int pos = rng.nextInt(nbClust);
        // The same cluster then gets individual nbIndiv - 2 in p but nbIndiv - 1 in q, so the
        // sizes match while the contents differ.
        p.add(pos, nbIndiv - 2);
        q.add(pos, nbIndiv - 1);
        assertFalse(p.equals(q));
        assertFalse(q.equals(p));

        // q adds an individual in the cluster that is empty in p.
        p = new Partition(2);
        p.add(0, 1);
        q = new Partition(p);
        q.add(1, 2);
        assertFalse(p.equals(q));
        assertFalse(q.equals(p));
    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.toWriter(PrintWriter)'
     */
    public void testToWriter() throws IOException {
        int nbIndiv = 500 + rng.nextInt(1000);
        int nbClust = 15 + rng.nextInt(10);
        Partition p = Partition.buildRandomPartition(nbIndiv, nbClust, rng);
        StringWriter underlying = new StringWriter();
        PrintWriter dest = new PrintWriter(underlying);
        p.toWriter(dest);
        // Closing flushes the PrintWriter so the StringWriter holds all the output before it is
        // parsed.
        dest.close();
        compareToStringrep(p, underlying.toString());
    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.toStream(PrintStream)'
     */
    public void testToStream() throws IOException {
        int nbIndiv = 500 + rng.nextInt(1000);
        int nbClust = 15 + rng.nextInt(10);
        Partition p = Partition.buildRandomPartition(nbIndiv, nbClust, rng);
        ByteArrayOutputStream underlying = new ByteArrayOutputStream();
        PrintStream dest = new PrintStream(underlying);
        p.toStream(dest);
        // Closing flushes the PrintStream into the byte buffer; toString then decodes it with the
        // platform charset, which is fine for digits and colons.
        dest.close();
        compareToStringrep(p, underlying.toString());
    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.getMaxIndex()'
     */
    public void testGetMaxIndex() {
        Partition q = buildFromIntArray(exampleNotPartition);
        // 6450 is the largest value in the table, even though it is not the last one added, so
        // getMaxIndex scans all the individuals.
        assertEquals(6450, q.getMaxIndex());

        for (int i = 0; i < nbRepetition; i++) {
            int nbIndiv = 500 + rng.nextInt(1000);
            int nbClust = 15 + rng.nextInt(10);
            Partition p = Partition.buildRandomPartition(nbIndiv, nbClust, rng);
            assertEquals(nbIndiv - 1, p.getMaxIndex());
        }
    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.size()'
     */
    public void testSize() {

        Partition q = buildFromIntArray(exampleNotPartition);
        // The 27 table entries include 1 and 74 twice each, so 25 shows that size counts distinct
        // individuals.
        assertEquals(25, q.size());
        for (int i = 0; i < nbRepetition; i++) {
            int nbIndiv = 500 + rng.nextInt(1000);
            int nbClust = 15 + rng.nextInt(10);
            Partition p = Partition.buildRandomPartition(nbIndiv, nbClust, rng);
            assertEquals(nbIndiv, p.size());
            // Copies the first individual of cluster 1 into cluster 0. Cluster 1 is never empty
            // here: random partitions give each cluster at least nbIndiv / (2 * nbClust)
            // individuals, and sparse ones have at least 500 individuals dealt over at most 24
            // clusters.
            p.add(0, p.getCluster(1).getInt(0));
            // the number of individuals does not change
            assertEquals(nbIndiv, p.size());
        }

        for (int i = 0; i < nbRepetition; i++) {
            int nbIndiv = 500 + rng.nextInt(1000);
            int nbClust = 15 + rng.nextInt(10);
            Partition p = buildSparsePartition(nbIndiv, nbClust, rng);
            assertEquals(nbIndiv, p.size());
            p.add(0, p.getCluster(1).getInt(0));
            // the number of individuals does not change
            assertEquals(nbIndiv, p.size());
        }
    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.isPartition()'
     */
    public void testIsPartition() {
        Partition q = buildFromIntArray(exampleNotPartition);
        // Fails because of the repeated individuals 1 and 74.
        assertFalse(q.isPartition());
        for (int i = 0; i < nbRepetition; i++) {
            int nbIndiv = 500 + rng.nextInt(1000);
            int nbClust = 15 + rng.nextInt(10);
            Partition p = Partition.buildRandomPartition(nbIndiv, nbClust, rng);
            assertTrue(p.isPartition());
            // Putting one individual in two clusters must turn a valid partition into one that is
            // not.
            p.add(0, p.getCluster(1).getInt(0));
            assertFalse(p.isPartition());
        }

        for (int i = 0; i < nbRepetition; i++) {
            int nbIndiv = 500 + rng.nextInt(1000);
            int nbClust = 15 + rng.nextInt(10);
            Partition p = buildSparsePartition(nbIndiv, nbClust, rng);
            assertTrue(p.isPartition());
            p.add(0, p.getCluster(1).getInt(0));
            assertFalse(p.isPartition());
        }
    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.buildMap()'
     */
    public void testBuildMap() {
        for (int i = 0; i < nbRepetition; i++) {
            int nbIndiv = 500 + rng.nextInt(1000);
            int nbClust = 15 + rng.nextInt(10);
            Partition p = Partition.buildRandomPartition(nbIndiv, nbClust, rng);
            // For contiguous individuals 0 to nbIndiv - 1, the map is an array indexed by
            // individual whose value is that individual's cluster, so its length is nbIndiv.
            int[] affect = p.buildMap();
            assertEquals(nbIndiv, affect.length);
            for (int j = 0; j < affect.length; j++) {
                IntArrayList cluster = p.getCluster(affect[j]);
                assertTrue(cluster.contains(j));
            }

        }

        for (int i = 0; i < nbRepetition; i++) {
            int nbIndiv = 500 + rng.nextInt(1000);
            int nbClust = 15 + rng.nextInt(10);
            Partition p = buildSparsePartition(nbIndiv, nbClust, rng);
            int[] affect = p.buildMap();
            // For scattered individuals the array length must lie between nbIndiv and 2 * nbIndiv.
            // Slots for absent individuals hold -1, and exactly nbIndiv slots must hold a cluster
            // index.
            assertTrue(nbIndiv <= affect.length);
            assertTrue(nbIndiv * 2 >= affect.length);
            int nbInMap = 0;
            int max = Math.min(nbIndiv * 2, affect.length);
            for (int j = 0; j < max; j++) {
                if (affect[j] != -1) {
                    nbInMap++;
                    IntArrayList cluster = p.getCluster(affect[j]);
                    assertTrue(cluster.contains(j));
                }
            }
            assertEquals(nbIndiv, nbInMap);

        }

        Partition q = buildFromIntArray(exampleNotPartition);
        try {
            // Overlapping clusters are expected to raise NotAPartitionException.
            q.buildMap();
            fail();
        } catch (NotAPartitionException e) {
            // should fail because example not partition is not a partition
        }

        q = buildFromIntArray(examplePartitionNegative);
        try {
            // The individuals -5 and -10 cannot index an array, so ArrayIndexOutOfBoundsException
            // is expected.
            q.buildMap();
            fail();
        } catch (ArrayIndexOutOfBoundsException e) {
            // should fail because of the negative individual indexes
        }

    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.buildSparseMap()'
     */
    public void testBuildSparseMap() {
        Int2IntMap affect;
        for (int i = 0; i < nbRepetition; i++) {
            int nbIndiv = 500 + rng.nextInt(1000);
            int nbClust = 15 + rng.nextInt(10);
            Partition p = Partition.buildRandomPartition(nbIndiv, nbClust, rng);
            // The sparse map goes from individual to cluster index and needs one key per distinct
            // individual.
            affect = p.buildSparseMap();
            assertEquals(nbIndiv, affect.size());
            for (int indiv : affect.keySet()) {
                assertTrue(p.getCluster(affect.get(indiv)).contains(indiv));
            }
        }

        Partition p = buildFromIntArray(examplePartitionNegative);
        // Unlike buildMap, the sparse map accepts negative individuals; each of the 17 entries
        // must map to the row it came from.
        affect = p.buildSparseMap();
        int size = 0;
        for (int i = 0; i < examplePartitionNegative.length; i++) {
            size += examplePartitionNegative[i].length;
            for (int j = 0; j < examplePartitionNegative[i].length; j++) {
                assertTrue(affect
                        .containsKey(examplePartitionNegative[i][j]));
                assertEquals(i, affect.get(examplePartitionNegative[i][j]));
            }
        }
        assertEquals(size, affect.size());

        for (int i = 1; i < nbRepetition; i++) {
            int nbIndiv = 500 + rng.nextInt(1000);
            int nbClust = 15 + rng.nextInt(10);
            p = buildSparsePartition(nbIndiv, nbClust, rng);
            affect = p.buildSparseMap();
            assertEquals(nbIndiv, affect.size());
            for (int indiv : affect.keySet()) {
                assertTrue(p.getCluster(affect.get(indiv)).contains(indiv));
            }
        }

        Partition q = buildFromIntArray(exampleNotPartition);
        try {
            // Overlapping clusters are rejected here as well, with NotAPartitionException.
            affect = q.buildSparseMap();
            fail();
        } catch (NotAPartitionException e) {
            // q is not a correct partition
        }

    }

    /*
     * Test method for 'fr.inria.axis.clustering.Partition.buildRandomPartition(int, int, Random)'
     */
    public void testBuildRandomPartition() {
        // see how much random it is not possible to check
        for (int i = 0; i < nbRepetition; i++) {
            int nbIndiv = 500 + rng.nextInt(1000);
            int nbClust = 15 + rng.nextInt(10);
            Partition p = Partition.buildRandomPartition(nbIndiv, nbClust, rng);
            assertEquals(nbClust, p.getClusterNumber());
            assertEquals(nbIndiv - 1, p.getMaxIndex());
            assertEquals(nbIndiv, p.size());
            assertTrue(p.isPartition());
            IntSet set = new IntOpenHashSet();
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            for (int j = 0; j < nbClust; j++) {
                IntArrayList clust = p.getCluster(j);
                // Integer division sets the minimum cluster size; with 500 individuals and 24
                // clusters, each cluster needs at least 10.
                assertTrue(clust.size() >= nbIndiv / (2 * nbClust));
                for (int k = 0; k < clust.size(); k++) {
                    int indiv = clust.getInt(k);
                    if (indiv < min) {
                        min = indiv;
                    }
                    if (indiv > max) {
                        max = indiv;
                    }
                    assertFalse(set.contains(indiv));
                    set.add(indiv);
                }
            }
            // No duplicates, nbIndiv distinct values, minimum 0 and maximum nbIndiv - 1 together
            // mean the individuals are exactly 0 to nbIndiv - 1.
            assertEquals(nbIndiv, set.size());
            assertEquals(0, min);
            assertEquals(nbIndiv - 1, max);
        }

        // Zero or negative counts of individuals or clusters are all expected to throw
        // NegativeArraySizeException.
        try {
            Partition.buildRandomPartition(-1, 10, rng);
            fail();
        } catch (NegativeArraySizeException e) {
            // -1 individuals is wrong
        }

        try {
            Partition.buildRandomPartition(0, 10, rng);
            fail();
        } catch (NegativeArraySizeException e) {
            // 0 individuals is wrong
        }

        try {
            Partition.buildRandomPartition(150, 0, rng);
            fail();
        } catch (NegativeArraySizeException e) {
            // 0 clusters is wrong
        }

        try {
            Partition.buildRandomPartition(150, -1, rng);
            fail();
        } catch (NegativeArraySizeException e) {
            // -1 clusters is wrong
        }

    }

}
