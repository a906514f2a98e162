/*
 * Builds a kernel SOM over a 6-individual kernel matrix on a 2 x 2 rectangular map, reseeds it,
 * and reads its prototypes. Each prototype row must hold coefficients over the individuals with
 * exactly one entry equal to 1 and a total of 1.
 */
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
        // The prototypes read next follow this reseed, so the check covers setSeed's
        // initialization, not the constructor's.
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
            // With one entry equal to 1, a total of 1 leaves the other coefficients summing to 0.
            assertEquals(1, sum, 0);
        }
    }
}
