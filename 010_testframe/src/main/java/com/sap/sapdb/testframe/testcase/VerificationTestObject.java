/*
 * Stores and reloads a verification test result in table TT (data in TTD), keyed by test id,
 * database system name and version. New objects take versions counting down from Integer.MAX_VALUE
 * through a static counter. read loads a given version and returns null when nothing matches. On
 * the first save, save replaces the version with one above the highest stored for the same test id
 * and system, then calls the inherited save.
 */
package com.sap.sapdb.testframe.testcase;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestResultDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

class VerificationTestObject extends VerificationObject {

    private final static String TEST_DATABASE_TABLE = "TT";

    private final static String TEST_DATABASE_TABLE_DATA = "TTD";

    // Version counter for Test Objects Total
    private  static int VersionCounter = Integer.MAX_VALUE;

    public VerificationTestObject(String pTestId, String pDbSys, TestResultDatabase pDatabase) {
        super(pTestId, pDbSys, pDatabase);

        setDatabaseTable(TEST_DATABASE_TABLE);
        setDatabaseTableData(TEST_DATABASE_TABLE_DATA);
        setVersion(VersionCounter--);
    }

    public VerificationTestObject(String pTestId, String pDbSys, TestResultDatabase pDatabase, int pVersion) {
        super(pTestId, pDbSys, pDatabase);

        setDatabaseTable(TEST_DATABASE_TABLE);
        setVersion(pVersion);
    }

    public static VerificationTestObject read(String pTestId, String pDbSysName, TestResultDatabase pDatabase, int pVersion)
    throws SQLException, TestDatabaseException{
        VerificationTestObject lTObject = new VerificationTestObject(pTestId, pDbSysName, pDatabase, pVersion);
        // A count of zero or less means no stored record matched, so the caller gets null instead
        // of an empty object.
        if (lTObject.selectFromDatabase() > 0)
            return lTObject;
        else
            return null;
    }

    public synchronized int save()
    throws SQLException, TestDatabaseException {
        // on the first save the version follows the highest one already stored

        int lMax = -1;
        Connection lConnection = null;
        Statement  lStmt = null;
        try {
            lConnection = getDatabase().connect();
            if (!mStoredOneTime) {

                ResultSet lResultSet;
                String lSql = "Select max(Version) from "+getDatabaseTable()
                    +" where TESTID = ? and DBSYSNAME = ?";
                PreparedStatement lPrepStmt = lConnection.prepareStatement(lSql);
                lStmt = lPrepStmt;
                lPrepStmt.setString(1, getTestId());
                lPrepStmt.setString(2, getDbSysName());
                lResultSet = lPrepStmt.executeQuery();
                while(lResultSet.next())
                {
                    lMax = lResultSet.getInt(1);
                }
                // lMax stays -1 only when the query returns no row at all. An SQL NULL maximum
                // reads as 0 through getInt, which gives version 1.
                if ( lMax < 0 ) {
                    throw new SQLException("Can't detect version for test result object");
                }
                // Example: stored versions 1, 2 and 3 give lMax 3, so this object is saved as
                // version 4.
                setVersion(lMax+1);
            }
            return super.save();
        }catch (SQLException e){
            throw e;
        }catch (TestDatabaseException e){
            throw e;
        }finally {
            // The statement and connection are closed on every path, including when super.save
            // throws.
            if (lStmt != null)
                lStmt.close();
            if (lConnection != null)
                lConnection.close();
        }
    }

}
