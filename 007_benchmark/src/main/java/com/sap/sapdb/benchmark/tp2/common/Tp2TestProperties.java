package com.sap.sapdb.benchmark.tp2.common;

import com.sap.sapdb.benchmark.common.PropertyContainer;
import com.sap.sapdb.benchmark.tp2.util.SimpleXMLHandler;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * TP2 test properties that belong to a TP2 definition but
 * not to the component configuration.
 *
 * Properties types etc. are read from an XML file.
 */
public class Tp2TestProperties implements PropertyContainer {
	
	/*
	 * Internal data structures to hold the descriptions of the properties.
	 */
	private static SortedMap descriptions = null; // key: property name, value: description	
	private static SortedSet booleans = null; // all property names of Boolean properties
	private static SortedMap defaults = null; // key: property name, value: default value
	private static SortedMap possibleValues = null; // key: property name, value: SortedSet of possible values
	
	private static SortedSet booleanPossibleValues = null;

	/**
	 * The list of all currently known keys.
	 * @return An iterator to the list of all currently known keys.
	 */
	public static Iterator listAllKeys() {
		return descriptions.keySet().iterator();
	}

	/**
	 * The list of all keys that have a default.
	 * @return An iterator to the list of all keys.
	 */
	public static Iterator listDefaultKeys() {
		try	{
			TreeSet result = new TreeSet();
			Iterator it = listAllKeys();
			
			while (it.hasNext()) {
				String key = (String)it.next();
				if (hasDefault(key)) result.add(key);
			}
			
			return result.iterator();
		} catch (PropertyException e) {
			e.printStackTrace(System.err);
			return null;
		}
	}
  
	/**
	 * The list of all keys that have no default.
	 * @return An iterator to the list of all keys.
	 */
	public static Iterator listNonDefaultKeys() {
		try	{
			TreeSet result = new TreeSet();
			Iterator it = listAllKeys();
			
			while (it.hasNext()) {
				String key = (String)it.next();
				if (!hasDefault(key)) result.add(key);
			}
			
			return result.iterator();
		} catch (PropertyException e) {
			e.printStackTrace(System.err);
			return null;
		}
	}
  
	/**
	 * Describes the property
	 * @param key The key
	 * @throws PropertyException
	 * @return A String describing the property
	 */
	public static String getDescription(String key) throws PropertyException {
		if (!isPropertyKey(key)) throw notDefined(key);
		return (String)descriptions.get(key);
	}
  
	/**
	 * Determine if a string defines a known property.
	 * @param key The key
	 * @return true iff <code>key</code> defines a known property.
	 */
	public static boolean isPropertyKey(String key) {
		return descriptions.containsKey(key);
	}
  
	/**
	 * Determine if a property has a default
	 * @param key The key
	 * @throws PropertyException
	 * @return true iff <code>key</code> has a default value.
	 */
	public static boolean hasDefault(String key) throws PropertyException {
		if (!isPropertyKey(key)) throw notDefined(key);

		if (defaults.containsKey(key)) return true;
    
		// Boolean properties have a false default.
		if (isBooleanProperty(key)) return true;
    
		return false;
	}
  
	/**
	 * Provide the default of a property.
	 * @param key The key
	 * @throws PropertyException if <code>key</code> has no default.
	 * @return The default value.
	 */
	public static String getDefault(String key) throws PropertyException {
		if (!hasDefault(key)) {
			throw new PropertyException("Property "+key+" has no default.", key);
		}
		
		if (defaults.containsKey(key)) return (String)defaults.get(key);
		// Boolean properties have a false default.
		if (isBooleanProperty(key)) return "false";
		throw new PropertyException("Property "+key+" has no default.", key);
	}
  
	/**
	 * Is this key a Boolean property?
	 * @param propName The key
	 * @throws PropertyException
	 * @return true iff <code>key</code> represents a Boolean property.
	 */ 
	public static boolean isBooleanProperty(String propName)	throws PropertyException {
		if (!isPropertyKey(propName)) throw notDefined(propName);		
		return booleans.contains(propName);
	}
	
	/**
	 * Has this key a set of possible values?
	 * @param propName The key
	 * @throws PropertyException
	 * @return true iff <code>key</code> has a set of possible values.
	 */ 
	public static boolean hasPossibleValues(String propName) throws PropertyException {
		if (!isPropertyKey(propName)) throw notDefined(propName);
		if (possibleValues.containsKey(propName)) return true;
		if (isBooleanProperty(propName)) return true;
		return false;
	}
		
	/**
	 * This method shows the possible values of a property.
	 * @param propName The key
	 * @throws PropertyException
	 * @return A sorted set of the possible values of the property.
	 */
	public static SortedSet getPossibleValues(String propName) throws PropertyException {
		if (!hasPossibleValues(propName)) {
			throw new PropertyException("Property "+propName+" has not a possible values list.", propName);
		}
		
		if (possibleValues.containsKey(propName)) return (SortedSet)possibleValues.get(propName);
		
		if (isBooleanProperty(propName)) return booleanPossibleValues;
		
		throw new PropertyException("Property "+propName+" has not a possible values list.", propName);
	}
	
	/**
	 * For testing only: Print all known properties.
	 * @param arg
	 */
	public static void main(String[] arg) {
		try {
			Iterator props = listAllKeys();
			while (props.hasNext()) {
				String propName = (String)props.next();
				System.out.println("\nName: "+propName);
				System.out.println("Desc: "+getDescription(propName));
				
				if (isBooleanProperty(propName)) System.out.println("isBoolean!");
				
				if (hasDefault(propName)) {
					System.out.println("Default: "+getDefault(propName));
				}				
				
				if (hasPossibleValues(propName)) {
					System.out.println("Pos.Val: "+getPossibleValues(propName));
				}
			}
			
		} catch (PropertyException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates an exception about that value wasn't found.
	 * @param key The key
	 * @return whole exception
	 */
	private static PropertyException valueNotFound(String key) {
		return new PropertyException("Value for property "+key+" was not found. Make sure it was set.", key);
	}

	/**
	 * a short hand for a special property exception with the appropriate message
	 * @param key The key
	 * @return whole exception
	 */
	private static PropertyException notDefined(String key) {
		return new PropertyException("Property "+key+" is not defined. Check if the name is correct.", key);
	}

	/**
	 * a short hand for a special property exception with the appropriate message
	 * @param key The key
	 * @return whole exception
	 */
	private static PropertyException notCompatible(String key, String value) throws PropertyException {
		return new PropertyException("Value "+value+" of property "+key+" is not " +
									 "compatible with possible values "+getPossibleValues(key), key);
	}

	
	/**
	 * The definitions handler parses the test property definitions
	 * and reads them into the internal data structures.
	 * 
	 */
	private static class DefinitionsHandler extends SimpleXMLHandler {

		DefinitionsHandler() {
		}
		
		private String currName = null;
		private String currDescription = null;
		private String currDefault = null;
		private boolean currIsBoolean = false;
		private SortedSet currPossibleValues = null;
		
		protected void startTag(String tagName, Attributes attr) throws SAXException {
			if (tagName.equals("Property")) {
				currName = attr.getValue("name");
			} else if (tagName.equals("Boolean")) {
				currIsBoolean = true;
			} else if (tagName.equals("PossibleValues")) {
				currPossibleValues = new TreeSet();
			}
		}

		protected void endTag(String tagName) throws SAXException {
			if (tagName.equals("Description")) {
				currDescription = getTagText();
			} else if (tagName.equals("Default")) {
				currDefault = getTagText();
			} else if (tagName.equals("PossibleValue")) {
				currPossibleValues.add(getTagText());
			} else if (tagName.equals("Property")) {
				if (descriptions.containsKey(currName)) {
					throw new SAXException("Duplicate property definition "+currName);
				}
				
				descriptions.put(currName, currDescription);
				if (currDefault != null) {
					defaults.put(currName, currDefault);
				}
				if (currIsBoolean)
					booleans.add(currName);

				if (currPossibleValues != null) {
					// Check if the default is in the possible values list
					if (currDefault != null && !currPossibleValues.contains(currDefault)) {
						throw new SAXException("Default value "+currDefault+" is not in possible values "+currPossibleValues);
					}
					possibleValues.put(currName, currPossibleValues);
				}
				
				currName = null;
				currDescription = null;
				currDefault = null;
				currIsBoolean = false;
				currPossibleValues = null;
			} 
		}
	}

	static {
		// load list of properties from XML file

		descriptions = new TreeMap();
		defaults = new TreeMap();
		possibleValues = new TreeMap();
		booleans = new TreeSet();
		
		booleanPossibleValues = new TreeSet();
		booleanPossibleValues.add("true");
		booleanPossibleValues.add("false");
		
		try {
			Reader in = new InputStreamReader(ClassLoader.getSystemResourceAsStream("com/sap/sapdb/benchmark/tp2/common/tp2TestProperties.xml"));
			// parse definitions data
			DefinitionsHandler dh = new DefinitionsHandler();
			dh.parse(new InputSource(in));
			
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
  	}
  
	/**
	 * All set properties that are not default.
	 */
	private SortedMap setToNonDefaultProperties = null;


	/**
	 * Creates an empty properties container.
	 */
	public Tp2TestProperties() {
		setToNonDefaultProperties = new TreeMap();
	}

	/**
	 * Creates a properties container containing the key value pairs provided in a map.
	 * @param map Holds key-property name and value.
	 * @exception PropertyException is thrown if a non-property is set or if an entry in the map is not a String.
	 */	 
	public Tp2TestProperties(Map map) throws PropertyException {
		this();
		putPropertiesMap(map);
	}
	
	/**
	 * Puts the values from a map of Strings in the properties object.
	 * @param placeholders Holds key-property name and value.
	 * @exception PropertyException is thrown if a non-property is set or if an entry in the map is not a String.
	 */	
	public void putPropertiesMap(Map placeholders) throws PropertyException {
		Iterator it = placeholders.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			setProperty(entry.getKey().toString(), entry.getValue() == null ? null : entry.getValue().toString());
		}
	}
	
	/**
	 * Sets a property , $value may be null to simply delete a previous setting.
	 * @param key The key
	 * @param value The value of the property
	 * @throws PropertyException
	 */
	public void setProperty(String key, String value) throws PropertyException {
		if (!isPropertyKey(key)) throw notDefined(key);

		if (value == null) {
			// null is no value, but maybe a previous non-null entry, remove it
			if (setToNonDefaultProperties.containsKey(key)) {
				setToNonDefaultProperties.remove(key);
			}

		} else if (hasDefault(key) && value.equals(getDefault(key))) {
			// A set to default value is not relevant and not added.
			// if this property was set to a non-default before, remove it
			if (setToNonDefaultProperties.containsKey(key)) {
				setToNonDefaultProperties.remove(key);
			}
			
		} else {
			// Check for correctness of the possible values.
			if (hasPossibleValues(key) && !getPossibleValues(key).contains(value)) {
				throw notCompatible(key, value);
			}

			setToNonDefaultProperties.put(key, value);
		}
	}

	/**
	 * Retrieves the value of a property.
	 * @param key The key
	 * @throws PropertyException
	 * @return The value of the property
	 */
	public String getProperty(String key) throws PropertyException {
		if (!isPropertyKey(key)) throw notDefined(key);

		String result = null;
		if (setToNonDefaultProperties.containsKey(key)) {
			result = (String)setToNonDefaultProperties.get(key);
		}
		  
		// is property set?
		if (result != null) {
			// Check if the result is in the possible values
			if (hasPossibleValues(key)) {
				if (getPossibleValues(key).contains(result)) {
					return result;
				} else {
					throw notCompatible(key, result);
				}
			} else {
				return result;
			}
		} else if (hasDefault(key)) {
			return getDefault(key);
		} else {
			throw valueNotFound(key);
		}
	}

	/**
	 * Retrieves the value of a boolean property.
	 * @param key The key
	 * @throws PropertyException
	 * @return The value of the boolean property
	 */
	public boolean getBooleanProperty(String key) throws PropertyException {
		if (!isBooleanProperty(key)) throw new PropertyException(key+" is not a boolean property", key);

		if (getProperty(key).equals("true")) {
			return true;
		} else if (getProperty(key).equals("false")) {
			return false;
		} else {
			throw new PropertyException("Value "+getProperty(key)+" for key "+key+" is in a bad format for a boolean property", key);
		}
	}

	/**
	 * Determines whether a key is set.
	 * @param key The key
	 * @throws PropertyException
	 * @return true iff <code>key</code> is set.
	 */
	public boolean isSet(String key) throws PropertyException {
		// a property is !defined! <=> either it has a default or has been set.
		if (hasDefault(key) || setToNonDefaultProperties.containsKey(key)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * List all keys that are set in the container.
	 * @return An iterator to a sorted set with all set keys
	 */
	public Iterator listSetKeys() {
		TreeSet result = new TreeSet();
		result.addAll(defaults.keySet());
		// Boolean properties have false as a default, so include them.
		result.addAll(booleans);
		result.addAll(setToNonDefaultProperties.keySet());
		return result.iterator();
	}
  
	/**
	 * List all TestProperties keys that are not set in the container container.
	 * @return An iterator to the set of "not set" keys.
	 */
	public Iterator listNonSetKeys() {
		TreeSet result = new TreeSet();
		
		Iterator it = listNonDefaultKeys();
		while (it.hasNext()) {
			String key = (String)it.next();
			if (!setToNonDefaultProperties.containsKey(key)) result.add(key);
		}
		
		return result.iterator();
	}

	/**
	 * Returns all set entries as a single string.
	 * @return a string with the format <code>key=value</code>,
	 * with lines separated by "\n".
	 */
	public String getSetEntriesAsString() throws PropertyException {
		StringBuffer res = new StringBuffer("");
		Iterator it = listSetKeys();
		while (it.hasNext()) {
			String key = (String) it.next();
			res.append(key).append("=").append(getProperty(key)).append("\n");
		}
		return res.toString();
	}
	
	/**
	 * Lists the properties that were set to non default values.
	 * @return returns list of only these properties that were set to non default values
	 */
	public Iterator listSetToNonDefaultKeys() {
		return setToNonDefaultProperties.keySet().iterator();
	}

	/**
	 * Provide the number of properties which were set to non defaults.
	 * @return The number of properties that were set.
	 */
	public int nbrOfSetToNonDefault() {
		return setToNonDefaultProperties.size();
	}
	
	/**
	 * Retrieves the property or a default, if the property is not set.
	 * @param key The key
	 * @return The value of the property or the default if not set
	 */
	public String getPropertyWithDefault(String key, String defaultValue) {
		try {
			return getProperty(key);
		} catch (PropertyException e) {
			return defaultValue;
		}
	}

}
