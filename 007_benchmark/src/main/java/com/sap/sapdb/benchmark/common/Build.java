package com.sap.sapdb.benchmark.common;

import com.sap.sapdb.benchmark.common.where.WhereProducer;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringTokenizer;

/**
 * This class is to be used to manage a build.
 *
 */
public class Build implements WhereProducer, Comparable {

    /** Contains the shortBuild */
	private ShortBuild shortBuild = null;

	/** Contains the other three dash-separated parts of the build, following the short build. */
	private String[] buildParts = null;

	/**
	 * Constructs a Build for this version
	 * @param version the Version
	 * @param longBuild the full build string, its parts separated by "-", the first being the short build
	 */

	
	public Build(Version version, String longBuild) {
		// longBuild needs at least four dash-separated tokens, such as "a-b-c-d". Fewer makes
		// nextToken throw NoSuchElementException, and tokens after the fourth are dropped.
		// Consecutive dashes count as one separator.
		StringTokenizer ST = new StringTokenizer(longBuild,"-");
		String shortBuildStr = ST.nextToken();
		shortBuild = new ShortBuild(version, shortBuildStr);
		buildParts = new String[3];
		buildParts[0] = ST.nextToken();
		buildParts[1] = ST.nextToken();
		buildParts[2] = ST.nextToken();
	}
	
	/**
	 *	Gives static sql formated where clause part of this build.
	 *	@param table table ROOT of the version
	 *	@return the static where part of the version followed by
	 *	" AND build='&lt;build as string&gt;' "
	 */
	
	public String getAsStaticWherePart(String table){
		// The build string is placed between the quotes as is, after the version's own conditions.
		return shortBuild.getVersion().getAsStaticWherePart(table)
			+ " AND build='" + getBuildAsString() + "' "; 
	}

	
	/**
	 *	Gives "class"-prepared sql formated where clause part of this build. This
	 *	method calls the static getClassPreparedWherePart.
	 *	@param table table ROOT of the version
	 *	@return the prepared where part of the version followed by " AND build=? "
	 */

	public String getPreparedWherePart(String table){
		return getClassPreparedWherePart(table);
	}
	
	/**
	 *	Gives "class"-prepared sql formated where clause part of a Build.
	 *	@param table table ROOT of the version
	 *	@return the prepared where part of the version followed by " AND build=? "
	 */

	public static String getClassPreparedWherePart(String table) {
		String res="";
		res = res + Version.getClassPreparedWherePart(table);
		// Placeholder order is the version's parameters first, then the build.
		// setPeparedStatementValues fills them in that same order.
		res = res + " AND build=? ";
		return res;
	}
		
	/**
	 *	Sets the values in the prepared statement.
	 *	@param pStmt PreparedStatement to be set
	 *	@param relIndex relative index to start setting parameters
	 * (the first parameter will have the index: relIndex+0)
	 *	@return the index following the last set parameter
	 */
	public int setPeparedStatementValues(PreparedStatement pStmt,int relIndex) throws SQLException {
		// The version fills its own parameters and returns the next free index, which the build
		// string takes.
		relIndex = shortBuild.getVersion().setPeparedStatementValues(pStmt, relIndex);
		pStmt.setString(relIndex++,getBuildAsString());
		return relIndex;
	}
	
	/**
	 * Returns the build as string
	 */
	public String getBuildAsString() {
		return shortBuild.getShortBuildAsString() + "-" + buildParts[0] + "-" + buildParts[1] + "-" + buildParts[2];
	}
	
	/**
	 * Returns the build in its different parts.
	 * Use this to get the different parts.
	 * @param place if 1, the short build is returned,
	 *              otherwise the part at index place-2 of the remaining parts.
	 * @return the relevant part as string.
	 */	
	public String getBuildPart(int place) {
		// Valid places are 1 to 4. Any other value indexes outside the three-element array.
		if(place==1) 
			return shortBuild.getShortBuildAsString();
		else
			return buildParts[place-2]; // i.e. place 2 means index 0
	}
	
	/**
	 * This method acts the same as getBuildPart(),
	 * except it parses the given string into an int.
	 * @param place the relevant position
	 * @return the wanted part as int.
	 * @see #getBuildPart(int)
	 */
	public int getBuildPartAsInt(int place) {
		// Throws NumberFormatException if the part is not a decimal integer.
		return Integer.parseInt(getBuildPart(place));
	}

	/** Returns the Short Build part of the Build. */
	public ShortBuild getShortBuild() {
		return shortBuild;
	}

	/** Returns the Version part of the Build. */
	public Version getVersion() {
		return shortBuild.getVersion();
	}

	/** Returns the Build in a String form */
	public String toString() {
		return shortBuild.toString() + "-" + buildParts[0] + "-" + buildParts[1] + "-" + buildParts[2];
	}
	
	/**
	 * Compares with another build, returns true if they are equal.
	 * @param obj the other 
	 * @return <code>true</code> iff the objects are equal.
	 */
	 public boolean equals(Object obj) {
		 if (obj instanceof Build) {
			 Build b = (Build)obj;
			 // Parts are compared as text here, so "07" and "7" differ, whereas compareTo compares
			 // places 2 and 3 as numbers.
			 return (getShortBuild().equals(b.getShortBuild()) &&
                 		buildParts[0].equals(b.getBuildPart(2)) &&
                 		buildParts[1].equals(b.getBuildPart(3)) &&
                 		buildParts[2].equals(b.getBuildPart(4)));
		 } else {
			 return false;
		 }
	 }
	 
	 /**
	 * Compare this to another Build
	 */
	 public int compareTo(Object obj) {
	 	if (obj instanceof Build) {
			Build b = (Build)obj;
			// first compare shortBuilds
			int sbC = getShortBuild().compareTo(b.getShortBuild());
			if (sbC != 0)
				return sbC;
			// both have same short build, so compare parts
			for (int i=2; i < 4; i++) {
				// The subtraction is other minus this, so higher numbers sort first. With this
				// part 5 and the other 7, the result is 2 and this sorts after. Only places 2 and
				// 3 are compared here.
				int bpC = b.getBuildPartAsInt(i) - getBuildPartAsInt(i);
				if (bpC != 0)
					return bpC;
			}
		}
		// Reached when short build and places 2 and 3 match, so place 4 is decided by text
		// comparison of the whole string. Also reached when obj is not a Build.
		return toString().compareTo(obj.toString());
	 }
}
