/*
 * Holds the state kept for one SQL table: its name, a checksum and entry count, and valid, locked
 * and in-progress flags, with plain getters and setters and a shallow clone. toString reports only
 * the checksum and the entry count.
 */
package com.sap.sapdb.lctest;

/**
 * Utility class for description of a SQL table
 */

public class SQLTableDescriptor implements Cloneable
{
  public   int      mChecksum;
  private  boolean  mInProgress                              = false;
  private  boolean  mValid                                   = false;
  private  boolean  mLocked;
  /**
   * Created once per descriptor and reachable only through getTabSyncObject; a clone shares this
   * same instance.
   */
  private  Boolean  mTabSyncObject                           = new Boolean( true );
  private  int      mNumberOfEntries;
  public 	 String   mTableName;

// This object has clone support.
// The clone method can be used to produce another instance.
public Object clone()
{
  try
  {
    SQLTableDescriptor Result;
    // Object.clone copies each field, so the name string and the sync object are shared with the
    // original, not duplicated.
    Result = (SQLTableDescriptor)super.clone();

    return Result;
  }
  catch (CloneNotSupportedException ex)
  {
    // Not reached, because the class implements Cloneable.
    return null;
  }
}

  public int getChecksum()
  {
    return mChecksum;
  }

  public int getNumberOfEntries()
  {
    return mNumberOfEntries;
  }


  public String getTableName()
  {
    return mTableName;
  }


  public void setChecksum(int newChecksum)
  {
    mChecksum = newChecksum;
  }



  public void setValid(boolean newValid)
  {
    mValid = newValid;
  }


  public boolean isLocked()
  {
    return mLocked;
  }


  public boolean isValid()
  {
    return mValid;
  }


  public boolean isInProgress()
  {
    return mInProgress;
  }


  public void setInProgress( boolean newInProgress )
  {
    mInProgress = newInProgress;
  }



  public void setLocked( boolean newLocked )
  {
    mLocked = newLocked;
  }

   public Boolean getTabSyncObject()
  {
    return mTabSyncObject;
  }

  public void setNumberOfEntries( int newNumberOfEntries )
  {
    mNumberOfEntries = newNumberOfEntries;
  }


  public void setTableName( String newTableName )
  {
    mTableName = newTableName;
  }

  public String toString()
  {
  	return "(Checksum = "+ mChecksum +", NumberOfEntries = "+mNumberOfEntries+")";
  }
}
