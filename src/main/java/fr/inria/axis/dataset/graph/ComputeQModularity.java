/*
 * Command-line tool that loads a graph Laplacian from CSV and a partition of its nodes from a text
 * file, then prints the two numbers QModularity.value returns for that partition. loadPartition
 * reads whitespace-separated node and cluster indices from lines not starting with #, keeps the
 * last cluster given for a node, and builds a Partition with one more cluster than the highest
 * index seen.
 */
package fr.inria.axis.dataset.graph;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.tools.IO;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntIterator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class ComputeQModularity
{
	@Option(name="-laplacian", usage="specifies the file from which to load the Laplacian", required=true)
	private File laplacian;

	@Option(name="-partition", usage="specifies the file from which to load the partition", required=true)
	private File partition;
	
	public static Partition loadPartition( File file ) throws IOException
	{
		BufferedReader stream = new BufferedReader( new FileReader( file ) );
		String line = stream.readLine();
		
		Int2IntMap toCluster = new Int2IntOpenHashMap();
		int nbclust = 0;
		
		while( line != null )
		{
			if( !line.startsWith( "#" ) )
			{
				// Each line needs at least two fields, node then cluster; a missing field or a
				// non-integer throws.
				String[] content = line.split( "\\s+" );
				int indiv = Integer.parseInt( content[ 0 ] );
				int clust = Integer.parseInt( content[ 1 ] );
				
				// Cluster count is the highest index plus 1, so clusters 0 and 3 give 4 clusters
				// with 1 and 2 left empty.
				if( clust >= nbclust )
					nbclust = clust+1;
				
				// A repeated node only warns; the later line overwrites its earlier cluster.
				if( toCluster.containsKey( indiv ) )
					System.err.println( "Double affectation (at least) for " + indiv );
				toCluster.put( indiv, clust );
			}
			
			line = stream.readLine();
		}
		stream.close();
		
		Partition result = new Partition( nbclust );
		
		IntIterator i = toCluster.keySet().iterator();
		while( i.hasNext() )
		{
			int indiv = i.nextInt();
			int clust = toCluster.get( indiv );
			
			result.add( clust, indiv );
		}
		
		return result;
	}
	
	
	public static void main( String[] args ) throws IOException
	{
		ComputeQModularity options = new ComputeQModularity();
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
		
		// Each CSV row becomes one row of the matrix, and node numbers in the partition are used
		// directly as its row and column indices.
		List<double[]> values = IO.loadDoubleArraysCSV( options.laplacian );
		
		double[][] L = values.toArray( new double[ values.size() ][] );
		
		QModularity qmod = new QModularity( L );
		
		Partition p = loadPartition( options.partition );
		double[] q = qmod.value( p );
		
		System.out.println( "Q modularity: " + q[0] + " " + q[1] );
	}
}
