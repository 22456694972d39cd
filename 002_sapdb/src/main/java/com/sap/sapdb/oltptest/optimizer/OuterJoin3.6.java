package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Outer join tests on three small tables. Setup errors end the group, while each later subtest
 * hands its error to handleExceptions, so the remaining subtests still run.
 */
public class OuterJoin3 extends TestCase {

	/**
	 * test group 13 
	 * generelle Tests mit Outer Joins
	 */

	private void runTestGroup13(Connection pConnection) throws TestCaseException {

		TestStatement stmt = null;
		String sql = null;
		VerificationDataComplete veriComplete = new VerificationDataComplete();
		// Check labels take the form "13/<counter>", and a "p" suffix marks the check of the
		// intermediate TEMP.ERG table.
		String TG = "13/";
		int counter = 0;
		
		try {
		    stmt = new TestStatement(this, pConnection,
		            ResultSet.TYPE_SCROLL_SENSITIVE,
		            ResultSet.CONCUR_READ_ONLY);

			// create tables
			stmt.executeUpdate("Create table T131 ( A fixed(6), B char(3))");
			stmt.executeUpdate("Create table T132 ( C fixed(6), D char(3))");
			stmt.executeUpdate("Create table T133 ( E fixed(6), F char(3))");

			// check tables
			stmt.executeQuery("Select tablename from TABLES where tablename='T131'");
			if (stmt.getResultCounter() == 0) throw new TestCaseException("Table T131 not found");
			stmt.executeQuery("Select tablename from TABLES where tablename='T132'");
			if (stmt.getResultCounter() == 0) throw new TestCaseException("Table T132 not found");
			stmt.executeQuery("Select tablename from TABLES where tablename='T133'");
			if (stmt.getResultCounter() == 0) throw new TestCaseException("Table T133 not found");

			// create indices
			stmt.executeUpdate("Create index T131_AB on T131(A,B)");
			stmt.executeQuery("Select tablename from INDEXES where tablename ='T131'");
			if (stmt.getResultCounter() == 0) throw new TestCaseException("Index T131(A,B) not found");
			stmt.executeUpdate("Create index T132_CD on T132(C,D)");
			stmt.executeQuery("Select tablename from INDEXES where tablename ='T132'");
			if (stmt.getResultCounter() == 0) throw new TestCaseException("Index T132(C,D) not found");

			// fill tables

			// T131 (A, B)
			sql = "Insert into T131 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T131 values (2, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T131 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T131 values (4, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T131 values (5, 'qwe')";
			stmt.executeUpdate(sql);
			// Only T131 and T132 get an index and column statistics. T133 gets neither.
			stmt.executeUpdate("Update stat column (*) for T131");
			sql = "Select * from T131";
			stmt.executeQuery(sql);
			// prepare verification context
			veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
			if (!checkQuery(stmt, veriComplete, "Fill T131"))
				throw new TestCaseException("Error in filling table T131");
			// The same verification object is reused for every check, so it is cleared after each
			// one.
			veriComplete.clear();

			// T132 (C, D)
			sql = "Insert into T132 values (0, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T132 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T132 values (2, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T132 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T132 values (4, 'hij')";
			stmt.executeUpdate(sql);
			sql = "Insert into T132 values (6, 'hij')";
			stmt.executeUpdate(sql);
			stmt.executeUpdate("Update stat column (*) for T132");
			sql = "Select * from T132";
			stmt.executeQuery(sql);
			// prepare verification context
			veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
			if (!checkQuery(stmt, veriComplete, "Fill T132"))
				throw new TestCaseException("Error in filling table T132");
			veriComplete.clear();

			// T133 (E, F)
			sql = "Insert into T133 values (1, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T133 values (2, 'hij')";
			stmt.executeUpdate(sql);
			sql = "Insert into T133 values (3, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T133 values (4, 'fed')";
			stmt.executeUpdate(sql);
			sql = "Insert into T133 values (8, 'fed')";
			stmt.executeUpdate(sql);
			sql = "Select * from T133";
			stmt.executeQuery(sql);
			// prepare verification context
			veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
			if (!checkQuery(stmt, veriComplete, "Fill T133"))
				throw new TestCaseException("Error in filling table T133");
			veriComplete.clear();

		} catch (Exception e) {
			// Any setup failure becomes a TestCaseException, so the subtests below never run on
			// half-filled tables.
			throw new TestCaseException(e.getMessage());
		} finally {
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
			veriComplete.clear();
		}
 
		try {
			counter++;
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			// The (+) marks T131 as the optional side, so every T132 row is kept. C values 0 and 6
			// have no matching A (1..5), so those rows get NULL A and B, giving 6 rows. T131 row
			// A=5 is dropped.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T131, T132 " +
				  "WHERE A (+) = C";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_01p(veriComplete), TG+counter+"p");

			// There is no join predicate, so this is a cross product: 6 TEMP.ERG rows x 5 T133
			// rows = 30 rows.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T133";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_01(veriComplete), TG+counter);
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			// TEMP.ERG is dropped here so the next subtest can create it again under the same
			// name.
			try { stmt.executeUpdate("Drop table TEMP.ERG"); 
				  stmt.close(); } catch (SQLException e) {} 
		}


		try {
			counter++;
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			// This is a plain cross product, 6 x 5 = 30 rows.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T132, T133";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);

			checkQuery(stmt, veri_13_02p(veriComplete), TG+counter+"p");


			// The outer join runs after the cross product. All 30 rows are kept, and the 10 rows
			// with C = 0 or C = 6 get NULL A and B.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T131 " +
				  "WHERE A (+) = C";
			stmt.executeQuery(sql);

			checkQuery(stmt, veri_13_02(veriComplete), TG+counter);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			try { stmt.executeUpdate("Drop table TEMP.ERG"); 
				  stmt.close(); } catch (SQLException e) {}
			veriComplete.clear();
		}

		try {
			counter++;
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T131, T132 " +
				  "WHERE A (+) = C";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_03p(veriComplete), TG+counter+"p");

			// The inner join on E (1,2,3,4,8) keeps only C = 1..4, so the NULL-padded rows for C =
			// 0 and 6 drop out, leaving 4 rows.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T133 " +
				  "WHERE C = E";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_03(veriComplete), TG+counter);
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.executeUpdate("Drop table TEMP.ERG"); 
				  stmt.close(); } catch (SQLException e) {} 
		}


		try {
			counter++;
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			// These are the same predicates as subtest 3, evaluated in a single statement instead
			// of through TEMP.ERG.
			sql = "SELECT A, B, C, D, E, F FROM T131, T132, T133 " +
				  "WHERE A (+) = C AND C = E";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_04(veriComplete), TG+counter);
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
		}


		try {
			counter++;
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T131, T132 " +
				  "WHERE A (+) = C";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			// This check is labelled without the "p" suffix, so both checks in this block report
			// the same label.
			checkQuery(stmt, veri_13_05p(veriComplete), TG+counter);

			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T133";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_05(veriComplete), TG+counter);
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.executeUpdate("Drop table TEMP.ERG"); 
				  stmt.close(); } catch (SQLException e) {}
		}


		try {
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			// This and the next five subtests run one query over all six orderings of the three
			// tables. T133 has no predicate, so it is crossed in each time.
			sql = "SELECT A, B, C, D, E, F FROM <T131, T132, T133> " +
				  "WHERE A (+) = C";
			stmt.executeQuery(sql);
			// The counter is only incremented when the check is reached. If the query throws,
			// later subtests reuse this number.
			checkQuery(stmt, veri_13_06(veriComplete), TG+(++counter));
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
		}


		try {
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T131, T133, T132> " +
				  "WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_07(veriComplete), TG+(++counter));
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
		}


		try {
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T132, T131, T133> " +
				  "WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_08(veriComplete), TG+(++counter));
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
		}


		try {
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T132, T133, T131> " +
				  "WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_09(veriComplete), TG+(++counter));
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
		}


		try {
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T133, T131, T132> " +
				  "WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_10(veriComplete), TG+(++counter));
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
		}


		try {
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T133, T132, T131> " +
				  "WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_11(veriComplete), TG+(++counter));
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
		}

		
		try {
			counter++;
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			// The inner join comes first here: C = E keeps C = 1..4, which is 4 rows.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T132, T133 " +
				  "WHERE C = E";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_12p(veriComplete), TG+counter);

			// Every C in 1..4 finds a matching A, so the outer join pads nothing.
			sql = "SELECT A, B, C, D, E, F FROM T131, " +
				  "TEMP.ERG WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_12(veriComplete), TG+counter);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();	
			try { stmt.executeUpdate("Drop table TEMP.ERG"); 
				  stmt.close(); } catch (SQLException e) {} 
		}		        
	}

}
