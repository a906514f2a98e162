/*
 * Swaps the exhaustive collision-removal search for a bounded one. optimizePrototypes runs the
 * same prefix enumeration over the per-node candidate lists, but follows nodeOrder, reshuffled
 * first when randomOrder is set. It stops after a fixed number of evaluations and goes past that
 * number only while no collision-free assignment has been found.
 */
package fr.inria.axis.clustering.dsom.nocollision;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class RealNoCollisionDSOM extends BruteForceNoCollisionDSOM {
	protected int nbEval;

	public RealNoCollisionDSOM(DissimilarityMatrix dm, Map map,
			WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer, Random rng) {
		super(dm, map, strategy, initializer, rng);
		// Budget grows with the number of individuals and the binary logarithm of the node count.
		// Example: 100 individuals and 10 nodes give 1 + floor(3.32) = 4, so 400 evaluations.
		nbEval = dm.getSize()
				* (1 + (int) (Math.log(map.getNbNode()) / Math.log(2)));
		System.out.println(nbEval);
	}

	public int getNbEval() {
		return nbEval;
	}

	public void setNbEval(int nbEval) {
		this.nbEval = nbEval;
	}

	@Override
	protected double optimizePrototypes() {
		if (randomOrder) {
			// shuffle
			for (int i = 0; i < nodeOrder.length; i++) {
				int index = i + rng.nextInt(nodeOrder.length - i);
				int tmp = nodeOrder[i];
				nodeOrder[i] = nodeOrder[index];
				nodeOrder[index] = tmp;
			}
		}
		IntSet uniqueCandidates = new IntOpenHashSet();
		int nbNode = map.getNbNode();

		for (int i = 0; i < nbNode; i++) {
			assert candidateHeaps.get(i).size() == nbNode;
			candidates[i] = candidateHeaps.get(i).toArray(candidates[i]);
			Arrays.sort(candidates[i], Collections.reverseOrder());
			for (int j = 0; j < nbNode; j++)
				uniqueCandidates.add(candidates[i][j].index);
		}

		int[] index = new int[nbNode];
		int[] best = new int[nbNode];
		Arrays.fill(best, -1);
		double result = Double.POSITIVE_INFINITY;
		int eval;


		// Stopping depends only on the count and on result being finite: once the enumeration is
		// exhausted, the carry below wraps every position to zero and the search starts over.
		for (eval = 0; eval < nbEval || Double.isInfinite(result); eval++) {
			double tmp = 0;
			int i;
			for (i = 0; i < nbNode; i++) {
				// Position i stands for node nodeOrder[i], so the shuffle decides which node's
				// choice is fixed first and pruned on first.
				Candidate proto = candidates[nodeOrder[i]][index[i]];

				if (isPrototype[proto.index]) {
					tmp = Double.POSITIVE_INFINITY;

					break;
				}

				tmp += proto.criterion;
				isPrototype[proto.index] = true;

				if (tmp > result) {
					break;
				}
			}

			if (tmp < result) {
				System.arraycopy(index, 0, best, 0, nbNode);
				result = tmp;
			}

			if (i < index.length) {
				// backjump
				for (int j = i + 1; j < index.length; j++) {
					index[j] = 0;
				}
			} else {
				i--;
			}
			for (int j = 0; j <= i; j++) {
				isPrototype[candidates[nodeOrder[j]][index[j]].index] = false;
			}
			for (int j = i; j >= 0; j--) {
				index[j]++;
				if (index[j] < nbNode)
					break;
				index[j] = 0;
			}
		}

		for (int i = 0; i < nbNode; i++) {
			// best is indexed by position, so each rank is mapped back to its node through
			// nodeOrder.
			prototypeIndex[nodeOrder[i]] = candidates[nodeOrder[i]][best[i]].index;
		}

		return result;
	}
}
