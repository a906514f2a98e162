/*
 * JUnit 3 test that pins down the whole canContain relation: for each constant it lists the types
 * that must be contained and checks that every other constant is refused.
 */
package fr.inria.axis.similarity;

import java.util.EnumSet;

import junit.framework.TestCase;

public class StorageTypeTest extends TestCase {

	/*
	 * @see TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		// Only delegates; no shared fixture is set up.
		super.setUp();
	}

	/**
	 * Test method for {@link fr.inria.axis.similarity.StorageType#read(java.io.DataInput)}.
	 */
	public void testRead() {
		// TODO
	}

	/**
	 * Test method for {@link fr.inria.axis.similarity.StorageType#write(java.io.DataOutput, double)}.
	 */
	public void testWrite() {
		// TODO
	}

	/**
	 * Asserts true for each type in can and false for each constant outside it, so one expected
	 * set fixes a full row of the relation.
	 */
	private void testOneCanContain(StorageType type, EnumSet<StorageType> can) {
		for(StorageType t: can) {
			assertTrue(type.canContain(t));
		}
		
		
		// For DOUBLE the complement is empty, so only the true checks run.
		for(StorageType t: EnumSet.complementOf(can)) {
			assertFalse(type.canContain(t));
		}
	}
	
	/**
	 * Test method for {@link fr.inria.axis.similarity.StorageType#canContain(fr.inria.axis.similarity.StorageType)}.
	 */
	public void testCanContain() {
		// BYTE and UNSIGNED_BYTE each contain only themselves, because neither range, -128..127 or
		// 0..255, covers the other.
		testOneCanContain(StorageType.BYTE, 
				          EnumSet.of(StorageType.BYTE));
		testOneCanContain(StorageType.UNSIGNED_BYTE, 	
			              EnumSet.of(StorageType.UNSIGNED_BYTE));
		testOneCanContain(StorageType.SHORT, 	
			              EnumSet.of(StorageType.BYTE,
			            		     StorageType.UNSIGNED_BYTE,
			            		     StorageType.SHORT));
		testOneCanContain(StorageType.UNSIGNED_SHORT, 	
						  EnumSet.of(StorageType.BYTE,
								  	 StorageType.UNSIGNED_BYTE,
				     				 StorageType.UNSIGNED_SHORT));
		testOneCanContain(StorageType.INTEGER, 	
				          EnumSet.of(StorageType.BYTE,
				        		     StorageType.UNSIGNED_BYTE,
				        		     StorageType.UNSIGNED_SHORT,
				        		     StorageType.SHORT,
				        		     StorageType.INTEGER));
		// LONG contains every integer type but neither floating type.
		testOneCanContain(StorageType.LONG, 	
	                      EnumSet.of(StorageType.BYTE,
	                    		     StorageType.UNSIGNED_BYTE,
	                    		     StorageType.UNSIGNED_SHORT,
	                    		     StorageType.SHORT,
	                    		     StorageType.INTEGER,
	                    		     StorageType.LONG));
		// FLOAT contains every integer type except LONG.
		testOneCanContain(StorageType.FLOAT, 	
	                      EnumSet.of(StorageType.BYTE,
	                    		     StorageType.UNSIGNED_BYTE,
	                    		     StorageType.UNSIGNED_SHORT,
	                    		     StorageType.SHORT,
	                    		     StorageType.INTEGER,
	                    		     StorageType.FLOAT));
		testOneCanContain(StorageType.DOUBLE, 	
	                      EnumSet.allOf(StorageType.class));
	}

}
