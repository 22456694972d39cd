package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Outer join tests over three small tables. Test group 4 is the part shown here.
 */
public class OuterJoin3 extends TestCase
{
  /*
   * Test group 4: fills the tables T41, T42 and T43, runs outer join queries
   * over them and checks each result against its expected verification data.
   */
  private void runTestGroup4( Connection pConnection ) 
        throws TestCaseException
  {
    final String CREATE_TABLE = "Create table ";
    
    TestStatement stmt = null;
    String sql = null;
    VerificationDataComplete veriComplete = new VerificationDataComplete();
    String TG = "4/";
    int counter = 0;
    
    // build up tables
    try 
    {
      // Each block opens its own statement and closes it in its finally, so one block's failure
      // leaves no open statement for the next.
      stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );

      stmt.executeUpdate(CREATE_TABLE + "T41 ( A fixed(6) key, B char(3))");
      stmt.executeUpdate(CREATE_TABLE + "T42 ( C fixed(6) key, D char(3) )");
      // T43 has no key column, unlike T41 and T42.
      stmt.executeUpdate(CREATE_TABLE + "T43 ( E fixed(6), F char(3) )");
      
      /* check whether tables created properly */
      stmt.executeQuery( "Select tablename from TABLES where tablename='T41'");        
      // A result count of zero means the catalog has no row for the table.
      if ( stmt.getResultCounter() == 0 )
        throw new TestCaseException("Table T41 not found");

      stmt.executeQuery( "Select tablename from TABLES where tablename='T42'");        
      if ( stmt.getResultCounter() == 0 )
        throw new TestCaseException("Table T42 not found");

      stmt.executeQuery( "Select tablename from TABLES where tablename='T43'");        
      if ( stmt.getResultCounter() == 0 )
        throw new TestCaseException("Table T43 not found");

      /* fill of tables - BEGIN */
      sql = "Insert into T41 values (1, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T41 values (2, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T41 values (3, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T41 values (4, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T41 values (5, 'qwe')";
      stmt.executeUpdate(sql);
        
      sql = "Select * from T41";
      stmt.executeQuery(sql);
      veriComplete.add( "(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
      // A failed fill aborts the whole group. The query checks below only report their result and
      // go on.
      if (checkQuery(stmt, veriComplete, "Fill T41") == false)
        throw new TestCaseException("Error in filling table T41");            
      veriComplete.clear();  
        
        
      sql = "Insert into T42 values (0, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T42 values (1, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T42 values (2, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T42 values (3, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T42 values (4, 'hij')";
      stmt.executeUpdate(sql);
      // T42 keys 0 and 6 have no partner in T41, and T41 key 5 has none in T42. These unmatched
      // rows are what make outer join results differ from inner join results.
      sql = "Insert into T42 values (6, 'hij')";
      stmt.executeUpdate(sql);
        
      sql = "Select * from T42";
      stmt.executeQuery(sql);
      veriComplete.add( "(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')"); 
      if (checkQuery(stmt, veriComplete, "Fill T42") == false)
        throw new TestCaseException("Error in filling table T42");            
      veriComplete.clear();  
        
        
      sql = "Insert into T43 values (1, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T43 values (2, 'hij')";
      stmt.executeUpdate(sql);
      sql = "Insert into T43 values (3, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T43 values (4, 'fed')";
      stmt.executeUpdate(sql);
      // E = 8 matches no C value, so this row drops out of every C = E join.
      sql = "Insert into T43 values (8, 'fed')";
      stmt.executeUpdate(sql);
        
      sql = "Select * from T43";
      stmt.executeQuery(sql);
      veriComplete.add( "(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')"); 
      if (checkQuery(stmt, veriComplete, "Fill T43") == false)
        throw new TestCaseException("Error in filling table T43");            
      veriComplete.clear();
      /* fill of tables - END */    
    } 
    catch (Exception e) 
    {
    	  // Every exception, including SQLException, is rethrown as a TestCaseException that
    	  // carries only the message.
    	  throw new TestCaseException(e.getMessage());
    }
    finally
    {
      try { stmt.close(); } catch (SQLException e1){}
      veriComplete.clear();
    }
    
    // TEMP.ERG = T41, T42 WHERE A (+) = C; then TEMP.ERG, T43
    try 
    {
      // The counter is advanced before any SQL runs, so a failing block still uses up its number.
      // Labels are "4/" plus the counter, for example "4/1p" for the TEMP.ERG check and "4/1" for
      // the final query.
      counter++;
      stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
      // In (+) notation the marked side is optional, so every T42 row is kept. C = 0 and C = 6
      // find no A and get a null A. That gives 6 rows: four matched (C = 1 to 4) and two
      // null-filled.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T41, T42 WHERE A (+) = C";
      stmt.executeUpdate(sql);
      sql="SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_04_01p(veriComplete), TG+counter+"p");

      // With no WHERE clause this is a cross product: 6 TEMP.ERG rows times 5 T43 rows gives 30
      // rows.
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T43";
      stmt.executeQuery( sql );
      checkQuery(stmt, veri_04_01(veriComplete), TG+counter);
    } 
    catch (Exception e) 
    {
      // Errors here go to handleExceptions instead of aborting the group as the fill step does.
      this.handleExceptions(e);
    }
    finally 
    {
      // The veri_04_ methods are all given the same veriComplete object, so it is cleared after
      // every block.
      veriComplete.clear();
      // TEMP.ERG is created again by later blocks, so it has to be dropped here. The drop goes
      // through stmt, so it must come before close.
      try { stmt.executeUpdate("Drop table TEMP.ERG"); stmt.close(); } catch (SQLException e1){}
    }  
    
    // TEMP.ERG = T42, T43; then TEMP.ERG, T41 WHERE A (+) = C
    try 
    {
      counter++;
      stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
      // This is a cross product of 6 times 5, giving 30 rows.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T42, T43";
      stmt.executeUpdate(sql);
      sql="SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_04_02p(veriComplete), TG+counter+"p");

      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T41 WHERE A (+) = C";
      stmt.executeQuery( sql );
      checkQuery(stmt, veri_04_02(veriComplete), TG+counter); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally 
    {
        try { stmt.executeUpdate("Drop table TEMP.ERG"); stmt.close(); } catch (SQLException e1){}
        veriComplete.clear();
    } 
    
    // TEMP.ERG = T41, T42 WHERE A (+) = C; then TEMP.ERG, T43 WHERE C = E
    try 
    {
      counter++;
      stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T41, T42 WHERE A (+) = C";
      stmt.executeUpdate(sql);
      sql="SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_04_03p(veriComplete), TG+counter+"p");

      // Only TEMP.ERG rows with C = 1 to 4 meet a T43 row, so 4 rows are expected.
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T43 WHERE C = E";
      stmt.executeQuery( sql );
      checkQuery(stmt, veri_04_03(veriComplete), TG+counter); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally 
    {
        veriComplete.clear();
        try { stmt.executeUpdate("Drop table TEMP.ERG"); stmt.close(); } catch (SQLException e1){}
    }   
    
    // SELECT A, B, C, D, E, F FROM T41, T42, T43 WHERE A (+) = C AND C = E
    try 
    {
      // This runs the same join as block 3 in one statement, without the intermediate table.
      stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
      sql = "SELECT A, B, C, D, E, F FROM T41, T42, T43 WHERE A (+) = C AND C = E ";
      stmt.executeQuery( sql );
      // Here the counter is advanced inside the label, so it only moves once the query has run.
      checkQuery(stmt, veri_04_04(veriComplete), TG+(++counter)); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally 
    {
        veriComplete.clear();
        try { stmt.close(); } catch (SQLException e1){}
    }         
    
    // TEMP.ERG = T41, T42 WHERE A (+) = C; then TEMP.ERG, T43
    try 
    {
      counter++;
      stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T41, T42 WHERE A (+) = C ";
      stmt.executeUpdate(sql);
      sql="SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_04_05p(veriComplete), TG+counter+"p");
        
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T43";
      stmt.executeQuery( sql );
      checkQuery(stmt, veri_04_05(veriComplete), TG+counter); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally 
    {
        veriComplete.clear();
        try { stmt.executeUpdate("Drop table TEMP.ERG"); stmt.close(); } catch (SQLException e1){}
    }    
    
    // SELECT A, B, C, D, E, F FROM <T41, T42, T43 > WHERE A (+) = C
    try 
    {
        stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
        // Blocks 6 to 11 run this query with each of the six orderings of the three tables. Each
        // ordering has its own expected result.
        sql = "SELECT A, B, C, D, E, F FROM <T41, T42, T43> WHERE A (+) = C";
          stmt.executeQuery( sql );        
        checkQuery(stmt, veri_04_06(veriComplete), TG+(++counter)); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally
    {
        veriComplete.clear();
        try { stmt.close(); } catch (SQLException e1){}
    }    
    
    // SELECT A, B, C, D, E, F FROM <T41, T43, T42 > WHERE A (+) = C
    try 
    {
        stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
        sql = "SELECT A, B, C, D, E, F FROM <T41, T43, T42> WHERE A (+) = C";
        stmt.executeQuery( sql );        
        checkQuery(stmt, veri_04_07(veriComplete), TG+(++counter)); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally
    {
        veriComplete.clear();
        try { stmt.close(); } catch (SQLException e1){}
    }     
    
    // SELECT A, B, C, D, E, F FROM <T42, T41, T43 > WHERE A (+) = C
    try 
    {
        stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
        sql = "SELECT A, B, C, D, E, F FROM <T42, T41, T43> WHERE A (+) = C";
          stmt.executeQuery( sql );        
        checkQuery(stmt, veri_04_08(veriComplete), TG+(++counter)); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally
    {
        veriComplete.clear();
        try { stmt.close(); } catch (SQLException e1){}
    }     
    
    // SELECT A, B, C, D, E, F FROM <T42, T43, T41 > WHERE A (+) = C
    try 
    {
        stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
        sql = "SELECT A, B, C, D, E, F FROM <T42, T43, T41> WHERE A (+) = C";
          stmt.executeQuery( sql );        
        checkQuery(stmt, veri_04_09(veriComplete), TG+(++counter)); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally
    {
        veriComplete.clear();
        try { stmt.close(); } catch (SQLException e1){}
    }   
    
    // SELECT A, B, C, D, E, F FROM <T43, T41, T42 > WHERE A (+) = C
    try 
    {
        stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
        sql = "SELECT A, B, C, D, E, F FROM <T43, T41, T42> WHERE A (+) = C";
          stmt.executeQuery( sql );        
        checkQuery(stmt, veri_04_10(veriComplete), TG+(++counter)); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally
    {
        veriComplete.clear();
        try { stmt.close(); } catch (SQLException e1){}
    }     
    
    // SELECT A, B, C, D, E, F FROM <T43, T42, T41 > WHERE A (+) = C
    try 
    {
        stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
        sql = "SELECT A, B, C, D, E, F FROM <T43, T42, T41> WHERE A (+) = C";
          stmt.executeQuery( sql );        
        checkQuery(stmt, veri_04_11(veriComplete), TG+(++counter)); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally
    {
        veriComplete.clear();
        try { stmt.close(); } catch (SQLException e1){}
    }    
    
    // TEMP.ERG = T42, T43 WHERE C = E; then T41, TEMP.ERG WHERE A (+) = C
    try 
    {
      counter++;
      stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
      // C = E matches C = 1 to 4, so TEMP.ERG holds 4 rows.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T42, T43 WHERE C = E";
      stmt.executeUpdate(sql);
      sql="SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_04_12p(veriComplete), TG+counter+"p");

      // All 4 TEMP.ERG rows are kept, and each finds A = C in T41, so no null A is expected.
      sql = "SELECT A, B, C, D, E, F FROM T41, TEMP.ERG WHERE A (+) = C";
      stmt.executeQuery( sql );
      checkQuery(stmt, veri_04_12(veriComplete), TG+counter); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally 
    {
        veriComplete.clear();
        try { stmt.executeUpdate("Drop table TEMP.ERG"); stmt.close(); } catch (SQLException e1){}
    }
  }
}
