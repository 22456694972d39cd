package com.sap.sapdb.oltptest.join.data;

/**
  <code>Serial</code> returns a number for every call.
  The first number returned is 1, and every subsequent
  call returns the previous number + 1.

  @short Generator for unique number sequences
*/

public class Serial implements Generator {
	int counter;
	
	public Serial() {
		this(1);
	}
	
	public Serial(int initial) {
		// The counter is stored one below initial because next increments before returning, so
		// Serial(5) yields 5, 6, 7.
		counter = initial - 1;
	}
	
	public Object next() {
		counter ++;
		return new Integer(counter);
	}
}
