package com.sap.sapdb.oltptest.optimizer;

import com.sap.sapdb.testframe.testcase.VerificationDataSorted;

import java.util.Vector;

/**
 * This class serves as storage class for the sequence. All relevant data for
 * the sequences are stored here.
 *
 */
class SequenceDescriptor {
  /**
   * Holds Integer indexes into the shared table array, in join order. Position j also selects
   * element j of mQualifications.
   */
  public Vector tableSequence;
  public String sqlSelectStatement = "";
  public Vector mReferenceTuples;
  public Vector mQualifications;
  /**
   * Receives one "('key1', ..., 'keyN')" row per expected result row.
   */
  public VerificationDataSorted mVerificationData;
  
  public SequenceDescriptor() {
    tableSequence = new Vector();
    mReferenceTuples = new Vector();
    mQualifications = new Vector();
    mVerificationData = new VerificationDataSorted();
  }
  
  public int getSequenceLength() {
    return tableSequence.size();
  }
}
