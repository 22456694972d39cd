/*
 * Generates every ordering of the first mArrayLength values of an int array, so n values give n!
 * rows. The constructor fixes the count once through determineCombinations, and getCombinations
 * builds the rows on its first call and caches them for later calls. The recursive builder takes
 * each value in turn as the head and prefixes it to the orderings of the remaining values.
 */
package com.sap.sapdb.testframe.utilities;

/**
 * Internal Utility for combinations of a given sequence
 * of integer. 
 *
 */
class  InternalCombination {

    /**
     * -1 means not yet computed; determineCombinations returns any other value as is.
     */
    private int mMaximalCombinations = - 1; 
    private int mCombinations[][] = null;
    private int[] mIntArray = null;
    private int mArrayLength = -1;
    
    InternalCombination(){
        ;
    }

    public InternalCombination(int[] pIntArray){
        this(pIntArray, pIntArray.length);
    }
    
    public InternalCombination(int[] pIntArray, int pArrayLength){
        this();
        mIntArray = pIntArray;
        mArrayLength = pArrayLength;
        mMaximalCombinations = determineCombinations();
    }
    
    /**
     * Returns pQuanLen factorial, e.g. 4 gives 4*3*2*1 = 24, and zero or a negative length gives
     * 1. Above 12 the product exceeds the int range.
     */
    public static int calculateCombinations(int pQuanLen){
        int li = 1;
        
        for (int i =0; i < pQuanLen; i ++) {
            li *= pQuanLen - i;
        }
        return li;
    }

    public int determineCombinations(){
        // The constructor calls this while the field is still -1, so the product is computed once
        // and stored there.
        if (mMaximalCombinations != -1)
            return mMaximalCombinations;
            
        int li = 1;
        
        for (int i =0; i < mArrayLength; i ++) {
            li *= mArrayLength - i;
        }
        return li;
    }

    public int getArrayLength(){
        return mArrayLength;
    }

    public int[][] getCombinations(){
        if(mCombinations == null)
            mCombinations = getCombinationsInternal(mArrayLength, mIntArray);
        return mCombinations;
    }
    
  // Builds all orderings of the first pQuanLen values recursively
  private int[][] getCombinationsInternal (int pQuanLen, int[] pQuan)
  {
    int lComb = 0;
    int[][] ri = new int[determineCombinations()][pQuanLen];
    if (pQuanLen < 1)
    {
      return null;
    }
    else if (pQuanLen == 1)
    {
      ri[0][0] = pQuan[0];
    }
    else if (pQuanLen == 2)
    {
      ri[0][0] = pQuan[0];
      ri[0][1] = pQuan[1];
      ri[1][0] = pQuan[1];
      ri[1][1] = pQuan[0];
    }
    else
    {
      // Skipping the value at i keeps the rest in their original order, e.g. [1,2,3] with i=1
      // gives [1,3], whose orderings 13 and 31 become rows 213 and 231.
      int[] tempQuan = new int[pQuanLen - 1];
      int noOfCombs = calculateCombinations(pQuanLen - 1);
      for (int i = 0; i < pQuanLen; i++)
      {
        int k = 0;
        for (int j = 0; j < pQuanLen; j++)
        {
          if (i != j)
          {
            tempQuan[k++] = pQuan[j];
          }
        }
        int[][] rComb = getCombinationsInternal(pQuanLen - 1, tempQuan);
        for (int j = 0; j < noOfCombs; j++)
        {
          // lComb keeps counting across all i, so the block for head i fills rows i*(n-1)! through
          // (i+1)*(n-1)!-1.
          ri[lComb][0] = pQuan[i];
          for (int l = 0; l < (pQuanLen - 1); l++)
          {
            ri[lComb][l+1] = rComb[j][l];
          }
          lComb++;
        }
      }
    }
    return ri;
  }
  
  public static void main(String[] param){
      int[] y = new int[] { 1,2,3,4 };
      int no = y.length;
      InternalCombination c = new InternalCombination(y, no);
      int[][] res = c.getCombinations();
      boolean checkError = true;
      boolean error = false;
      if (checkError){
          String[] s = new String[c.determineCombinations()];
          for (int i = 0; i < c.determineCombinations(); i++){
              for (int j = 0; j < no; j++){
                  System.out.print(res[i][j]);
                  // s[i] starts as null, so each key reads "null" followed by the digits; every
                  // key shares that prefix, so the duplicate check below is unaffected.
                  s[i] = s[i] + res[i][j];
              }
              System.out.println("");
          }
          for (int i = 0; i < s.length; i++){
              for (int j = i+1; j < s.length; j++){
                  if (s[i].equals(s[j])){
                      error = true;
                      break;
                  }
              }
              if (error)
                  break;
          }
      }
      System.out.println("No of Combinations: " + c.determineCombinations());
      if (error)
          System.out.println("ERROR - Combination doubled");
      else
          System.out.println("SUCCESS - No duplicates");
  }
}
