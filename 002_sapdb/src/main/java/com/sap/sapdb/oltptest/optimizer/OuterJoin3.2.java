package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Outer-join tests on three small tables, T11, T12 and T13. Each case reports under the label "1/"
 * plus a running number, with a "p" suffix for the check of an intermediate table.
 */
public class OuterJoin3
		extends TestCase {

	/**
	 * Creates and fills the three tables, then runs cases JOIN-01-01 to JOIN-01-12. A setup
	 * failure ends the method, while a failing case goes to handleExceptions and the next case
	 * still runs.
	 */
	private void runTestGroup1(Connection c) throws TestCaseException {
		TestStatement stmt = null;
		String sql = null;
		VerificationDataComplete veriComplete = new VerificationDataComplete();
		String TG = "1/";
		int counter = 0;
		
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			// Create Table T11
			sql = "Create table T11 ( A fixed(6) key, B char(3) )";
			stmt.executeUpdate(sql);
			
			// Create Table T12
			sql = "Create table T12 ( C fixed(6), D char(3) )";
			stmt.executeUpdate(sql);
			
			// Create Table T13
			sql = "Create table T13 ( E fixed(6), F char(3) )";
			stmt.executeUpdate(sql);
			
			// check that the tables exist
			stmt.executeQuery("Select tablename from TABLES where tablename='T11'");
			// A zero row count from the catalog query means the create did not take effect.
			if (stmt.getResultCounter() == 0) {
				throw new TestCaseException("Table T11 not found");
			}
			stmt.executeQuery("Select tablename from TABLES where tablename='T12'");
			if (stmt.getResultCounter() == 0) {
				throw new TestCaseException("Table T12 not found");
			}
			stmt.executeQuery("Select tablename from TABLES where tablename='T13'");
			if (stmt.getResultCounter() == 0) {
				throw new TestCaseException("Table T13 not found");
			}

			// initialize T11
			sql = "Insert into T11 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T11 values (2, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T11 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T11 values (4, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T11 values (5, 'qwe')";
			stmt.executeUpdate(sql);
			sql = "Select * from T11";
			stmt.executeQuery(sql);
			// Expected rows of T11 are keys 1 to 5; 5 is the only key with no equal value in T12's
			// column C.
			veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
			if (!checkQuery(stmt, veriComplete, "Fill T11")) {
				throw new TestCaseException("Error in filling table T11");
			}

			// initialize T12
			veriComplete.clear();
			sql = "Insert into T12 values (0, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T12 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T12 values (2, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T12 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T12 values (4, 'hij')";
			stmt.executeUpdate(sql);
			sql = "Insert into T12 values (6, 'hij')";
			stmt.executeUpdate(sql);
			sql = "Select * from T12";
			stmt.executeQuery(sql);
			// C holds 0 and 6, which have no partner in T11's key A; these rows exercise the outer
			// side of A (+) = C.
			veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
			if (!checkQuery(stmt, veriComplete, "Fill T12")) {
				throw new TestCaseException("Error in filling table T12");
			}

			// initialize T13
			veriComplete.clear();
			sql = "Insert into T13 values (1, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T13 values (2, 'hij')";
			stmt.executeUpdate(sql);
			sql = "Insert into T13 values (3, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T13 values (4, 'fed')";
			stmt.executeUpdate(sql);
			sql = "Insert into T13 values (8, 'fed')";
			stmt.executeUpdate(sql);
			sql = "Select * from T13";
			stmt.executeQuery(sql);
			veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
			if (!checkQuery(stmt, veriComplete, "Fill T13")) {
				throw new TestCaseException("Error in filling table T13");
			}

			veriComplete.clear();
		} catch (Exception e) {
			// Every setup failure, including the checks above, leaves as a TestCaseException that
			// carries only the message.
			throw new TestCaseException(e.getMessage());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
			veriComplete.clear();
		}
		
		// JOIN-01-01
		try {
			// The counter advances before the case, so the "p" check and the final check share one
			// number.
			counter++;
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// The (+) marks T11 as the optional side, so all six T12 rows stay. C = 0 and C = 6
			// get null A and B, and T11 row 5 has no partner and is dropped.
			sql = "Create table TEMP.ERG as Select * from T11, T12 where A (+) = C";
			stmt.executeUpdate(sql);
			sql = "Select * from TEMP.ERG";
			stmt.executeQuery(sql);
			// The return value is ignored here, unlike in setup, so a mismatch does not stop the
			// group.
			checkQuery(stmt, veri_01_01p(veriComplete), TG + counter + "p");//veri_01_01p
			// There is no join condition, so 6 rows of TEMP.ERG times 5 rows of T13 give 30 rows.
			sql = "Select A, B, C, D, E, F from TEMP.ERG, T13";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_01(veriComplete), TG + counter);//veri_01_01
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			// Every veri_ call receives the same container, so it is emptied after each case.
			veriComplete.clear();
			try {
				// TEMP.ERG is dropped here so the next case can create it again. An exception from
				// the drop or the close is swallowed.
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-02
		try {
			counter++;
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// This is a plain cross product of 6 times 5 = 30 rows; the outer join with T11
			// follows in the second query.
			sql = "Create table TEMP.ERG as Select * from T12, T13";
			stmt.executeUpdate(sql);
			sql = "Select * from TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_02p(veriComplete), TG + counter + "p");//veri_01_02p
			sql = "Select A, B, C, D, E, F from TEMP.ERG, T11 where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_02(veriComplete), TG + counter);//veri_01_02
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-03
		try {
			counter++;
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sql = "Create table TEMP.ERG as Select * from T11, T12 where A (+) = C";
			stmt.executeUpdate(sql);
			sql = "Select * from TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_03p(veriComplete), TG + counter + "p");//veri_01_03p
			// This inner join comes after the outer join. Only C values 1 to 4 appear in E, so the
			// null-A rows for C = 0 and C = 6 drop out.
			sql = "Select A, B, C, D, E, F from TEMP.ERG, T13 where C = E";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_03(veriComplete), TG + counter);//veri_01_03
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-04
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Uses the same predicates as JOIN-01-03, but in one statement instead of through
			// TEMP.ERG.
			sql = "Select A, B, C, D, E, F from T11, T12, T13 where A (+) = C and C = E";
			stmt.executeQuery(sql);
			// The counter is incremented inside the label, so it moves only once the query has
			// returned.
			checkQuery(stmt, veri_01_04(veriComplete), TG + ++counter);//veri_01_04
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-05
		try {
			// Repeats JOIN-01-01 with the same expected rows under a new label.
			counter++;
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sql = "Create table TEMP.ERG as Select * from T11, T12 where A (+) = C";
			stmt.executeUpdate(sql);
			sql = "Select * from TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_01p(veriComplete), TG + counter + "p");//veri_01_01p
			sql = "Select A, B, C, D, E, F from TEMP.ERG, T13";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_01(veriComplete), TG + counter);//veri_01_01
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-06
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Cases 06 to 11 run this query over all six orders of the three tables in the
			// brackets.
			sql = "Select A, B, C, D, E, F from <T11, T12, T13> where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_06(veriComplete), TG + ++counter);//veri_01_06
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-07
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sql = "Select A, B, C, D, E, F from <T11, T13, T12> where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_07(veriComplete), TG + ++counter);//veri_01_07
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-08
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sql = "Select A, B, C, D, E, F from <T12, T11, T13> where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_08(veriComplete), TG + ++counter);//veri_01_08
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-09
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sql = "Select A, B, C, D, E, F from <T12, T13, T11> where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_09(veriComplete), TG + ++counter);//veri_01_09
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-10
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sql = "Select A, B, C, D, E, F from <T13, T11, T12> where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_10(veriComplete), TG + ++counter);//veri_01_10
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-11
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sql = "Select A, B, C, D, E, F from <T13, T12, T11> where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_11(veriComplete), TG + ++counter);//veri_01_11
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-12
		try {
			counter++;
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Here the inner join comes first: C = E keeps the four rows with C from 1 to 4, and
			// T11 is then outer-joined to them.
			sql = "Create table TEMP.ERG as Select * from T12, T13 where C = E";
			stmt.executeUpdate(sql);
			sql = "Select * from TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_12p(veriComplete), TG + counter + "p");//veri_01_12p
			sql = "Select A, B, C, D, E, F from TEMP.ERG, T11 where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_12(veriComplete), TG + counter);//veri_01_12
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

	}

}
