package fr.inria.axis.clustering;

/**
 * An exception generated when called methods require a partition, but the
 * current {@link Partition} object is not a partition. It may have empty
 * clusters, and/or individuals in more than one cluster.
 * 
 */
public class NotAPartitionException extends RuntimeException {

	/**
	 * Kept fixed so serialized instances stay readable when this class is recompiled.
	 */
	static final long serialVersionUID = 4318917844955176972L;

	public NotAPartitionException() {
	    super();
    }

	public NotAPartitionException(String msg) {
	    super(msg);
    }

}
