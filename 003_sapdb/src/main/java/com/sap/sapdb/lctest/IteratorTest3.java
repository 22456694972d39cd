/*
 * Runs a randomized test on a dense key range. Session 1 creates 5000 consecutive objects, and the
 * mObject and mCheckSum arrays mirror them. Then 200 random steps check, delete, update or create
 * a random key, each with a commit, where the step chosen depends on whether the model marks the
 * key present. Session 3 counts the whole range on every twentieth step and is given 5000 and 5000
 * until it commits; after that its count is given the model sum. Errors are logged and printed
 * with a stack trace.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class IteratorTest3 extends IteratorTest {
    public IteratorTest3() throws TestDatabaseException, SQLException {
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
        int todo = 0;
        int InitialNumOfObj = 5000;
        int InitialIncrement = 1;
        int partitionedKey = 0;
        
        try {
            // 5000 objects × increment 1 gives LastKey = 5000, so the model covers keys 0 to 4999,
            // all marked present with checksum 1.
            int LastKey = InitialNumOfObj * InitialIncrement;
            
            mCheckSum = new int[LastKey];
            mObject = new boolean[LastKey];
            
            partitionedKey = randomInteger(0, 1);
            
            itInitKR(1, InitialNumOfObj, InitialIncrement, partitionedKey);
            itCommit(Ident);
            
            for (int i = 0; i < LastKey; i = i + InitialIncrement){
                mObject[i] = true;
                mCheckSum[i] = 1;
            }
            
            // (5000 − 1) × 1 = 4999, the last key, used as the upper bound of both the ranges and
            // the random key draw.
            int Key = (InitialNumOfObj-1) * InitialIncrement;
                        
            int StartKey = 0;
            int StopKey = Key;
            
            itCountObjectsInRangeWithoutCommit(Ident, StartKey, StopKey, itSumOfCheckSum(StartKey, StopKey));
            // Session 3 is given 5000 and 5000 before any random change, which matches 5000
            // objects that each have checksum 1.
            itCountObjectsInRangeWithoutCommit(3, StartKey, StopKey, 5000, 5000);
            
            for (int i = 0; i < 200; i++) {
                // The key is drawn with StopKey = 4999 as its upper bound, which keeps it below
                // the array length of 5000.
                Key = randomInteger(0, StopKey);
                todo = randomInteger(0, 3);
                // Each branch checks mObject first: a check, delete or update runs only on a key
                // marked present, and a create only on a key marked absent.
                switch (todo) {
                        
                    case 0:
                        if (mObject[Key]) {
                            // A single-key check is given a count of 1 and the key's mirrored
                            // checksum.
                            itCountObjectsInRangeWithCommit(Ident, Key, Key, 1, mCheckSum[Key]);
                        }
                        break;
                                
                    case 1:
                        if (mObject[Key]) {
                            itDeleteObjectWithCommit(Ident,Key);
                        }
                        break;
                                
                    case 2:
                        if (mObject[Key]) {
                            newValue = randomInteger(1, 2400);
                            itUpdateObjectWithCommit(Ident, Key, newValue);
                        }
                        break;
                    case 3:
                        if ( !(mObject[Key]) ) {
                            newValue = randomInteger(1, 1200);
                            itCreateObjectWithCommit(Ident, Key, newValue);
                        }
                        break;
                                
                    default:
                        break;
                }
            
                // i % 20 == 0 holds for i = 0, 20, … 180, so session 3 counts ten times during the
                // loop.
                if (( i % 20) == 0) itCountObjectsInRangeWithoutCommit(3, StartKey, StopKey, 5000, 5000);
            }
                
            itCountObjectsInRangeWithoutCommit(Ident, StartKey, StopKey, itSumOfCheckSum(StartKey, StopKey));
            itCountObjectsInRangeWithoutCommit(3, StartKey, StopKey, 5000, 5000);
            // Session 3 commits here, so the count after it is given the model's checksum sum
            // instead of 5000.
            itCommit(3);
            itCountObjectsInRangeWithoutCommit(3, StartKey, StopKey, itSumOfCheckSum(StartKey, StopKey));
            itCommit(3);
            itCommit(Ident);
            
        } catch (Exception e) {
            // Logs the message and also prints the exception class and stack trace, which helps
            // with failures in the random sequence.
            addGlobalMessage("Iteratortest3", 'E', e.getMessage()) ;
            System.out.println("Exception: " + e.getClass() + " " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
