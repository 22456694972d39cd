package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Test group 3 of the outer joins builds three small tables, then runs twelve numbered cases. The
 * cases compare an outer join done in one statement with the same join split over a TEMP.ERG
 * table, and with the table list in every order.
 */
public class OuterJoin3 extends TestCase {

	/**
	 * A setup error ends the group with a TestCaseException. An error in a numbered case goes to
	 * handleExceptions, so the later cases still run.
	 */
	private void runTestGroup3(Connection pConnection)throws TestCaseException{
		/* Testgroup 3 */
		/* create tables and fill it */
		TestStatement stmt = null;
		String sql = null;
		
		VerificationDataComplete veriComplete = new VerificationDataComplete();
		String TG = "3/";
		// Numbers the cases for the labels "3/N", and "3/Np" for the check of the intermediate
		// table. Each case must raise it exactly once, so the labels match the case numbers.
		int counter=0;
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// T31 keys on the pair (A, B); T32 and T33 have no key.
			stmt.executeUpdate("Create table T31 ( A fixed(6) key, B char(3) key)");
			stmt.executeUpdate("Create table T32 ( C fixed(6), D char(3) )");
			stmt.executeUpdate("Create table T33 ( E fixed(6), F char(3) )");
			// Check if table was created!
			stmt.executeQuery("Select tablename from TABLES where tablename='T31'");
			// Zero rows from the catalog query means the table is missing.
			if (!(stmt.getResultCounter()!=0)) {
				throw new TestCaseException("Table T31 not found");
			}
			stmt.executeQuery("Select tablename from TABLES where tablename='T32'");
			if (!(stmt.getResultCounter()!=0)) {
				throw new TestCaseException("Table T32 not found");
			}
			stmt.executeQuery("Select tablename from TABLES where tablename='T33'");
			if (!(stmt.getResultCounter()!=0)) {
				throw new TestCaseException("Table T33 not found");
			}
			// Fill table T31
			sql ="Insert into T31 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql ="Insert into T31 values (2, 'abc')";
			stmt.executeUpdate(sql);
			sql ="Insert into T31 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql ="Insert into T31 values (4, 'def')";
			stmt.executeUpdate(sql);
			sql ="Insert into T31 values (5, 'qwe')";
			stmt.executeUpdate(sql);
			sql ="Select * from T31"; 
			stmt.executeQuery(sql);
			veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
			// A setup mismatch aborts the group, since every expected result below rests on these
			// rows.
			if (!checkQuery(stmt, veriComplete, "Fill T31")) {
				throw new TestCaseException("Error in filling table T31");
			}
			// Cleared after each fill so the next expected list does not also hold the previous
			// table's rows.
			veriComplete.clear(); // Fill table T32
			sql ="Insert into T32 values (0, 'abc')";
			stmt.executeUpdate(sql);
			sql ="Insert into T32 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql ="Insert into T32 values (2, 'def')";
			stmt.executeUpdate(sql);
			sql ="Insert into T32 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql ="Insert into T32 values (4, 'hij')";
			stmt.executeUpdate(sql);
			// C values 0 and 6 have no equal A in T31 (1 to 5), and A = 5 has no equal C; the
			// outer joins below must handle exactly these rows.
			sql ="Insert into T32 values (6, 'hij')";
			stmt.executeUpdate(sql);
			sql ="Select * from T32"; 
			stmt.executeQuery(sql);
			veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
			if (!checkQuery(stmt, veriComplete, "Fill T32")) {
				throw new TestCaseException("Error in filling table T32");
			}
			veriComplete.clear(); // Fill table T33
			sql ="Insert into T33 values (1, 'def')";
			stmt.executeUpdate(sql);
			sql ="Insert into T33 values (2, 'hij')";
			stmt.executeUpdate(sql);
			sql ="Insert into T33 values (3, 'abc')";
			stmt.executeUpdate(sql);
			sql ="Insert into T33 values (4, 'fed')";
			stmt.executeUpdate(sql);
			// E = 8 matches no C, so C = E keeps only C values 1 to 4.
			sql ="Insert into T33 values (8, 'fed')";
			stmt.executeUpdate(sql);
			sql ="Select * from T33"; 
			stmt.executeQuery(sql);
			veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
			if (!checkQuery(stmt, veriComplete, "Fill T33")) {
				throw new TestCaseException("Error in filling table T33");
			}
			veriComplete.clear();
		} catch (Exception e) {
			throw new TestCaseException(e.getMessage());
		} finally {
			try { stmt.close(); } catch (SQLException e) {}
			veriComplete.clear();
		}
		
		try {	/* 1 */
			/* TEMP.ERG from T31, T32 where A(+) = C, then joined with T33 */
			counter++;
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// A (+) = C keeps every T32 row. C = 0 and 6 find no A and get null A, B, so TEMP.ERG
			// has 6 rows; crossed with the 5 T33 rows this gives 30.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T31, T32 WHERE A (+) = C";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			// The return value is not tested, so a mismatch does not stop later cases. The "p"
			// check of TEMP.ERG tells a wrong intermediate table apart from a wrong final join.
			checkQuery(stmt,veri_03_01p(veriComplete), TG + counter + "p");
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T33";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_01(veriComplete), TG + counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				// TEMP.ERG must be dropped before the next case creates it again; the drop runs on
				// stmt, so it comes before close.
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 2 */
			/* TEMP.ERG from T32, T33, then joined with T31 where A(+) = C */
			counter++;
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// No predicate, so this is 6 x 5 = 30 rows.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T32, T33";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_02p(veriComplete), TG + counter + "p");
			// Each T32 value of C appears 5 times here, and C = 0 and 6 get null A, B.
			stmt.executeQuery("SELECT A, B, C, D, E, F FROM TEMP.ERG, T31 WHERE A (+) = C");
			checkQuery(stmt,veri_03_02(veriComplete), TG + counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch(SQLException e) {}
			veriComplete.clear();
		}
		
		try {	/* 3 */
			/* TEMP.ERG from T31, T32 where A(+) = C, then joined with T33 where C = E */
			counter++;
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T31, T32 WHERE A (+) = C";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_03p(veriComplete), TG + counter + "p");
			// Of the 6 intermediate rows, only C = 1 to 4 equal some E, giving 4 rows; the
			// null-filled rows for C = 0 and 6 drop out.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T33 WHERE C = E";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_03(veriComplete), TG + counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 4 */
			/* Select * from T31, T32, T33 where A(+) = C and C = E */
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// Same predicates as case 3, in one statement with no intermediate table.
			sql = "SELECT A, B, C, D, E, F FROM T31, T32, T33 WHERE A (+) = C AND C = E";
			stmt.executeQuery(sql);
			// Pre-increment, so this label reads "3/4".
			checkQuery(stmt,veri_03_04(veriComplete), TG + ++counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {				
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 5 */
			/* TEMP.ERG from T31, T32 where A(+) = C, then joined with T33 */
			counter++;
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// Same statements as case 1.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T31, T32 WHERE A (+) = C";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_05p(veriComplete), TG + counter + "p");
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T33";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_05(veriComplete), TG + counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 6 */
			/* Select * from <T31,T32,T33> where A(+) = C*/
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// Cases 6 to 11 run the same query over all six orders of the table list. T33 has no
			// predicate, so it is crossed in.
			sql = "SELECT A, B, C, D, E, F FROM <T31, T32, T33> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_06(veriComplete), TG + ++counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {				
				stmt.close();
			} catch(SQLException e) {}
		}

		try {	/* 7 */
			/* Select * from <T31,T33,T32> where A(+) = C*/
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T31, T33, T32> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_07(veriComplete), TG + ++counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {				
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 8 */
			/* Select * from <T32,T31,T33> where A(+) = C*/
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T32, T31, T33> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_08(veriComplete), TG + ++counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {				
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 9 */
			/* Select * from <T32,T33,T31> where A(+) = C*/
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T32, T33, T31> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_09(veriComplete), TG + ++counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {				
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 10 */
			/* Select * from <T33,T31,T32> where A(+) = C*/
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T33, T31, T32> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_10(veriComplete), TG + ++counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {				
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 11 */
			/* Select * from <T33,T32,T31> where A(+) = C*/
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T33, T32, T31> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_11(veriComplete), TG + ++counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {				
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 12 */
			/* TEMP.ERG from T32, T33 where C = E, then joined with T31 where A(+) = C */
			counter++;
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// C = E keeps C = 1 to 4, giving 4 rows. Each of these finds an equal A in T31, so the
			// outer join adds no null rows.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T32, T33 WHERE C = E";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_12p(veriComplete), TG + counter + "p");
			sql = "SELECT A, B, C, D, E, F FROM T31, TEMP.ERG WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_12(veriComplete), TG + counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch(SQLException e) {}
		}		
	}// runTestgroup3

}
