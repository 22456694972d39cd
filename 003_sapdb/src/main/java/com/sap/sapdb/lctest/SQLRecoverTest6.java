/*
 * Checks that LOB storage counters stay consistent through a recovery. After a data backup to
 * medium srt6, it creates a table with one LOB column and writes LOB values of several sizes in
 * three batches, committing two and rolling back the third. After each batch, compareLOBCounter
 * compares the size recorded in FILES with the page count in TABLESTATISTICS. The database is then
 * restarted cold, restored from srt6 and warmed, and the FILES size must match the one taken after
 * the second commit. prepare must run first, because it sets the column type that run and
 * compareLOBCounter rely on.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SQLRecoverTest6 extends SQLRecoverTest
{
	static boolean dbHasLOBType = false;		// 7.7 has CLOB instead of LONG

	public SQLRecoverTest6() throws TestDatabaseException, SQLException
	{
	}

	public static void cleanUp() throws TestCaseException
	{
		SQLRecoverTest.cleanUp();
	}

	public static void prepare() throws TestCaseException
	{
		try
		{
			// Builds the release from the kernel version plus the first three characters of the
			// kernel build, then compares it with 7.7.0.0.
			dbHasLOBType =
				TestDriver.compareRelease(
					((TestDatabaseSap) getDatabase()).getKernelVersion()
						+ "."
						+ ((TestDatabaseSap) getDatabase()).getKernelBuild().substring(0, 3),
					">=",
					"7.7.0.0");
		}
		catch (TestDatabaseException ex)
		{
			// On a driver error the flag keeps its previous value and preparation still continues.
			ex.printStackTrace(System.err);
		}
		SQLRecoverTest.prepare();
	}

	/** insert LOB with given size */
	public void insertLOB(int pUser, int key, int size) throws TestCaseException, SQLException
	{
		// The key number becomes the text key, COL1 is fixed, and LOBCOL is streamed from size
		// zero bytes; nothing is committed here, so the caller's commit or rollback decides
		// whether the row stays.
		TestPreparedStatement prepS =
			new TestPreparedStatement(null, getConnection(pUser), "INSERT SQLRecoverTest6 values (?,?,?)");

		byte[] buffer = new byte[size];

		prepS.setString(1, "" + key);
		prepS.setString(2, "col1");
		prepS.setAsciiStream(3, new ByteArrayInputStream(buffer), size);
		prepS.execute();
		prepS.close();
	}

	/** update LOB with given size */
	public void updateLOB(int pUser, int key, int size, int updateSize) throws TestCaseException, SQLException
	{
		// Inserts a row with a LOB of size bytes and then rewrites that row's LOB with updateSize
		// bytes, so 200 to 27000 grows the stored value and 27000 to 200 shrinks it.
		TestPreparedStatement prepS =
			new TestPreparedStatement(null, getConnection(pUser), "INSERT SQLRecoverTest6 values (?,?,?)");
		TestPreparedStatement prepUpdateS =
			new TestPreparedStatement(
				null,
				getConnection(pUser),
				"UPDATE SQLRecoverTest6 set LOBCOL = (?) where KEY1 = (?) ");
		byte[] buffer = new byte[size];
		byte[] updbuffer = new byte[updateSize];

		prepS.setString(1, "" + key);
		prepS.setString(2, "col1");
		prepS.setAsciiStream(3, new ByteArrayInputStream(buffer), size);
		prepS.execute();

		// The parameter order follows the UPDATE text: the new LOB first, then the key in the
		// WHERE clause.
		prepUpdateS.setAsciiStream(1, new ByteArrayInputStream(updbuffer), updateSize);
		prepUpdateS.setString(2, "" + key);
		prepUpdateS.execute();
		prepS.close();
		prepUpdateS.close();
	}

	/** compare LOBCounter from FDIR and TABLESTATISTICS */
	int compareLOBCounter(int pUser, String testName) throws TestCaseException, SQLException
	{
		// LOBSIZE from FILES is read as kilobytes, and the statistics page count is multiplied by
		// 8 to match; for example, 5 pages give 40, which must equal a LOBSIZE of 40. A mismatch
		// only adds an error message, and the FILES value is returned either way.
		ResultSet result = null;
		/* read counter from FDIR, kb */

		result =
			getStatement(1).executeQuery(
				"select FILES.LOBSIZE from FILES,ROOTS where roots.tablename = 'SQLRECOVERTEST6' and roots.tableid = files.fileid and files.type = 'TABLE'");
		result.next();
		int fdirCounter = result.getInt(1);

		/* read counter from TABLESTATISTICS, pages */
		if (dbHasLOBType)
			result =
				getStatement(1).executeQuery(
					"select numeric_value from TABLESTATISTICS where tablename = 'SQLRECOVERTEST6' and description = 'LOB column pages'");
		else
			result =
				getStatement(1).executeQuery(
					"select numeric_value from TABLESTATISTICS where tablename = 'SQLRECOVERTEST6' and description = 'LONG column pages'");
		result.next();
		//		 convert to kb
		int tabStatsCounter = result.getInt(1) * 8; // page size 8 kb

		if (tabStatsCounter != fdirCounter)
		{
			addMessage(
				nextStep(testName),
				'E',
				"FDIR LOB counter: "
					+ fdirCounter
					+ "kb\n"
					+ "TABLESTATISTICS counter: "
					+ tabStatsCounter
					+ "kb");
		}
		return fdirCounter;
	}

	public void run()
	{
		TestDatabaseSap sapdb = (TestDatabaseSap) this.getDatabase();

		try
		{
			printTestHeader(this);

			// empty the LOGFILE
			executeSQL(1, "drop table SQLRecoverTest6");
			executeSQL(1, "commit");

			// prepare backup media
			executeDBMCmd("util_connect");
			executeDBMCmd("medium_put srt6 srt6 FILE DATA 0 8 YES NO");
			executeDBMCmd("util_release");

			addGlobalMessage("SQLRecoverTest6", 'I', "--> Just created backup media (FILE c:/Temp/srt6)!");

			// perform data backup
			executeDBMCmd("util_connect");
			executeDBMCmd("backup_save srt6");
			executeDBMCmd("util_release");

			addGlobalMessage("SQLRecoverTest6", 'I', "--> Just performed backup " + "srt6" + "!");

			// The column type follows the flag set in prepare, which also decides the statistics
			// row read by compareLOBCounter.
			if (dbHasLOBType)
				executeSQL(1, "CREATE TABLE SQLRecoverTest6 (KEY1 CHAR(15), COL1 CHAR(15), PRIMARY KEY (KEY1), LOBCOL CLOB)");
			else
				executeSQL(1, "CREATE TABLE SQLRecoverTest6 (KEY1 CHAR(15), COL1 CHAR(15), PRIMARY KEY (KEY1), LOBCOL LONG)");

			executeSQL(1, "commit");

			// insert lobs 200 bytes, 9 kb, 1 MB
			int key = 1;
			// key advances once per call, so the batches use keys 1 to 5, 6 to 10 and the
			// rolled-back 11 to 15.
			insertLOB(1, key++, 200);
			insertLOB(1, key++, 9000);
			insertLOB(1, key++, 1024 * 1024);
			updateLOB(1, key++, 200, 27000);
			updateLOB(1, key++, 27000, 200);
			executeSQL(1, "commit");
			compareLOBCounter(1, "SQLRecoverTest6");

			// insert lobs 200 bytes, 9 kb, 1 MB
			insertLOB(1, key++, 200);
			insertLOB(1, key++, 9000);
			insertLOB(1, key++, 1024 * 1024);
			updateLOB(1, key++, 200, 27000);
			updateLOB(1, key++, 27000, 200);
			executeSQL(1, "commit");
			// The counter after the last committed batch is the value the restored database must
			// reproduce.
			int beforeOffline = compareLOBCounter(1, "SQLRecoverTest6");

			// insert lobs and roll back
			insertLOB(1, key++, 200);
			insertLOB(1, key++, 9000);
			insertLOB(1, key++, 1024 * 1024);
			updateLOB(1, key++, 200, 27000);
			updateLOB(1, key++, 27000, 200);
			// Rolls back all five rows of the third batch; the check after it only compares the
			// two counters with each other.
			executeSQL(1, "rollback");
			compareLOBCounter(1, "SQLRecoverTest6");

			// simulate expected behavior
			// --------------------------
			// perform db_offline
			executeDBMCmd("db_offline");
			addGlobalMessage("SQLRecoverTest6", 'I', "--> Just performed db_offline!");

			addGlobalMessage("SQLRecoverTest6", 'I', "--> db kernel mode is: " + sapdb.getKernelMode());

			// perform db_cold
			executeDBMCmd("db_cold -" + sapdb.getKernelMode());
			addGlobalMessage("SQLRecoverTest6", 'I', "--> Just performed db_cold -" + sapdb.getKernelMode() + "!");

			// recover data
			executeDBMCmd("util_connect");
			// The util session stays open through db_warm and is released after the comparison.
			executeDBMCmd("recover_start srt6 data");
			addGlobalMessage("SQLRecoverTest6", 'I', "--> Just performed recovery!");

			// perform db_warm
			executeDBMCmd("db_warm -" + sapdb.getKernelMode());
			addGlobalMessage("SQLRecoverTest6", 'I', "--> Just performed db_warm -" + sapdb.getKernelMode() + "!");

			// create connections
			createConnections(); // required to renew connections
			                     // after a COLD database.

			// compare LOB counter after restore with the one before offline
			int afterRestore = compareLOBCounter(1, "SQLRecoverTest6");

			// A difference is logged as an error message and the run goes on to the final check.
			if (afterRestore != beforeOffline)
			{
				addMessage(
					nextStep("SQLRecoverTest6"),
					'E',
					"FDIR LOB counter before offline: "
						+ beforeOffline
						+ "kb\n"
						+ "FDIR LOB counter after restore: "
						+ afterRestore
						+ "kb\n");

			}

			// release util session
			executeDBMCmd("util_release");

			// check SQLTable
			compareLOBCounter(1, "SQLRecoverTest6");
		}
		catch (Exception e)
		{
			printTestError(this);
			addGlobalMessage("SQLRecoverTest6", 'E', e.getMessage());
			// Besides the logged message, the full stack trace goes to standard error; the
			// remaining steps are skipped.
			e.printStackTrace(System.err);
		}
		finally
		{
			try
			{
				// release sql and util session
				executeDBMCmd("util_release");
				// Runs after success or failure, so both sessions are released; errors such as a
				// repeated util_release are ignored.
				executeDBMCmd("sql_release");
			}
			catch (Exception ex)
			{
			}
		}

		// Printed after the finally block, so it appears whether or not the run failed.
		printTestTrailer(this);
	}
}
