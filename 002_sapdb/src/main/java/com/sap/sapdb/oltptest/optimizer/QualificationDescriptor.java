package com.sap.sapdb.oltptest.optimizer;

/**
 * This class is required to create qualifications for the data tables.
 *
 */
class QualificationDescriptor {
  public final static int NONE = 0;
  public final static int EQUALITY_INT = 1;
  public final static int EQUALITY_STR = 2;
  public final static int RANGE = 3;
  public final static int LIKE = 4;
  public final static int MAX_INT = 1000;
  
  //Qualification type and values
  public int mType;
  public int mEqualityValueInt = 0;
  public int mMinValueInt = 0;
  public int mMaxValueInt = 0;
  public String mLikeValueStr = "";
  public String mEqualityValueStr = "";
  private String mNextValue;
  
  /**
   * Creates the a random qualification for this tuple.
   *
   */
  public QualificationDescriptor() {
    // The result can be anything from NONE to LIKE, including NONE, so some tables in a chain get
    // no qualification.
    mType = randomInteger(LIKE);
    switch(mType) {
      case EQUALITY_INT:
        mEqualityValueInt = randomInteger(MAX_INT);
        break;
      case EQUALITY_STR:
        // The longest value, "STR1000", is 7 characters and fits VAL_CHR CHAR(10).
        mEqualityValueStr = new StringBuffer("STR").append(
            randomInteger(MAX_INT)).toString();
        break;
      case RANGE:
        // The minimum is at most 500 and the maximum is drawn from the minimum to 1000, so the
        // minimum never exceeds the maximum.
        mMinValueInt = randomInteger(MAX_INT / 2);
        mMaxValueInt = randomInteger(mMinValueInt, MAX_INT);
        break;
      case LIKE:
        // A prefix of 1 to 5 characters plus the suffix of 0 to 5 from generateNext stays within
        // CHAR(10).
        mLikeValueStr = randomString(1, 5);
        break;
    }
  }
  /**
   * Generate a new qualification value.
   */
  public void generateNext() {
    switch(mType) {
      case EQUALITY_INT:
        // The value stays null for NONE, and getNextValue returns null until this method has run.
        mNextValue = String.valueOf(mEqualityValueInt);
        break;
      case EQUALITY_STR:
        mNextValue = mEqualityValueStr;
        break;
      case RANGE:
        mNextValue = String.valueOf(randomInteger(mMinValueInt, mMaxValueInt));
        break;
      case LIKE:
        mNextValue = new StringBuffer(mLikeValueStr).append(
            randomString(5)).toString();
        break;
    }
  }
  /**
   * Returns the qualification value.
   *
   * @return the value set in generateNext()
   */
  public String getNextValue() {
    return mNextValue;
  }
  /**
   * Ruturns an random character between 'A' and 'Z'.
   *
   * @return the return value is one character betwenn 'A' and 'Z'.
   */
  public static char randomCharacter() {
    String CharVector = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    return CharVector.charAt((int)(Math.random() * CharVector.length()));
  }
  
  /**
   * Returns a random integer between zero and MaxValue.
   *
   * @param MaxValue this value designates the maximum random value
   * @return the return value is a random number between zero and MaxValue
   */
  public static int randomInteger(int MaxValue) {
    return randomInteger(0, MaxValue);
  }
  
  /**
   * Returns a random integer between MinValue and MaxValue.
   *
   * @param MinValue this value designates the minimum random value.
   * @param MaxValue this value designates the maximum random value.
   * @return the return value is a random number between MinValue and MaxValue.
   */
  public static int randomInteger(int MinValue, int MaxValue) {
    // Both ends are inclusive because Math.random() is below 1. For example, (1, 5) gives 1 to 5.
    return (int)(Math.random() * (MaxValue - MinValue + 1)) + MinValue;
  }
  
  /**
   * Returns a random string of the characters 'A' to 'Z' with a maximum
   * length of MaxLen.
   *
   * @param MaxLen this value designates the maximum length of the set of random
   *               values.
   * @return the return value is a random string with a maximum length of MaxLen.
   */
  public static String randomString(int MaxLen) {
    // The minimum length of 0 means this can return an empty string.
    return randomString(0, MaxLen);
  }
  
  /**
   * Returns a random string of the characters 'A' to 'Z' with a length
   * between MinLen and MaxLen.
   *
   * @param MinLen this value designates the minimum length of the set of random
   *               values
   * @param MaxLen this value designates the maximum length of the set of random
   *               values
   * @return the return value is a random string with a minimum length of
   *         MinLen and a maximum length of MaxLen.
   */
  public static String randomString(int MinLen, int MaxLen) {
    int BasicStrLen = randomInteger(MinLen, MaxLen);
    StringBuffer Buf = new StringBuffer(BasicStrLen);
    for (int i = 0; i < BasicStrLen; i++) {
      Buf.append(randomCharacter());
    }
    return Buf.toString();
  }
}
