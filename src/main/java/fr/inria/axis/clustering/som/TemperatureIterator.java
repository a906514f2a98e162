package fr.inria.axis.clustering.som;

import java.util.NoSuchElementException;

/**
 * SelfOrganizingMap calls start() and one next() on restart, then calls next() only while
 * hasNext() is true.
 */
public interface TemperatureIterator {
	
	/**
	 * Init the iterator before the 'first' iteration 
	 */
	void start();
	
	/**
	 * Get the next temperature
	 * @return Next available temperature or throws a NoSuchElementException
	 */
	double next() throws NoSuchElementException;
	
	/**
	 * Are there some temperature available ?
	 * @return Is there any temperature available ?
	 */
	boolean hasNext();
	
	/**
	 * @return The number of temperatures available.
	 */
	int size();

}
