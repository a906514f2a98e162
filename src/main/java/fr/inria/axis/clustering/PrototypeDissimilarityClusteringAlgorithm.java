package fr.inria.axis.clustering;

/**
 * A <code>PrototypeDissimilarityClusteringAlgorithm</code> is a clustering
 * algorithm that only relies on dissimilarities between the individuals
 * themselves, but associates individuals with prototypes, that is individuals
 * that 'represent' the individuals out of a cluster, in <i>Euclidean space</i>.
 * Indeed there is no computation on individuals here, only on their
 * dissimilarities. This is what is assumed in this interface.
 */

public interface PrototypeDissimilarityClusteringAlgorithm extends DissimilarityClusteringAlgorithm,
PrototypeClusteringAlgorithm {
  // Nothing to document, everything has been documented in the interfaces implemented
}
