package com.sap.sapdb.benchmark.tp2.jsp;

import com.sap.sapdb.benchmark.common.Build;
import com.sap.sapdb.benchmark.common.DBDescription;

import java.sql.SQLException;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

/**
 * Compares the database parameters of database descriptions with the same build.
 */
public class DBDescComparator {
	
	/**
	 * Key: builds that have the same major, minor and correction level version.
	 * Value: SameBuildsComparator
	 */
	private SortedMap paramOverview = null;		
	
	public DBDescComparator() {
		paramOverview = new TreeMap();
	}
	
	/**
	 * Adds the databse description to the comparator. It means its database parameters will 
	 * be added into the same common builds comparator.
	 * @param dbDesc Database description of a test.
	 * @throws SQLException
	 */
	public void addDBDescription(DBDescription dbDesc) throws SQLException {
		Build build = dbDesc.getBuildObject();
		if (!paramOverview.containsKey(build)) {
			paramOverview.put(build, new SameBuildsComparator());
		}
		SameBuildsComparator SBC = (SameBuildsComparator) paramOverview.get(build);
		SBC.addParameters(dbDesc.getDBParameters());
	}
	
	/**
	 * Returns the parameters that are different to another same build's parameters, 
	 * if there are any.
	 * @param dbDesc Database description.
	 * @return Set of the different parameters, null if the build is not known.
	 */
	public SortedSet getDifferentParameters(DBDescription dbDesc) {
	
		if (paramOverview.containsKey(dbDesc.getBuildObject())) {
			return ((SameBuildsComparator) paramOverview.get(dbDesc.getBuildObject())).getDifferentParameters();
		}
		return null;
	}

}
