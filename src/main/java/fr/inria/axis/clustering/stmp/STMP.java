/*
 * Implements the maximization hooks with plain loops over all nodes: weighting factors spread each
 * item's probabilities through the neighborhood and are normalized per node, dispersions weight
 * the dissimilarities by those factors, and new costs follow from the dispersions.
 */
package fr.inria.axis.clustering.stmp;

import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Arrays;

public class STMP extends AbstractSTMP {
	public STMP(DissimilarityMatrix dm, Map map) { 
		super(dm, map);
	}

	@Override
	protected void weightingFactorComputation() { 
		double sum, invSum;
		for (int c=0; c<map.getNbNode(); c++) {
			sum = 0;
			for (int i=0; i<dm.getSize(); i++) { 
				weightingFactor[i][c] = 0;
				for (int c2=0; c2<map.getNbNode(); c2++)
					weightingFactor[i][c] += neighborhoodValues[c2][c] * assignmentProbability[i][c2];
				sum += weightingFactor[i][c];
			}
			invSum = 1. / sum;
			for (int i=0; i<dm.getSize(); i++) { 
				weightingFactor[i][c] *= invSum;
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
					for (int c2=0; c2<map.getNbNode(); c2++)
						ac += neighborhoodValues[c][c2] * 
						(dataDispersion[i][c2] - 0.5 * dataDispersionMean[c2]);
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
