package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Outer join tests using the (+) operator on three small tables whose key values overlap only
 * partly, so every join has rows without a partner.
 */
public class OuterJoin3 extends TestCase {

    /**
     * Builds T21, T22 and T23, then checks each outer join result against expected rows. Step
     * labels run "2/1" to "2/12"; a "p" suffix marks the check of the intermediate table.
     */
    private void runTestGroup2(Connection pConnection) throws TestCaseException
    {
        TestStatement stmt = null;
        String        sql  = null;
        int           counter = 0;
        VerificationDataComplete veriComplete = new VerificationDataComplete();
        // Tabellen vorbesetzen
        String TG = "2/" ;
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.executeUpdate("Create table T21 ( A fixed(6), B char(3) )");
            stmt.executeUpdate("Create table T22 ( C fixed(6) key, D char(3) )");
            stmt.executeUpdate("Create table T23 ( E fixed(6), F char(3) )");
            // test if table has been created
            stmt.executeQuery("Select tablename from TABLES where tablename='T21'") ;
            if (stmt.getResultCounter() == 0)
                throw new TestCaseException("Table T21 not found") ;
            stmt.executeQuery("Select tablename from TABLES where tablename='T22'") ;
            if (stmt.getResultCounter() == 0)
                throw new TestCaseException("Table T22 not found") ;
            stmt.executeQuery("Select tablename from TABLES where tablename='T23'") ;
            if (stmt.getResultCounter() == 0)
                throw new TestCaseException("Table T23 not found") ;
            // fill tables
            sql = "Insert into T21 values (1, 'abc')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T21 values (2, 'abc')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T21 values (3, 'def')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T21 values (4, 'def')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T21 values (5, 'qwe')";
            stmt.executeUpdate(sql) ;
            // Verify for Table T21
            sql = "Select * from T21" ;
            stmt.executeQuery(sql) ;
            veriComplete.add ( "(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')" ) ;
            if (!(checkQuery(stmt, veriComplete, "Fill T21")))
                throw new TestCaseException("Error in filling table T21") ;
            // The verification object is shared by all checks, so it is cleared after each use to
            // keep expected rows from piling up.
            veriComplete.clear() ;
            // T22 has C = 0 and C = 6, which have no partner in T21, and T21 has A = 5, which has
            // none in T22. So both sides of A (+) = C contain unmatched rows.
            sql = "Insert into T22 values (0, 'abc')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T22 values (1, 'abc')";	
            stmt.executeUpdate(sql) ;
            sql = "Insert into T22 values (2, 'def')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T22 values (3, 'def')";
            stmt.executeUpdate(sql) ;	
            sql = "Insert into T22 values (4, 'hij')";
            stmt.executeUpdate(sql) ;	
            sql = "Insert into T22 values (6, 'hij')";
            stmt.executeUpdate(sql) ;
            // Es fehlt eine 5 -> 0, 1, 2, 3, 4; 6
            // Verify for Table T22
            sql = "Select * from T22" ;
            stmt.executeQuery(sql) ;
            veriComplete.add ( "(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')" ) ;
            if (!(checkQuery(stmt, veriComplete, "Fill T22")))
                throw new TestCaseException("Error in filling table T22") ;
            veriComplete.clear() ;
            // T23 has E = 8 with no C partner, and T22 has C = 0 and C = 6 with no E partner. This
            // makes C = E drop rows on both sides.
            sql = "Insert into T23 values (1, 'def')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T23 values (2, 'hij')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T23 values (3, 'abc')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T23 values (4, 'fed')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T23 values (8, 'fed')";
            stmt.executeUpdate(sql) ;
            // Verify for Table T23
            sql = "Select * from T23" ;
            stmt.executeQuery(sql) ;
            veriComplete.add ( "(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')" ) ;
            if (!(checkQuery(stmt, veriComplete, "Fill T23")))
                throw new TestCaseException("Error in filling table T23") ;
            
        } // try
        catch (Exception e)
        {
            // A failure while building or filling the tables ends the whole group, because every
            // later step needs this data. The steps below only call handleExceptions, so the
            // remaining steps still run.
            throw new TestCaseException(e.getMessage()) ;
        } // catch
        finally
        {
            try {
                stmt.close();
            } catch (SQLException s) {}
            veriComplete.clear() ;
        } // finally

        //******************************************
        //** Testteil                             **
        //******************************************
        //Step 100 
        try
        {
            counter++;
            // Each step builds a fresh statement because the finally block of the previous step
            // closes it.
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The (+) marks A as the side that may be null-filled, so all 6 T22 rows remain and C
            // = 0 and C = 6 get null A and B.
            sql = "Create table TEMP.ERG as select * from T21, T22 where A (+) = C";
            stmt.executeUpdate(sql);
            sql = "Select * from TEMP.ERG" ;
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_01p(veriComplete), TG + counter + "p");
            // There is no join predicate here, so every TEMP.ERG row pairs with each of the 5 T23
            // rows: 6 x 5 = 30 rows.
            sql = "Select A, B, C, D, E, F from TEMP.ERG, T23";
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_01(veriComplete), TG + counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                // TEMP.ERG is dropped after each step so that the next CREATE TABLE TEMP.ERG does
                // not find it already present.
                stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 200
        try
        {
            counter++;
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // This materializes the 5 x 6 = 30-row cross product of T22 and T23 first, then
            // applies the outer join to T21 against that result.
            sql = "Create table TEMP.ERG as select * from T22, T23";
            stmt.executeUpdate(sql);
            sql = "Select * from TEMP.ERG" ;
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_02p(veriComplete), TG + counter + "p");
            sql = "Select A, B, C, D, E, F from TEMP.ERG, T21 where A (+) = C";
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_02(veriComplete), TG + counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 300 
        try
        {
            counter++;
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "Create table TEMP.ERG as select * from T21, T22 where A (+) = C";
            stmt.executeUpdate(sql);
            sql = "Select * from TEMP.ERG" ;
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_03p(veriComplete), TG + counter + "p");
            // Only C = 1 to 4 find an E, so the null-filled rows for C = 0 and C = 6 drop out
            // here.
            sql = "Select A, B, C, D, E, F from TEMP.ERG, T23 where C = E";
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_03(veriComplete), TG + counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 400
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Uses the same predicates as step 300 but in one statement over all three tables,
            // with no intermediate table.
            sql = "Select A, B, C, D, E, F from T21, T22, T23 where A (+) = C and C = E";
            stmt.executeQuery(sql) ;
            // The counter is pre-incremented inside the label, which keeps the numbering in step
            // with steps that increment it at the top.
            checkQuery(stmt, veri_02_04(veriComplete), TG + ++counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 500 
        try
        {
            counter++;
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Repeats the statements of step 100 but checks them against its own expected sets.
            sql = "Create table TEMP.ERG as select * from T21, T22 where A (+) = C";
            stmt.executeUpdate(sql);
            sql = "Select * from TEMP.ERG" ;
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_05p(veriComplete), TG + counter + "p");
            sql = "Select A, B, C, D, E, F from TEMP.ERG, T23";
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_05(veriComplete), TG + counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 600
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Steps 600 to 1100 run the same query with the three tables listed in angle brackets
            // in each of the six possible orders.
            sql = "Select A, B, C, D, E, F from <T21, T22, T23> where A (+) = C";
            stmt.executeQuery(sql) ;
            checkQuery(stmt, veri_02_06(veriComplete), TG + ++counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 700
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "Select A, B, C, D, E, F from <T21, T23, T22> where A (+) = C";
            stmt.executeQuery(sql) ;
            checkQuery(stmt, veri_02_07(veriComplete), TG + ++counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 800
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "Select A, B, C, D, E, F from <T22, T21, T23> where A (+) = C";
            stmt.executeQuery(sql) ;
            checkQuery(stmt, veri_02_08(veriComplete), TG + ++counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 900
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "Select A, B, C, D, E, F from <T22, T23, T21> where A (+) = C";
            stmt.executeQuery(sql) ;
            checkQuery(stmt, veri_02_09(veriComplete), TG + ++counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 1000
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "Select A, B, C, D, E, F from <T23, T21, T22> where A (+) = C";
            stmt.executeQuery(sql) ;
            checkQuery(stmt, veri_02_10(veriComplete), TG + ++counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 1100
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "Select A, B, C, D, E, F from <T23, T22, T21> where A (+) = C";
            stmt.executeQuery(sql) ;
            checkQuery(stmt, veri_02_11(veriComplete), TG + ++counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 1200
        try
        {
            counter++;
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // This reverses step 300: the inner join of T22 and T23 is materialized first and the
            // outer join with T21 is applied last.
            sql = "Create table TEMP.ERG as select * from T22, T23 where C = E";
            stmt.executeUpdate(sql);
            sql = "Select * from TEMP.ERG" ;
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_12p(veriComplete), TG + counter + "p");
            sql = "Select A, B, C, D, E, F from T21, TEMP.ERG where A (+) = C";
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_12(veriComplete), TG + counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
    }
}
