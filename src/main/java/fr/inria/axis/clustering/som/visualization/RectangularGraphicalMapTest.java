package fr.inria.axis.clustering.som.visualization;

/**
 * Interface graphique le plus simple possible pour tester si une carte
 * respecte les contraintes graphiques, i.e.: les points sont dans les formes,
 * les formes sont blanches et distintes, l'espace entre deux points est le bon.
 * 
 */
public class RectangularGraphicalMapTest extends GraphicalMapAbstractTest {

	@Override
	public GraphicalMap createRandomGraphicalMap() {
		// Both dimensions range from 1 to 15, so single-row or single-column maps occur only by
		// chance.
		int h = 1 + rng.nextInt(15);
		int v = 1 + rng.nextInt(15);
		return new RectangularGraphicalMap(h, v);
	}
}
