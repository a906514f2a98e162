/*
 * JUnit 3 suite that gathers the test classes of the similarity package so they run together; the
 * classes are added, and so run, in the listed order.
 */
package fr.inria.axis.similarity;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite(
				"Test for fr.inria.axis.similarity");
		suite.addTestSuite(TriangularDissimilarityMatrixUBTest.class);
		suite.addTestSuite(TriangularDissimilarityMatrixTest.class);
		suite.addTestSuite(DissimilarityMatrixIOTest.class);
		suite.addTestSuite(TriangularDissimilarityMatrixLazyUBTest.class);
		suite.addTestSuite(DissimilarityMatrixViewTest.class);
		suite.addTestSuite(FullDissimilarityMatrixDTest.class);
		suite.addTestSuite(FlatTriangularDissimilarityMatrixTest.class);
		suite.addTestSuite(FullDissimilarityMatrixTest.class);
		suite.addTestSuite(StorageTypeTest.class);
		return suite;
	}

}
