package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class OuterJoin3 extends TestCase {
	 /**
	 * Group test 9    : More Tables, nested outer joins and table expressions 
	 * @throws TestCaseException
	 */
	private void runTestGroup9(Connection pConnection) throws TestCaseException {
		TestStatement stmt = null;
		String sql = null;
		VerificationDataComplete veriComplete = new VerificationDataComplete();
		String TG = "9/";
		int counter = 0;

		/* create and fill tables */
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			stmt.executeUpdate("Create table T91 ( A fixed(6), B char(3))");
			stmt.executeUpdate("Create table T92 ( C fixed(6), D char(3))");
			stmt.executeUpdate("Create table T93 ( E fixed(6), F char(3))");

			// A result counter of zero means the catalog holds no such table, so the create step
			// did not take effect.
			stmt.executeQuery("Select tablename from TABLES where tablename='T91'");
			if (stmt.getResultCounter() == 0)
				throw new TestCaseException("Table T91 not found");

			stmt.executeQuery("Select tablename from TABLES where tablename='T92'");
			if (stmt.getResultCounter() == 0)
				throw new TestCaseException("Table T92 not found");

			stmt.executeQuery("Select tablename from TABLES where tablename='T93'");
			if (stmt.getResultCounter() == 0)
				throw new TestCaseException("Table T93 not found");

			// The index and the column statistics on T92.C give the optimizer access paths to
			// choose between. The statistics are refreshed only after all T92 rows are inserted,
			// so they reflect the six rows.
			stmt.executeUpdate("Create index T92_C on T92(C)");
			stmt.executeQuery("Select tablename from INDEXES where tablename ='T92'");
			if (stmt.getResultCounter() == 0)
				throw new TestCaseException("Index T92(C) not found");

			sql = "Insert into T91 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T91 values (2, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T91 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T91 values (4, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T91 values (5, 'qwe')";
			stmt.executeUpdate(sql);

			sql = "Select * from T91";
			stmt.executeQuery(sql);
			veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
			// The fill checks abort on a mismatch. Later subtests ignore the result of checkQuery
			// and only report it.
			if (checkQuery(stmt, veriComplete, "Fill T91") == false)
				throw new TestCaseException("Error in filling table T91");

			veriComplete.clear();

			sql = "Insert into T92 values (0, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T92 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T92 values (2, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T92 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T92 values (4, 'hij')";
			stmt.executeUpdate(sql);
			sql = "Insert into T92 values (6, 'hij')";
			stmt.executeUpdate(sql);
			stmt.executeUpdate("Update stat column T92.C");

			sql = "Select * from T92";
			stmt.executeQuery(sql);
			veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
			if (checkQuery(stmt, veriComplete, "Fill T92") == false)
				throw new TestCaseException("Error in filling table T92");

			veriComplete.clear();

			sql = "Insert into T93 values (1, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T93 values (2, 'hij')";
			stmt.executeUpdate(sql);
			sql = "Insert into T93 values (3, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T93 values (4, 'fed')";
			stmt.executeUpdate(sql);
			sql = "Insert into T93 values (8, 'fed')";
			stmt.executeUpdate(sql);

			sql = "Select * from T93";
			stmt.executeQuery(sql);
			veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
			if (checkQuery(stmt, veriComplete, "Fill T93") == false)
				throw new TestCaseException("Error in filling table T93");

			veriComplete.clear();

		} catch (Exception e) {
			throw new TestCaseException(e.getMessage());
		} finally {
			try{stmt.close();}catch(SQLException e){}
			veriComplete.clear();
		}
		/*
		 * 9.1 outer join of T91 and T92 stored in TEMP.ERG, then combined with T93
		 */
		try {
			// The counter is raised once before both checks, so the intermediate check ("9/1p")
			// and the final check ("9/1") share a number. Subtests without a "p" check raise it
			// inline with ++counter.
			counter++;

			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// The intermediate result has 6 rows: four matched pairs for C = 1..4, plus C = 0 and
			// C = 6 with null A, B. With no predicate on T93, the final result is 6 * 5 = 30 rows.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T91, T92 WHERE A (+) = C";
			stmt.executeUpdate(sql);

			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_01p(veriComplete), TG + counter + "p");

			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T93";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_01(veriComplete), TG + counter);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{
				// TEMP.ERG is dropped after each subtest so the next CREATE TABLE TEMP.ERG can
				// reuse the name.
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException e){}
		}

		/*
		 * 9.2 product of T92 and T93 stored in TEMP.ERG, then outer joined with T91
		 */

		try {
			counter++;

			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// The product of T92 and T93 has 6 * 5 = 30 rows. Every row is kept by the outer join
			// with T91.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T92, T93";
			stmt.executeUpdate(sql);

			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_02p(veriComplete), TG + counter + "p");

			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T91 WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_02(veriComplete), TG + counter);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			try{
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException e){}
			veriComplete.clear();
		}

		/*
		 * 9.3 outer join of T91 and T92 stored in TEMP.ERG, then joined with T93 on C = E
		 */
		try {
			counter++;

			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T91, T92 WHERE A (+) = C";
			stmt.executeUpdate(sql);

			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_03p(veriComplete), TG + counter + "p");

			// C = E matches only the values 1, 2, 3 and 4 (T92 also has 0 and 6; T93 also has 8),
			// so 4 rows remain.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T93 WHERE C = E";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_03(veriComplete), TG + counter);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			}catch (SQLException e){}
		}

		/*
		 * 9.4 outer join of T91 and T92, joined with T93 on C = E in one query
		 */
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// This is the same question as 9.3, asked in one statement instead of through
			// TEMP.ERG.
			sql = "SELECT A, B, C, D, E, F FROM T91, T92, T93 WHERE A (+) = C AND C = E";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_04(veriComplete), TG + (++counter));

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{
				stmt.close();
			}catch (SQLException e){}
		}

		/*
		 * 9.5 outer join of T91 and T92 stored in TEMP.ERG, then combined with T93
		 */
		try {
			counter++;

			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T91, T92 WHERE A (+) = C";
			stmt.executeUpdate(sql);

			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_05p(veriComplete), TG + counter + "p");

			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T93";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_05(veriComplete), TG + counter);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			}catch (SQLException e){}
		}

		/*
		 * 9.6 SELECT * FROM <T91, T92, T93>
		 */
		try {
			// Subtests 9.6 to 9.11 run the same predicate over all six orderings of the three
			// tables inside the angle brackets.
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "SELECT A, B, C, D, E, F FROM <T91, T92, T93> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_06(veriComplete), TG + (++counter));

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{stmt.close();}catch (SQLException e){}
		}

		/*
		 * 9.7 SELECT * FROM <T91, T93, T92>
		 */
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "SELECT A, B, C, D, E, F FROM <T91, T93, T92> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_07(veriComplete), TG + (++counter));

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{stmt.close();}catch (SQLException e){}
		}
		/*
		 * 9.8 SELECT * FROM <T92, T91, T93>
		 */
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "SELECT A, B, C, D, E, F FROM <T92, T91, T93> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_08(veriComplete), TG + (++counter));

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{stmt.close();}catch (SQLException e){}
		}
		/*
		 * 9.9 SELECT * FROM <T92, T93, T91>
		 */
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "SELECT A, B, C, D, E, F FROM <T92, T93, T91> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_09(veriComplete), TG + (++counter));

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{stmt.close();}catch (SQLException e){}
		}
		/*
		 * 9.10 SELECT * FROM <T93, T91, T92>
		 */
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "SELECT A, B, C, D, E, F FROM <T93, T91, T92> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_10(veriComplete), TG + (++counter));

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{stmt.close();}catch (SQLException e){}
		}
		/*
		 * 9.11 SELECT * FROM <T93, T92, T91>
		 */
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "SELECT A, B, C, D, E, F FROM <T93, T92, T91> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_11(veriComplete), TG + (++counter));

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{stmt.close();}catch (SQLException e){}
		}
		/*
		 * 9.12 join of T92 and T93 stored in TEMP.ERG, then outer joined with T91
		 */
		try {
			counter++;

			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// TEMP.ERG holds the 4 rows where C = E. Each of their C values 1..4 has a matching A
			// in T91, so no nulls are expected after the outer join.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T92, T93 WHERE C = E";
			stmt.executeUpdate(sql);

			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_12p(veriComplete), TG + counter + "p");

			sql = "SELECT A, B, C, D, E, F FROM T91, TEMP.ERG WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_12(veriComplete), TG + counter);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			}catch (SQLException e){}
		}
	}

	// SELECT * FROM T91 (+) JOIN T92 JOIN T93
	private VerificationDataComplete veri_01_01(VerificationDataComplete pData) {
		pData.clear();
		pData.add("null, null, 0, 'abc', 1, 'def'");
		pData.add("1, 'abc', 1, 'abc', 1, 'def'");
		pData.add("2, 'abc', 2, 'def', 1, 'def'");
		pData.add("3, 'def', 3, 'def', 1, 'def'");
		pData.add("4, 'def', 4, 'hij', 1, 'def'");
		pData.add("null, null, 6, 'hij', 1, 'def'");
		pData.add("null, null, 0, 'abc', 2, 'hij'");
		pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
		pData.add("2, 'abc', 2, 'def', 2, 'hij'");
		pData.add("3, 'def', 3, 'def', 2, 'hij'");
		pData.add("4, 'def', 4, 'hij', 2, 'hij'");
		pData.add("null, null, 6, 'hij', 2, 'hij'");
		pData.add("null, null, 0, 'abc', 3, 'abc'");
		pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
		pData.add("2, 'abc', 2, 'def', 3, 'abc'");
		pData.add("3, 'def', 3, 'def', 3, 'abc'");
		pData.add("4, 'def', 4, 'hij', 3, 'abc'");
		pData.add("null, null, 6, 'hij', 3, 'abc'");
		pData.add("null, null, 0, 'abc', 4, 'fed'");
		pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
		pData.add("2, 'abc', 2, 'def', 4, 'fed'");
		pData.add("3, 'def', 3, 'def', 4, 'fed'");
		pData.add("4, 'def', 4, 'hij', 4, 'fed'");
		pData.add("null, null, 6, 'hij', 4, 'fed'");
		pData.add("null, null, 0, 'abc', 8, 'fed'");
		pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
		pData.add("2, 'abc', 2, 'def', 8, 'fed'");
		pData.add("3, 'def', 3, 'def', 8, 'fed'");
		pData.add("4, 'def', 4, 'hij', 8, 'fed'");
		pData.add("null, null, 6, 'hij', 8, 'fed'");

		return pData;
	}

	/**
	 * These are the 6 rows of the T91/T92 outer join alone; only T92 rows 0 and 6 get null T91
	 * columns.
	 */
	private VerificationDataComplete veri_01_01p(VerificationDataComplete pData) {
		pData.clear();
		pData.add("null, null, 0, 'abc'");
		pData.add("1, 'abc', 1, 'abc'");
		pData.add("2, 'abc', 2, 'def'");
		pData.add("3, 'def', 3, 'def'");
		pData.add("4, 'def', 4, 'hij'");
		pData.add("null, null, 6, 'hij'");

		return pData;
	}
}
