package com.sap.sapdb.testframe.utilities;

/**
 * This class implements the functionality to build up combinations
 * of elements from an object array.
 */
public class Combination
{
	//attribute for the actual combination					
	private int mNoOfActualCombination = 0;
	//reference to the instance of InternalCombination
	private InternalCombination mInternalCombination =
																	null;
	//array which contains all combinations as arrays of indices
	private int[][] mArrayOfCombinations = null;									

	//array which contains the number of values to get temp combinations
	private int[] mArrayForCreatingCombinations = null;
	//number of data elements used for the combinations
	private int mDataArrayLength = -1;		
	//the data to be combined
	private Object[] mDataArray = null;										

		/**
		 * @param pDataArray is an array containing all datas to be combined
		 */
		public Combination(Object[] pDataArray) {
			this(pDataArray, pDataArray.length);
		}
		
		/**
		 * @param pDataArray is an array containing all datas to be combined
		 * @param pDataArrayLength contains the number of datas to be used for combinations
		 */
		public Combination(Object[] pDataArray, int pDataArrayLength) {
			// Only the first pDataArrayLength elements take part, so it must not exceed
			// pDataArray.length.
			this(pDataArrayLength);

			mDataArray = pDataArray;
		}
		
		/**
		 * The index array 0..n-1 is handed over and all combinations are fetched once here; next()
		 * only maps the stored indices back to data.
		 */
		private Combination(int pDataArrayLength) {
			mDataArrayLength = pDataArrayLength;
			mArrayForCreatingCombinations = new int[mDataArrayLength];
			
			for (int i=0 ; i<mDataArrayLength ; i++ )
				mArrayForCreatingCombinations[i] = i;
			
			mInternalCombination = new InternalCombination(mArrayForCreatingCombinations,
																										 mDataArrayLength);
			mArrayOfCombinations = mInternalCombination.getCombinations();
		}

	/**
	 * Restarts iteration over the combinations already computed.
	 */
	public void beforeFirst() {
		mNoOfActualCombination = 0;
	}

	public boolean hasNext() {
		if (mNoOfActualCombination < mInternalCombination.determineCombinations())
			return true;
		else
			return false;
	}

	/**
	 * @return the next combination or null if there is none left
	 */
	public Object[] next() {
		// Allocated before the hasNext check; the result has getArrayLength() elements.
		Object[] ri = new Object[mInternalCombination.getArrayLength()];
		if ( hasNext()) {
			for (int i=0 ; i<mInternalCombination.getArrayLength() ; i++ )
				ri[i] = mDataArray[mArrayOfCombinations[mNoOfActualCombination][i]];
			mNoOfActualCombination++;
			return ri;
		} else {
			return null;
		}
	}
	
	public static void main(String[] args) {

		// test with strings
		Object[] y = { new String("ca"), new String("ia"), new String("ta") };
		// Uses only the first two of the three strings.
		int no = y.length-1;
		Combination c = new Combination(y,no);
		c.print();
	}
	
	private void print() {
		// testoutputs
	 	Object[] r = null;
	 	while (hasNext()) {
      r = next();
			// Prints mDataArrayLength entries for each combination.
			for (int j=0 ; j<mDataArrayLength ; j++)
				System.out.print(r[j]+" ");

			System.out.println("");
		}
	}
}
