/*
 * Command-line generator of N random uppercase strings, one per line, after header lines giving
 * the seed and the requested length. args4j fills the annotated fields before main reads them, and
 * randomString draws every length and letter from the one seeded Random, so a seed reproduces the
 * whole output.
 */
package fr.inria.axis.dataset.artificial;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Random;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class RandomStrings
{
	@Option(name="-N", usage="Number of strings", required=true)
	private int N;

	@Option(name="-length", usage="Average length of the strings", required=true)
	private int length;

	@Option(name="-seed", usage="Seed for Random object (default 0)")
	private int seed = 0;
	
	private PrintStream out = System.out;
	
	@Option(name="-o", usage="output filename (default: standard output)")
	public void setOutputFileName( String outputFileName ) throws FileNotFoundException
	{
		out = new PrintStream( new FileOutputStream( outputFileName ) );
	}

	
	public static String randomString( int length, Random rng )
	{
		StringBuilder sb = new StringBuilder();
		// Length is 1 + length/2 + a value in [0, length), so length 10 gives 6 to 15 characters;
		// Random.nextInt throws if length is zero or negative.
		int size = 1 + length/2 + rng.nextInt( length );
		for( int i=0; i<size; i++ )
			sb.append( (char)('A' + rng.nextInt( 26 )) );
		return sb.toString();
	}
	
	
	public static void main( String[] args )
	{
		RandomStrings options = new RandomStrings();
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

		Random rnd = new Random( options.seed );
		options.out.println( "#seed: " + options.seed );
		options.out.println( "#length: " + options.length );
		
		for( int i=0; i<options.N; i++ )
			options.out.println( randomString( options.length, rnd ) );
		
		options.out.close();
	}
}
