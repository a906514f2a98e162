/*
 * Runs the shared DissimilarityMatrixAbstractTest checks on TriangularDissimilarityMatrixUB with
 * random values over the full unsigned byte range, and adds a check that writes outside that range
 * are rejected.
 */
package fr.inria.axis.similarity;

public class TriangularDissimilarityMatrixUBTest
extends DissimilarityMatrixAbstractTest {

    /**
     * One-byte buffer reused for each random draw.
     */
    private byte[] randomArray = new byte[1];
    
    @Override
    protected DissimilarityMatrix create(int size) {
        return new TriangularDissimilarityMatrixUB(size);
    }

    @Override
    protected double randomValue() {
        rng.nextBytes(randomArray);
        // Adding 128 to a byte in -128..127 gives 0..255; for example, -128 gives 0 and 127 gives
        // 255.
        return randomArray[0] - Byte.MIN_VALUE;
    }
    
    @Override
    protected StorageType getStorageType() {
        return StorageType.UNSIGNED_BYTE; 
    }

    public void testIncompatibleStorage() {
        for (int i = 0; i < NB_REPETITIONS; i++) {
            int size = rng.nextInt(100) + 100;
            DissimilarityMatrix dm = createWithRandomContent(size);
            try {
                int u = rng.nextInt(dm.getSize());
                int v = rng.nextInt(dm.getSize());
                if (u == v)
                    u = (v + 1) % dm.getSize();
                int val = 0;
                // val is either 256..265 or -10..-1; for 256, set computes 256 - 128 = 128, which
                // is above Byte.MAX_VALUE, so it must throw.
                if (rng.nextBoolean())
                    val = Byte.MAX_VALUE - Byte.MIN_VALUE + 1 + rng.nextInt(10);
                else
                    val = -1 - rng.nextInt(10);
                dm.set(u ,v, val);
                
                fail(u + " " + v + " " + val);
            } catch (IncompatibleStorageException e) {
                // It is expected to throw this exception
            }
        }
    }
}
