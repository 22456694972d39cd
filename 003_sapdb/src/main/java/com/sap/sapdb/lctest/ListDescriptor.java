package com.sap.sapdb.lctest;

/**
 * Describes the content of a table's list in dependence on the list's
 * file OID, checksum and object counter.
 */

class ListDescriptor implements Cloneable
{
  ////////////////////////////////////////////////////////////////////////////
  //  Fields
  ////////////////////////////////////////////////////////////////////////////
  
  /**
   * checksum of the list
   */
  private int                 mChecksum;
  /**
   * file OID of the list
   */
  private Oid                 mRootOid;
  /**
   * the list is locked
   */
  private boolean             mLocked;
  /**
   * number of objects in the list
   */
  private int                 mNumberOfObjects;
  /**
   * the values of the list are valid
   */
  private boolean             mValid = false; 
  /**
   * the list is in progress
   */
  private boolean             InProgress = false; 
  
  /**
   * syncronization object
   */
  private Boolean             mSyncObject = new Boolean(true);
  
  
  
  ////////////////////////////////////////////////////////////////////////////
  //  Constructors
  ////////////////////////////////////////////////////////////////////////////
  
  public ListDescriptor()
    {
    }

  
  ////////////////////////////////////////////////////////////////////////////
  //  Memberfunctions
  ////////////////////////////////////////////////////////////////////////////
  
  /*
   * method to clone an object 
   */
  public Object clone() {
    // The Oid is copied so the clone does not share it. mSyncObject stays shared, so a clone
    // synchronises on the same object as its original.
    try {
      ListDescriptor Result = (ListDescriptor)super.clone();
      if (Result.mRootOid != null) {
        Result.mRootOid = (Oid)mRootOid.clone();
      }
      return Result;
    } catch (CloneNotSupportedException e) {
    }
    // Reached only if cloning is refused, which Cloneable on this class rules out.
    return null;
  }
  
  public int getChecksum()
    {
      return mChecksum;  
    }
  
  public int getNumberOfObjects()
    {
      return mNumberOfObjects;
    }
  
  public Oid getRootOid()
    {
      return mRootOid;
    }
  
  /** My objects syncronization object
   @returns Boolean syncronization object
   */
   
  public Boolean getSyncObject() {
    // Each descriptor holds its own Boolean built with new, so separate descriptors lock on
    // separate objects; only clones share one.
    return mSyncObject;
  }
    
  /**
   * the list is marked as in progress
   */
  public boolean isInProgress() 
    {
      return InProgress;
    }
  
  public boolean isLocked()
    {
      return mLocked;
    }

  public boolean isValid()
  {
    return mValid;
  }

  public void setChecksum (int newChecksum)
    {
      mChecksum = newChecksum;
    }
  
  /**
   * set's or removes the in progress flag
   */
  public void setInProgress(boolean newInProgress)
    {
      InProgress = newInProgress;
    }
  
  public void setLocked(boolean newLocked)
    {
      mLocked = newLocked;
    }

  public void setNumberOfObjects (int newNumberOfObjects)
    {
      mNumberOfObjects = newNumberOfObjects;
    }
  
  public void setRootOid(Oid newRootOid)
    {
      // Stores the reference as given; only clone() copies the Oid.
      mRootOid = newRootOid;
    }
 
  public void setValid(boolean newValid)
   {
     mValid = newValid;
   }
    
  /**
   * Print a list descriptor object
   * @returns String in the form (Oid=..., Checksum=..., ObjCount=...)
   */
  
  public String toString()
    {
      // A missing root Oid is printed as "null" rather than failing.
      if (mRootOid == null) {
        return new StringBuffer().append("(Oid=null, Checksum=").append(mChecksum).append(", ObjCount=").append(mNumberOfObjects).append(")").toString();
      } else {
        return new StringBuffer().append("(Oid=").append(mRootOid.toString()).append(", Checksum=").append(mChecksum).append(", ObjCount=").append(mNumberOfObjects).append(")").toString();
      }
    }

  
} // class ListDescriptor
