package com.sap.sapdb.oltptest.join.data;

/**
  Generate random integer numbers between 0 and 24.

  This generator <b>does not</b> provide any means
  to create joinable columns to be used with referential
  integrity. Use <code>CommonIntGenerator</code> instead.

  @see com.sap.sapdb.oltptest.join.data.CommonIntGenerator
  @short Generate random integer numbers between 0 and 24.
*/

public class IntGenerator implements Generator {


	/**
	 * Random.nextInt(25) yields 0 to 24 inclusive. It draws from the shared RandomStream, so calls
	 * here shift every other generator's values.
	 */
	public Object next() {
		return new Integer(RandomStream.nextInt(25));
	}



}
