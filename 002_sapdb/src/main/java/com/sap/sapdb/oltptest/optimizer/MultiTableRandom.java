package com.sap.sapdb.oltptest.optimizer;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.Session;
import com.sap.sapdb.testframe.utilities.SessionEndless;
import com.sap.sapdb.testframe.utilities.SessionManager;
import com.sap.sapdb.testframe.utilities.User;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.BitSet;
import java.util.Random;

/**************************************************
This testcase creates starts a filler thread
for making a number of new tables. Afterwards
it is filled with the same test data. Some of
the fileds are indexed. As many indices are created
during table creation time. Later on a bunch
of index statements (DDL) will be run to
create further indices (and drop them). Also update
threads will be started on the table. Finally views
will be created and selected.
After databaes is prepared for some tests the
tests themselves run. They will create different
combinations of following test features:
-test join of n tables
-restrict on every possible joining column
-same for indexed columns
**************************************************/
public class MultiTableRandom extends TestCase
{
	private static String	TabPrefix			= null;
	private static String	sTestUser			= null;
	private static String	sTestUserPassword	= null;
	private static Thread		sViewThread			= null;
	private static Thread		sIndexThread		= null;
	private static Thread		sUpdateThread		= null;

	public MultiTableRandom() throws java.sql.SQLException, TestDatabaseException
	{}

	/**
	 * This class creates a table and fills it. Then it
	 * creates indices and statistics for it.
	 *
	 */
	private static class TabFiller extends Thread
	{
		private int				mTabIndex		= 0;
		private int				mTabRows		= 0;
		private int				mRand			= 0;
		private TestCase		mTestCase		= null;
		private Connection		mConnection		= null;
		private boolean			mInterrupt		= false;
		private java.lang.Exception	mException	= null;

		public TabFiller( TestCase pTestCase, Connection pConnection, int pTabIndex, int pTabRows, int pRand )
		{
			mTabIndex		= pTabIndex;
			mTabRows		= pTabRows;
			mRand			= pRand;
			mTestCase		= pTestCase;
			mConnection		= pConnection;
			mInterrupt	= false;
		}

		public void run()
		{

			String					lsql		= null;
			TestPreparedStatement	pstmt	= null;
			TestStatement			stmt		= null;

			try {
				stmt = new TestStatement(mTestCase, mConnection, java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
				stmt.enableExceptions(false);
				stmt.execute("Drop table " + TabPrefix + mTabIndex);
				stmt.enableExceptions(true);
				lsql =	"create table " + TabPrefix + mTabIndex 
					+ " (k0 char(4), k1 int, k2 int, f0 char(5), f1 int, f2 int, indexField1 int, indexField2 char(20), primary key(k0,k1,k2))";
				stmt.execute(lsql);
				lsql = "create index i1 on " + TabPrefix + mTabIndex + " (k1)";
				stmt.execute(lsql); 
				lsql = "create index i2 on " + TabPrefix + mTabIndex + " (k2)";
				stmt.execute(lsql);
				lsql = "create index i3 on " + TabPrefix + mTabIndex + " (f2,f1,k2)";
				stmt.execute(lsql);
				int		j		= 0;
				Random	r		= new Random(mRand);
				System.out.println("Filling table " + TabPrefix + mTabIndex + " with " + mTabRows + " entries");
				lsql =	"insert " + TabPrefix + mTabIndex 
					+ " (k0, k1, k2, f0, f1, f2, indexField1, indexField2 ) values (?, ?, ?, ?, ?, ?, ?, ?)";

				pstmt = new TestPreparedStatement(mTestCase, mConnection, lsql);
				for (j = 0; j < mTabRows; j++) {
					int x = r.nextInt(10000);
					int k = mTabRows - j;
					pstmt.setString(1, "Key" + (j % 10));
					pstmt.setInt(2, k);
					pstmt.setInt(3, j);
					pstmt.setString(4, "Data" + (j % 10));
					pstmt.setInt(5, k);
					pstmt.setInt(6, j);
					pstmt.setInt(7, x);
					pstmt.setString(8, "Index_" + (x % 100));
					pstmt.addBatch();
					if (((j) % 1000) == 0) {
						pstmt.executeBatch();
						pstmt.clearBatch();
					}
				}
				pstmt.executeBatch();
				lsql = "update statistics " + TabPrefix + mTabIndex;
				stmt.close();
				stmt = new TestStatement(mTestCase, mConnection, java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
				stmt.execute(lsql);
				lsql = "update statistics column (*) for " + TabPrefix + mTabIndex;
				stmt.execute(lsql);
			} catch (java.lang.Exception e) {
				mInterrupt	= true;
				mException	= e;
			} finally {
				try {
					pstmt.close();
				} catch (Exception e) {}
				try {
					stmt.close();
				} catch (Exception e) {}
			}
		}

		public boolean isInterrupted()
		{
			return mInterrupt;
		}

		public java.lang.Exception getException()
		{
			return mException;
		}

	}

	public static boolean isSAPOnly()
	{
		return false;
	}

	public static boolean isReferenceEnabled()
	{
		return false;
	}

	public static void cleanUp()
	{
		// threads are only started if their parameter enables them
		if (sIndexThread != null) {
			sIndexThread.interrupt();
		}
		if (sUpdateThread != null) {
			sUpdateThread.interrupt();
		}
		if (sViewThread != null) {
			sViewThread.interrupt();
		}
	}

	public static String getTestClassId()
	{
		return "MultiTableRandom";
	}

	public static void prepare() throws TestCaseException
	{

		Connection	lConnection		= null;
		TestStatement	stmt				= null;
		boolean			lNewTables		= false;

		// get All the values that we might need
		try {

			sTestUser			= getParameterString("User_Name", "MTR").toUpperCase();
			sTestUserPassword		= getParameterString("User_Password", "MTR").toUpperCase();
			TabPrefix					= getParameterString("Table_Name_Prefix", "MTR_").toUpperCase();
			int lRandomInit			= getParameterInt("Random_Init", -1);
			int lNoOfTables			= getParameterInt("No_Of_Tables", 10);
			int lNoOfTabRows		= getParameterInt("No_Of_Table_Rows", 2500);
			boolean lAutoCommit		= getParameterBoolean("Auto_Commit", true);

			Session.setTraceSQLSequence(true);

			lConnection = getDatabase().connect(getUser(), getPassword());
			Statement s1 = lConnection.createStatement();
			try {
				s1.execute("Create user " + sTestUser + " password " + sTestUserPassword + " resource not exclusive");
			} catch (SQLException e) {}
			lConnection.commit();
			s1.close();
			lConnection.close();

			lConnection = getDatabase().connect(sTestUser, sTestUserPassword);
			lConnection.setAutoCommit(false);

			stmt = new TestStatement(null, lConnection, java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);

			Random r;

			if (lRandomInit == -1) {
				r = new Random();
			} else {
				r = new Random(lRandomInit);
			}
			addGlobalMessage("prepare", 'I', "Randomgenerator initialized with " + lRandomInit);

			// ensure we have at least three tables (if we have only one, we wont have probably anything to join!)

			if ( lNoOfTables <= 2 ) {
				lNoOfTables = 3;
			}

			/*************************************************
			Now lets check if the tables we want are there
			*************************************************/

			stmt.enableExceptions(false);

			stmt.executeQuery("Select * from tables where owner = '" + sTestUser + "' and tablename like '" + TabPrefix + "%'");
			int rowCount = stmt.getResultCounter();
			if (rowCount < lNoOfTables) {  // not enough tables
				lNewTables = true;
			} else {  // at least the right number of tables
				// lets check if the first table has the appropriate number of rows -
				// if not, assume that all tables must be recreated
				stmt.executeQuery("Select * from " + TabPrefix + "0");
				rowCount = stmt.getResultCounter();
				if (rowCount != lNoOfTabRows) {
					lNewTables = true;
				}
			}

			if (lNewTables) {

				addGlobalMessage("prepare", 'I', "Creating " + lNoOfTables + " tables");

				TabFiller[] tf = new TabFiller[lNoOfTables];
				Connection[] ac = new Connection[tf.length];

				// first create the tables and fill them up with some entries
				for (int i = 0;i < lNoOfTables;i++) {
					ac[i] = getDatabase().connect(sTestUser, sTestUserPassword);
					ac[i].setAutoCommit(lAutoCommit);
					tf[i] = new TabFiller(null, ac[i], i, lNoOfTabRows, lNoOfTables);
					tf[i].start();
				}
				boolean oneIsAlive = true;
				boolean oneIsInterrupted = false;
				int mInterruptNo = 0;
				while (oneIsAlive) {
					java.lang.Thread.sleep(2000);
					oneIsAlive = false;
					for (int i = 0;i < lNoOfTables;i++) {
						if (tf[i].isAlive()) {
							oneIsAlive = true;
							break;
						} else {
							try {
								ac[i].commit();
							} catch (SQLException e) {}
							try {
								ac[i].close();
							} catch (SQLException e) {}
							if (tf[i].isInterrupted()) {
								oneIsInterrupted = true;
								mInterruptNo = i;
								break;
							}
						}
					}
				}
				if (oneIsInterrupted) {
					for (int k = 0;k < ac.length;k++) {
						try {
							if (! ac[k].isClosed()) {
								ac[k].close();
							}
						} catch (Exception e) {}
					}
					throw new TestCaseException(tf[mInterruptNo].getException().getMessage());
				}
			} else {
				addGlobalMessage("prepare", 'I', "Creation of tables not neccessary. Can use existing tables and contents");
			}

			int lBoarder = lNoOfTables / 2;

			/**********************************************************
			Its priority is quite low.
			**********************************************************/
			if (getParameterBoolean("Parallel_Index_Thread", true)) {
				addGlobalMessage("prepare", 'I', "Start of dummy index thread on irrelevant field combination");
				// First the Indexes threads
				String[] lIndexSql = new String[ (lNoOfTables - lBoarder) * 2 ];

				for (int i = 0;i < (lNoOfTables - lBoarder);i++) {
					int lTabNo = i + lBoarder;
					lIndexSql[2 * i + 0] = "drop index x" + lTabNo + " on " + TabPrefix + lTabNo;
					lIndexSql[2 * i + 1] = "create index x" + lTabNo + " on " + TabPrefix + lTabNo + " (indexField1, indexField2, k0, k2, f0)";
				}

				SessionEndless lSession1 = new SessionEndless((TestCase)null, new User(getDatabase(), sTestUser, sTestUserPassword), lIndexSql, -1);
				lSession1.setStopWhenSQLExceptionOccurs(false);
				lSession1.setIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
				sIndexThread = new Thread(lSession1);

				sIndexThread.setDaemon(true);
				sIndexThread.setPriority(Thread.MIN_PRIORITY);
				sIndexThread.start();
			}

			/**********************************************************
			Its priority is quite low.
			**********************************************************/
			if (getParameterBoolean("Parallel_Update_Thread", true)) {
				addGlobalMessage("prepare", 'I', "Start of dummy update thread on irrelevant fields");
				String[] lUpdateSql = new String[ 2*lBoarder ];

				for (int i = 0;i < lBoarder;i++) {
					lUpdateSql[2*i+0] = "update "+ TabPrefix + i + " set indexField2 = 'update_" + r.nextInt() + "'";
					lUpdateSql[2*i+1] = "update "+ TabPrefix + i + " set indexField1 = " + r.nextInt() + " where k2 > " + r.nextInt(lNoOfTabRows-2);
				}

				SessionEndless lSession2 = new SessionEndless((TestCase)null, new User(getDatabase(), sTestUser, sTestUserPassword), lUpdateSql, -1);
				lSession2.setStopWhenSQLExceptionOccurs(false);
				lSession2.setIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);

				sUpdateThread = new Thread(lSession2);
				sUpdateThread.setDaemon(true);
				sUpdateThread.setPriority(Thread.MIN_PRIORITY);
				sUpdateThread.start();
			}
			/**********************************************************
			Its priority is quite low.
			**********************************************************/
			if ( (getParameterBoolean("Parallel_View_Thread", true)) && (!getParameterBoolean("Index_Thread", true)) ) {
				addGlobalMessage("prepare", 'I', "Start of dummy view creator thread on irrelevant fields");
				/*************************************************
				Now, we create a View Thread, which creates views on
				different tables on columns that are no subject to this test
				*************************************************/

				// Now the views
				String[] lViewSql = new String[ lNoOfTables * 2 ];

				for (int i = 0;i < lNoOfTables;i++) {
					lViewSql[2*i+0] = "create or replace view V_" + TabPrefix + i + " as select k1, k0, indexField2 from " + TabPrefix + i + " where k1 < " + r.nextInt() % 10;
					lViewSql[2*i+1] = "select * from V_" + TabPrefix + i;
				}

				SessionEndless lSession3 = new SessionEndless((TestCase)null, new User(getDatabase(), sTestUser, sTestUserPassword), lViewSql, -1);
				lSession3.setStopWhenSQLExceptionOccurs(false);
				lSession3.setTraceSQLSession(false);
				lSession3.setIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);

				sViewThread = new Thread(lSession3);

				sViewThread.setDaemon(true);
				sViewThread.setPriority(Thread.MIN_PRIORITY);
				sViewThread.start();
			}


		} catch (java.lang.Exception e) {
			throw new TestCaseException("Preparation of " + getTestClassId() + " failed. Exception: " + e.getClass() + " . Message: " + e.getMessage());
		} finally {
			try {
				lConnection.commit();
			} catch (Exception e) {}
			try {
				stmt.close();
			} catch (Exception e) {}
			try {
				lConnection.close();
			} catch (Exception e) {}

		}
	}

	public void run()
	{

		Connection	lConnection		= null;
		TestStatement	stmt				= null;
		String			lsql				= null;

		try {
			int lRandomInit			= getParameterInt("Random_Init", -1);
			int lNoOfTables			= getParameterInt("No_Of_Tables", 10);
			int lNoOfTabRows		= getParameterInt("No_Of_Table_Rows", 2500);
			int lNoOfJoins		= getParameterInt("No_Of_Joins", lNoOfTables-1);

			setAutoStep(false);
			lConnection = getDatabase().connect(sTestUser, sTestUserPassword);

			stmt = new TestStatement(this, lConnection, java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			//	and personal randomgenerator
			Random r;
			if (lRandomInit == -1) {
				r = new Random();
			} else {
				r = new Random(lRandomInit);
			}

			/*************************************************
			****************JOIN SEQUENCE TEST****************
			**                                             **
			** we join i tables and let 1 table restrict   **
			** on the the index (k columns only)           **
			** we join i tables and let 1 table restrict   **
			** on a non-index column (f columns only)      **
			**                                             **
			*************************************************/

			setAutoStep(true);
			for ( int repeats = 0; repeats < getParameterInt("No_Of_Repeats", 1) ; repeats++ ) {

				System.out.println("Running sequence no " + repeats);
				if (lRandomInit == -1) {
					r = new Random();
				} else {
					r = new Random(lRandomInit);
				}
				this.addMessage("Random init", 'I', "Randomgenerator initialized with: " + lRandomInit);

				// lets start the joins
				for (int k = 1; k <= lNoOfJoins; k++) {

					System.out.println("Starting to join " + k + " tables...");
					this.addMessage("Sequence start", 'I', "Starting to join " + k + " tables.");

					// create a int set for the talbes that will be joined in this step
					int[] lTabSet = new int[lNoOfJoins];
					int i = 0;
					int j = 0;
					BitSet lBitSet = new BitSet();

					// we collect k different tables
					i = 0;
					while (i < k) {

						j = r.nextInt(lNoOfTables);
						if (lBitSet.get(j) == false) {
							// table isn't in bitset. lets add it
							lBitSet.set(j);
							lTabSet[i] = j;
							i++;
						}
					}

					// first we create the basic statement, which will join the tables and
					// return some columns
					lsql = "select ";
					for (i = 0; i < k; i++) {
						lsql = lsql + TabPrefix + lTabSet[i] + ".k1 " + "K1_" + lTabSet[i] + ", " + TabPrefix + lTabSet[i] + ".k2 " + "K2_" + lTabSet[i] + ", " + TabPrefix + lTabSet[i] + ".f0 " + "F0_" + lTabSet[i] + ", " + TabPrefix + lTabSet[i] + ".f1 " + "F1_" + lTabSet[i] + ", " + TabPrefix + lTabSet[i] + ".f2 " + "F2_" + lTabSet[i];
						
						if (i < (k - 1)) {
							lsql = lsql + ", ";
						}

					}
					lsql = lsql + " from ";
					for (i = 0; i < k; i++) {
						lsql = lsql + TabPrefix + lTabSet[i];
						if (i < (k - 1)) {
							lsql = lsql + ", ";
						}
					}

					// 1) basis statement using k2/f2  
					// where clause neccessary for the join (for all except on table)
					String lsql1 = lsql;
					if (k > 1) {
						lsql1 = lsql1 + " where ";
						for (i = 0; i < k - 1; i++) {
							lsql1 = lsql1 + TabPrefix + lTabSet[i] + ".k2" + " = " + TabPrefix + lTabSet[i + 1] + ".f2";
							if (i < (k - 2)) {
								lsql1 = lsql1 + " and ";
							}
						}
					}
					lsql1 = lsql1.trim();
					User lUser = new User(getDatabase(), sTestUser, sTestUserPassword);
					SessionManager lSManager = new SessionManager(true);
					lSManager.setIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
					lSManager.runSessionChecked(this, lUser, lsql1, lNoOfTabRows);
					
					
					// 2) basis statement using f1/k1  
					// where clause neccessary for the join (for all except on table)
					// and lets always check, that the records are in the table
					String lsql2 = lsql;
					if (k > 1) {
						lsql2 = lsql2 + " where ";
						for (i = 0; i < k - 1; i++) {
							lsql2 = lsql2 + TabPrefix + lTabSet[i] + ".f1" + " = " + TabPrefix + lTabSet[i + 1] + ".k1";
							if (i < (k - 2)) {
								lsql2 = lsql2 + " and ";
							}
						}
					}
					lsql2 = lsql2.trim(); 
					lSManager.runSessionChecked(this, lUser, lsql2, lNoOfTabRows);
					
					
					if (k <= 1 ) {
						// with 1 table only, we do not test the following select
						this.addMessage("Sequence end", 'I', k + " tables successfully joined.");
						lSManager.joinAllSessions();
						continue;
					}
					// now restrict on k1 of one of the tables
					// we should find 1 entry
					i = r.nextInt(k);
					// and now lets chose a random key within the range
					j = r.nextInt(lNoOfTabRows);
					if (j == 0) {
						j++;
					} // we dont want the 0.

					String lsql3 = lsql1 + " and " + TabPrefix + lTabSet[i] + ".k1 = " + j;
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
					lsql3 = lsql3 + " and " + TabPrefix + lTabSet[i] + ".k2 = " + (lNoOfTabRows - j);
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
					lsql3 = lsql3 + " and " + TabPrefix + lTabSet[i] + ".f2 = " + (lNoOfTabRows - j);
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
					
					// restrict on k2. We should find 1 entry
					i = r.nextInt(k);
					j = r.nextInt(lNoOfTabRows);
					if (j == 0) {
						j++;
					} // we dont want the 0.

					lsql3 = lsql1 + " and " + TabPrefix + lTabSet[i] + ".k2 = " + j;
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
					lsql3 = lsql3 + " and " + TabPrefix + lTabSet[i] + ".k1 = " + (lNoOfTabRows - j);
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
					lsql3 = lsql3 + " and " + TabPrefix + lTabSet[i] + ".f1 = " + (lNoOfTabRows - j);
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
					
					// now restrict on two of the tables combined with or
					//Table 1
					i = r.nextInt(k); 
					while ( i == (j = r.nextInt(k)) ) {} // make sure we get another table
					int l = r.nextInt(lNoOfTabRows);
					if (l == 0) {
						l++;
					} // we dont want the 0.
							// try for k1 and f1
					lsql3 = lsql1 + " and ( " + TabPrefix + lTabSet[i] + ".k1 = " + l + " or " + TabPrefix + lTabSet[j] + ".f1 = " + l + " ) ";
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
							// try for k1,f1,k2
					lsql3 = lsql1 + " and ( " + TabPrefix + lTabSet[i] + ".k1 = " + l + " or " + TabPrefix + lTabSet[j] + ".f1 = " + l + " or " + TabPrefix + lTabSet[i] + ".k2 = " + (lNoOfTabRows - l) + " ) ";
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
							// try for k1,f1,k2,f2
					lsql3 = lsql1 + " and ( " + TabPrefix + lTabSet[i] + ".k1 = " + l + " or " + TabPrefix + lTabSet[j] + ".f1 = " + l + " or " + TabPrefix + lTabSet[i] + ".k2 = " + (lNoOfTabRows - l) + " or " + TabPrefix + lTabSet[j] + ".f2 = " + (lNoOfTabRows - l) + " ) ";
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
					
					// restrict the second base statement on k1. We should find 1 entry
					i = r.nextInt(k);
					j = r.nextInt(lNoOfTabRows);
					if (j == 0) {
						j++;
					} // we dont want the 0.

					String lsql4 = lsql2 + " and " + TabPrefix + lTabSet[i] + ".k1 = " + j;
					lSManager.runSessionChecked(this, lUser, lsql4, 1);
					lsql4 = lsql2 + " and " + TabPrefix + lTabSet[i] + ".k2 = " + (lNoOfTabRows - j);
					lSManager.runSessionChecked(this, lUser, lsql4, 1);
					lsql4 = lsql2 + " and " + TabPrefix + lTabSet[i] + ".f2 = " + (lNoOfTabRows - j);
					lSManager.runSessionChecked(this, lUser, lsql4, 1);
					
					// restrict on k2. We should find 1 entry
					// INCL next field is fix: 
					// 5. select only incl. the next field (which we know)
					i = r.nextInt(k);
					j = r.nextInt(lNoOfTabRows);
					if (j == 0) {
						j++; // we dont want the 0.
					}
					lsql3 = lsql2 + " and " + TabPrefix + lTabSet[i] + ".k2 = " + j;
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
					lsql3 = lsql3 + " and " + TabPrefix + lTabSet[i] + ".k1 = " + (lNoOfTabRows - j);
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
					lsql3 = lsql3 + " and " + TabPrefix + lTabSet[i] + ".f1 = " + (lNoOfTabRows - j);
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
					
					
					// 6. the same, but restrict on two of the tables combined with or
					i = r.nextInt(k);
					j = r.nextInt(k);
					while (j == i) {
						j = r.nextInt(k);
					}
					l = r.nextInt(lNoOfTabRows);
					if (l == 0) {
						l++; // we dont want the 0.
					}
					// try for k2 and f2
					lsql3 = lsql2 + " and ( " + TabPrefix + lTabSet[i] + ".k2 = " + l + " or " + TabPrefix + lTabSet[j] + ".f2 = " + l + " ) ";
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
					// try for k2,f2,k1
					lsql3 = lsql2 + " and ( " + TabPrefix + lTabSet[i] + ".k2 = " + l + " or " + TabPrefix + lTabSet[j] + ".f2 = " + l + " or " + TabPrefix + lTabSet[i] + ".k1 = " + (lNoOfTabRows - l) + " ) ";
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
					// try for k2,f2,k2,f2
					lsql3 = lsql2 + " and ( " + TabPrefix + lTabSet[i] + ".k2 = " + l + " or " + TabPrefix + lTabSet[j] + ".f2 = " + l + " or " + TabPrefix + lTabSet[i] + ".k2 = " + (lNoOfTabRows - l) + " or " + TabPrefix + lTabSet[j] + ".f2 = " + (lNoOfTabRows - l) + " ) ";
					lSManager.runSessionChecked(this, lUser, lsql3, 2);
					
					/*************************************************************
					now we have tested on that base statement that reads only two fields.
					lets also check this out with a less narrow statement
					**************************************************************/
					// lets add a second range restrict on a field of a table
					i = r.nextInt(k);
					j = r.nextInt(lNoOfTabRows - 15);
					if (j == 0) {
						j++;
					}
					// we dont want the 0. lets make a range of 10
					lsql3 = lsql1 + " and " + TabPrefix + lTabSet[i] + ".f2 >= " + (j);
					lsql3 = lsql3 + " and " + TabPrefix + lTabSet[i] + ".f2 <= " + (j + 10);
					lSManager.runSessionChecked(this, lUser, lsql3, 11);
					i = r.nextInt(k);
					j = r.nextInt(lNoOfTabRows - 25);
					if (j == 0) {
						j++;
					} // we dont want the 0. lets make a range of 20
					lsql3 = lsql1 + " and " + TabPrefix + lTabSet[i] + ".f1 >= " + (j);
					lsql3 = lsql3 + " and " + TabPrefix + lTabSet[i] + ".f1 <= " + (j + 20);
					lSManager.runSessionChecked(this, lUser, lsql3, 21);

					// select only incl. the next field (which we know)
					i = r.nextInt(k);
					j = r.nextInt(lNoOfTabRows - 15);
					if (j == 0) {
						j++;
					} // we dont want the 0. lets make a range of 10
					lsql4 = lsql2 + " and " + TabPrefix + lTabSet[i] + ".k2 >= " + (j);
					lsql4 = lsql4 + " and " + TabPrefix + lTabSet[i] + ".k2 <= " + (j + 10);
					lSManager.runSessionChecked(this, lUser, lsql4, 11);
					i = r.nextInt(k);
					j = r.nextInt(lNoOfTabRows - 25);
					if (j == 0) {
						j++;
					} // we dont want the 0. lets make a range of 20
					lsql4 = lsql2 + " and " + TabPrefix + lTabSet[i] + ".k1 >= " + (j);
					lsql4 = lsql4 + " and " + TabPrefix + lTabSet[i] + ".k1 <= " + (j + 20);
					lSManager.runSessionChecked(this, lUser, lsql4, 21);

					/*******************************************
					now we know, that the base select worked
					as expected. Lets expand the select by
					a join selection 
					*******************************************/
					// lets use equal values
					int ladd = lNoOfTabRows % 2; // we have on k1 or f2 at least two different values, if rows is even, only one, if rows is odd
					i = r.nextInt(k);
					l = r.nextInt(k);
					while (l == i) {
						l = r.nextInt(k);
					}// make sure we get another table
					lsql3 = lsql1 + " and " + TabPrefix + lTabSet[i] + ".k1 = " + TabPrefix + lTabSet[l] + ".f2" + "+" + ladd;
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
					i = r.nextInt(k);
					while (l == i) {
						l = r.nextInt(k);
					}// make sure we get another table
					lsql3 = lsql1 + " and " + TabPrefix + lTabSet[i] + ".f2 = " + TabPrefix + lTabSet[l] + ".k1" + "+" + ladd;
					lSManager.runSessionChecked(this, lUser, lsql3, 1);
					// repeat for the second base statement
					i = r.nextInt(k);
					while (l == i) {
						l = r.nextInt(k);
					}// make sure we get another table
					lsql4 = lsql2 + " and " + TabPrefix + lTabSet[i] + ".k2 = " + TabPrefix + lTabSet[l] + ".f1" + "+" + ladd;
					lSManager.runSessionChecked(this, lUser, lsql4, 1);
					i = r.nextInt(k);
					while (l == i) {
						l = r.nextInt(k);
					}// make sure we get another table
					lsql4 = lsql2 + " and " + TabPrefix + lTabSet[i] + ".f1 = " + TabPrefix + lTabSet[l] + ".k2" + "+" + ladd;
					lSManager.runSessionChecked(this, lUser, lsql4, 1);
					// set a fix restrict on a field. which should return rowCount/10 entries 
					int li = 5;
					lsql3 = lsql1 + " and " + TabPrefix + lTabSet[i] + ".k0 like '%" + li + "'";
					int lCount = lNoOfTabRows / 10;
					if ((lNoOfTabRows % 10) > li) {
						lCount++;
					}
					lSManager.runSessionChecked(this, lUser, lsql3, lCount);
					li = 8;
					lsql4 = lsql2 + " and " + TabPrefix + lTabSet[i] + ".f0 like '%" + li + "'";
					lCount = lNoOfTabRows / 10;
					if ((lNoOfTabRows % 10) > li) {
						lCount++;
					}
					lSManager.runSessionChecked(this, lUser, lsql4, lCount);
					
					lSManager.joinAllSessions();
					this.addMessage("Sequence end", 'I', k + " tables successfully joined.");
				}
			} // repeat the whole step for this number of tables to join

			this.storeResultObject();

			lConnection.commit();

		} catch (java.lang.Exception e) {
			handleExceptions(e);
		} finally { 	
			this.printParametersToProtocol();
			try {
				lConnection.commit();
			} catch (Exception e1) {
			}

			try {
				stmt.close();
			} catch (Exception e) {
			}
			try {
				lConnection.close();
			} catch (Exception e) {
			}
		}
	}
}
