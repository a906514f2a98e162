/*
 * Builds a movie dissimilarity matrix from a movie list and a rating file whose fields are
 * separated by "::". Movies go into a map sorted by id, optional titles are written in that same
 * id order, ratings are attached to their movie, and then 1 minus each pair's rating correlation
 * is serialized as a lower-triangular float matrix. Line k of the title file therefore names the
 * movie at row k of the matrix.
 */
package fr.inria.axis.dataset.movielens;

import fr.inria.axis.similarity.StorageType;

import it.unimi.dsi.fastutil.ints.Int2ObjectAVLTreeMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectSortedMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class ComputeDissimilarities
{
	@Option(name="-movies", usage="movie file", required=true)
	private File movieFile;

	@Option(name="-ratings", usage="rating file", required=true)
	private File ratingFile;

	@Option(name="-out", usage="dissimilarity matrix file (will be compressed if ended by .gz)", required=true)
	private File out;

	@Option(name="-titles", usage="title list (default: none)")
	private File idMapping;
	
	public static void main( String[] args ) throws IOException
	{
		ComputeDissimilarities options = new ComputeDissimilarities();
		CmdLineParser parser = new CmdLineParser( options );
		try
		{
			parser.parseArgument( args );
		}
		catch ( CmdLineException e )
		{
			System.err.println( e.getMessage() );
			parser.printUsage( System.err );
			System.exit( 1 );
		}
		
		FileInputStream moviesFIS = new FileInputStream( options.movieFile );
		// The movie list is decoded as ISO-8859-1, while the rating file below uses the platform
		// default charset.
		InputStreamReader isr = new InputStreamReader ( moviesFIS , "ISO-8859-1" );
		BufferedReader in = new BufferedReader( isr );
		String line = in.readLine();

		// The sorted map fixes the order shared by the title file and the matrix rows; a repeated
		// id replaces the earlier movie.
		Int2ObjectSortedMap<Movie> movies = new Int2ObjectAVLTreeMap<>();
		while( line != null )
		{
			Movie m = new Movie( line );
			movies.put( m.getId(), m );
			
			line = in.readLine();
		}
		in.close();
		
		System.out.println( "Loaded " + movies.size() + " movie descriptions");
		
		if( options.idMapping != null )
		{
			PrintWriter out = new PrintWriter( new BufferedWriter( new FileWriter( options.idMapping ) ) );

			IntIterator i = movies.keySet().iterator();
			while( i.hasNext() )
			{
				int id = i.nextInt();
				out.println( movies.get( id ).getTitle() );
			}
			
			out.close();
		}
		
		in = new BufferedReader( new FileReader( options.ratingFile ) );
		line = in.readLine();
		
		int nbRating = 0;
		while( line != null )
		{
			// A rating line needs exactly four fields, and only user, movie and rating are read;
			// the rating must parse as a byte, and addRating rejects values outside 1 to 5.
			String[] content = line.split( "::" );
			if( content.length != 4 )
				throw new RuntimeException( "Bad format: " + line );
			
			int userId = Integer.parseInt( content[ 0 ] );
			int movieId = Integer.parseInt( content[ 1 ] );
			byte rating = Byte.parseByte( content[ 2 ] );
			
			Movie m = movies.get( movieId );
			// Ratings for an unknown movie are reported and skipped, and are not counted.
			if( m == null )
				System.err.println( "Can't find movie " + movieId );
			else
			{
				m.addRating( userId, rating );
				nbRating++;
			}
			
			line = in.readLine();
		}
		in.close();
		
		System.out.println( "Loaded " + nbRating + " ratings");
		
		ObjectOutputStream out;
		if( options.out.getName().endsWith( ".gz" ) )
			out = new ObjectOutputStream( new GZIPOutputStream( new FileOutputStream( options.out ) ) );
		else
			out = new ObjectOutputStream( new FileOutputStream( options.out ) );
			
		// Header is the storage type and the movie count, then for each movie i from 1 the
		// distances to movies 0..i-1 in id order.
		out.writeObject( StorageType.FLOAT );
		out.writeInt( movies.size() );
		
		IntList ids = new IntArrayList( movies.keySet() );
		for( int i=1; i<ids.size(); i++ )
		{
			if( i%100 == 1 )
				System.out.println( i );
			
			Movie first = movies.get( ids.getInt( i ) );
			for( int j=0; j<i; j++ )
			{
				Movie second = movies.get( ids.getInt( j ) );
				// Correlation lies in [-1, 1], so distances run from 0 to 2: movies with no shared
				// rater get -1 and thus 2, and constant ratings get 0 and thus 1.
				double dist = 1.0 - first.correlation( second );
				out.writeFloat( (float) dist );
			}
		}
		
		out.close();
	}
}
