package fr.inria.axis.clustering.som;

import fr.inria.axis.clustering.PrototypeClusteringAlgorithm;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;

/**
 * <p>PrototypeSelfOrganizingMap interface.</p>
 */
public interface PrototypeSelfOrganizingMap
    extends GenericSelfOrganizingMap, PrototypeClusteringAlgorithm
{
    /**
     * Dissimilarity between an individual to a prototypes
     * The dissimilarity is already multiplied by the moderator weight
     * 
     * @param individual Individual
     * @param cluster cluster (prototype)
     * @return the weighted dissimilarity
     */
    public double getWeightedDissimilarity(int individual, int cluster);

    /**
     * Dissimilarity between an individual to a prototypes
     * The dissimilarity is already multiplied by the moderator weight, and normalized if option
     * to normalize is set to the vectors.
     * 
     * @param individual Individual
     * @param cluster cluster (prototype)
     * @return the weighted, possibly normalized, dissimilarity
     */
    public double getNormalizedWeightedDissimilarity(int individual, int cluster);

    /**
     * Dissimilarity between an individual to a prototypes
     * The dissimilarity is not multiplied by the moderator weight, but the
     * weights of the SOM are taken into account
     * 
     * @param individual Individual
     * @param cluster cluster (prototype)
     * @param dim component of the vector 
     * @return the partial dissimilarity sum
     */
    public double getPartialDissimilaritySum(int individual, int cluster, int dim);

    /**
     * <p>Getter for the field <code>winnerSelectionStrategy</code>.</p>
     *
     * @return a {@link fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy} object.
     */
    public WinnerSelectionStrategy getWinnerSelectionStrategy();
}
