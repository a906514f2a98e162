package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.dsom.DSOM;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.PrototypeSelfOrganizingMap;
import fr.inria.axis.clustering.som.bmu.SimpleDissimilarityStrategy;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Kaski kernel based clustering qualtity measure adapted to Kmdpam.
 * 
 *
 */
public class KaskiMeasure {

	/**
	 * The constructor leaves meanProtoDistance at 0; only computeFull(PrototypeSelfOrganizingMap)
	 * sets it.
	 */
	static public class Result {
		public double   measure;
		public double   worstPathDistance;
		public double   meanProtoDistance;
		public int      worstIndividual;
		public int      worstWinner;
		public IntArrayList worstSecondWinnerList;
		
		public Result(double measure, double worstPathDistance, int worstIndividual, int worstWinner, IntArrayList worstSecondWinnerList) {
			this.measure             = measure;
			this.worstPathDistance   = worstPathDistance;
			this.worstIndividual     = worstIndividual;
			this.worstWinner         = worstWinner;
			this.worstSecondWinnerList = worstSecondWinnerList;
		}
	};
	
	/**
	 * dsom has static type DSOM, so overload resolution picks computeFull(DSOM) at compile time.
	 */
	public static double compute(DSOM dsom) {
		return computeFull(dsom).measure;
	}
	
	/**
	 * For each individual, this finds the cheapest map path from its winner node to any of its
	 * second winners, weighting each edge by prototype dissimilarity. The mean of that cost over
	 * all individuals is the measure. Cluster numbers double as map node numbers.
	 */
	public static Result computeFull(PrototypeSelfOrganizingMap som) {
		Partition            partition          =  som.getPartition();
		DissimilarityMatrix  dproto             =  som.getPrototypeDissimilarities();
		WinnerSelectionStrategy strategy          =  som.getWinnerSelectionStrategy();
		Map                  map                =  som.getMap();
		double               measurePath        =  0;
		double               totalDiss          =  0;
		double               worst              =  -1;
		int                  worstIndividual    = -1;
		int                  worstWinner        = -1;
		IntArrayList         worstSecondWinners = null;
		int                  nbIndiv            = 0;

		// Loop for each representatives (winner).
		for(int cluster = 0; cluster < partition.getClusterNumber(); cluster++){
			// Get the content of the cluster.
			IntArrayList clusterContent=partition.getCluster(cluster);
			// Sum of the dissimilarities between this prototype and the others.
			totalDiss += dproto.sum(cluster);
			// Get distance for each individual via the second winner path.
			double[] pathCostArray = getPathCost(cluster, dproto, map);
			// An empty cluster still adds to totalDiss but adds no individual.
			for(int i=0;i < clusterContent.size();i++){
				nbIndiv += 1;
				int individual=clusterContent.getInt(i);
				IntArrayList secondWinners = strategy.selectSecondWinners(individual, cluster);
				// With assertions off, an empty list leaves val at Double.MAX_VALUE, and that
				// value goes into the sum.
				assert secondWinners.size() > 0;
				double val = Double.MAX_VALUE;
				for(int j=0;j<secondWinners.size();j++) {
					val = Math.min(val, pathCostArray[secondWinners.getInt(j)]);
				}
				measurePath += val;
				// The comparison is strict, so on ties the first individual met stays the worst.
				if (val > worst){
					worst = val;
					worstIndividual = individual;
					worstWinner = cluster;
					worstSecondWinners = secondWinners;
				}
			}
		}

		// If no individual is seen, this is 0.0/0 and gives NaN.
		Result result = new Result(measurePath/nbIndiv, worst, worstIndividual, worstWinner, worstSecondWinners);
		// The divisor counts ordered pairs: 4 clusters give 4*3 = 12. With one cluster it is zero,
		// so the mean becomes NaN or infinite.
		result.meanProtoDistance = totalDiss/(partition.getClusterNumber()*(partition.getClusterNumber()-1));
		return result;
	}
	
	/*
	 * Compute distance on  the graph.
	 */
	public static double[] getPathCost(int origin, DissimilarityMatrix dm,Map map){
		// Cost for each node.
		double[] pathCostArray = new double[map.getNbNode()];
		// Markers: -2 means never reached, -1 means in the frontier, and zero or more means final
		// cost. Nodes not reachable from origin stay -2 in the result.
		Arrays.fill(pathCostArray,-2);
		// Nodes in the frontier.
		ArrayList<NodeCost> visited=new ArrayList<NodeCost>(); 
		
		pathCostArray[origin]=0;// Origin.
		int[] directNeighbor=getDirectNeighbor(map,origin);
		for(int i=0;i<directNeighbor.length;i++){
			// dm is indexed by map node here, so its rows must be the prototypes in node order.
			double cost=dm.get(origin, directNeighbor[i]);
			NodeCost n=new NodeCost(directNeighbor[i],cost);
			visited.add(n);
			pathCostArray[directNeighbor[i]]=-1;//visited but not assigned.
		}
		
		// This is Dijkstra with a linear scan of the frontier, O(n^2) for n nodes. Costs are only
		// final if dissimilarities are non-negative.
		while(visited.size()!=0){
			// Find the node with the minimum cost.
			int minIndex=getIndexOfMinimum(visited);
			// Fixed it.
			NodeCost nodeCost=visited.remove(minIndex);
			// Assigned cost
			pathCostArray[nodeCost.index]=nodeCost.cost;

			// For each neighbors of the fixed node.
			directNeighbor=getDirectNeighbor(map,nodeCost.index);
			
			for(int i=0;i<directNeighbor.length;i++){
				// If already assigned.
				if(pathCostArray[directNeighbor[i]]>=0)
					continue;
				// If already visited 

				if( pathCostArray[directNeighbor[i]]==-1){
				// 	frontier
				// The node already in the non-visited frontier, so equalize
				// distances between nodes.
					NodeCost neighborCost=search(visited,directNeighbor[i]);
					double d=(dm.get(nodeCost.index, neighborCost.index));
					if(neighborCost.cost>(nodeCost.cost+d)){
						neighborCost.cost=nodeCost.cost+d;
					}
				}	// Frontier
				else{
					double d=dm.get(nodeCost.index,directNeighbor[i]);
					visited.add(new NodeCost(directNeighbor[i],nodeCost.cost+d));
					pathCostArray[directNeighbor[i]]=-1;
				}
			}// End of  each neighbor
		}// End while
		return pathCostArray;
	}

	// Useful for the DSOM.

	public static Result computeFull(DSOM dsom) {
		DissimilarityMatrix dm = dsom.getDissimilarityMatrix();
		Map                 map=dsom.getMap();
		Partition           partition  =  dsom.getPartition();
		int[]               prototypeIndex = dsom.getPrototypeIndex();
		Random              rng         = new Random();
		WinnerSelectionStrategy affectationStrategy = new SimpleDissimilarityStrategy(rng);
		affectationStrategy.setSOM(dsom);
		double              measure  = 0;
		double              measureKmeans = 0;
		double              measurePath   = 0;
		double              worst         = -1;
		int                 worstIndividual = -1;
		int                 worstWinner     = -1;
		IntArrayList        worstSecondWinnerList = null;

		// Loop for each representatives.
		for(int cluster = 0; cluster < partition.getClusterNumber();cluster++){
			double[] pathCostArray = KaskiMeasure.getPathCost(cluster,dm,map,prototypeIndex);
			IntArrayList clusterContent=partition.getCluster(cluster);
			// Check in the cluster
			for(int i=0;i<clusterContent.size();i++){
				int individual=clusterContent.getInt(i);
				IntArrayList secondWinnerList = affectationStrategy.selectSecondWinners(individual,cluster);
				// No second winner found.
				if (secondWinnerList.size() == 0) {
					System.err.println("Douh: individual "+individual+" has no second winners");
				}
				// Take the representatives to which distance is the smallest.
				double val=Double.MAX_VALUE;
				for(int j=0;j<secondWinnerList.size();j++){
					val=Math.min(val,pathCostArray[secondWinnerList.getInt(j)]);
				}
				
				// Distance for the considered individual.
				measure += dm.get(individual,prototypeIndex[cluster]) + val;
				measureKmeans += dm.get(individual,prototypeIndex[cluster]);
				// Distance of the path via the second winner.
				measurePath += val;
				// Note also the worstest observed cost.
				if (val > worst) {
					worst = val;
					worstIndividual = individual;
					worstWinner = cluster;
					worstSecondWinnerList = secondWinnerList;
				}
			}
		}
		return new Result(measure/dm.getSize(),worst,worstIndividual,worstWinner,worstSecondWinnerList);
	}

	
	/*
	 * Return for each node the distance to a prototype.
	 * The implementation use the Dijkstra algorithm
	 * on the connexity graph of the SOM.
	 */
	public static double[] getPathCost(int origin, DissimilarityMatrix dm,Map map,int[] prototypeIndex){
		// Cost for each node.
		double[] pathCostArray = new double[map.getNbNode()];
		Arrays.fill(pathCostArray,-2);
		// Nodes in the frontier.

		ArrayList<NodeCost> visited=new ArrayList<NodeCost>(); 
		
		pathCostArray[origin]=0;// Origin.
		int[] directNeighbor=getDirectNeighbor(map,origin);
		for(int i=0;i<directNeighbor.length;i++){
			// The edge cost is the dissimilarity between the individuals acting as prototypes of
			// the two nodes, looked up through prototypeIndex.
			double cost = dm.get(prototypeIndex[origin],prototypeIndex[directNeighbor[i]]);
			NodeCost n=new NodeCost(directNeighbor[i],cost);
			visited.add(n);
			pathCostArray[directNeighbor[i]]=-1;//visited but not assigned.
		}

		while(visited.size()!=0){
			// Find the node with the minimum cost.
			int minIndex=getIndexOfMinimum(visited);
			// Fixed it.
			NodeCost nodeCost=visited.remove(minIndex);
			// Assigned cost
			pathCostArray[nodeCost.index]=nodeCost.cost;

			// For each neighbors of the fixed node.
			directNeighbor=getDirectNeighbor(map,nodeCost.index);
			for(int i=0;i<directNeighbor.length;i++){
				// If already assigned.
				if(pathCostArray[directNeighbor[i]]>=0)
					continue;
				// If already visited 
 
				if( pathCostArray[directNeighbor[i]]==-1){
				// 	frontier
				// The node already in the non-visited frontier, so equalize
				// distances between nodes.
					NodeCost neighborCost=search(visited,directNeighbor[i]);
					double d=(dm.get(prototypeIndex[nodeCost.index], 
								prototypeIndex[neighborCost.index]));
					if(neighborCost.cost>(nodeCost.cost+d)){
						neighborCost.cost=nodeCost.cost+d;
					}
				}	// Frontier
				else{
					double d=dm.get(
							prototypeIndex[nodeCost.index],
							prototypeIndex[directNeighbor[i]]);
					visited.add(new NodeCost(directNeighbor[i],nodeCost.cost+d));
					pathCostArray[directNeighbor[i]]=-1;
				}
			}// End of  each neighbor
		}// End while
		return pathCostArray;
	}
	
	private static int[] getDirectNeighbor(Map map,
			int node) {
			// The list starts with the node itself, so entries 1 to sizes[1] are the direct
			// neighbors. Graph node 4: {4,3,7,8} with sizes {1,3} gives {3,7,8}.
			int[] neighborhoodList=map.getNeighborhoodNodeList(node);
			int[] NeighborhoodSizeList=map.getNeighborhoodSizeList(node);
			int[] directNeighbor=new int[NeighborhoodSizeList[1]];
			System.arraycopy(neighborhoodList, 1, directNeighbor, 0, NeighborhoodSizeList[1]);			
			return directNeighbor;
	}

	// Get the node with the minimum cost.
	private static int getIndexOfMinimum(ArrayList<NodeCost> visited) {
		// Ties keep the lowest index. An empty list returns 0, so callers only call this while the
		// frontier is non-empty.
		double minCost = Double.MAX_VALUE;
		int    minIndex = 0;
		// Take the minimum.
		for (int i = 0; i < visited.size(); i++) {
			NodeCost nodeCost=visited.get(i);
			if(nodeCost.cost<minCost) {
				minIndex=i;
				minCost=nodeCost.cost;
			}
		}	
		return minIndex;
		
	}

	// Search the NodeCost that has for index nodeIndex.
	private static  NodeCost search(ArrayList<NodeCost> visited,int nodeIndex) {
		for(int i=0;i<visited.size();i++){
			NodeCost nodeCost=visited.get(i);
			if(nodeCost.index==nodeIndex)
				return nodeCost;
		}
		// Should never occur.
		return null;
	}
}
