/*
 * Computes the modularity of a node partition from a Laplacian whose off-diagonal entries are
 * negated edge weights. The constructor sums the strictly lower triangle once as the total weight,
 * and value builds the matrix of inter-cluster weight fractions from edgesWeight, combining its
 * trace with the squared row sums.
 */
package fr.inria.axis.dataset.graph;

import fr.inria.axis.clustering.Partition;

import it.unimi.dsi.fastutil.ints.IntArrayList;

public class QModularity
{
	private double[][] laplacian;
	private double totalEdgeWeight;

	public QModularity( double[][] laplacian )
	{
		this.laplacian = laplacian;
		totalEdgeWeight = 0;
		for( int i=1; i<laplacian.length; i++ )
			for( int j=0; j<i; j++ )
				totalEdgeWeight -= laplacian[i][j];
	}

	public double edgesWeight( IntArrayList from, IntArrayList to )
	{
		double sum = 0;
		for( int i=0; i<from.size(); i++ )
		{
			int nodeFrom = from.getInt( i );
			for( int j=0; j<to.size(); j++ )
			{
				int nodeTo = to.getInt( j );
				if( nodeFrom != nodeTo )
					sum -= laplacian[nodeFrom][nodeTo];
			}
		}
		// Inside one cluster each pair is visited in both directions, so halving gives its weight,
		// e.g. one edge of weight 3 gives 3; between two clusters each pair is seen once, so
		// e[i][j] and e[j][i] each hold half of it.
		return sum/2;
	}

	public double[] value( Partition p )
	{
		int m = p.getClusterNumber();
		double[][] e = new double[m][m];
		double[] a = new double[ m ];
		double Tre = 0;
		double suma2 = 0;
		
		for( int i=0; i<m; i++ )
		{
			a[ i ] = 0;
			for( int j=0; j<m; j++ )
			{
				e[i][j] = edgesWeight( p.getCluster( i ), p.getCluster( j ) ) / totalEdgeWeight;
				a[ i ] += e[i][j];
			}
			
			Tre += e[i][i];
			suma2 += a[ i ]*a[ i ];
		}
		
		// Second value divides by 1 - suma2, giving an infinite or NaN result when suma2 is 1.
		return new double[]{ Tre-suma2, (Tre-suma2)/(1-suma2) };
	}
}
