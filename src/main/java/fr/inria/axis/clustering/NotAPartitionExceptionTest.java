/*
 * Checks each NotAPartitionException constructor: the no-argument form leaves the message null,
 * while the string form returns the given text unchanged from getMessage().
 */
package fr.inria.axis.clustering;

import junit.framework.TestCase;

/**
 * JUnit test for {@link NotAPartitionException}.
 * 
 */
public class NotAPartitionExceptionTest extends TestCase {

	public void testNotAPartitionException() {
		NotAPartitionException e = new NotAPartitionException();
		assertNull(e.getMessage());
	}

	public void testNotAPartitionExceptionString() {
		NotAPartitionException e = new NotAPartitionException("My message");
		assertEquals("My message",e.getMessage());
	}

}
