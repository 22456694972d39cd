/*
 * Runs a series of database upgrade tests and reports their progress to remote listeners.
 * configureTests builds the shared Configuration and InstallationHelper and redirects logging to a
 * file. runUnhandled then loops over the planned runs, and runOneTest drives each run through
 * fixed steps: fetch the packages, install the source, start the x-server, create the database,
 * update to the target, then drop the database and uninstall. The volatile isInterrupted flag is
 * set by destroy from another thread and is checked between steps to stop early. Log lines, status
 * changes and exceptions go to RMI ExecutorListeners through the fire methods.
 */
package com.sap.sapdb.upgradetest;

import com.sap.dbtech.powertoys.DBMException;
import com.sap.dbtech.rte.comm.RTEException;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 *Die Klasse UpgradeTest führt den Upgrade-Test durch. <br>
 *Das Testszenario wird über die QAD_DB Datenbank gesteuert, die das
 *über Make Key ausgewählte Szenario enthält. Sämtliche zu 
 *verwendende Software-Pakete müssen vom Ablageort heruntergeladen werden.
 *Das Testszenario kann aber auch per XML zur Verfügung gestellt werden.
 *<br>
 *Die Konfiguration und die allgemeinen Parameter befinden sich im 
 *com.sap.sapdb.upgradetest.Configuration. Alle für nachfolgende Prozesse 
 *benötigten Informationen werden dort bereitgestellt.<br>
 *Einen wichtigen Ablauf in diesem Test spielen die <I>Steps</I>.
 *Jeder Step wird über einen eindeutigen Namen referenziert (Speicherung 
 *in currentStep).
 *
 */
public class UpgradeTest extends TestCase implements RemoteExecutor
{

    /** the timestamp this test was started */
    static private String startDateTime;

    /** String for an unknown step */
    private static final String UNKNOWNSTEP = "UNKOWN STEP";
    /** the timestamp of this class in numbers */
    public static final String TIMESTAMP = "Mittwoch, der 07. Dezember 2005, 16:29 Uhr";
    
    /** the configuration object. All data is stored here. */
	private Configuration config = null;

	/**
	 * Created only at the end of configureTests, so it stays null if configuration fails earlier;
	 * run and getLogFile check for null before using it.
	 */
	private InstallationHelper ih = null;

    /** stores information messages for the user */
    private Vector testmsgs = new Vector();
    
    /** the string for the current step */
    private String currentStep = UNKNOWNSTEP;
    /** the current step number */
    private int stepCounter = 0;
    /** the number of the have planned runs */
    private int plannedRuns = 0;

	/** holds the id of the Make Key */
	private int MAKEKEY_OLTP = -1;
	/**
	 * Holds -1 until getMakeKeyAPO first reads the option, then caches the parsed value, with 0
	 * standing for none.
	 */
	private int MAKEKEY_APO = -1;

    /**
     * Set by destroy on another thread; volatile so the running thread sees it when it polls
     * between steps and runs.
     */
    private volatile boolean isInterrupted;
	/**
	 * True only while run is executing; destroy waits for this to turn false.
	 */
	private volatile boolean isRunning;
	/**
	 * Set once at the start of run and never cleared, so a remote caller can tell whether the test
	 * ever began.
	 */
	private volatile boolean isStarted;
	/**
	 * Set together with clearing isRunning after all runs and cleanup in run are over.
	 */
	private volatile boolean isDone;

	/**
	 * Each fire method iterates over a copy of this, so listeners added or removed during a
	 * notification do not disturb the loop.
	 */
	private final Vector executorListeners = new Vector(); // threadsafe by Vector
	/**
	 * Stores the hashCode of each listener whose remote call threw RemoteException; those
	 * listeners are skipped from then on and never cleared.
	 */
	private final Vector brokenListenerIds = new Vector(); // threadsafe by Vector
	/**
	 * Assigned in connectExecutorServer; getExecutor dereferences it, so it needs that call to
	 * have happened first.
	 */
	private UpgradeTestExecutor upgradeTestExecutor; // write once
    
    /** 
     * Basic constructor.<br>
     * Registers a LogListener to forward the log messages to remote listeners.
     **/
    public UpgradeTest() throws SQLException, TestDatabaseException, TestCaseException
    {
        // The parent constructor runs first; the listener below then routes every Logger message
        // to remote listeners for the life of this object.
        super();
        Logger.addLogListener(
          new PropertyChangeListener() {
              public void propertyChange(PropertyChangeEvent e) {
                  // The log text arrives as the property name of the change event, and it is sent
                  // on as a stdout event.
                  fireRemoteLogEvent(e.getPropertyName());
              }
          }
        );
    }

    /**
     * Returns the output subdirectory of this test run, creating it if needed.
     * Returns null if a file blocks the directory.
     */
    public String getSubDataOutputPath()
	{
        // Builds <dataOutputPath>/UpgradeTest_at_<startDateTime>; startDateTime is set by
        // resetStartDateTime in prepareLogger, which must run before this for the name to carry
        // the stamp.
        StringBuffer sDOPsb = new StringBuffer(super.getDataOutputPath());
		sDOPsb.append(File.separator).append("UpgradeTest_at_").append(startDateTime);
		File sDOPFile = new File(sDOPsb.toString());
		String sDOPs = sDOPsb.toString();
		// A plain file with the directory's name makes the path unusable, so null is returned and
		// the caller must cope with it.
		if( sDOPFile.exists() && !sDOPFile.isDirectory() ){
	        Logger.error("Output dir blocked by " + sDOPs);
			return null;
		}
		// mkdirs also creates missing parent directories.
		if( !sDOPFile.exists() ) sDOPFile.mkdirs();
        Logger.log(Logger.DEBUG,"UpgradeTest.dataOutputPath() requested, returning " + sDOPs);
		return sDOPs;
	}


/* ------------------- logfile handling ------------------- */
	/**
	 * Sets the loglevel and logging device.
	 * 
	 * @throws IOException 
	 * @throws SettingNotFoundException 
	 */
    File prepareLogger() throws SettingNotFoundException, IOException
    {
		// Echo is switched on for any echo-log value other than the exact string "NO"; when the
		// parameter is absent the default "NO" keeps it off.
		Logger.setEcho(! "NO".equals(getParameterString("echo-log", "NO")));
		// The stamp is reset here so that the log file name and the output directory built below
		// share the same minute-resolution timestamp.
		resetStartDateTime();
        Logger.setLevel(config.getLogLevel());
        /* Look for a logfile name configured */
        File logFile = config.getLogFile();
        // With auto-create on, or with no file configured, the log goes into the run's output
        // directory, and config is updated so later code sees the chosen file.
        if (config.isAutoCreate() || logFile == null) {
                logFile = new File(getSubDataOutputPath(), "UpgradeTest_at_" + startDateTime + ".log");
                config.setLogFile(logFile);
        }
        Logger.log(Logger.STANDARD,"Logfile is "+logFile.getAbsolutePath());
        /* Prepaire file descriptors for logging  */
        Logger.setStdOutToFile(logFile);
        Logger.setStdErrToFile(logFile);
        Logger.log(Logger.STANDARD,"=========================================================");
        Logger.log(Logger.STANDARD,"  Logfile started on "+(new Date()) +" ");
        Logger.log(Logger.STANDARD,"=========================================================");
        return logFile;
	}

	/**
	 * Reports an exception that run could not otherwise handle: remote listeners are told first,
	 * then the test framework, then the stack is logged and the test aborted. TestCaseException is
	 * swallowed so that run still goes on to its final cleanup and events.
	 */
	void abortUnhandled( Exception ex )
	{
	    try
	    {
	    	fireRemoteExceptionEvent(ex);
	        handleExceptions(ex);
	        Logger.stackTrace(ex);
	        abort("UpgradeTest()",ex.getMessage(),ex,null);
	    }
	    catch(TestCaseException exx){

	    }
	}

	/**
	 * Wraps this test in an UpgradeTestExecutor and exports it as an RMI object, so that a stub
	 * can be handed out. It is then registered as the current executor of the local
	 * ExecutorServer; the export has to come before the registration.
	 */
	private void connectExecutorServer() throws UnknownHostException, RemoteException, MalformedURLException, NotBoundException {

		upgradeTestExecutor = new UpgradeTestExecutor(this);
		UnicastRemoteObject.exportObject(upgradeTestExecutor);
		ExecutorServer exec = ExecutorServerImpl.getLocalExecutorServer();
		exec.setCurrentExecutor(upgradeTestExecutor);
	}

	/**
	 * Each connection failure is logged and recorded as an info message instead of thrown, so the
	 * tests still run without a remote server.
	 */
	private void connectExecutorServerHandled() {

		try {
			connectExecutorServer();

		} catch(NotBoundException nbe) {
            String message = "Cannot connect to ExecutorServer: Server not up!";
            Logger.log(message);
            addMessage("", 'I', message);
            	        
		} catch(MalformedURLException mfe ){
			
            String message = "Cannot connect to ExecutorServer: Wrong url:"+mfe.getMessage();
            Logger.log(message);
            addMessage("", 'I', message);
            	        
		} catch(RemoteException re ){
			
            String message = "RemoteException while connecting ExecutorServer:"+re.getMessage();
            
            Throwable cause = re.getCause();
            // The cause's message is appended on its own line when the RemoteException carries
            // one.
            if(cause != null ) message += "\n("+cause.getMessage()+")";
            
            Logger.log(message);
            addMessage("", 'I', message);

        } catch(UnknownHostException uhe) {
            String message = "Cannot connect ExecutorServer, unknown host: "+uhe.getMessage();
            Logger.log(message);
            addMessage("", 'I', message);
		}
	}
	
	/**
	 * Deregisters only if connectExecutorServer got as far as creating the executor; it clears the
	 * server's current executor.
	 */
	private void disconnectExecutorServer()	throws UnknownHostException, RemoteException, MalformedURLException, NotBoundException {

		if(upgradeTestExecutor != null ){
			ExecutorServer exec = ExecutorServerImpl.getLocalExecutorServer();
			exec.setCurrentExecutor(null);
		}
	}

	/**
	 * Failures are recorded only as info messages and are not sent to Logger, unlike in
	 * connectExecutorServerHandled.
	 */
	private void disconnectExecutorServerHandled() {

		try {
			disconnectExecutorServer();
			
		} catch(NotBoundException nbe) {
            String message = "Cannot disconnect from ExecutorServer: Server not up!";
            addMessage("", 'I', message);
            	        
		} catch(MalformedURLException mfe ){
			
            String message = "Cannot disconnect from ExecutorServer: Wrong url:"+mfe.getMessage();
            addMessage("", 'I', message);
            	        
		} catch(RemoteException re ){
			
            String message = "RemoteException while disconnecting ExecutorServer:"+re.getMessage();
            
            Throwable cause = re.getCause();
            if(cause != null ) message += "\n("+cause.getMessage()+")";
            
            addMessage("", 'I', message);

        } catch(UnknownHostException uhe) {
            String message = "Cannot disconnect ExecutorServer, unknown host: "+uhe.getMessage();
            addMessage("", 'I', message);
		}
	}
	
	/**
	 * Entry point for a test run, called directly, by execute, or on a new thread by start.
	 * Checked and runtime exceptions from runUnhandled are routed to abortUnhandled, so the
	 * summary, temp-file cleanup, finished event and disconnect below still happen.
	 */
	public void run()
	{
		isStarted = true;
		isRunning = true;
		fireStartedEvent();
		try {
	        runUnhandled();
		} catch(ConfigurationException ec){
            Logger.error("Configuration error occured.");
			abortUnhandled(ec);
		} catch(SQLException  es){
			Logger.error("SQL exception occured.");
			abortUnhandled(es);
		} catch(IOException ef){
			Logger.error("FileNotFoundException occured.");
			abortUnhandled(ef);
		} catch(ParserConfigurationException ep){
			Logger.error("XML parser error occured.");
			abortUnhandled(ep);
		} catch(SAXException esax){
			Logger.error("XML parser error occured.");
			abortUnhandled(esax);
		} catch(RuntimeException er){
			Logger.error("Runtime exception occured.");
			abortUnhandled(er);
		}

		// Replays the per-run SUCCESS and FAILED lines collected in testmsgs, so a summary ends
		// the log.
		for( int i=0; i<testmsgs.size(); i++) Logger.log(Logger.STANDARD,(String)testmsgs.get(i));
		if( isInterrupted ){
			String message = "Test interrupted by external event!"; 
			addMessage("", 'I', message );
			Logger.log(Logger.STANDARD,message);
		}

		// Any non-empty keep-temps value keeps the temporary files; an absent or empty value
		// deletes them.
		boolean keepTemps = ! "".equals(getParameterString("keep-temps",""));
		// ih is still null when configureTests failed before creating it, and then there is
		// nothing to delete.
		if( ih != null ){
			String message;
			if( ! keepTemps ){
				message = "Removing temporary files";
				ih.deleteTempFiles();
			} else message = "Keeping temporary files";
			Logger.log(message);
		}
		isRunning = false;
		isDone = true;
		// Listeners receive "killed" when destroy set the interrupt flag, otherwise "finished
		// normally".
		fireFinishedEvent(isInterrupted ? "killed" : "finished normally");

		disconnectExecutorServerHandled();
	}

	/**
	 * Configures the testcases (testversions) and runs them one by one.<br>
	 * The run() method of this class is calling it.
	 * 
	 * @throws ConfigurationException
	 * @throws SQLException
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException
	 */
	public void runUnhandled() throws ConfigurationException, SQLException, IOException, ParserConfigurationException, SAXException {

		// getLocalHost can throw UnknownHostException, an IOException that run catches and passes
		// to abortUnhandled.
		String firstMessage = "Timestamp:" + TIMESTAMP + ", OS: "+ 
			System.getProperty("os.name")+" "+
			System.getProperty("os.arch")+" "+
			System.getProperty("os.version") +", HOST: "+
			InetAddress.getLocalHost().getHostName(); 
		addMessage("", 'I', firstMessage );

		// Must run before anything below, since it creates config and ih and switches logging to
		// the file.
		configureTests();
		// Logged only now because the log file is set up inside configureTests; the message was
		// queued as a test message before that.
		Logger.log(firstMessage);

		// plannedRuns is also the denominator of the "index/plannedRuns" status text built in
		// beginStep.
		plannedRuns = config.getTestCount();
		String secondMessage = "Starting "+plannedRuns + " upgrades on " + config.getEnvironmentDescription();
		Logger.log(secondMessage);
		addMessage("", 'I', secondMessage );

		// Connecting happens after configuration so that connection failures are written to the
		// log file.
		connectExecutorServerHandled();
		
		for(int testindex=0; testindex<plannedRuns; testindex++){
			try {
				// On Unix each run starts by removing leftovers of earlier installations, so that
				// it begins on a clean file system.
				if(Configuration.isUnix()) cleanPreviousTestRuns();
				// The interrupt flag is checked before and after each run; when it is set, the
				// current run's environment is torn down and all remaining runs are skipped.
				if( isInterrupted ){
					cleanTestEnvironment(testindex);
					return;
				}
				runOneTest(testindex);
				if( isInterrupted ){
					cleanTestEnvironment(testindex);
					return;
				}
				
			} catch( UpgradeTestException ex ){
				testmsgs.add("Test #[" + testindex + "]: " + config.getVersionDescription(testindex) + " Result: FAILED" );
				addMessage("Test #[" + testindex + "]", 'I', config.getVersionDescription(testindex) + " Result: FAILED");

				handleTestRunError(ex,testindex);
				Logger.stackTrace(ex.getNestedException());
				if (ex.needsCleanup()) cleanTestEnvironment(testindex);
			} catch ( Exception ex ){
				testmsgs.add("Test #[" + testindex + "]: " + config.getVersionDescription(testindex)  + " Result: FAILED");
				addMessage("Test #[" + testindex + "]", 'I', config.getVersionDescription(testindex)  + " Result: FAILED");

				handleTestRunError(ex,testindex);
				cleanTestEnvironment(testindex);
			}
		}
	}

	/**
	 * Tears down one run in three independent steps: drop the database through the prepuninst
	 * script, stop the x-server, uninstall the software. Each step catches its own failure, so a
	 * failed drop does not prevent the uninstall; it needs ih to be set.
	 */
	void cleanTestEnvironment( int testindex )
	{
		try {
			ih.runDBMscript(testindex,"prepuninst");
			Logger.log("Test database dropped");
		} catch (Exception ex) {
            Logger.log("Drop test database failed: "+ex.getMessage());
		}
		try {
			ih.stopXServer();
		} catch (Exception ex) { 
            Logger.log("Stop xserver failed: "+ex.getMessage());
		}
		try {
    		ih.uninstallDB(testindex);
			Logger.log("Software uninstalled");
		} catch (Exception ex) { 
            Logger.log("Uninstall software failed: "+ex.getMessage());
		}
	}

	/**
	 * Removes leftovers of earlier test runs from the file system.
	 */
    private void cleanPreviousTestRuns()
    {
        /* Stop entire xserver thingy */
        try {
            // Failure is ignored because the x-server may simply not be running.
            ih.stopXServer();
        } catch (Exception e) {
            // we don't handle a thing
        }

        /* Remove pice of filesystem that make it impossible to be sure to be really running
           on a clean system 
         */
        String files[]= {
        		config.getIndepProgOrNullString(),
        		config.getIndepDataOrNullString(),
        		
            config.systemPrefix + "/usr/spool/sql/ini",
            config.systemPrefix + "/usr/spool/sql/config",
            config.systemPrefix + "/usr/spool/sql/dbspeed",
            config.systemPrefix + "/usr/spool/sql/diag",
            config.systemPrefix + "/usr/spool/sql/fifo",
            config.systemPrefix + "/usr/spool/sql/ipc",
            config.systemPrefix + "/usr/spool/sql/pid",
            config.systemPrefix + "/usr/spool/sql/pipe",
            config.systemPrefix + "/usr/spool/sql/pppid",
            
            config.systemPrefix + "/var/spool/sql/ini",
            config.systemPrefix + "/etc/opt/sdb"
        };
        // The independent program and data entries can be null, in which case null is passed on to
        // myDelTree.
        for (int i = 0; i < files.length; i++) myDelTree((files[i] == null ? null : new File(files[i])));
    }

	private static void myDelTree(File f) 
	{
		// Logs only when deltree reports that it removed something.
		if( InstallationHelper.deltree(f) ) Logger.log("Removed  '"+f+"'");
	}

	/**
	 * Reports a failed run to listeners and the log, then builds an 'E' message naming the run,
	 * the current step and the exception's simple class name. For example, "a.b.FooException"
	 * becomes "FooException"; a name without a dot, or one ending in a dot, is kept whole.
	 */
	private void handleTestRunError(Exception ex, int testindex) 
	{
       	fireRemoteExceptionEvent(ex);
		Logger.log("ERROR in  " + currentStep);
		Logger.stackTrace(ex);
		String name = ex.getClass().getName();
		int index = name.lastIndexOf(".");
		name = index>0 && index+1<name.length() ? name.substring(index+1) : name ;
		String testDescription = config.getVersionDescription(testindex);
		String prefix = "Test #[" + testindex + "]";	
		String msg = "\n\tERROR MESSAGE:";
		String exmsg = ex.getMessage();
		// A null message is replaced by a placeholder; others are trimmed, so a leading newline
		// cannot reach the check below.
		exmsg = exmsg == null ? "[NO ERROR MESSAGE]" : exmsg.trim();
		// A multi-line message is put one tab-indented line per line under the label: "x\ny"
		// becomes "\n\tERROR MESSAGE:\n\tx\n\ty". A single line is put after the label.
		if( exmsg.indexOf("\n") > 0 ){
			LineNumberReader lr = new LineNumberReader(new StringReader(exmsg));
			String line = null;
			try {
				while( (line = lr.readLine() ) != null ) msg += "\n\t" + line;
			} catch( IOException exx ){
			}
		} else msg = "\n\tERROR MESSAGE: " + exmsg;
		addMessage(prefix,'E',
			"\tERROR IN       : "+testDescription+"\n" +
			"\tDURING STEP  : [" + currentStep.toUpperCase() + "]\n"+
			"\tERROR TYPE   : "+name+""+msg);
	}	
    
	/**
	 * Used to trace the steps executed at the moment.
	 * @param step  the name of the steps
	 */
	private void beginStep(String step, boolean setStatus, int index)
	{
		// currentStep is what handleTestRunError reports, so a failure is named after the most
		// recent beginStep.
		currentStep = step;
		if( setStatus ){
			String status = "";
			// Status reads "index/plannedRuns: step", where index is zero-based; for example "0/3:
			// updating". Text longer than 62 characters is cut to 62 and followed by "..".
			status += index + "/" + plannedRuns +": " + currentStep;
			if( status.length() > 62 ) status = status.substring(0,62) + "..";
	          setStatus(status);
		}
		Logger.log("[STEP " + stepCounter + ": " + currentStep.toUpperCase() + "]" );
		// The number is logged before it is incremented, so the first step of each run shows as
		// STEP 1 after the reset in runOneTest.
		++stepCounter;
	}

	/**
	 * Used at the end of a step.
	 */
	private void endStep()
	{
	}

	/**
	 * Runs all steps of one test version and returns information about it.
	 * @param testindex 
	 * 
	 * @return TestResult Information about error and if it worked.
	 * @throws UpgradeTestException Thrown with an error message if anything is wrong
	 * @throws IOException 
	 * @throws TestDatabaseException 
	 * @throws InterruptedException 
	 * @throws DBMException 
	 * @throws RTEException 
	 *
	 */
	TestResult runOneTest(int testindex) throws 
		UpgradeTestException, IOException, TestDatabaseException, InterruptedException, RTEException, DBMException
	{
        // Step numbering restarts for every run.
        stepCounter = 1;

		TestResult testResult = new TestResult();
		// Brick runs add a third package fetch and a third installation.
		boolean bricktest = config.isBrickTest(testindex);
		String testDescription =  config.getVersionDescription(testindex);


		fireRemoteStatusEvent("subprocess started", testDescription, null );

        Logger.log(Logger.STANDARD,"");
    Logger.log(Logger.STANDARD,"*************************************************************************************");
    Logger.log(Logger.STANDARD,"Test #" + testindex + " " + testDescription + " STARTED ..." );
    Logger.log(Logger.STANDARD,"*************************************************************************************");
    Logger.log(Logger.STANDARD,"");
	// Only exitValue is set; the same object is returned on an early interrupt, and runUnhandled
	// ignores it and checks isInterrupted itself.
	testResult.exitValue = 0;


		beginStep("getting source software",false, testindex);
		ih.getPackage(testindex,"source");
		endStep();
		// Returning here leaves whatever was installed in place; runUnhandled sees the flag and
		// calls cleanTestEnvironment.
		if( isInterrupted ) return testResult;
		
		beginStep("getting target software",false, testindex);
		ih.getPackage(testindex,"target");
		endStep();
		if( isInterrupted ) return testResult;

		if( bricktest ){
			beginStep("getting brick software",false, testindex);
			ih.getPackage(testindex,"brick");
			endStep();
			if( isInterrupted ) return testResult;
		}

		beginStep("installing source software",true, testindex);
	    ih.installDB(testindex,"source");
		endStep();
		if( isInterrupted ) return testResult;

		// The brick install has no beginStep of its own, so a failure here is reported as
		// "installing source software".
		if( bricktest ){ 
			ih.installDB(testindex,"brick");
			endStep();
			if( isInterrupted ) return testResult;
		}
		
		beginStep("starting x-server",false, testindex);
		ih.startXServer(testindex);
		endStep();
			
		if( isInterrupted ) return testResult;
		beginStep("creating test database",false, testindex);
		// The helper passes itself as a second argument to the database creation.
		ih.createTestDatabase(testindex,ih);
		endStep();

		if( isInterrupted ) return testResult;
		beginStep("preparing the db for update",false, testindex);
		ih.runDBMscript(testindex,"prepupdate");
		endStep();

		if( isInterrupted ) return testResult;
		beginStep("updating",true, testindex);
		ih.updateDB(testindex,"target" );
		endStep();

		if( isInterrupted ) return testResult;
		beginStep("dropping instance",false, testindex);
		ih.runDBMscript(testindex,"prepuninst");
		endStep();

		if( isInterrupted ) return testResult;
		beginStep("stopping x-server",false,testindex);
		ih.stopXServer();
		endStep();

		if( isInterrupted ) return testResult;
		beginStep("uninstalling software",true,testindex);
		ih.uninstallDB(testindex);
		endStep();
		// Log files of the run are removed only when every step has succeeded, just before the
		// success is recorded.
		ih.removeLogFiles(testindex);

		testmsgs.add("Test #[" + testindex + "]: " + testDescription + " Result: SUCCESS");
		addMessage("Test #[" + testindex + "]", 'I', testDescription + " Result: SUCCESS");

		// Tells listeners the run ended normally; a failed run sends no such event, only an
		// exception event from handleTestRunError.
		fireRemoteStatusEvent("subprocess finished", "finished subtest", "finished normally");

    return testResult;
	}
	
	/**
	 * OLTP only when MakeKey is positive and MakeKey2 is absent or not positive; for example
	 * MakeKey=12 with no MakeKey2 gives an OLTP test.
	 */
	public boolean isOLTPTest()
	{
		return getMakeKeyOLTP() > 0 && getMakeKeyAPO() == 0;
	}
	
	/**
	 * APO needs both keys positive; when neither this nor isOLTPTest holds, configureTests takes
	 * the scenario from the config file.
	 */
	public boolean isAPOTest()
	{
		return getMakeKeyOLTP() > 0 && getMakeKeyAPO() > 0;
	}
	
	public boolean isMinimalTest()
	{
		// A NullPointerException from the parameter lookup is treated the same as the parameter
		// being off.
		boolean minimalTesting = false;
		try {
			minimalTesting = getParameterBoolean("minimaltest",false); 
		}catch(NullPointerException e){}
		return minimalTesting;
	}

	public int getMakeKeyAPO()
	{
		// -1 means not read yet. A negative parsed value, or a missing property, is stored as 0 so
		// it is not read again. A non-numeric property makes parseInt throw NumberFormatException.
		if( MAKEKEY_APO < 0) {
			if(TestCase.mTestDriverOptions.getProperty("MakeKey2") != null) MAKEKEY_APO = Integer.parseInt(TestCase.mTestDriverOptions.getProperty("MakeKey2"));
			if( MAKEKEY_APO < 0 ) MAKEKEY_APO = 0;
		}
		return MAKEKEY_APO;
	}

	/**
	 * Same read-once caching as getMakeKeyAPO, for the MakeKey option.
	 */
	public int getMakeKeyOLTP()
	{
		if( MAKEKEY_OLTP < 0) {
			if(TestCase.mTestDriverOptions.getProperty("MakeKey") != null) MAKEKEY_OLTP = Integer.parseInt(TestCase.mTestDriverOptions.getProperty("MakeKey"));
			if( MAKEKEY_OLTP < 0 ) MAKEKEY_OLTP = 0;
		}
		return MAKEKEY_OLTP;
	}

	/**
	 * Checks only when both the make-key platform and the QADB platform are known, comparing their
	 * distribution names. A mismatch becomes an error message and a ConfigurationException that
	 * ends the whole test; a match is reported with the OLTP make key even in an APO test.
	 */
	private void platformCheck() throws ConfigurationException
	{
		Configuration.Platform plfMakeKey = config.getPlatformFromMakeKey();
		Configuration.Platform plfQADB = config.getPlatformFromQADB();
		if( plfMakeKey != null && plfQADB != null ){
			if( ! plfMakeKey.distribName.equals(plfQADB.distribName) ){
				String message =
					"Platform from make key " +plfMakeKey.descText + " wrong, need " + plfQADB.descText;
				addMessage("", 'E', message);
				throw new ConfigurationException(message);
			} else {
				addMessage("", 'I', "Platform from make key " + getMakeKeyOLTP() + " is " + 
					":  " + plfMakeKey.stringRep());
			}
		}
	}
	
    /**
     * Configures the test cases.
     * 
     * @throws SQLException
     * @throws ConfigurationException
     */
    private void configureTests() throws ConfigurationException, SQLException, IOException, ParserConfigurationException, SAXException 
	{
		String paramFileLocation = getParameterFileLocation();
		// With no parameter file location, null is handed to Configuration.getInstance.
		File paramFile = paramFileLocation != null ? new File(paramFileLocation) : null;
		config = Configuration.getInstance(new File(getDataInputPath()), paramFile);
		
		// A logging setup failure is recorded as an error message, and configuration goes on with
		// whatever logging is in place.
		try {
			/* Initialize log files */
			File f = prepareLogger();
			if( f != null ){
				System.out.println("upgr--> Logging to file     '"+f+"'");

				Logger.log("Original location of this log: '"+f+"'");
			}
			else addMessage("", 'E', "Error initializing log files: (No error message available)");
		} catch (Exception ex) {
			addMessage("", 'E', "Error initializing log files: " + ex.getMessage(), ex);
		}

		Logger.log(Logger.STANDARD,"Parameter  file is '"+config.getParameterFile()+"'");
		Logger.log(Logger.STANDARD,"Configuration file is '"+config.getConfigFile()+"'");

		if( isMinimalTest() ) Logger.log("Minimal tests are enabled.");

		// Make-key scenarios are built automatically and then checked against the platform;
		// otherwise the scenario comes from the config file as loaded.
		if( isOLTPTest() ){
			config.createAutoConfigOLTP( getMakeKeyOLTP()+"", isMinimalTest());
			platformCheck();
		} else if(isAPOTest()){
			config.createAutoConfigAPO(getMakeKeyOLTP()+"", getMakeKeyAPO()+"", isMinimalTest());
			platformCheck();
		} else {
			String msg = "Test scenario is taken from file '"+config.getConfigFile()+"'";
			Logger.log(msg);
			addMessage("", 'I', msg);
		}

        if( getParameterString("os","").equals("AIX") ){
			// For AIX, os.version is parsed as a float: "5.3" gives 5.3, so the environment
			// becomes AIX5; "4.3" gives AIX.
			if( Float.parseFloat(System.getProperty("os.version"))>=5.0 ){
              config.setEnvironmentOs("AIX5");
			} else {
              config.setEnvironmentOs("AIX");
			}
		} else {
          config.setEnvironmentOs(getParameterString("os",""));
		}
        config.setEnvironmentBits(getParameterString("bit",""));
		config.setEnvironmentPlatform(System.getProperty("os.arch"));

		
		String platformMessage = "Platform determined: "+ config.getCurrentPlatform().stringRep();
		// An unknown platform is fatal except on Windows, where NTINTEL is assumed.
		if( Configuration.UNKNOWNPLATFORM.equals(config.getCurrentPlatform()) ){
			if( ! Configuration.isWindows() ){
				platformMessage = "Could not determine platform of test server";
				addMessage("", 'E', platformMessage);
				throw new ConfigurationException(platformMessage);
			}
			config.setCurrentPlatform(Configuration.NTINTEL);
			platformMessage = "Platform guissed: "+ config.getCurrentPlatform().stringRep();
		}
		addMessage("", 'I', platformMessage);
		Logger.log(platformMessage);

        /* Prepare installation helper */
        ih = new InstallationHelper(config, new File (getSubDataOutputPath()));
    }
    
    /**
     * Records an executor's context error in the log, in testmsgs for the final summary and the
     * log zip, and as an error message.
     */
    void logExecutableError(Executor exe, int index)
    {
			String message = exe.contextErrorMessage;
			Logger.warning(message);
			testmsgs.add(message);
			addMessage("[]test #" + index + "]: ", 'E', message);
    }

    /**
     * Result holder returned by runOneTest; in this class only exitValue is ever assigned.
     */
    static class TestResult {
        int exitValue = -1337;
        Executor failedProcess = null;
        boolean fatalError = false;
        boolean failure = false;
        boolean warning = false;
    }

    /**
     * Always returns 0.
     */
    public static long getTimeout()
    {
       return 0L; // Return a default TO
    }


    /**
     * Zips the logs together with testmsgs into the plain data output path. It returns the path,
     * or null when ih is missing or the zip fails; both cases are reported as warnings.
     */
    public String getLogFile() 
	{
        Logger.log(Logger.VERBOSE, "Logfile requested, creating the ZIP containing it.");
	if( ih == null ){
		Logger.warning("Cannot create zip with logfiles, InstallationHelper hasn't been created yet.");
		addMessage("[UpgradeTest]", 'W', "Failed to create zip with logfiles, InstallationHelper hasn't been created yet.");
		return null;
	}
	String logpath = null;
    try
    {
		logpath = ih.createLogfileZip(testmsgs, getDataOutputPath());
	} catch (Exception e) {
        addMessage("[UpgradeTest]", 'W', "Failed to create logfile with zips - no logfiles added!");
        Logger.stackTrace(e);
    }
	    return logpath;
    }

    public static void cleanup() {
       ;
    }

    public static int getDBPort()
    {
          // Reads the db-port option, with 7210 as the default; a non-numeric value makes parseInt
          // throw NumberFormatException.
          return Integer.parseInt(TestCase.mTestDriverOptions.getProperty("db-port", "7210"));
    }

    /**
     * @return startDateTime Returns the startDateTime.
     */
    public static String getStartDateTime() {
        return startDateTime;
    }

    public static void resetStartDateTime() {
        // The pattern has minute resolution, so the stamp is the same throughout one minute.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy_HH.mm");
        startDateTime = sdf.format(new Date());
    }

	// RemoteExecutor interface implementation //
	
    public Executor getExecutor() throws RemoteException
	{
		// Delegates to the executor created in connectExecutorServer.
		return upgradeTestExecutor.getExecutor();
	}

    /**
     * Unlike execute, this returns at once, leaving the caller free while the test runs on its own
     * thread.
     */
    public void start() throws RemoteException
	{
		/** we  start this code as a thread that
		 * ExecutorServer might call the UpgradeTest again.
		 */
		Thread thr = new Thread( new Runnable() {
			public void run(){ UpgradeTest.this.run(); }
		});
		thr.start();
	}

	/**
	 * No delegates are kept; the array is ignored.
	 */
	public void setDelegates(RemoteExecutor[] delegates) throws RemoteException { }

	public RemoteExecutor[] getDelegates() throws RemoteException{ return null; }

	/**
	 * Runs the whole test on the caller's thread and returns only when it ends.
	 */
	public void execute() throws RemoteException { run(); }
	
	public boolean isRunning() throws RemoteException { return isRunning;}

	public boolean isStarted() throws RemoteException { return isStarted;}

	public boolean wasInterrupted() throws RemoteException { return isInterrupted;}

	public void addExecutorListener(ExecutorListener l) throws RemoteException
	{
		executorListeners.add(l);
	}

	public void removeExecutorListener(ExecutorListener l) throws RemoteException
	{
		executorListeners.remove(l);
	}
	
	/**
	 * Sets the interrupt flag, then polls every 100 ms until run clears isRunning. Since run sees
	 * the flag only between steps, this can block for a whole step; an interrupted sleep ends the
	 * wait early. It returns true in every case, right away if run is not running.
	 */
	public boolean destroy() throws RemoteException
	{
		isInterrupted = true;
		while(isRunning) {
			try {
				Thread.sleep(100);
			} catch(InterruptedException ex) {
				break;
			}
		}
		return true;
	}

	public boolean isDone() throws RemoteException { return isDone; }
	
	public boolean isForce() throws RemoteException { return false; }

	/**
	 * Each fire method follows this pattern: notify a snapshot of the listeners, skip those marked
	 * broken, and mark a listener broken on its first RemoteException.
	 */
	void fireRemoteLogEvent(String line)
	{
		Iterator iter = new Vector(executorListeners).iterator();
		ExecutorEvent event = new ExecutorEvent("stdout event", line, null, "UPGRADE_TEST_JTEST_EXECUTOR");
		while(iter.hasNext()) {
			ExecutorListener l = (ExecutorListener) iter.next();
			Integer listenerRef = new Integer(l.hashCode());
			try {
				if(!brokenListenerIds.contains(listenerRef)){
					l.log(event);
				}
			} catch(RemoteException ex) {
				brokenListenerIds.add(listenerRef);
			}
		}
	}

	void fireRemoteStatusEvent(String status, String msg, String finishedStatus)
	{
		Iterator iter = new Vector(executorListeners).iterator();
		ExecutorEvent event = new ExecutorEvent("status event", msg, status, "UPGRADE_TEST_JTEST_EXECUTOR");
		event.setFinishedStatus(finishedStatus);
		while(iter.hasNext()) {
			ExecutorListener l = (ExecutorListener) iter.next();
			Integer listenerRef = new Integer(l.hashCode());
			try {
				if(!brokenListenerIds.contains(listenerRef)){
					l.executorStatus(event);
				}
			} catch(RemoteException ex) {
				brokenListenerIds.add(listenerRef);
			}
		}
	}

	void fireRemoteExceptionEvent(Exception ex )
	{
		Iterator iter = new Vector(executorListeners).iterator();
		// The exception is wrapped in a RemoteException that carries its message and keeps it as
		// the cause.
		ExecutorEvent event = new ExecutorEvent( new RemoteException(ex.getMessage(), ex), "UPGRADE_TEST_JTEST_EXECUTOR");
		while(iter.hasNext()) {
			ExecutorListener l = (ExecutorListener) iter.next();
			Integer listenerRef = new Integer(l.hashCode());
			try {
				if(!brokenListenerIds.contains(listenerRef)){
					l.exceptionOccurred(event);
				}
			} catch(RemoteException rex) {
				brokenListenerIds.add(listenerRef);
			}
		}
	}

	/**
	 * Sends the closing status event; run passes "killed" or "finished normally".
	 */
	void fireFinishedEvent(String finishedStatus)
	{
		String event = "finished";
		String msg = "Finished  upgradetests";
		fireRemoteStatusEvent( event, msg, finishedStatus );
	}

	/**
	 * Sends the opening status event, with no finished status.
	 */
	void fireStartedEvent()
	{
		String event = "started";
		String msg = "Started upgradetests";
		fireRemoteStatusEvent( event, msg, null );
	}

}
