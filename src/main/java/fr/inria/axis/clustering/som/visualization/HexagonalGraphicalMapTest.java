package fr.inria.axis.clustering.som.visualization;

/**
 * Interface graphique le plus simple possible pour tester si une carte
 * respecte les contraintes graphiques, i.e.: les points sont dans les formes,
 * les formes sont blanches et distintes, l'espace entre deux points est le bon.
 * 
 */
public class HexagonalGraphicalMapTest extends GraphicalMapAbstractTest {

    private static boolean first = true;

    @Override
    public GraphicalMap createRandomGraphicalMap() {
        // The first map built is always single-row, covering the rows == 1 branch of getBounds;
        // first is static, so later calls get random sizes.
        if (first) {
            first = false;
            return new HexagonalGraphicalMap(1 + rng.nextInt(15), 1);
        } else {
            int h = 1 + rng.nextInt(15);
            int v = 1 + rng.nextInt(15);
            return new HexagonalGraphicalMap(h, v);
        }
    }
}
