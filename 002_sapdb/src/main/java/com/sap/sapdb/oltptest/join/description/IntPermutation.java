package com.sap.sapdb.oltptest.join.description;

/**
 * Helper class to produce all permutations of a range of integer values.
 * Given an int width of 4, while return all arrays from [0,1,2,3] to [3,2,1,0] in increasing Lexikographic order.
 */
public class IntPermutation {
	int[] current; 
	int size;
	
	/**
	 * Yields size! arrays. Size must be at least 1, since the last slot is adjusted below.
	 */
	public IntPermutation(int size) {
		this.size=size;
		current=new int[size];
		for (int i=0; i<size; i++)
			current[i]=i;
		current[size-1] = current[size-1]-1;  // first next() then yields the initial permutation
	}
	
	/**
	 * @return the next combination, null if at end
	 */
	public int[] next() {
		boolean nextFound=increment(size-1);
		if (!nextFound)
			return null;

		int[] result = new int[size];
		System.arraycopy(current, 0, result, 0, size);
		return result;
	}
	
	protected boolean increment(int column) {
		int currentValue = current[column];
		
		// Take the next larger value not held by an earlier column, then refill later columns with
		// the smallest unused ones, e.g. [0,2,3,1] becomes [0,3,1,2].
		for (int newValue=currentValue+1; newValue<size; newValue++) {
			if (alreadyUsed(column, newValue)) {
			}
			else {
				current[column] = newValue;
				initColumns(column+1);
				return true;
			}
		}
		// end of list reached for this column -> increment previous columns
		if (column>0)
			return increment(column-1);
		else 
			return false;
	}

	protected boolean alreadyUsed(int column, int newValue) {
		// Only earlier columns count, since later ones are rewritten after this choice.
		for (int i=0; i<column; i++)
			if (current[i]==newValue)
				return true;
		return false;
	}
	
	protected void initColumns(int startColumn) {
		if (startColumn>=size)
			return;
		
		for (int i=0; i<size; i++) {
			if (alreadyUsed(startColumn, i)) {
			}
			else {
				current[startColumn] = i;
				initColumns(startColumn+1);
				return;
			}
		}
	}
	
	/**
	 * include some test code.
	 */
	public static void main(String[] args) {
		int width=4;
		IntPermutation iter = new IntPermutation(width);
		int[] value;
		while ((value=iter.next())!=null) {
			System.out.print("!!! ");
			for (int i=0; i<width; i++) 
				System.out.print(" "+value[i]);
			System.out.println("");
		}
	}
}
