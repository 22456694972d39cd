package com.sap.sapdb.oltptest.join.data;

/**
  Interface for everything that is able to produce arbitrary values

  @short Source for values
*/
public interface Generator {
	/**
	  Generate a new value.

	  Note that the type of this value is determined
	  by the generator (not changing between calls).
	*/
	public Object next();
}
