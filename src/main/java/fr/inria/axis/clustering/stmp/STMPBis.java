/*
 * Implements the maximization hooks with full loops arranged for row access: dispersion adds whole
 * factor rows scaled by one dissimilarity at a time, and the OPTIMAL cost computes dispersion
 * minus half its mean once per item before smoothing it through each neighborhood row.
 */
package fr.inria.axis.clustering.stmp;

import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Arrays;

public class STMPBis extends AbstractSTMP {
	public STMPBis(DissimilarityMatrix dm, Map map) {
		super(dm, map);
	}

	@Override 
	protected void weightingFactorComputation() { 
		double [] sum = new double[map.getNbNode()];
		for (int i=0; i<dm.getSize(); i++) { 
			for (int c=0; c<map.getNbNode(); c++) {
				weightingFactor[i][c] = 0;
				for (int c2=0; c2<map.getNbNode(); c2++)
					weightingFactor[i][c] += neighborhoodValues[c2][c] * 
						assignmentProbability[i][c2];
				sum[c] += weightingFactor[i][c];
			}
		}
		for (int c=0; c<map.getNbNode(); c++) {
			sum[c] = 1. / sum[c];
		}
		for (int i=0; i<dm.getSize(); i++) { 
			for (int c=0; c<map.getNbNode(); c++) {
				weightingFactor[i][c] *= sum[c];
			}
		}
	}

	@Override
	protected void dataDispersionComputation() {
		Arrays.fill(dataDispersionMean, 0.);
		for (int i=0; i<dm.getSize(); i++) { 
			Arrays.fill(dataDispersion[i], 0.);
			double []dD = dataDispersion[i];
			for (int i2=0; i2<dm.getSize(); i2++) {
				double dist = dm.get(i, i2);
				double []wF = weightingFactor[i2];
				for (int c=0; c<map.getNbNode(); c++)
					dD[c] += wF[c] * dist;
			}
			double []wF = weightingFactor[i];
			for (int c = 0; c < map.getNbNode(); c++)
				dataDispersionMean[c] += wF[c] * dD[c];
		}
	}

	@Override
	protected double assignmentCostComputation() {
		dataDispersionComputation();
		double maxDiff, value;
		if (assignmentCostScheme == AssignmentCostScheme.OPTIMAL) {
			double [] tmp = new double[map.getNbNode()];
			maxDiff = 0.;
			for (int i=0; i<dm.getSize(); i++) { 
				double []dD = dataDispersion[i];
				for (int c = 0; c < map.getNbNode(); c++)
					tmp[c] = dD[c] - 0.5 * dataDispersionMean[c];
				double []aC = assignmentCost[i];
				for (int c=0; c<map.getNbNode(); c++) { 
					double []nV = neighborhoodValues[c];
					value = 0.;
					for (int c2 = 0; c2 < map.getNbNode(); c2++)
						value += nV[c2] * tmp[c2];
					maxDiff = Math.max(maxDiff, Math.abs(value - aC[c]));
					aC[c] = value;
				}
			}
		}
		else { 
			maxDiff = 0.;
			for (int i=0; i<dm.getSize(); i++) { 
				double []dD = dataDispersion[i];
				double []aC = assignmentCost[i];
				for (int c = 0; c < map.getNbNode(); c++) {
					value =  dD[c] - 0.5 * dataDispersionMean[c];
					maxDiff = Math.max(maxDiff, Math.abs(value - aC[c]));
					aC[c] = value;
				}
			}
		}

		return maxDiff;
	}
}
