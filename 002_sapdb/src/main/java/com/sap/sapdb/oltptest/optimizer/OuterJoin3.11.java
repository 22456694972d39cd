package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.SQLException;

public class OuterJoin3 extends TestCase {

/**
 * Run test group 5: creates and fills the tables T51, T52 and T53, then runs
 * outer join queries on them and checks their results.
 */
private void runTestGroup5 (final Connection pConnection) throws TestCaseException {
    TestStatement stmt = null;
    String sql = null;
    VerificationDataComplete veriComplete = new VerificationDataComplete();
    // This is the prefix of all check names in this group, e.g. "5/3" or "5/3p".
    final String TG = "5/";
    // number of the current check, used in the check names
    int counter = 0;
    
    // create tables T51, T52, T53
    try {
        stmt = new TestStatement(this, pConnection, 1005, 1007);
        // T51 has the two-column key (A, B), T52 the key C, and T53 no key at all.
        stmt.executeUpdate("Create table T51 ( A fixed(6) key, B char(3) key)");
        stmt.executeUpdate("Create table T52 ( C fixed(6) key, D char(3) )");
        stmt.executeUpdate("Create table T53 ( E fixed(6), F char(3) )");
        
        // check if tables are created
        sql = "Select tablename from TABLES where tablename='T51'";
        stmt.executeQuery(sql);
        if (stmt.getResultCounter() == 0) {
            throw new TestCaseException ("Table T51 not found");
        }
        sql = "Select tablename from TABLES where tablename='T52'";
        stmt.executeQuery(sql);
        if (stmt.getResultCounter() == 0) {
            throw new TestCaseException ("Table T52 not found");
        }
        sql = "Select tablename from TABLES where tablename='T53'";
        stmt.executeQuery(sql);
        if (stmt.getResultCounter() == 0) {
            throw new TestCaseException ("Table T53 not found");
        }
        
        // fill tables T51, T52, T53
        // fill T51
        sql = "Insert into T51 values (1, 'abc')";
        stmt.executeUpdate(sql);
        sql = "Insert into T51 values (2, 'abc')";
        stmt.executeUpdate(sql);
        sql = "Insert into T51 values (3, 'def')";
        stmt.executeUpdate(sql);
        sql = "Insert into T51 values (4, 'def')";
        stmt.executeUpdate(sql);
        sql = "Insert into T51 values (5, 'qwe')";
        stmt.executeUpdate(sql);
        sql = "Select * from T51";
        stmt.executeQuery(sql);
        veriComplete.add ("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
        if (!checkQuery(stmt, veriComplete, "Fill T51")) {
            throw new TestCaseException ("Error in filling table T51");
        }
        // Cleared so that the rows expected for T51 are not compared with the contents of T52.
        veriComplete.clear();
        // fill T52
        sql = "Insert into T52 values (0, 'abc')";
        stmt.executeUpdate(sql);
        sql = "Insert into T52 values (1, 'abc')";
        stmt.executeUpdate(sql);
        sql = "Insert into T52 values (2, 'def')";
        stmt.executeUpdate(sql);
        sql = "Insert into T52 values (3, 'def')";
        stmt.executeUpdate(sql);
        sql = "Insert into T52 values (4, 'hij')";
        stmt.executeUpdate(sql);
        sql = "Insert into T52 values (6, 'hij')";
        stmt.executeUpdate(sql);
        sql = "Select * from T52";
        stmt.executeQuery(sql);
        veriComplete.add ("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
        if (!checkQuery(stmt, veriComplete, "Fill T52")) {
            throw new TestCaseException ("Error in filling table T52");
        }
        veriComplete.clear();
        // fill T53
        sql = "Insert into T53 values (1, 'def')";
        stmt.executeUpdate(sql);
        sql = "Insert into T53 values (2, 'hij')";
        stmt.executeUpdate(sql);
        sql = "Insert into T53 values (3, 'abc')";
        stmt.executeUpdate(sql);
        sql = "Insert into T53 values (4, 'fed')";
        stmt.executeUpdate(sql);
        sql = "Insert into T53 values (8, 'fed')";
        stmt.executeUpdate(sql);
        sql = "Select * from T53";
        stmt.executeQuery(sql);
        veriComplete.add ("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
        if (!checkQuery(stmt, veriComplete, "Fill T53")) {
            throw new TestCaseException ("Error in filling table T53");
        }
        veriComplete.clear();
    }
    catch (Exception e) {
        // Any failure while creating or filling the tables ends the whole group, because every
        // join check below reads these tables; only the message of the cause is kept.
        throw new TestCaseException (e.getMessage());
    }
    finally {
        try {
            stmt.close();
        }
        catch (SQLException e) {}
        veriComplete.clear();
    }
    
    // "outer join" statements

    try {
        // The counter is raised before anything that can throw, so both checks of this block share
        // one number, e.g. "5/1p" for the contents of TEMP.ERG and "5/1" for the join on it.
        counter++;
        stmt = new TestStatement(this, pConnection, 1005, 1007);
        sql = "CREATE TABLE TEMP.ERG AS " +
              "SELECT * FROM T51, T52 WHERE A (+) = C";
        stmt.executeUpdate(sql);
        sql = "SELECT * FROM TEMP.ERG";
        stmt.executeQuery(sql);
        // Unlike the fill checks, the result of checkQuery is not used here, so a mismatch does
        // not stop the checks that follow.
        checkQuery(stmt, veri_05_01p(veriComplete), TG + counter + "p");
        sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T53";
        stmt.executeQuery(sql);
        checkQuery(stmt, veri_05_01 (veriComplete), TG + counter);
    }
    catch (Exception e) {
        handleExceptions (e);
    }
    finally {
        // veriComplete is shared by all checks, so clearing it keeps the expected rows of one
        // check out of the next.
        veriComplete.clear();
        try {
            // TEMP.ERG is dropped even when a step failed, because the next block creates a table
            // of the same name.
            stmt.executeUpdate("Drop table TEMP.ERG");
            stmt.close();
        }
        catch (SQLException e) {}
    }
    
    try {
        counter++;
        stmt = new TestStatement(this, pConnection, 1005, 1007);
        // There is no join condition, so the 6 rows of T52 times the 5 rows of T53 give 30 rows.
        sql = "CREATE TABLE TEMP.ERG AS " +
              "SELECT * FROM T52, T53";
        stmt.executeUpdate(sql);
        sql = "SELECT * FROM TEMP.ERG";
        stmt.executeQuery(sql);
        checkQuery(stmt, veri_05_02p(veriComplete), TG + counter + "p");
        sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T51 WHERE A (+) = C";
        stmt.executeQuery(sql);
        checkQuery(stmt, veri_05_02 (veriComplete), TG + counter);
    }
    catch (Exception e) {
        handleExceptions (e);
    }
    finally {
        try {
            stmt.executeUpdate("Drop table TEMP.ERG");
            stmt.close();
        }
        catch (SQLException e) {}
        veriComplete.clear();
    }
    
    try {
        counter++;
        stmt = new TestStatement(this, pConnection, 1005, 1007);
        sql = "CREATE TABLE TEMP.ERG AS " +
              "SELECT * FROM T51, T52 WHERE A (+) = C";
        stmt.executeUpdate(sql);
        sql = "SELECT * FROM TEMP.ERG";
        stmt.executeQuery(sql);
        checkQuery(stmt, veri_05_03p(veriComplete), TG + counter + "p");
        // Check 3 joins the outer join result with T53 on C = E instead of taking the cross
        // product as check 1 does.
        sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T53 WHERE C = E";
        stmt.executeQuery(sql);
        checkQuery(stmt, veri_05_03 (veriComplete), TG + counter);
    }
    catch (Exception e) {
        handleExceptions (e);
    }
    finally {
        veriComplete.clear();
        try {
            stmt.executeUpdate("Drop table TEMP.ERG");
            stmt.close();
        }
        catch (SQLException e) {}
    }

    try {
        stmt = new TestStatement(this, pConnection, 1005, 1007);
        sql = "SELECT A, B, C, D, E, F FROM T51, T52, T53 WHERE A (+) = C AND C = E";
        stmt.executeQuery(sql);
        // Here the counter is raised only once the query has run. This single statement does what
        // check 3 does by way of TEMP.ERG.
        checkQuery(stmt, veri_05_04 (veriComplete), TG + (++counter));
    }
    catch (Exception e) {
        handleExceptions (e);
    }
    finally {
        veriComplete.clear();
        try {
            stmt.close();
        }
        catch (SQLException e) {}
    }

    try {
        counter++;
        stmt = new TestStatement (this, pConnection, 1005, 1007);
        sql = "CREATE TABLE TEMP.ERG AS " +
              "SELECT * FROM T51, T52 WHERE A (+) = C";		
        stmt.executeUpdate (sql);
        sql = "SELECT * FROM TEMP.ERG";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_05p(veriComplete),TG + counter + "p");
        sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T53";
        stmt.executeQuery (sql);
        // Check 5 repeats the statements of check 1 on the same data.
        checkQuery (stmt, veri_05_05(veriComplete), TG + counter);
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.executeUpdate("Drop table TEMP.ERG");
            stmt.close();
        }
        catch (SQLException e) {}
    }			

    try {
        stmt = new TestStatement (this, pConnection, 1005, 1007);
        // Checks 6 to 11 run the same outer join with the three tables listed in all six orders,
        // and each order has its own expected data.
        sql = "SELECT A, B, C, D, E, F FROM <T51, T52, T53> WHERE A (+) = C";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_06(veriComplete), TG + (++counter));			
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.close();
        }
        catch (SQLException e) {}
    }			

    try {
        stmt = new TestStatement (this, pConnection, 1005, 1007);
        sql = "SELECT A, B, C, D, E, F FROM <T51, T53, T52> WHERE A (+) = C";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_07(veriComplete), TG + (++counter));			
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.close();
        }
        catch (SQLException e) {}
    }			

    try {
        stmt = new TestStatement (this, pConnection, 1005, 1007);
        sql = "SELECT A, B, C, D, E, F FROM <T52, T51, T53> WHERE A (+) = C";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_08(veriComplete), TG + (++counter));			
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.close();
        }
        catch (SQLException e) {}
    }			

    try {
        stmt = new TestStatement (this, pConnection, 1005, 1007);
        sql = "SELECT A, B, C, D, E, F FROM <T52, T53, T51> WHERE A (+) = C";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_09(veriComplete), TG + (++counter));			
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.close();
        }
        catch (SQLException e) {}
    }			

    try {
        stmt = new TestStatement (this, pConnection, 1005, 1007);
        sql = "SELECT A, B, C, D, E, F FROM <T53, T51, T52> WHERE A (+) = C";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_10(veriComplete), TG + (++counter));			
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.close();
        }
        catch (SQLException e) {}
    }			

    try {
        stmt = new TestStatement (this, pConnection, 1005, 1007);
        sql = "SELECT A, B, C, D, E, F FROM <T53, T52, T51> WHERE A (+) = C";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_11(veriComplete), TG + (++counter));			
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.close();
        }
        catch (SQLException e) {}
    }			

    try {
        counter++;
        stmt = new TestStatement(this, pConnection, 1005, 1007);
        // The inner join comes first. C = E holds only for the values 1 to 4, so TEMP.ERG holds 4
        // rows before the outer join with T51.
        sql = "CREATE TABLE TEMP.ERG AS " +
              "SELECT * FROM T52, T53 WHERE C = E";
        stmt.executeUpdate (sql);
        sql = "SELECT * FROM TEMP.ERG";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_12p(veriComplete),TG + counter + "p");		
        sql = "SELECT A, B, C, D, E, F FROM T51, TEMP.ERG WHERE A (+) = C";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_12 (veriComplete), TG + counter);
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.executeUpdate("Drop table TEMP.ERG");
            stmt.close();
        }
        catch (SQLException e) {}
    }

}}
