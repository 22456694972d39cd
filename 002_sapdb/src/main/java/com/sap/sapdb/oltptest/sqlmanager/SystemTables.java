package com.sap.sapdb.oltptest.sqlmanager;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * test checks the system tables of the database on the following points:
 * 
 * <ul>
 * <li>meta data of the system tables
 * <li>create view on system view
 * <li>count number of result-sets of a cursor opened
 * <li>order by clause
 * <li>function-clauses
 * <li>group by queries
 * <li>union queries with system views
 * <li>subselect in system views
 * <li>subselect in system view for each column
 * <li>join queries
 * </ul>
 * 
 * <b>Test Configuration Parameter: </b>
 * <ul>
 * <li><u>StopOnError</u>:      if <i>vtrace tracelevel</i> is set on down server
 * <li><u>WARNINGONLY</u>:	  TestCase Ids wich should lead to WARNINGS not to ERROR (marked as 
 * known), more than one tests have to be marked with ";" <br>eg:<i>SystemTable-201;SystemTable-301</i>
 * </ul>
 */
public class SystemTables extends TestCase {

//Connection attributes
	private static Properties DBAConnectionInternalProperties;
	private static Properties DBAConnectionOracleProperties;
	
	// vector to store (and check) the system tables
	private Vector systemTableList = new Vector();
  
	// true if the database runs in unicode mode
	private boolean UNICODE ;
    
	private String DATABASEVERSION;
	
	private static final int USERCOUNT = 1;
	
	private String stopOnError = "0";  
	private String testrunname;
	private QueryTests tests ;
	
	/**
	 * Must run before run(), which connects with these static properties and hands the
	 * internal-mode set on to QueryTests.
	 */
	public static void prepare() throws TestCaseException {
		System.out.println("Prepare of "+getTestClassId());
		
		DBAConnectionInternalProperties = new Properties();
		DBAConnectionOracleProperties= new Properties();

		DBAConnectionInternalProperties.put("user", getUser());
		DBAConnectionInternalProperties.put("password", getPassword());
		DBAConnectionInternalProperties.put("autocommit", "on");
		DBAConnectionInternalProperties.put("sqlmode", "internal");
		
		DBAConnectionOracleProperties.put("user", getUser());
		DBAConnectionOracleProperties.put("password", getPassword());
		DBAConnectionOracleProperties.put("autocommit", "on");
		DBAConnectionOracleProperties.put("sqlmode", "Oracle");	
	}
	
	public void run() {
		DatabaseObject systemTable = null;
		ResultSet res1 = null;
		Connection DatabaseConnection = null;
		TestStatement runStatement = null;
		String Query1,Query ;
		
		// Test run has a unique ID derived from current timestamp
		SimpleDateFormat fmt = new SimpleDateFormat();
		fmt.applyPattern("yyyy-MM-dd_HH-mm-ss");
		// The run name is the test id, then "_Log_", then the start time in yyyy-MM-dd_HH-mm-ss
		// form.
		testrunname= getTestId()+"_Log_"+fmt.format(new Date()); 			
		
		try {			   
			System.out.println("Run of "+getTestClassId());
			
			DatabaseConnection = this.getDatabase().connect(DBAConnectionInternalProperties);	
			
            // Only "yes", trimmed and in any case, turns Unicode on; any other answer leaves it
            // off.
            if (getDatabase().executeDBMcmd("param_getvalue _UNICODE").trim().equalsIgnoreCase("yes")){
                UNICODE = true;
            }else{
                UNICODE = false;
            }        		
			
			//Store the current database version
            DATABASEVERSION = ((TestDatabaseSap) getDatabase()).getKernelVersion() + "." +
                              ((TestDatabaseSap) getDatabase()).getKernelBuild().substring(0,3);
            
            // get warnings which lead not to ERROR but to warning
			String WARNINGONLY = getParameterString("WARNINGONLY","");
			// create WARNINLIST to put list as property in QueryTest
			StringTokenizer st = new StringTokenizer(WARNINGONLY,";,");
			// Tokens are split on ';' or ','. An empty parameter gives an empty list, and
			// duplicate ids collapse into one key.
			Properties WARNINGONLYLIST = new Properties();
			while (st.hasMoreTokens()){
				WARNINGONLYLIST.setProperty(st.nextToken(),"");
			}             
            
            //Set parameter StopOnError
            stopOnError = getParameterString("StopOnError","0");
            // The default "0" skips the utility session entirely; any other value is passed
            // unchanged as the STOP ON ERROR argument.
            if (!stopOnError.equals("0")){
                // get utility session
                getDatabase().executeDBMcmd("util_connect");
                getDatabase().executeDBMcmd("util_execute DIAGNOSE VTRACE STOP ON ERROR "+stopOnError);
                getDatabase().executeDBMcmd("util_release");
            }
            
			runStatement = new TestStatement((TestCase) null, DatabaseConnection);
			Iterator it1;
			
            // The schema column name depends on the kernel release
            if (TestDriver.compareRelease(DATABASEVERSION, ">=", "7.6")){
            	res1 = runStatement.executeQuery("select SCHEMANAME,tablename,Tabletype from tables where type = 'SYSTEM'");
            }else{
            	res1 = runStatement.executeQuery("select OWNER,tablename,Tabletype from tables where type = 'SYSTEM'");
            }

            while (res1.next()) {
                // DUAL is left out of the list, so it gets no column metadata, no view and no
                // drop.
                if (!res1.getString(2).equalsIgnoreCase("dual")){
                    systemTableList.add(new DatabaseObject(res1.getString(1),
                                                           res1.getString(2),
                                                           res1.getString(3)));
                }
            }
            
            System.out.println("Testrun: \t"+testrunname);
            System.out.println("Usercount: \t"+USERCOUNT);
            System.out.println("Unicode: \t"+UNICODE);
            System.out.println("Tablecount: \t"+systemTableList.size());
            System.out.println("Stop on Error: \t"+getParameterString("StopOnError","0")+"  (Parameter: StopOnError)");
            System.out.println("Known Errors: \t"+WARNINGONLY+"  (Parameter: WARNINGONLY)");  
            
            addMessage("",
            	       'I',
            	       "Testrun: \t"+testrunname+"\n"+
            	       "Usercount: \t"+USERCOUNT+"\n"+
            	       "Unicode: \t"+UNICODE+"\n"+
            	       "Tablecount: \t"+systemTableList.size()+"\n"+
            	       "Stop on Error: \t"+getParameterString("StopOnError","0")+"  (Parameter: StopOnError)"+"\n"+
		    		   "Known Errors: \t" + WARNINGONLY + " (Parameter: WARNINGONLY)");           

			//Report the view names that will be truncated
            it1 = systemTableList.iterator();
			StringBuffer dummySB = new StringBuffer();
			dummySB.append("The following view names are truncated:\n" +
					   "new name\t\t\t\told name\n");
			boolean dummySBhasContent = false;
			while (it1.hasNext()) {
				systemTable = (DatabaseObject) it1.next();
				if (systemTable.getViewNameTruncated()) {
					dummySBhasContent  = true;
					dummySB.append("" + systemTable.getObjectViewName() + "");
					// Names shorter than 32 characters get one extra space to keep the two columns
					// aligned.
					if (systemTable.getObjectViewName().length()<32) {
						dummySB.append(" ");
					}
					// The old name is rebuilt from owner and table name, with quotes removed.
					dummySB.append("\t" + "v_" + systemTable.getObjectOwner() + "_" + systemTable.getObjectName().replaceAll("\"", "") + "\n");
				}
			}
			if (dummySBhasContent) {
				addMessage("Truncated view names", 'I', "" + dummySB.toString() + "");
			}

			//Collect the column meta data of each system table
			Query1 = "select * from ";
			Query = "";

            it1 = systemTableList.iterator();
			while (it1.hasNext()) {
				systemTable = (DatabaseObject) it1.next();
				// A single table whose select fails aborts the whole run. The finally block still
				// tries to drop the views.
				try {
					Query = Query1 + systemTable.getObjectIdentifier();
					res1  = runStatement.executeQuery(Query);
					systemTable.setColumnList(res1.getMetaData()) ;
				} catch (Exception e) {
					addMessage("Data collection SQL-statement " + runStatement.getSqlString() +" failed", 'E', e.toString());
					throw new TestCaseException("Data collection SQL-statement " + runStatement.getSqlString() + " failed");
				}
			}
            
			System.out.println(systemTableList.size()+" System Tables/Views found");
            System.out.println("DataCollection completed");
            
			// QueryTests receives the connection properties rather than this connection, so this
			// connection can be closed first.
			runStatement.close();
			DatabaseConnection.close();		
            
            tests = new QueryTests(this, testrunname, (TestDatabaseSap) getDatabase(), systemTableList, DBAConnectionInternalProperties, USERCOUNT, true ,WARNINGONLYLIST);
            
            // The counter is passed by value, so every test below receives 0 whatever the previous
            // test did with it.
            int tcCount = 0;
            
            // QueryTest 1
            tcCount = 0;
            tests.verifyMetaDataTest(tcCount,null);
                        
            // QueryTest 2
            tcCount = 0;
            tests.createViews(tcCount, null);
           
            // QueryTest 3
            tcCount = 0;
            tests.countResultsetsTest(tcCount, null);
           
            // QueryTest 4
            tcCount = 0;
            tests.orderByTest(tcCount, null);
            
            // QueryTest 5
            tcCount = 0;
            tests.functionQueryTest(tcCount, null);
                       
            // QueryTest 6
            tcCount = 0;
            tests.groupByQueryTest(tcCount, null);
 
            // QueryTest 7
            tcCount = 0;
            tests.unionQueryTest(tcCount, null);
 
            // QueryTest 8
            tcCount = 0;
            tests.subselectViewQueryTest(tcCount, null);
             
            // QueryTest 9
            tcCount = 0;
            tests.subselectQueryTest(tcCount, null);
                        
            // QueryTest 10
            tcCount = 0;
            tests.joinQueryTest(tcCount, null);            
			
		} catch (Exception e) {
			handleExceptions(e);
		} finally {						
			try {
				if (runStatement != null) runStatement.close();
			} catch (Exception e3) {
			}
			try {
				if (DatabaseConnection != null) DatabaseConnection.close();
			} catch (Exception e3) {
			}
			//Drop all the views (if any)
			try {
				// A fresh connection is opened because the first one may already be closed or may
				// never have been opened. If this connect fails, no view is dropped and nothing is
				// reported.
				DatabaseConnection = this.getDatabase().connect(DBAConnectionInternalProperties);
				runStatement = new TestStatement((TestCase) null, DatabaseConnection);
				Query = "";
				Query1 = "drop view ";
                
				// A drop is attempted for every listed table, even if view creation never ran.
				// Each failed drop only adds a warning, so one missing view does not stop the
				// rest.
				Iterator it99 = systemTableList.iterator();
				while (it99.hasNext()) {
					systemTable = (DatabaseObject) it99.next();
					Query = Query1 + systemTable.getObjectViewName();
					try {
						runStatement.executeUpdate(Query);
					} catch (Exception e1) {
						addMessage(nextStep("") + "The SQL-statement " + runStatement.getSqlString() + " failed", 'W', e1.toString());
					}
				}
				runStatement.close();
				DatabaseConnection.commit();
				DatabaseConnection.close();
			} catch (Exception e2) {
			}
		}
	}
	
	 /**
	  * The tests field is set only once run() has finished data collection. Before that it is
	  * null.
	  */
	 public String getLogFile(){
		return tests.getLogFile();
	}
	 
	public SystemTables() throws SQLException, TestDatabaseException {}
 
	public static String getTestClassId() {
		return "SystemTables";
	}
	
}
