package fr.inria.axis.clustering.som;

import fr.inria.axis.clustering.ClusteringAlgorithm;

/**
 * Self-organizing map algorithm (also called Kohonen map).
 * 
 * <p>This is a generic version that allow flexibility about the different
 * blocks of the algorithm (for example, querying the map to allow for different
 * representations or seeding or using fixed maps for instance). </p>
 * 
 * 
 */
public interface GenericSelfOrganizingMap extends ClusteringAlgorithm {

	/**
	 * The map whose node distances define the neighborhoods used by the algorithm.
	 */
	Map getMap();
}
