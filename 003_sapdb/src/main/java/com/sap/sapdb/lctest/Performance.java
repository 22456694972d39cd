/*
 * Measures the per-element cost of the database's list procedures and records the averages as
 * named results. The static prepare reads the parameters into static fields and registers the
 * procedures and the testteam schema; run calibrates a call overhead and a scaling factor, runs
 * each enabled create, read, update, insert and delete series on one connection, and passes
 * mResult to getResults, which saves and prints it when calibration succeeded; cleanUp drops the
 * schema. Each series discards its fastest and slowest sample and any sample during which
 * checkIOAccess sees physical page I/O, then subtracts the call overhead and divides among the
 * elements.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.Execute;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Performance test for content maintanance of Containers
 *
 */
public class Performance extends TestCase implements LiveCacheConstants {
	/** object version number */
	private static final String sVersion = "0.42";

	/** connection object for the database */
	private Connection mConnection = null;

	/** statement object for the database */
	private TestStatement mStatement = null;

	/** number of runs used to calculate the scaling factor */
	private static int mScaling;
	/** calculated scaling factor */
	private long scaleFactor = 0;
	/**
	 * Samples dropped from the current series, counted by checkIOAccess. Each series sets it to 0
	 * before its loop and subtracts it in the divisor mSamples - 2 - ioError, so the divisor
	 * matches the samples really summed. Example: 10 samples with 1 dropped leave 9 summed and 7
	 * after removing max and min, and the divisor is 10 - 2 - 1 = 7.
	 */
	private int ioError = 0;

    /** parameter for number of samples per test */
    private static int mSamples;
    /** number of objects to create for a container */
    private static int mNoOfObjects;
    /** percentage of object containers */
    private static int mPercentageObject;
    /** percentage of insert command */
    private static int mPercentageInsert;
    /** percentage of keyed containers */
    private static int mPercentageKeyed;
    /** percentage of variable containers */
    private static int mPercentageVar;
    /** maximal length of variable containers for a variable object */
    private static int mVarMaxLength;
    /** percentage of subtransactions */
    private static int mPercentageSubtransaction;
    /** percentage of commits in subtransactions */
    private static int mPercentageSubtransCommit;
    /** percentage of update command */
    private static int mPercentageUpdate;
    /** percentage of delete command */
    private static int mPercentageDelete;

    /** the result properties for the saving of the results, e.g. to the database */
    private Properties mResult = null;

	/**
	 * Average cost of one EMPTY_PROCEDURE call in microseconds, set by calculateScaleFactor and
	 * saved as JDBCOverhead. Every series subtracts it from its trimmed average once that average
	 * has been turned from milliseconds into microseconds, so the per-element times leave out the
	 * cost of issuing the call itself.
	 */
	private long mOverheadTime = 0;
	/**
	 * Count of samples with physical I/O over the whole run. Unlike ioError it is never reset, and
	 * getResults saves it as IO_ACCESS. Only the branch where the monitor query succeeds and
	 * reports I/O increments it, so failed queries are not included.
	 */
	private int ioErrorTotal = 0;

	/** parameter for the tracing of the measurement */
	private static int mTraceLevel;

	/**
	 * Switches for the five measurement methods, read in readAndPrintParameters with a default of
	 * 1. run compares each with 1 exactly, so 0 or any other value skips that whole method and its
	 * five result keys.
	 */
	private static int measurementOfCreate;
	private static int measurementOfRead;
	private static int measurementOfUpdate;
	private static int measurementOfInsert;
	private static int measurementOfDelete;

  /**
   * Does no work of its own. The connection is opened later in calculateScaleFactor, and run
   * relies on the static parameters that prepare sets; before that they all hold 0.
   */
  public Performance() throws TestDatabaseException, SQLException {
  }

  /**
   * The method that provides the technical name of the test.
   * @return  the technical name for this class
   */
  public static String getTestClassId() {
    // Fixed identifier of the test, the same text this class passes as component name to
    // printInfo.
    return "Performance";
  }

  /** 
   * calculates the scaling factor of the database, e.g. how fast the hardware is
   * the execution of a stored procedure that should return immediately executed often the measureTime is calculated
   * with this time the scaling factor of the database is calculated, e.g. how fast the hardware is
   */
  private void calculateScaleFactor() {
    // Holds the per-call time of one burst in microseconds; in the second loop emptyProcDuration
    // holds a single call in milliseconds instead.
    long loadProcedureTime = 0;
    long start = 0;
    long emptyProcDuration = 0;
    long sumProcedureTime = 0;

    try {
      // Level 1 reaches the console once TraceLevel is at least 1, and the default of 2 covers it;
      // the global message is added in any case.
      printInfo(1,"Performance","Calculating scaling factor ... ");
      setStatus("Calculating scaling factor...");
	  
	  /* prepare the database, open the connection, open a statement,
	   * initial some variables */
	  mConnection = getDatabase().connect(getUser(), getPassword());
	  // mConnection and mStatement stay open for the whole run and are used by every measurement
	  // method; run closes them after getResults. The testteam schema that createDBProcedures
	  // created is selected and committed before any list procedure is called on this connection.
	  mStatement = new TestStatement(this,mConnection);
      mStatement.execute("CALL SET_CURRENT_SCHEMA('testteam')");
      mConnection.commit();
      CallableStatement stm = null;
      // LIST_INIT runs once per run, before any clock is read, so its work is not part of any
      // measurement.
      stm = mConnection.prepareCall("CALL LIST_INIT");
      stm.execute();

      // The extremes start at the opposite ends of the long range, so the first measured value
      // replaces both of them.
      long max = Long.MIN_VALUE;
      long min = Long.MAX_VALUE;
      
	  /* prepare the procedure call */
      stm = mConnection.prepareCall("CALL EMPTY_PROCEDURE");

	  /* calls mScaling times the empty procedure to determine the overhead
	   * beside the SQL command execution and storing the the fastet and the slowest
	   * time. */
      int i = 1;
      // Each of the mScaling rounds times a burst of mScaling * 2 calls, so one round spans many
      // calls on the millisecond clock; with mScaling = 10 a round is 20 calls and there are 10
      // rounds.
      for (i = 1; i<= mScaling; i++) {
        start = System.currentTimeMillis();
        /* execute the procedure mScaling * 2 times */
        for (int j=1; j<=mScaling*2;j++) {
          stm.execute();
        }
        /* measure the current procedure calls time and determine the fastest and the slowest */
        loadProcedureTime = (System.currentTimeMillis() - start) * 1000 / (mScaling * 2);
        if (min > loadProcedureTime) { min = loadProcedureTime; }
        if (max < loadProcedureTime) { max = loadProcedureTime; }
        sumProcedureTime += loadProcedureTime;
      }
      /* calculate the average time per one procedure call, without the fastest or
       * the slowest. The per-call times are already in microseconds. */
      mOverheadTime = (sumProcedureTime - max - min) / (mScaling - 2);
      // The preceding line averages the rounds after removing the fastest and slowest. Example
      // with mScaling = 10: rounds summing to 15200 µs with max 2000 and min 1200 give (15200 -
      // 2000 - 1200) / 8 = 1500 µs. readAndPrintParameters keeps mScaling at 3 or more, so the
      // divisor is at least 1.
      mResult.setProperty("JDBCOverhead", Long.toString(mOverheadTime));

	  /* do the measurement of the same in a loop for SCALING_PROCEDURE */
      max = Long.MIN_VALUE;
      // The extremes and the sum are reset because the second measurement reuses the same
      // variables.
      min = Long.MAX_VALUE;
      sumProcedureTime = 0;
      // SCALING_PROCEDURE is timed one call per round and kept in milliseconds, unlike the burst
      // above, so scaleFactor ends up in milliseconds.
      stm = mConnection.prepareCall("CALL SCALING_PROCEDURE");
      for (i = 1; i<= mScaling; i++) {
        start = System.currentTimeMillis();
        stm.execute();
        // No conversion here; the trimmed average below stays in whole milliseconds.
        emptyProcDuration = (System.currentTimeMillis() - start);
        if (min > emptyProcDuration) { min = emptyProcDuration; }
        if (max < emptyProcDuration) { max = emptyProcDuration; }
        sumProcedureTime += emptyProcDuration;
      }
      /* calculate the scaling factor */
      scaleFactor = (sumProcedureTime - max - min) / (mScaling - 2);

      // The overhead is held in microseconds, so dividing it by 1000 converts it to milliseconds
      // before it is subtracted; integer division drops the remainder. Example: rounds totalling
      // 250 ms with max 40 and min 20 give (250 - 40 - 20) / 8 = 23, and an overhead of 1500 µs
      // removes 1 ms, leaving 22.
      scaleFactor -= (mOverheadTime/1000);

      // Reaches the console only when TraceLevel is 3 or more.
      printInfo(3,"Performance","Scaling factor is "+String.valueOf(scaleFactor)+"\n");
    } catch (Exception e) {
      System.out.println("\nError in calculating the scaling factor!" );
      System.out.println("Exception in calculateScaleFactor(): " + e + "\n" );
      // Any failure, including a failed connect, leaves scaleFactor at 0. run treats 0 as the
      // signal to skip every measurement method, and getResults then saves nothing; a 0 produced
      // by the arithmetic itself has the same effect.
      scaleFactor = 0;
    }
    // Placed outside the try so the key is set after a failure too. This needs mResult to exist,
    // which run ensures by creating it before this method is called.
    mResult.setProperty("ScaleFactor", Long.toString(scaleFactor));
  }

  /**
   * Check the i/o access of livecache.
   * @return true if the i/o access of livecache increase or an exception occur, otherwise false.
   */
  private boolean checkIOAccess() {
    // Returns true when the current sample must be dropped: either the monitor shows physical page
    // I/O or the monitor query itself failed.
    ResultSet rs = null;
    TestStatement tstm = null;
    long number = 0;

    try {
      tstm = new TestStatement(null, mConnection);
      // Sums the monitor_pages rows whose description contains physical, in the schema of the test
      // user. A single aggregate returns one row, so the loop leaves number at that sum, or at 0
      // if no row comes back.
      rs = tstm.executeQuery("select sum (value) from "+ getUser()+ ".monitor_pages where description like '%physical%'");
      while (rs.next()){
        number = rs.getLong(1);
      }

      // The counters are reset only after a positive reading, so a zero reading leaves them
      // untouched and the next call sees everything since the last reset.
      if (number > 0) {
        (tstm).executeUpdate("MONITOR INIT");
        ioError++;
        ioErrorTotal++;

        // Both counters have been raised and the monitor cleared before the sample is reported as
        // dropped.
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      System.out.println("\nPerformance - Exception in checkIOAccess(): " + e + "\n");
      this.addGlobalMessage("Performance", 'E', e.getMessage());

      // An exception counts as I/O, so the sample is dropped rather than timed. It increases
      // ioError, so the series divisor matches, but not ioErrorTotal.
      ioError++;
      return true;
    } finally {
      // The result set and statement are closed in finally so both are released whichever branch
      // returned; errors while closing are ignored.
      try {
        if (rs != null) rs.close();
        if (tstm != null) tstm.close();
      } catch (Exception e) {}
    }
  }

/**
  * Erzeugen aller Prozeduren.
  */
  private static void createDBProcedures() throws TestCaseException {
  	// Runs once per test from prepare, on its own connection logged on as the database's own user,
  	// separate from the connection that run opens later. ExecMode is passed unchanged to every
  	// registration call.
  	Connection con = null;
	TestStatement stmt = null;
  	int ExecMode = 1;

	// create procedures
	try {
		// Everything in this try, including the rewrapped kernel-version failure, ends in the
		// outer catch, which logs it and throws a plain TestCaseException, so callers only ever
		// see that type.
		con = getDatabase().connect(getDatabase().getUser(), getDatabase().getPassword());
		stmt = new TestStatement(null, con);

		// The inner catch only adds context to a failed kernel version lookup; the outer catch
		// replaces that exception in turn.
		try {
			/* since the kernel version 7.4.4 the method createPackageWithFile is required */
			if ( TestDriver.compareRelease(((TestDatabaseSap) getDatabase()).getKernelVersion(), ">=", "7.4.4") ) {
				DBProcedure.createPackageWithFile(stmt, "consistent", "consistent");
			} else {
				DBProcedure.createPackage(stmt, "consistent", "liveCache.consistent.TEST", ExecMode);
			}
		} catch (TestDatabaseException e) {
			throw new TestDatabaseException(e, "Could not retrieve kernel version for creation of package 'consistent'");
		}

		// Each of the thirteen registrations names the package consistent built just above, so the
		// package step has to come first.
		DBProcedure.create(stmt, "EMPTY_PROCEDURE", "consistent", ExecMode);
		DBProcedure.create(stmt, "SCALING_PROCEDURE", "consistent", ExecMode);
		DBProcedure.create(stmt, "LIST_INIT", "consistent", ExecMode);
		DBProcedure.create(stmt, "LIST_CREATE", "consistent", ExecMode);
		DBProcedure.create(stmt, "LIST_REMOVE", "consistent", ExecMode);
		DBProcedure.create(stmt, "LIST_INSERT", "consistent", ExecMode);
		DBProcedure.create(stmt, "LIST_UPDATE", "consistent", ExecMode);
		DBProcedure.create(stmt, "LIST_DELETE", "consistent", ExecMode);
		DBProcedure.create(stmt, "LIST_READ", "consistent", ExecMode);
		DBProcedure.create(stmt, "CREATE_CURRENT_SCHEMA", "consistent", ExecMode);
		DBProcedure.create(stmt, "SET_CURRENT_SCHEMA", "consistent", ExecMode);
		DBProcedure.create(stmt, "DROP_CURRENT_SCHEMA", "consistent", ExecMode);
		DBProcedure.create(stmt, "CLASS_REGISTER", "consistent", ExecMode);
        // The drop runs with exceptions switched off so that a failing drop, such as when no
        // testteam schema exists yet, does not abort registration; exceptions are switched back on
        // before the create, which must succeed.
        stmt.enableExceptions(false);
        stmt.execute("CALL DROP_CURRENT_SCHEMA('testteam')");
        stmt.enableExceptions(true);
        stmt.execute("CALL CREATE_CURRENT_SCHEMA('testteam')");
        // CLASS_REGISTER runs only after the schema has been created on this connection.
        stmt.execute("CALL CLASS_REGISTER");

		// One commit at the end makes the package, procedures, schema and registration durable
		// before the connection closes.
		con.commit();
	} catch (Exception e) {
		// Any failure is logged as an error with the SQL message and turned into a
		// TestCaseException, which stops prepare.
		addGlobalMessage("DPProc registration",'E', "SQL Error while registering DBProcedures: "+e.getMessage());	
		throw new TestCaseException("Performance.createDBProcedures() failed");
	} finally {
		try {
			// The statement and connection are closed whatever happened; errors while closing are
			// ignored.
			stmt.close();
			con.close();
		} catch (Exception e) {}
	}
  }

  /**
   * Asks the operating system for the host name, first with uname -n and then with hostname,
   * accepting a command only if it exits with 0 and printed something. The result is trimmed and
   * lowercased, and if both commands fail the text unknown is returned; getResults uses it as part
   * of the row key.
   */
  private String getHostname() {
    StringBuffer ProcessOutput = new StringBuffer();
    Execute SystemProcess = null;
    String currentCmd = null;

    ProcessOutput.setLength( 0 );
    currentCmd = "uname -n";
    SystemProcess = new Execute( currentCmd, null, ProcessOutput );
    SystemProcess.exec();
    if ((SystemProcess.getExitValue() == 0) && (ProcessOutput.length() != 0)) {
      String hostName = ProcessOutput.toString().trim().toLowerCase();
      return hostName;
    }

    // The buffer is cleared so output from the failed first command cannot mix into the second.
    ProcessOutput.setLength( 0 );
    currentCmd = "hostname";
    SystemProcess = new Execute( currentCmd, null, ProcessOutput );
    SystemProcess.exec();
    if ((SystemProcess.getExitValue() == 0) && (ProcessOutput.length() != 0)) {
      String hostName = ProcessOutput.toString().trim().toLowerCase();
      return hostName;
    }
    
    return "unknown";
  }

  /**
   * First the method save the results to the database described in the test driver options and
   * second to the standard output.
   */
  private void getResults() {
    // datum, zeit and host together form the key of the result row; sqlCommand keeps the last
    // statement so the catch can print it.
    String datum="";
    String zeit="";
	String host="";
    SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat formatZeit = new SimpleDateFormat("HH:mm:ss");
	String sqlCommand ="";
	Object desc = "";
	String svalue="";

  /** database host name to save performance results */
  String databaseHost = "perfdb.example";
  // The SaveDBHost, SaveDBName, SaveDBUser and SaveDBPassword test driver options override the
  // default result database host, name and logon.
  if(null != mTestDriverOptions.getProperty("SaveDBHost")) {
    databaseHost = mTestDriverOptions.getProperty("SaveDBHost");
  }
  /** database name to save performance results */
  String databaseName = "pts";
  // Same override rule as for the host: an unset SaveDBName keeps the default name pts.
  if(null != mTestDriverOptions.getProperty("SaveDBName")) {
    databaseName = mTestDriverOptions.getProperty("SaveDBName");
  }

  // The JDBC URL is built from the chosen host and database name for DriverManager below.
  String  URL = "jdbc:sapdb://" + databaseHost +"/" + databaseName;
	Connection lConnection = null;
  	TestStatement Stmt = null;

  printInfo(3,"Performance","Results:");
  setStatus("Save results...");

	// Nothing is saved when calibration failed, because run skipped every measurement method in
	// that case and only the calibration keys exist.
	if ( scaleFactor != 0 ) {
    	try {
    		// Kernel details are optional: a failure in any of the three lookups skips the
    		// remaining ones silently and saving goes on.
    		svalue = ((TestDatabaseSap)getDatabase()).getKernelVersion();
    		mResult.setProperty( "DBRelease", svalue );
    		svalue = ((TestDatabaseSap)getDatabase()).getKernelMode();
    		mResult.setProperty( "DBMode", svalue );
    		svalue = ((TestDatabaseSap)getDatabase()).getKernelBuild();
    		mResult.setProperty( "DBBuild", svalue );
    	} catch (Exception e) {
    		/* get informations about the dbkernel failed */
    	}

		// These four keys are added after the measurements, so they are saved and printed together
		// with the Create, Read, Update, Insert and Delete keys.
		mResult.setProperty("Version", sVersion);
		mResult.setProperty("Objects", String.valueOf(mNoOfObjects));
		mResult.setProperty("Samples", String.valueOf(mSamples));
		mResult.setProperty("IO_ACCESS",String.valueOf(ioErrorTotal));

		// The enumeration is taken after the last setProperty, so it walks every key, including
		// the ones added just above.
		Enumeration inhalt = mResult.propertyNames();

		// Date and time come from two separate clock reads; together with the host name they
		// identify the row, and the same three strings are reused in every UPDATE below.
		datum = formatDate.format(new Date(System.currentTimeMillis()));
	    zeit = formatZeit.format(new Date(System.currentTimeMillis()));
	    host = getHostname();
 
    	try {
      		// The logon falls back to built-in defaults when the SaveDBUser and SaveDBPassword
      		// options are absent.
      		lConnection = DriverManager.getConnection(URL, mTestDriverOptions.getProperty("SaveDBUser", "TESTER"), mTestDriverOptions.getProperty("SaveDBPassword", "<password>"));
			Stmt = new TestStatement(this, lConnection);
  			// A row is inserted with only the key columns first, then each property is written
  			// with its own UPDATE. The property name is placed directly into the SQL as a column
  			// name, so the performance table needs a column for each key in mResult.
  			sqlCommand = "INSERT INTO performance set datum = '" + datum + "', zeit = '" + zeit + "', hostname = '" + host + "'";
  			Stmt.executeUpdate(sqlCommand);

			// One UPDATE per key; a property whose value is 0 is written like any other.
			while (inhalt.hasMoreElements() ) {
     			desc = inhalt.nextElement();
      			svalue = mResult.getProperty(desc.toString());
	 			sqlCommand = "UPDATE OF performance set " + desc + " = '" + svalue + "' where datum = '" + datum + "' AND zeit = '" + zeit + "' AND hostname = '" + host + "'";
	 			Stmt.executeUpdate(sqlCommand);
			}
    	} catch (Exception e) {
      		// Any failure stops the remaining updates and only produces a warning; the console
      		// printout below still runs.
      		System.out.println("Try to execute: " + sqlCommand);
      		System.out.println("WARNING: Can't save performance results in database !!! \nE: " + e);
    		this.addGlobalMessage("Performance", 'W', "WARNING: Can't save performance results in database !!!\nException: " + e);
    	} finally {
    		try {
    			// The result connection is closed here because it is separate from the measurement
    			// connection that run closes.
    			if (Stmt != null) Stmt.close();
    			if (lConnection != null) lConnection.close();
    		} catch (Exception e) {}
    	}
    
		/* print the results, one element per line */
		StringTokenizer st = new StringTokenizer(mResult.toString(), ",");
		// Properties.toString gives {key=value, key=value}; splitting at commas yields one entry
		// per token, with a brace on the first and last. Example: {A=1, B=2} gives the tokens {A=1
		// and B=2}, printed as A=1 and B=2. mResult has at least five keys here, so the first and
		// last tokens differ.
		int numberOfOptions = st.countTokens();
		int counterOfOptions = 0;
		String currentOpt = null;
	
		// counterOfOptions tells which token carries a brace: the first one and the one whose
		// number equals numberOfOptions.
		while (st.hasMoreTokens()) {
			counterOfOptions++;
			currentOpt = st.nextToken().trim();
			if ( counterOfOptions == 1 ) {
				// remove { at beginning of first Element    
				printInfo(3,"Performance", currentOpt.substring(1, currentOpt.length()));
			} else if ( counterOfOptions == numberOfOptions ) {
				// remove } at end of last Element 
				printInfo(3,"Performance", currentOpt.substring(0, currentOpt.length()-1));
			} else {
				// print current Element
				printInfo(3,"Performance", currentOpt);
			}
		}
	} else {
		// Reached only when calculateScaleFactor left scaleFactor at 0.
		printInfo(3,"Performance","no useful result, because no useful scale factor!");
	}

    // Printed at level 2 whether or not anything was saved.
    printInfo(2,"\nPerformance","Performance measurement finished!\n");
  }

/**
  * Tue die Vorbereitungen fuer die Messung (Einlesen der Parameter, Prozeduren erzeugen).
  */
  public static void prepare() throws TestCaseException {
    // dump system parameter
    readAndPrintParameters();

    // create DB-PraeProcedures
    createDBProcedures();
  }

	/**
	 * Console output is filtered by Level against mTraceLevel, but each call also adds an
	 * information message to the global log, whatever the level. Until readAndPrintParameters
	 * runs, mTraceLevel is 0, so no message of level 1 or higher reaches the console.
	 */
	private static void printInfo(int Level, String pComponent, String pInfoText )
	{
		if( (Level <=  mTraceLevel) )
		{
			System.out.println( pComponent + " --> " + pInfoText );
		}
    	addGlobalMessage(pComponent,'I',pInfoText);
	}

  private static void readAndPrintParameters() throws TestCaseException {
	// Shared default for TimeScaling and Samples and the value they are reset to below.
	int defaultValue = 10;
    // Only TimeScaling and Samples are range-checked below; every other value is used as read.
    mScaling = getParameterInt("TimeScaling", defaultValue);
    mSamples = getParameterInt("Samples", defaultValue);
    mNoOfObjects = getParameterInt("Objects", 100);

    // These percentages and VarMaxLength are placed unchanged into the LIST_CREATE, LIST_INSERT,
    // LIST_UPDATE and LIST_DELETE calls.
    mPercentageObject = getParameterInt("ObjPercentage", 50);
    mPercentageKeyed = getParameterInt("KeyedPercentage", 50);
    mPercentageVar = getParameterInt("VarPercentage", 0);
    mVarMaxLength = getParameterInt("VarMaxLength", 100);
	mPercentageSubtransaction = getParameterInt("SubtransactionPercentage", 0);
	mPercentageSubtransCommit = getParameterInt("SubtransCommitPercentage", 0);

	mPercentageUpdate = getParameterInt("UpdatePercentage", 50);
	mPercentageInsert = getParameterInt("InsertPercentage", 50);
	mPercentageDelete = getParameterInt("DeletePercentage", 20);

	// Controls only console output in printInfo; the global messages are written regardless of it.
	mTraceLevel = getParameterInt("TraceLevel", 2);
  	
  	// Defaults of 1 enable all five measurement methods; run tests each value for exactly 1.
  	measurementOfCreate = getParameterInt("Create", 1);
  	measurementOfRead = getParameterInt("Read", 1);
  	measurementOfInsert = getParameterInt("Insert", 1);
  	measurementOfUpdate = getParameterInt("Update", 1);
  	measurementOfDelete = getParameterInt("Delete", 1);

	/* error handling if any parameter are wrong */
    // if fewer than 3 scaling runs are set, fall back to the default
    if (mScaling < 3) {
      // Two runs are always discarded as fastest and slowest, so fewer than 3 would make the
      // averages divide by 0 or a negative number. Example: TimeScaling = 2 becomes 10.
      mScaling = defaultValue;
    }
    // if fewer than 3 samples are set, fall back to the default
    if (mSamples < 3) {
      // Samples is later reduced by both trimmed samples and by ioError, so at least 3 keeps the
      // divisor positive when no I/O occurs. Example: Samples = 1 becomes 10.
      mSamples = defaultValue;
    }


	/* print the used parameter to the screen */
	printInfo(1,"\nPerformance","Starting Performance Test - Version: " + sVersion + "\n");
	printInfo(4,"Performance","Parameter: TimeScaling                 = "+ mScaling);
	printInfo(4,"Performance","Parameter: Samples                     = "+ mSamples);
	printInfo(4,"Performance","Parameter: Objects                     = "+ mNoOfObjects);
	printInfo(4,"Performance","Parameter: % of object containers      = "+ mPercentageObject);
	printInfo(4,"Performance","Parameter: % of keyed containers       = "+ mPercentageKeyed);
	printInfo(4,"Performance","Parameter: % of variable containers    = "+ mPercentageVar);
	printInfo(4,"Performance","Parameter: max length of var container = "+ mVarMaxLength);
	printInfo(4,"Performance","Parameter: % of Subtransaction         = "+ mPercentageSubtransaction);
	printInfo(4,"Performance","Parameter: % of SubtransCommit         = "+ mPercentageSubtransCommit);

	printInfo(4,"Performance","Parameter: % of Update's               = "+ mPercentageUpdate);
	printInfo(4,"Performance","Parameter: % of Insert's               = "+ mPercentageInsert);
	printInfo(4,"Performance","Parameter: % of Delete's               = "+ mPercentageDelete);

	printInfo(4,"Performance","Parameter: TraceLevel                  = "+ mTraceLevel);
  }

/**
  * Test-Durchlauf.
  */
  public void run() {

	// A fresh Properties object per run, created before calculateScaleFactor because that method
	// writes to it even when it fails.
	mResult = new Properties ( );
    // calculate the scale factor, e.g. how fast the hardware is
    calculateScaleFactor();

    // A scale factor of 0 marks a failed calibration and skips every measurement method;
    // getResults is still called below.
    if (scaleFactor != 0) {
      // scan the performance of the list creation with several list contents
      if (measurementOfCreate == 1) {
	      // The methods run in the fixed order create, read, update, insert, delete, each
	      // resetting the monitor first and cleaning up its own lists.
	      scanPerformanceOfCreation();
      }
	  
      // scan the performance of reading with several list contents
      if (measurementOfRead == 1) {
	      scanPerformanceOfReading();
      }

      // scan the performance of updating with several list contents
      if (measurementOfUpdate == 1) {
	      scanPerformanceOfUpdating();
      }

      // scan the performance of inserting with several list contents
      if (measurementOfInsert == 1) {
	      scanPerformanceOfInserting();
      }

      // scan the performance of deleting with several list contents
      if (measurementOfDelete == 1) {
	      scanPerformanceOfDeleting();
      }
    } 
	// getResults runs even after a failed calibration, where it only reports that there is no
	// useful result.
	getResults();
	try {
		// Closes the statement and connection opened in calculateScaleFactor; errors while closing
		// are ignored.
		if (mStatement != null) mStatement.close();
		if (mConnection != null) mConnection.close();
	} catch (Exception e) {}
  }

/**
  * Aufraumen.
  */
  public static void cleanUp() throws TestCaseException {
    // Drops the testteam schema created by createDBProcedures, on its own connection logged on as
    // the database's own user.
    Connection con = null;
	TestStatement stmt = null;

    try {
      con = getDatabase().connect(getDatabase().getUser(), getDatabase().getPassword());
      stmt = new TestStatement(null, con);
      if (stmt != null) {
        stmt.execute("CALL DROP_CURRENT_SCHEMA('testteam')");
      }
    } catch (Exception e) {
      // A failed drop is logged as an error and rethrown as TestCaseException; the finally block
      // still runs first.
      addGlobalMessage("cleanup",'E', "Error during cleanup: "+e.getMessage());
      throw new TestCaseException("Error during cleanup: "+e.getMessage());
    } finally {
      try {
        stmt.close();
        // The commit comes after the statement is closed and makes the drop permanent before the
        // connection is closed.
        con.commit();
        con.close();
      } catch (Exception e) {}
    }
  }

/**
  * MESSUNG DER PERFORMANCE VON OBJEKTERSTELLUNG IN CONTAINERN.
  */
  private void scanPerformanceOfCreation() {
    // Five series stored as Create1 to Create5: elements without content, 100 % normal objects,
    // 100 % keyed objects, 100 % variable objects up to mVarMaxLength, and the mix from the
    // parameter file. Each sample builds a whole list and removes it again before the next, so
    // every timed call starts without a list from earlier samples.
    long start = 0;
	long diff = 0;
    long sum = 0;
    int i = 0;
    long emptyListTime = 0;
    long filledListTime = 0;
    CallableStatement stm = null;
    String sString = "";
    long max=0;
    long min=0;
    Oid oid = null;
	
    try {
	  printInfo(1, "Performance","Performance measurement of creation ... ");
      setStatus("Measurement of creation...");
      
      /* reset the monitor */
      stm = mConnection.prepareCall("MONITOR INIT");
      // MONITOR INIT clears the monitor counters so the first sample is not judged by I/O from
      // earlier work such as calibration.
      stm.execute();
      // Called only for its side effects: if pages already show physical I/O it resets the monitor
      // and raises the counters. ioError is set to 0 right below, but ioErrorTotal keeps the
      // count.
      if (checkIOAccess()) {
      }

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;

	  /* full empty list creation */
	  sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 0, 0, 0, ?, ?)";
      // The positional arguments of LIST_CREATE follow the order of the last series:
      // subtransaction %, subtransaction commit %, object count, object %, keyed %, variable %,
      // variable maximum length, then the return code and list identifier outputs.
      printInfo(5,"Performance","Creating a list with " +mNoOfObjects+" linked objects without content.");
      for (i= 1; i <= mSamples; i++) {
        // The call is prepared inside the loop because stm is reassigned to LIST_REMOVE later in
        // each sample.
        stm = mConnection.prepareCall(sString);
        stm.registerOutParameter(1,Types.INTEGER); /* returncode */
        stm.registerOutParameter(2,Types.BINARY); /* outoid */
        // Only execute lies between the two clock reads; preparing and registering happen before,
        // reading the output and the I/O check after.
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        // The binary output identifies the new list; its getOmsOid bytes are passed to LIST_REMOVE
        // below.
        oid = new Oid(stm.getBytes(2));
		/* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        // A dropped sample is left out of sum, max and min alike, so the trimmed average only
	        // ever removes extremes of counted samples.
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}

		/* destroy the list again to have an empty database again */
        stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
        stm.setBytes(1,oid.getOmsOid());
        stm.execute();

		/* commit all changes to the database */
		mConnection.commit();
      }
      
      // Example with mSamples = 10 and no I/O: samples summing to 520 ms with max 70 and min 42
      // give (520 - 70 - 42) / 8 = 51 ms; with mOverheadTime = 1500 µs and 100 objects, (51 * 1000
      // - 1500) / 100 = 495 µs per element.
      try {
        /* calculate the average time per element operation and subtract the overhead of the JDBC connection */
        emptyListTime = (sum - max - min) / (mSamples - 2 - ioError);
        // Dividing by mNoOfObjects gives the time per element; an Objects parameter of 0 throws
        // ArithmeticException and lands in the catch below.
        emptyListTime = (emptyListTime*1000 - mOverheadTime) / mNoOfObjects;
        
        // A result of 0 or less is turned into an ArithmeticException so it takes the same path as
        // a division by zero. If every sample was dropped, sum is 0 and max and min keep their
        // start values; 0 - max - min wraps to 1, the divisor is -2, the first division gives 0
        // and the second cannot be positive. A divisor of exactly 0, when ioError reaches mSamples
        // - 2, throws directly.
        if (emptyListTime <= 0)
            throw new ArithmeticException("Something wrong in emptyListTime. emptyListTime = 0!");
        
        // The printed unit is the micro sign; the value is in microseconds because the millisecond
        // average was multiplied by 1000.
        printInfo(4,"Performance","Time for one linked element: " +emptyListTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! emptyListTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfCreation(): " + e + "\n");
        emptyListTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfCreation(): " + e);
        emptyListTime = 0;
      }
      // Written even after a failed average, then as 0; getResults saves it like any other key.
      mResult.setProperty("Create1", String.valueOf(emptyListTime));
      
	  /* full list creation with normal objects */
      max = Long.MIN_VALUE;
      // Normal object series: the same procedure as above with 100 in the object percentage.
      // filledListTime is set back to 0 so a failed average cannot keep the previous series'
      // value.
      min = Long.MAX_VALUE;
      sum = 0;
      filledListTime = 0;
      ioError = 0;
	  sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 100, 0, 0, 0, ?, ?)";
      printInfo(5,"Performance","Creating a list with " +mNoOfObjects+" linked objects with normal objects.");
      for (i= 1; i <= mSamples; i++) {
        stm = mConnection.prepareCall(sString);
        stm.registerOutParameter(1,Types.INTEGER); /* returncode */
        stm.registerOutParameter(2,Types.BINARY); /* outoid */
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        oid = new Oid(stm.getBytes(2));
		/* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}

		/* destroy the list again to have an empty database again */
        stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
        stm.setBytes(1,oid.getOmsOid());
        stm.execute();

		/* commit all changes to the database */
		mConnection.commit();
      }
      
      try {
        // Same formula as Create1. Example with 2 of 10 samples dropped: 8 summed, 6 after
        // trimming, divisor 10 - 2 - 2 = 6; a trimmed sum of 600 ms gives 100 ms and (100000 -
        // 1500) / 100 = 985 µs.
        filledListTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListTime = (filledListTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListTime <= 0)
            throw new ArithmeticException("Something wrong in filledListTime. filledListTime = 0!");
        
        printInfo(4,"Performance","Time for one linked element with a normal object: " +filledListTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfCreation(): " + e + "\n");
        filledListTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfCreation(): " + e);
        filledListTime = 0;
      }
      // Create2 holds the time per element for lists whose content is 100 % normal objects.
      mResult.setProperty("Create2", String.valueOf(filledListTime));

	  /* full list creation with keyed objects */
      max = Long.MIN_VALUE;
      // Keyed object series: 100 moves to the keyed percentage, the fifth argument, and the object
      // percentage goes back to 0.
      min = Long.MAX_VALUE;
      sum = 0;
      filledListTime = 0;
      ioError = 0;
	  sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 100, 0, 0, ?, ?)";
      printInfo(5,"Performance","Creating a list with " +mNoOfObjects+" linked objects with keyed objects.");
      for (i= 1; i <= mSamples; i++) {
        stm = mConnection.prepareCall(sString);
        stm.registerOutParameter(1,Types.INTEGER); /* returncode */
        stm.registerOutParameter(2,Types.BINARY); /* outoid */
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        oid = new Oid(stm.getBytes(2));
		/* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}

		/* destroy the list again to have an empty database again */
        stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
        stm.setBytes(1,oid.getOmsOid());
        stm.execute();

		/* commit all changes to the database */
		mConnection.commit();
      }
      
      try {
        // Integer division truncates at each step: a trimmed sum of 45 ms over 8 gives 5 ms, not
        // 5.625.
        filledListTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListTime = (filledListTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListTime <= 0)
            throw new ArithmeticException("Something wrong in filledListTime. filledListTime = 0!");
        
        printInfo(4,"Performance","Time for one linked element with a keyed object: " +filledListTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfCreation(): " + e + "\n");
        filledListTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfCreation(): " + e);
        filledListTime = 0;
      }
      // Create3 holds the time per element for lists of keyed objects.
      mResult.setProperty("Create3", String.valueOf(filledListTime));

	  /* full list creation with variable objects */
      max = Long.MIN_VALUE;
      // Variable object series: 100 in the variable percentage, and unlike the first three series
      // mVarMaxLength is passed instead of 0.
      min = Long.MAX_VALUE;
      sum = 0;
      filledListTime = 0;
      ioError = 0;
	  sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 0, 100, " + mVarMaxLength + ", ?, ?)";
      printInfo(5,"Performance","Creating a list with " +mNoOfObjects+" linked objects with variable objects.");
      for (i= 1; i <= mSamples; i++) {
        stm = mConnection.prepareCall(sString);
        stm.registerOutParameter(1,Types.INTEGER); /* returncode */
        stm.registerOutParameter(2,Types.BINARY); /* outoid */
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        oid = new Oid(stm.getBytes(2));
		/* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}

		/* destroy the list again to have an empty database again */
        stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
        stm.setBytes(1,oid.getOmsOid());
        stm.execute();

		/* commit all changes to the database */
		mConnection.commit();
      }
      
      try {
        // The same divisor rules apply; a variable length parameter does not enter the formula,
        // only the measured times do.
        filledListTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListTime = (filledListTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListTime <= 0)
            throw new ArithmeticException("Something wrong in filledListTime. filledListTime = 0!");
        
        printInfo(4,"Performance","Time for one linked element with a variable object: " +filledListTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfCreation(): " + e + "\n");
        filledListTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfCreation(): " + e);
        filledListTime = 0;
      }
      // Create4 holds the time per element for lists of variable objects.
      mResult.setProperty("Create4", String.valueOf(filledListTime));

	  /* list creation with parameter settings */
      max = Long.MIN_VALUE;
      // Parameter file series: every LIST_CREATE argument comes from the values read in
      // readAndPrintParameters, including the subtransaction percentages that the other four
      // series set to 0.
      min = Long.MAX_VALUE;
      sum = 0;
      filledListTime = 0;
      ioError = 0;
	  sString = "CALL LIST_CREATE( " + 
	                mPercentageSubtransaction + ", " + 
	                mPercentageSubtransCommit + ", " + 
					mNoOfObjects + ", " + mPercentageObject + ", " + mPercentageKeyed + 
	                ", " + mPercentageVar + ", " + mVarMaxLength + ", ?, ?)";
      printInfo(5,"Performance","Creating a list with " +mNoOfObjects+" linked objects with objects with parameter from parameterfile.");
      for (i= 1; i <= mSamples; i++) {
        stm = mConnection.prepareCall(sString);
        stm.registerOutParameter(1,Types.INTEGER); /* returncode */
        stm.registerOutParameter(2,Types.BINARY); /* outoid */
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        oid = new Oid(stm.getBytes(2));
		/* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}

		/* destroy the list again to have an empty database again */
        stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
        stm.setBytes(1,oid.getOmsOid());
        stm.execute();

		/* commit all changes to the database */
		mConnection.commit();
      }
      
      try {
        // Same averaging as the other series; the result mixes the object kinds in the proportions
        // given by the parameters.
        filledListTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListTime = (filledListTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListTime <= 0)
            throw new ArithmeticException("Something wrong in filledListTime. filledListTime = 0!");
        
        printInfo(4,"Performance","Time for one linked element with a random object: " +filledListTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfCreation(): " + e + "\n");
        filledListTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfCreation(): " + e);
        filledListTime = 0;
      }
      // Create5 is the last key written by this method.
      mResult.setProperty("Create5", String.valueOf(filledListTime));
      
    } catch (Exception e) {
      // A failure outside the averaging, such as a failed procedure call, ends the whole method:
      // keys already stored stay, later Create keys are never set, and the error is logged.
      System.out.println("\nPerformance - Exception in scanPerformanceOfCreation(): " + e + "\n");
      this.addGlobalMessage("Performance", 'E', e.getMessage());
    }
  }

/**
  * MESSUNG DER PERFORMANCE VON OBJEKTLOESCHUNG AUS EINER LISTE.
  * Es wird die Operation mit der Angabe von Objanteil und Keyanteil erstellt.
  */
  private void scanPerformanceOfDeleting() {
    // Five delete series stored as Delete1 to Delete5. Each sample first builds a fresh list
    // outside the timed window and only LIST_DELETE is timed, so building the list never counts.
    // The first four delete with a share of 100; the last uses mPercentageDelete on a list built
    // from the parameter file.
    long start = 0;
	long diff = 0;
    long sum = 0;
    int i = 0;
    long emptyListDeleteTime = 0;
    long filledListDeleteTime = 0;
    CallableStatement stm = null;
    String sString = "";
    long max=0;
    long min=0;
    Oid oid = null;

    try {
      printInfo(1,"Performance","Performance measurement of deleting ... ");
      setStatus("Measurement of deleting...");

      /* reset the monitor */
      stm = mConnection.prepareCall("MONITOR INIT");
      // Clears the monitor counters before the first sample of this method.
      stm.execute();

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;
      
      /* full delete with 0 objects in the list */
      printInfo(5,"Performance", "Deleting to 100 % a list with " + mNoOfObjects + " linked objects without content.");
      for (i=1; i<=mSamples; i++) {
        /* create the list again as the return value is stored in oid */
        sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 0, 0, 0, ?, ?)";
        stm = mConnection.prepareCall(sString);
        stm.registerOutParameter(1,Types.INTEGER);
        stm.registerOutParameter(2,Types.BINARY);
        stm.execute();
        oid = new Oid(stm.getBytes(2));

        /* full delete with 0 objects in the list */
		sString = "CALL LIST_DELETE( ?, 100, ?, ? )";
        // Input 1 is the list identifier and 100 the share passed to LIST_DELETE; the two integer
        // outputs are registered but not read.
        stm = mConnection.prepareCall(sString);
        stm.setBytes(1,oid.getOmsOid());
		stm.registerOutParameter(2, Types.INTEGER);
		stm.registerOutParameter(3, Types.INTEGER);
        // The clock covers only the delete call, not the create before it or the removal after it.
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}

		/* destroy the list again to have an empty database again */
        stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
        stm.setBytes(1,oid.getOmsOid());
        // LIST_REMOVE runs on the same identifier after the delete, and the commit closes each
        // sample.
        stm.execute();

		/* commit all changes to the database */
		mConnection.commit();
      }
      
      try {
        // Example with 10 samples of which 2 had I/O: 8 are summed, 6 remain after trimming, and
        // the divisor is 10 - 2 - 2 = 6; a trimmed sum of 300 ms gives 50 ms, and with 1500 µs
        // overhead and 100 objects (50000 - 1500) / 100 = 485 µs.
        emptyListDeleteTime = (sum - max - min) / (mSamples - 2 - ioError);
        emptyListDeleteTime = (emptyListDeleteTime*1000 - mOverheadTime) / mNoOfObjects;

        if (emptyListDeleteTime <= 0)
            throw new ArithmeticException("Something wrong in emptyListDeleteTime. emptyListDeleteTime = 0!");

        printInfo(4,"Performance","Time to delete a linked element: " +emptyListDeleteTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! emptyListDeleteTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfDeleting(): " + e + "\n");
        emptyListDeleteTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfDeleting(): " + e);
        emptyListDeleteTime = 0;
      }
      // Delete1 holds the time per element for deleting a list without content.
      mResult.setProperty("Delete1", String.valueOf(emptyListDeleteTime));

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;

      // Normal object series: the list is built with 100 in the object percentage and then deleted
      // with a share of 100.
      printInfo(5,"Performance","Deleting to 100 % a list with " +mNoOfObjects+" linked objects with normal objects.");
      for (i= 1; i <= mSamples; i++) {
        /* create the list again as the return value is stored in oid */
        sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 100, 0, 0, 0, ?, ?)";
        stm = mConnection.prepareCall(sString);
        stm.registerOutParameter(1,Types.INTEGER);
        stm.registerOutParameter(2,Types.BINARY);
        stm.execute();
        oid = new Oid(stm.getBytes(2));

        /* full delete with 100 % normal with content in the list */
		sString = "CALL LIST_DELETE( ?, 100, ?, ? )";
        stm = mConnection.prepareCall(sString);
        stm.setBytes(1,oid.getOmsOid());
		stm.registerOutParameter(2, Types.INTEGER);
		stm.registerOutParameter(3, Types.INTEGER);
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}

		/* destroy the list again to have an empty database again */
        stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
        stm.setBytes(1,oid.getOmsOid());
        stm.execute();

		/* commit all changes to the database */
		mConnection.commit();
      }
      
      try {
        // Same divisor rules as Delete1; a dropped sample reduces ioError and the divisor
        // together.
        filledListDeleteTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListDeleteTime = (filledListDeleteTime*1000 - mOverheadTime) / mNoOfObjects;

        if (filledListDeleteTime <= 0)
            throw new ArithmeticException("Something wrong in filledListDeleteTime. filledListDeleteTime = 0!");

        printInfo(4,"Performance","Time to delete a linked element: " +filledListDeleteTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListDeleteTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfDeleting(): " + e + "\n");
        filledListDeleteTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfDeleting(): " + e);
        filledListDeleteTime = 0;
      }
      // Delete2 holds the time per element for lists of normal objects.
      mResult.setProperty("Delete2", String.valueOf(filledListDeleteTime));
      
      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;

      // Keyed object series: only the LIST_CREATE arguments differ from the previous series.
      printInfo(5,"Performance","Deleting to 100 % a list with " +mNoOfObjects+" linked objects with keyed objects.");
      for (i= 1; i <= mSamples; i++) {
        /* create the list again as the return value is stored in oid */
        sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 100, 0, 0, ?, ?)";
        stm = mConnection.prepareCall(sString);
        stm.registerOutParameter(1,Types.INTEGER);
        stm.registerOutParameter(2,Types.BINARY);
        stm.execute();
        oid = new Oid(stm.getBytes(2));

        /* full delete with 100 % keyed with content in the list */
		sString = "CALL LIST_DELETE( ?, 100, ?, ? )";
        stm = mConnection.prepareCall(sString);
        stm.setBytes(1,oid.getOmsOid());
		stm.registerOutParameter(2, Types.INTEGER);
		stm.registerOutParameter(3, Types.INTEGER);
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}

		/* destroy the list again to have an empty database again */
        stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
        stm.setBytes(1,oid.getOmsOid());
        stm.execute();

		/* commit all changes to the database */
		mConnection.commit();
      }
      
      try {
        // Same averaging; the overhead is subtracted once per call, before the division by the
        // element count.
        filledListDeleteTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListDeleteTime = (filledListDeleteTime*1000 - mOverheadTime) / mNoOfObjects;

        if (filledListDeleteTime <= 0)
            throw new ArithmeticException("Something wrong in filledListDeleteTime. filledListDeleteTime = 0!");

        printInfo(4,"Performance","Time to delete a linked element: " +filledListDeleteTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListDeleteTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfDeleting(): " + e + "\n");
        filledListDeleteTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfDeleting(): " + e);
        filledListDeleteTime = 0;
      }
      // Delete3 holds the time per element for lists of keyed objects.
      mResult.setProperty("Delete3", String.valueOf(filledListDeleteTime));
      
      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;

      // Variable object series: the lists are built with mVarMaxLength as variable maximum length.
      printInfo(5,"Performance","Deleting to 100 % a list with " +mNoOfObjects+" linked objects with variable objects.");
      for (i= 1; i <= mSamples; i++) {
        /* create the list again as the return value is stored in oid */
        sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 0, 100, " + mVarMaxLength + ", ?, ?)";
        stm = mConnection.prepareCall(sString);
        stm.registerOutParameter(1,Types.INTEGER);
        stm.registerOutParameter(2,Types.BINARY);
        stm.execute();
        oid = new Oid(stm.getBytes(2));

        /* full delete with 100 % variable with content in the list */
		sString = "CALL LIST_DELETE( ?, 100, ?, ? )";
        stm = mConnection.prepareCall(sString);
        stm.setBytes(1,oid.getOmsOid());
		stm.registerOutParameter(2, Types.INTEGER);
		stm.registerOutParameter(3, Types.INTEGER);
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}

		/* destroy the list again to have an empty database again */
        stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
        stm.setBytes(1,oid.getOmsOid());
        stm.execute();

		/* commit all changes to the database */
		mConnection.commit();
      }
      
      try {
        // Same averaging as the other delete series.
        filledListDeleteTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListDeleteTime = (filledListDeleteTime*1000 - mOverheadTime) / mNoOfObjects;

        if (filledListDeleteTime <= 0)
            throw new ArithmeticException("Something wrong in filledListDeleteTime. filledListDeleteTime = 0!");

        printInfo(4,"Performance","Time to delete a linked element: " +filledListDeleteTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListDeleteTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfDeleting(): " + e + "\n");
        filledListDeleteTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfDeleting(): " + e);
        filledListDeleteTime = 0;
      }
      // Delete4 holds the time per element for lists of variable objects.
      mResult.setProperty("Delete4", String.valueOf(filledListDeleteTime));

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;

      // Parameter file series: both the list content and the delete share come from the
      // parameters.
      printInfo(5,"Performance","Deleting to " +mPercentageDelete+ " % a list with " +mNoOfObjects+" " +
      		"linked objects with content from parameter file.");
      for (i= 1; i <= mSamples; i++) {
        /* create the list again as the return value is stored in oid */
        sString = "CALL LIST_CREATE( " +
						mPercentageSubtransaction + ", " +
					    mPercentageSubtransCommit + ", " +
						mNoOfObjects + ", " + mPercentageObject + ", " +
        				mPercentageKeyed + ", " + mPercentageVar + ", " +
        				mVarMaxLength + ", ?, ?)";
        stm = mConnection.prepareCall(sString);
        stm.registerOutParameter(1,Types.INTEGER);
        stm.registerOutParameter(2,Types.BINARY);
        stm.execute();
        oid = new Oid(stm.getBytes(2));

        /* delete x % of the list with content from the parameter file */
		sString = "CALL LIST_DELETE( ?, " + mPercentageDelete + " , ?, ? )";
        stm = mConnection.prepareCall(sString);
        stm.setBytes(1,oid.getOmsOid());
		stm.registerOutParameter(2, Types.INTEGER);
		stm.registerOutParameter(3, Types.INTEGER);
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}

		/* destroy the list again to have an empty database again */
        stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
        stm.setBytes(1,oid.getOmsOid());
        stm.execute();

		/* commit all changes to the database */
		mConnection.commit();
      }

      try {
        filledListDeleteTime = (sum - max - min) / (mSamples - 2 - ioError);
        // The divisor is still mNoOfObjects, so with DeletePercentage 20 and 100 objects the time
        // is spread over 100 elements although the call is made with a share of 20.
        filledListDeleteTime = (filledListDeleteTime*1000 - mOverheadTime) / mNoOfObjects;

        if (filledListDeleteTime <= 0)
            throw new ArithmeticException("Something wrong in filledListDeleteTime. filledListDeleteTime = 0!");

        printInfo(4,"Performance","Time to delete a linked element: " +filledListDeleteTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListDeleteTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfDeleting(): " + e + "\n");
        filledListDeleteTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfDeleting(): " + e);
        filledListDeleteTime = 0;
      }
      // Delete5 is the last key written by this method.
      mResult.setProperty("Delete5", String.valueOf(filledListDeleteTime));
    } catch (Exception e) {
      // A failure outside the averaging ends the method; later Delete keys stay unset and the
      // error is logged.
      System.out.println("\nPerformance - Exception in scanPerformanceOfDeleting(): " + e + "\n");
      this.addGlobalMessage("Performance", 'E', e.getMessage());
    }
  }

/**
  * MESSUNG DER PERFORMANCE VON OBJEKTEINFÜGEN IN EINE LISTE.
  * Es wird die Operation mit der Angabe von Objanteil und Keyanteil erstellt.
  */
  private void scanPerformanceOfInserting() {
    // Five insert series stored as Insert1 to Insert5. Each series builds one list before its
    // loop, prepares a single LIST_INSERT bound to that list, executes it mSamples times without
    // rebuilding the list, and only removes the list and commits after the loop. All timed calls
    // of a series therefore work on the same list.
    long start = 0;
	long diff = 0;
    long sum = 0;
    int i = 0;
    long emptyListInsertTime = 0;
    long filledListInsertTime = 0;
    CallableStatement stm = null;
    String sString = "";
    long max=0;
    long min=0;
    Oid oid = null;

    try {
      printInfo(1,"Performance","Performance measurement of inserting ... ");
      setStatus("Measurement of inserting...");

      /* reset the monitor */
      stm = mConnection.prepareCall("MONITOR INIT");
      stm.execute();

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;
      
      /* full insert into a list without content */
      sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 0, 0, 0, ?, ?)";
      // Building the list is not timed; only the LIST_INSERT calls in the loop are.
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

	  // 100 is the share passed to LIST_INSERT; here the second output is registered as binary,
	  // unlike the integer outputs of LIST_DELETE and LIST_READ, and neither output is read.
	  sString = "CALL LIST_INSERT( ?, 100, ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
      stm.registerOutParameter(2,Types.INTEGER); /* returncode */
      stm.registerOutParameter(3,Types.BINARY); /* outoid */
      printInfo(5,"Performance","Inserting to 100 % to a list with " +mNoOfObjects+" linked objects without content.");
      for (i= 1; i <= mSamples; i++) {
        // Because the statement is prepared once before the loop, the timed window contains
        // nothing but execute.
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      // The removal happens once per series, after every sample has been timed and checked.
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      // The average is computed after cleanup; sum, max, min and ioError are not touched by the
      // removal or the commit.
      try {
        // Example with mSamples = 5 and no I/O: samples 12, 15, 11, 30 and 14 ms sum to 82; minus
        // 30 and 11 gives 41, divided by 3 gives 13 ms, and (13000 - 1500) / 100 = 115 µs.
        emptyListInsertTime = (sum - max - min) / (mSamples - 2 - ioError);
        emptyListInsertTime = (emptyListInsertTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (emptyListInsertTime <= 0)
            throw new ArithmeticException("Something wrong in emptyListInsertTime. emptyListInsertTime = 0!");

        printInfo(4,"Performance","Time to insert a linked element: " +emptyListInsertTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! emptyListInsertTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfInserting(): " + e + "\n");
        emptyListInsertTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfInserting(): " + e);
        emptyListInsertTime = 0;
      }
      // Insert1 holds the time per element for a list without content.
      mResult.setProperty("Insert1", String.valueOf(emptyListInsertTime));

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;
      
      /* full insert into a list with normal objects */
      sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 100, 0, 0, 0, ?, ?)";
      // Normal object series: a new list with 100 in the object percentage, built before the loop
      // and not timed.
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

	  sString = "CALL LIST_INSERT( ?, 100, ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
      stm.registerOutParameter(2,Types.INTEGER); /* returncode */
      stm.registerOutParameter(3,Types.BINARY); /* outoid */
      printInfo(5,"Performance","Inserting to 100 % to a list with " + mNoOfObjects + " linked objects with normal objects.");
      for (i= 1; i <= mSamples; i++) {
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      try {
        // Same averaging as Insert1, divided by the element count the list was built with.
        filledListInsertTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListInsertTime = (filledListInsertTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListInsertTime <= 0)
            throw new ArithmeticException("Something wrong in filledListInsertTime. filledListInsertTime = 0!");

        printInfo(4,"Performance","Time to insert a linked element: " +filledListInsertTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListInsertTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfInserting(): " + e + "\n");
        filledListInsertTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfInserting(): " + e);
        filledListInsertTime = 0;
      }
      // Insert2 holds the time per element for a list of normal objects.
      mResult.setProperty("Insert2", String.valueOf(filledListInsertTime));

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;
      
      /* full insert into a list with keyed objects */
      sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 100, 0, 0, ?, ?)";
      // Keyed object series: 100 in the keyed percentage.
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

	  sString = "CALL LIST_INSERT( ?, 100, ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
      stm.registerOutParameter(2,Types.INTEGER); /* returncode */
      stm.registerOutParameter(3,Types.BINARY); /* outoid */
      printInfo(5,"Performance","Inserting to 100 % to a list with " +mNoOfObjects+" linked objects with keyed objects.");
      for (i= 1; i <= mSamples; i++) {
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      try {
        // Same averaging; a result of 0 or less is recorded as 0.
        filledListInsertTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListInsertTime = (filledListInsertTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListInsertTime <= 0)
            throw new ArithmeticException("Something wrong in filledListInsertTime. filledListInsertTime = 0!");

        printInfo(4,"Performance","Time to insert a linked element: " +filledListInsertTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListInsertTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfInserting(): " + e + "\n");
        filledListInsertTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfInserting(): " + e);
        filledListInsertTime = 0;
      }
      // Insert3 holds the time per element for a list of keyed objects.
      mResult.setProperty("Insert3", String.valueOf(filledListInsertTime));

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;
      
      /* full insert into a list with variable objects */
      sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 0, 100, " + mVarMaxLength + ", ?, ?)";
      // Variable object series: 100 in the variable percentage with mVarMaxLength as maximum
      // length.
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

	  sString = "CALL LIST_INSERT( ?, 100, ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
      stm.registerOutParameter(2,Types.INTEGER); /* returncode */
      stm.registerOutParameter(3,Types.BINARY); /* outoid */
      printInfo(5,"Performance","Inserting to 100 % to a list with "+mNoOfObjects+" linked objects with variable objects.");
      for (i= 1; i <= mSamples; i++) {
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      try {
        // Same averaging as the other insert series.
        filledListInsertTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListInsertTime = (filledListInsertTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListInsertTime <= 0)
            throw new ArithmeticException("Something wrong in filledListInsertTime. filledListInsertTime = 0!");

        printInfo(4,"Performance","Time to insert a linked element: " +filledListInsertTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListInsertTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfInserting(): " + e + "\n");
        filledListInsertTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfInserting(): " + e);
        filledListInsertTime = 0;
      }
      // Insert4 holds the time per element for a list of variable objects.
      mResult.setProperty("Insert4", String.valueOf(filledListInsertTime));

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;

      /* insert with the settings from the parameter file */
      sString = "CALL LIST_CREATE( " + mPercentageSubtransaction + ", "
      		                       + mPercentageSubtransCommit + ", " +
      		                       		mNoOfObjects  + ", "
      								+ mPercentageObject + ", "
									+ mPercentageKeyed + ", "
									+ mPercentageVar  + ", "
									+ mVarMaxLength
									+ ", ?, ?)";
      // Parameter file series: the list is built from all parameter values, including the
      // subtransaction percentages.
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

	  // Only this series passes mPercentageInsert instead of 100 as the share.
	  sString = "CALL LIST_INSERT( ?, " + mPercentageInsert + " , ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
      stm.registerOutParameter(2,Types.INTEGER); /* returncode */
      stm.registerOutParameter(3,Types.BINARY); /* outoid */

      printInfo(5,"Performance","Inserting to " + mPercentageInsert +
      		" % to a list with " +mNoOfObjects+" linked objects with content from parameter file.");
      for (i= 1; i <= mSamples; i++) {
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      try {
        filledListInsertTime = (sum - max - min) / (mSamples - 2 - ioError);
        // The divisor stays mNoOfObjects whatever InsertPercentage is.
        filledListInsertTime = (filledListInsertTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListInsertTime <= 0)
            throw new ArithmeticException("Something wrong in filledListInsertTime. filledListInsertTime = 0!");

        printInfo(4,"Performance","Time to insert a linked element: " +filledListInsertTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListInsertTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfInserting(): " + e + "\n");
        filledListInsertTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfInserting(): " + e);
        filledListInsertTime = 0;
      }
      // Insert5 is the last key written by this method.
      mResult.setProperty("Insert5", String.valueOf(filledListInsertTime));
    } catch (Exception e) {
      // A failure outside the averaging ends the method; later Insert keys stay unset and the
      // error is logged.
      System.out.println("\nPerformance - Exception in scanPerformanceOfInserting(): " + e + "\n");
      this.addGlobalMessage("Performance", 'E', e.getMessage());
    }
  }

/**
  * MESSUNG DER PERFORMANCE VON OBJEKTELESEN AUS EINER LISTE.
  * Es wird die Operation mit der Angabe von Objanteil und Keyanteil erstellt.
  */
  private void scanPerformanceOfReading() {
    // Five read series stored as Read1 to Read5, laid out like the insert series: one list per
    // series, one prepared LIST_READ executed mSamples times on it, then removal and commit.
    // LIST_READ takes no share, so the five series differ only in the content LIST_CREATE put into
    // the list.
    long start = 0;
	long diff = 0;
    long sum = 0;
    int i = 0;
    long emptyListReadTime = 0;
    long filledListReadTime = 0;
    CallableStatement stm = null;
    String sString = "";
    long max=0;
    long min=0;
    Oid oid = null;

    try {
      printInfo(1,"Performance","Performance measurement of reading ... ");
      setStatus("Measurement of reading...");

      /* reset the monitor */
      stm = mConnection.prepareCall("MONITOR INIT");
      stm.execute();

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;
      
      /* full read of a list without content */
      sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 0, 0, 0, ?, ?)";
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

	  // Input 1 is the list identifier; both outputs are integers, registered but not read.
	  sString = "CALL LIST_READ( ?, ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
		stm.registerOutParameter(2, Types.INTEGER);
		stm.registerOutParameter(3, Types.INTEGER);

      printInfo(5,"Performance","Reading a list with " + mNoOfObjects + " linked objects without content.");
      for (i = 1; i <= mSamples; i++) {
        // Only execute lies inside the timed window.
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      // The list is removed once per series, after all samples of the series.
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      try {
        // Integer arithmetic truncates at each step: a trimmed average of 2 ms with 1500 µs
        // overhead and 100 objects gives (2000 - 1500) / 100 = 5 µs, while 1 ms would give -5 and
        // be recorded as 0.
        emptyListReadTime = (sum - max - min) / (mSamples - 2 - ioError);
        emptyListReadTime = (emptyListReadTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (emptyListReadTime <= 0)
            throw new ArithmeticException("Something wrong in emptyListReadTime. emptyListReadTime = 0!");

        printInfo(4,"Performance","Time to read a linked element: " +emptyListReadTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! emptyListReadTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfReading(): " + e + "\n");
        emptyListReadTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfReading(): " + e);
        emptyListReadTime = 0;
      }
      // Read1 holds the time per element for reading a list without content.
      mResult.setProperty("Read1", String.valueOf(emptyListReadTime));

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;
      
      /* full read of a list with normal objects */
      sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 100, 0, 0, 0, ?, ?)";
      // Normal object series: the list is built with 100 in the object percentage before the loop.
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

	  sString = "CALL LIST_READ( ?, ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
		stm.registerOutParameter(2, Types.INTEGER);
		stm.registerOutParameter(3, Types.INTEGER);

      printInfo(5,"Performance","Reading a list with " +mNoOfObjects+" linked objects with normal objects.");
      for (i= 1; i <= mSamples; i++) {
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      try {
        // Same averaging as Read1.
        filledListReadTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListReadTime = (filledListReadTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListReadTime <= 0)
            throw new ArithmeticException("Something wrong in filledListReadTime. filledListReadTime = 0!");

        printInfo(4,"Performance","Time to read a linked element: " +filledListReadTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListReadTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfReading(): " + e + "\n");
        filledListReadTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfReading(): " + e);
        filledListReadTime = 0;
      }
      // Read2 holds the time per element for a list of normal objects.
      mResult.setProperty("Read2", String.valueOf(filledListReadTime));

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;

      /* full read of a list with keyed objects */
      sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 100, 0, 0, ?, ?)";
      // Keyed object series: 100 in the keyed percentage.
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

	  sString = "CALL LIST_READ( ?, ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
		stm.registerOutParameter(2, Types.INTEGER);
		stm.registerOutParameter(3, Types.INTEGER);
      printInfo(5,"Performance","Reading a list with "+mNoOfObjects+" linked objects with keyed objects.");
      for (i= 1; i <= mSamples; i++) {
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      try {
        // Same averaging as the other read series.
        filledListReadTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListReadTime = (filledListReadTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListReadTime <= 0)
            throw new ArithmeticException("Something wrong in filledListReadTime. filledListReadTime = 0!");

        printInfo(4,"Performance","Time to read a linked element: " +filledListReadTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListReadTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfReading(): " + e + "\n");
        filledListReadTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfReading(): " + e);
        filledListReadTime = 0;
      }
      // Read3 holds the time per element for a list of keyed objects.
      mResult.setProperty("Read3", String.valueOf(filledListReadTime));

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;
      
      /* full read of a list with variable objects */
      sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 0, 100, " + mVarMaxLength + ", ?, ?)";
      // Variable object series: 100 in the variable percentage with mVarMaxLength as maximum
      // length.
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

	  sString = "CALL LIST_READ( ?, ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
		stm.registerOutParameter(2, Types.INTEGER);
		stm.registerOutParameter(3, Types.INTEGER);
      printInfo(5,"Performance","Reading a list with " +mNoOfObjects+" linked objects with variable objects.");
      for (i= 1; i <= mSamples; i++) {
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      try {
        // Same averaging as the other read series.
        filledListReadTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListReadTime = (filledListReadTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListReadTime <= 0)
            throw new ArithmeticException("Something wrong in filledListReadTime. filledListReadTime = 0!");

        printInfo(4,"Performance","Time to read a linked element: " +filledListReadTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListReadTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfReading(): " + e + "\n");
        filledListReadTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfReading(): " + e);
        filledListReadTime = 0;
      }
      // Read4 holds the time per element for a list of variable objects.
      mResult.setProperty("Read4", String.valueOf(filledListReadTime));
      
      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;

      /* full read of a list with content from the parameter file */
      sString = "CALL LIST_CREATE( " + mPercentageSubtransaction + ", "
      		                       + mPercentageSubtransCommit + ", " +
      		                       		mNoOfObjects  + ", "
      								+ mPercentageObject + ", "
									+ mPercentageKeyed + ", "
									+ mPercentageVar  + ", "
									+ mVarMaxLength
									+ ", ?, ?)";
      // Parameter file series: the list content comes from the parameters, and the read itself is
      // the same call as in the other series.
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

	  sString = "CALL LIST_READ( ?, ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
		stm.registerOutParameter(2, Types.INTEGER);
		stm.registerOutParameter(3, Types.INTEGER);
      printInfo(5,"Performance","Reading a list with " +mNoOfObjects+" linked objects with content from parameter file.");
      for (i= 1; i <= mSamples; i++) {
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      try {
        // Same averaging; the result covers all mNoOfObjects elements of the mixed list.
        filledListReadTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListReadTime = (filledListReadTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListReadTime <= 0)
            throw new ArithmeticException("Something wrong in filledListReadTime. filledListReadTime = 0!");

        printInfo(4,"Performance","Time to read a linked element: " +filledListReadTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListReadTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfReading(): " + e + "\n");
        filledListReadTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfReading(): " + e);
        filledListReadTime = 0;
      }
      // Read5 is the last key written by this method.
      mResult.setProperty("Read5", String.valueOf(filledListReadTime));
    } catch (Exception e) {
      // A failure outside the averaging ends the method; later Read keys stay unset and the error
      // is logged.
      System.out.println("\nPerformance - Exception in scanPerformanceOfReading(): " + e + "\n");
      this.addGlobalMessage("Performance", 'E', e.getMessage());
    }
  }

/**
  * MESSUNG DER PERFORMANCE VON OBJEKTAENDERUNG EINER LISTE.
  * Es wird die Operation mit der Angabe von Objanteil und Keyanteil erstellt.
  */
  private void scanPerformanceOfUpdating() {
    // Five update series stored as Update1 to Update5, laid out like the insert series: one list
    // per series and one prepared LIST_UPDATE executed mSamples times on it. The first four pass a
    // share of 100 on a list with one kind of content; the last passes mPercentageUpdate on a list
    // built from the parameter file.
    long start = 0;
	long diff = 0;
    long sum = 0;
    int i = 0;
    long emptyListUpdateTime = 0;
    long filledListUpdateTime = 0;
    CallableStatement stm = null;
    String sString = "";
    long max=0;
    long min=0;
    Oid oid = null;

    try {
      printInfo(1,"Performance","Performance measurement of updating ... ");
      setStatus("Measurement of updating...");

      /* reset the monitor */
      stm = mConnection.prepareCall("MONITOR INIT");
      stm.execute();

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;
      
      /* update 100 % of a list without content */
      sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 0, 0, 0, ?, ?)";
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

      // 100 is the share passed to LIST_UPDATE; the outputs are registered as integer and binary
      // and are not read.
      sString = "CALL LIST_UPDATE( ?, 100, ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
      stm.registerOutParameter(2,Types.INTEGER); /* returncode */
      stm.registerOutParameter(3,Types.BINARY); /* outoid */
      printInfo(5,"Performance","Updating to 100 % a list with " +mNoOfObjects+" linked objects without content.");
      for (i= 1; i <= mSamples; i++) {
        // Only execute lies inside the timed window; the I/O check follows each sample.
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      // The list is removed once the samples of this series have been taken.
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      try {
        // Example with 10 samples of which 1 had I/O: the other 9 sum to 630 ms with max 90 and
        // min 50, so (630 - 90 - 50) / 7 = 70 ms, and (70000 - 1500) / 100 = 685 µs.
        emptyListUpdateTime = (sum - max - min) / (mSamples - 2 - ioError);
        emptyListUpdateTime = (emptyListUpdateTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (emptyListUpdateTime <= 0)
            throw new ArithmeticException("Something wrong in emptyListUpdateTime. emptyListUpdateTime = 0!");

        printInfo(4,"Performance","Time to update a linked element: " +emptyListUpdateTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! emptyListUpdateTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfUpdating(): " + e + "\n");
        emptyListUpdateTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfUpdating(): " + e);
        emptyListUpdateTime = 0;
      }
      // Update1 holds the time per element for a list without content.
      mResult.setProperty("Update1", String.valueOf(emptyListUpdateTime));
      
      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;

      /* update 100 % of a list with normal objects */
      sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 100, 0, 0, 0, ?, ?)";
      // Normal object series: 100 in the object percentage.
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

      sString = "CALL LIST_UPDATE( ?, 100, ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
      stm.registerOutParameter(2,Types.INTEGER); /* returncode */
      stm.registerOutParameter(3,Types.BINARY); /* outoid */
      printInfo(5,"Performance","Updating to 100 % a list with " +mNoOfObjects+" linked objects with normal objects.");
      for (i= 1; i <= mSamples; i++) {
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      try {
        // Same averaging as Update1.
        filledListUpdateTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListUpdateTime = (filledListUpdateTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListUpdateTime <= 0)
            throw new ArithmeticException("Something wrong in filledListUpdateTime. filledListUpdateTime = 0!");

        printInfo(4,"Performance","Time to update a linked element: " +filledListUpdateTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListUpdateTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfUpdating(): " + e + "\n");
        filledListUpdateTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfUpdating(): " + e);
        filledListUpdateTime = 0;
      }
      // Update2 holds the time per element for a list of normal objects.
      mResult.setProperty("Update2", String.valueOf(filledListUpdateTime));

      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;

      /* update 100 % of a list with keyed objects */
      sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 100, 0, 0, ?, ?)";
      // Keyed object series: 100 in the keyed percentage.
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

	  sString = "CALL LIST_UPDATE( ?, 100, ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
      stm.registerOutParameter(2,Types.INTEGER); /* returncode */
      stm.registerOutParameter(3,Types.BINARY); /* outoid */
      printInfo(5,"Performance","Updating to 100 % a list with " +mNoOfObjects+" linked objects with keyed objects.");
      for (i= 1; i <= mSamples; i++) {
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      try {
        // Same averaging as the other update series.
        filledListUpdateTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListUpdateTime = (filledListUpdateTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListUpdateTime <= 0)
            throw new ArithmeticException("Something wrong in filledListUpdateTime. filledListUpdateTime = 0!");

        printInfo(4,"Performance","Time to update a linked element: " +filledListUpdateTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListUpdateTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfUpdating(): " + e + "\n");
        filledListUpdateTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfUpdating(): " + e);
        filledListUpdateTime = 0;
      }
      // Update3 holds the time per element for a list of keyed objects.
      mResult.setProperty("Update3", String.valueOf(filledListUpdateTime));
      
      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;
      
      /* update 100 % of a list with variable objects */
      sString = "CALL LIST_CREATE( 0, 0, " + mNoOfObjects + ", 0, 0, 100, " + mVarMaxLength + ", ?, ?)";
      // Variable object series: 100 in the variable percentage with mVarMaxLength as maximum
      // length.
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

	  sString = "CALL LIST_UPDATE( ?, 100, ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
      stm.registerOutParameter(2,Types.INTEGER); /* returncode */
      stm.registerOutParameter(3,Types.BINARY); /* outoid */
      printInfo(5,"Performance","Updating to 100 % a list with " +mNoOfObjects+" linked objects with variable objects.");
      for (i= 1; i <= mSamples; i++) {
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      try {
        // Same averaging as the other update series.
        filledListUpdateTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListUpdateTime = (filledListUpdateTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListUpdateTime <= 0)
            throw new ArithmeticException("Something wrong in filledListUpdateTime. filledListUpdateTime = 0!");

        printInfo(4,"Performance","Time to update a linked element: " +filledListUpdateTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListUpdateTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfUpdating(): " + e + "\n");
        filledListUpdateTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfUpdating(): " + e);
        filledListUpdateTime = 0;
      }
      // Update4 holds the time per element for a list of variable objects.
      mResult.setProperty("Update4", String.valueOf(filledListUpdateTime));
      
      max = Long.MIN_VALUE;
      min = Long.MAX_VALUE;
      sum = 0;
      ioError = 0;

      /* update with the settings from the parameter file */
      sString = "CALL LIST_CREATE( " + mPercentageSubtransaction + ", "
      		                       + mPercentageSubtransCommit + ", " +
      		                       		mNoOfObjects  + ", "
      								+ mPercentageObject + ", "
									+ mPercentageKeyed + ", "
									+ mPercentageVar  + ", "
									+ mVarMaxLength
									+ ", ?, ?)";
      // Parameter file series: the list is built from every parameter value.
      stm = mConnection.prepareCall(sString);
      stm.registerOutParameter(1,Types.INTEGER); /* returncode */
      stm.registerOutParameter(2,Types.BINARY); /* outoid */
      stm.execute();
      oid = new Oid(stm.getBytes(2));

	  // Only this series passes mPercentageUpdate instead of 100 as the share.
	  sString = "CALL LIST_UPDATE( ?, " + mPercentageUpdate + " , ?, ? )";
      stm = mConnection.prepareCall(sString);
	  stm.setBytes(1, oid.getOmsOid());
      stm.registerOutParameter(2,Types.INTEGER); /* returncode */
      stm.registerOutParameter(3,Types.BINARY); /* outoid */
      
      printInfo(5,"Performance","Updating to " + mPercentageUpdate + " % a list with " + mNoOfObjects + " linked objects with content from parameter file.");
      for (i= 1; i <= mSamples; i++) {
        start = System.currentTimeMillis();
        stm.execute();
        diff = (System.currentTimeMillis() - start);
        /* count the time only if no I/O access happened */
      	if (!checkIOAccess()) {
	        sum += diff;
    	    if (min > diff) { min = diff; }
	        if (max < diff) { max = diff; }
      	}
      }

	  /* destroy the list again to have an empty database again */
      stm = mConnection.prepareCall("CALL LIST_REMOVE(?)");
      stm.setBytes(1,oid.getOmsOid());
      stm.execute();

	  /* commit all changes to the database */
	  mConnection.commit();

      try {
        // As in the other series, the time is divided by all mNoOfObjects elements, not by the
        // share passed as UpdatePercentage.
        filledListUpdateTime = (sum - max - min) / (mSamples - 2 - ioError);
        filledListUpdateTime = (filledListUpdateTime*1000 - mOverheadTime) / mNoOfObjects;
        
        if (filledListUpdateTime <= 0)
            throw new ArithmeticException("Something wrong in filledListUpdateTime. filledListUpdateTime = 0!");

        printInfo(4,"Performance","Time to update a linked element: " +filledListUpdateTime+ " \u00b5s\n");
      } catch (ArithmeticException e) {
        printInfo(4,"Performance", "Too many io-access during work on livecache! No useful average time! filledListUpdateTime = 0!");
        printInfo(4,"Performance","Exception in scanPerformanceOfUpdating(): " + e + "\n");
        filledListUpdateTime = 0;
      } catch (Exception e) {
        printInfo(4,"Performance","Exception in scanPerformanceOfUpdating(): " + e);
        filledListUpdateTime = 0;
      }
      // Update5 is the last key written by this method and by the run's measurements.
      mResult.setProperty("Update5", String.valueOf(filledListUpdateTime));
    } catch (Exception e) {
      // A failure outside the averaging ends the method; later Update keys stay unset and the
      // error is logged.
      System.out.println("\nPerformance - Exception in scanPerformanceOfUpdating(): " + e + "\n");
      this.addGlobalMessage("Performance", 'E', e.getMessage());
    }
  }
}
