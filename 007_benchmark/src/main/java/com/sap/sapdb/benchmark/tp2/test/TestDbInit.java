package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.common.MutableDBDescProperties;
import com.sap.sapdb.benchmark.common.OutputLevels;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

/**
 * 
 * The TestDbInit makes the database initializations of a benchmark test
 * database for tp2. Subclasses fill the test tables and create the
 * database procedures depending on the scale.
 *
 * @see #setDBParameters
 * @see #setDBDescProperties
 */
public abstract class TestDbInit {

	// some abbreviations
	protected static void stdOut(Object s) {
		Tp2Env.stdOut(s);
	}
	protected static void stdErr(Object s) {
		Tp2Env.stdErr(s);
	}
	protected static void stdOut(Object s, int debug) {
		Tp2Env.stdOut(s, debug);
	}
	/**
	 * The case this initialization belongs to.
	 */
	private CaseEnv caseEnv = null;

	/** 
         * Creates an instance of TestDbInit for a particular case
         */  
        public TestDbInit(CaseEnv caseEnv) throws Tp2Exception {
                this.caseEnv = caseEnv;
        }

	/**
         * Fills the test database with the test data depending on the scale. 
         */
 
	 protected abstract void fillTables(Connection conn, int scale) throws Tp2Exception ;

	/**
	 * Creates the database procedures depending on the scale.
	 */
	protected abstract void createDbProcedures(Connection conn, int scale) throws Tp2Exception ;

	/**
	 * Puts the test tables into the database cache.
	 */
	protected abstract void putTestTablesInCache(TestEnv testEnv, Connection conn) throws Tp2Exception ;
	
	/**
	 * Run a complete DB init and create the results table. It includes<ul>
	 * <li>stopping the database and bringing it to cold state,
	 * <li>activating the database and loading the system tables,
	 * <li>creating the TP2 user, the results table and the test tables,
	 * <li>creating the DB procedures,
	 * <li>setting the case specific DB parameters and DBDescProperties,
	 * <li>creating a data backup and stopping the database.
	 * </ul>
	 * @exception com.sap.sapdb.benchmark.tp2.common.Tp2Exception 	If the
	 * initialization of the database failed.
	 */
	public final void initCaseRun() throws Tp2Exception {
		try {
			System.out.println("");
			stdOut("#");
			stdOut("### " + this.caseEnv.getBenchmark().getName() + "[TestDbInit] - " + this.caseEnv.getCaseTypeWithId() + " ###");
			stdOut("#");
			stdOut("Checks database parameters ...", OutputLevels.VERBOSE);
			// Parameters are checked before the database is stopped.
			caseEnv.checkParams();
			// for the following steps the testDB has to be stopped
			getTestDB().stop();
			stdOut("Database " + getTestDB().getState(), OutputLevels.VERBOSE);
			getTestDB().cold();
			stdOut("Database " + getTestDB().getState());
			stdOut("Activates ...");
			try {
				// The util_* sequence is tried first. If any of its commands fails, db_activate is
				// used instead with the same DBA credentials.
				getTestDB().executeDBMcmd("util_execute INIT CONFIG");
				getTestDB().executeDBMcmd("util_connect");
				getTestDB().executeDBMcmd("util_activate " + getTestDB().getDBAUser()
							+ "," + getTestDB().getDBAPassword());
				getTestDB().executeDBMcmd("util_release");
			} catch (Exception e){
				getTestDB().executeDBMcmd("db_activate " + getTestDB().getDBAUser()
							+ "," + getTestDB().getDBAPassword());
			}

			getTestDB().executeDBMcmd("dbm_configset XLOAD 1");
			stdOut("Loads system tables ...");
			getTestDB().executeDBMcmd("load_systab -ud dom");
			stdOut("Database " + getTestDB().getState());

			// create TP2 user now ...
			stdOut("Creates TP2 user (bench,bench) ...");		
			// The user is created before the test connection below is opened; the results table is
			// reported as BENCH.RESULTS.
			createSQLUser();
		
			try {
				// create test database connection
				Connection conn = this.caseEnv.createTestDBConnection();
				try {
				
				stdOut("Creates and fills tables in test database ...");
				// tp2.ext.scaleFactor must be an integer. A NumberFormatException from it is not
				// turned into a Tp2Exception.
				createResultsTable(conn);
				// What is the scale for this given case
				int scaleParam =
					Integer.parseInt(this.caseEnv.getProp("tp2.ext.scaleFactor"));

				// fill the engine tables with proper contents:
				fillTables(conn, scaleParam);

				stdOut("Creates DB Procedures ...");
				// Creates procedures
				createDbProcedures(conn, scaleParam);
				} finally {
					conn.close();
				}
			} catch (SQLException se) {
				throw new Tp2Exception("Problem with the test DB connection", Tp2Exception.ABORT_CASE, se);
			}

			// Parameters and properties are set after the tables are filled and before the data
			// backup is taken.
			setDBParameters();
			setDBDescProperties();

			// create media definition for backup
			stdOut("Creates media definition for backup ...", OutputLevels.VERBOSE);
			// The medium name TP2_SV_D must match the one given to backup_save below; the data
			// goes to the file tp2Backup.
			getTestDB().executeDBMcmd("backup_media_put " +
						  Tp2Env.backupId + " " + Tp2Env.backupFile + " FILE DATA 0 8 YES");

			// A forced checkpoint runs only for LVC instances whose compact version parses below
			// 7300. A non-numeric version throws NumberFormatException.
			if ((caseEnv.getTestDB().getInstanceType()).equals("LVC")) {
				int versionInt = Integer.parseInt(caseEnv.getCompactDBVersion());
				if (versionInt < 7300) {
					stdOut("Call force_and_wait_for_checkpoint for LiveCache. versionInt="+versionInt, OutputLevels.DEBUG);
					forceCheckPoint();
				}
			}
			// save the data
			stdOut("Creating TP2 data backup (id=" + Tp2Env.backupId + ", file=" + Tp2Env.backupFile + ") ...");
			getTestDB().executeDBMcmd("util_connect");
			getTestDB().executeDBMcmd("backup_save " + Tp2Env.backupId + " DATA");
			getTestDB().executeDBMcmd("util_release");
                                                           
			stdOut("Save data finished", OutputLevels.VERBOSE);
			

			// shutdown tp2 db
			getTestDB().stop();
			stdOut("Database " + getTestDB().getState());
			stdOut("### End of TestDbInit - " 
				   + this.caseEnv.getCaseTypeWithId() + " ###\n");
		} catch (TestDatabaseException tdbe){
			throw new Tp2Exception("Unexpected exception in tp2Init() : " + tdbe, Tp2Exception.ABORT_CASE, tdbe);
                }
	}

	/**
	 * Creates a SQL user with name bench and password bench which is a DBA user.
	 *
	 * @exception Tp2Exception    When the user can not be 
	 * created like when it already exists.
	 */
	private void createSQLUser() throws Tp2Exception {
		try {		
			getTestDB().executeDBMcmd("sql_connect " + getTestDB().getDBAUser()
				  + "," + getTestDB().getDBAPassword());
			getTestDB().executeDBMcmd("sql_execute "
				  + "create user "+SimulatedUser.SIMULATED_USER_NAME+" password " + SimulatedUser.SIMULATED_USER_PASSWORD + " dba not exclusive");
			getTestDB().executeDBMcmd("sql_release");
		} catch (TestDatabaseException e) {
			throw new Tp2Exception("Could not create TP2 user", Tp2Exception.ABORT_CASE, e);
		}
	}

	/**
	 *	Creates the table RESULTS to collect the test results.
	 */

	private void createResultsTable(Connection conn) throws Tp2Exception {
		try {
			Statement stmt = conn.createStatement();
			try {
			try {
				// A failing drop is ignored, so a first run without the table goes on.
				stmt.executeUpdate("DROP TABLE results");
			} catch (SQLException sqle) {
				
			}
			// PROCESS is the key, so each user id can store at most one row.
			stmt.executeUpdate(
				  "CREATE TABLE results ( PROCESS INTEGER KEY, DURATION INTEGER, "
                                              + "TCOUNTPU INTEGER, ERRORS INTEGER, TPSPU INTEGER)");
			conn.commit();
			} finally {
				stmt.close();
			}
			stdOut("Created results table " + SimulatedUser.SIMULATED_USER_NAME.toUpperCase() + ".RESULTS in test database", OutputLevels.VERBOSE);
		} catch (SQLException se){
			throw new Tp2Exception("Creation of table 'results' failed", Tp2Exception.ABORT_CASE,se);
		}
	}

	/**
	 * Sets the DB parameters given by the property tp2.db.DBParameters.
	 * The entries are separated by ';' and have the form name=value;
	 * entries starting with '#' are skipped.
	 * @exception Tp2Exception		If some parameters could not be set.
	 */
	private void setDBParameters() throws Tp2Exception {

		if (caseEnv.isPropSet("tp2.db.DBParameters")) {
			// open session
			try {
				getTestDB().executeDBMcmd("param_startsession");
				StringTokenizer ST1 = new StringTokenizer(caseEnv.getProp("tp2.db.DBParameters"), ";");
				stdOut("Setting case specific DB parameters ...");
				while(ST1.hasMoreTokens()) {
					String dbParam = ST1.nextToken();
					// Only a '#' in the first position marks a skipped entry, so " #A=1" is still
					// applied. Empty entries between ";;" never reach here.
					if(dbParam.indexOf('#') != 0) {
						// The value ends at the next '=', so "A=x=y" sets A to x. An entry without
						// '=' throws NoSuchElementException, which is not caught here. For
						// example, "A=1;#B=2;C=3" issues param_put A 1 and param_put C 3.
						StringTokenizer ST2 = new StringTokenizer(dbParam, "=");
						String paramName = ST2.nextToken();
						String paramValue = ST2.nextToken();
						getTestDB().executeDBMcmd("param_put " + paramName + " " + paramValue);
						stdOut("\t" + paramName + " = " + paramValue);
					}
				}
				// close session and check the parameters
				getTestDB().executeDBMcmd("param_checkall");
				// The session is committed only after all puts and the check succeed. Any
				// TestDatabaseException before that aborts the whole session.
				getTestDB().executeDBMcmd("param_extgetall");
				getTestDB().executeDBMcmd("param_commitsession");
				stdOut("Case specific DB parameters successfully set");
			} catch (TestDatabaseException tde) {
				// The abort goes through caseEnv, and the thrown exception keeps the original
				// failure as its cause.
				caseEnv.executeDBMcmd("param_abortsession");
				throw new Tp2Exception("Initialization of DB parameters given by tp2.db.DBParameters failed (" + caseEnv.getProp("tp2.db.DBParameters")+").", Tp2Exception.ABORT_CASE, tde);
			}
		}
	}	

	/**
	 * Sets boolean DB Properties given by the property tp2.db.BooleanDBDescProps.
	 */
	private void setDBDescProperties() throws Tp2Exception {

		if (caseEnv.isPropSet("tp2.db.BooleanDBDescProps")) {
			try {
				StringTokenizer ST1 = new StringTokenizer(caseEnv.getProp("tp2.db.BooleanDBDescProps"), ";");
				stdOut("Setting case specific Boolean DBDescProperties ...");
				while(ST1.hasMoreTokens()) {
					String dbProp = ST1.nextToken();
					if(dbProp.indexOf('#') != 0) {
						StringTokenizer ST2 = new StringTokenizer(dbProp, "=");
						String propName = ST2.nextToken();
						String propValue = ST2.nextToken();
						// new Boolean gives true only for "true" in any case, so every other value
						// sets false. Here a missing '=' is caught by the broad catch and wrapped.
						MutableDBDescProperties.getCommonMutableDBDescProperties().setBooleanProperty(propName, new Boolean(propValue));
						stdOut("\t" + propName + " = " + propValue);
					}
				}
				stdOut("Case specific Boolean DBDescProperties successfully set");
			} catch (Exception e) {
				throw new Tp2Exception("Initialization of Boolean DBDescProperties given by tp2.db.BooleanDBDescProps failed (" + caseEnv.getProp("tp2.db.BooleanDBDescProps")+").", Tp2Exception.ABORT_CASE, e);
			}
		}
	}	

	/**
	 * call database procedure to force a checkpoint and wait for it
	 */
	private void forceCheckPoint() throws Tp2Exception {
		try {		
		   getTestDB().executeDBMcmd("sql_connect " + getTestDB().getDBAUser() + "," +getTestDB().getDBAPassword());
		   getTestDB().executeDBMcmd("sql_execute CALL force_and_wait_for_checkpoint");
		   getTestDB().executeDBMcmd("sql_release");
		} catch (TestDatabaseException tde) {
			throw new Tp2Exception("Could force and wait for checkpoint",
											Tp2Exception.ABORT_CASE, tde);
		}

	}

		/**
	 * A convenience method to access the TestDatabaseSap object of the
	 * CaseEnv.
	 */
	private TestDatabaseSap getTestDB() throws Tp2Exception {
		return this.caseEnv.getTestDB();
	}

	public String toString() {
		return "<TestDbInit/>";
	}
}
