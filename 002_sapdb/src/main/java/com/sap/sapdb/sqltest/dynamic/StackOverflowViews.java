package com.sap.sapdb.sqltest.dynamic;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class StackOverflowViews extends TestCase {

	private final static String testUser = "TESTTEAM";
	private final static String testPassword = "TESTTEAM";
	private final static String testSqlMode = "INTERNAL";

	private static Properties UserConnectionProperties = new Properties();
	private static Properties DBAConnectionProperties = new Properties();

	private static String DB_VERSION;
	private static String DB_OS_VERSION;
	private static int DB_BITS;
	private static String DB_OS;
	private static String DB_SYS;

	private static Properties MIN_STACK_SIZE_VIEWS = new Properties();
	private static Vector mDatabaseParameter = new Vector();

	/**
	 * Constructor
	 * 
	 * @exception SQLException 
	 * 			  if there are problems with the database connection 
	 * 
	 * @exception TestDatabaseException 
	 * 			  if there are problems with the test database
	 *
	 */ 
	public StackOverflowViews () 
			throws SQLException,
			TestDatabaseException {

	};

	/**
	 * Method: prepare
	 * Before test runs the prepare method will be called thru database framework.
	 * Test specific attributes will be loaded.
	 * 
	 * @exception  TestCaseException if prerequire or evaluation is not successful, throw exception with information
	 *
	 */

	public static void prepare() throws TestCaseException {
		System.out.println("Prepare of "+getTestClassId());

		// Per-platform depth of stacked views expected before the run stops; "All" is the lower
		// limit for every platform.
		MIN_STACK_SIZE_VIEWS.setProperty("WinIA32","4000");
		MIN_STACK_SIZE_VIEWS.setProperty("WinIA64","950");
		MIN_STACK_SIZE_VIEWS.setProperty("LinuxIA32","1100");
		MIN_STACK_SIZE_VIEWS.setProperty("LinuxIA64","500");
		MIN_STACK_SIZE_VIEWS.setProperty("DEC","425");
		MIN_STACK_SIZE_VIEWS.setProperty("AIX","200");
		MIN_STACK_SIZE_VIEWS.setProperty("HP-UX","240");
		MIN_STACK_SIZE_VIEWS.setProperty("Reliant","190");
		MIN_STACK_SIZE_VIEWS.setProperty("SUN","275");
		MIN_STACK_SIZE_VIEWS.setProperty("All","60");

		Connection UserDatabaseConnection = null;			// Dialog - Connection
		Connection DBADatabaseConnection = null;			// DBA Connection
		TestStatement initStatement = null;			// Dialog - Database Statement

		UserConnectionProperties.put("user", testUser);
		UserConnectionProperties.put("password", testPassword);
		UserConnectionProperties.put("autocommit", "on");
		UserConnectionProperties.put("sqlmode", testSqlMode);

		DBAConnectionProperties.put("user", getUser());
		DBAConnectionProperties.put("password", getPassword());
		DBAConnectionProperties.put("autocommit", "on");
		DBAConnectionProperties.put("sqlmode", testSqlMode);

		try {
			// Parameters are changed before any connection is opened, because a change restarts
			// the database.
			setNewDatabaseParameter("_PACKET_SIZE:100000");

			DB_SYS = getDatabase().getSys();

			if (DB_SYS!="SAP") {
				throw new Exception(" This test does not work with "+DB_SYS);
			}

			TestDatabaseSap DB = (TestDatabaseSap) getDatabase();

			DB_BITS = DB.getBitVersion();
			DB_VERSION = DB.getVersion();
			DB_OS=DB.executeDBMcmdWithoutLogin("dbm_version sysname").trim().toUpperCase();

			// Only Windows and Linux are split by bit width; other systems map to one key each,
			// and an unknown system aborts prepare.
			if (DB_OS.startsWith("WINDOWS")) {
				if (DB_BITS == 32) {
					DB_OS_VERSION = "WinIA32";
				}
				else if (DB_BITS == 64) {
					DB_OS_VERSION = "WinIA64";					
				}
				else {
					throw new Exception(" Unknown database version: "+DB_VERSION+" on "+DB_OS);
				}
			} else if (DB_OS.indexOf("LINUX")>= 0) {
				if (DB_BITS == 32) {
					DB_OS_VERSION = "LinuxIA32";
				}
				else if (DB_BITS == 64) {
					DB_OS_VERSION = "LinuxIA64";					
				}
				else {
					throw new Exception(" Unknown database version: "+DB_VERSION+" on "+DB_OS);
				}
			} else if (DB_OS.indexOf("AIX")>= 0){
				DB_OS_VERSION = "AIX";
			} else if (DB_OS.indexOf("HP-UX")>= 0){
				DB_OS_VERSION = "HP-UX";
			} else if (DB_OS.indexOf("OSF1")>= 0){
				DB_OS_VERSION = "DEC";
			} else if (DB_OS.indexOf("RELIANT")>= 0){
				DB_OS_VERSION = "Reliant";
			} else if (DB_OS.indexOf("SUNOS")>= 0){
				DB_OS_VERSION = "SUN";
			} else {
				throw new Exception(" Unknown database version: "+DB_VERSION+" on "+DB_OS);
			}

			// Dialog -  DBA connection (for changing data)
			DBADatabaseConnection=getDatabase().connect(DBAConnectionProperties);
			initStatement = new TestStatement(null, DBADatabaseConnection);

			// delete TESTTEAM user if exists
			initStatement.executeUpdateIgnoreErrors("drop user "+testUser);
			// create user
			initStatement.executeUpdate("create user "+testUser+" Password "+testPassword+" resource not exclusive");

			// Dialog -  User connection (for changing data)		
			UserDatabaseConnection=getDatabase().connect(UserConnectionProperties);

		}
		catch (Exception e) {
			addGlobalMessage("Method prepare",
					'E',
			"preparation failed");
			e.printStackTrace(); // just for debugging
			throw new TestCaseException("Error during preparation: "+ e.getClass() + e.getMessage());			
		} 
		finally {
			// Any of these may still be null if the try failed early; the resulting exception is
			// swallowed.
			try { initStatement.close(); } catch (Exception ignore) {}
			try { DBADatabaseConnection.commit(); DBADatabaseConnection.close(); } catch (Exception ignore) {}
			try { UserDatabaseConnection.commit(); UserDatabaseConnection.close(); } catch (Exception ignore) {}
		}
	}

	@Override
	public void run() {
		System.out.println("Run of "+getTestClassId());

		Connection UserDatabaseConnection = null;
		TestStatement testStatement = null;

		try {
			UserDatabaseConnection=getDatabase().connect(UserConnectionProperties);
			testStatement = new TestStatement(this,UserDatabaseConnection);
			testStatement.enableExplain(false);

			String TestName = " StackOverflow(Views)";
			// Expected view depth for the platform picked in prepare; DB_OS_VERSION must name one
			// of the keys set there, or parseInt receives null and the run is reported through
			// handleExceptions.
			int expectedValue = Integer.parseInt(MIN_STACK_SIZE_VIEWS.getProperty(DB_OS_VERSION));
			int minValue = Integer.parseInt(MIN_STACK_SIZE_VIEWS.getProperty("All"));

			int startValue = 2;
			int i = startValue;
			ResultSet Result = null;
			String exec1 = "create view view";
			String exec2 = " as select * from view";
			String query1 = "Select * from view";

			VerificationDataComplete CorrectResult = new VerificationDataComplete();

			try {
				testStatement.executeUpdate("Create table tab1(int1 fixed(10), int2 fixed(10), char1 varchar(100) ascii, char2 varchar(100) ascii)");
				for (int i1=1;i1<=100;i1++) {
					testStatement.executeUpdate("insert into tab1 values("+(i1)+","+(101-i1)+",'"+(i1)+"','"+(101-i1)+"')");
					CorrectResult.add((i1)+","+(101-i1)+",'"+(i1)+"','"+(101-i1)+"'");
				}
				testStatement.executeUpdate("Create View view1 as select * from tab1");

				for (i=startValue;i<=15000;i++) {

					// Each view N selects from view N-1, so view N nests N-1 views above tab1.
					String executeStatement = exec1+i+exec2+(i-1);
					String queryStatement = query1+i;

					testStatement.executeUpdate(executeStatement);
					Result = testStatement.executeQuery(queryStatement);
					// Reading the first row makes the query actually run over the full view chain.
					Result.next();

					if (i % 100 == 0) {
						System.out.println(i);
					}
				}

				// The Testcase is only successful if the number of succesful steps i is
				// grater or equal the expected value
				// times (1 - percentage). Example expectedvalue = 1000, percentage = 0.1:
				//  successful(i) >= 0.9 * 1000 -> Testcase is successful
				//  successful(i) < 0.9 * 1000 -> Testcase is not successful
				addMessage(nextStep("")+TestName,
						'I',
						"Querytest with "+(i-1)+" stacked views successfull");
			} 
			catch (Exception e) {
				// When this catch runs, i is the step whose create or query threw, so i-1 views
				// were built and queried successfully.
				String ex = e.getMessage();
				if (ex.indexOf("-918") >= 0) {
					// Grading of the -918 case by the failing i. Example for LinuxIA64, expected
					// 500: i >= 450 is info, 60 <= i < 450 is a warning, i < 60 is an error.
					if (i >= expectedValue*0.9) {
						addMessage(nextStep("")+TestName,
								'I',
								"Result("+(i-1)+")is in range of the expected value("+
								expectedValue+"}");
					}
					else if (i>=minValue) {
						addMessage(nextStep("")+TestName,
								'W',
								"Result("+(i-1)+")is not in range of the expected value("+
								expectedValue+"}");
					}
					else {
						addMessage(nextStep("")+TestName,
								'E',
								"Result("+(i-1)+")is below minimum requiered value("+
								minValue+"}");
					}
				}
				else if (ex.indexOf("-915") >= 0) {
					addMessage(nextStep("")+TestName,
							'I',
							"-915 No more memory. No StackOverflow occured");
				}
				else if (ex.indexOf("-1102") >= 0) {
					addMessage(nextStep("")+TestName,
							'I',
							"-1102 Too complicated SQL statement (too many subqueries). No StackOverflow occured with "+(i-1)+" a ");
				}
				else if (ex.indexOf("-1107") >= 0) {
					addMessage(nextStep("")+TestName,
							'I',
							"-1107 Too complicated SQL statement (too many internal commands). No StackOverflow occured with "+(i-1)+" subqueries");
				}
				else if (ex.indexOf("-813") >= 0 && i > expectedValue*0.3) {
					addMessage(nextStep("")+TestName,
							'W',
							"Kernel crashed. No StackOverflow occured after "+i+" steps (1)");
				}
				else {
					addMessage(nextStep("")+TestName,
							'E',
							ex);
					throw new TestCaseException("The exception: "+
							ex+ " occured at "+(i-1)+" stacked views");
				}
			}

		}
		catch (Exception e) {
			handleExceptions(e);
		}
		finally {
			// drop the stacked views, then close statement and connection
			try {
				// Views are dropped only when the database is warm; otherwise the statement cannot
				// reach it.
				if (((TestDatabaseSap) getDatabase()).isWarm()) {
					ResultSet res= testStatement.executeQuery("select count(*) as VIEWCOUNT from views where owner = 'TESTTEAM' and VIEWNAME like 'VIEW%'");
					res.next();
					int ViewCount = res.getInt("VIEWCOUNT");
					System.out.println("VIEWCOUNT: "+ViewCount);
					// Views are dropped in steps of 100 from the top, ending with view1. Example:
					// 350 views drops view250, view150 and view50, then view1.
					if (ViewCount>150) {
						for (int x=ViewCount-100;x>1;) {
							System.out.println("dropping view"+x);
							testStatement.executeUpdate("drop view view"+x);
							x=x-100;
						}
					}
					System.out.println("dropping last view");
					testStatement.executeUpdate("drop view view1");
				}
			} 
			catch (Exception e) {handleExceptions(e);}
			try { testStatement.close(); } catch (Exception ignore) {};
			try { UserDatabaseConnection.commit(); UserDatabaseConnection.close(); } catch (Exception ignore) {}
		}
	}


	/**
	 * Method: cleanUp
	 * After test runs the cleanUp method will be called.
	 *
	 */
	public static void cleanUp() 
			throws TestCaseException {

		Connection DBADatabaseConnection		= null;
		TestStatement cleanStatement	= null;

		try {
			System.out.println("CleanUp of "+getTestClassId());

			if (((TestDatabaseSap) getDatabase()).isWarm()) {
				// DBA Connection for deleting data
				DBADatabaseConnection=getDatabase().connect(DBAConnectionProperties);
				cleanStatement = new TestStatement(null, DBADatabaseConnection);
				cleanStatement.executeUpdate("drop user "+testUser);
			}
		}
		catch (Exception e) {
			addGlobalMessage("Method cleanup",
					'E',
			"cleanup failed");
			e.printStackTrace(); // just for debugging
			throw new TestCaseException("Error during cleanup: " + e.getClass()+ e.getMessage());
		}
		finally {
			try { cleanStatement.close(); } catch (Exception ignore) {};
			try { DBADatabaseConnection.commit();DBADatabaseConnection.close(); } catch (Exception ignore) {}
			// Runs even when the database is not warm or the drop failed, so changed parameters are
			// always put back.
			restoreOldDatabaseParameters();
		}        
	}
	/*
	 * liefert einen "eindeutigen" text für den test
	 */
	public static String getTestClassId() {
		return "StackOverflowViews";
	}
	/**
	 * Ändert die Werte von Datenbankparametern (Format name:wert),
	 *  		mehrere Parameter können geändert werden, immer nur durch Komma oder Semikolon voneinander getrennt
	 */
	public static void setNewDatabaseParameter(String pParameter) {
		if (pParameter == null || pParameter.length() == 0) {
			return;
		}

		StringTokenizer stz = new StringTokenizer(pParameter, ",;");
		String curVal = null;
		try {
			TestDatabaseSap thisDB = (TestDatabaseSap)getDatabase();

			// aktuelle Parameter lesen
			while (stz.hasMoreTokens()) {
				curVal = stz.nextToken().trim();
				String dbpName = curVal.substring(0, curVal.indexOf(":"));
				String dbpNewValue = curVal.substring(curVal.indexOf(":")+1,curVal.length());
				String dbpOldValue = thisDB.getParameter(dbpName);
				if (dbpNewValue.compareTo(dbpOldValue) != 0) {
					mDatabaseParameter.add(new String(dbpName+","+ dbpNewValue +","+dbpOldValue));
				}
			}// while			

			// wenn irgendwelche Parameter geändert werden sollten...
			if (mDatabaseParameter.size() > 0) {
				System.out.println("Set new database parameter from parameter file...");
				// Parameters can only be changed with the database cold; it is restarted
				// afterwards.
				thisDB.executeDBMcmd("db_cold");

				// ... dann den paramset Prozess starten
				thisDB.executeDBMcmd("param_startsession");

				// zeilenweise abarbeiten
				for (int i = 0; i < mDatabaseParameter.size();i++) {
					curVal = (String)mDatabaseParameter.get(i);
					stz = new StringTokenizer(curVal, ",");
					//	Parameter setzen (mit dem gewünschten Wert)
					thisDB.executeDBMcmd("param_put "+stz.nextToken()+" "+stz.nextToken());
				}// for

				// abschließender Test, ob die vorgesehenen Parameter auch alle im param_checkall auftauchen
				thisDB.executeDBMcmd("param_checkall");
				// und param_commitsession (mit Sichern der Änderungen)
				thisDB.executeDBMcmd("param_commitsession");

				// Datenbank starten
				thisDB.executeDBMcmd("db_offline");
				thisDB.restart();
			}// if neue Parameter
		} 
		catch (TestDatabaseException tbe) {
			addGlobalMessage("setNewDatabaseParameter", 
					'E', 
					"Tried to set: "+pParameter+"\nas new database parameter and got: "+tbe.getLocalizedMessage());
			// The recorded changes are kept, so cleanUp restores them.
			throw new RuntimeException("Error setting database parameter: "+tbe.getLocalizedMessage(), tbe);
		}
	}

	/**
	 * stellt die ursprünglichen Werte der Datenbankparameter wieder her
	 */
	public static void restoreOldDatabaseParameters() {
		// nur wenn während der Laufzeit des Tests auch Parameter geändert wurden
		if (mDatabaseParameter.size() == 0) {
			return;
		}

		try {
			TestDatabaseSap thisDB = (TestDatabaseSap)getDatabase();

			System.out.println("Restore old database parameter...");
			thisDB.executeDBMcmd("db_cold");

			// den paramset Prozess starten
			thisDB.executeDBMcmd("param_startsession");

			// schrittweise abarbeiten
			for (int i = 0; i < mDatabaseParameter.size();i++) {
				String curVal = (String)mDatabaseParameter.get(i);
				StringTokenizer stz =new StringTokenizer(curVal, ",");
				String dbpName = stz.nextToken();
				// The new value is skipped; the third token is the original value.
				stz.nextToken();
				String dbpValue = stz.nextToken();
				//	Parameter setzen (mit dem ursprünglichen Wert)
				thisDB.executeDBMcmd("param_put "+dbpName+" "+dbpValue);
			}// for

			thisDB.executeDBMcmd("param_checkall");
			// und param_commitsession (mit Sichern der Änderungen)
			thisDB.executeDBMcmd("param_commitsession");

			// Datenbank starten
			thisDB.executeDBMcmd("db_offline");

			thisDB.restart();
			mDatabaseParameter.clear();
		}
		catch (TestDatabaseException tbe) {
			addGlobalMessage("restoreOldDatabaseParameters", 
					'E', 
					"Tried to restore old database parameter and got: "+tbe.getLocalizedMessage());
		}
	}
}
