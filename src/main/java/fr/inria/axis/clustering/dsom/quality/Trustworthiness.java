package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.knn.KnnVerifier;
import fr.inria.axis.knn.NearestNeighborDissimilarity;
import fr.inria.axis.knn.NearestNeighbors;
import fr.inria.axis.knn.Tools;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.IntList;

/** Compute trustworthiness and continuity measures
 * The trustworthiness measure is $M_1$.
 * 
 * For continuity, M_2 is used.
 *
 * The penalties are accumulated and each returned value is one minus
 * the accumulated penalty.
 */
public class Trustworthiness {
  private NearestNeighbors nnOrig;
  private NearestNeighbors nnMap;

  public Trustworthiness(DissimilarityMatrix dm, Partition part, Map map) {
	nnMap=new PartitionMapBasedNearestNeighbors(part, map);
	assert(KnnVerifier.isValid(nnMap, new PartitionMapBasedDissimilarityMatrix(part, map)));

	nnOrig=new NearestNeighborDissimilarity(dm);
	assert(KnnVerifier.isValid(nnOrig, dm));
  }

  public Trustworthiness(NearestNeighbors nnOrig, NearestNeighbors nnMap) {
      this.nnOrig=nnOrig;
      this.nnMap=nnMap;
  }
  
  /**
   * Points close on the map but far in the data are penalised. result[k-1] holds the value for k
   * neighbours. Every index below nnMap.size() is read from both tables.
   */
  public double[] getM1(int knnMax) {
	double[] result=new double[knnMax];
	// tags and backlog are shared across points; each call leaves every entry zero again.
	int[] tags=new int[knnMax+1];
	double[] backlog=new double[knnMax+1];
	for (int i=0; i<nnMap.size(); i++)
	    getAllTrustworthiness(nnMap, nnOrig, i, knnMax, result, tags, backlog);
	for (int j=0; j<result.length; j++) result[j]=1-result[j];
	return result;
  }

  /**
   * Same walk with the roles swapped, so data neighbours missing on the map are penalised.
   */
  public double[] getM2(int knnMax) {
	double[] result=new double[knnMax];
	int[] tags=new int[knnMax+1];
	double[] backlog=new double[knnMax+1];
	for (int i=0; i<nnMap.size(); i++)
	    getAllTrustworthiness(nnOrig, nnMap, i, knnMax, result, tags, backlog);
	for (int j=0; j<result.length; j++) result[j]=1-result[j];
	return result;
  }

  /**
   * inProj must hold knnMax+1 entries; index 0 is never read and depths run from 1.
   */
  private static void getAllTrustworthiness(NearestNeighbors proj, NearestNeighbors orig, int n, int knnMax, double[] accum, int[] tags, double[] backlog) {
    IntList inProj=proj.getKnn(n,knnMax);
    int[] ranksOrig=orig.getRanks(n);
    int[] numbers=orig.getNNNumber(n);

    /* Table of ranges for each k (in RV), indexed by k
     */
    Int2ObjectMap<Tools.MinMax> mapper=Tools.computeKnnRegions(numbers);

    double result=0;
    int interSize=0;
    // Variables used to update result, constants are hard coded
    long NK=orig.size(); // NK=N*k, at depth 0, k=1
    // For N=500: 996 at k=1, then 993 at k=2, matching 2N-3k-1.
    long NminusK=2*NK-4; // 2N-3k-1, at depth 0, k=1

    /* result is the penalty sum at depth k; accum receives
     * 2*result/(N*k*(2N-3k-1)).
     */

    /* We have to maintain:
     * - the size of the intersection
     * - the backlog, i.e. the points that are in RO but not yet in RV,
     *   indexed by the depth at which they enter RV
     * We remember:
     * - in tags, the number of points leaving the intersection at each depth
     * - in backlog, the pending penalty to remove at each depth
     */
    
    for (int i=1; i<=knnMax; i++) {
	int current=inProj.getInt(i);
	// Each pending point's penalty (rank minus depth) shrinks by one per depth.
	result-=interSize;
	// Lookup the tags, as to know the backlog state
	if (tags[i]>0) {
	    // Some intersection points are going back into RV
	    interSize-=tags[i];
	    // Cleared here, so no entry carries over to the next point.
	    tags[i]=0;
	    result-=backlog[i];
	    backlog[i]=0;
	}
	if ( ranksOrig[current]> i ) {
	    // current is within RO, but not RV, this means we have to
	    // alter the interSize, and update the tags
	    if (mapper.containsKey(numbers[ranksOrig[current]])) {
		// Looks at its value of K in RO and if RV>K, uses
		// its whole region to update result
		Tools.MinMax range=mapper.get(numbers[ranksOrig[current]]);
		// A tied region only counts while the depth is below its first rank, as in the slow
		// version.
		if ( range.min>i) {
		    result+=range.getMean()-i;
		    interSize++;
		    // Allow for a backlog if the penalty is still upwards
		    if (range.min<=knnMax) {
			tags[range.min]++;
			// The remaining mean-min is removed at depth min, when the region is reached.
			backlog[range.min]+=range.getMean()-range.min;
		    }
		}
	    } else {
		result+=ranksOrig[current]-i;
		interSize++;
		if (ranksOrig[current]<knnMax)
		    tags[ranksOrig[current]]++;
	    }
	}
	// Adds 2*result/(N*k*(2N-3k-1)) for depth k=i.
	accum[i-1]+=2.0/(NK*NminusK)*result;
	NK+=orig.size();
	NminusK-=3;
    }
  }

    /**
     * Recomputes the penalty from scratch at each depth, O(knnMax²) per point, and gives the same
     * per-depth sum as the incremental walk.
     */
    private static void slowGetAllTrustworthiness(NearestNeighbors proj, NearestNeighbors orig, int n, int knnMax, double[] accum) {
    IntList inProj=proj.getKnn(n,knnMax);
    int[] ranksOrig=orig.getRanks(n);
    int[] numbers=orig.getNNNumber(n);

    Int2ObjectMap<Tools.MinMax> mapper=Tools.computeKnnRegions(numbers);

    for (int i=1; i<=knnMax; i++) {
	double result=0;
	for (int j=1; j<=i; j++) {
	    int current=inProj.getInt(j);
	    if ( ranksOrig[ current ]> i ) {
		int position=ranksOrig[current];
		if (mapper.containsKey(numbers[position])) {
		    Tools.MinMax range=mapper.get(numbers[position]);
		    if ( range.min> i) {
			result+=range.getMean()-i;
		    }
		} else {
		    result+=position-i;
		}
	    }
	}
	accum[i-1]+=2.0*result/(orig.size()*i*(2*orig.size()-3*i-1));
    }

  }
  
};
