package com.sap.sapdb.benchmark.common;

/**
 * Interface for the property containers. Additionaly to <code>getProperty</code>
 * it provides the method {@link #getPropertyWithDefault}
 */
public interface PropertyContainer {

	/** 
	 * Marker of the property being default 
	 */
	static final String DEF_MARK = "DEF_MARK"; 

	/*
	 * Get property with the right default 
	 *
	 * @param	name	name of the property
	 * @param	mark	mark indicating the default for the property
	 *                  is <code>DEF_MARK</code>
	 */
	public String getPropertyWithDefault(String name, String mark);

}
