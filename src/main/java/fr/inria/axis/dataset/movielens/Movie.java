/*
 * Holds one movie parsed from an "id::title (year)::genres" line, plus ratings added later and
 * keyed by user id. correlation computes the Pearson correlation of two movies over the users who
 * rated both, which ComputeDissimilarities turns into a distance.
 */
package fr.inria.axis.dataset.movielens;

import it.unimi.dsi.fastutil.ints.Int2ByteMap;
import it.unimi.dsi.fastutil.ints.Int2ByteOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Pattern;

public class Movie
{
	private static final Pattern splitGenre = Pattern.compile( "\\|" );
	private static final Pattern splitLine = Pattern.compile( "::" );
	
	private String title;
	private int id;
	private int year;
	private Set<Genre> genres;
	private Int2ByteMap ratings;
	
	public Movie( String s )
	{
		String[] content = splitLine.split( s );
		if( content.length != 3 )
			throw new RuntimeException( "Bad format: " + s );
		
		id = Integer.parseInt( content[ 0 ] );
		// The year is read between the last '(' and the final character, and the title keeps
		// everything before that '(' including a trailing space, so "A B (1995)" gives title "A B
		// " and year 1995.
		int pos = content[ 1 ].lastIndexOf( '(' );
		if( pos < 0 )
			throw new RuntimeException( "Bad format: " + s );
		
		year = Integer.parseInt( content[ 1 ].substring( pos+1, content[ 1 ].length() - 1 ) );
		title = content[ 1 ].substring( 0, pos );

		genres = EnumSet.noneOf( Genre.class );
		
		String[] theGenre = splitGenre.split( content[ 2 ] );
		// An unknown label makes parseGenre return null, and EnumSet.add throws
		// NullPointerException on null.
		for( int i=0; i<theGenre.length; i++ )
			genres.add( Genre.parseGenre( theGenre[ i ] ) );
		
		genres = Collections.unmodifiableSet( genres );
		
		ratings = new Int2ByteOpenHashMap();
	}

	public int getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public Set<Genre> getGenres()
	{
		return genres;
	}

	public int getYear()
	{
		return year;
	}
	
	@Override
	public String toString()
	{
		return id + "\t" + title + "\t" + year + "\t" + genres;
	}
	
	
	/**
	 * A later rating by the same user replaces the earlier one.
	 */
	public void addRating( int userId, byte rating )
	{
		if( rating < 1 || rating > 5 )
			throw new RuntimeException( "Rating " + rating + " is outside of the allowed range {1, 2, 3, 4, 5}" );
		
		ratings.put( userId, rating );
	}
	
	
	public double correlation( Movie to )
	{
		if( this == to )
			return 1;
		
		// copy, so that the intersection does not remove this movie's ratings
		IntSet graders = new IntOpenHashSet( ratings.keySet() );
		IntSet toGraders = to.ratings.keySet();
		
		graders.retainAll( toGraders );
		
		// x and y are filled in the same iteration order over the shared raters, so x[j] and y[j]
		// always belong to the same user.
		if( graders.size() > 0 )
		{
			double[] x = new double[ graders.size() ];
			double[] y = new double[ graders.size() ];
			double meanX = 0, meanY = 0;
			int user, j = 0;
			IntIterator i = graders.iterator();
			while( i.hasNext() )
			{
				user = i.nextInt();
				x[ j ] = ratings.get( user );
				meanX += x[ j ];
				
				y[ j ] = to.ratings.get( user );
				meanY += y[ j ];
				
				j++;
			}
				
			meanX /= x.length;
			meanY/= y.length;
			
			double corr = 0, sdX = 0, sdY = 0;
			for( j=0; j<x.length; j++ )
			{
				corr += (x[ j ] - meanX)*(y[ j ] - meanY);
				sdX += (x[ j ] - meanX)*(x[ j ] - meanX);
				sdY += (y[ j ] - meanY)*(y[ j ] - meanY);
			}
			
			// Constant ratings on either side, including a single shared rater, give 0.
			if( sdX == 0 || sdY == 0 ) // avoid division by zero
				return 0;
			
			return corr/Math.sqrt( sdX*sdY );
		}

		return -1; // max dissimilarity, i.e. inverse correlation
	}
}
