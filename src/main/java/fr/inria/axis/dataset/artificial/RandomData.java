/*
 * Command-line generator of N random points in dim dimensions, written one point per line as
 * tab-separated doubles in [0,1) after a header line giving the seed. args4j fills the annotated
 * fields and calls the output setter while parsing, so the stream is redirected before main draws
 * any number, and a given seed reproduces the same file.
 */
package fr.inria.axis.dataset.artificial;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Random;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class RandomData
{
	@Option(name="-N", usage="Number of individuals", required=true)
	private int N;

	@Option(name="-dim", usage="Dimension (default 2)")
	private int dim = 2;

	@Option(name="-seed", usage="Seed for Random object (default 0)")
	private int seed = 0;
	
	private PrintStream out = System.out;
	
	@Option(name="-o", usage="output filename (default: standard output)")
	public void setOutputFileName( String outputFileName ) throws FileNotFoundException
	{
		out = new PrintStream( new FileOutputStream( outputFileName ) );
	}
	
	public static void main( String[] args )
	{
		RandomData options = new RandomData();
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
		for( int i=0; i<options.N; i++ )
		{
			// Prints dim-1 values each followed by a tab, then the last one with println, so dim=3
			// gives three columns; a dim of 1 or less still prints a single value per line.
			for( int j=1; j<options.dim; j++ )
				options.out.print( rnd.nextDouble() + "\t" );
			options.out.println( rnd.nextDouble() );
		}
		
		options.out.close();
	}
}
