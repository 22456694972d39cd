package com.sap.sapdb.testframe.utilities;

/**
 * Just a class for representing fields in an index
 */
public class Field {
	private String mName = null;

	/**
	 * The name is stored as given; null is kept as null.
	 */
	public Field(String pName) {
		mName = pName;
	}

	public String getName() {
		return mName;
	}
}
