/*
 * Runs the IteratorTest1 scenario with a second session, Ident 2, watching key 0 while session 1
 * changes it. Session 1 creates 2000 objects at every fifth key, updates key 0 twice and deletes
 * it, and counts the whole range after each step against the model's checksum sum. Session 2
 * counts only the range 0..0. It passes 1, or 1 and 1, through every change and commit of session
 * 1, and 0 and 0 only after its own commit. Errors are logged as a global message.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class IteratorTest2 extends IteratorTest {
    public IteratorTest2() throws TestDatabaseException, SQLException {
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
            // 2000 × 5 = 10000 model slots; after the loop below, keys 0, 5, … 9995 are marked
            // present with checksum 1.
            int LastKey = InitialNumOfObj * InitialIncrement;
            
            mCheckSum = new int[LastKey];
            mObject = new boolean[LastKey];
            
            partitionedKey = randomInteger(0, 1);
            
            itInitKR(1, InitialNumOfObj, InitialIncrement, partitionedKey);
            itCommit(Ident);
            
            for( int i = 0; i < LastKey; i = i + InitialIncrement){
                mObject[i] = true;
                mCheckSum[i] = 1;
            }
            
            // (2000 − 1) × 5 = 9995, the highest key marked in the model.
            int Key = (InitialNumOfObj-1) * InitialIncrement;
            
            int StartKey = 0;
            int StopKey = Key;
            
            itCountObjectsInRangeWithoutCommit(Ident, StartKey, StopKey, itSumOfCheckSum(StartKey, StopKey));
            // Session 2's range starts and stops at key 0, and it is given 1 as its last argument
            // before any change by session 1.
            itCountObjectsInRangeWithoutCommit(2, StartKey, StartKey, 1);
            
            newValue = 24;
            itGetCheckSumWithoutCommit(Ident, StartKey);
            itUpdateObjectWithoutCommit(Ident, StartKey, newValue);
            // Session 2 is still given 1 while session 1's update is uncommitted, and again after
            // session 1 commits it.
            itCountObjectsInRangeWithoutCommit(2, StartKey, StartKey, 1);
            mCheckSum[StartKey] = newValue;
            itCommit(Ident);
            itCountObjectsInRangeWithoutCommit(2, StartKey, StartKey, 1);
            itCountObjectsInRangeWithoutCommit(Ident, StartKey, StopKey, itSumOfCheckSum(StartKey, StopKey));
            
            newValue = 12;
            itUpdateObjectWithCommit(Ident, StartKey, newValue);
            itCountObjectsInRangeWithoutCommit(Ident, StartKey, StopKey, itSumOfCheckSum(StartKey, StopKey));
            itCountObjectsInRangeWithoutCommit(2, StartKey, StartKey, 1);
            
            itDeleteObjectWithoutCommit(Ident,StartKey);
            mObject[StartKey] = false;
            mCheckSum[StartKey] = 0;
            itCommit(Ident);
            // Session 1 counts after its delete has committed, with the model sum that no longer
            // includes key 0.
            itCountObjectsInRangeWithCommit(Ident, StartKey, StopKey, itSumOfCheckSum(StartKey, StopKey));
            
            // Session 1 has deleted and committed key 0, yet session 2 is still given 1 and 1
            // before its own commit.
            itCountObjectsInRangeWithoutCommit(2, StartKey, StartKey, 1, 1);
            itCommit(2);
            // After session 2 has committed, the same single-key count is given 0 and 0.
            itCountObjectsInRangeWithCommit(2, StartKey, StartKey, 0, 0);
            
        } catch (Exception e) {
            addGlobalMessage("Iteratortest2", 'E', e.getMessage()) ;
        }
    }
}
