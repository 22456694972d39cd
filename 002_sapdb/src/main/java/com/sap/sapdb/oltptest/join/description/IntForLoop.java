package com.sap.sapdb.oltptest.join.description;

/**
 * Helper class to produce all Cartesian combinations of a range of integer values.
 * In comparison to IntPermutation this class allows dupe values.
 */
public class IntForLoop {	
	int from;
	int to;
	int width;
	
	int[] current; 
	
	/**
	 * create
	 * @param from (inclusive) smallest integer in range
	 * @param to (inclusive) biggest integer in range
	 * @param width number of integers in result
	 */
	public IntForLoop(int from, int to, int width) {
		this.from=from;
		this.to=to;
		this.width=width;
		// Width must be at least 1, otherwise current[width-1] below is out of bounds.
		current=new int[width];
		for (int i=0; i<width-1; i++)
			current[i]=from;
		current[width-1] = from-1;  // cause first next() operation to rollover
	}
	
	/**
	 * return the next combination, null if at end
	 */
	public int[] next() {
		boolean hasNext=increment(width-1);
		if (!hasNext)
			return null;

		int[] result = new int[width];
		// Returns a copy so callers cannot disturb the iteration state.
		System.arraycopy(current, 0, result, 0, width);
		return result;
	}
	
	protected boolean increment(int column) {
		// check for end of list
		if (column<0)
			return false;
		
		// Odometer step: bump this column and reset the columns to its right, else carry left. For
		// example, range 0..2 turns [0,2,2] into [1,0,0].
		if (current[column]<to) {
			current[column]++;
			for (int i=column+1; i<width; i++)
				current[i] = from;
			return true;
		}
		else
			return increment(column-1);
	}
	
	/**
	 * include some test code.
	 */
	public static void main(String[] args) {
		int width=3;
		IntForLoop iter = new IntForLoop(0, 2, width);
		int[] value;
		while ((value=iter.next())!=null) {
			System.out.print("!!! ");
			for (int i=0; i<width; i++) 
				System.out.print(" "+value[i]);
			System.out.println("");
		}
	}
}
