/*
 * Choices for the order in which each node's prototype search visits clusters.
 */
package fr.inria.axis.clustering.dsom;

public enum SearchOrderMethod {
	NONE,
	NEIGHBORHOOD,
	PROTOTYPE
}
