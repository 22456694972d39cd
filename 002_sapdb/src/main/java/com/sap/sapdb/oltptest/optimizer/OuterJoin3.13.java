package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Optimizer test of outer joins on three base tables, built on the TestCase framework and run
 * through group 7.
 */
public class OuterJoin3 extends TestCase
{
  /**
   * <pre>
   * <b>OJOIN3_TESTGROUP_7</b>
   * <p>
   * Outer join one combination of more than two base tables.
   * 1. SELECT ... FROM ( ( T1A (+) TB ) A T3 ) (FILL TB, T3)
   * 2. SELECT ... FROM ( ( T1A (+) T2A ) A T3 ) (FILL T2A, T3)
   * 3. SELECT ... FROM ( ( T1A (+) TB ) A ( T2C A T3C ) ) ( FILL TB, T3C)
   * 4. SELECT ... FROM ( T1A, T2C, T3C ) (FILL T2C, T3C )
   * 5. SELECT ... FROM ( ( TB A T3B ) (+) T1B ) (FILL TB, T3B)
   * 6. SELECT ... FROM ( ( T1A (+) TB ) A T3C, T2C ) (FILL TB, T3C)
   * 7. SELECT ... FROM ( TB, ( T1A A T3B ) (+) T2C ) (FILL TB, T3B)	
   * 8. SELECT ... FROM ( ( T1A (+)TB ) A T3C, ( T2C (+)T3C ) ) (FILL TB, T3C)
   * 9. SELECT ... FROM T1B, (T2C A TB (+) T3C ) (FILL TB, T3C)
   * 10. SELECT ... FROM (T1C (+) (T2B , T3B)) (FILL T1C, T2B, T3B)
   * 11. SELECT ... FROM (T2B, T3B (+) T1C) (FILL TC, T3B)
   * 12. SELECT ... FROM (T1C (+) T3C, T2C) (FILL TC, T3C)
   * (positive case)
   * </pre>
   *
   * @param pConnection the connection
   * @throws TestCaseException thrown if test case fails
   */
  private void runTestGroup7( Connection pConnection) throws TestCaseException
  {
    TestStatement stmt = null;
    String sql = null;
    VerificationDataComplete veriComplete = new VerificationDataComplete();
    // Label prefix for checkQuery: TG plus counter gives labels such as "7/3", and a trailing "p"
    // marks the check of an intermediate TEMP.ERG table.
    String TG = "7/";
    // Each of the twelve cases raises this once, so the labels run 1 to 12 in the order listed in
    // the method comment.
    int counter = 0;

    try
    {
      //Init
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      // Setup errors are rethrown as TestCaseException, which ends the group. The later cases pass
      // theirs to handleExceptions instead.
      stmt.executeUpdate("Create table T71 ( A fixed(6), B char(3))");
      stmt.executeUpdate("Create table T72 ( C fixed(6), D char(3))");
      stmt.executeUpdate( "Create table T73 ( E fixed(6), F char(3))");
      // A result count of zero from the TABLES catalog means the create did not leave a visible
      // table.
      stmt.executeQuery("Select tablename from TABLES where tablename='T71'");
      if(stmt.getResultCounter()==0)
        throw new TestCaseException("Table T71 not found");
      stmt.executeQuery("Select tablename from TABLES where tablename='T72'");
      if(stmt.getResultCounter()==0)
        throw new TestCaseException("Table T72 not found");
      stmt.executeQuery("Select tablename from TABLES where tablename='T73'");
      if(stmt.getResultCounter()==0)
        throw new TestCaseException("Table T73 not found");

      // Fill table T71
      sql = "Insert into T71 values (1, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T71 values (2, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T71 values (3, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T71 values (4, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T71 values (5, 'qwe')";
      stmt.executeUpdate(sql);
      sql = "Select * from T71";
      stmt.executeQuery(sql);
      // Expected rows are written as parenthesised tuples separated by spaces, one entry holding
      // the whole table.
      veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
      if( !checkQuery( stmt, veriComplete, "Fill T71"))
        throw new TestCaseException("Error in filling table T71");
      // veriComplete is reused for every check, so it must be emptied before the next table's rows
      // are added.
      veriComplete.clear();

      // Fill table T72
      sql = "Insert into T72 values (0, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T72 values (1, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T72 values (2, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T72 values (3, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T72 values (4, 'hij')";
      stmt.executeUpdate(sql);
      sql = "Insert into T72 values (6, 'hij')";
      stmt.executeUpdate(sql);
      sql = "Select * from T72";
      stmt.executeQuery(sql);
      veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
      if( !checkQuery( stmt, veriComplete, "Fill T72"))
        throw new TestCaseException("Error in filling table T72");
      veriComplete.clear();

      // Fill table T73
      sql = "Insert into T73 values (1, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T73 values (2, 'hij')";
      stmt.executeUpdate(sql);
      sql = "Insert into T73 values (3, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T73 values (4, 'fed')";
      stmt.executeUpdate(sql);
      sql = "Insert into T73 values (8, 'fed')";
      stmt.executeUpdate( sql);
      sql = "Select * from T73";
      stmt.executeQuery(sql);
      veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
      if( !checkQuery( stmt, veriComplete, "Fill T73"))
        throw new TestCaseException("Error in filling table T73");
      veriComplete.clear();
    }
    catch ( Exception e)
    {
      throw new TestCaseException( e.getMessage());
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch(SQLException e)
      {}
      veriComplete.clear();
    }

    // Positive cases
    
    /* 
     * 1. SELECT ... FROM ( ( T1A (+) TB ) A T3 ) (FILL TB)
     */
    try
    {
      counter++;
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      // (+) on A makes T71 the optional side. T72 rows with C = 0 and C = 6 have no matching A, so
      // all six T72 rows appear, two of them with null A and B.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T71, T72 WHERE A (+) = C";
      stmt.executeUpdate(sql);
      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      // The return value is not tested here, so a mismatch does not stop the remaining steps or
      // cases.
      checkQuery( stmt, veri_07_01p( veriComplete), TG+counter+"p");
      // No join predicate: the six TEMP.ERG rows cross the five T73 rows, giving 30 rows.
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T73";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_01( veriComplete), TG+counter);
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        // Every case that creates TEMP.ERG drops it here, because the next such case creates it
        // again under the same name.
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      }
      catch(SQLException e)
      {}
    }

    /* SELECT ... FROM ( ( T1A (+) T2A ) A T3 ) (FILL T2A)
     */
    try
    {
      counter++;
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      // Plain cross product: 6 T72 rows times 5 T73 rows gives 30 rows.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T72, T73";
      stmt.executeUpdate(sql);
      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_02p( veriComplete), TG+counter+"p");
      // The outer join is applied after the cross product. Each TEMP.ERG row matches at most one
      // T71 row, because the A values 1 to 5 are distinct.
      stmt.executeQuery("SELECT A, B, C, D, E, F FROM TEMP.ERG, T71 WHERE A (+) = C");
      checkQuery( stmt, veri_07_02( veriComplete), TG+counter);
    }   
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      try
      {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();      
      }
      catch(SQLException e) 
      {}
      veriComplete.clear();
    }

    /* SELECT ... FROM ( ( T1A (+) TB ) A ( T2C A T3C ) ) (FILL TB)
     */
    try
    {
      counter++;
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T71, T72 WHERE A (+) = C";
      stmt.executeUpdate(sql);
      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_03p( veriComplete), TG+counter+"p");
      // C = E keeps only C values 1 to 4, since T73 has no E of 0 or 6. This drops both rows whose
      // A was null.
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T73 WHERE C = E";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_03( veriComplete), TG+counter);
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }
     
    /* SELECT ... FROM ( T1A, T2C, T3C ) (FILL T2C, T3C )
     */
    try
    {
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      // Runs case 3's two steps as one statement, with no intermediate table.
      sql = "SELECT A, B, C, D, E, F FROM T71, T72, T73 WHERE A (+) = C AND C = E";
      stmt.executeQuery(sql);
      // ++counter advances the number inside the label, where other cases use counter++ at the
      // top.
      checkQuery( stmt, veri_07_04( veriComplete), TG+(++counter));
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	              
    /* SELECT ... FROM ( ( TB A T3B ) (+) T1B ) (FILL TB, T3B)
     */
    try
    {
      counter++;
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      // Same intermediate table and follow-up cross product as case 1.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T71, T72 WHERE A (+) = C";
      stmt.executeUpdate(sql);
      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_05p( veriComplete), TG+counter+"p");
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T73";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_05( veriComplete), TG+counter);
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
    /* SELECT ... FROM ( ( T1A (+)TB ) A T3C, T2C ) (FILL TB, T3C)
     */
    try
    {
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // Cases 6 to 11 use the same predicate and list T71, T72 and T73 inside angle brackets in
      // each of the six possible orders. T73 has no predicate, so it is crossed with the join
      // result.
      sql = "SELECT A, B, C, D, E, F FROM <T71, T72, T73> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_06( veriComplete), TG+(++counter));
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
    /* SELECT ... FROM ( TB, ( T1A A T3B ) (+) T2C ) (FILL TB)
     */
    try
    {
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      sql = "SELECT A, B, C, D, E, F FROM <T71, T73, T72> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_07( veriComplete), TG+(++counter));
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
    /* SELECT ... FROM ( ( T1A (+)TB ) A T3C, ( T2C (+)T3C ) ) (FILL TB, T3C)
     */
    try
    {
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      sql = "SELECT A, B, C, D, E, F FROM <T72, T71, T73> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_08( veriComplete), TG+(++counter));
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
    /* SELECT ... FROM T1B, (T2C A TB (+) T3C ) (FILL TB, T3C)
     */
    try
    {
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      sql = "SELECT A, B, C, D, E, F FROM <T72, T73, T71> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_09( veriComplete), TG+(++counter));
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
    /* SELECT ... FROM (T1C (+) (T2B , T3B)) (FILL T1C, T2B, T3B)
     */
    try
    {
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      sql = "SELECT A, B, C, D, E, F FROM <T73, T71, T72> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_10( veriComplete), TG+(++counter));
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
    /* SELECT ... FROM (T2B, T3B (+) T1C) (FILL TC, T3B)
     */
    try
    {
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      sql = "SELECT A, B, C, D, E, F FROM <T73, T72, T71> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_11( veriComplete), TG+(++counter));
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
    /* SELECT ... FROM (T1C (+) T2C, T3C) (FILL TC, T3C)
     */
    try
    {
      counter++;
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      // The inner join runs first and keeps the rows with C and E from 1 to 4, so TEMP.ERG holds
      // four rows.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T72, T73 WHERE C = E";
      stmt.executeUpdate(sql);
      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_12p( veriComplete), TG+counter+"p");
      // Every C left in TEMP.ERG has a matching A, so the optional T71 side yields no null rows
      // here.
      sql = "SELECT A, B, C, D, E, F FROM T71, TEMP.ERG WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_12( veriComplete), TG+counter);
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
  }
  
}
