/*
 * Collects the parameters of several builds, given one build at a time through addParameters, and
 * sorts their names into two groups. The first group holds names whose value never changed, with
 * that value. The second holds names whose value differed between builds. Read the getters after
 * adding all builds, because each call updates the same three collections.
 */
package com.sap.sapdb.benchmark.tp2.jsp;

import com.sap.sapdb.benchmark.common.DBParameters;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * allows comparing parameters of several builds
 */
class SameBuildsComparator {

	private SortedSet knownParameters = null;
	private SortedMap commonParameters = null;
	private SortedSet differentParameters = null;
	
	public SameBuildsComparator () {
		commonParameters = new TreeMap ();
		knownParameters = new TreeSet ();
		differentParameters = new TreeSet ();
	}
	
	/**
	 * Populates internal lists allowing to get common and different parameters
	 */
	public void addParameters(DBParameters dbParam) {
	  SortedMap map = dbParam.getAsSortedMap();
          Iterator it = map.keySet().iterator();
          while (it.hasNext()) {
          	String key = (String)it.next();
          	if (knownParameters.contains(key)) {
          		// A known key that is not common is already in differentParameters, so it is left
          		// alone; a key never moves back to common.
          		if (commonParameters.containsKey(key)) {
	          		String cValue = (String) commonParameters.get(key);
	          		String newValue = (String) map.get(key);
	          		if (! newValue.equals(cValue)) {
	          			//the parameters have different values
	          			commonParameters.remove(key);
	          			differentParameters.add(key);
	          		}
          		}
          	} else {
          		// On a key's first sighting it counts as common, so a key found in only one build
          		// stays common with that build's value.
          		knownParameters.add(key);
          		commonParameters.put(key,map.get(key));
          	}
          }
	}

	public SortedMap getCommonParameters() {
		return commonParameters;
	}

	public SortedSet getDifferentParameters() {
		return differentParameters;
	}

}
