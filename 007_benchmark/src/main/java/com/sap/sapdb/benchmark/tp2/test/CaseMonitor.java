package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.common.BenchEnv;
import com.sap.sapdb.benchmark.common.BenchmarkException;
import com.sap.sapdb.benchmark.common.NonPersistent;
import com.sap.sapdb.benchmark.common.OutputLevels;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.Session;
import com.sap.sapdb.benchmark.common.StorableObject;
import com.sap.sapdb.benchmark.common.User;
import com.sap.sapdb.benchmark.tp2.common.AccessType;
import com.sap.sapdb.benchmark.tp2.common.PropertyException;
import com.sap.sapdb.benchmark.tp2.common.Tp2Case;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.common.Tp2TestProperties;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.StringTokenizer;

/** 
 * A CaseMonitor manages the main products of test case execution such as logs and result objects. 
 *  It is the link between these main aspect and the test case itself. 
 *  It should be used only be SingleTest (and its children).
 */

class CaseMonitor implements CaseEnv { 
	/**
	 * Path of the file used by the DBO.AccessSystem to store user information. 
	 * The CaseMonitor will rename it if it exists. 
	 */
	private final static File xUserFile = 
		new File( System.getProperty ("user.home") + File.separator + ".XUSER.62" );
	/**
	 * Only the constructor creates this file, by renaming. When it exists at close time,
	 * closeCaseRessources takes that as the signal to restore or discard the user's original.
	 */
	private final static File tempXUserFile = 
		new File ( System.getProperty ("user.home") + File.separator + ".XUSER.62.renamedByTp2" );
	/**
	 * This is written with slashes so it can serve as a classpath resource prefix. It is prepended
	 * only when the benchmark name contains no '/'.
	 */
	private final static String DEFAULT_TPBENCHLIB_PACKAGE = "com/sap/sapdb/benchmark/tp2/tpbenchlib/";
	
	/** Result object for this test run */
	private Tp2Case tp2Case=null;
	/** Configuration parameters for this test run */
	private Tp2TestProperties properties=null;
	/** Log file for the test run */
	private CaseLog caseLog=null;
	
	/** Access type used for the current test case (changes with some tests) */
	private AccessType currentAccessType;
	/** Instance of test case that is used inwich manner (to add error messages, ...) */
	private Tp2TestCase testCase = null;
	/** Shutdown hook that is called whenever the JVM is terminated, please see Tp2Abort */
	private Tp2Abort shutdownHook = null;		
	
	/** Benchmark in wich the actual a test case belongs to */
	private TpBenchmark benchmark = null;
	
	/**
	 * Sole constructor that accepts as argument a Tp2TestCase instance, 
	 * which should be the current test. 
	 * @param ttc Current test case - used to manage log messages and error handling
	 */
	public CaseMonitor(Tp2TestCase ttc) throws Tp2Exception { 
		// The order of the steps below matters. Properties must be loaded before any getProp. The
		// benchmark must exist before the result objects, because the session is keyed by
		// benchmark.getName(). The result objects must exist before the case log, because the log
		// is named by the session id. The shutdown hook is added last, so it never sees a
		// half-built monitor.
		Tp2Env.stdOut("");
		Tp2Env.stdOut("# Starting initialization of the case environment ...");
		testCase = ttc;
		
		loadProperties(); 
		Tp2Env.stdOut("Loaded properties", OutputLevels.VERBOSE);
		// set the output level
		String outputLevelStr = getProp( "tp2.outputLevel" );
		BenchEnv.setOutputLevel(outputLevelStr);
		Tp2Env.stdOut("Output level is set to '" + outputLevelStr + "'");
		Tp2Env.stdOut("Set properties :\n" + properties.getSetEntriesAsString(), OutputLevels.DEBUG);
		
		String benchmarkSource = initBenchmark();
		Tp2Env.stdOut("This case is based on the TP benchmark '" + benchmark.getName() + "'");
		initResultObjects();

		// init case specific objects to store result and logging
		caseLog = new CaseLog(tp2Case.getSession().getId(), BenchEnv.getCurrentTimeFormatted(true));
		Tp2Env.stdOut("Case log initialized in file : '" + caseLog.getCaseLogFile(), OutputLevels.VERBOSE);
		logCaseHeader(benchmarkSource);
		
		initAccessType();
		Tp2Env.stdOut("SimulatedUser type : " + currentAccessType.getCodeStr());
		Tp2Env.stdOut("SimulatedUser type : " + currentAccessType.getDescription(), OutputLevels.VERBOSE);
		
		eventuallySetMaxGlobalDuration();
		
		if(getBooleanProp("tp2.usingTp2Process")) 
			Tp2Env.stdOut("SimulatedUser of type SystemUser will use TP2 specific java.lang.Process", OutputLevels.VERBOSE);
			
		//test case contain classes implementing SystemUser are creating DBM sessions. The access system puts
		// these informations in a concerted manner in a file which is used by the Visual DBM to manage entries.
		// In order to leave this file (if available) untouched, we rename it ...
		if(xUserFile.exists()){
			// From here on, the user's file sits under the temporary name until
			// closeCaseRessources moves it back.
			xUserFile.renameTo(tempXUserFile);
			Tp2Env.stdOut("Renamed " + xUserFile + " to " + tempXUserFile);
		}
		
		// add the shutdown hook - under Unix signals CTRL-C (kill -2) also calls the shutdown hook
		if( BenchEnv.currentJavaVersionNotUnder("1.3") ) {
			if(shutdownHook!=null) Runtime.getRuntime().removeShutdownHook(shutdownHook);
			shutdownHook = new Tp2Abort(this);		
			Runtime.getRuntime().addShutdownHook(shutdownHook);
			Tp2Env.stdOut("Added shutdown hook Tp2Abort", OutputLevels.VERBOSE);
		}
		
		Tp2Env.stdOut("# Finished initialization of the case environment ...\n");
	}
	
	/**
	 * Initialize the properties from Tp2TestCase environment
	 */
	private void loadProperties() throws PropertyException { 
		this.properties = new Tp2TestProperties(); 
		Iterator allNames = Tp2TestProperties.listAllKeys();
		while( allNames.hasNext()) { 
			String key = (String)allNames.next();
			// "DEF_MARK" is a sentinel meaning the test case did not supply this key, so the key
			// is left unset in properties. A parameter whose literal value is "DEF_MARK" is
			// treated the same way.
			String value = testCase.getParameterString( key, "DEF_MARK");
			if( ! value.equals("DEF_MARK") ){ 
				properties.setProperty( key, value );
			}
		}
	}
	
	/**
	 * @return id of the benchmark (the name of the benchmark config file)
	 */
	private String initBenchmark() throws Tp2Exception { 
		// A value containing a '.' is read as an EasyTpBenchmark config file name. Any other value
		// is read as a TpBenchmark class name.
		String benchProp = getProp( "tp2.benchmark" );
		
		// if the input string is a file name or a class name, TP2 must be able to add a package name
		if(benchProp.indexOf('.') >= 0) { 
			// the benchmark is defined as an EasyTpBenchmark config file
			
			// first look for conf file relative to TP2 SER directory
			File confFile = null;
			// A name containing a path separator is used as given. A bare name is resolved against
			// the tests home directory.
			if(benchProp.indexOf(File.separatorChar) >= 0) confFile = new File(benchProp);
			else confFile = new File(Tp2Env.getTestsHome() + benchProp);
			if(confFile.exists()){ 
				benchmark = new EasyTpBenchmark(this, confFile);
				Tp2Env.stdOut("Loaded TpBenchmark from system file " + confFile, OutputLevels.VERBOSE);
				return confFile.toString() + " [SYSTEM FILE]";
			}else{ // look for the file as a java resource
				String ressource = benchProp;
				// When the file is not found on disk, it is looked up on the classpath. A name
				// without '/' is searched in the default tpbenchlib package.
				if(benchProp.indexOf('/') < 0) ressource = DEFAULT_TPBENCHLIB_PACKAGE + benchProp;
				
				if(ClassLoader.getSystemResource(ressource) != null) { 
					benchmark=new EasyTpBenchmark(this, ressource);
					Tp2Env.stdOut("Loaded TpBenchmark from Java classpath file " + ressource, OutputLevels.VERBOSE);
					return ressource + " [RESSOURCE FILE]";
				}else throw new Tp2Exception("Could not load " + benchProp + " as " 
					+ "EasyBenchmark config file", Tp2Exception.ABORT_CASE);
			}
		}else{ // new try for the property: is it a java path (package name) or a simple name (not a path)?
			String ressource = benchProp;
			if(benchProp.indexOf("/") < 0) ressource = DEFAULT_TPBENCHLIB_PACKAGE + benchProp;
			
			try {
				// The class must have a public constructor taking a CaseEnv. Any reflection
				// failure is wrapped in a Tp2Exception.
				Class benchmarkClass = Class.forName(ressource.replace('/', '.'));
				Constructor constructor = (benchmarkClass.getConstructor(new Class[]{CaseEnv.class}));
				
				Object[] args = {this};
				benchmark = (TpBenchmark)constructor.newInstance(args);
				Tp2Env.stdOut("Loaded (created instance) TpBenchmark as class " + ressource, OutputLevels.VERBOSE);
				return ressource + " [RESSOURCE CLASS]";
				
			}catch(Exception e){ 
				throw new Tp2Exception("Could not load TpBenchmark " + ressource,
					Tp2Exception.ABORT_CASE, e);
			}
		}
	}

	/** 
	 * Initialize all objects which are used to store result data
	 * like : Test, Session, Case, ServerNode
	 */
	private void initResultObjects() throws Tp2Exception { 
		try {
			// first determine case type
			String caseType=null;
			// caseType becomes the simple class name, e.g. "a.b.MyCase" gives "MyCase".
			StringTokenizer ST = new StringTokenizer(testCase.getClass().getName(), ".");
			while(ST.hasMoreTokens()) caseType=ST.nextToken();
			
			// connect to the result database or init non-persistent environment
			if(getBooleanProp("tp2.results.persistent")) {
				String connectString = getProp("tp2.results.dbAddress") + 
					"?user=" + getProp("tp2.results.dbUser") + "&password=" + 
					getProp("tp2.results.dbPassword");
				StorableObject.initConnection(connectString);	
			}else{
				StorableObject.setNonPersistent(true);
				NonPersistent.initNonPersistent( Tp2Env.getTp2Home() );
				Tp2Env.stdOut("NonPersistent environment initialized", OutputLevels.VERBOSE);
			}
			
			// This must run after the connection or the non-persistent store is set up, because
			// user, server node and session are all looked up there.
			tp2Case = findOrCreateCase(caseType);
			
			// provide information on how the test case is referenced in result database
			System.out.println("[TP2] Running under Session #" + tp2Case.getSession().getId() 
				+ " of User " + tp2Case.getSession().getUser().getName());
		}catch(SQLException e) {
			throw new Tp2Exception("Could not initialize result objects because of " + e, Tp2Exception.ABORT_CASE , e);
		}
	}
	
	/**
	 * Find case or create objects in results DBS that is used when creating Tp2Case's result object
	 */
	private Tp2Case findOrCreateCase(String caseType) throws Tp2Exception { 
		try {
			User defaultUser = User.findOrCreateUser(properties);
			ServerNode serverNode = findServerNode();
			Session sess = Session.findOrCreateSession(defaultUser, benchmark.getName(), properties);
			return Tp2Case.initCase(sess, serverNode, caseType);
			
		}catch(SQLException e){
			throw new Tp2Exception("Could not find or create a new Tp2Case", Tp2Exception.ABORT_CASE, e);
		}catch(BenchmarkException be) {
			throw new Tp2Exception(be);
		}
	}
	
	/**
	 * Does same as getServerNode(), but takes care of exceptions
	 */
	private ServerNode findServerNode() throws Tp2Exception { 
		try {
			return ServerNode.getServerNode(testCase.getTestDBHostName());
			
		}catch(UnknownHostException uhe){ 
			throw new Tp2Exception("Could not retrieve host name", Tp2Exception.ABORT_ALL, uhe);
		}catch(SQLException se){
			throw new Tp2Exception("Could not retrieve host name", Tp2Exception.ABORT_ALL, se);
		}
	}
	
	/**
	 * Log the case header information in the case log file
	 */
	private void logCaseHeader(String benchmarkSource) throws Tp2Exception {
		caseLog.log("<Tp2Case sessionId=\"" + tp2Case.getSession().getId() + "\"" 
			+ " serverNode=\"" + tp2Case.getServerNode().getShortHostName() + "\""
			+ " user=\"" + tp2Case.getSession().getUser().getName() + "\""
			+ " caseType=\"" + tp2Case.getCaseType() + "\""
			+ ">\n");
		caseLog.log("<TpBenchmark type=\"" + benchmark.getName() + "\" source=\"" + benchmarkSource + "\"/>");
		caseLog.log("\t<Tp2Properties>\n");
		Iterator it = properties.listSetKeys();
		while(it.hasNext()) {
			String key = (String)it.next();
			caseLog.log("\t\t<Tp2Property name=\"" + key + "\" value=\"" + (key.equals("tp2.results.dbPassword") ? "***" : properties.getProperty(key)) + "\"/>\n");
		}
		caseLog.log("\t</Tp2Properties>\n");
		caseLog.log("</Tp2Case>\n");
	}
	
	/**
	 * Initialize the object that contains information about the access type
	 */
	private void initAccessType() throws Tp2Exception { 
		if(isPropSet("tp2.access.code")) { 
			String codeStr = getProp("tp2.access.code"); 
			try{
				int code = Integer.parseInt(codeStr);
				currentAccessType=new AccessType(code);
			}catch(java.lang.NumberFormatException nfe){ // codeStr cannot be transformed as a number
				// treat it as a explicit access type definition
				currentAccessType = 
					new AccessType(codeStr); 
			}
		}else{
			// a combination of properties define the access type -> old way 
			currentAccessType = new AccessType(
				getProp("tp2.access.interface"), 
				getProp("tp2.access.transacImpl"), 
				getProp("tp2.access.userImpl")
			);
		}
	}
	
	private void eventuallySetMaxGlobalDuration() throws Tp2Exception{ 
		long maxGlobalDuration = -1;
		// A bare number counts as minutes. "2h30" gives (2*60+30)*60*1000 = 9,000,000 ms, and "45"
		// gives 45*60*1000 = 2,700,000 ms. tp2.global.maxDuration takes precedence over
		// tp2.global.endTime.
		if(this.isPropSet("tp2.global.maxDuration")){ 
			StringTokenizer ST = new StringTokenizer(getProp("tp2.global.maxDuration"), "h");
			long maybeHours = Long.parseLong(ST.nextToken());
			if(ST.hasMoreTokens()) maxGlobalDuration = 
					(maybeHours * 60 + Long.parseLong(ST.nextToken())) * 60 * 1000;
			else maxGlobalDuration = maybeHours * 60 * 1000;
		}else if(this.isPropSet("tp2.global.endTime")){ 
			// The accepted formats are "NdHHhMM" and "HHhMM". "1d08h00" means tomorrow at 08:00,
			// and "17h30" means today at 17:30.
			StringTokenizer dayST = new StringTokenizer(getProp("tp2.global.endTime"), "d");
			String dayShiftStr = dayST.nextToken(); // may be an hour if there is no day
			int dayShift = 0;
			String timeStr = null; // format 'HHhMM'
			try {
				dayShift = Integer.parseInt(dayShiftStr);
				timeStr = dayST.nextToken();
			}catch(java.lang.NumberFormatException nfe){ // for example the property was 17h30 (no number of days)
				// "17h30" contains no 'd', so the single token is the time itself, and dayShift
				// stays 0.
				timeStr = dayShiftStr;
			}
			
			StringTokenizer hourST = new StringTokenizer(timeStr, "h");
			int hour = Integer.parseInt(hourST.nextToken());
			int minute = Integer.parseInt(hourST.nextToken());
			
			// now make the calculation
			GregorianCalendar endTime = new GregorianCalendar();
			endTime.add(Calendar.DATE, dayShift);
			// Only the hour and minute are set. Seconds and milliseconds keep the current clock
			// values, so the duration is measured from the same sub-minute offset.
			endTime.set (Calendar.HOUR_OF_DAY, hour);
			endTime.set (Calendar.MINUTE, minute);
			GregorianCalendar now = new GregorianCalendar();
			// An end time that is already past is an error rather than a zero duration. This also
			// applies to a same-day time that has just passed.
			if(endTime.before(now)) throw new Tp2Exception("Global end time " + 
				BenchEnv.formatTime(endTime.getTime().getTime(), true) + " is before now: " +
				BenchEnv.formatTime(now.getTime().getTime(), true), Tp2Exception.ABORT_ALL);
			maxGlobalDuration = endTime.getTime().getTime() - now.getTime().getTime();
		}else{ 
			return;
		}
		// This is reached only when one of the two properties was set. Otherwise the global
		// duration is left untouched.
		Tp2Env.setMaxGlobalDuration(maxGlobalDuration); 
	}
	
	public ServerNode getServerNode()  { return tp2Case.getServerNode(); }
	public int getSessionId() { return tp2Case.getSession().getId(); }
	public String getCaseTypeWithId() { return tp2Case.getCaseTypeWithId(); }
	
	public AccessType getCurrentAccessType() { return currentAccessType; }
	public TestDatabaseSap getTestDB() { return (TestDatabaseSap) testCase.getDatabase(); }
	public TpBenchmark getBenchmark() { return benchmark; }
	
	public String getProp(String key) throws PropertyException { return properties.getProperty(key); }
	public boolean getBooleanProp(String key) throws PropertyException { return properties.getBooleanProperty(key); }
	public boolean isPropSet(String key) throws PropertyException { return properties.isSet(key); }
	public String getNativeLogFilePath(int index){ return caseLog.getNativeLogFilePath(index); }
	
	/**
	 * Simpler alias version of TestCase.addMessage()
	 * @param component  Component of test that raised the log error
	 * @param msg  Error message
	 * @param e  Exception that caused this error (may be null)
	 */
	public void logError (String component, String msg, Exception e) {
		// Errors go to both the test log and the case log. Warnings and info messages go to the
		// test log only.
		testCase.addMessage (component, 'E', msg, e);
		caseLog.logError (component, msg, e);
	}
	
	/** 
	 * Calls testCase.addMessage to add a warning message to the test log
	 * @param component  Component of test that raised the log error
	 * @param msg  Warning message
	 * @param e  Exception that caused this error (may be null)
	 */
	public void logWarning (String component, String msg, Exception e) {
		testCase.addMessage (component, 'W', msg, e); 
	}
	
	/** 
	 * Calls testCase.addMessage to add a warning message to the test log
	 * @param component  Component of test that raised the log error
	 * @param msg  Warning message
	 */
	public void logWarning (String component, String msg) {
	    testCase.addMessage (component, 'W', msg); 
	}
	
	/** 
	 * Adds an information message to the test log
	 * @param component  Component of test that raised the log entry
	 * @param msg  Information message
	 */
	public void logInfo (String component, String msg) { 
		testCase.addMessage (component, 'I', msg);
	}
	
	/** 
	 * Invoke a DBM command on the test database 
	 */
	public String executeDBMcmd(String cmd) throws Tp2Exception {
		try {
			return getTestDB().executeDBMcmd (cmd);
		}catch(TestDatabaseException e) {
			throw new Tp2Exception("DBM Command '" + cmd + "' failed because of " + e, Tp2Exception.ABORT_TEST, e);
		}
	}
	
	/**
	 * Ensure that configuration parameters within the database are correctly set up for the current test case.
	 */
	public void checkParams() throws Tp2Exception {
	    // The checks run inside a parameter session opened by the first command and committed by
	    // the last, so the order must be kept.
	    executeDBMcmd ("param_startsession");
	    executeDBMcmd ("param_checkall");
	    executeDBMcmd ("param_extgetall");
	    executeDBMcmd ("param_commitsession"); 
	}

	/**
	 * Accesses testDB to query kernel version in form <a>.<b>.<c> 
	 */
	 public String getCompactDBVersion() throws Tp2Exception { 
		try {
			// For example, "7.6.0" gives "7600", "7.4.3" gives "7403", and "7.4.12" gives "7412".
			// Components after the third are ignored. A missing component becomes a Tp2Exception.
			// A non-numeric component raises NumberFormatException out of this method.
			String version = getTestDB().getKernelVersion();
			StringTokenizer ST = new StringTokenizer(version, ".");
			if(ST.hasMoreTokens()) { 
				int major = Integer.parseInt(ST.nextToken());
				if(ST.hasMoreTokens()) { 
					int minor = Integer.parseInt(ST.nextToken());
					if(ST.hasMoreTokens()) { 
						int correctionLevel = Integer.parseInt(ST.nextToken());
						String clStr = Integer.toString(correctionLevel);
						if(correctionLevel < 10) clStr = "0" + clStr;
						return Integer.toString(major) + minor + clStr;
					}else throw new TestDatabaseException("Version in bad format: " + version);
				}else throw new TestDatabaseException("Version in bad format: " + version);
			}else throw new TestDatabaseException("Version in bad format: " + version);
		}catch(TestDatabaseException tde){
			throw new Tp2Exception("Problem when extracting database version", Tp2Exception.ABORT_TEST, tde);
		}
	 }
	
	/**
	 * Create a jdbc connection to the test database
	 */
	public Connection createTestDBConnection() throws Tp2Exception {
		try {
      return DriverManager.getConnection(
        "jdbc:sapdb://" + getServerNode().getHostName() + ":" + getTestDB().getPort() 
		+ "/" + getTestDB().getName(), SimulatedUser.SIMULATED_USER_NAME, SimulatedUser.SIMULATED_USER_PASSWORD);
		}
		catch(SQLException e) {
			throw new Tp2Exception("Could not initialize the connection to test DB because of " 
				+ e, Tp2Exception.ABORT_TEST, e);
		}
	}
	
	/**
	 * Return the best version of the CPC executable adapted to the given database.
	 * Specifiying the non-versionned prefix of the cpc executables should also work for Windows ...
	 * @param cpcExecutablePrefix The non-versionned prefix of the executables file names
	 */
	public String getBestCpcExecutable(String cpcExecutablePrefix) throws Tp2Exception {
		String cpcExecutableName = null; 
		File tp2Dir = new File(Tp2Env.getTp2Home());
		// Only names of the form "<prefix>_R<digits>[.ext]" pass the filter, so the tokens read
		// below always exist.
		File[] execList = tp2Dir.listFiles( new CpcExecutableFilter(cpcExecutablePrefix) );
		String dbVersion = getCompactDBVersion();
		// The leading major digit is dropped before comparing. "7600" gives 600, so only the minor
		// and correction part are compared numerically.
		int dbVersionN = new Integer( dbVersion.substring(1) ).intValue();
		int currVersionN = 0;
		for(int i=0;i<execList.length;i++) { 
			String name = execList[i].getName();
			StringTokenizer ST = new StringTokenizer(name, "_");
			ST.nextToken(); // prefix
			StringTokenizer verST = new StringTokenizer(ST.nextToken(), ".");
			// With the filter, a name such as "cpc_R7600.exe" gives version "7600" and versionN
			// 600.
			String version = verST.nextToken().substring(1); // eliminate 'R' of 'R72C29' for example
			int versionN = new Integer(version.substring(1)).intValue();
				
			if(cpcExecutableName==null) {
				cpcExecutableName=name;
				currVersionN = versionN;
			}
			// An exact match wins at once. Otherwise the newest version older than the DB is
			// preferred. A current choice that is newer than the DB is replaced by any older one.
			// For example, with DB 7600 and files R7403, R7500 and R7700, the result is R7500.
			if(dbVersion.equals(version)) {
				cpcExecutableName=name;
				break;
			}
			if(versionN < dbVersionN && versionN > currVersionN) {	
				// no correct version found and this one is more appropriate than the current one -> replace current
				cpcExecutableName=name;
				currVersionN = versionN;
			}
			else if(currVersionN > dbVersionN && versionN < currVersionN) {
				// current one is newer than the database -> prefer an older one
				cpcExecutableName=name;
				currVersionN = versionN;
			}
		}
		// This is thrown only when no file in the TP2 home matched the prefix.
		if(cpcExecutableName==null) throw new Tp2Exception("No CPC executable adapted to the database (version " + dbVersion + " was found)", Tp2Exception.ABORT_CASE);
		Tp2Env.stdOut("TP2 will use " + cpcExecutableName + " as CPC executable for DB " + dbVersion, OutputLevels.VERBOSE);
		return cpcExecutableName;
	}
	
	/**
	 * Return the best version of the SQLDBC executable adapted to the given database
	 * @param sqldbcExecutablePrefix The non-versionned prefix of the executables file names
	 */
	public String getBestSqldbcExecutable(String sqldbcExecutablePrefix) throws Tp2Exception {
		String sqldbcExecutableName = null; 
		File tp2Dir = new File(Tp2Env.getTp2Home());
		// This uses the same filter and selection rules as getBestCpcExecutable, and must be kept
		// in step with it.
		File[] execList = tp2Dir.listFiles( new CpcExecutableFilter(sqldbcExecutablePrefix) );
		String dbVersion = getCompactDBVersion();
		int dbVersionN = new Integer( dbVersion.substring(1) ).intValue();
		int currVersionN = 0;
		for(int i=0;i<execList.length;i++) { 
			String name = execList[i].getName();
			StringTokenizer ST = new StringTokenizer(name, "_");
			ST.nextToken(); // prefix
			StringTokenizer verST = new StringTokenizer(ST.nextToken(), ".");
			String version = verST.nextToken().substring(1); // eliminate 'R' of 'R72C29' for example
			int versionN = new Integer(version.substring(1)).intValue();
				
			if(sqldbcExecutableName==null) {
				sqldbcExecutableName=name;
				currVersionN = versionN;
			}
			if(dbVersion.equals(version)) {
				sqldbcExecutableName=name;
				break;
			}
			if(versionN < dbVersionN && versionN > currVersionN) {	
				// no correct version found and this one is more appropriate than the current one -> replace current
				sqldbcExecutableName=name;
				currVersionN = versionN;
			}
			else if(currVersionN > dbVersionN && versionN < currVersionN) {
				// current one is newer than the database -> prefer an older one
				sqldbcExecutableName=name;
				currVersionN = versionN;
			}
		}
		if(sqldbcExecutableName==null) throw new Tp2Exception("No SQLDBC executable adapted to the database (version " + dbVersion + " was found)", Tp2Exception.ABORT_CASE);
		Tp2Env.stdOut("TP2 will use " + sqldbcExecutableName + " as SQLDBC executable for DB " + dbVersion, OutputLevels.VERBOSE);
		return sqldbcExecutableName;
	}
	
	/**
	 * @return true if the property tp2.usingTp2Process is set to true, elsewhere false. 
	 * This methods encapsulates the automatic catching of errors. 
	 */
	 public boolean isUsingTp2Processes() { 
		boolean ret = false;
		// A property error counts as false, so callers never need to handle PropertyException.
		try { ret = getBooleanProp("tp2.usingTp2Process"); 
		}catch(PropertyException pe){ ret=false; }
		return ret;
	 }
	
	/**
	 * @return case log directory as defined in Tp2Env depending on the session id
	 */
	public String getCaseLogDir() { 
		return Tp2Env.getCaseLogDir(tp2Case.getSession().getId());
	}
	
	/**
	 * @return the case log opened during initialization
	 */
	public CaseLog getCaseLog() throws Tp2Exception { 
		return caseLog;
	}
	
	/**
	 * Close case specific objects like case log 
	 */
	public void closeCaseRessources() throws Tp2Exception { 
		// recover the old x-user file
		if(tempXUserFile.exists()){
			// If a new file was created during the run, it is discarded and the renamed original is
			// restored.
			if(xUserFile.exists()) xUserFile.delete();
			tempXUserFile.renameTo(xUserFile);
			Tp2Env.stdOut("Renamed " + tempXUserFile + " to " + xUserFile);
		}
		
		// The result DB connection is closed even in the non-persistent mode. A failure there is
		// only printed and does not stop the close.
		caseLog.close();
		try {
			StorableObject.closeConnection();
		}catch(java.sql.SQLException e){ e.printStackTrace(); }
	}
	
	/**
	 * @return case instance from results db
	 */
	public Tp2Case getTp2Case() { return tp2Case; }
	
	/**
	 * Allows any test cases to eventually change the access type for a given 
	 *  benchmark method instance. 
	 */
	public void changeCurrentAccessType(AccessType newAccessType) { 
		currentAccessType = newAccessType;
	}
		
	/**
	 * Abort this test case and its possible associated cpc process, 
	 * create an error entry for this test case if it was not already aborted, 
	 *  and release the case resources
	 */
	 // Use this method when any abort occurs and you need to stop
	 // the test case. It frees log files, connections, etc.
	public void abortCase (String msg, Exception cause) { 
		Tp2Env.stdErr(msg);
		
		// Each step below catches its own failure, so that a failed step does not prevent the rest
		// of the cleanup.
		logError("Tp2TestCase.abortCase", "ABORT_CASE(" + getCaseTypeWithId() + ") " + msg, cause);
			
		try {
			SingleTest.abort(); 
		}catch(Tp2Exception tp2e) { 
			logError("CaseMonitor.abortCase", "Problem when aborting", tp2e);
		}
		
		try {
			// Mark the Tp2Case entry in results db as persistently aborted
			if( ! tp2Case.isFinished() ) tp2Case.abort(); 
		}catch(Exception e) { // must be Exception because cannot make assumption on testdb driver (e.g., sapdb/sqldbc driver)
			logError("CaseMonitor.abortCase", "Problem when aborting", e);
		}
		// finish log buffer to be sure to see last entry
		caseLog.dumpBuffer();
		
		try {
			closeCaseRessources();
		}catch(Tp2Exception t2e){ 
			t2e.printStackTrace();
		}
	}
	
	/**
	 * Shutdown hook class that eventually aborts the test cases and leaves it properly
	 */
	private static class Tp2Abort extends Thread { 
		final CaseMonitor caseMonitor;
		public Tp2Abort(CaseMonitor monitor){ 
			super("Tp2Abort");
			caseMonitor = monitor;
			// The hook runs at every JVM exit, including a normal end, after addShutdownHook.
			setPriority(MAX_PRIORITY);
		}
		
		public void run() { 
			// only destroy processes and do some other work if the shutdown 
			// was invoked (typically if the response data collection is aborted)
			// The execution of run indeed can also happen when the test case 
			// terminates normally
			if(caseMonitor.tp2Case != null) { 
				try {
					// Only an unfinished case is aborted, so a normal termination passes through
					// without any work.
					if(!caseMonitor.tp2Case.isFinished()){ 
						Tp2Env.stdErr ("\n!!! ABORT !!!");
						caseMonitor.abortCase("Termination signal was sent - Shutdown hook aborting the test ...",
							new Tp2Exception("Termination signal was sent. SingleTest aborted by shutdown hook.",
							Tp2Exception.ABORT_ALL));
						Tp2Env.stdOut("Leaving shutdown hook", OutputLevels.DEBUG);
					}
				}catch(Tp2Exception t2e){
					 t2e.printStackTrace();
				}
			}
		}
	}
}
