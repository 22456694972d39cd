package com.sap.sapdb.benchmark.common;

/**
 * Encapsulates a int used in comparison on sets and maps ... which need to be sorted in a reversed way ...
 * such that if we create a set of these values, and then build an iterator calling previous() while iterating
 * will go from the lowest values to the highest values.
 */
public class CompInt implements Comparable {
	/**
	 * The value is public. Changing it while the object sits in a sorted set or map invalidates
	 * that collection's order.
	 */
	public int value;
	private boolean ascending;	// set to false to sort the order reversed

	public CompInt(int value) {
		this.value = value;
		this.ascending = true;
	}

	/**
	 * a boolean indicating if the set should be sorted in the ascending order or not (descending order)
	 */
	public CompInt(int value, boolean ascending) {
		this.value = value;
		this.ascending = ascending;
	}

	public int getValue() {
		return value;
	}

	public String toString() {
		return Integer.toString(value);
	}

	public boolean isAscending() {
		return ascending;
	}

	/**
	 * The ascending flag is ignored, so two instances with opposite flags can be equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof CompInt) {
			if (this.value == ((CompInt)obj).value) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Compares this object with the specified object for order.  Returns a
	 * negative integer, zero, or a positive integer as this object is less
	 * than, equal to, or greater than the specified object (reversed if not ascending).<p>
	 *
	 * @param   obj the Object to be compared.
	 * @return  a negative integer, zero, or a positive integer as this object
	 *		is less than, equal to, or greater than the specified object;
	 *		0 if the specified object is not a CompInt.
	 */
	public int compareTo(Object obj) {
		// Direction comes from this instance's flag only, so all elements of one sorted collection
		// should share the same flag.
		if (obj instanceof CompInt) {
			if (ascending) {
				return this.value - ((CompInt)obj).value;
			} else {
				return ((CompInt)obj).value - this.value;
			}
		} else {
			// Any object that is not a CompInt compares as equal.
			return 0;
		}
	}
}
