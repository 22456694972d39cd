package com.sap.sapdb.testframe.utilities;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The Runtime-Measurement class measures the time needed to get a result
 * for a full table scan of a table. 
 */
public class RuntimeMeasurement {

	/**
	 * Rows of the runtime-table; 50000 when no size is given to the constructor.
	 */
	private int mTableEntries = -1;
	
	/** the size of the runtime-table is small if it contains 5000
	 * rows.
	 */	
	public final static char SIZE_SMALL = 'S';
	
	/** the size of the runtime-table is large if it contains 50000
	 * rows.
	 */
	public final static char SIZE_LARGE = 'L';

	/** the size of the runtime-table is medium if it contains 20000
	 * rows.
	 */ 
	public final static char SIZE_MEDIUM = 'M';
	
	private Table mTable = null;
	private long mRuntime = -1;
	private String mRuntimeTableName     = "XYZRUNTIMEXYZ";
	private String sRuntimeUser = "XYZRUN";
	private String sRuntimePassword = "XYZRUN";

/** 
 * Creates a new measurement-object of a certain size on the given
 * database. The database is opened by using the connect of the database.
 * The Runtime-Measurement class measures the time needed to get a result
 * for a full table scan of a table.
 * The runtime-object uses an internal table called XYZRUNTIMEXYZ
 * to perform the measurement. 
 *  
 * @param pTestCase	the testcase wich needs a runtime
 * @param pDatabase	the database on which the measurement shall run
 * @param pSize		the size of the runtime-table. (Which decides how long the
 *					preparation takes.) Use one of the static values 
 *					{@link #SIZE_SMALL SIZE_SMALL}, 
 *					{@link #SIZE_MEDIUM SIZE_MEDIUM} or 
 *					{@link #SIZE_LARGE SIZE_LARGE} 
 *					for this parameter.
 */
public RuntimeMeasurement(TestCase pTestCase, TestDatabase pDatabase, char pSize ) throws SQLException {
  if (pSize == SIZE_SMALL) {
  	mTableEntries = 5000;
  }
  else if (pSize == SIZE_MEDIUM) {
  	mTableEntries = 20000;
  }
  else {
  	// Any size other than SIZE_SMALL or SIZE_MEDIUM selects 50000 rows.
  	mTableEntries = 50000;
  }
  measurement(pTestCase,pDatabase);
}

/** 
 * Creates a new measurement-object on the given
 * database. The database is opened by using the connect of the database.
 * The Runtime-Measurement class measures the time needed to get a result
 * for a full table scan of a table.
 * The runtime-object uses an internal table called XYZRUNTIMEXYZ
 * to perform the measurement. 
 *  
 * @param pTestCase	the testcase wich needs a runtime
 * @param pDatabase	the database on which the measurement shall run
 */
public RuntimeMeasurement(TestCase pTestCase, TestDatabase pDatabase ) throws SQLException {
  // Without a size the table has 50000 rows, as for any size other than SIZE_SMALL or SIZE_MEDIUM.
  mTableEntries = 50000;
  measurement(pTestCase,pDatabase);
}

/**
 * Creates the internal table used for the measurement. 
 * @param pTestCase	the testcase wich needs a runtime
 * @param pDatabase	the database on which the measurement shall run
 * @exception SQLException	if the table could not be created caused by a database exception.
 */
public void createMeasurementTable(TestCase pTestCase, TestDatabase pDatabase) throws SQLException {
  mTable = new Table(mRuntimeTableName);
  mTable.addInteger("a", true, true, false, 0, 0, 0);
  mTable.addCharacter("b", 20, true, false, false, "'b_key_field'");
  mTable.addTime("c", true, false, true, null, null, null);
  mTable.addFixed("d", 10, 4, false, false, true, 0.0f, 0, 100000);
  mTable.addVarchar("e", 80, false, false, true, null);
  mTable.addFloat("f", 12, false, false, true, 0.0d, 999, 8888888);
  //connection of the runtime user, who creates the table and whose threads fill it
  try {
  mTable.setConnection(pDatabase.connect(sRuntimeUser, sRuntimePassword));
  } catch (Exception e) {
    throw new SQLException(e.getMessage());
  }
  mTable.create(true);
  try {
  TableFiller tf = new TableFiller(mTable, pTestCase, pDatabase, sRuntimeUser, 
    sRuntimePassword, mTableEntries,(1 + (mTableEntries/10000)));
    tf.start();
    // join blocks until filling ends, so the scans see every row. A failure inside the filler
    // thread is rethrown here as SQLException.
    tf.join();
    if (tf.hasError()) {
        throw new SQLException(tf.getException().getMessage());
    }
  }
  catch (InterruptedException e) {
    throw new SQLException(e.getMessage());
  }  
}

/**
 * Returns the Runtime in msec.
 * 
 * @return	the runtime of the measurement.
 */
public final long getRuntime() {
  // -1 means runMeasurement never finished.
  if (mRuntime == -1) {
    throw new RuntimeException ("Runtime measurement failed");
  }
  return mRuntime;
}

/**
 * Runs the runtime-measurement. The measurement is done on the table created of
 * {@link #createMeasurementTable createMeasurementTable}. 
 * 
 * @param pTestCase	the testcase wich needs a runtime
 * @param pDatabase	the database on which the measurement shall run
 * @exception SQLException	if there is a problem with the connection 	
 * @error	If the statements use to get the runtime do not work, a error
 			will happen. 
 */
public void measurement(TestCase pTestCase, TestDatabase pDatabase) throws SQLException {
  Connection lCon = null;  
  TestStatement lStmt = null;
  try {
    lCon = pDatabase.connect(pDatabase.getUser(),pDatabase.getPassword());
    lStmt = new TestStatement(pTestCase,lCon);
    // Exceptions are off so that creating a user that already exists does not abort the
    // measurement.
    lStmt.enableExceptions(false);
    lStmt.executeUpdate("create user "+sRuntimeUser+" password "+sRuntimePassword +" resource not exclusive");
    lStmt.close();
    lCon.close();
    lCon = null;
  
    lCon = pDatabase.connect(sRuntimeUser,sRuntimePassword);
    // A scrollable result is counted, which the row count checks below need.
    lStmt = new TestStatement(pTestCase,lCon,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
    lStmt.enableExceptions(false);
    lStmt.executeQuery("select * from "+mRuntimeTableName);
    // The table is rebuilt only when its row count differs, so a table of the right size is reused
    // between runs.
    if (mTableEntries != lStmt.getResultCounter()) {
      createMeasurementTable(pTestCase,pDatabase);
    }  
    runMeasurement(lStmt);
  }
  catch (TestDatabaseException e) {
    throw new SQLException (e.getMessage());
  }
  finally {
    if (lStmt != null) {
      lStmt.close();
    }
    if (lCon != null) {
      // The connection is committed before closing, also when an exception is thrown.
      lCon.commit();
      lCon.close();
    }
  }
}


/**
 * Runs the runtime-measurement. The measurement is done on the table created of
 * {@link #createMeasurementTable createMeasurementTable}. 
 * 
 * @param pStmt	the statement on which the measurement shall run
 * @exception SQLException	if there is a problem with the connection,
 *							if the full table scan results in different table entries
 * @error	If the statements use to get the runtime do not work, a error
 			will happen. 
 */	
public void runMeasurement(TestStatement pStmt) throws SQLException {
  pStmt.enableExplain(false);
  // The first scan's time is discarded. The second time is stored, then averaged with the third,
  // e.g. 120 ms and 100 ms give 110 ms. Both counted scans must return exactly mTableEntries rows.
  pStmt.executeQuery("Select * from "+mRuntimeTableName);
  //Over Cache Test
  pStmt.executeQuery("Select * from "+mRuntimeTableName);
  if (pStmt.getResultCounter() != mTableEntries) {
    throw new SQLException ("Full table scan of runtime measurement result in diffent table entries");
  }
  mRuntime = pStmt.getRuntime();
  //No Over Cache
  pStmt.executeQuery("Select * from "+mRuntimeTableName);
  if (pStmt.getResultCounter() != mTableEntries ) {
    throw new SQLException ("Full table scan of runtime measurement result in diffent table entries");
  }
  mRuntime = (mRuntime + pStmt.getRuntime()) / 2;
}
}
