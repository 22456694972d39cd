package com.sap.sapdb.benchmark.common;

import com.sap.sapdb.benchmark.common.where.WhereProducer;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringTokenizer;

/**
 * This class handles the version information consisting of a major, minor
 * version number pair and a correction level. The display is done according
 * to <major-version-nr>.<minor-version-nr>.<correction-level>, where the 
 * correction-level is formatted with BenchEnv.formatNbr.
 * The instances are immutable
 */

public class Version implements WhereProducer, Comparable, Serializable {

	private int      major;
	private int      minor;
	private int      correctionLevel;

	/**
   	 * @param major
	 * @param minor
	 * @param correctionLevel
	 */
	public Version(int major, int minor, int correctionLevel) {
		super();
		this.major = major;
		this.minor = minor;
		this.correctionLevel = correctionLevel;
	}

	/**
	 * The versionStr must have the form <major>.<minor>.<correctionlevel>
	 */
	public Version(String versionStr) {
		// Needs at least three dot-separated integers, such as "7.6.13". Fewer tokens throw
		// NoSuchElementException, non-numeric parts throw NumberFormatException, and extra tokens
		// are ignored.
		StringTokenizer   ST = new StringTokenizer(versionStr, ".");
		major = Integer.parseInt(ST.nextToken());
		minor = Integer.parseInt(ST.nextToken());
		correctionLevel = Integer.parseInt(ST.nextToken());		
	}

	/**
     * Is used to dynamically create where parts for a version by the
     * User Interface. It defines abstract places, where the version can be used.
	 * @param table the alias for the version fields or the table itself
	 * @return a where part that queries the version, without AND connection ready
	 * for use in a where part.
	 */
	public String getAsStaticWherePart(String table) {
		// For table "v" and version 7.6.0 this gives "v.major=7 AND v.minor=6 AND
		// v.correction_level=0 ", with no leading AND and a trailing space.
		String     res = "";
		res += table + ".major=" + major + " AND ";
		res += table + ".minor=" + minor + " AND ";
		res += table + ".correction_level=" + correctionLevel + " ";
		return res;
	}
	
    /**
     * Is used to create a where part for a query in a prepared statemment,
     * the values can either be set by the corresponding set methods of the 
     * prepared statement or by using the setPeparedStatementValues-method
     * @param table the alias for the version fields or the table itself
     * @return the where part with ? ready for use
     */
	public static String getClassPreparedWherePart(String table) {
		// The three placeholders are in the order major, minor, correction level, which
		// setPeparedStatementValues fills.
		String     res = "";	
		res += table + ".major=? AND ";
		res += table + ".minor=? AND ";
		res += table + ".correction_level=? ";
		return res;
	}

    /**
     * @return the wherepart created with additional ? for aliased table
     */
	public String getPreparedWherePart(String table) {
		return getClassPreparedWherePart(table);
	}

	/**
     * Sets the ? in the wherepart according to the entries of this class
     * @param pStmt      the prepared statement that has to be in the appropriate
     *                   parameter order for this set method (major, minor, correction level)
     * @param relIndex   the starting index number (mostly would start with 1 for 
     *                   the first ? in the where part.
     * @return the next index following the last used index
     */
	public int setPeparedStatementValues(PreparedStatement pStmt, int relIndex) throws SQLException {
		// The order must match getClassPreparedWherePart. With relIndex 1 the values go to
		// parameters 1, 2 and 3, and 4 is returned.
		pStmt.setInt(relIndex, major);
		pStmt.setInt(relIndex+1, minor);
		pStmt.setInt(relIndex+2, correctionLevel);
		return relIndex+3;
	}

	/**
	 * @return the major version number
	 */
	public int getMajor() {
		return major;
	}

	/**
	 * @return the minor version number
	 */
	public int getMinor() {
		return minor;
	}

	/**
	 * @return the correction level
	 */
	public int getCorrectionLevel() {
		return correctionLevel;
	}

    public String toString() {
        return new StringBuffer().append(major).append(".").append(minor).append(".").append(BenchEnv.formatNbr(correctionLevel)).toString();
    }

    public boolean equals(Object obj) {
        if (obj instanceof Version) {
            Version    vers = (Version)obj;
            if ((major == vers.getMajor()) &&
                (minor == vers.getMinor()) &&
                (correctionLevel == vers.getCorrectionLevel())) {
                return true;
            }
            return false;
        }
        return false;
    }
    
    /**
     * Sorts in descending order (the highest version number first)
     */
    public int compareTo(Object obj) {
        if (obj instanceof Version) {
            Version    vers = (Version)obj;
            if (vers.getMajor() == getMajor()) {
                if (getMinor() == vers.getMinor()) {
                    // The argument's value minus this value gives a descending order. Comparing
                    // 7.6.0 with 7.5.3 yields 5-6=-1, so 7.6.0 sorts first.
                    return vers.getCorrectionLevel()-getCorrectionLevel();
                }
                return vers.getMinor()-getMinor();
            }
            return vers.getMajor()-getMajor();
        }
        // Any object that is not a Version compares as equal.
        return 0;
    }


}
