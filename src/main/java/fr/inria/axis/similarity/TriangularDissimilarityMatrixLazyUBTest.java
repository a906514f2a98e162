/*
 * Checks a lazy unsigned-byte triangular matrix against an eagerly filled
 * TriangularDissimilarityMatrixUB of random content, which the lazy matrix reads through a
 * DissimilarityFunction. Each test first calls createRandom to rebuild both orig and dm, then
 * compares size, entries, row sums, storage type or a serialization round trip, repeating
 * NB_REPETITIONS times. setUp must run before any test so that rng exists. testIncompatibleStorage
 * also swaps dm for a matrix whose function yields out-of-range values, and expects get and sum to
 * reject them.
 */
package fr.inria.axis.similarity;

import fr.inria.axis.tools.Arrays;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;

import junit.framework.TestCase;

/**
 * Make sure the Lazy unsigned byte dissimilarity matrix works :)
 */
public class TriangularDissimilarityMatrixLazyUBTest extends TestCase {

    /**
     * Created unseeded in setUp before each test, so every run draws different matrices.
     */
    protected Random rng;

    /**
     * Number of random matrices each test builds and checks.
     */
    protected static final int NB_REPETITIONS = 10;

    /**
     * Eager reference matrix that the lazy matrix's function reads from, so changing it afterwards
     * shows whether dm kept its own values.
     */
    protected DissimilarityMatrix orig;

    /**
     * Matrix under test; createRandom rebuilds it, and testIncompatibleStorage replaces it
     * mid-loop.
     */
    protected DissimilarityMatrix dm;

    /**
     * One-byte buffer reused by randomValue for every draw.
     */
    private byte[] randomArray = new byte[1];

    /** Return unsigned byte random between 0 and 254 */
    protected double randomValue() {
        // Fills the single byte with a value in -128..127.
        rng.nextBytes(randomArray);
        // Do not allow 127, which would give 255 once shifted
        if (randomArray[0] == Byte.MAX_VALUE)
            randomArray[0] = Byte.MAX_VALUE - 1;
        // Subtracting Byte.MIN_VALUE adds 128, so -128 gives 0 and 126 gives 254; results stay in
        // 0..254, and 254 comes up twice as often as any other value.
        return randomArray[0] - Byte.MIN_VALUE;
    }

    /**
     * Create a random lazy triangular unsigned byte matrix and keep the original
     * content in orig for future reference
     */
    protected void createRandom() {
        // Size falls in 100..199.
        int size = rng.nextInt(100) + 100;
        // Only pairs with j > i are filled, because the UB matrix stores each pair once, so (j, i)
        // reads the same value and the diagonal stays 0.
        orig = new TriangularDissimilarityMatrixUB(size);
        for (int i = 0; i < size; i++) {
            for (int j = i + 1; j < size; j++) {
                orig.set(i, j, randomValue());
            }
        }
        // The function reads orig when called, so dm takes its entries from orig's contents at
        // that moment.
        dm = new TriangularDissimilarityMatrixLazyUB(size,
                new DissimilarityFunction() {
                    @Override
                    public double get(int nuRow, int nuCol) {
                        return orig.get(nuRow, nuCol);
                    }
                });
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        rng = new Random();
    }

    public void testGetSize() {
        for (int i = 0; i < NB_REPETITIONS; i++) {
            createRandom();
            assertEquals(orig.getSize(), dm.getSize());
        }
    }

    public void testGet() {
        for (int i = 0; i < NB_REPETITIONS; i++) {
            createRandom();
            // Check diagonal
            for (int j = 0; j < dm.getSize(); j++) {
                // Every diagonal entry must read exactly 0.0.
                assertEquals(0.0, dm.get(j, j));
            }
            for (int j = 0; j < dm.getSize(); j++) {
                for (int k = j + 1; k < dm.getSize(); k++) {
                    // Check symmetricity
                    assertEquals(dm.get(j, k), dm.get(k, j));
                    // Each off-diagonal entry must match orig, and (k, j) must equal (j, k).
                    assertEquals(orig.get(j, k), dm.get(j, k));
                }
            }
        }
    }

    public void testSet() {
        for (int i = 0; i < NB_REPETITIONS; i++) {
            createRandom();
            for (int j = 0; j < dm.getSize(); j++) {
                // Check symmetricity
                for (int k = 0; k < dm.getSize(); k++) {
                    /*
                     * Don't check diagonal because it's forced to 0
                     */
                    if (j != k) {
                        // Writing (j, k) must make both (j, k) and (k, j) read back val.
                        double val = randomValue();
                        dm.set(j, k, val);
                        assertEquals(val, dm.get(j, k));
                        assertEquals(val, dm.get(k, j));
                        // Check that we are really copying stuff around
                        double newVal = randomValue();
                        // When the new value differs from val, dm must still hold val, so dm keeps
                        // its own stored value instead of rereading orig; equal draws are skipped
                        // because they would compare equal anyway.
                        orig.set(j, k, newVal);
                        if (newVal != val) {
                            assertTrue(orig.get(j, k) != dm.get(j, k));
                        }
                    }
                }
                // Any double written to the diagonal must be ignored, leaving 0.0.
                dm.set(j, j, rng.nextDouble());
                assertEquals(0.0, dm.get(j, j));
            }
        }
    }

    public void testSum() {
        for (int i = 0; i < NB_REPETITIONS; i++) {
            createRandom();
            for (int j = 0; j < dm.getSize(); j++) {
                IntArrayList columns = new IntArrayList(Arrays.randomIndexArray(dm
                        .getSize(), rng));
                // nb lies in 1..size-2, so the sum covers at least one column and never the whole
                // list.
                int nb = rng.nextInt(dm.getSize() - 2) + 1;
                double sum = 0.0;
                // The sublist is copied into a new IntArrayList, and the result must equal summing
                // get over the same columns; exact equality holds because every entry is a whole
                // number.
                double lazySum = dm.sum(j, new IntArrayList(columns.subList(0, nb)));
                for (int k = 0; k < nb; k++) {
                    sum += dm.get(j, columns.getInt(k));
                }
                assertEquals(sum, lazySum);
            }
        }
    }

    public void testSerialization() throws IOException,
            ClassNotFoundException {
        for (int i = 0; i < NB_REPETITIONS; i++) {
            createRandom();
            // Serialize
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            // The matrix is serialized into memory, not to a file.
            ObjectOutputStream out = new ObjectOutputStream(byteBuffer);
            out.writeObject(dm);
            out.close();
            // Copy
            ByteArrayInputStream readBuffer = new ByteArrayInputStream(byteBuffer
                    .toByteArray());
            ObjectInputStream in = new ObjectInputStream(readBuffer);
            // Reads the copy back and has compareDM check it against the original.
            DissimilarityMatrix loadedDm = (DissimilarityMatrix) in.readObject();
            in.close();
            DissimilarityMatrixIOTest.compareDM(dm, loadedDm, true);
        }
    }

    public void testGetStorageType() {
        for (int i = 0; i < NB_REPETITIONS; i++) {
            createRandom();
            // The lazy matrix must report unsigned byte storage.
            assertEquals(StorageType.UNSIGNED_BYTE, dm.getStorageType());
        }
    }

    public void testIncompatibleStorage() {
        for (int i = 0; i < NB_REPETITIONS; i++) {
            createRandom();
            try {
                int u = rng.nextInt(dm.getSize());
                int v = rng.nextInt(dm.getSize());
                // Equal indices are pushed apart to stay off the diagonal; for example, v = size-1
                // gives u = 0.
                if (u == v)
                    u = (v + 1) % dm.getSize();
                // val is either 255..264 or -10..-1, and set must throw
                // IncompatibleStorageException for it.
                int val = 0;
                if (rng.nextBoolean())
                    val = Byte.MAX_VALUE - Byte.MIN_VALUE + rng.nextInt(10);
                else
                    val = -1 - rng.nextInt(10);
                dm.set(u, v, val);
                fail(u + " " + v + " " + val);
            } catch (IncompatibleStorageException e) {
            }

            int size = rng.nextInt(100) + 100;
            // The new function returns only values above 254 or below 0, so any entry it computes
            // cannot be stored.
            dm = new TriangularDissimilarityMatrixLazyUB(size,
                    new DissimilarityFunction() {
                        @Override
                        public double get(int nuRow, int nuCol) {
                            if (rng.nextBoolean())
                                return Byte.MAX_VALUE - Byte.MIN_VALUE
                                        + rng.nextInt(10);
                            else
                                return -1 - rng.nextInt(10);
                        }
                    });
            try {
                int u = rng.nextInt(dm.getSize());
                int v = rng.nextInt(dm.getSize());
                if (u == v)
                    u = (v + 1) % dm.getSize();
                // Reading one off-diagonal entry must throw.
                dm.get(u, v);
                fail();
            } catch (IncompatibleStorageException e) {
            }

            // Just make sure that the exception is also thrown for sum
            try {
                IntArrayList columns = new IntArrayList(Arrays.randomIndexArray(dm
                        .getSize(), rng));
                // Summing over 1..size-2 columns must also throw.
                int nb = rng.nextInt(dm.getSize() - 2) + 1;
                dm.sum(rng.nextInt(dm.getSize()), new IntArrayList(columns.subList(0,
                        nb)));
                fail();
            } catch (IncompatibleStorageException e) {
            }
        }
    }
}
