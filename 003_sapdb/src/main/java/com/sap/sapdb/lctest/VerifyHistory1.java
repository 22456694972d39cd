package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.SQLException;

public class VerifyHistory1 extends PrimaryTest {

  public VerifyHistory1() throws TestDatabaseException, SQLException {
  }

  public static void cleanUp() throws TestCaseException {
    PrimaryTest.cleanUp();
  }

  /**
   * General database preparation
   */
  public static void prepare() throws TestCaseException {
    PrimaryTest.prepare();
  }

  public void run() {
    final int mNumberOfCommits = 10;
    try {
      TestStatement stm = getStatement(2);
      // Resets the monitor counters so that LC_LogHops counts only the reads of this test.
      stm.executeUpdate("monitor init");
      // Insert 2 objects
      int Key =getNextKey();
      int Value=getNextValue();
      int Key2=getNextKey();
      int Value2=getNextValue();
      prCreateObject(1, Key, Value);
      prCreateObject(1, Key2, Value2);
      prCommit(1);
      // Read one of both objects
      prCheckValue(2, Key, Value);
      // Update the other object many times
      int NewValue2 = Value + 1;
      // Each commit leaves one more older version of Key2 behind, e.g. 10 versions for 10 commits.
      for (int i = 0; i < mNumberOfCommits; i++) {
        prUpdateObject(1, Key2, NewValue2++);
        prCommit(1);
      }
      // Read the updated object, expecting its old value
      prCheckValue(2, Key2, Value2);
      // Check that the log hops of GET_OBJECT_VALUE match the number of commits
      VerificationDataComplete.checkResult
      (stm, "select \"LC_LogHops\" from monitor_oms where \"Methodname\"='GET_OBJECT_VALUE'", String.valueOf(mNumberOfCommits));
    } catch (TestCaseException e) {
      // A TestCaseException only prints the error; other exceptions also add a global message.
      printTestError(this);
      return;
    } catch (Exception e) {
      printTestError(this);
      addGlobalMessage("Error in Primary test", 'E', e.getMessage());
      return;
    }
    printTestTrailer(this);
  }
}
