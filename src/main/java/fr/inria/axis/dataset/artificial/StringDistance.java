/*
 * Reads a word list, skipping lines that start with # and blank lines, and writes the pairwise
 * edit distances as a serialized lower-triangular float matrix. editDistance is a two-row dynamic
 * program where an insertion or a deletion costs 1 and a substitution costs the letter gap from
 * distance. main allocates the two rows once, sized by the longest word, and reuses them for every
 * pair.
 */
package fr.inria.axis.dataset.artificial;

import fr.inria.axis.similarity.StorageType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class StringDistance
{
	@Option(name="-in", usage="input word list", required=true)
	private File in;

	@Option(name="-out", usage="dissimilarity matrix file (will be compressed if ended by .gz)", required=true)
	private File out;
	
	/**
	 * Substitution cost is the character gap divided by 26, so 'A' against 'C' costs 2/26.
	 */
	public static double distance( char a, char b )
	{
		return Math.abs( b - a ) / 26.;
	}
	
	/**
	 * mat needs two rows of at least b.length()+1 entries and its contents are overwritten; the
	 * rows swap after each character of a, so the last filled row is in previous. For example "AB"
	 * against "AC" gives 1/26, one substitution of B by C.
	 */
	public static double editDistance( String a, String b, double[][] mat )
	{
		// An empty word returns the other word's length without touching mat.
		if( a.length() == 0 )
			return b.length();
		if( b.length() == 0 )
			return a.length();


		double[] previous = mat[0];
		for( int i=0; i<=b.length(); i++ )
			previous[i] = i;
			
		double[] current = mat[1];
		for( int i=1; i<=a.length(); i++ )
		{
			current[0] = i;
			for( int j=1; j<=b.length(); j++ )
				current[j] = Math.min( 1+previous[j], 
						               Math.min( 1+current[j-1], 
						            		     previous[j-1] +  (a.charAt(i-1)==b.charAt(j-1) ? 0 : distance( a.charAt( i-1 ), b.charAt( j-1 ) )) ) );
			double[] swap = current;
			current = previous;
			previous = swap;
		}
		
		return previous[b.length()];
	}
	
	
	public static void main( String[] args ) throws IOException
	{
		StringDistance options = new StringDistance();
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
		
		BufferedReader in = new BufferedReader( new FileReader( options.in ) );
		String line = in.readLine();
		
		int maxLength = 0;
		int minLength = Integer.MAX_VALUE;
		List<String> words = new ArrayList<>();
		while( line != null )
		{
			if( !line.startsWith( "#" ) )
			{
				line = line.trim();
				if( line.length() > 0 )
				{
					words.add( line );
					if( line.length() < minLength )
						minLength = line.length();
					if( line.length() > maxLength )
						maxLength = line.length();
				}
			}

			line = in.readLine();
		}
		in.close();
		
		System.out.println( "Data loaded: " + words.size() + " words. length between " + minLength + " and " + maxLength );
		
		ObjectOutputStream out;
		if( options.out.getName().endsWith( ".gz" ) )
			out = new ObjectOutputStream( new GZIPOutputStream( new FileOutputStream( options.out ) ) );
		else
			out = new ObjectOutputStream( new FileOutputStream( options.out ) );
		
		// Rows of maxLength+1 entries fit any word passed as b.
		double[][] mat = new double[2][maxLength + 1];
		// Header is the storage type and the word count, then for each i from 1 the distances to
		// words 0..i-1, so 4 words give 6 floats in the order (1,0), (2,0), (2,1), (3,0), (3,1),
		// (3,2).
		out.writeObject( StorageType.FLOAT );
		out.writeInt( words.size() );
		for( int i=1; i<words.size(); i++ )
		{
			if( i%100 == 1 )
				System.out.println( i );
			
			String first = words.get( i );
			for( int j=0; j<i; j++ )
			{
				String second = words.get( j );
				double dist = editDistance( first, second, mat );
				out.writeFloat( (float) dist );
			}
		}
		
		out.close();
	}
}
