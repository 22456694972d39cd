package com.sap.sapdb.oltptest.join.data;

/**
  A <code>CommonIntGenerator</code> generates random numbers
  within a predefined range. It additionally provides the
  feature of reusing some of this integers to create joinable
  columns.

  First, a set of <i>common keys</i> is created by
  calling initKeys. Then, random numbers are generated, with
  a chance of using one of these numbers. To have a predefined
  number of matching rows, call <code>nextTable</code> at the beginning
  of every new data segment. Then, a subset of randomly chosen length
  of the values returned by the previous call to this generator
  will be used again.

  @short Generator that produces joinable random integer values
*/
public class CommonIntGenerator implements Generator {
	private int intRange;
	private int[] commonKeys;
	private int commonKeyPos;

	public CommonIntGenerator(int intRange) {
		this.intRange = intRange;
	}

	public CommonIntGenerator() {
		this(100000);
	}

	/**
	  Initialize the set of all previously returned keys
	  by generating rowCount keys. No other call to
	  this generator shall be done between a call to
	  this method and the corresponding call to
	  <code>nextTable</code>
	*/
	public void initKeys(int rowCount) {
		commonKeys = new int[rowCount];
		for (int i = 0; i < rowCount; ++i)
			commonKeys[i] = RandomStream.nextInt(intRange);
	}

	/**
	  Prepare the generator for being used to generate
	  a new data segment.

	  Calculates a new set of common values for the
	  next segment which are all chosen from the
	  values previously returned by this generator
	  (or <code>initKeys</code>). These new common
	  values are used until a total of rowCount
	  numbers have been produced by calls to
	  <code>next</code>.
	*/
	public void nextTable(int rowCount) {
		// Requires a prior initKeys call. The new keys are drawn with replacement, so duplicates
		// are likely and some old keys drop out. An empty previous key set with rowCount > 0 makes
		// nextInt(0) throw IllegalArgumentException.
		int commonSize = commonKeys.length;
		int[] newCommonKeys = new int[rowCount];
		for (int i = 0; i < rowCount; ++i) {
			int index = RandomStream.nextInt(commonSize);
			newCommonKeys[i] = commonKeys[index];
		}
		commonKeys = newCommonKeys;
		commonKeyPos = 0;
	}

	public Object next() {
		int result;
		// Common keys are returned first, in order. After rowCount values, results fall back to
		// fresh random values in [0, intRange).
		if (commonKeyPos < commonKeys.length) {
			result = commonKeys[commonKeyPos];
			commonKeyPos++;
		}
		else {
			result = RandomStream.nextInt(intRange);
		}
		return new Integer(result);
	}
}
