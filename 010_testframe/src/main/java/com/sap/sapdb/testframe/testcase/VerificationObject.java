package com.sap.sapdb.testframe.testcase;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestResultDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *	A TestLog stores the resultsets of a testcase. The testcase knows all the steps of
 * its execution. During the levels every step returns verification data which is stored 
 * in the testlog.
 * <p>
 *  The verififation objects contain one item per logging step. A serial
 *	number identifies every position of the trace.
 * <p>
 * To add a resultset to the verification object the method putItem has to be invoked.  
 */
abstract class VerificationObject extends VerificationObjectKey {

	/**
	 * Maps the step number to its VerificationItemData, one entry per step. Its iteration order is
	 * not the order in which steps were put.
	 */
	private HashMap mResultObjectItems;

	private String mDatabaseTable;

	static final String ERROR_SQL_EXCEPTION = "SQLException";

	// step numbers in the order they were put
	private String[] mSortedObjectItems = new String[500];

	private TestResultDatabase mDatabase;

	private boolean mSaveOnFinalize = false;

	/**
	 * Becomes true after the first successful save and is never reset here.
	 */
	boolean mStoredOneTime;
	/**
	 * Set by every putItem, including the ones made by selectFromDatabase, and cleared only by a
	 * committed save. While it is false, save returns 0 without touching the database.
	 */
	private boolean mModifiedAfterLastStore;

	/**
	 * Number of items already printed by write. The next write continues at this index of the put
	 * order.
	 */
	private int mItemsWritten = 0;

	private PrintWriter mOutputScreen;

	/**
	 * Stored in the type column for a step without verification data. selectFromDatabase reads it
	 * back as "no data".
	 */
	private static final char NO_VERIFICATION_DATA = '0';

	private String mDatabaseTableData;

	/**
	 * Constructs an unique verification object for the testid identified with pTestId.
	 * @param pTestId testid of the verification object 
	 * @param pDbSys
	 * @param pDatabase Database with the reference or current verification data
	 */
	 VerificationObject(String pTestId, String pDbSys, TestResultDatabase pDatabase) {
		// Starts with version -1. Subclasses set the tables and the version that save and
		// selectFromDatabase use.
		super(pTestId, pDbSys, -1);
		mDatabase = pDatabase;
		mStoredOneTime = false;
		mModifiedAfterLastStore = false;
		mResultObjectItems = new HashMap();
	}

	/**
	 * Returns an iterator of all differences between two verficationobject.
	 * The method uses the method compare of the verification item of the step
	 * and returns an iterator of the differences.
	 * @param pCompareObject 	verification object to be compared
	 * @param pStep
	 * @return Iterator iterator of differences 
	 */
	public Iterator compareItem(VerificationObject pCompareObject, String pStep) {
		// Returns null if this object has no such step or pCompareObject is null.
		try {
			return getItem(pStep).compare(pCompareObject.getItem(pStep));
		} catch (NullPointerException e) { return null; }
	}

	/**
	 * Returns true if all parts of both verificationobjects are equal.
	 * @param pCompareObject 	verification object to be compared
	 * @param pStep
	 * @return boolean ture one step is equal
	 * 					  false if the compared object differs 
	 */
	public boolean equalsItem(VerificationObject pCompareObject, String pStep) {
		// Returns false if this object has no such step or pCompareObject is null.
		try {
			return getItem(pStep).equals(pCompareObject.getItem(pStep));
		} catch (NullPointerException e) { return false; }
	}

	/**
	 * Overloaded method finalize. Used to save the verification object in the database
	 * if there are still elements not saved to the database.
	 */
	public final void finalize() {
		// Flush the print writer first, so its output is written even if the save fails. Save errors are
		// only printed, because nothing can catch an exception thrown from a finalizer.
		if (mOutputScreen != null) { mOutputScreen.flush(); }

		if (isSaveOnFinalize()) {
			try {
				save();
			} catch (Exception e) {
				System.out.println("Error saving verification object");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the database of the verification object.
	 * @return TestResultDatabase Database of the verification object.
	 */
	TestResultDatabase getDatabase() {
		return mDatabase;
	}

	/**
	 * Returns the database name of the table
	 * @return String Database name of the table
	 */
	String getDatabaseTable() {
		return mDatabaseTable;
	}

	/**
	 * Returns the database name of the table for the displayed rows or records
	 * @return String Database name of the table for the displayed rows or records
	 */
	String getDatabaseTableData() {
		return mDatabaseTableData;
	}

	/**
	 * Returns items of the the verification object
	 * @param pStepNo	step number of the step.
	 * @return VerificationItem items of the the verification object
	 */
	public VerificationItem getItem(String pStepNo) {
		// Builds a new VerificationItem on each call, so changing its simple fields does not
		// change the stored data. The VerificationData object is shared. Returns null for an
		// unknown step.
		VerificationItemData lData = (VerificationItemData) mResultObjectItems.get(pStepNo);
		if (lData == null) { return null; }

		return new VerificationItem(
			getTestId(),
			getDbSysName(),
			pStepNo,
			getVersion(),
			lData.getResultCounter(),
			lData.getSqlStatement(),
			lData.getExplainObject(),
			lData.getRuntime(),
			lData.getExecutionTime(),
			lData.getErrorIndicator(),
			lData.getExceptionText(),
			lData.getVerificationData());
	}

	/**
	 * Returns True when the object will be saved to the database on
	 * destruction.
	 * @return boolean True when the object will be saved to the database on destruction.
	 */
	public boolean isSaveOnFinalize() {
		return mSaveOnFinalize;
	}

	/**
	 * Returns the number of items of the verification object
	 * @return int Number of items
	 */
	public int itemCount() {
		return mResultObjectItems.size();
	}

	/**
	 * NL show content of the verificationobject
	 */
	public int print() throws IOException {
		// Created once with autoflush and reused, so repeated prints only add the steps that were
		// put since the last print.
		if (mOutputScreen == null) { mOutputScreen = new PrintWriter(System.out, true); }
		int i = write(mOutputScreen);
		return i;
	}

	/**
	 * Puts a new entry in the verififation objects.
	 * The method will be used to fill the verification objects before the verification
	 * is makes. The method expects to get a step number, a resultset and a verification details.
	 * The method will raise an exception if there are more than one objects per step in the
	 * resultset.
	 * @param pStepNo		step number
	 * @param pResultSetCounter	number of the rows in the resultset if the statement is a SELECT STATEMENT
	 * @param pSqlStatement sql statement of the step 
	 * @param pExplainObject Explain of the statement ( valid for SELECT only)
	 * @param pRuntime		absolute time in ms elapsed from database prepare till the next statement
	 * @param pExecutionTime Execution time of the division part in the entry
	 * @param pErrorIndicator Error indicator of the step
	 * @param pExceptionText Exception text of the step
	 * @param pVData		verification data of this verification object
	 */
	public synchronized void putItem(
		String pStepNo,
		int pResultSetCounter,
		String pSqlStatement,
		ExplainObject pExplainObject,
		long pRuntime,
		long pExecutionTime,
		String pErrorIndicator,
		String pExceptionText,
		VerificationData pVData) {

		putItem(
			pStepNo,
			new VerificationItemData(
				pResultSetCounter,
				pSqlStatement,
				pExplainObject,
				pRuntime,
				pExecutionTime,
				pErrorIndicator,
				pExceptionText,
				pVData));
	}

	/**
	 * Puts a new entry in the verififation objects.
	 * The method will be used to fill the verification objects before the verification
	 * is makes. The method expects to get a step number, a resultset and a verification details.
	 * The method will raise an exception if there are more than one objects per step in the
	 * resultset.
	 * @param pStepNo		step number
	 * @param pData		item data of this step
	 */
	public synchronized void putItem(String pStepNo, VerificationItemData pData) {

		// A step number may be put only once. On a duplicate, the exception is raised before the
		// map, the order array or the modified flag change.
		if (mResultObjectItems.containsKey(pStepNo)) { throw new RuntimeException(
			"Duplicate key entries in result set. Check statements for unique STEP's!!! Step: " + pStepNo); }
		mResultObjectItems.put(pStepNo, pData);
		// After the put the map has grown by one, so size-1 is this step's position in put order.
		// The array doubles in size when it is full.
		if (mResultObjectItems.size() > mSortedObjectItems.length) {
			mSortedObjectItems = Arrays.copyOf(mSortedObjectItems, mSortedObjectItems.length * 2);
		}
		mSortedObjectItems[mResultObjectItems.size() - 1] = pStepNo;
		mModifiedAfterLastStore = true;
	}

	/**
	 * Saves the stored reference VerificationObject to the database.
	 * @return int Number of stored items.
	 * @exception SQLException
	 */
	public synchronized int save() throws SQLException, TestDatabaseException {

		String lVDataType = String.valueOf(NO_VERIFICATION_DATA);
		Connection lConnect = null;
		PreparedStatement lDStmt = null;
		PreparedStatement lStmt = null;
		PreparedStatement lStmt1 = null;
		int i = 0;
		// nothing to store if not modified since the last save
		if (!mModifiedAfterLastStore) { return 0; }

		try {
			lConnect = mDatabase.connect();
			// Auto-commit is off, so the deletes and all the inserts commit together. A failure
			// rolls back to the rows stored before.
			lConnect.setAutoCommit(false);

			// First delete all rows of the result table
			String lSql =
				new StringBuffer()
					.append("Delete from ")
					.append(getDatabaseTable())
					.append(" where TESTID = ? and DBSYSNAME = ? and VERSION = ?")
					.toString();
			// Every save removes all rows for this test id, system and version and writes the
			// whole object again, not just the steps added since the last save.
			lDStmt = lConnect.prepareStatement(lSql);
			lDStmt.setString(1, getTestId());
			lDStmt.setString(2, getDbSysName());
			lDStmt.setInt(3, getVersion());
			lDStmt.executeUpdate();
			lDStmt.close();

			// then delete all rows of the data table
			lSql =
				new StringBuffer()
					.append("Delete from ")
					.append(getDatabaseTableData())
					.append(" where TESTID = ? and DBSYSNAME = ? and VERSION = ?")
					.toString();
			lDStmt = lConnect.prepareStatement(lSql);
			lDStmt.setString(1, getTestId());
			lDStmt.setString(2, getDbSysName());
			lDStmt.setInt(3, getVersion());
			lDStmt.executeUpdate();

			// now we insert all rows again
			lSql = new StringBuffer().append("Insert into ").append(getDatabaseTable()).append(" values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )").toString();

			lStmt = lConnect.prepareStatement(lSql);

			// Columns 1 to 3 hold the object key and are bound once. Each row below only rebinds
			// columns 4 to 13.
			lStmt.setString(1, getTestId());
			lStmt.setString(2, getDbSysName());
			lStmt.setInt(3, getVersion());

			// now for the verification data...

			lSql = new StringBuffer().append("Insert into ").append(getDatabaseTableData()).append(" values ( ?, ?, ?, ?, ?, ? )").toString();
			lStmt1 = lConnect.prepareStatement(lSql);

			lStmt1.setString(1, getTestId());
			lStmt1.setString(2, getDbSysName());
			lStmt1.setInt(3, getVersion());

			// Rows are written in map order, not in put order. The step number in column 4 is what
			// links a row to its data rows.
			Iterator It = mResultObjectItems.entrySet().iterator();
			while (It.hasNext()) {
				i++;
				Map.Entry ME = (Map.Entry) It.next();
				String lStepNo = (String) ME.getKey();
				VerificationItemData lResultItemData = (VerificationItemData) ME.getValue();
				lStmt.setString(4, lStepNo);
				lStmt.setString(5, lResultItemData.getSqlStatement());
				lStmt.setInt(6, lResultItemData.getResultCounter());
				lStmt.setLong(7, lResultItemData.getRuntime());
				lStmt.setLong(8, lResultItemData.getExecutionTime());
				lStmt.setString(9, lResultItemData.getErrorIndicator());
				lStmt.setString(10, lResultItemData.getExceptionText());

				VerificationData lVData = lResultItemData.getVerificationData();
				if (lVData != null) {
					// The operator type character goes into column 11. selectFromDatabase maps
					// 'c', 's' and 'u' back to the VerificationData kinds.
					lVDataType = String.valueOf(lVData.getOperatorType());
				} else {
					lVDataType = String.valueOf(NO_VERIFICATION_DATA);
				}

				lStmt.setString(11, lVDataType);
				ExplainTransformObject lBis = transformExplainToInputStream(lResultItemData.getExplainObject());
				if (lBis != null) {
					// Column 12 holds the serialized length, which selectFromDatabase uses to size
					// its read buffer.
					lStmt.setInt(12, lBis.getLen());
					lStmt.setBinaryStream(13, lBis.getBis(), lBis.getLen());
				} else {
					// If there is no explain, or serialization failed, both explain columns are
					// stored as NULL.
					lStmt.setNull(12, java.sql.Types.INTEGER);
					lStmt.setNull(13, java.sql.Types.LONGVARBINARY);
				}

				if (lVData != null) {
					boolean lExecutedData = false;
					lStmt1.setString(4, lStepNo);
					// j is the position of each data row within its step, starting at 0.
					int j = 0;

					Iterator lIt = lVData.iterator();
					while (lIt.hasNext()) {
						lStmt1.setInt(5, j++);
						lStmt1.setString(6, (String) lIt.next());
						lStmt1.addBatch();
						// The batch is sent every 1000 rows. Example: 2500 rows are sent at 1000
						// and 2000, and the last 500 after the loop. If the last row falls on a
						// multiple of 1000, the batch is already empty and the final execute is
						// skipped.
						if ((j > 0) && (j % 1000 == 0)) {
							lExecutedData = true;
							lStmt1.executeBatch();
							lStmt1.clearBatch();
						} else {
							lExecutedData = false;
						}
					}

					if (!lExecutedData) { lStmt1.executeBatch(); }
				}

				// The step row is inserted after its data rows, in the same transaction.
				lStmt.executeUpdate();
			}

			lConnect.commit();
			// The flags change only after the commit succeeds, so after a failed save the object
			// stays marked as modified.
			mStoredOneTime = true;
			mModifiedAfterLastStore = false;
			return i;
		} catch (SQLException e) {
			if (lConnect != null) { lConnect.rollback(); }
			throw e;
		} catch (Exception e) {
			if (lConnect != null) { lConnect.rollback(); }
			e.printStackTrace();
			// Non-SQL exceptions are rethrown as RuntimeException with only the message. The stack
			// trace is printed here.
			throw new RuntimeException(e.getMessage());
		} finally {
			if (lDStmt != null) { lDStmt.close(); }
			if (lStmt != null) { lStmt.close(); }
			if (lStmt1 != null) { lStmt1.close(); }
			if (lConnect != null) { lConnect.close(); }
		}

	}

	/**
	 * Selects all results for the testid, dbsysname/dbtype combination connected with the verificationobject which already exists in the database
	 */
	public synchronized int selectFromDatabase() throws SQLException, TestDatabaseException {

		// Every row read goes through putItem. If a step is already held, the duplicate exception
		// is raised, and afterwards the object counts as modified. Returns the number of step rows
		// read.
		int i = 0;
		VerificationData lVData = null;
		String lSql;
		char lVDataType = NO_VERIFICATION_DATA;
		Connection lConnect = null;
		PreparedStatement lStmt = null;
		PreparedStatement lDataStmt = null;

		try {
			lConnect = mDatabase.connect();

			lSql =
				new StringBuffer()
					.append("Select * from ")
					.append(getDatabaseTable())
					.append(" where TESTID = ? and ")
					.append("DBSYSNAME = ? and ")
					.append("VERSION = ?")
					.toString();

			lStmt = lConnect.prepareStatement(lSql);
			lStmt.setString(1, getTestId());
			lStmt.setString(2, getDbSysName());
			lStmt.setInt(3, getVersion());

			ResultSet lResultSet = lStmt.executeQuery();

			while (lResultSet.next()) {
				// Step number and statement are trimmed, as fixed-width columns may pad them.
				String lStepNo = lResultSet.getString(4).trim();
				String lStatement = lResultSet.getString(5).trim();
				int lResultCounter = lResultSet.getInt(6);
				long lRuntime = lResultSet.getLong(7);
				long lExecutionTime = lResultSet.getLong(8);
				String lErrorIndicator = lResultSet.getString(9);
				String lExceptionText = lResultSet.getString(10);

				// Only the first character of the type column is used. '0' means the step has no
				// verification data.
				lVDataType = lResultSet.getString(11).charAt(0);

				if (lVDataType != NO_VERIFICATION_DATA) {
					if (lVDataType == 'c') {
						lVData = new VerificationDataComplete();
					} else if (lVDataType == 's') {
						lVData = new VerificationDataSorted();
					} else if (lVDataType == 'u') {
						lVData = new VerificationDataSubset();
					}
				} else {
					lVData = null;
				}

				// The stored length sizes the buffer the explain object is read into.
				int llen = lResultSet.getInt(12);
				InputStream lIs = lResultSet.getBinaryStream(13);
				ExplainObject lExplainObject = null;
				// Rows saved without an explain have a NULL stream and get a null ExplainObject.
				if (lIs != null) {
					lExplainObject = transformInputStreamToExplain(lIs, llen);
					try {
						lIs.close();
					} catch (IOException ei) {
						// don't care about closing of the stream
					}
				}

				i++;

				if (lVData != null) {
					// separate statement, so the outer result set stays open
					if (lDataStmt == null) {
						// Prepared once and reused for every step that has data.
						lSql =
							new StringBuffer()
								.append("Select DATA from ")
								.append(getDatabaseTableData())
								.append(" where TESTID = ? and DBSYSNAME = ? and VERSION = ? and STEP = ?")
								.toString();
						lDataStmt = lConnect.prepareStatement(lSql);
					}
					lDataStmt.setString(1, getTestId());
					lDataStmt.setString(2, getDbSysName());
					lDataStmt.setInt(3, getVersion());
					lDataStmt.setString(4, lStepNo);
					ResultSet lResultSet1 = lDataStmt.executeQuery();
					while (lResultSet1.next()) {
						// Data rows are appended in the order the result set returns them.
						lVData.add(lResultSet1.getString(1));
					}
				}

				putItem(
					lStepNo,
					lResultCounter,
					lStatement,
					lExplainObject,
					lRuntime,
					lExecutionTime,
					lErrorIndicator,
					lExceptionText,
					lVData);
			}
		} catch (SQLException sqle) {
			throw sqle;
		} finally {
			if (lDataStmt != null) {
				try {
					lDataStmt.close();
				} catch (SQLException se) {/* don't care about closing the statement*/
				}
			}

			if (lStmt != null) {
				try {
					lStmt.close();
				} catch (SQLException se) {/* don't care about closing the statement*/
				}
			}

			if (lConnect != null) {
				try {
					lConnect.close();
				} catch (SQLException se) {
					// don't care about closing the connection
				}
			}

		}
		return i;
	}

	/**
	 * Sets the database name of the table
	 * @param newDatabaseTable Database name of the table
	 */
	void setDatabaseTable(String newDatabaseTable) {
		mDatabaseTable = newDatabaseTable;
	}

	/**
	 * Sets the database name of the table for the displayed rows or records
	 * @param newDatabaseTableData Database name of the table for the displayed rows or records
	 */
	void setDatabaseTableData(String newDatabaseTableData) {
		mDatabaseTableData = newDatabaseTableData;
	}

	/**
			 * Data container for handling inputstream data.
			 */
	private static class ExplainTransformObject {
		/**
		 * Holds the serialized explain object.
		 */
		private ByteArrayInputStream mbis = null;
		/**
		 * -1 until constructed with a real length.
		 */
		private int mlen = -1;

		/**
		 * Constructs a transform object.
		 */
		public ExplainTransformObject(ByteArrayInputStream pbis, int plen) {
			mbis = pbis;
			mlen = plen;
		}

		/**
		 * Returns a bytearrayinputStream which represents the explain object 
		 * @return ByteArrayInputStream ByteArrayInputStream which represents the explain object
		 */
		public ByteArrayInputStream getBis() {
			return mbis;
		}
		 /**
		 * Returns the record length of the explain object
		 * @return int record length of the explain object
		 */
		public int getLen() {
			return mlen;
		}
	}

	/**
	 * Sets True when the object will be saved to the database on
	 * destruction.
	 * @param newSaveOnFinalize True when the object will be saved to the database on destruction.
	 */
	public void setSaveOnFinalize(boolean newSaveOnFinalize) {
		mSaveOnFinalize = newSaveOnFinalize;
	}

	/**
	 * Transforms explain object into an inputstream.
	 * @param pExplainObject		explain object to be transformed
	 * @return TransformObject		the composite of an (optional) inputstream combined with a length field
	 */
	private ExplainTransformObject transformExplainToInputStream(ExplainObject pExplainObject) {

		// Without an explain there is nothing to serialize. save then writes NULL into both
		// explain columns.
		if (pExplainObject == null) { return null; }
		try {

			ByteArrayOutputStream ostream = new ByteArrayOutputStream();

			// Uses Java serialization, so the explain object and everything it references must be
			// Serializable. If not, the IOException below makes this method return null.
			ObjectOutputStream p = new ObjectOutputStream(ostream);
			p.writeObject(pExplainObject);
			p.flush();

			ByteArrayInputStream istream = new ByteArrayInputStream(ostream.toByteArray());

			// The byte count of the serialized form. It equals the bytes readable from istream and
			// is stored in column 12.
			int flen = ostream.size();
			ostream.close();
			p.close();
			return new ExplainTransformObject(istream, flen);

		} catch (IOException e) {
			System.out.println("Error transforming Explain object.\n");
			e.printStackTrace();
		}
		// Also reached on a serialization error, so the step is then saved without an explain.
		return null;
	}

	/**
	 * Transforms a inputstream into a explain object.
	 * @param pIs		inputstream representing a explain object
	 * @param pLen		length of the explain object stored in the inputStream
	 * @return ExplainObject		identical explain object of the transformed inputstream
	 */
	private ExplainObject transformInputStreamToExplain(InputStream pIs, int pLen) {

		if (pIs == null) { return null; }
		try {
			// pLen comes from column 12, which save filled with the serialized size.
			byte[] byteBuffer = new byte[pLen];

			ByteArrayInputStream lBis = null;

			int lOff = 0;
			while (lOff < byteBuffer.length) {
				int size = pIs.read(byteBuffer, lOff, byteBuffer.length - lOff);
				if (size == -1) { break; }
				lOff += size;
			}
			lBis = new ByteArrayInputStream(byteBuffer);
			ObjectInputStream lOis = new ObjectInputStream(lBis);
			ExplainObject rEO = null;
			try {
				// Returns null if the stored class cannot be loaded. IOException also leads to
				// null below.
				rEO = (ExplainObject) lOis.readObject();
			} catch (ClassNotFoundException e) {
				System.out.println("Error deserializing Explain object from stream");
				return null;
			}
			lBis.close();
			lOis.close();
			return rEO;

		} catch (IOException e) {
			System.out.println("Error transforming Explain object");
			return null;
		}
	}

	/**
	 * NL show all steps which wasn't shown the in the output device
	 * @param pIoDevice Output device on which to print the reference objects
	 */
	public synchronized int write(PrintWriter pIoDevice) {
		// Prints only the steps put since the last call. The header is printed only on the first
		// call that has items.
		int i = 0;
		if (itemCount() == 0) { return i; }

		if (mItemsWritten == 0) {
			pIoDevice.println("Test ID            : " + getTestId());
			pIoDevice.println("DB Sys Name        : " + getDbSysName());
			pIoDevice.println("Result Version     : " + getVersion());
			pIoDevice.println("*************************************************************************");
		}

		// Walks the put order kept in mSortedObjectItems, so output follows the order of the steps
		// rather than map order.
		for (i = mItemsWritten; i < mResultObjectItems.size(); i++) {
			VerificationItem lWriteItem = getItem(mSortedObjectItems[i]);

			pIoDevice.println("Step No            : " + lWriteItem.getStepNo());
			// A blank statement, error indicator or exception text leaves its line out.
			if (!lWriteItem.getSqlStatement().trim().equals("")) {
				pIoDevice.println("SQL Statement      : " + lWriteItem.getSqlStatement());
			}
			pIoDevice.println("Result Counter     : " + lWriteItem.getResultCounter());
			pIoDevice.println("Runtime[ms]        : " + lWriteItem.getRuntime());
			if (!lWriteItem.getErrorIndicator().trim().equals("")) {
				pIoDevice.println("Error indidcator   : " + lWriteItem.getErrorIndicator());
			}
			if (!lWriteItem.getExceptionText().trim().equals("")) {
				pIoDevice.println("Exception text     : " + lWriteItem.getExceptionText());
			}
			if (lWriteItem.getExplainObject() != null) {
				Iterator lIt = lWriteItem.getExplainObject().iteratorPretty();
				if (lIt != null) {
					while (lIt.hasNext()) {
						pIoDevice.println(lIt.next().toString());
					}
				}
			}
			if (lWriteItem.getData().getVerificationData() != null) {
				Iterator lIt = lWriteItem.getData().getVerificationData().iteratorPretty();
				if (lIt != null) {
					while (lIt.hasNext()) {
						pIoDevice.println(lIt.next().toString());
					}
				}
			}

			pIoDevice.println("*************************************************************************");
		}
		// Remember how far printing got, so the next call starts at the first new step.
		mItemsWritten = i;
		return i;
	}
}
