package com.sap.sapdb.benchmark.common;

import com.sap.sapdb.benchmark.common.where.WhereProducer;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringTokenizer;

/**
* Short build representation
*<p>
* A short build is an integer value from 000 to 999, which 
* is a version variant addition to a regular build of a "basic" 
* version
*<p>
* The results database uses the string version as search field
*
*@see        Version
*/
public class ShortBuild implements WhereProducer, Comparable {
	/**
	 * Associated version
	 */
	private Version version = null;
	/**
	 * String representation of short build (000-999)
	 */
	private String shortBuildAsString = null;
	/**
	 * @param version
	 * @param shortBuildAsString
	 */
	public ShortBuild(Version version, String shortBuildAsString) {
		this.version = version;
		// Values of 1000 and above are rejected and non-numeric text throws NumberFormatException.
		// The original string is kept, so leading zeros such as "007" survive for the string match
		// in the database.
		int shortBuild = Integer.parseInt(shortBuildAsString);
		if(shortBuild < 1000) {
			this.shortBuildAsString = shortBuildAsString;
		} else {
			throw new NumberFormatException("Short build is greater than 999");
		}
	}
	public ShortBuild(String versionPlusShortBuild) {
		// Every 'b' is a delimiter: the first token is the version, the second the short build,
		// and any further tokens are ignored.
		StringTokenizer strtok = new StringTokenizer(versionPlusShortBuild,"b");
		version = new Version(strtok.nextToken());
		this.shortBuildAsString = strtok.nextToken();
	}
	/**
	 * @see com.sap.sapdb.benchmark.common.where.WhereProducer#getAsStaticWherePart(String)
	 */
	public String getAsStaticWherePart(String tableAlias) {
		String retVal = "";
		retVal += version.getAsStaticWherePart(tableAlias);
		// Matches the first three characters of the build column, so only three-digit strings such
		// as "012" can match.
		retVal += " AND " + extractShortBuildField(tableAlias) + "='" + shortBuildAsString + "' ";
		return retVal;
	}

	public static String getClassPreparedWherePart(String tableName) {
		String retVal = "";
		retVal += Version.getClassPreparedWherePart(tableName);
		retVal += " AND " + extractShortBuildField(tableName) + "=? ";
		return retVal;
	}

	public String getPreparedWherePart(String tabelName) {
		return getClassPreparedWherePart(tabelName);		
	}

	/**
	 * @param pStmt
	 * @param startIndex
	 * @return the next free parameter index
	 */
	public int setPeparedStatementValues(
		PreparedStatement pStmt,
		int startIndex)
		throws SQLException {
			// Version parameters are bound first, in the same order as getClassPreparedWherePart
			// writes its placeholders.
			startIndex = version.setPeparedStatementValues(pStmt,startIndex);
			pStmt.setString(startIndex++,shortBuildAsString);
			return startIndex;
	}

	public static String extractShortBuildField(String tabelName) {
		return "SUBSTR(" + tabelName + ".build,1,3)";
	}

	public String getShortBuildAsString() {
		return shortBuildAsString;
	}

	public int getShortBuildAsInt() {
		return Integer.parseInt(shortBuildAsString);
	}

	public Version getVersion() {
		return version;
	}
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return version.toString() + "b" + shortBuildAsString;
	}
	/**
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if( o instanceof ShortBuild ) {
			ShortBuild sb = (ShortBuild) o;
			if(getVersion().equals(sb.getVersion()) && 
					shortBuildAsString.equals(sb.getShortBuildAsString()) )
				return true;
			else
				return false;
		} else
			return false;
	}
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return shortBuildAsString.hashCode();
	}
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		if(o instanceof ShortBuild) {
			ShortBuild sb = (ShortBuild) o;
			int compareResult = getVersion().compareTo(sb.getVersion());
			if(compareResult == 0) {
				// Within one version, the higher short build sorts first.
				return (sb.getShortBuildAsInt() - getShortBuildAsInt());
			} else {
				return compareResult;
			}
		} else {
			return 0;
		}
	}
}
