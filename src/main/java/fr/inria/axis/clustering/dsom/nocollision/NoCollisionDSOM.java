/*
 * Gives each map node a prototype that no other node holds, chosen greedily. Nodes are visited in
 * nodeOrder, optionally reshuffled each pass. Each node takes the best individual not yet marked
 * in isPrototype and marks it, so nodes earlier in the order get first pick. representation()
 * clears the previous pass's marks through prototypeIndex before visiting.
 */
package fr.inria.axis.clustering.dsom.nocollision;

import fr.inria.axis.clustering.dsom.bb.MemoryPartialSumExtBBDSOM2;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Random;

public class NoCollisionDSOM extends MemoryPartialSumExtBBDSOM2 {
	/**
	 * Indexed by individual; true while that individual is the prototype of a node already handled
	 * in the current pass.
	 */
	protected boolean[] isPrototype;
	/**
	 * Visiting order of nodes; the shuffle permutes it in place, and the result carries into the
	 * next pass.
	 */
	protected int[] nodeOrder;
	protected boolean randomOrder;
	protected Random rng;

	public NoCollisionDSOM(DissimilarityMatrix dm, Map map, WinnerSelectionStrategy strategy, InitialPrototypeSubset initializer, Random rng) {
		super(dm, map, strategy, initializer);
		this.rng = rng;
		isPrototype = new boolean[dm.getSize()];
		nodeOrder = new int[map.getNbNode()];
		for (int i = 0; i < nodeOrder.length; i++)
			nodeOrder[i] = i;
	}

	public boolean isRandomOrder() {
		return randomOrder;
	}

	public void setRandomOrder(boolean randomOrder) {
		this.randomOrder = randomOrder;
	}

	@Override
	protected double representation(int node) {
		int nbNode = map.getNbNode();
		int winner = -1;
		double minCriterion = Double.MAX_VALUE;

		IntArrayList individualList = partition.getCluster(node);
		int sizeCluster = individualList.size();

		// 1) compute individual_i, i /in C_n
		for (int i = 0; i < sizeCluster; i++) {
			int p = individualList.getInt(i);
			// Individuals claimed by earlier nodes are skipped, so the branchCluster test below is
			// made against the best free individual.
			if (!isPrototype[p]) {
				double criterion = getCriterion(node, p);



				if (criterion < minCriterion) {
					minCriterion = criterion;
					winner = p;
				}
			}
		}

		// 2) part the clusters?
		for (int cluster = 0; cluster < nbNode; cluster++) {
			if (cluster != node) {
				if (branchCluster(cluster, node, minCriterion)) {
					individualList = partition.getCluster(cluster);
					sizeCluster = individualList.size();
					for (int i = 0; i < sizeCluster; i++) {
						int p = individualList.getInt(i);
						if (!isPrototype[p]) {
							double criterion = getCriterion(node, p);

							if (criterion < minCriterion) {
								minCriterion = criterion;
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

		prototypeIndex[node] = winner;
		// Marking the winner excludes it for every node visited later in this pass.
		isPrototype[winner] = true;
		return minCriterion;
	}

	@Override
	protected double representation() {

		// Relies on prototypeIndex holding valid individual indexes from the previous pass.
		for (int i = 0; i < prototypeIndex.length; i++)
			isPrototype[prototypeIndex[i]] = false;
		computePartialSum();

		if (randomOrder) {
			for (int i = 0; i < nodeOrder.length; i++) {
				// Fisher–Yates: position i swaps with a uniform index in [i, length). Example with
				// 4 nodes: i=0 draws from 0..3, and i=3 can only pick itself.
				int index = i + rng.nextInt(nodeOrder.length - i);
				int tmp = nodeOrder[i];
				nodeOrder[i] = nodeOrder[index];
				nodeOrder[index] = tmp;
			}
		}
		int nbNode = map.getNbNode();
		double sum = 0;

		for (int node = 0; node < nbNode; node++) {
			if (repCollector != null)
				repCollector.beginRepresentation(nodeOrder[node]);
			sum += representation(nodeOrder[node]);
			if (repCollector != null)
				repCollector.endRepresentation(nodeOrder[node]);
		}
		return sum;
	}
}
