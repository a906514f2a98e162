/*
 * Implements the maximization hooks by keeping, for each node, the list of nodes with nonzero
 * neighborhood weight and looping only over those lists, which cuts work when the kernel is
 * exactly zero beyond some distance. The lists are rebuilt whenever neighborhoodValues are,
 * through the overridden computeNeighborhoodValues, and both the weighting factors and the OPTIMAL
 * costs read row c of the neighborhood weights through them.
 */
package fr.inria.axis.clustering.stmp;

import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

public class STMP2 extends AbstractSTMP {
	/**
	 * Filled during the superclass constructor through the overridden computeNeighborhoodValues;
	 * the field has no initializer, so that value survives after super returns.
	 */
	protected int nonZeroNeighborhoodValues[][];

	public STMP2(DissimilarityMatrix dm, Map map) {
		super(dm, map);
	}

	@Override
	protected void computeNeighborhoodValues() { 
		computeNeighborhoodValues(map, kernel, neighborhoodFunctionDispersion, neighborhoodValues);
		computeNonZeroNeighborhoodValues();
	}

	/**
	 * Row i lists, in increasing order, the nodes j whose weight neighborhoodValues[i][j] is
	 * nonzero.
	 */
	protected void computeNonZeroNeighborhoodValues() { 
		nonZeroNeighborhoodValues = new int[map.getNbNode()][];
		for (int i=0; i<map.getNbNode(); i++) {
			IntArrayList list = new IntArrayList(map.getNbNode());
			for (int j=0; j<map.getNbNode(); j++) { 
				if (neighborhoodValues[i][j] != 0)
					list.add(j);
			}
			// trimmed copy: only the indices actually added
			nonZeroNeighborhoodValues[i] = list.toIntArray();
		}
	}

	@Override
	protected void weightingFactorComputation() { 
		double [] sum = new double[map.getNbNode()];
		for (int i=0; i<dm.getSize(); i++) { 
			for (int c=0; c<map.getNbNode(); c++) {
				weightingFactor[i][c] = 0;
				for (int c2=0; c2<nonZeroNeighborhoodValues[c].length; c2++)
					weightingFactor[i][c] += neighborhoodValues[c][nonZeroNeighborhoodValues[c][c2]] * 
						assignmentProbability[i][nonZeroNeighborhoodValues[c][c2]];
				sum[c] += weightingFactor[i][c];
			}
		}
		for (int i=0; i<dm.getSize(); i++) { 
			for (int c=0; c<map.getNbNode(); c++) {
				weightingFactor[i][c] /= sum[c];
			}
		}
	}

	@Override
	protected void dataDispersionComputation() {
		Arrays.fill(dataDispersionMean, 0.);
		for (int i=0; i<dm.getSize(); i++) { 
			for (int c=0; c<map.getNbNode(); c++) { 
				dataDispersion[i][c] = 0;
				for (int i2=0; i2<dm.getSize(); i2++)
					dataDispersion[i][c] += weightingFactor[i2][c] * dm.get(i, i2);
				dataDispersionMean[c] += weightingFactor[i][c] * dataDispersion[i][c];
			}
		}
	}

	@Override
	protected double assignmentCostComputation() {
		dataDispersionComputation();
		double maxDiff,ac;
		if (assignmentCostScheme == AssignmentCostScheme.OPTIMAL) {
			maxDiff = 0.;
			for (int i=0; i<dm.getSize(); i++) { 
				for (int c=0; c<map.getNbNode(); c++) { 
					ac = 0.;
					for (int c2=0; c2<nonZeroNeighborhoodValues[c].length; c2++)
						ac += neighborhoodValues[c][nonZeroNeighborhoodValues[c][c2]] *
							(dataDispersion[i][nonZeroNeighborhoodValues[c][c2]] -
									0.5 * dataDispersionMean[nonZeroNeighborhoodValues[c][c2]]);
					maxDiff = Math.max(maxDiff, Math.abs(ac - assignmentCost[i][c]));
					assignmentCost[i][c] = ac;
				}
			}
		}
		else {
			maxDiff = 0.;
			for (int i=0; i<dm.getSize(); i++) { 
				for (int c=0; c<map.getNbNode(); c++) { 
					ac = dataDispersion[i][c] - 0.5 * dataDispersionMean[c];
					maxDiff = Math.max(maxDiff, Math.abs(ac - assignmentCost[i][c]));
					assignmentCost[i][c] = ac;
				}
			}
		}
		return maxDiff;
	}
}
