package fr.inria.axis.clustering.ksom;

import fr.inria.axis.clustering.som.RectangularMapEuclidean;
import fr.inria.axis.clustering.som.bmu.SimpleDissimilarityStrategy;

import java.util.Random;

import junit.framework.TestCase;

public class BasicKernelSelfOrganizingMapTest extends TestCase {

    /**
     * After a new seed, each prototype is exactly one individual: one coefficient 1,
     * the others 0, whatever the constructor drew before.
     */
    public void testPrototypeUniformInitialization() {
        KernelMatrix K = new KernelMatrix(6);
        BasicKernelSelfOrganizingMap som = new BasicKernelSelfOrganizingMap(K,
                new RectangularMapEuclidean(2, 2), new SimpleDissimilarityStrategy(new Random(0)));
        som.setSeed(1);
        double[][] prototypes = som.getPrototypes();
        for (int i = 0 ; i < prototypes.length ; i++) {
            int ones = 0;
            double sum = 0;
            for (int j = 0 ; j < prototypes[i].length ; j++) {
                sum += prototypes[i][j];
                if (prototypes[i][j] == 1)
                    ones++;
            }
            assertEquals(1, ones);
            assertEquals(1, sum, 0);
        }
    }

    /**
     * Restarting after an iteration gives the first temperature a full life again, so the next
     * iteration keeps a fresh map's neighborhoods (linear kernel of points 0, 1, 3, 7, 15, 31).
     */
    public void testRestartAfterIteration() {
        KernelMatrix K = new KernelMatrix(6);
        for (int i = 0 ; i < 6 ; i++)
            for (int j = 0 ; j < 6 ; j++)
                K.set(i, j, ((1 << i) - 1) * ((1 << j) - 1));
        BasicKernelSelfOrganizingMap[] b = new BasicKernelSelfOrganizingMap[2];
        PartialSumKernelSOM[] p = new PartialSumKernelSOM[2];
        for (int k = 0 ; k < 2 ; k++) {
            b[k] = new BasicKernelSelfOrganizingMap(K, new RectangularMapEuclidean(2, 2),
                    new SimpleDissimilarityStrategy(new Random(0)));
            p[k] = new PartialSumKernelSOM(K, new RectangularMapEuclidean(2, 2),
                    new SimpleDissimilarityStrategy(new Random(0)));
            b[k].iteration(1);
            p[k].iteration(1);
        }
        b[1].setSeed(0);
        b[1].iteration(1);
        p[1].setSeed(0);
        p[1].iteration(1);
        assertTrue(java.util.Arrays.deepEquals(b[0].neighborhoodValues, b[1].neighborhoodValues));
        assertTrue(java.util.Arrays.deepEquals(p[0].neighborhoodValues, p[1].neighborhoodValues));
    }
}
