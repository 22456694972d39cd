/*
 * Compares the description column of DBA.Configuration between a source database, chosen by the
 * SourceHost and SourceDB test parameters, and the database under test. The source rows are loaded
 * into a VerificationDataSorted, the same query then runs on the test connection, and checkQuery
 * compares the two. A difference yields a warning message, not an error.
 */
package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataSorted;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Connect2DB extends TestCase{

    public Connect2DB() throws SQLException, TestDatabaseException{
        super();   
    }

    public static String getTestClassId(){
        return "Connect2DB";
    }

    public void run(){
        Connection testConnection = null;
        TestStatement Stmt = null;
        Connection sourceConnection = null;
    	try {
    		TestDatabase sourceDB = null;
    		// The source database is reached with a fixed DBA login, while the test database below
    		// uses getUser and getPassword.
    		sourceDB = new TestDatabaseSap(getParameterString("SourceHost", "sourcehost.example"), getParameterString("SourceDB", "LC74"));
    		sourceConnection = sourceDB.connect("DBA", "DBA");
    		TestStatement sourceStmt = new TestStatement(this, sourceConnection);
    		ResultSet sourceRS = null;
    		sourceRS = sourceStmt.executeQuery("select description from DBA.Configuration");
    		VerificationDataSorted Veri = new VerificationDataSorted();
    		Veri.add(sourceRS);
    		testConnection = getDatabase().connect(getUser(), getPassword());
    		Stmt = new TestStatement(this, testConnection);
    		Stmt.executeQuery("select description from DBA.Configuration");
    		if (!checkQuery(Stmt, Veri))
                addMessage(getTestClassId(), 'W', "Difference between \"" + Stmt.getSqlString() + "\" and \"" + sourceStmt.getSqlString() + "\"");
    		// Skipped when an exception is thrown earlier in the block.
    		Veri.clear();
        } catch (Exception e) {
            handleExceptions(e);
    	} finally {
            // The source connection is closed whether the comparison ran or failed; an error from
            // close goes to handleExceptions as well.
            if (sourceConnection != null) {
                try {
                    sourceConnection.close();
                } catch (SQLException e) {
                    handleExceptions(e);
                }
            }
    	}
    }
}
