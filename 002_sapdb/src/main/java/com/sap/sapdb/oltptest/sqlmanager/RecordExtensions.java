/*
 * Stress-tests how the database stores rows near the record length limit together with long and
 * longfile columns, under the TESTER user. prepare reads the parameters into static fields and
 * recreates TESTER; run then loops, building three TestTable instances per iteration (no lob
 * columns, a random long/longfile mix, longfile only) and pushing each through testCycle. A cycle
 * creates and fills the table, rewrites its varchar columns under several record-length budgets,
 * alters it, adds a foreign key and optionally exports and reimports it with the Loader, verifying
 * contents and running a table check along the way. All randomness comes from one seeded
 * generator, so a run can be repeated with the logged RandomSeed.
 */
package com.sap.sapdb.oltptest.sqlmanager;

import com.sap.dbtech.powertoys.Loader;
import com.sap.dbtech.powertoys.LoaderException;
import com.sap.dbtech.rte.comm.RTEException;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;

public class RecordExtensions extends TestCase {
	private static final String VERSION = "1.11";
	private static final String mExUser = "TESTER";
	private static final String mExPassword = "TESTER";

	/**
	 * Counts the fixed columns i and c1 to c8; TestTable leaves out i and c1 when writing
	 * generated values, so seven columns c2..c8 receive them.
	 */
	private static int NON_LOB_COLUMN_COUNT = 9;

	// *** Configuration Parameters ***
	private static Random rndGen;
	/**
	 * Seed for rndGen; prepare defaults it to the current time and dumpConfig prints it, so a
	 * failing run can be replayed with the same random sequence.
	 */
	private static long rndSeed;
	private static int maxColSize = -1; // maximum length of non-lob column value
	private static int maxRecLen = -1; // maximum record length of table row
	private static int tableRowCount = -1; // maximum counts of rows of one table
	private static int maxLongColumnCount = -1; // maximum count of long columns per loopcount
	/**
	 * When false, testCycle returns right after adding the foreign key and skips the Loader export
	 * and import.
	 */
	private static boolean bDoLoaderExport = true;
	/**
	 * Messages whose level does not exceed this value are printed to standard output; see logMsg.
	 */
	private static int stdoutLogLevel = 1;
	private static int protLogLevel = 1;
	private static int loopCount = -1;
	/**
	 * Controls both dropping TESTER in cleanUp and deleting the Loader files after each cycle.
	 */
	private static boolean doCleanup = true;

	public RecordExtensions() throws SQLException, TestDatabaseException {
	}

	/**
	 * Routes a message by level: it is printed when the level does not exceed stdoutLogLevel.
	 * Level 0 is always added to the test protocol as an error ('E'), while levels 1 up to
	 * protLogLevel go in as information ('I'). For example, with both levels at 1 a level-2
	 * message is neither printed nor recorded.
	 */
	private void logMsg(int logLevel, String msg) {
		if (logLevel <= stdoutLogLevel)
			System.out.println(msg);
		if (logLevel == 0) {
			addMessage("", 'E', msg);
		} else if (logLevel <= protLogLevel) {
			addMessage("", 'I', msg);
		}
	}

	/**
	 * Reads the configuration and recreates the test user
	 */
	public static void prepare() throws TestCaseException {
		Connection con = null;
		TestStatement myStatement = null;
		System.out.println("Start of " + getTestClassId() + " " + VERSION);
		try {
			rndSeed = getParameterLong("RandomSeed", new Date().getTime());
			rndGen = new Random(rndSeed);
			doCleanup = getParameterBoolean("DoCleanup", true);
			maxColSize = getParameterInt("MaxColumnLength", 1800);
			maxRecLen = getParameterInt("MaxRecordLength", 30000);
			tableRowCount = getParameterInt("TableRowCount", 75);
			maxLongColumnCount = getParameterInt("MaxLongColCount", 100);
			bDoLoaderExport = getParameterBoolean("LoaderExport", true);
			stdoutLogLevel = getParameterInt("StdoutLogLevel", 1);
			protLogLevel = getParameterInt("ProtLogLevel", 1);
			loopCount = getParameterInt("LoopCount", 100); // prepare the database
			con = getDatabase().connect(getUser(), getPassword());
			myStatement = new TestStatement(null, con, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY); // remove schema 'TESTER'
			// Exceptions are switched off so that disabling and dropping a TESTER that does not
			// exist yet cannot abort preparation; they are switched back on so that a failing
			// create does.
			myStatement.enableExceptions(false);
			myStatement.execute("Alter User TESTER Disable Connect");
			myStatement.execute("Drop user TESTER");
			con.commit();
			myStatement.enableExceptions(true);
			myStatement.execute("Create user TESTER password TESTER dba not exclusive");
			myStatement.close();
			con.close();
		} catch (Exception e) {
			// Any failure, including a failed create user, is reported globally and rethrown as
			// TestCaseException.
			addGlobalMessage("Method prepare", 'E', "preparation failed");
			throw new TestCaseException("Error during preparation: " + e.getClass() + e.getMessage());
		}
	}

	/**
	 * Runs the configured number of test cycles on tables with different lob column kinds.
	 */
	public void run() {
		// The configuration, seed included, is logged before any iteration output.
		dumpConfig();
		Connection con = null;
		try {
			// One TESTER connection is shared by all three tables of every iteration; verification
			// and table checks open their own connections.
			con = getDatabase().connect(mExUser, mExPassword);
			for (int i = 1; i <= loopCount; i++) {
				logMsg(1, "Iteration no. " + i + ", " + (loopCount - i) + " more to go...");

				// nextInt(n)+1 gives 1..n, so MaxLongColCount 100 yields 1 to 100 lob columns; the
				// same lob and row counts are used for the second and third table of this
				// iteration.
				int lobColCount = rndGen.nextInt(maxLongColumnCount) + 1; // don't allow table without lobs
				int rowCount = rndGen.nextInt(tableRowCount) + 1;
				// table without lob columns
				TestTable table = new TestTable("T", NON_LOB_COLUMN_COUNT, 0, TestTable.ONLY_LONGFILE, rowCount);
				testCycle(con, table);
				// Each table is dropped before the next one with the same name T is created; drop
				// also removes the foreign-key table if addForeignKey made one.
				table.drop(con);

				// lob columns : mixed long and longfile
				table = new TestTable("T", NON_LOB_COLUMN_COUNT, lobColCount, TestTable.MIX_LONG_LONGFILE, rowCount);
				testCycle(con, table);
				table.drop(con);

				// lob columns : only longfile
				table = new TestTable("T", NON_LOB_COLUMN_COUNT, lobColCount, TestTable.ONLY_LONGFILE, rowCount);
				testCycle(con, table);
				table.drop(con);
			}
		} catch (Exception e) {
			// Any exception ends all remaining iterations; it is recorded with its stack trace
			// rather than rethrown, and the connection is closed in finally.
			StringWriter stackTraceStr = new StringWriter();
			PrintWriter stackTrace = new PrintWriter(stackTraceStr);
			e.printStackTrace(stackTrace);
			addGlobalMessage("Run", 'E', "error during test run:\n" + e.getMessage() + ",\n" + stackTraceStr.toString());
			e.printStackTrace();
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Cleans up database at the end to be ready for next run
	 */
	public static void cleanUp() throws TestCaseException {
		// Returns without touching the database when DoCleanup is false, so TESTER and its tables
		// remain.
		if (!doCleanup)
			return;
		try {
			Connection con = getDatabase().connect(getUser(), getPassword());
			TestStatement stmt = new TestStatement(null, con, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// As in prepare, statement errors are suppressed so a missing TESTER does not matter;
			// other exceptions are only printed, never rethrown.
			stmt.enableExceptions(false);
			stmt.execute("Alter User TESTER Disable Connect");
			stmt.execute("Drop user TESTER");
			con.commit();
			stmt.enableExceptions(true);
			stmt.close();
			con.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the configuration at level 1 with both log levels temporarily forced to 1, so it is
	 * printed and recorded whatever levels are configured; the real levels are shown in the text
	 * and restored afterwards.
	 */
	private void dumpConfig() {
		int actualProtLogLevel = protLogLevel;
		int actualStdoutLogLevel = stdoutLogLevel;
		protLogLevel = 1;
		stdoutLogLevel = 1;
		StringBuffer infoStr = new StringBuffer(1000);
		infoStr.append("\nRecord Extension Test V" + VERSION + "\n");
		infoStr.append("===========================\n");
		infoStr.append("\nConfiguration");
		infoStr.append("\n-------------\n");
		infoStr.append("\nRandomSeed     : " + rndSeed);
		infoStr.append("\nMaxColumnLength: " + maxColSize);
		infoStr.append("\nMaxRecordLength: " + maxRecLen);
		infoStr.append("\nTableRowCount  : " + tableRowCount);
		infoStr.append("\nLoopCount      : " + loopCount);
		infoStr.append("\nLoaderExport   : " + bDoLoaderExport);
		infoStr.append("\nProtLogLevel   : " + actualProtLogLevel);
		infoStr.append("\nStdoutLogLevel : " + actualStdoutLogLevel);
		infoStr.append("\nDoCleanup      : " + doCleanup);
		infoStr.append("\n");
		logMsg(1, infoStr.toString());

		protLogLevel = actualProtLogLevel;
		stdoutLogLevel = actualStdoutLogLevel;
	}

	/**
	 * establishes a connection to the database with the test user
	 */
	public Connection newUserConnection() throws TestDatabaseException {
		// Each call opens a new TESTER connection; verifyTableContent and check close the ones
		// they obtain.
		return getDatabase().connect(mExUser, mExPassword);
	}

	/**
	 * Runs a fixed sequence on one table: create and fill, then updates with record budgets of
	 * 20000, 500, 10000 and 30000, each followed by a table check and a content comparison, then
	 * both alter variants and a foreign key. The Loader phase after that runs only when
	 * LoaderExport is set, and its files are deleted in finally when DoCleanup is set, even if the
	 * phase fails.
	 */
	private void testCycle(Connection con, TestTable table) throws SQLException, TestCaseException, RTEException, LoaderException, TestDatabaseException {
		table.create(con);
		table.fillTable(con);

		table.verifyTableContent();
		// The argument replaces maxRecLen for this update, so across the four calls the varchar
		// lengths of the rows shrink and grow again.
		table.update(con, 20000);
		table.check();
		table.verifyTableContent();

		table.update(con, 500);
		table.check();
		table.verifyTableContent();

		table.update(con, 10000);
		table.check();
		table.verifyTableContent();

		table.update(con, 30000);
		table.check();
		table.verifyTableContent();

		table.alterWithCopy(con, false);
		table.verifyTableContent();
		table.check();
		table.alterWithCopy(con, true);
		table.verifyTableContent();
		table.check();

		// The foreign key exists before the Loader phase, so the export carries it and
		// breakForeignKey has a table to delete from.
		table.addForeignKey(con);
		// export and import

		if (!bDoLoaderExport)
			return;

		try {
			// A new Loader session logged in as TESTER is opened for each cycle.
			Loader loader = loaderConnect();
			// Even odds between a plain export and the alter-then-export path of
			// alterAndExportImport.
			if (rndGen.nextBoolean()) {
				logMsg(1, " simple loader export");
				table.loaderExport(loader);
				// nextInt(8) > 0 holds for seven of the eight values, so usually a plain reimport
				// is checked; the remaining eighth tests an import that must be rejected.
				if (rndGen.nextInt(8) > 0) {
					table.loaderImport(loader);
					table.check();
					table.verifyTableContent();
				} else {
					try {
						logMsg(1, "  breaking foreign key");
						// Deleting a row of the referenced table cascades into T; the following
						// import is then expected to fail, and reaching the next throw means it
						// did not.
						table.breakForeignKey(con);
						table.loaderImport(loader);
						// should not reach this point
						throw new TestCaseException("foreign key check must fail");
					} catch (LoaderException e) {
						// Only a Loader error whose message contains 350 counts as the expected
						// failure; any other Loader error is rethrown. The TestCaseException
						// thrown above is not a LoaderException and so passes through.
						if (e.getMessage().indexOf("350") == -1)
							throw e;
						table.verifyTableContent();
					}
				}
			} else {
				logMsg(1, " loader export with table rewrite");
				alterAndExportImport(con, loader, table);
			}
		} finally {
			if (doCleanup)
				table.deleteLoaderFiles();
		}
	}

	/**
	 * Alters the table without copying, then exports and reimports it, with content verification
	 * and a table check after each of the three steps.
	 */
	private void alterAndExportImport(Connection con, Loader loader, TestTable table) throws SQLException, TestCaseException, TestDatabaseException, RTEException, LoaderException {
		table.alterWithoutCopy(con);
		table.verifyTableContent();

		table.check();
		table.loaderExport(loader);
		table.verifyTableContent();

		table.check();

		table.loaderImport(loader);
		table.verifyTableContent();

		table.check();
	}

	/**
	 * Expected state of one row: its i value, its c1 string and the generated lengths of c2..c8.
	 * Rows are kept in insertion order in tableContents and compared by verifyTableContent.
	 */
	class RowValue {

		private int rowNo;
		private String uniqueCol;
		private ArrayList valueLengths;

		public RowValue(int rowNo, String uniqueCol, List valueLengths) {
			this.rowNo = rowNo;
			this.uniqueCol = uniqueCol;
			// Copies the list, because fillTable reuses a single list for every row it inserts.
			this.valueLengths = new ArrayList(valueLengths);
		}

		public int getRowNo() {
			return rowNo;
		}

		public String getUniqueCol() {
			return uniqueCol;
		}

		public List getValueLengths() {
			return valueLengths;
		}

		/**
		 * Replaces the contents in place, so the caller can keep reusing its own list after
		 * passing it in.
		 */
		public void setValueLengths(ArrayList valueLengths) {
			this.valueLengths.clear();
			this.valueLengths.addAll(valueLengths);
		}
	}

	/**
	 * Produces deterministic column values: a value is fully defined by column number and length,
	 * so only the lengths need to be remembered for verification.
	 */
	class SimpleValueGenerator {

		private ArrayList colValues;

		public SimpleValueGenerator(int columnCount) {
			// The columnCount argument only sizes the list; exactly eight templates are built.
			colValues = new ArrayList(columnCount);
			StringBuffer fillStr = new StringBuffer(maxColSize);
			for (int i = 0; i < maxColSize; ++i)
				fillStr.append("0");

			// Template k is maxColSize characters long, made of zeros followed by the digits of k;
			// with MaxColumnLength 1800, template 3 is 1799 zeros and a final 3.
			for (int i = 0; i < 8; ++i) {
				String iStr = String.valueOf(i + 1);
				colValues.add(fillStr.substring(0, maxColSize - iStr.length()) + iStr);
			}
		}

		/**
		 * colNo is 1-based into the templates, and callers pass 1..7. A length of 0 yields null,
		 * which is how unfilled columns are both written and expected; any other length yields a
		 * tail of the template whose start is computed from stringLength.
		 */
		public String getStringValue(int colNo, int stringLength) {
			String colString = (String) colValues.get(colNo - 1);
			if (stringLength == 0)
				return null;
			int startPos = colString.length() - stringLength + 1;
			return colString.substring(startPos);
		}
	}

	/**
	 * One test table named tableName plus, after addForeignKey, a referencing table. It remembers
	 * its expected rows in tableContents so that each later step can be checked against them.
	 */
	class TestTable {

		public static final int ONLY_LONG = 0;
		public static final int ONLY_LONGFILE = 1;
		public static final int MIX_LONG_LONGFILE = 2;
		/**
		 * Record bytes budgeted per lob column when computing the space left for c2..c8.
		 */
		private static final int LOB_SIZE_IN_RECORD = 9;

		private String tableName;
		private int regularColumnCount;
		private int lobColumnCount;
		private int lobKind;
		/**
		 * Number of rows inserted by fillTable; it has the same name as the enclosing static field
		 * but holds this table's own count.
		 */
		private int tableRowCount;
		/**
		 * Filled by fillTable, with lengths updated by update; index rowNo-1 holds the row whose i
		 * is rowNo.
		 */
		private ArrayList tableContents;
		private SimpleValueGenerator stringValueGenerator;
		private String fkTableName;
		// lazy handling loader files: created but maybe unused
		private String loaderBaseName = null;

		public TestTable(String tableName, int regularColumnCount, int lobColumnCount, int lobKind, int rowCount) {
			logMsg(1, "create table " + tableName + " with " + lobColumnCount + " lobs, " + rowCount + " rows");
			this.tableName = tableName;
			this.regularColumnCount = regularColumnCount;
			this.lobColumnCount = lobColumnCount;
			this.lobKind = lobKind;
			this.tableRowCount = rowCount;
			stringValueGenerator = new SimpleValueGenerator(this.regularColumnCount);
		}

		/**
		 * Deletes one random row (i in 1..tableRowCount) from the foreign-key table, and the
		 * cascade rule from addForeignKey removes the matching rows in this table. Does nothing
		 * before addForeignKey has run.
		 */
		public void breakForeignKey(Connection con) throws SQLException {
			if (fkTableName == null)
				return;
			PreparedStatement stmt = con.prepareStatement("Delete " + fkTableName + " Where i = ?");
			stmt.setInt(1, rndGen.nextInt(tableRowCount) + 1);
			stmt.execute();
		}

		public String getName() {
			return tableName;
		}

		/**
		 * Computes the base path once, under the database run directory; export, import and
		 * deleteLoaderFiles append .cat and .pages to it.
		 */
		public String getLoaderFileName() throws TestDatabaseException {
			if (loaderBaseName == null) { 
				String runDir = ((TestDatabaseSap) getDatabase()).getRunDir();
				loaderBaseName = runDir + File.separator + "loader-table-" + tableName;
			}
			return loaderBaseName;
		}

		/**
		 * Builds the DDL: key (c1, i), eight unicode varchar columns, and lob columns l0..l(n-1)
		 * whose type depends on lobKind.
		 */
		public void create(Connection con) throws SQLException {
			StringBuffer createText = new StringBuffer("create table " + tableName + " (i integer,"
				// for both kind of tables:
				+ " c1 varchar(505) unicode," + " c2 varchar(2015) unicode," + " c3 varchar(2015) unicode," + " c4 varchar(2015) unicode," + " c5 varchar(2015) unicode," + " c6 varchar(2015) unicode,"
				+ " c7 varchar(2015) unicode," + " c8 varchar(2015) unicode," + " primary key (c1, i)");

			for (int i = 0; i < lobColumnCount; ++i) {
				switch (lobKind) {
					case (TestTable.ONLY_LONG) : {
						createText.append(", l" + i + " long");
						break;
					}
					case (TestTable.ONLY_LONGFILE) : {
						createText.append(", l" + i + " longfile");
						break;
					}
					case (TestTable.MIX_LONG_LONGFILE) : {
						// nextInt(5) < 4 holds for four of the five values, so in mixed mode about
						// 80% of the lob columns become long.
						if (rndGen.nextInt(5) < 4) { // probability of longs > longfiles
							createText.append(", l" + i + " long");
						} else {
							createText.append(", l" + i + " longfile");
						}
						break;
					}
				}
			}
			createText.append(")");

			// Any existing table of the same name is dropped first, so create can be repeated.
			drop(con);
			Statement stmt = con.createStatement();
			try {
				stmt.execute(createText.toString());
				con.commit();
			} catch (SQLException e) {
				// Error code -2000 is reported as too many lob columns before it propagates.
				if (e.getErrorCode() == -2000)
					System.out.println("too many lob columns: " + lobColumnCount);
				throw e;
			}
		}

		/**
		 * Drops the table and, if one was created, its foreign-key table; error code -4004 is
		 * ignored for both, and any other error propagates.
		 */
		private void drop(Connection con) throws SQLException {
			Statement stmt = con.createStatement();
			try {
				stmt.execute("Drop Table " + tableName);
			} catch (SQLException e) {
				if (e.getErrorCode() != -4004)
					throw e;
			}
			if (fkTableName != null) {
				try {
					stmt.execute("Drop Table " + fkTableName);
				} catch (SQLException e) {
					if (e.getErrorCode() != -4004)
						throw e;
				}
			}
		}

		/**
		 * Inserts tableRowCount rows with i = 1..n in order and stores each row's expected state.
		 * c1 is 50 ones, then a random digit string shorter than 454 characters, then a number
		 * 0..n-1 taken from a shuffled list. c2..c8 get random lengths within the record budget,
		 * and lob columns are filled by a separate update after each insert.
		 */
		public void fillTable(Connection con) throws SQLException, TestCaseException {
			logMsg(1, " fill table " + tableName + "; max record length = " + maxRecLen);
			int maxSepSize = 505; // length of unique column
			int minEnforcedSepSize = 50; // always unique column of this minimum size ( for update ) ... 
			// 505 - 50 - 1 = 454, so nextInt gives a random part of 0 to 453 characters; with
			// suffixes of up to two digits, c1 stays within its 505 characters.
			int maxRandomWidth = maxSepSize - minEnforcedSepSize - 1; // ... plus a maximum number of random chars 
			// build all unique column values of predefined width
			StringBuffer valueString = new StringBuffer(maxSepSize);
			for (int i = 0; i < minEnforcedSepSize; i++) {
				valueString.append("1");
			}
			String identicalPart = valueString.toString();

			ArrayList uniqueValues = new ArrayList(tableRowCount);
			for (int i = 0; i < tableRowCount; ++i) {
				uniqueValues.add(new Integer(i));
			}
			// The suffix numbers are shuffled, so c1 values are not in i order.
			Collections.shuffle(uniqueValues, rndGen);

			PreparedStatement updStmt = null;
			StringBuffer updStmtText = new StringBuffer(lobColumnCount * 4);
			// One update statement sets every lob column of the row identified by i and c1; it is
			// prepared only when the table has lob columns.
			if (lobColumnCount > 0) {
				updStmtText.append("Update T Set l0 = ?");
				for (int i = 1; i < lobColumnCount; ++i) {
					updStmtText.append(", l" + i + " = ?");
				}
				updStmtText.append("where i = ? and c1 = ?");
				updStmt = con.prepareStatement(updStmtText.toString());
			}
			PreparedStatement prepStmt = con.prepareStatement("Insert T (i,c1,c2,c3,c4,c5,c6,c7,c8) values (?, ?, ?, ?, ?, ?, ?, ?, ?)");
			tableContents = new ArrayList(tableRowCount);
			ArrayList valueLengths = new ArrayList(regularColumnCount);

			// insert all rows
			int rowNo = 1;
			Iterator iter = uniqueValues.iterator();
			while (iter.hasNext()) {
				valueString.setLength(0);
				valueLengths.clear();
				if (maxSepSize > minEnforcedSepSize)
					createRandomString(valueString, rndGen.nextInt(maxRandomWidth));
				// guarantees uniqueness
				String uniqueString = identicalPart + valueString.append((Integer) iter.next()).toString();
				if (uniqueString.length() > maxSepSize) {
					addMessage("Run", 'E', "unique insert string too long:\n" + uniqueString.length() + "\n " + uniqueString);
				}
				// insert new record ( with free space reserved for updating longs )
				int colNo = 1;
				prepStmt.setInt(colNo++, rowNo);
				prepStmt.setString(colNo++, uniqueString);
				// calculate remaining space for non-lob values 
				int colWidthLeft = maxRecLen - lobColumnCount * LOB_SIZE_IN_RECORD;
				// The budget is the record length minus 9 per lob column, e.g. 30000 with 100 lobs
				// leaves 29100. Each column draws 1..maxColSize, clamped to what is left; once the
				// budget is used up, the remaining columns get null and a recorded length of 0.
				for (int j = 0; j < regularColumnCount - 2; j++) {
					int curColLen = 0;
					if (colWidthLeft > 0) {
						curColLen = rndGen.nextInt(maxColSize) + 1;
						if (curColLen > colWidthLeft)
							curColLen = colWidthLeft;
						prepStmt.setString(colNo++, stringValueGenerator.getStringValue(j + 1, curColLen));
					} else
						prepStmt.setString(colNo++, null);
					colWidthLeft -= curColLen;
					valueLengths.add(new Integer(curColLen));
				}
				prepStmt.execute();
				// The same length list is reused for every row; RowValue copies it.
				tableContents.add(new RowValue(rowNo, uniqueString, valueLengths));

				// update (optional) longs ( insert)
				if (lobColumnCount > 0) {
					colNo = 1;
					// Lob values are derived from row number and column index, so verification can
					// rebuild them without storing them.
					for (int k = 0; k < lobColumnCount; ++k)
						updStmt.setString(colNo++, buildLobValue(rowNo, k));
					updStmt.setInt(colNo++, rowNo);
					updStmt.setString(colNo++, uniqueString);

					updStmt.execute();
				}
				rowNo++;
				// commit with some regularity
				if ((rowNo % 100) == 0) {
					con.commit();
				}
			}
			prepStmt.close();
			if (updStmt != null)
				updStmt.close();
			con.commit();
		}

		/**
		 * Rewrites c2..c8 of every row with new generated values under the given budget, which
		 * shadows the configured one, and stores the new lengths in each RowValue. For example,
		 * 500 with 10 lob columns leaves 410: a first draw of 300 leaves 110, so the second draw
		 * is clamped to at most 110, and once nothing is left the rest become null. Rows are
		 * addressed by their position in tableContents, which relies on i being 1..n.
		 */
		public void update(Connection con, int maxRecLen) throws SQLException, TestCaseException {
			logMsg(1, " update table " + tableName + "; max record length = " + maxRecLen);
			// build only non-unique values
			ArrayList valueLengths = new ArrayList(NON_LOB_COLUMN_COUNT);
			PreparedStatement prepStmt = con.prepareStatement("Update " + tableName + " Set c2 = ?, c3 = ?," + " c4 = ?, c5 = ?, c6 = ?, c7 = ?, c8 = ? where i = ?");
			// update all rows ...
			int rowNo = 1;
			Iterator iter = tableContents.iterator();
			while (iter.hasNext()) {
				valueLengths.clear();
				RowValue rowValue = (RowValue) iter.next();
				int colNo = 1;
				// calculate remaining space for non-lob values 
				int colWidthLeft = maxRecLen - lobColumnCount * LOB_SIZE_IN_RECORD;
				for (int j = 0; j < regularColumnCount - 2; j++) {
					int curColLen = 0;
					if (colWidthLeft > 0) {
						curColLen = rndGen.nextInt(maxColSize) + 1;
						if (curColLen > colWidthLeft)
							curColLen = colWidthLeft;
						prepStmt.setString(colNo++, stringValueGenerator.getStringValue(j + 1, curColLen));
					} else {
						prepStmt.setString(colNo++, null);
					}
					colWidthLeft -= curColLen;
					valueLengths.add(new Integer(curColLen));
				}
				prepStmt.setInt(colNo++, rowNo);
				prepStmt.execute();
				rowValue.setValueLengths(valueLengths);
				rowNo++;
				// commit the table rows ...
				if ((rowNo % 100) == 0) {
					con.commit();
				}
			}
			prepStmt.close();
			con.commit();
		}

		/**
		 * Writes the table's catalog and its data in page format to two files named from
		 * getLoaderFileName; loaderImport reads them back.
		 */
		public void loaderExport(Loader loader) throws RTEException, LoaderException, TestDatabaseException {
			logMsg(2, "  export table " + tableName + " to " + getLoaderFileName());
			loader.cmd("export table t catalog outstream \"" + getLoaderFileName() + ".cat\" pages");
			loader.cmd("export table t data outstream \"" + getLoaderFileName() + ".pages\" pages");
		}

		public void loaderImport(Loader loader) throws RTEException, LoaderException, TestDatabaseException {
			logMsg(2, "  import table " + tableName + " from " + getLoaderFileName());
			// The table is dropped through the Loader before the catalog and then the data are
			// reimported.
			loader.cmd("drop table t");
			loader.cmd("import table t catalog instream \"" + getLoaderFileName() + ".cat\" pages");
			loader.cmd("import table t data instream \"" + getLoaderFileName() + ".pages\" pages");
		}

		/**
		 * Failures are only logged at level 0, so they do not replace the outcome of the cycle.
		 */
		public void deleteLoaderFiles() {
			try {
				File loaderFile = new File(getLoaderFileName() + ".cat");
				if (loaderFile.exists())
					loaderFile.delete();
				loaderFile = new File(getLoaderFileName() + ".pages");
				if (loaderFile.exists())
					loaderFile.delete();
			} catch (Exception e) {
				logMsg(0, "error during cleanup:" + e.getMessage());
			}
		}

		/**
		 * Checks, on a fresh TESTER connection and in two passes ordered by i and c1, that row n
		 * matches tableContents entry n. The first pass compares i, c1 and c2..c8 rebuilt from the
		 * stored lengths; the second compares every lob column. It ends by comparing the file
		 * directory counters, and the first faulty row throws TestCaseException after each
		 * mismatch has been logged.
		 */
		public void verifyTableContent() throws SQLException, TestCaseException, TestDatabaseException {
			logMsg(2, " verify table " + tableName);
			Connection con = newUserConnection();
			try {

			Statement stmt = con.createStatement();
			ResultSet res = stmt.executeQuery("Select i,c1,c2,c3,c4,c5,c6,c7,c8 from T order by i,c1");
			boolean bError;

			int rowNo = 1;
			bError = false;
			while (res.next()) {
				RowValue rowValue = (RowValue) tableContents.get(rowNo - 1);
				// verifying i and c1
				int colNo = 1;
				int retrievedRowNo = res.getInt(colNo++);
				if (rowValue.getRowNo() != retrievedRowNo) {
					logMsg(0, " error verifying table " + tableName + ":\n" + "found i \'" + retrievedRowNo + "\' != expected i \'" + rowValue.getRowNo() + "\'");
					bError = true;
				}
				String uniqueVal = res.getString(colNo++);
				if (!uniqueVal.equals(rowValue.getUniqueCol())) {
					logMsg(0, " error verifying table " + tableName + ":\n" + "found uniqueVal \'" + uniqueVal + "\' != expected uniqueVal \'" + rowValue.getUniqueCol() + "\'");
					bError = true;
				}
				// verifying all other columns
				for (int i = 0; i < regularColumnCount - 2; i++) {
					String colVal = res.getString(colNo++);
					int strLen = ((Integer) rowValue.getValueLengths().get(i)).intValue();
					String expVal = stringValueGenerator.getStringValue(i + 1, strLen);
					// A null column is correct only when the stored length is 0, since only that
					// length makes getStringValue return null.
					if (colVal != null) {
						if (!colVal.equals(expVal)) {
							logMsg(0, " error verifying table " + tableName + ":\n" + "found colNo " + (colNo - 1) + " \'" + colVal + "\' != expected  \'" + expVal + "\'");
							bError = true;
						}
					} else {
						expVal = stringValueGenerator.getStringValue(i + 1, strLen);
						if (expVal != null) {
							logMsg(0, " error verifying table " + tableName + ":\n" + "found colNo " + (colNo - 1) + " \'" + colVal + "\' != expected  \'" + expVal + "\'");
							bError = true;
						}
					}
				}
				if (bError) {
					addMessage("Run", 'E', "verify failed for row " + rowNo);
					throw new TestCaseException("verify failed");
				}
				++rowNo;
			}
			res.close();

			StringBuffer stmtText = new StringBuffer(1000);
			stmtText.append("Select i");
			for (int k = 0; k < lobColumnCount; ++k)
				stmtText.append(", l" + k);
			stmtText.append(" from t order by i,c1");
			res = stmt.executeQuery(stmtText.toString());

			bError = false;
			rowNo = 1;
			while (res.next()) {
				RowValue rowValue = (RowValue) tableContents.get(rowNo - 1);
				int colNo = 1;
				if (rowValue.getRowNo() != res.getInt(colNo++)) {
					bError = true;
				}
				// The first bad lob column stops the scan of that row; a null lob is reported
				// separately from a wrong value.
				for (int i = 0; i < lobColumnCount; ++i) {
					String lobVal = res.getString(colNo++);
					if (lobVal == null) {
						logMsg(0, " error verifying lobs of table " + tableName + ":\n" + "lob value must not be NULL in lob col no " + (colNo - 1));
						bError = true;
						break;
					}
					// For example, row 12 and lob column 3 expect LOB123.
					if (!lobVal.equals(buildLobValue(rowNo, i))) {
						logMsg(0, " error verifying lobs of table " + tableName + ":\n" + "found lob col no " + (colNo - 1) + " \'" + lobVal + "\' != expected  \'" + buildLobValue(rowNo, i)
							+ "\'");
						bError = true;
						break;
					}
				}
				if (bError) {
					addMessage("Run", 'E', "verify of lob values failed for row " + rowNo);
					throw new TestCaseException("verify failed");
				}
				++rowNo;
			}
			res.close();

			// verify file entryCounts
			verifyFileDirCounter(con);
			} finally {
				con.close();
			}
		}

		/**
		 * Reads ENTRYCOUNT and the sizes from FILES for this table and compares them with the
		 * Rows, Index pages, Leaf  pages and LOB/LONG column pages entries of TABLESTATISTICS.
		 * Page counts are multiplied by 8 before the comparison, and a statistic that is not
		 * returned stays -1. Any difference throws TestCaseException after both sets of values
		 * have been logged.
		 */
		public void verifyFileDirCounter(Connection con) throws SQLException, TestCaseException {

			PreparedStatement stmt = con.prepareStatement("Select f.ENTRYCOUNT, f.TREEINDEXSIZE, f.TREELEAVESSIZE, f.LOBSIZE" + " from FILES f, TABLES t where t.OWNER = user" + " and t.TABLENAME = ?"
				+ " and t.TABLEID = f.FILEID");
			stmt.setString(1, tableName);
			ResultSet res = stmt.executeQuery();
			// The join is expected to return exactly one row for the table.
			res.next();
			int colNo = 1;
			int filesEntryCount = res.getInt(colNo++);
			int filesTreeIndexSize = res.getInt(colNo++);
			int filesTreeLeavesSize = res.getInt(colNo++);
			int filesLobSize = res.getInt(colNo++);
			res.close();

			int tsEntryCount = -1;
			int tsTreeIndexSize = -1;
			int tsTreeLeavesSize = -1;
			int tsLobSize = -1;
			stmt = con.prepareStatement("Select DESCRIPTION, NUMERIC_VALUE" + " from TABLESTATISTICS where OWNER = user" + " and TABLENAME = ?" + " and (" + "DESCRIPTION = 'Rows'" + " or DESCRIPTION = 'Index pages'"
				+ " or DESCRIPTION = 'Leaf  pages'" // bad 2 blanks inbetween
				+ " or DESCRIPTION = 'LOB column pages'" + " or DESCRIPTION = 'LONG column pages'" + ")");
			stmt.setString(1, tableName);
			res = stmt.executeQuery();
			while (res.next()) {
				colNo = 1;
				String desc = res.getString(colNo++);
				int val = res.getInt(colNo++);
				if (desc.equals("Rows")) {
					tsEntryCount = val;
				} else if (desc.equals("Index pages")) {
					tsTreeIndexSize = val * 8;
				} else if (desc.equals("Leaf  pages")) { // bad 2 blanks inbetween
					tsTreeLeavesSize = val * 8;
				} else if (desc.equals("LOB column pages") || desc.equals("LONG column pages")) {
					tsLobSize = val * 8;
				}
			}

			boolean bError = false;
			if (filesEntryCount != tsEntryCount) {
				bError = true;
			}
			if (filesTreeIndexSize != tsTreeIndexSize) {
				bError = true;
			}
			if (filesTreeLeavesSize != tsTreeLeavesSize) {
				bError = true;
			}
			if (filesLobSize != tsLobSize) {
				bError = true;
			}
			if (bError) {
				logMsg(0, "incorrect file dir counters (FILES,TABLESTATISTICS):\n" + "entry count: " + filesEntryCount + ", " + tsEntryCount + "\n" + "index size : " + filesTreeIndexSize + ", "
					+ tsTreeIndexSize + "\n" + "leaf size  : " + filesTreeLeavesSize + ", " + tsTreeLeavesSize + "\n" + "lob size   : " + filesLobSize + ", " + tsLobSize);
				throw new TestCaseException("verify failed: incorrect table entry count");
			}
			res.close();
		}

		/**
		 * Acts once per table: it creates tableName_FK keyed on fk, copies i and c1 of every row
		 * into it, then makes c1 reference it with on delete cascade. Later calls return at once.
		 */
		public void addForeignKey(Connection con) throws SQLException {
			logMsg(2, " TestTable::addForeignKey " + tableName);
			if (fkTableName != null)
				return;

			fkTableName = tableName + "_FK";

			Statement stmt = con.createStatement();
			stmt.execute("Create Table " + fkTableName + " (i integer, fk varchar(505) unicode, primary key(fk))");
			stmt.execute("Insert " + fkTableName + " (i,fk) Select i,c1 from " + tableName);
			stmt.execute("Alter Table " + tableName + " Add Foreign Key (c1) references " + fkTableName + "(fk) on delete cascade");
		}

		/**
		 * Moves c2 out and back: it saves i and C2 in TEMP.storage, drops C2 and re-adds it as a
		 * plain Varchar(2015), restores the values matched by i, and drops the temporary table.
		 * Verification names its columns, so the changed column position does not affect it.
		 */
		public void alterWithoutCopy(Connection con) throws SQLException {
			logMsg(2, " TestTable::alterWithoutCopy " + tableName);
			Statement stmt = con.createStatement();
			stmt.execute("Create Table TEMP.storage As Select i,C2 from " + tableName);
			stmt.execute("Alter Table " + tableName + " Drop C2");
			stmt.execute("Alter Table " + tableName + " Add C2 Varchar(2015)");
			stmt.execute("Update " + tableName + " t set C2 = (Select C2 from TEMP.storage where t.i = TEMP.storage.i)");
			stmt.execute("Drop Table TEMP.storage");
		}

		/**
		 * With sorted set, it adds a Long column ExtraLong that stays null; otherwise it indexes
		 * c1 and replaces the (c1, i) key with a key on c1 alone. Verification selects named
		 * columns, so ExtraLong is never read.
		 */
		public void alterWithCopy(Connection con, boolean sorted) throws SQLException {
			logMsg(2, " TestTable::alterWithCopy " + tableName);
			Statement stmt = con.createStatement();
			if (sorted) {
				stmt.execute("Alter Table " + tableName + " Add ExtraLong Long");
			} else {
				stmt.execute("Create Index " + tableName + "_I  on " + tableName + " (c1)");
				stmt.execute("Alter Table " + tableName + " Drop Primary Key");
				stmt.execute("Alter Table " + tableName + " Add Primary Key (c1)");
			}
		}

		/**
		 * Runs the server's table check, including long columns, on its own connection, which is
		 * closed in finally.
		 */
		public void check() throws SQLException, TestDatabaseException {
			logMsg(2, " check table " + tableName);
			Connection con = newUserConnection();
			try {
				Statement stmt = con.createStatement();
				stmt.execute("Check Table " + tableName + " With Long Check");
			} finally {
				con.close();
			}
		}

		/**
		 * Fills the buffer with exactly length digits: for lengths over 1, a random run of 0 to
		 * length-2 leading zeros comes first, then random digits for the rest. For example, length
		 * 5 with 2 zeros gives 00 followed by three random digits.
		 */
		private void createRandomString(StringBuffer randomString, int length) {
			randomString.setLength(0);
			if (length > 1) {
				int nullFillLen = rndGen.nextInt(length - 1);
				for (int i = 0; i < nullFillLen; i++) {
					randomString.append("0");
				}
				length -= nullFillLen;
			}
			for (int i = 0; i < length; i++) {
				randomString.append(rndGen.nextInt(10));
			}
		}

		/**
		 * Concatenates without a separator, e.g. row 3 and column 0 give LOB30.
		 */
		private String buildLobValue(int rowNo, int colNo) {
			return "LOB" + rowNo + colNo;
		}
	}

	/**
	 * Connects a Loader session to the test database using host:port and the database name, then
	 * switches it to TESTER so that export and import address TESTER's table t.
	 */
	private Loader loaderConnect() throws RTEException, LoaderException {
		Properties loaderProperties = new Properties();
		String hostString = getDatabase().getHost() + ":" + getDatabase().getPort();
		logMsg(3, "   loader 'host' property: '" + hostString + "'");
		loaderProperties.setProperty("host", hostString);
		loaderProperties.setProperty("dbname", getDatabase().getName());
		Loader loader = new Loader(loaderProperties);
		loader.cmd("USE USER " + mExUser + " " + mExPassword);
		return loader;
	}
}
