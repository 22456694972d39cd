package com.sap.sapdb.oltptest.join;

import com.sap.sapdb.oltptest.join.description.JoinQuery;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * Master testcase for all JOIN tests.<BR>
 * This testcase implements all methods used for running this testscenario.<BR>
 * For any special JOIN testscenario there is the possibilty to write a
 * Subclass who overwrites the main method.<BR>
 */
public class JoinTestCase extends TestCase
{

    /**
     * User created in prepare() and handed to the scenarios through system properties.
     */
    private static final String exUser = "JoinTester"; /* the user the tests run under */

    private static final String exPasswd = "JoinTester"; /* the users password */

    /**
     * specify the test methods to run<br>
     * When no test scenario is specified, all testscenarios are running.
     */
	private static final String[] testScenarios = {  // standard test scenarios to run
		"ThoroughSmallJoinTest",
		"RandomLargeJoinTest",
	};

	/**
	 * @throws TestDatabaseException
	 * @throws SQLException
	 * Constructor<br>
	 * A test which is created by this constructor is ready to run and cleanup
	 * the environment used by the test.
	 * The SQL connection is not established when this constructor is called.
	 * For testcase preparation see the static method prepare.<br>
	 */
	public JoinTestCase () throws TestDatabaseException, SQLException
	{
		/* Constructor requirement, do nothing */
	}

	/**
	 * get the minimum Release which supports all needs of this testcase<br>
	 * 
	 * @return the minimum Release which supports all needs of this testcase.
	 */
	public static String getMinimumRelease ()
	{
		return "7.5.0";
	}

	/**
	 * Prepare the environment for a test case.<br>
	 * Maybe used to create objects which are prerequisites<br>
	 * This method is called by the testcase management once before a testcase was run the first time.<br>
	 * But the test management has no real knowledge about the environment used by the test. So there
	 * may occur exceptions if this method is called more than once because the test is run several
	 * times or another testcase sharing an environment which results in the fact that this method was
	 * called more than once even if only one necessity in the test management calling this method
	 * exists.<br>
	 * Because of that there should be written testcases which decides themself if a preparation already
	 * took place and deactivates this method.
	 * 
	 * @throws TestCaseException
	 *             indicates a preparation error
	 */
	public static void prepare () throws TestCaseException
    {
        Connection myConnection = null; // The database connection
        TestStatement myStatement = null; // The statement executor for this testcase

        System.out.println( "Start of " + TestCase.getTestClassId() );

        try
        {
            /* Connect to the test database */
            myConnection = TestCase.getDatabase().connect( TestCase.getUser(),
            		TestCase.getPassword() );

            myStatement = new TestStatement( null, myConnection );

            // Exceptions are off for the drop, so a missing user does not abort preparation. They
            // are on again for the create, whose failure goes to the catch below.
            myStatement.enableExceptions( false );
            /* Delete the testuser to get him new */
            myStatement.executeUpdate( "Drop user " + exUser );
            myStatement.enableExceptions( true );
            /* Create the testuser again */
            myStatement.executeUpdate( "Create user " + exUser + " password "
                    + exPasswd + " resource not exclusive" );
            myStatement.close();
            myConnection.close();
        } catch ( Exception e )
        {
            try { if ( myStatement != null ) myStatement.close(); } catch ( Exception ce ) { }
            try { if ( myConnection != null ) myConnection.close(); } catch ( Exception ce ) { }
            // Add a message and wrap the exception
            TestCase.addGlobalMessage( "Method prepare", 'E',
                    "preparation failed" );
            // Any failure, including the connect, is reported as a global message and rethrown as
            // TestCaseException. The properties below are then never set.
            throw new TestCaseException( "Error during preparation: "
                    + e.getClass() + e.getMessage() );
        }
        
        // Only reached after the user was recreated.
        initTestProperties();
    }

	/**
	 * The body of the testcase.<BR>
	 * Will be called by the testcase manager noc matter what testcase
	 * instance will be used.
	 * 
	 * The designer of a test has to call within that method every methode
	 * the test needs to get the test done.<br>
	 */
	public void run ()
    {
    	/* redirect output */
    	PrintStream systemOutSave = System.out;
    	// Everything the scenarios print to System.out is collected into test case messages and
    	// echoed to System.err until output is restored.
    	TestPrintStream testStream = new TestPrintStream(this);
    	System.setOut( testStream);
    	
    	// The seed is printed so the value used in this run appears in the log.
    	System.out.println( "RandomSeed = " + System.getProperty("sdb.jointest.seed"));
    	System.out.println();
    	
    	boolean testOk = true;
    	
    	// run one specific testscenario.
    	String testScenario = System.getProperties().getProperty("sdb.jointest.testToRun", "");
    	// An empty TestToRun parameter means every standard scenario runs.
    	if (!testScenario.equals(""))
    	{
    		testOk = runTestScenario(testScenario.toString());
    	}
    	else // run all testscenarios.
    	{        	
    		// Stops at the first scenario that returns false.
    		for (int i = 0; (i<testScenarios.length) && testOk; i++)
    			testOk = runTestScenario(testScenarios[i]);
		}
    	// Must come before System.out is restored; otherwise the last paragraph never becomes a
    	// message.
    	testStream.flush();
    	/* restore output */
    	System.setOut( systemOutSave);
    	System.out.println( "End of " + TestCase.getTestClassId() );
    }
	
	private boolean runTestScenario(String scenarioName)
	{
		try
		{
		    // The scenario name is a class name in this package. The class needs a public
		    // no-argument constructor and must extend JoinTest.
		    JoinTest test = (JoinTest) Class.forName("com.sap.sapdb.oltptest.join." + scenarioName).newInstance();
		    
		    System.out.println("Starting test " + scenarioName);
	    	System.out.println();
	    	
	    	test.errors += test.run();
	    	
			// Counted comparison failures only add a message; the method still returns true, so
			// later scenarios run.
			if (test.hasErrors())
				TestCase.addGlobalMessage( "Run", 'E', "Join test failed. Check for *.vdnts files in your test run directory." );			
		}
		catch( SQLException e )
		{
			TestCase.addGlobalMessage( "Run", 'E', "Test failed." );
			e.printStackTrace(System.out);
			return false;
		}
		catch( ClassNotFoundException e )
		{
			TestCase.addGlobalMessage( "Run", 'E', "Test failed: could not load class" );
			e.printStackTrace(System.out);
			return false;
		}
		catch( JoinQuery.InvalidTestException e )
		{
			TestCase.addGlobalMessage( "Run", 'E', "Unexpected test exception." );
			e.printStackTrace(System.out);
			return false;
		}
		catch( InstantiationException e )
		{
			TestCase.addGlobalMessage( "Run", 'E', "Unknown test scenario class." );
			e.printStackTrace(System.out);
			return false;
		}
		catch( Exception e )
		{
			// Any other exception is reported but, unlike the cases above, returns true, so the
			// remaining scenarios still run.
			TestCase.addGlobalMessage( "Run", 'E', "Unexpected test exception." );
			e.printStackTrace(System.out);
		}		
		
		return true;
	}
	
    private static void initTestProperties()
    {
        /* set System Properties */
        Properties sysProps = System.getProperties();
        // The scenarios read these properties. Verbosity defaults to 2 here, not 0 as in JoinTest.
        sysProps.setProperty( "sdb.host", TestCase.getDatabase().getHost() );
        sysProps.setProperty( "sdb.dbname", TestCase.getDatabase().getName() );
        sysProps.setProperty( "sdb.user", exUser );
        sysProps.setProperty( "sdb.pwd", exPasswd );
        sysProps.setProperty( "sdb.sqlmode", TestCase.getParameterString( "SQLMode", "" ) );
        sysProps.setProperty( "sdb.jointest.tablecount", TestCase.getParameterString( "TableCount", "4" ) );
        sysProps.setProperty( "sdb.jointest.verbosity", TestCase.getParameterString( "Verbosity", "2" ) );
        // Without a RandomSeed parameter the seed is the current time in milliseconds, so each run
        // gets different data.
        sysProps.setProperty( "sdb.jointest.seed", TestCase.getParameterString( "RandomSeed", String.valueOf( new Date().getTime())));
        sysProps.setProperty( "sdb.jointest.testToRun", TestCase.getParameterString( "TestToRun", ""));
        System.setProperties( sysProps );
    }
}
