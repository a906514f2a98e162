/*
 * Extends the dissimilarity map contract with a call that advances training by a given number of
 * steps.
 */
package fr.inria.axis.clustering.dsom.relational;

import fr.inria.axis.clustering.dsom.DissimilaritySelfOrganizingMap;

public interface RelationalDissimilaritySelfOrganizingMap extends DissimilaritySelfOrganizingMap {

	boolean iteration(int nbIteration);
	
}
