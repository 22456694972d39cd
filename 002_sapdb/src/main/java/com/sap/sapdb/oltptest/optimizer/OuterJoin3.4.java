package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.SQLException;

public class OuterJoin3 extends TestCase {

  /**
   * Builds and fills T111, T112 and T113, then runs outer-join variants, each labelled "11/<n>".
   * Where part of a join is first stored in TEMP.ERG, that stored result is checked under the
   * label "11/<n>p" before the final query runs.
   */
  private void runTestGroup11(Connection pConnection) throws TestCaseException{
    TestStatement stmt = null;
    String sql = null;
    VerificationDataComplete veriComplete = new VerificationDataComplete();
    // The prefix is joined to counter to give labels such as "11/1" and "11/1p".
    String TG = "11/";

    // Blocks that raise this at their start and blocks that use ++counter in the label both give
    // the next number, so the labels run 1 to 12 in order.
    int counter = 0;

    //
    // Build Test Tables
    //
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      // Create Tables
      stmt.executeUpdate("Create table T111 ( A fixed(6), B char(3))");
      stmt.executeUpdate("Create table T112 ( C fixed(6), D char(3))");
      stmt.executeUpdate("Create table T113 ( E fixed(6), F char(3))");

      // Check, if tables exist
      stmt.executeQuery("Select tablename from TABLES where tablename='T111'");
      // A count of zero from the catalog query means the CREATE did not take effect, and the group
      // stops here.
      if (stmt.getResultCounter() == 0) {
        throw new TestCaseException("Table T111 not found");
      } // end if

      stmt.executeQuery("Select tablename from TABLES where tablename='T112'");
      if (stmt.getResultCounter() == 0) {
        throw new TestCaseException("Table T112 not found");
      } // end if

      stmt.executeQuery("Select tablename from TABLES where tablename='T113'");
      if (stmt.getResultCounter() == 0) {
        throw new TestCaseException("Table T113 not found");
      } // end if

      // Create index
      stmt.executeUpdate("Create index T111_AB on T111(A,B)");

      // Check, if index exist
      stmt.executeQuery("Select tablename from INDEXES where tablename ='T111'");
      // Any index row for T111 satisfies this check; the index name is not part of the query.
      if (stmt.getResultCounter() == 0) {
        throw new TestCaseException("Index T111(A,B) not found");
      } // end if

      // Fill tables and verify contents
      sql = "Insert into T111 values (1, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T111 values (2, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T111 values (3, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T111 values (4, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T111 values (5, 'qwe')";
      stmt.executeUpdate(sql);

      // Statistics are refreshed only for T111, after its five rows are in. T112 and T113 are
      // joined without such an update.
      stmt.executeUpdate("Update stat column (*) for T111");

      sql = "Select * from T111";

      stmt.executeQuery(sql);
      // Expected rows are given as one string of "(value, 'value')" tuples, in the order shown.
      veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
      if (!checkQuery(stmt, veriComplete, "Fill T111")) {
        throw new TestCaseException("Error in filling table T111");
      } // end if
      // Expected data is cleared between fills so the next check does not also expect these rows.
      veriComplete.clear();

      sql = "Insert into T112 values (0, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T112 values (1, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T112 values (2, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T112 values (3, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T112 values (4, 'hij')";
      stmt.executeUpdate(sql);
      sql = "Insert into T112 values (6, 'hij')";
      stmt.executeUpdate(sql);

      sql = "Select * from T112";

      stmt.executeQuery(sql);
      veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
      if (!checkQuery(stmt, veriComplete, "Fill T112")) {
        throw new TestCaseException("Error in filling table T112");
      } // end if
      veriComplete.clear();

      sql = "Insert into T113 values (1, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T113 values (2, 'hij')";
      stmt.executeUpdate(sql);
      sql = "Insert into T113 values (3, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T113 values (4, 'fed')";
      stmt.executeUpdate(sql);
      sql = "Insert into T113 values (8, 'fed')";
      stmt.executeUpdate(sql);

      sql = "Select * from T113";

      stmt.executeQuery(sql);
      veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
      if (!checkQuery(stmt, veriComplete, "Fill T113")) {
        throw new TestCaseException("Error in filling table T113");
      } // end if
      veriComplete.clear();
    } // end try
    catch (Exception e) {
       // A setup failure is rethrown and ends the group. The later blocks pass their errors to
       // handleExceptions instead.
       throw new TestCaseException(e.getMessage());
    } // end catch
    finally {
      // Close Statement Object
      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}

      // Clearing here means the first test block starts with no expected rows left from setup.
      veriComplete.clear();
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM (T111, T112)<+>, T113 WHERE ...
    ////
    try {
      counter++;
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      // A (+) = C keeps every T112 row. C = 1..4 match A, while C = 0 and C = 6 get NULL for A and
      // B, and A = 5 drops out, so TEMP.ERG has 6 rows.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T111, T112 WHERE A (+) = C";
      stmt.executeUpdate(sql);

      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      // The checkQuery result is not tested here, so a mismatch does not stop the remaining
      // blocks.
      checkQuery(stmt, veri_11_01p(veriComplete), TG + counter + "p");

      // With no predicate, this is a cross product: 6 TEMP.ERG rows times 5 T113 rows gives 30
      // rows.
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T113";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_01(veriComplete), TG + counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      // Drop temp table and close statement object
      try {
        // The drop runs on the statement before it is closed, so the next block can create
        // TEMP.ERG again under the same name.
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM T111 <+>, (T112, T113) WHERE ..
    ////
    try {
      counter++;
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      // This is T112 times T113 with no predicate, giving 6 x 5 = 30 rows.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T112, T113";
      stmt.executeUpdate(sql);

      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_02p(veriComplete), TG + counter + "p");

      // Every one of the 30 rows is kept. The 10 rows with C = 0 or C = 6 get NULL for A and B.
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T111 WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_02(veriComplete), TG + counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Drop temp table and close statement object
      try {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      } // end try
      catch (SQLException se) {}

      // Clear veriComplete Object
      veriComplete.clear();
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM (T111, T112)<+>, T113 WHERE C = E
    ////
    try {
      counter++;
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T111, T112 WHERE A (+) = C";
      stmt.executeUpdate(sql);

      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_03p(veriComplete), TG + counter + "p");

      // E takes the values 1, 2, 3, 4 and 8, so only C = 1..4 match. The NULL-extended rows for C
      // = 0 and C = 6 are dropped, leaving 4 rows.
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T113 WHERE C = E";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_03(veriComplete), TG + counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      // Drop temp table and close statement object
      try {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM T111 <+>, T112, T113 WHERE C = E
    ////
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      // This is the single-statement form of test 3. C = E removes the rows that the outer join
      // extended with NULLs, so it is checked against veri_11_04.
      sql = "SELECT A, B, C, D, E, F FROM T111, T112, T113 WHERE A (+) = C AND C = E";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_04(veriComplete), TG + ++counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM (T111, T112)<+>, T113 WHERE ...
    ////
    try {
      counter++;
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      // The statements are the same as in test 1, but results are checked against veri_11_05p and
      // veri_11_05.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T111, T112 WHERE A (+) = C";
      stmt.executeUpdate(sql);

      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_05p(veriComplete), TG + counter + "p");

      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T113";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_05(veriComplete), TG + counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      // Drop temp table and close statement object
      try {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM <T111, T112, T113> WHERE ... // See string for details
    ////
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      // This block and the next five use the same predicate over each order of the three tables
      // inside the angle brackets. Each order has its own expected result.
      sql = "SELECT A, B, C, D, E, F FROM <T111, T112, T113> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_06(veriComplete), TG + ++counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM <T111, T113, T112> WHERE ... // See string for details
    ////
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      sql = "SELECT A, B, C, D, E, F FROM <T111, T113, T112> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_07(veriComplete), TG + ++counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM <T112, T111, T113> WHERE ... // See string for details
    ////
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      sql = "SELECT A, B, C, D, E, F FROM <T112, T111, T113> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_08(veriComplete), TG + ++counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM <T112, T113, T111> WHERE A (+) = C
    ////
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      sql = "SELECT A, B, C, D, E, F FROM <T112, T113, T111> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_09(veriComplete), TG + ++counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM <T113, T111, T112> WHERE ... // See string for details
    ////
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      sql = "SELECT A, B, C, D, E, F FROM <T113, T111, T112> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_10(veriComplete), TG + ++counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM <T113, T112, T111> WHERE ... // See string for details
    ////
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      sql = "SELECT A, B, C, D, E, F FROM <T113, T112, T111> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_11(veriComplete), TG + ++counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM T111 <+>, (T112, T113) WHERE ...
    ////
    try {
      counter++;
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      // C = E leaves the 4 rows with C = 1..4 in TEMP.ERG.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T112, T113 WHERE C = E";
      stmt.executeUpdate(sql);

      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_12p(veriComplete), TG + counter + "p");

      // All 4 stored C values have a matching A, so no row here is extended with NULLs.
      sql = "SELECT A, B, C, D, E, F FROM T111, TEMP.ERG WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_12(veriComplete), TG + counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      // Drop temp table and close statement object
      try {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally
  } // end runTestGroup11

}
