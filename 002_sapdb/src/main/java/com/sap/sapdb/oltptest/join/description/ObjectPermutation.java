/*
 * Keeps an object array together with an IntPermutation field.
 */
package com.sap.sapdb.oltptest.join.description;

public class ObjectPermutation {
	private Object[] objects;
	private IntPermutation permutations;
	
	/**
	 * Stores the caller's array reference itself, not a copy.
	 */
	public ObjectPermutation(Object[] objects) {
		this.objects = objects;
	}
}
