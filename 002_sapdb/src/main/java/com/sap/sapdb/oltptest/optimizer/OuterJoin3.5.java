package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Outer join test on three small tables; group 12 checks each join result against expected rows
 * built by the veri_12_* methods.
 */
public class OuterJoin3 extends TestCase {

    // Test group 12: creates and fills three tables, then runs a series of
    // outer join queries and checks each result.
    private void runTestGroup12 (Connection pConnection)
         throws TestCaseException {

            // --- Variables for the test
            TestStatement stmt = null;
            String sql = null;
            VerificationDataComplete veriComplete = new VerificationDataComplete();
    
            // --- Constants for the test
            String TG = "12/";
    
            // --- Other Variables
            int counter = 0;
    
            // --- initialize Testcase
            try {
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                stmt.executeUpdate(
                    "Create table T121 ( A fixed(6), B char(3))");
                stmt.executeUpdate(
                    "Create table T122 ( C fixed(6), D char(3))");
                stmt.executeUpdate(
                    "Create table T123 ( E fixed(6), F char(3))");
    
                // Each table is confirmed in the TABLES catalog before filling. A zero result
                // count aborts setup with a named table instead of failing later on an insert.
                stmt.executeQuery(
                    "Select tablename from TABLES where tablename='T121'");
                    if ( stmt.getResultCounter() == 0 )throw new TestCaseException("Table T121 not found");
                stmt.executeQuery(
                    "Select tablename from TABLES where tablename='T122'");
                    if ( stmt.getResultCounter() == 0 )throw new TestCaseException("Table T122 not found");
                stmt.executeQuery(
                    "Select tablename from TABLES where tablename='T123'");
                    if ( stmt.getResultCounter() == 0 )throw new TestCaseException("Table T123 not found");
    
    
                // The composite index on T122(C,D) gives T122 an access path through C, the column
                // every outer join here uses. The catalog check below stops setup if the index is
                // missing.
                stmt.executeUpdate("Create index T122_CD on T122(C,D)");
    
                    stmt.executeQuery("Select tablename from INDEXES where tablename ='T122'");
                    if ( stmt.getResultCounter() == 0 )throw new TestCaseException("Index T122(C,D) not found");
    
                // --- Fill the tables
                sql = "Insert into T121 values (1, 'abc')";
                stmt.executeUpdate(sql);
                sql = "Insert into T121 values (2, 'abc')";
                stmt.executeUpdate(sql);
                sql = "Insert into T121 values (3, 'def')";
                stmt.executeUpdate(sql);
                sql = "Insert into T121 values (4, 'def')";
                stmt.executeUpdate(sql);
                sql = "Insert into T121 values (5, 'qwe')";
                stmt.executeUpdate(sql);
    
                    sql = "Select * from T121";
                    stmt.executeQuery(sql);
    
                    veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
                    if ( !checkQuery(stmt, veriComplete, "Fill T121" ))
                        throw new TestCaseException("Error in filling table T121");
                    veriComplete.clear();
    
                sql = "Insert into T122 values (0, 'abc')";
                stmt.executeUpdate(sql);
                sql = "Insert into T122 values (1, 'abc')";
                stmt.executeUpdate(sql);
                sql = "Insert into T122 values (2, 'def')";
                stmt.executeUpdate(sql);
                sql = "Insert into T122 values (3, 'def')";
                stmt.executeUpdate(sql);
                sql = "Insert into T122 values (4, 'hij')";
                stmt.executeUpdate(sql);
                sql = "Insert into T122 values (6, 'hij')";
                stmt.executeUpdate(sql);
    
                // Statistics are refreshed only after all six T122 rows are in, so they describe
                // the final contents of T122.
                stmt.executeUpdate("Update stat column (*) for T122");
    
                    sql = "Select * from T122";
                    stmt.executeQuery(sql);
    
                    veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
                    if ( !checkQuery(stmt, veriComplete, "Fill T122" ))
                        throw new TestCaseException("Error in filling table T122");
                    veriComplete.clear();
    
                sql = "Insert into T123 values (1, 'def')";
                stmt.executeUpdate(sql);
                sql = "Insert into T123 values (2, 'hij')";
                stmt.executeUpdate(sql);
                sql = "Insert into T123 values (3, 'abc')";
                stmt.executeUpdate(sql);
                sql = "Insert into T123 values (4, 'fed')";
                stmt.executeUpdate(sql);
                sql = "Insert into T123 values (8, 'fed')";
                stmt.executeUpdate(sql);
    
                    sql = "Select * from T123";
                    stmt.executeQuery(sql);
    
                    veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
                    if ( !checkQuery(stmt, veriComplete, "Fill T123" ))
                        throw new TestCaseException("Error in filling table T123");
                    veriComplete.clear();
    
            } catch ( Exception e ) {
                // Any setup failure ends the group here, because every later query depends on
                // these three tables and their exact rows.
                throw new TestCaseException(e.getMessage());
            } finally {
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
                veriComplete.clear();
            }

            // Each query block has its own statement and routes errors to handleExceptions, so one
            // failing query does not stop the blocks after it.
            try {
    
                // The counter is raised once before both checks, so the intermediate check and the
                // final check share a number, e.g. "12/1p" and "12/1".
                counter++;
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                // A (+) = C keeps every T122 row and fills A,B with NULL where no T121 row
                // matches. With C in 0,1,2,3,4,6 and A in 1..5 this gives 6 rows: C=0 and C=6 get
                // NULLs, and A=5 is dropped.
                sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T121, T122 WHERE A (+) = C";
                stmt.executeUpdate(sql);
    
                sql = "SELECT * FROM TEMP.ERG";
                stmt.executeQuery(sql);
                    // The "p" check verifies the materialized intermediate table first, so a wrong
                    // final result can be traced to one of the two steps.
                    checkQuery(stmt,veri_12_01p(veriComplete),TG + counter + "p");
    
                // There is no join condition, so this is a cross product: 6 ERG rows times 5 T123
                // rows gives 30 rows.
                sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T123";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_01(veriComplete),TG + counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    // TEMP.ERG is dropped in finally because the next block creates a table with
                    // the same name, and that CREATE would fail if this one were left behind.
                    stmt.executeUpdate("Drop table TEMP.ERG");
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                counter++;
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                // Cross product of T122 and T123: 6 x 5 = 30 rows. Here the outer join is applied
                // afterwards, against the materialized result.
                sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T122, T123";
                stmt.executeUpdate(sql);
    
                sql = "SELECT * FROM TEMP.ERG";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_02p(veriComplete),TG + counter + "p");
    
                // Every one of the 30 ERG rows is kept. T121 columns are NULL for the 10 rows with
                // C=0 or C=6.
                sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T121 WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_02(veriComplete),TG + counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                try {
                    stmt.executeUpdate("Drop table TEMP.ERG");
                    stmt.close();
                } catch ( SQLException e ) { ; }
                veriComplete.clear();
            }

            try {
    
                counter++;
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T121, T122 WHERE A (+) = C";
                stmt.executeUpdate(sql);
    
                sql = "SELECT * FROM TEMP.ERG";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_03p(veriComplete),TG + counter + "p");
    
                // C = E is an inner condition. Of the ERG values C 0,1,2,3,4,6, only 1..4 occur in
                // E (1,2,3,4,8), so 4 rows remain and the NULL-extended rows for C=0 and C=6 drop
                // out.
                sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T123 WHERE C = E";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_03(veriComplete),TG + counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.executeUpdate("Drop table TEMP.ERG");
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                // These are the same predicates as block 3, but in one statement without a
                // temporary table.
                sql   = "SELECT A, B, C, D, E, F FROM T121, T122, T123 WHERE A (+) = C AND C = E";
                stmt.executeQuery(sql);
                    // Pre-increment makes this check number 4, directly after block 3. This block
                    // has no intermediate "p" check.
                    checkQuery(stmt,veri_12_04(veriComplete),TG + ++counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                counter++;
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                // This repeats the statements of block 1 under its own number and expected data
                // (veri_12_05p, veri_12_05).
                sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T121, T122 WHERE A (+) = C";
                stmt.executeUpdate(sql);
    
                sql = "SELECT * FROM TEMP.ERG";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_05p(veriComplete),TG + counter + "p");
    
                sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T123";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_05(veriComplete),TG + counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.executeUpdate("Drop table TEMP.ERG");
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                // Blocks 6 to 11 run the same query over all six orders of the tables inside
                // <...>. Each order has its own expected data. T123 has no condition, so each
                // result is 6 outer-joined rows times 5, giving 30 rows.
                sql   = "SELECT A, B, C, D, E, F FROM <T121, T122, T123> WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_06(veriComplete),TG + ++counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                sql   = "SELECT A, B, C, D, E, F FROM <T121, T123, T122> WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_07(veriComplete),TG + ++counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                sql   = "SELECT A, B, C, D, E, F FROM <T122, T121, T123> WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_08(veriComplete),TG + ++counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                sql   = "SELECT A, B, C, D, E, F FROM <T122, T123, T121> WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_09(veriComplete),TG + ++counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                sql   = "SELECT A, B, C, D, E, F FROM <T123, T121, T122> WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_10(veriComplete),TG + ++counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                sql   = "SELECT A, B, C, D, E, F FROM <T123, T122, T121> WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_11(veriComplete),TG + ++counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                counter++;
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                // Inner join on C = E gives 4 rows, for C = 1, 2, 3 and 4.
                sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T122, T123 WHERE C = E";
                stmt.executeUpdate(sql);
    
                sql = "SELECT * FROM TEMP.ERG";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_12p(veriComplete),TG + counter + "p");
    
                // All four C values (1..4) exist in T121's A, so this outer join yields 4 rows
                // with no NULL-extended T121 columns.
                sql = "SELECT A, B, C, D, E, F FROM T121, TEMP.ERG WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_12(veriComplete),TG + counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.executeUpdate("Drop table TEMP.ERG");
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

    }
}
