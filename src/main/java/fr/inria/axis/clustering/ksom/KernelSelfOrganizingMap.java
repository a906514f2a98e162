package fr.inria.axis.clustering.ksom;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.Kernel;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.PrototypeSelfOrganizingMap;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

/**
 * This abstract class enables to capitalize functions common to kernelized SOM
 */
public abstract class KernelSelfOrganizingMap implements PrototypeSelfOrganizingMap {
    /**
     * Matrix to run the class with.
     */
    protected KernelMatrix K;
    /**
     * The network.
     */
    protected Map map;
    /**
     * The kind of kernel used.
     */
    protected Kernel kernel;
    /**
     * The neighbor relation between nodes.
     */
    protected double[][] neighborhoodValues;
    /**
     * The sum of neighbor relation.
     */
    protected double[] neighborhoodSum;
    /**
     * The current Partition.
     */
    protected Partition partition;

    @Override
    public WinnerSelectionStrategy getWinnerSelectionStrategy() {return null;}

    @Override
    public Map getMap() {
        return null;
    }

    @Override
    public Partition getPartition() {
        return null;
    }

    @Override
    public DissimilarityMatrix getPrototypeDissimilarities() {
        return null;
    }

    @Override
    public double getDissimilarity(int individual, int prototype){return 0;}

    @Override
    public double getPartialDissimilaritySum(int individual, int node, int radius) {return 0;}

    @Override
    public double getWeightedDissimilarity(int individual, int node) {return 0;}

    @Override
    public double getNormalizedWeightedDissimilarity(int individual, int node) {return 0;}
}
