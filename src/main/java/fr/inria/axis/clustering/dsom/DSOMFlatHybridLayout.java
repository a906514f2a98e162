package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

/**
 * The partial sums are computed in a flat point layout, then transposed
 * into a flat cluster layout used by the criterion computation.
 */

public class DSOMFlatHybridLayout extends PartialSumEarlyStoppingAbstractDSOM {
	
	/**
	 * partialSumListPoint[cl*sizeData+pt] = sum of the distances betwen the pt individual and
	 * the individuals assigned to the cluster cl. Classical layout.
	 */	
	protected double [] partialSumListPoint;
	
	/**
	 * partialSumListCluster[cl+pt*nbNode] = sum of the distances betwen the pt individual and
	 * the individuals assigned to the cluster cl. Inverse layout.
	 */
	protected double [] partialSumListCluster;
	
	/**
	 * Both arrays hold nbNode*size sums and are reused across batches. Having the same length
	 * keeps the transposition one-to-one.
	 */
	public DSOMFlatHybridLayout(
			DissimilarityMatrix dm, 
			Map map, 
			WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
		partialSumListPoint = new double[map.getNbNode() * dm.getSize()];
		partialSumListCluster = new double[map.getNbNode() * dm.getSize()];
	}

	/**
	 * Reads the point layout with stride size and writes the cluster layout in sequence. For
	 * example, with size=3 and nbNode=2, entry (c=1, p=0) moves from 1*3+0=3 to 1+0*2=1.
	 */
	protected void transposition1() {
		int size = dm.getSize();
		int nbNode = map.getNbNode();
		int index = 0;
		for (int p = 0; p < size; p++) {
			for (int c = 0; c < nbNode; c++) {
				partialSumListCluster[index] = partialSumListPoint[c*size+p];
				index++;
			}			
		}
	}
	
	/**
	 * Same transposition as transposition1(), iterating in the order of the point layout.
	 */
	protected void transposition2() {
		int size = dm.getSize();
		int nbNode = map.getNbNode();
		int index = 0;
		for (int c = 0; c < nbNode; c++) {
			for (int p = 0; p < size; p++) {
				partialSumListCluster[c+p*nbNode] = partialSumListPoint[index];
				index++;
			}			
		}
	}

	@Override
	protected void computePartialSum() {
		int size = dm.getSize();
		int nbNode = map.getNbNode();
		
		// Sums are accumulated with +=, so values from the previous batch would otherwise be added
		// in.
		Arrays.fill(partialSumListPoint, 0.0);
		
		for (int c =0; c < nbNode; c++) {
			IntArrayList individualList = partition.getCluster(c);
			int sizeCluster = individualList.size();

			int index = c*size;
			for (int i = 0; i < sizeCluster; i++) {
				int individual = individualList.getInt(i);
				for (int p = 0; p < size; p++) {
					partialSumListPoint[index+p] += dm.get(individual, p);
				}
			}
		}
		
		// Runs only after every cluster has been accumulated, because getCriterion reads only
		// partialSumListCluster.
		transposition2();
	}

	@Override
	protected double getCriterion(int node, int prototype, double minCriterion) {
		double [] nvList = neighborhoodValues[node];
		int [] pso = partialSumOrder[node];
		int nbNode = map.getNbNode();
		
		// In the cluster layout, the nbNode sums of one prototype occupy one contiguous row
		// starting at prototype*nbNode.
		int index = prototype*nbNode;
		double criterion = 0.0;
		for (int c = 0; c < nbNode; c++) {
			int cluster = pso[c];
			criterion += nvList[cluster] * partialSumListCluster[cluster+index];
			// Once the sum exceeds minCriterion, the partial value is returned. Callers may only
			// use it to reject the candidate, not as its exact criterion.
			if (criterion > minCriterion) {return criterion;}
		}
		return criterion;
	}
}
