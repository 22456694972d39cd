package com.sap.sapdb.benchmark.common;

import java.io.File;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Class for manipulation of the objects under non-persistent benchmark run.
 */

public class NonPersistent {
	/**
	 * Place for container of all non-persistent objects. It is SortedMap where
	 * for each type of objects there is a corresponding instance of SortedMap
	 */
	private static SortedMap mainContainer = null;

	/** Part of the path to the results directory in non-persistent mode */
	private static String resultsDir = null;
	/** Part of the path to the log directory in non-persistent mode */
	private static String logDir = null;

	/** Initialization of all non-persistent objects */
	public static void initNonPersistent(String workDir) {
		// Must run before any other method here, since they all read mainContainer. Calling it
		// again replaces the container and drops every stored object. Outer keys are class names;
		// each value is a synchronized TreeMap from CompInt id to object.
		mainContainer = Collections.synchronizedSortedMap(new TreeMap());

		// Create results directory
		resultsDir =
			new StringBuffer(String.valueOf(workDir))
				.append(File.separator)
				.append("NonPersistent")
				.append(File.separator)
				.append(BenchEnv.getCurrentDateFormatted())
				.append(File.separator)
				.append(BenchEnv.getCurrentTimeFormatted(false))
				.append(File.separator)
				.toString();
		// The path is workDir/NonPersistent/<date>/<time>/, so each run gets its own directory.
		new File(resultsDir).mkdirs();

		// Create log directory
		logDir =
			new StringBuffer(resultsDir)
				.append("log")
				.append(File.separator)
				.toString();
		// The log directory is nested inside the results directory.
		new File(logDir).mkdirs();
	}

	/** Insert the object into the system */
	public static void insert(StorableObject obj) throws SQLException {
		SortedMap objContainer;
		// Objects are filed under their exact runtime class name, so select, list and delete must
		// be given that same class.
		String className = obj.getClass().getName();

		if (!mainContainer.containsKey(className))
			mainContainer.put(
				className,
				Collections.synchronizedSortedMap(new TreeMap()));

		objContainer = (SortedMap) mainContainer.get(className);
		// Ids are unique per class only. On a duplicate the stored object is kept and the new one
		// is rejected.
		if (objContainer.containsKey(new CompInt(obj.getId())))
			throw new SQLException(
				new StringBuffer("There is already an object stored with id ")
					.append(obj.getId())
					.append(" for ")
					.append(className)
					.toString());
		else
			objContainer.put(new CompInt(obj.getId()), obj);
	}

	/** Select the object from the system */
	public static StorableObject select(Class typeClass, int id) throws SQLException {
		SortedMap objContainer;
		
		if (mainContainer.containsKey(typeClass.getName())){
			objContainer = (SortedMap) mainContainer.get(typeClass.getName());
			if (objContainer.containsKey(new CompInt(id))){
				return (StorableObject)objContainer.get(new CompInt(id));
			}
		}
		// An unknown type and an unknown id both end here with the same message.
		throw new SQLException(new StringBuffer(typeClass.getName()).append(" with id ").append(id).append(" was not found").toString());
	}

	/** Delete the object from the system */
	public static void delete(Class typeClass, int id) throws SQLException {
		SortedMap objContainer;
		
		if (mainContainer.containsKey(typeClass.getName())){
			objContainer = (SortedMap) mainContainer.get(typeClass.getName());
			if (objContainer.containsKey(new CompInt(id))){
				objContainer.remove(new CompInt(id));
				return;
			}
		}
		throw new SQLException(new StringBuffer(typeClass.getName()).append(" with id ").append(id).append(" was not found").toString());
	}

	/** Iterator over all stored objects of the given type */
	public static Iterator list(Class typeClass) {
		if (mainContainer.containsKey(typeClass.getName())) {			
			SortedMap map = map(typeClass);
			return map.values().iterator();
		}

		// With no objects of this type the result is an empty iterator, never null.
		return new Vector().iterator();
	}

	/** Find the stored user with the given name */
	public static User selectUser(String userName) {
		SortedMap objContainer;
		if (mainContainer.containsKey(User.class.getName())) {
			objContainer =
				(SortedMap) mainContainer.get(User.class.getName());
			// Linear scan in key order. The first user with an equal name wins, and null is
			// returned if none matches.
			for (Iterator it = objContainer.values().iterator();
				it.hasNext();
											) {
				User user = (User) (it.next());
				if (user.getName().equals(userName)) {
					return user;
				}
			}
		}
		return null;
	} // of selectUser

	/**
	 * Find stored DBParameters matching the given set of parameters.
	 * The find for DBParameters has to be done set-based
	 */
	public static DBParameters findDBParameters(SortedMap parameters) {
		if (mainContainer.containsKey(DBParameters.class.getName())) {
			Iterator dbpIt =
				((SortedMap) mainContainer.get(DBParameters.class.getName()))
					.values()
					.iterator();
			while (dbpIt.hasNext()) {
				boolean same = true;
				DBParameters dbParam = (DBParameters) (dbpIt.next());

				// check the given set of parameters against corresponding properties of the object.
				// If both given and existing objects are the same then 
				// DBParameters found.
				SortedMap content = dbParam.getAsSortedMap();
				if (content.size() != parameters.size()) {
					continue;
				}
				for (Iterator keyIt = content.keySet().iterator();
					keyIt.hasNext();
					) {
					String key = (String) (keyIt.next());
					// Sets of different sizes never match, so extra keys in parameters fail the
					// match. A key missing from parameters compares against null and fails the
					// match.
					if (!content.get(key).equals(parameters.get(key))) {
						same = false;
						break;
					}
				}
				if (same) {
					return dbParam;
				}
			}
		}

		return null;
	}

	/**
	 * Find the stored DBDescription matching the given values.
	 */
	public static DBDescription findDBDescription(
		int major,
		int minor,
		int correctionLevel,
		String build,
		int dbParamId,
		DBDescProperties dbDescProp) {

		if (mainContainer.containsKey(DBDescription.class.getName())) {

			Iterator dbpIt =
				((SortedMap) mainContainer.get(DBDescription.class.getName()))
					.values()
					.iterator();

			while (dbpIt.hasNext()) {
				boolean same = true;
				DBDescription dbDesc = (DBDescription) (dbpIt.next());

				try {
					if (major != dbDesc.getMajor())
						same = false;
					if (same && minor != dbDesc.getMinor())
						same = false;
					if (same && correctionLevel != dbDesc.getCorrectionLevel())
						same = false;
					if (same && !build.equals(dbDesc.getBuild()))
						same = false;
					if (same
						&& (dbParamId != dbDesc.getDBParameters().getId()))
						same = false;

					if (same && !dbDescProp.equals(dbDesc.getDBDescProperties()))
						same = false;

					if (same)
						return dbDesc;

				} catch (SQLException e) {
					// A description whose getters throw counts as a non-match, and the scan moves
					// on to the next one.
					same = false;
				}
			}
		}
		return null;
	} // of findDBDescription

	/**
	 * Interface to <code>mainContainer</code>.
	 * Usually created for the objects of certain type.
	 */
	private static SortedMap map(Class typeClass) {
		// Returns null for a type never inserted, so callers check containsKey first.
		if (mainContainer.containsKey(typeClass.getName()))
			return (SortedMap) mainContainer.get(typeClass.getName());
		else
			return null;
	}

	/**
	 * Get the next available id for the object
	 */
	public static int getNextId(Class clss) {
		SortedMap sm;

		if (mainContainer.containsKey(clss.getName())) {
			sm = (SortedMap) mainContainer.get(clss.getName());
			// Ids are handed out as one less than the first key in the type's map, so a first key
			// of -3 yields -4. A type with no map yet, or whose objects were all deleted, yields -1.
			if (sm.isEmpty())
				return -1;
			return ((CompInt)(sm.firstKey())).getValue() - 1;	
		}

		return -1;
	}

	/** Returns <code>resultsDir</code> */
	public static String getResultsDir() {
		return resultsDir;
	}
	
	/** Returns <code>logDir</code> */
	public static String getLogDir() {
		return logDir;
	}

	/** 
	 * Server node for the benchmark.
	 */
	private static ServerNode serverNode = null;

	/** Return server node */
	public static ServerNode getServerNode() {
		return serverNode;
	}

	/** Set server node */
	public static void setServerNode(ServerNode serverNode) {
		NonPersistent.serverNode = serverNode;
	}

}
