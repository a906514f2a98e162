/*
 * Builds one DSOM variant from a choice of algorithm, partial sum computation and memory layout,
 * passing the same matrix, map, winner strategy and initializer to every constructor. Only ratio
 * or pack is forwarded, each to the variants that take it. Combinations that are not handled
 * return null, so callers have to check the result before use.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

public class OldDSOMFactory {
	
	/**
	 * Selects the branch taken in create(); each value accepts only certain computation and layout
	 * pairs.
	 */
	public static enum DSOMImplementationType {
		DSOM,
		MEMORY_DSOM,
		
		WEAK_EARLY_STOPPING_DSOM,
		WEAK_EARLY_STOPPING_REORDER_DSOM,
		WEAK_EARLY_STOPPING_REORDER_PACK_DSOM
	}
	
	/**
	 * CLUSTER_SUM is accepted only with MEMORY_DSOM and the CLUSTER layout.
	 */
	public static enum PartialSumImplementationType {
		POINT,
		CLUSTER,
		CLUSTER_SUM
	}
	
	/**
	 * POINT_FLAT and HYBRID_FLAT are accepted only with DSOM and POINT sums.
	 */
	public static enum PartialSumMemoryLayoutType {
		POINT,
		CLUSTER,
		POINT_FLAT,
		CLUSTER_FLAT,
		HYBRID_FLAT
	}
	
	
	/**
	 * ratio is used only for MEMORY_DSOM and pack only for WEAK_EARLY_STOPPING_REORDER_PACK_DSOM;
	 * other choices ignore them. Example: DSOM with POINT and POINT_FLAT returns a
	 * DSOMFlatPointLayout, while DSOM with CLUSTER and POINT returns null.
	 */
	public static PartialSumEarlyStoppingAbstractDSOM create (DissimilarityMatrix dm, Map map, WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer, DSOMImplementationType dsomImplementation,
			PartialSumImplementationType partialSumImplementation, PartialSumMemoryLayoutType layout,
			double ratio, int pack) {
		
		if(dsomImplementation == DSOMImplementationType.DSOM) {
			
			// Pairs are tested in order and the first exact match wins; no two branches accept the
			// same pair, so the order does not change the result.
			if(partialSumImplementation == PartialSumImplementationType.CLUSTER && layout == PartialSumMemoryLayoutType.CLUSTER)		
				return new DSOMClusterLayout(dm, map, strategy, initializer);
			else if(partialSumImplementation == PartialSumImplementationType.POINT && layout == PartialSumMemoryLayoutType.POINT)
				return new DSOMPointLayout(dm, map, strategy, initializer);
			else if(partialSumImplementation == PartialSumImplementationType.POINT && layout == PartialSumMemoryLayoutType.POINT_FLAT)
				return new DSOMFlatPointLayout(dm, map, strategy, initializer);
			else if(partialSumImplementation == PartialSumImplementationType.POINT && layout == PartialSumMemoryLayoutType.HYBRID_FLAT)
				return new DSOMFlatHybridLayout(dm, map, strategy, initializer);
		}
		
		else if(dsomImplementation == DSOMImplementationType.WEAK_EARLY_STOPPING_DSOM) {
			// The weak early stopping variants are built only for point sums in point layout.
			if(partialSumImplementation == PartialSumImplementationType.POINT && layout == PartialSumMemoryLayoutType.POINT)
				return new DSOMPointLayoutWeakEarlyStopping(dm, map, strategy, initializer);
		}
		
		else if(dsomImplementation == DSOMImplementationType.WEAK_EARLY_STOPPING_REORDER_DSOM) {
			if(partialSumImplementation == PartialSumImplementationType.POINT && layout == PartialSumMemoryLayoutType.POINT)
				return new DSOMPointLayoutWeakEarlyStoppingReorder(dm, map, strategy, initializer);
		}
		
		else if(dsomImplementation == DSOMImplementationType.WEAK_EARLY_STOPPING_REORDER_PACK_DSOM) {
			if(partialSumImplementation == PartialSumImplementationType.POINT && layout == PartialSumMemoryLayoutType.POINT) {
				// pack is set right after construction, before the instance is returned.
				DSOMPointLayoutWeakEarlyStoppingReorderPack dsom = new DSOMPointLayoutWeakEarlyStoppingReorderPack(dm, map, strategy, initializer); 
				dsom.setPack(pack);
				return dsom;
			}
		}
		
		else if(dsomImplementation == DSOMImplementationType.MEMORY_DSOM) {
			// Each memory variant gets ratio through setRatio before it is returned.
			if(partialSumImplementation == PartialSumImplementationType.CLUSTER && layout == PartialSumMemoryLayoutType.CLUSTER) {
				MemoryDSOMClusterLayoutClusterImpl dsom = new MemoryDSOMClusterLayoutClusterImpl(dm, map, strategy, initializer);
				dsom.setRatio(ratio);
				return dsom;
			} else if(partialSumImplementation == PartialSumImplementationType.POINT && layout == PartialSumMemoryLayoutType.CLUSTER) {
				MemoryDSOMClusterLayoutPointImpl dsom = new MemoryDSOMClusterLayoutPointImpl(dm, map, strategy, initializer);
				dsom.setRatio(ratio);
				return dsom;
			} else if(partialSumImplementation == PartialSumImplementationType.CLUSTER_SUM && layout == PartialSumMemoryLayoutType.CLUSTER) {
				MemoryDSOMClusterLayoutSumImpl dsom = new MemoryDSOMClusterLayoutSumImpl(dm, map, strategy, initializer);
				dsom.setRatio(ratio);
				return dsom;
			} else if(partialSumImplementation == PartialSumImplementationType.POINT && layout == PartialSumMemoryLayoutType.POINT) {
				MemoryDSOMPointLayoutPointImpl dsom = new MemoryDSOMPointLayoutPointImpl(dm, map, strategy, initializer);
				dsom.setRatio(ratio);
				return dsom;
			}
		}
		
		// Reached by any unmatched combination, including a null dsomImplementation.
		return null;
	}

}
