/*
 * Builds a table of sRows integer rows in prepare and, in run, updates every row and selects the
 * rows below 3, verifying each statement under the step names "update" and "select" before it
 * stores the result object. Other tests change sRows before a driver run, which changes the
 * update's row count.
 */
package com.sap.sapdb.testframe.driver;

import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.Statement;

/**
 * A test that verifies an update of sRows rows and a select and stores its result object.
 */
public class ResultExample extends TestCase {

    /**
     * Static and volatile so that a test in another class can set the row count before the driver
     * calls prepare.
     */
    static volatile int sRows = 3;

    public static void prepare() throws TestCaseException {
        try (Connection lConnection = getDatabase().connect(getUser(), getPassword());
             Statement lStatement = lConnection.createStatement()) {
            lStatement.execute("CREATE TABLE RESULT_ROWS (I INTEGER)");
            // Inserts the values 1 to sRows; with 3 rows the update counts 3 and the select with I
            // < 3 returns the two rows 1 and 2.
            for (int i = 1; i <= sRows; i++) {
                lStatement.execute("INSERT INTO RESULT_ROWS VALUES (" + i + ")");
            }
        } catch (Exception e) {
            // Any failure, SQL or connect, is passed on as a TestCaseException carrying only the
            // exception's text.
            throw new TestCaseException(e.toString());
        }
    }

    public void run() {
        try (Connection lConnection = getDatabase().connect(getUser(), getPassword())) {
            TestStatement lStatement = new TestStatement(this, lConnection);
            lStatement.executeUpdate("UPDATE RESULT_ROWS SET I = I");
            verify(lStatement, "update");
            lStatement.executeQuery("SELECT I FROM RESULT_ROWS WHERE I < 3");
            verify(lStatement, "select");
            storeResultObject();
        } catch (Exception e) {
            // Reports any failure of a statement or of verify as an error message of this test.
            handleExceptions(e);
        }
    }
}
