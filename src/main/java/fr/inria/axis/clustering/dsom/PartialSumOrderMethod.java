/*
 * Choices for filling each node's partial-sum order table.
 */
package fr.inria.axis.clustering.dsom;

public enum PartialSumOrderMethod {
	NONE,
	NEIGHBORHOOD;
}
