/*
 * Picks one prototype per map node from the individuals, then removes collisions where two nodes
 * picked the same individual. For each node, representation(int) keeps the nbNode lowest-criterion
 * individuals in a bounded heap and records the best as prototype. representation() runs this for
 * every node and gathers the winners in protos. If fewer than nbNode are distinct,
 * optimizePrototypes enumerates one kept candidate per node, using isPrototype as shared occupancy
 * marks, and keeps the lowest total with all prototypes distinct.
 */
package fr.inria.axis.clustering.dsom.nocollision;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.PriorityQueue;
import java.util.Random;

public class BruteForceNoCollisionDSOM extends NoCollisionDSOM {
	/**
	 * One heap per node, holding at most nbNode candidates; its head is the kept candidate with
	 * the highest criterion, so it is the one evicted when a better individual arrives.
	 */
	protected ArrayList<PriorityQueue<Candidate>> candidateHeaps;
	protected Candidate[][] candidates;
	protected IntSet protos;

	protected static class Candidate implements Comparable<Candidate> {
		public int index;
		public double criterion;

		public Candidate(int index, double criterion) {
			this.index = index;
			this.criterion = criterion;
		}

		/**
		 * Orders higher criteria first and, on equal criteria, lower index first, so a
		 * PriorityQueue's head is the worst kept candidate. Example: (7, 2.0) precedes (3, 1.5),
		 * and (3, 1.5) precedes (9, 1.5).
		 */
		public int compareTo(Candidate o) {
			if (criterion > o.criterion)
				return -1;
			if (criterion < o.criterion)
				return 1;
			return index - o.index;
		}

		@Override
		public String toString() {
			return "(" + index + ", " + criterion + ")";
		}
	}

	public BruteForceNoCollisionDSOM(DissimilarityMatrix dm, Map map,
			WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer, Random rng) {
		super(dm, map, strategy, initializer, rng);

		candidateHeaps = new ArrayList<PriorityQueue<Candidate>>(map.getNbNode());
		for (int i = 0; i < map.getNbNode(); i++)
			candidateHeaps.add(new PriorityQueue<Candidate>());

		candidates = new Candidate[map.getNbNode()][map.getNbNode()];
		protos = new IntOpenHashSet();
	}

	@Override
	protected double representation(int node) {
		int nbNode = map.getNbNode();
		// Admission bound: stays at MAX_VALUE until the heap holds nbNode entries, then tracks the
		// worst kept criterion.
		double maxWinnerCriterion = Double.MAX_VALUE;
		double minWinnerCriterion = Double.MAX_VALUE;
		int winner = -1;

		IntArrayList individualList = partition.getCluster(node);
		int sizeCluster = individualList.size();

		PriorityQueue<Candidate> winners = candidateHeaps.get(node);
		winners.clear();
		for (int i = 0; i < sizeCluster; i++) {
			int p = individualList.getInt(i);
			double criterion = getCriterion(node, p);



			if (criterion < maxWinnerCriterion) {
				if (winners.size() >= nbNode)
					winners.remove();
				winners.add(new Candidate(p, criterion));
				if (winners.size() == nbNode)
					maxWinnerCriterion = winners.peek().criterion;

				if (criterion < minWinnerCriterion) {
					minWinnerCriterion = criterion;
					winner = p;
				}
			}
		}

		for (int cluster = 0; cluster < nbNode; cluster++) {
			if (cluster != node) {
				// Pruning uses the worst kept criterion rather than the best, so a cut cluster
				// cannot hold an individual that belongs in the top nbNode list.
				if (branchCluster(cluster, node, maxWinnerCriterion)) {
					individualList = partition.getCluster(cluster);
					sizeCluster = individualList.size();
					for (int i = 0; i < sizeCluster; i++) {
						int p = individualList.getInt(i);
						double criterion = getCriterion(node, p);

						if (criterion < maxWinnerCriterion) {
							if (winners.size() >= nbNode)
								winners.remove();
							winners.add(new Candidate(p, criterion));
							if (winners.size() == nbNode)
								maxWinnerCriterion = winners.peek().criterion;

							if (criterion < minWinnerCriterion) {
								minWinnerCriterion = criterion;
								winner = p;
							}
						}
					}
				} else {
					if (repCollector != null)
						repCollector.cutCluster(node, cluster);
				}
			}
		}

		protos.add(winner);
		prototypeIndex[node] = winner;
		// Requires at least nbNode individuals to have been scanned, since optimizePrototypes
		// reads exactly nbNode candidates from each heap.
		assert winners.size() == nbNode : node + " " + winners.size() + " "
				+ nbNode;
		return minWinnerCriterion;
	}

	@Override
	protected double representation() {

		computePartialSum();

		int nbNode = map.getNbNode();
		double result = 0;


		protos.clear();
		for (int node = 0; node < nbNode; node++) {
			if (repCollector != null)
				repCollector.beginRepresentation(node);
			result += representation(node);
			if (repCollector != null)
				repCollector.endRepresentation(node);
		}

		if (protos.size() < nbNode) {
			double resultAfter = optimizePrototypes();
			System.out.println(iteration + ": collision removal "
					+ result + " -> " + resultAfter);
			return resultAfter;
		}

		return result;
	}

	protected double optimizePrototypes() {
		IntSet uniqueCandidates = new IntOpenHashSet();
		int nbNode = map.getNbNode();

		for (int i = 0; i < nbNode; i++) {
			assert candidateHeaps.get(i).size() == nbNode;
			candidates[i] = candidateHeaps.get(i).toArray(candidates[i]);
			Arrays.sort(candidates[i], Collections.reverseOrder());
			for (int j = 0; j < nbNode; j++)
				uniqueCandidates.add(candidates[i][j].index);
		}

		// index[i] is the rank chosen in candidates[i], which is sorted by ascending criterion;
		// best keeps the vector with the lowest total seen.
		int[] index = new int[nbNode];
		int[] best = new int[nbNode];
		Arrays.fill(best, -1);
		double result = Double.POSITIVE_INFINITY;
		int eval = 0;

		boolean keepWorking = true;
		do {
			double tmp = 0;
			int i;
			for (i = 0; i < nbNode; i++) {
				Candidate proto = candidates[i][index[i]];

				// The individual is already taken earlier in this vector, so the assignment is
				// scored as infinite and never stored.
				if (isPrototype[proto.index]) {
					tmp = Double.POSITIVE_INFINITY;

					break;
				}

				tmp += proto.criterion;
				isPrototype[proto.index] = true;

				// The partial sum already exceeds the best total, so no completion of this prefix
				// can win.
				if (tmp > result) {
					break;
				}
			}

			if (tmp < result) {
				System.arraycopy(index, 0, best, 0, nbNode);
				result = tmp;
			}

			// After a break at position i, later choices are irrelevant: they are reset so that
			// advancing position i skips the whole subtree. A full pass moves i back to the last
			// node.
			if (i < index.length) {
				// backjump
				for (int j = i + 1; j < index.length; j++) {
					index[j] = 0;
				}
			} else {
				i--;
			}
			for (int j = 0; j <= i; j++) {
				isPrototype[candidates[j][index[j]].index] = false;
			}
			int j;
			// Increment with carry from position i. Example with nbNode 3: [0,2,1] colliding at
			// i=1 becomes [0,2,0], then index[1] overflows and carries, giving [1,0,0]. When
			// position 0 overflows, j ends at -1 and the search stops.
			for (j = i; j >= 0; j--) {
				index[j]++;
				if (index[j] < nbNode)
					break;
				index[j] = 0;
			}

			keepWorking = (j >= 0);
			eval++;
		} while (keepWorking);
		System.out.println("Evaluations: " + eval);

		for (int i = 0; i < nbNode; i++) {
			prototypeIndex[i] = candidates[i][best[i]].index;
		}

		return result;
	}
}
