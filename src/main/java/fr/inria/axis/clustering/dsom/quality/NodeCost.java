package fr.inria.axis.clustering.dsom.quality;

/**
 * POJO to memorize the cost of node (dijsktra algorithm).
 * 
 *
 */
class NodeCost{
	public int index;
	/**
	 * cost is changed in place by KaskiMeasure while the node is still in the frontier list.
	 */
	public double cost;
	
	public NodeCost(int index,double cost){
		this.index=index;
		this.cost=cost;		
	}
}
