package fr.inria.axis.clustering.dsom;

/**
 * DSOM variants whose winner search can be tuned: the order of clusters, the order of partial
 * sums, and whether to start from the current prototype.
 */
public interface EarlyStoppingDSOM extends DSOM {
	/**
	 * Method to sort the clusters
	 * @param value Method for sorting clusters
	 */
	public void setSearchOrderMethod(SearchOrderMethod value);
	
    /**
     * Method to sort the partial sums
     * @param value Method for sorting partial sums
     */
    public void setPartialSumOrderMethod(PartialSumOrderMethod value);
    
    /**
     * Method to compute the winner
     * @param value Flag to activate the computation smartInitialization
     */
    public void setSmartInitializationSearch(boolean value);
}
