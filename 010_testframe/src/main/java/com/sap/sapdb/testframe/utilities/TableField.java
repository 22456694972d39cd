/*
 * Holds the definition of one column for Table: SQL type name and size, key, unique and binary
 * flags, default text, 1-based position and the bounds for random values. The constructor maps the
 * type name to a JDBC type code through ColumnDescriptor.getType, and Table.setFieldValue switches
 * on that code to choose the binder and generator method. The setters change single attributes
 * after construction, and Table reads them when it builds its CREATE statement.
 */
package com.sap.sapdb.testframe.utilities;

import com.sap.sapdb.testframe.testcase.ColumnDescriptor;

public final class TableField extends Field {

  private String mType;
  /**
   * A value of -1 in length or decimals means the DDL gets no size or scale clause.
   */
  private int mLength = -1;
  private int mPosition;
  private boolean mPrimaryKey = false;
  private boolean mRandom = true;
  private String mDefaultValue = "";
  private boolean mForeignKey = false;
  private boolean mUnique;
  private int mDecimals = -1;
  private int mTypeInternal;
  /**
   * Random-value bounds; Table passes the int range where no bounds apply and the long range for
   * unset date, time and timestamp bounds.
   */
  private long mMaxRandomValue = -1;
  private long mMinRandomValue = -1;
  private boolean mByte = false;
  /**
   * Not set by the constructor, so getMaxRandomLength returns 0 until setMaxRandomLength is
   * called.
   */
  private int mMaxRandomLength;
  private String mLastValue;

  /** Creates a new TableField 
   * 
   * decimals should be specified if (field type == fixed)
   * 
   **/
  public TableField(String pName, String pType, boolean pByte, int pLength, int pDecimals, int pPosition, boolean pPrimaryKey, boolean pRandom, String pDefaultValue, boolean pUnique,  long pMinRandomValue, long pMaxRandomValue) {
    super(pName);
    mType = pType;
    mByte = pByte;
    mLength = pLength;
    mDecimals = pDecimals;
    mPosition = pPosition;
    mPrimaryKey = pPrimaryKey;
    mRandom = pRandom;
    mDefaultValue = pDefaultValue;
    mUnique = pUnique;
    // Binary fields look up the name with "byte" appended, so CHARACTER becomes CHARACTERbyte. The
    // code is computed only here: setType and setByte leave it unchanged, so only setTypeInternal
    // changes which binder Table uses.
    if (!mByte){
      mTypeInternal = ColumnDescriptor.getType(pType);  
    } else {
      mTypeInternal = ColumnDescriptor.getType(pType + "byte");
    }

    mMaxRandomValue = pMaxRandomValue;
    mMinRandomValue = pMinRandomValue;

  }

  public final int getDecimals() {
    return mDecimals;
  }

  public final String getDefaultValue() {
    return mDefaultValue;
  }

  public String getLastValue() {
    return mLastValue;
  }

  public final int getLength() {
    return mLength;
  }

  public final int getMaxRandomLength() {
    return mMaxRandomLength;
  }

  public final long getMaxRandomValue() {
    return mMaxRandomValue;
  }

  public final long getMinRandomValue() {
    return mMinRandomValue;
  }

  public final int getPosition() {
    return mPosition;
  }

  public final String getType() {
    return mType;
  }
  
  final int getTypeInternal() {
    return mTypeInternal;
  }

  public final boolean isByte(){
    return mByte;
  }
  public final boolean isForeignKey() {
    return mForeignKey;
  }

  public final boolean isPrimaryKey() {
    return mPrimaryKey;
  }

  public final boolean isRandom() {
    return mRandom;
  }
  
  public final boolean isUnique() {
    return mUnique;
  }

  public void setByte(boolean newByte){
    mByte = newByte;
  }

  public void setDecimals(int newDecimals) {
    mDecimals = newDecimals;
  }

  public void setDefaultValue(String newDefaultValue) {
    mDefaultValue = newDefaultValue;
  }

  public void setForeignKey(boolean newForeignKey) {
    mForeignKey = newForeignKey;
  }

  /**
   * Package-private, like setTypeInternal; getLastValue returns null until this is called.
   */
  void setLastValue(String newLastValue) {
    mLastValue = newLastValue;
  }

  public void setLength(int newLength) {
    mLength = newLength;
  }

  public void setMaxRandomLength(int newMaxRandomLength) {
    mMaxRandomLength = newMaxRandomLength;
  }

  public void setMaxRandomValue(long newMaxRandomValue){
    mMaxRandomValue = newMaxRandomValue;
  }

  public void setMinRandomValue(long newMinRandomValue){
    mMinRandomValue = newMinRandomValue;
  }

  public void setPosition(int newPosition) {
    mPosition = newPosition;
  }

  public void setPrimaryKey(boolean newPrimaryKey) {
    mPrimaryKey = newPrimaryKey;
  }

  public void setRandom(boolean newRandom) {
    mRandom = newRandom;
  }

  public void setType(String newType) {
    mType = newType;
  }

  void setTypeInternal(int newTypeInternal) {
    mTypeInternal = newTypeInternal;
  }

  public void setUnique(boolean newUnique) {
    mUnique = newUnique;
  }
  
}
