/*
 * Unchecked exception raised when a value cannot be held in a matrix's storage type.
 */
package fr.inria.axis.similarity;

public class IncompatibleStorageException extends RuntimeException {

	private static final long serialVersionUID = 2637970940091984311L;

	public IncompatibleStorageException() {
		super();
	}
	
	public IncompatibleStorageException(String msg) {
		super(msg);
	}

}
