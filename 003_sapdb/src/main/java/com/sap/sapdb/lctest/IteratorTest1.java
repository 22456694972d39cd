/*
 * Drives an object iterator test with one session. It creates 2000 objects through the inherited
 * helpers and mirrors their presence and checksums in mObject and mCheckSum. It then updates key 0
 * twice and deletes it, and after each step counts the whole range, passing the sum of the
 * mirrored checksums as the last argument. Any exception ends the run and is logged as a global
 * error message.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class IteratorTest1 extends IteratorTest {
    public IteratorTest1() throws TestDatabaseException, SQLException {
        super();
    }

    public static void cleanUp() throws TestCaseException{
       	IteratorTest.cleanUp();
    }

    public static void prepare()
		throws TestCaseException {
		IteratorTest.prepare();
	}
    
    public void run() {
        int Ident = 1;
        int newValue = 0;
        int InitialNumOfObj = 2000;
        int InitialIncrement = 5;
        int partitionedKey = 0;
        
        try {
            // 2000 objects × increment 5 gives LastKey = 10000, so both model arrays cover keys 0
            // to 9999.
            int LastKey = InitialNumOfObj * InitialIncrement;
            
            mCheckSum = new int[LastKey];
            mObject = new boolean[LastKey];
            
            // The random value becomes the last argument of itInitKR, so runs can differ in this
            // setting.
            partitionedKey = randomInteger(0, 1);
            
            itInitKR(1, InitialNumOfObj, InitialIncrement, partitionedKey);
            itCommit(1);
            
            // The local model matches the itInitKR arguments: every fifth key, 0, 5, … 9995, is
            // marked present with checksum 1.
            for( int i = 0; i < LastKey; i = i + InitialIncrement){
                mObject[i] = true;
                mCheckSum[i] = 1;
            }
            
            // (2000 − 1) × 5 = 9995, the highest key marked in the model; it bounds every range
            // count below.
            int Key = (InitialNumOfObj-1) * InitialIncrement;
                        
            int StartKey = 0;
            int StopKey = Key;
            
            itCountObjectsInRangeWithoutCommit(Ident, StartKey, StopKey, itSumOfCheckSum(StartKey, StopKey));
            
            newValue = 24;
            itGetCheckSumWithoutCommit(Ident, StartKey);
            itUpdateObjectWithoutCommit(Ident,StartKey,newValue);
            // The model takes the new checksum only after the update call, and the commit that
            // follows ends that change.
            mCheckSum[StartKey] = newValue;
            itCommit(Ident);
            itCountObjectsInRangeWithoutCommit(Ident, StartKey, StopKey, itSumOfCheckSum(StartKey, StopKey));
            
            newValue = 12;
            // The second update commits by itself, but the model still holds 24, so the expected
            // sum passed next uses 24 for key 0.
            itUpdateObjectWithCommit(Ident,StartKey,newValue);
            itCountObjectsInRangeWithoutCommit(Ident, StartKey, StopKey, itSumOfCheckSum(StartKey, StopKey));
            
            itDeleteObjectWithoutCommit(Ident,StartKey);
            // Clearing both entries removes key 0 from the model, so the next expected sum is
            // lower by the checksum it held.
            mObject[StartKey] = false;
            mCheckSum[StartKey] = 0;
            itCommit(Ident);
            itCountObjectsInRangeWithoutCommit(Ident, StartKey, StopKey, itSumOfCheckSum(StartKey, StopKey));
            itCommit(Ident);
            
        } catch (Exception e) {
            addGlobalMessage("Iteratortest1", 'E', e.getMessage()) ;
        }
    }
}
