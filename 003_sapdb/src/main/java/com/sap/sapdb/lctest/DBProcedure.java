package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

/**
 * TestCase DBProcedure<br>
 * <br>
 */
public class DBProcedure {

	/**
	 * 1 (execution mode INPROC)
	 */
	public final static int INPROC = 1;

	/**
	 * 2 (execution mode LOCAL)
	 */
	public final static int LOCAL = 2;

	/**
	 * 3 (execution mode REMOTE)
	 */
	public final static int REMOTE = 3;

	/**
	 * Creates DBProcedure.<br>
	 * <br>
	 * 
	 * Makes create dbproc &lt;ProcedureName&gt; in &lt;PackageName&gt; <br>
	 * with default values.
	 * 
	 * @param Statement
	 * @param ProcedureName
	 * @param PackageName
	 * 
	 * @throws TestCaseException
	 */
	public static void create(TestStatement Statement, String ProcedureName,
			String PackageName) throws TestCaseException {
		// Defaults to INPROC with no extra attributes.
		create(Statement, ProcedureName, PackageName, INPROC, "");
	}

	/**
	 * Creates DBProcedure.<br>
	 * <br>
	 * 
	 * Makes create dbproc &lt;ProcedureName&gt; in &lt;PackageName&gt; <br>
	 * with explicit value for procedure mode (INPROC, LOCAL, REMOTE)
	 * 
	 * @param Statement
	 * @param ProcedureName
	 * @param PackageName
	 * @param Mode
	 * 
	 * @throws TestCaseException
	 */
	public static void create(TestStatement Statement, String ProcedureName,
			String PackageName, int Mode) throws TestCaseException {
		create(Statement, ProcedureName, PackageName, Mode, "");
	}

	/**
	 * Creates DBProcedure.<br>
	 * <br>
	 * 
	 * Makes create dbproc &lt;ProcedureName&gt; in &lt;PackageName&gt; <br>
	 * with explicit value for procedure mode (INPROC, LOCAL, REMOTE) and a
	 * String depending on MODE
	 * 
	 * @param Statement
	 * @param ProcedureName
	 * @param PackageName
	 * @param Mode
	 * @param ExtraAttributes
	 * 
	 * @throws TestCaseException
	 */
	public static void create(TestStatement Statement, String ProcedureName,
			String PackageName, int Mode, String ExtraAttributes)
			throws TestCaseException {
		String CallString = "";
		String CreationMode;

		CreationMode = "INPROC";
		// Any mode other than LOCAL or REMOTE, including unknown values, stays INPROC.
		switch (Mode) {
		case LOCAL:
			CreationMode = "LOCAL";
			break;
		case REMOTE:
			// For REMOTE, ExtraAttributes is the text that follows AT.
			CreationMode = "REMOTE AT " + ExtraAttributes;
			break;
		}

		try {
			try { // check for the kernel version
				// Only kernel versions starting with 7.2 run 'enable write transaction' first. A
				// non-SAP database fails the cast, which surfaces as a TestCaseException.
				if (((TestDatabaseSap) TestCase.getDatabase())
						.getKernelVersion().startsWith("7.2")) {
					CallString = "enable write transaction";
					Statement.execute(CallString);
				}
			} catch (TestDatabaseException e) {
				throw new TestDatabaseException(e,
						"Could not retrieve kernel version");
			}
			if (Mode == REMOTE) {
				// ExtraAttributes are already part of CreationMode
				CallString = "CREATE DBPROC " + ProcedureName + " IN "
						+ PackageName + " EXECUTE " + CreationMode;
			} else {
				// Other modes append ExtraAttributes after a space. With none, 'CREATE DBPROC
				// LIST_INIT IN consistent EXECUTE INPROC ' ends in a blank.
				CallString = "CREATE DBPROC " + ProcedureName + " IN "
						+ PackageName + " EXECUTE " + CreationMode + " "
						+ ExtraAttributes;
			}
			Statement.execute(CallString);
		} catch (Exception e) {
			// CallString holds the last statement attempted, so the message names the failing one.
			// It is empty if the kernel version lookup failed.
			throw new TestCaseException("Error in call of <" + CallString
					+ "> : " + e.getMessage());
		}
	}

	/**
	 * Creates DBPackage.<br>
	 * <br>
	 * 
	 * Makes create pack &lt;PackageName&gt; &lt;PackageIdentifier&gt; with
	 * default values
	 * 
	 * @param Statement
	 * @param PackageName
	 * @param PackageIdentifier
	 * 
	 * @throws TestCaseException
	 */
	public static void createPackage(TestStatement Statement,
			String PackageName, String PackageIdentifier)
			throws TestCaseException {
		createPackage(Statement, PackageName, PackageIdentifier, INPROC, "");
	}

	/**
	 * Creates DBPackage.<br>
	 * <br>
	 * 
	 * Makes create pack &lt;PackageName&gt; &lt;PackageIdentifier&gt; with
	 * explicit value for procedure mode
	 * 
	 * @param Statement
	 * @param PackageName
	 * @param PackageIdentifier
	 * @param Mode
	 * 
	 * @throws TestCaseException
	 */
	public static void createPackage(TestStatement Statement,
			String PackageName, String PackageIdentifier, int Mode)
			throws TestCaseException {
		createPackage(Statement, PackageName, PackageIdentifier, Mode, "");
	}

	/**
	 * Creates DBPackage.<br>
	 * <br>
	 * 
	 * Makes create pack &lt;PackageName&gt; &lt;PackageIdentifier&gt;
	 * 
	 * @param Statement
	 * @param PackageName
	 * @param PackageIdentifier
	 * @param Mode
	 * @param ExtraAttributes
	 * 
	 * @throws TestCaseException
	 */
	public static void createPackage(TestStatement Statement,
			String PackageName, String PackageIdentifier, int Mode,
			String ExtraAttributes) throws TestCaseException {
		String CallString = "";
		String CreationMode;

		CreationMode = "INPROC";
		switch (Mode) {
		case LOCAL:
			CreationMode = "LOCAL";
			break;
		case REMOTE:
			CreationMode = "REMOTE AT " + ExtraAttributes;
			break;
		}

		try {
			try { // check for the kernel version
				if (((TestDatabaseSap) TestCase.getDatabase())
						.getKernelVersion().startsWith("7.2")) {
					CallString = "enable write transaction";
					Statement.execute(CallString);
				}
			} catch (TestDatabaseException e) {
				throw new TestDatabaseException(e,
						"Could not retrieve kernel version");
			}
			// A missing package must not fail the drop, so exceptions are off for the drop only;
			// the create and the commit raise errors again.
			Statement.enableExceptions(false);
			CallString = "DROP PACKAGE " + PackageName;
			Statement.execute(CallString);
			Statement.enableExceptions(true);
			// For example, createPackage(stmt, "consistent", "liveCache.consistent.TEST", INPROC)
			// runs CREATE PACKAGE consistent AS 'liveCache.consistent.TEST' INPROC.
			CallString = "CREATE PACKAGE " + PackageName + " AS '"
					+ PackageIdentifier + "' " + CreationMode;
			Statement.execute(CallString);
			// The package is committed here, independent of how the caller handles its connection.
			Statement.execute("COMMIT");
		} catch (Exception e) {
			throw new TestCaseException("Error in call of <" + CallString
					+ "> : " + e.getMessage());
		}
	}

	/**
	 * Creates DBPackage.<br>
	 * <br>
	 * 
	 * Makes create pack &lt;PackageName&gt; FILE &lt;PackageIdentifier&gt;.
	 * This Implementation is used for kernel versions 7.4.4 and higher.
	 * 
	 * @param Statement
	 * @param PackageName
	 * @param PackageIdentifier
	 * 
	 * @throws TestCaseException
	 */

	public static void createPackageWithFile(TestStatement Statement,
			String PackageName, String PackageIdentifier)
			throws TestCaseException {
		String CallString = "";
		String CreationMode;

		// Always INPROC; this variant has no mode parameter and no 7.2 kernel check.
		CreationMode = "INPROC";

		try {
			Statement.enableExceptions(false);
			CallString = "DROP PACKAGE " + PackageName;
			Statement.execute(CallString);
			Statement.enableExceptions(true);
			// PackageIdentifier names a file here, as in CREATE PACKAGE consistent FILE
			// 'consistent' INPROC.
			CallString = "CREATE PACKAGE " + PackageName + " FILE '"
					+ PackageIdentifier + "' " + CreationMode;
			Statement.execute(CallString);
			Statement.execute("COMMIT");
		} catch (Exception e) {
			throw new TestCaseException("Error in call of <" + CallString
					+ "> : " + e.getLocalizedMessage());
		}
	}
}
