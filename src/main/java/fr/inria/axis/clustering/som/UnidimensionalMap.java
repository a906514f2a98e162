package fr.inria.axis.clustering.som;

/**
 * Nodes lie on a line; the distance between i and j is |i-j|.
 */
public final class UnidimensionalMap implements Map {
	
	public int nbNode;
	
	public UnidimensionalMap(int nbNode) {
		this.nbNode = nbNode;
	}
	
	public int getNbNode() {
		return nbNode;
	}

	/**
	 * @param node1 node index
	 * @param node2 node index
	 * @return euclidean distance between the two nodes
	 */
	public double getDistance(int node1, int node2) {
		assert(node1 >= 0 && node1 < nbNode && node2 >= 0 && node2 < nbNode);
		return Math.abs(node1-node2);
	}

	/**
	 * @return the maximum distance between two nodes
	 */
	public double getDistanceMax() {
		return nbNode-1;
	}

	/**
	 * The order is: the node itself, then left/right pairs at growing distance while both sides
	 * exist, then the rest of the longer side. Example: node 1 of 5 gives 1,0,2,3,4.
	 */
	public int[] getNeighborhoodNodeList(int node) {
		int[] nodeList = new int[nbNode];
		nodeList[0]=node;
		
		int l=Math.min(node, nbNode-node-1);
		for(int i=0;i<l;i++) {
			nodeList[1+2*i]=node-i-1;
			nodeList[1+2*i+1]=node+i+1;
		}
				
		// At node nbNode/2 with an even nbNode, the left side is longer, so the else branch
		// applies.
		if(node<(nbNode/2)) {
			// node is closer to the beginning of the map
			for(int i=0;i<(nbNode-2*l-1);i++)
				nodeList[2*l+i+1]=node+l+i+1; 
		} else {
			// node is closer to the end of the map
			for(int i=0;i<(nbNode-2*l-1);i++)
				nodeList[2*l+i+1]=node-l-i-1;
		}
		
		return nodeList;		
	}

	public int[] getNeighborhoodSizeList(int node) {
		// One ring per distance from 0 to the farther end.
		int nb = Math.max(node+1, nbNode-node);
		int[] result = new int[nb];
		result[0] = 1;
		for(int i = 1; i < nb; ++i) {
			if(node-i >= 0) ++result[i];
			if(node+i < nbNode) ++result[i];
		}
		return result;
	}
	
	public int[] getNeighborhoodCumulatedSizeList(int node) {
		assert(node >= 0 && node < getNbNode());
		int[] sizes = getNeighborhoodSizeList(node);
		int[] cumSizes = new int[sizes.length]; 
		cumSizes[0] = sizes[0];
		for(int j=1; j<sizes.length; ++j) {
			cumSizes[j] = sizes[j] + cumSizes[j-1];
		}
		return cumSizes;
	}
	
}
