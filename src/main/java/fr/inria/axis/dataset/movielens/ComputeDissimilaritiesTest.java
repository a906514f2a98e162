/*
 * Runs ComputeDissimilarities' main on small movie and rating files in '::'-separated lines, then
 * reloads the written matrix. The checks cover the count of ratings loaded, the titles file, and
 * values of 1 - correlation, among them 2 for movies with no shared rater and 1 when one side's
 * ratings are constant.
 */
package fr.inria.axis.dataset.movielens;

import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;
import fr.inria.axis.tools.ProgramAbstractTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class ComputeDissimilaritiesTest extends ProgramAbstractTest {

	/** Movies indexed by rising id; dissimilarity is 1 - Pearson correlation over common raters. */
	public void testCorrelationDissimilarities() throws Exception {
		// Ids 10, 2 and 5 become indices 2, 0 and 1 by rising id, which is also the order of the
		// titles file.
		String movies = file("movies.dat", "10::Gamma (1999)::Drama\n"
				+ "2::Alpha (1995)::Animation|Children's|Comedy\n"
				+ "5::Beta (1997)::Sci-Fi\n");
		String ratings = file("ratings.dat", "1::2::1::0\n1::5::2::0\n1::10::5::0\n"
				+ "2::2::2::0\n2::5::4::0\n2::10::4::0\n"
				+ "3::2::3::0\n3::5::5::0\n4::10::1::0\n4::99::3::0\n");
		String out = path("dm.bin"), titles = path("titles.txt");
		String printed = run(ComputeDissimilarities::main, "-movies", movies, "-ratings", ratings, "-out", out,
				"-titles", titles);
		assertTrue(printed, printed.contains("Loaded 9 ratings"));
		// Each title keeps the text before the year, with its trailing space.
		assertEquals(Arrays.asList("Alpha ", "Beta ", "Gamma "), Files.readAllLines(Paths.get(titles)));
		DissimilarityMatrix dm = DissimilarityMatrixIO.genericLoadFromFile(new File(out));
		assertEquals(3, dm.getSize());
		// Users 1, 2 and 3 rate Alpha (1,2,3) and Beta (2,4,5); centred, these are (-1,0,1) and
		// (-5/3,1/3,4/3), with dot product 3 and squared norms 2 and 14/3, so r = 3/sqrt(28/3) =
		// 9/sqrt(84).
		assertEquals(1 - 9 / Math.sqrt(84), dm.get(1, 0), 1e-6);
		// Users 1 and 2 rate Alpha (1,2) and Gamma (5,4), so r = -1; this needs means over the
		// shared raters only, since with all of Gamma's ratings r would be -5/sqrt(29).
		assertEquals(2, dm.get(2, 0), 1e-6);
	}

	/** Movies without common raters are 2 apart; a constant rating on one side gives 1. */
	public void testNoCommonRatersAndConstantRatings() throws Exception {
		String movies = file("movies.dat", "1::A (2000)::Drama\n2::B (2000)::Drama\n3::C (2000)::Drama\n");
		String ratings = file("ratings.dat", "1::1::1::0\n2::1::5::0\n1::3::4::0\n2::3::4::0\n3::2::2::0\n");
		String out = path("dm.bin");
		run(ComputeDissimilarities::main, "-movies", movies, "-ratings", ratings, "-out", out);
		DissimilarityMatrix dm = DissimilarityMatrixIO.genericLoadFromFile(new File(out));
		// Movie id 1 is rated (1,5) by users 1 and 2, id 3 is rated (4,4) by the same users, and
		// id 2 only by user 3.
		assertEquals(2, dm.get(1, 0), 1e-6);
		assertEquals(1, dm.get(2, 0), 1e-6);
		assertEquals(2, dm.get(2, 1), 1e-6);
	}
}
