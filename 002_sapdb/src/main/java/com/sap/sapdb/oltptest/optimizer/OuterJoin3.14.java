package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Optimizer test for outer joins. Each run creates T81, T82 and T83 and reuses the scratch table
 * TEMP.ERG, which every block that creates it also drops.
 */
public class OuterJoin3 extends TestCase {
    /**
     * Runs the group 8 outer join checks: creates and fills three tables, then
     * runs a series of join queries and verifies each result set.
     */
    private void runTestGroup8( Connection pConnection )
        throws TestCaseException {
        TestStatement stmt = null;
        String sql = null;
        VerificationDataComplete veriComplete = new VerificationDataComplete();
    	// Check ids are TG plus counter, e.g. "8/1p" and "8/1". The counter starts at 0, so ids
    	// run from 1 to 12 in step with the veri_08_NN methods.
    	String TG = "8/";
        int counter = 0;
        // createTables
        try {
            // Setup failures are rethrown as TestCaseException, so no join check runs against a
            // missing or wrongly filled table.
            stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
            // Create tables
            stmt.executeUpdate( "Create table T81 ( A fixed(6), B char(3))" );
            stmt.executeUpdate( "Create table T82 ( C fixed(6), D char(3))" );
            stmt.executeUpdate( "Create table T83 ( E fixed(6), F char(3))" );
            
            // Check creation of Tables
            stmt.executeQuery( "Select tablename from TABLES where tablename='T81'" );
            if ( stmt.getResultCounter() == 0 ) {
                throw new TestCaseException( "Table T81 not found" );
            }
            stmt.executeQuery( "Select tablename from TABLES where tablename='T82'" );
            if ( stmt.getResultCounter() == 0 ) {
                throw new TestCaseException( "Table T82 not found" );
            }
            stmt.executeQuery( "Select tablename from TABLES where tablename='T83'" );
            if ( stmt.getResultCounter() == 0 ) {
                throw new TestCaseException( "Table T83 not found" );
            }
            
            // Create Index on A
            stmt.executeUpdate( "Create index T81_A on T81(A)" );
            
            // Check index A on T81
            stmt.executeQuery( "Select tablename from INDEXES where tablename ='T81'" );
            // This query filters by table name only, so any index on T81 satisfies the check.
            if ( stmt.getResultCounter() == 0 ) {
                throw new TestCaseException( "Index T81(A) not found" );
            }
            // T81 holds A = 1 to 5. A = 5 has no matching C in T82, so it drops out of every A (+)
            // = C join.
            sql = "Insert into T81 values (1, 'abc')";
            stmt.executeUpdate( sql );
            sql = "Insert into T81 values (2, 'abc')";
            stmt.executeUpdate( sql );
            sql = "Insert into T81 values (3, 'def')";
            stmt.executeUpdate( sql );
            sql = "Insert into T81 values (4, 'def')";
            stmt.executeUpdate( sql );
            sql = "Insert into T81 values (5, 'qwe')";
            stmt.executeUpdate( sql );
            // Statistics on the join column A, together with index T81_A, give the optimizer data
            // on T81 when it plans the outer joins below.
            stmt.executeUpdate( "Update stat column T81.A" );
            
            sql = "Select * from T81";
            stmt.executeQuery( sql );
            veriComplete.add( "(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')" );
            if ( ! checkQuery( stmt, veriComplete, "Fill T81" ) ) {
                throw new TestCaseException( "Error in filling table T81" );
            }
            veriComplete.clear();
            
            // T82 holds C = 0, 1, 2, 3, 4, 6. C = 0 and C = 6 have no A in T81 and appear with
            // NULL A and B in the outer joins.
            sql = "Insert into T82 values (0, 'abc')";
            stmt.executeUpdate( sql );
            sql = "Insert into T82 values (1, 'abc')";
            stmt.executeUpdate( sql );
            sql = "Insert into T82 values (2, 'def')";
            stmt.executeUpdate( sql );
            sql = "Insert into T82 values (3, 'def')";
            stmt.executeUpdate( sql );
            sql = "Insert into T82 values (4, 'hij')";
            stmt.executeUpdate( sql );
            sql = "Insert into T82 values (6, 'hij')";
            stmt.executeUpdate( sql );
            
            sql = "Select * from T82";
            stmt.executeQuery( sql );
            veriComplete.add( "(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')" );
            if ( ! checkQuery( stmt, veriComplete, "Fill T82" ) ) {
                throw new TestCaseException( "Error in filling table T82" );
            }
            veriComplete.clear();
            
            // T83 holds E = 1, 2, 3, 4, 8. Only E = 1 to 4 meet a C, so joins on C = E keep four
            // rows.
            sql = "Insert into T83 values (1, 'def')";
            stmt.executeUpdate( sql );
            sql = "Insert into T83 values (2, 'hij')";
            stmt.executeUpdate( sql );
            sql = "Insert into T83 values (3, 'abc')";
            stmt.executeUpdate( sql );
            sql = "Insert into T83 values (4, 'fed')";
            stmt.executeUpdate( sql );
            sql = "Insert into T83 values (8, 'fed')";
            stmt.executeUpdate( sql );
            
            sql = "Select * from T83";
            stmt.executeQuery( sql );
            veriComplete.add( "(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')" );
            if ( ! checkQuery( stmt, veriComplete, "Fill T83" ) ) {
                throw new TestCaseException( "Error in filling table T83" );
            }
            veriComplete.clear();
        } 
        catch ( Exception e ) {
            throw new TestCaseException( e.getMessage() );
        }
        finally {
            try {
                stmt.close();
            }
            catch ( SQLException e ) {}
            // Clearing here keeps the expected rows from the fill checks out of the first join
            // check.
            veriComplete.clear();
        }
        
        // Create table from an outer join with one edge, followed by a cartesian product with T83
        try {
        	// Incremented once up front because the intermediate-table check (suffix "p") and the
        	// final check share one number.
        	counter++;
            stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
            // The (+) on A makes T81 the optional side. All 6 T82 rows are kept: 4 matched on C =
            // 1 to 4 and 2 padded with NULL.
            sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T81, T82 WHERE A (+) = C";
            stmt.executeUpdate( sql );
            
            sql = "SELECT * FROM TEMP.ERG";
            stmt.executeQuery( sql );
            checkQuery( stmt, veri_08_01p( veriComplete ), TG + counter + "p");
            
            // With no join condition, the 6 TEMP.ERG rows times the 5 T83 rows give 30 rows.
            sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T83";
            stmt.executeQuery( sql );
            checkQuery( stmt, veri_08_01( veriComplete ), TG + counter );
        }
        catch ( Exception e ) {
            handleExceptions( e );
        }
        finally {
        	veriComplete.clear();
            try {
            	// TEMP.ERG must be dropped before the next block creates it under the same name.
            	// The drop runs on the same statement, so it comes before close.
            	stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close();
            }
            catch ( SQLException e ) {}
        }
        
        // Create table from a cartesian product, followed by an outer join with T81
        try {
        	counter++;
            stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
            // Cartesian product: 6 T82 rows times 5 T83 rows give 30 rows.
            sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T82, T83";
            stmt.executeUpdate( sql );
            
            sql = "SELECT * FROM TEMP.ERG";
            stmt.executeQuery( sql );
            checkQuery( stmt, veri_08_02p( veriComplete ), TG + counter + "p");
            
            // Every row keeps its C value, so all 30 rows survive. Rows with C = 0 or 6 get NULL A
            // and B.
            stmt.executeQuery( "SELECT A, B, C, D, E, F FROM TEMP.ERG, T81 WHERE A (+) = C"  ); 
            checkQuery( stmt, veri_08_02( veriComplete ), TG + counter );
        }
        catch ( Exception e ) {
            handleExceptions( e );
        }
        finally {
            try {
            	stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close();
            }
            catch ( SQLException e ) {}
            veriComplete.clear();
        }
        
        // Create table from an outer join with one edge, followed by an internal join with T83 on one edge
            try {
            	counter++;
                stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
                sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T81, T82 WHERE A (+) = C";
                stmt.executeUpdate( sql );
            
                sql = "SELECT * FROM TEMP.ERG";
                stmt.executeQuery( sql );
                checkQuery( stmt, veri_08_03p( veriComplete ), TG + counter + "p");
            
                // The inner join on C = E discards the NULL-padded rows with C = 0 and C = 6,
                // which leaves 4 rows with C = 1 to 4.
                sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T83 WHERE C = E";
                stmt.executeQuery( sql );
                checkQuery( stmt, veri_08_03( veriComplete ), TG + counter );
            }
            catch ( Exception e ) {
                handleExceptions( e );
            }
            finally {
            	veriComplete.clear();
                try {
                	stmt.executeUpdate("Drop table TEMP.ERG");
                    stmt.close();
                }
                catch ( SQLException e ) {}
            }
            
            // Query with an outer join edge and an internal join edge over three tables
            try {
                stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
                // Same tables and conditions as the previous block, but in a single statement
                // instead of through TEMP.ERG.
                sql = "SELECT A, B, C, D, E, F FROM T81, T82, T83 WHERE A (+) = C AND C = E";
                stmt.executeQuery( sql );
                // Here ++counter goes inside the id argument because this block has only one
                // check.
                checkQuery( stmt, veri_08_04( veriComplete ), TG + ++counter );
            }
            catch ( Exception e ) {
                handleExceptions( e );
            }
            finally {
                veriComplete.clear();
                try {
                    stmt.close();
                }
                catch ( SQLException e ) {}
            }
        
        // Create table from an outer join with one edge, followed by a cartesian product with T83
        try {
        	counter++;
            stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
            // Same statements as the first block, checked against the veri_08_05 expectations.
            sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T81, T82 WHERE A (+) = C";
            stmt.executeUpdate( sql );
            
            sql = "SELECT * FROM TEMP.ERG";
            stmt.executeQuery( sql );
            checkQuery( stmt, veri_08_05p( veriComplete ), TG + counter + "p");
            
            sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T83";
            stmt.executeQuery( sql );
            checkQuery( stmt, veri_08_05( veriComplete ), TG + counter );
        }
        catch ( Exception e ) {
            handleExceptions( e );
        }
        finally {
        	veriComplete.clear();
            try {
            	stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close();
            }
            catch ( SQLException e ) {}
        }
       // Outer join query with the from-clause in brackets, table order T81, T82, T83
       try {
           stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
           // This block and the next five run the same query over every order of the three
           // bracketed tables. T83 has no join condition, so each order yields the 6-row outer
           // join times 5 T83 rows, 30 rows.
           sql = "SELECT A, B, C, D, E, F FROM <T81, T82, T83> WHERE A (+) = C";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_06( veriComplete ), TG + ++counter );
       }
       catch ( Exception e ) {
           handleExceptions( e );
       }
       finally {
           veriComplete.clear();
           try {
               stmt.close();
           }
           catch ( SQLException e ) {}
       }
       
       // Outer join query with the from-clause in brackets, table order T81, T83, T82
       try {
           stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
           sql = "SELECT A, B, C, D, E, F FROM <T81, T83, T82> WHERE A (+) = C";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_07( veriComplete ), TG + ++counter );
       }
       catch ( Exception e ) {
           handleExceptions( e );
       }
       finally {
           veriComplete.clear();
           try {
               stmt.close();
           }
           catch ( SQLException e ) {}
       }
       
       // Outer join query with the from-clause in brackets, table order T82, T81, T83
       try {
           stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
           sql = "SELECT A, B, C, D, E, F FROM <T82, T81, T83> WHERE A (+) = C";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_08( veriComplete ), TG + ++counter );
       }
       catch ( Exception e ) {
           handleExceptions( e );
       }
       finally {
           veriComplete.clear();
           try {
               stmt.close();
           }
           catch ( SQLException e ) {}
       }
       
       // Outer join query with the from-clause in brackets, table order T82, T83, T81
       try {
           stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
           sql = "SELECT A, B, C, D, E, F FROM <T82, T83, T81> WHERE A (+) = C";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_09( veriComplete ), TG + ++counter );
       }
       catch ( Exception e ) {
           handleExceptions( e );
       }
       finally {
           veriComplete.clear();
           try {
               stmt.close();
           }
           catch ( SQLException e ) {}
       }
       
       // Outer join query with the from-clause in brackets, table order T83, T81, T82
       try {
           stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
           sql = "SELECT A, B, C, D, E, F FROM <T83, T81, T82> WHERE A (+) = C";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_10( veriComplete ), TG + ++counter );
       }
       catch ( Exception e ) {
           handleExceptions( e );
       }
       finally {
           veriComplete.clear();
           try {
               stmt.close();
           }
           catch ( SQLException e ) {}
       }
       
       // Outer join query with the from-clause in brackets, table order T83, T82, T81
       try {
           stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
           sql = "SELECT A, B, C, D, E, F FROM <T83, T82, T81> WHERE A (+) = C";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_11( veriComplete ), TG + ++counter );
       }
       catch ( Exception e ) {
           handleExceptions( e );
       }
       finally {
           veriComplete.clear();
           try {
               stmt.close();
           }
           catch ( SQLException e ) {}
       }
       
       // Create table from an internal join of T82 and T83, followed by an outer join of T81 with it
       try {
           counter++;
           stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
           // C = E keeps 4 rows with C = 1 to 4. Every one of them finds an A in T81, so the
           // following outer join pads none.
           sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T82, T83 WHERE C = E";
           stmt.executeUpdate( sql );
           
           sql = "SELECT * FROM TEMP.ERG";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_12p( veriComplete ), TG + counter + "p");
           
           sql = "SELECT A, B, C, D, E, F FROM T81, TEMP.ERG WHERE A (+) = C";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_12( veriComplete ), TG + counter );
       }
       catch ( Exception e ) {
           handleExceptions( e );
       }
       finally {
           veriComplete.clear();
           try {
               stmt.executeUpdate("Drop table TEMP.ERG");
               stmt.close();
           }
           catch ( SQLException e ) {}
       }
    }
}
