/*
 * Runs a randomized iterator test over keys 0 to 9999 against the database through the inherited
 * it* helpers. It keeps a local model: mObject records which keys hold an object and mCheckSum
 * records each key's value. Session 1 makes random deletes, updates and creates, and the model
 * changes only when session 1 commits, so it tracks committed state. Range counts on session 1 are
 * checked against checksum sums taken from the model. Session 2 expects the initial 500 objects
 * until it commits near the end, and only then is checked against the model.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class IteratorTest4 extends IteratorTest {

    public IteratorTest4() throws TestDatabaseException, SQLException {
        super();
    }
    
    public static void cleanUp() throws TestCaseException {
        IteratorTest.cleanUp();
    }
    
    public static void prepare() throws TestCaseException {
        IteratorTest.prepare();
    }
    
    public void run() {
        setStatus("Iteratortest4 run");
        int i = 0;
        int
            key = 0,
            newValue = 0;
        int todo = 0;
        int InitialNumOfObj = 500;
        int InitialIncrement = 2;
        int partitionedKey = 0;
        
        try {
            int StartKey = 0,
                StopKey,
                LastKey = 10000;
            
            // create arrays
            StopKey = LastKey - 1;
            mCheckSum = new int[LastKey];
            for (i=0; i < mCheckSum.length; i++) {
                mCheckSum[i] = 0;
            }
            mObject = new boolean[LastKey];
            for (i = 0; i < mObject.length; i++) {
                mObject[i] = false;                
            }
            
            // create some objects
            partitionedKey = randomInteger(0,1);
            itInitKR(1, InitialNumOfObj, InitialIncrement, partitionedKey);
            itCommit(1);
            // Mirrors the initial creation in the model: 500 objects with increment 2 mark the
            // even keys 0, 2, ..., 998 with checksum 1.
            for (i = 0; i < (InitialNumOfObj * InitialIncrement); i += InitialIncrement) {
                mObject[i] = true;
                mCheckSum[i] = 1;
            }
            itCountObjectsInRangeWithCommit(1, StartKey, StopKey, itSumOfCheckSum(StartKey, StopKey));
            // Session 2 has not committed, so it is expected to see only the initial 500 objects.
            itCountObjectsInRangeWithoutCommit(2, StartKey, StopKey, InitialNumOfObj, InitialNumOfObj);
            
            for (i=0; i < 200; i++) {
                // get a random range and a random key inside it
                int FirstKey = randomInteger(0, (StopKey - 1));
                LastKey = randomInteger(FirstKey, StopKey);
                key = randomInteger(FirstKey, LastKey);
                todo = randomInteger(0,3);
                
                switch (todo) {
                    case 0 :
                        itCountObjectsInRangeWithCommit(1, FirstKey, LastKey, itSumOfCheckSum(FirstKey, LastKey));
                        break;
                    case 1 :
                        // delete an object
                        if (mObject[key]) {
                            itDeleteObjectWithoutCommit(1, key);
                        }
                        
                        // About eight times in ten a present key's delete is committed and
                        // recorded in the model; otherwise it is rolled back, so the model stays
                        // equal to the committed state. For an absent key there is always a
                        // rollback.
                        if (mObject[key] && (randomInteger(0,10) < 8)) {
                            itCommit(1);
                            mObject[key] = false;
                            mCheckSum[key] = 0;
                        } else {
                            // Session 1 rolls back here, so the model is left unchanged.
                            itRollback(1);
                        }
                        break;
                        
                    case 2 :
                        // update object in range
                        if (mObject[key]) {
                            // find a new value
                            newValue = randomInteger(1, 2400);
                            // update it
                            itUpdateObjectWithoutCommit(1,key, newValue);
                        }
                        
                        // newValue enters the model only on commit; after a rollback the stale
                        // newValue is never stored.
                        if (mObject[key] && (randomInteger(0,10) < 8)) {
                            itCommit(1);
                            mCheckSum[key] = newValue;
                        } else {
                            itRollback(1);
                        }
                        
                        break;
                    case 3 :
                        // create an object in range
                        if (!mObject[key]) {
                            // find a new value
                            newValue = randomInteger(1, 1200);
                            // create it
                            itCreateObjectWithoutCommit(1,key, newValue);
                        }
                        
                        if (!mObject[key] && (randomInteger(0,10) < 8)) {
                            itCommit(1);
                            mCheckSum[key] = newValue;
                            mObject[key] = true;
                        } else {
                            itRollback(1);
                        }
                        
                        
                        break;
                }
                
                // Runs when i is 0, 20, ..., 180 (ten times) and confirms that session 2 still
                // sees the initial state.
                if ((i % 20) == 0) {
                  itCountObjectsInRangeWithoutCommit(2, StartKey, StopKey, InitialNumOfObj, InitialNumOfObj);
                }
                
            }
            itCountObjectsInRangeWithCommit(1, StartKey, StopKey, itSumOfCheckSum(StartKey, StopKey));
            itCountObjectsInRangeWithoutCommit(2, StartKey, StopKey, InitialNumOfObj, InitialNumOfObj);
            // Ends session 2's transaction so that the next count must agree with session 1's
            // committed changes.
            itCommit(2);
            itCountObjectsInRangeWithoutCommit(2, StartKey, StopKey, itSumOfCheckSum(StartKey, StopKey));
            
            itCommit(2);
            
        } catch (Exception e) {
            // Errors are logged and the stack trace is printed; run returns normally.
            addGlobalMessage("Iteratortest4", 'E', e.getMessage());
            e.printStackTrace();
        }
        
    }
    

}
