package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataSorted;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Example for using checkQuery to compare Query result to Veri
 */

public class Example4 extends TestCase {

    public Example4()
        throws SQLException, TestDatabaseException
    {
    }

    /**
     * Builds a cross join of the two tables. With the defaults 10 and 20 the result has 200 rows.
     */
    public void run()
    {
        Connection lConnection = null;
        TestStatement Stmt = null;
        try
        {
            lConnection = getDatabase().connect(getUser(), getPassword());
            Stmt = new TestStatement(this, lConnection);

            //Drop objects if existing
            Stmt.executeUpdateIgnoreErrors("DROP TABLE JOINTABLE1");
            Stmt.executeUpdateIgnoreErrors("DROP TABLE JOINTABLE2");
            // Errors are ignored so that a run without these objects goes on.
            Stmt.executeUpdateIgnoreErrors("DROP USER TEST");

            //Create user
            Stmt.executeUpdate("CREATE USER TEST PASSWORD TEST RESOURCE NOT EXCLUSIVE");

            //Create connection
            lConnection = getDatabase().connect("TEST", "TEST");
            // The tables below are created by user TEST over this connection.
            Stmt = new TestStatement(this, lConnection);

            //Create tables
            Stmt.executeUpdate("CREATE TABLE JOINTABLE1 (IND INTEGER PRIMARY KEY, VAL CHAR(15) )");
            Stmt.executeUpdate("CREATE TABLE JOINTABLE2 (IND INTEGER PRIMARY KEY, VAL CHAR(15) )");

            // Insert value in test tables
            // Parameter NumberOfValues <table> makes testcase dynamic
            int NumberOfValues1 = this.getParameterInt("NumberOfValues1", 10);
            int NumberOfValues2 = this.getParameterInt("NumberOfValues2", 20);
            for (int i = 0; i < NumberOfValues1; i++)
            {
                Stmt.executeUpdate("INSERT INTO JOINTABLE1 VALUES( " + i + ", 'TABLE1-" + i + "' )");
            }
            for (int j = 0; j < NumberOfValues2; j++)
            {
                Stmt.executeUpdate("INSERT INTO JOINTABLE2 VALUES( " + j + ", 'TABLE2-" + j + "' )");
            }

            // Create the Veri structure for comparison of query result
            VerificationDataSorted Veri = new VerificationDataSorted();
            // i is outer and j inner, matching the ORDER BY. The first entries are "0, 0,
            // 'TABLE1-0', 'TABLE2-0'" and then "0, 1, 'TABLE1-0', 'TABLE2-1'".
            for (int i = 0; i < NumberOfValues1; i++)
            {
                for (int j = 0; j < NumberOfValues2; j++)
                {
                    Veri.add( i + ", " + j + ", 'TABLE1-" + i + "', 'TABLE2-" + j + "'" );
                }
            }

            //Get the query result set
            // Criteria ORDER BY is required to have ordered result set that can be compared with Veri
            Stmt.executeQuery("SELECT JOINTABLE1.IND, JOINTABLE2.IND, JOINTABLE1.VAL, JOINTABLE2.VAL FROM JOINTABLE1, JOINTABLE2 ORDER BY JOINTABLE1.IND, JOINTABLE2.IND");

            // Check the query result set
            // => throws TestCaseException if some values are wrong
            if (!this.checkQuery(Stmt, Veri) )
            {
                throw new TestCaseException("Wrong query result");
            }

        }
        catch (Exception e)
        {
            handleExceptions(e);
        }
    }
}
