/*
 * Combines the dissimilarity clustering and generic self-organizing map contracts in one type,
 * adding no members of its own.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.DissimilarityClusteringAlgorithm;
import fr.inria.axis.clustering.som.GenericSelfOrganizingMap;

public interface DissimilaritySelfOrganizingMap
	extends DissimilarityClusteringAlgorithm, GenericSelfOrganizingMap {
}
