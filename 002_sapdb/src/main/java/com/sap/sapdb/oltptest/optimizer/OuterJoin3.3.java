package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Optimizer tests for outer joins over three tables, T101, T102 and T103.
 */
public class OuterJoin3 extends TestCase 
{
    /**
     * Creates and fills the three tables, then runs twelve join checks labelled "10/1" to "10/12".
     * A check that builds TEMP.ERG first also verifies that table under the same label with "p"
     * added. Setup errors abort the group, while errors in a check go to handleExceptions and the
     * next check still runs.
     */
    private void runTestGroup10(Connection pConnection) throws TestCaseException
    {
    	TestStatement stmt = null;
    	String 		sql = null;
		VerificationDataComplete veriComplete = new VerificationDataComplete();
    	String TG = "10/";
    	int counter = 0;
    	
    	try {
			stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
    		// Join keys: A holds 1..5, C holds 0,1,2,3,4,6 and E holds 1,2,3,4,8. So A=5, C=0, C=6
    		// and E=8 never find a partner.
    		stmt.executeUpdate("Create table T101 ( A fixed(6), B char(3))");
    		stmt.executeUpdate("Create table T102 ( C fixed(6), D char(3))");
    		stmt.executeUpdate("Create table T103 ( E fixed(6), F char(3))");
    		stmt.executeQuery("Select tablename from TABLES where tablename='T101'");
    		if( stmt.getResultCounter() == 0 )
    			throw new TestCaseException("Table T101 not found");
    		stmt.executeQuery("Select tablename from TABLES where tablename='T102'");
    		if( stmt.getResultCounter() == 0 )
    			throw new TestCaseException("Table T102 not found");
    		stmt.executeQuery("Select tablename from TABLES where tablename='T103'");
    		if( stmt.getResultCounter() == 0 )
    			throw new TestCaseException("Table T103 not found");
    		stmt.executeUpdate("Create index T101_A on T101(A)");
    		// This only filters by table name, so any index on T101 passes, not just T101_A.
    		stmt.executeQuery("Select tablename from INDEXES where tablename ='T101'");
    		if( stmt.getResultCounter() == 0 )
    			throw new TestCaseException("Index T101(A) not found");
    		stmt.executeUpdate("Create index T102_C on T102(C)");
    		stmt.executeQuery("Select tablename from INDEXES where tablename ='T102'");
    		if( stmt.getResultCounter() == 0 )
    			throw new TestCaseException("Index T102(C) not found");

    		// Fill T101
    		sql = "Insert into T101 values (1, 'abc')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T101 values (2, 'abc')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T101 values (3, 'def')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T101 values (4, 'def')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T101 values (5, 'qwe')";
    		stmt.executeUpdate(sql);
    		// T101 and T102 get an index and column statistics on their join key. T103 gets
    		// neither.
    		stmt.executeUpdate("Update stat column T101.A");
    		
    		// Verify
    		sql = "Select * from T101";
    		stmt.executeQuery(sql);
    		veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
    		// Only the setup checks act on checkQuery's result. A wrong fill stops the group
    		// before any join is checked.
    		if( false == checkQuery(stmt, veriComplete, "Fill T101"))
    			throw new TestCaseException("Error in filling table T101");
			veriComplete.clear();
    		
    		// Fill T102
    		sql = "Insert into T102 values (0, 'abc')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T102 values (1, 'abc')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T102 values (2, 'def')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T102 values (3, 'def')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T102 values (4, 'hij')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T102 values (6, 'hij')";
    		stmt.executeUpdate(sql);
    		stmt.executeUpdate("Update stat column T102.C");
    		//Verify
    		sql = "Select * from T102";
    		stmt.executeQuery(sql);
    		veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
    		if( false == checkQuery(stmt, veriComplete, "Fill T102"))
    			throw new TestCaseException("Error in filling table T102");
			veriComplete.clear();
    		
    		// Fill T103
    		sql = "Insert into T103 values (1, 'def')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T103 values (2, 'hij')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T103 values (3, 'abc')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T103 values (4, 'fed')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T103 values (8, 'fed')";
    		stmt.executeUpdate(sql);
			sql = "Select * from T103";
    		stmt.executeQuery(sql);
    		veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
    		if( false == checkQuery(stmt, veriComplete, "Fill T103"))
    			throw new TestCaseException("Error in filling table T103");
			veriComplete.clear();

    	} catch (Exception e) {
    		throw new TestCaseException(e.getMessage());
    	} finally{
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
			veriComplete.clear();
    	}

		// Every check opens its own statement because the previous one was closed in its finally
		// block.
		try {
			++counter;
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
			// A and C match for 1 to 4. C=0 and C=6 have no row in T101, and A=5 has no row in
			// T102.
			sql = "CREATE TABLE TEMP.ERG AS "+
			          "SELECT * FROM T101, T102 "+
			          "WHERE A (+) = C";
       		stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			// The result is not checked here, so a wrong TEMP.ERG still lets the second query run.
			checkQuery(stmt, veri_10_01p(veriComplete), TG+counter+"p");
			// With no WHERE clause, every TEMP.ERG row pairs with all 5 rows of T103.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T103";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_01(veriComplete), TG+counter);
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				// TEMP.ERG must be dropped so the next check can create it again. A failed drop is
				// swallowed.
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException ignore){
			}
		}

		try {
			++counter;
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
			// This is the full cross product: 6 T102 rows times 5 T103 rows gives 30 rows.
			sql = "CREATE TABLE TEMP.ERG AS "+
			          "SELECT * FROM T102, T103";
       		stmt.executeUpdate(sql);
   			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_02p(veriComplete), TG+counter+"p");
			stmt.executeQuery("SELECT A, B, C, D, E, F FROM TEMP.ERG, T101 WHERE A (+) = C");
			checkQuery(stmt, veri_10_02(veriComplete), TG+counter);
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException ignore){
			}
			veriComplete.clear();
		}

		try {
			++counter;
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		sql = "CREATE TABLE TEMP.ERG AS "+
			          "SELECT * FROM T101, T102 "+
			          "WHERE A (+) = C";
       		stmt.executeUpdate(sql);
   			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_03p(veriComplete), TG+counter+"p");
			// This repeats check 1, but joins T103 on C = E instead of taking the full cross
			// product.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T103 WHERE C = E";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_03(veriComplete), TG+counter);
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
  				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException ignore){
			}
		}
		
		// Checks without a temp table raise counter inside the label. Each check must raise it
		// exactly once, or the labels drift away from the veri_10_NN names.
		try {   
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		// Check 3 as one statement, with no intermediate table.
       		sql = "SELECT A, B, C, D, E, F FROM T101, T102, T103 WHERE A (+) = C AND C = E";
       		stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_04(veriComplete), TG+(++counter));
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
		}
		
		try {
			++counter;
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		sql = "CREATE TABLE TEMP.ERG AS "+
			          "SELECT * FROM T101, T102 "+
			          "WHERE A (+) = C";
       		stmt.executeUpdate(sql);
       		sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_05p(veriComplete), TG+counter+"p");
			// Same statements as check 1, checked against veri_10_05.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T103";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_05(veriComplete), TG+counter);
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException ignore){
			}
		}

		// Fifth abstract 3 TABLE join query:
       	//   SELECT ... FROM (T1 OUTERJOIN T2 OUTERJOIN T3)
		try {   
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		// Checks 6 to 11 share this predicate. They differ only in the order of the tables
       		// inside the angle brackets, and each order has its own expected result.
       		sql = "SELECT A, B, C, D, E, F FROM <T101, T102, T103> WHERE A (+) = C";
       		stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_06(veriComplete), TG+(++counter));
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
		}
		
		// Sixth abstract 3 TABLE join query:
       	//   SELECT ... FROM (T1 OUTERJOIN T3 OUTERJOIN T2)
		try {   
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		sql = "SELECT A, B, C, D, E, F FROM <T101, T103, T102> WHERE A (+) = C";
       		stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_07(veriComplete), TG+(++counter));
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
		}

		// Seventh abstract 3 TABLE join query:
       	//   SELECT ... FROM (T2 OUTERJOIN T1 OUTERJOIN T3)
		try {   
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		sql = "SELECT A, B, C, D, E, F FROM <T102, T101, T103> WHERE A (+) = C";
       		stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_08(veriComplete), TG+(++counter));
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
		}
		
		// Eighth abstract 3 TABLE join query:
       	//   SELECT ... FROM (T2 OUTERJOIN T3 OUTERJOIN T1)
		try {   
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		sql = "SELECT A, B, C, D, E, F FROM <T102, T103, T101> WHERE A (+) = C";
       		stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_09(veriComplete), TG+(++counter));
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
		}

		// Nineth abstract 3 TABLE join query:
       	//   SELECT ... FROM (T3 OUTERJOIN T1 OUTERJOIN T2)
		try {   
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		sql = "SELECT A, B, C, D, E, F FROM <T103, T101, T102> WHERE A (+) = C";
       		stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_10(veriComplete), TG+(++counter));
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
		}

		// Tenth abstract 3 TABLE join query:
       	//   SELECT ... FROM (T3 OUTERJOIN T2 OUTERJOIN T1)
		try {   
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		sql = "SELECT A, B, C, D, E, F FROM <T103, T102, T101> WHERE A (+) = C";
       		stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_11(veriComplete), TG+(++counter));
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
		}
		
		// Eleventh 3 TABLE join query in the nested form:
       	//   SELECT ... FROM T1 OUTERJOIN (T2 INNERJOIN T3)
		try {
			++counter;
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		// C = E keeps C 1 to 4, so 4 rows. C=0, C=6 and E=8 drop out.
       		sql = "CREATE TABLE TEMP.ERG AS "+
			          "SELECT * FROM T102, T103 "+
			          "WHERE C = E";
       		stmt.executeUpdate(sql);
       		sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_12p(veriComplete), TG+counter+"p");
			// Every TEMP.ERG row has C in 1 to 4, so each one finds a T101 row with the same A.
			sql = "SELECT A, B, C, D, E, F FROM T101, TEMP.ERG WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_12(veriComplete), TG+counter);
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException ignore){
			}
		}
    }
}
