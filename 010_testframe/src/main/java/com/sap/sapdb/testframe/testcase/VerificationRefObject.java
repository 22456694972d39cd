package com.sap.sapdb.testframe.testcase;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestResultDatabase;

import java.sql.SQLException;

/**
 * Reference verification object, stored in the tables TR and TRD.
 */
class VerificationRefObject extends VerificationObject {

	/**
	 * Reference rows are stored and read with version -1.
	 */
	private final static int DEFAULT_REF_VERSION = -1;

	/**
	 * Table of the step rows for references.
	 */
	private final static String REFERENCE_DATABASE_TABLE = "TR";

	/**
	 * Table of the data rows for references, keyed by test id, system name, version and step.
	 */
	private final static String REFERENCE_DATABASE_TABLE_DATA = "TRD";

	/**
	 * Constructor of the reference verification Object.
	 * @param pTestId test identifier
	 * @param pDbSys database system name
	 * @param pDatabase Database for reading and writing of the reference system
	 */
	public VerificationRefObject(String pTestId, String pDbSys, TestResultDatabase pDatabase) {
		super(pTestId, pDbSys, pDatabase);
		setDatabaseTable(REFERENCE_DATABASE_TABLE);
		setDatabaseTableData(REFERENCE_DATABASE_TABLE_DATA);
		// The version must be set before save or selectFromDatabase runs, as both use it in their
		// WHERE clauses.
		setVersion(DEFAULT_REF_VERSION);
	}

	/**
	 * Getter call for the reference version
	 * @param pTestId testid of the verification object.
	 * @param pDbSysName dbsysname of the verification object
	 * @param pDatabase database of the verification object.
	 * @return VerificationRefObject read from the database, null if it has no items.
	 */
	public static VerificationRefObject read(String pTestId, String pDbSysName, TestResultDatabase pDatabase)
		throws SQLException, TestDatabaseException {
		VerificationRefObject lTObject = new VerificationRefObject(pTestId, pDbSysName, pDatabase);
		// Returns null when no rows exist, so an empty reference and a missing one look the same
		// to callers.
		if (lTObject.selectFromDatabase() > 0) { return lTObject; }
		return null;
	}
}
