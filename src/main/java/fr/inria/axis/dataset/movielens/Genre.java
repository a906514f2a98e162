/*
 * Movie genre constants with a lookup from the labels used in the genre field of movie lines,
 * whose spelling differs from the constant names, such as "Children's", "Film-Noir" and "Sci-Fi".
 */
package fr.inria.axis.dataset.movielens;

import java.util.HashMap;
import java.util.Map;

public enum Genre
{
	ACTION,
	ADVENTURE,
	ANIMATION,
	CHILDREN,
	COMEDY,
	CRIME,
	DOCUMENTARY,
	DRAMA,
	FANTASY,
	FILMNOIR,
	HORROR,
	MUSICAL,
	MYSTERY,
	ROMANCE,
	SCIFI,
	THRILLER,
	WAR,
	WESTERN;
	
	private static final Map<String, Genre> map = new HashMap<>();
	
	static
	{
		map.put( "Action", ACTION );
		map.put( "Adventure", ADVENTURE );
		map.put( "Animation", ANIMATION );
		map.put( "Children's", CHILDREN );
		map.put( "Comedy", COMEDY );
		map.put( "Crime", CRIME );
		map.put( "Documentary", DOCUMENTARY );
		map.put( "Drama", DRAMA );
		map.put( "Fantasy", FANTASY );
		map.put( "Film-Noir", FILMNOIR );
		map.put( "Horror", HORROR );
		map.put( "Musical", MUSICAL );
		map.put( "Mystery", MYSTERY );
		map.put( "Romance", ROMANCE );
		map.put( "Sci-Fi", SCIFI );
		map.put( "Thriller", THRILLER );
		map.put( "War", WAR );
		map.put( "Western", WESTERN );
	}
	
	/**
	 * Returns null for any label not in the table; matching is exact and case-sensitive.
	 */
	public static Genre parseGenre( String s )
	{
		return map.get( s );
	}
}
