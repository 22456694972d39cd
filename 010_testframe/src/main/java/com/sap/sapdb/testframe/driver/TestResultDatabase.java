package com.sap.sapdb.testframe.driver;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
<p>
Tool for creating a test result database. It creates the users TEST and TESTALL,
the tables TEST_RESULT_TEST / TEST_RESULT_TEST_DATA (owned by TEST) and
TEST_RESULT_REFERENCE / TEST_RESULT_REFERENCE_DATA (owned by TESTALL)
together with their grants and public synonyms.
</p>

        @see DatabaseConstants
*/
public class TestResultDatabase
implements DatabaseConstants {
    
    /**
     * Loaded by name in the constructor, so this driver must be on the classpath at runtime.
     */
    static final String JDBC_DRIVER = "com.sap.dbtech.jdbc.DriverSapDB";
    
    private String mUrl;
    private String mHost;
    private String mName;
    private String mUser;
    private String mPassword;
    
    public TestResultDatabase(
    String pHost,
    String pName,
    String pUser,
    String pPassword)
    throws TestDatabaseException {
        mUrl = new StringBuffer().append("jdbc:sapdb://").append(pHost).append("/").append(pName).toString();
        mHost = pHost;
        mName = pName;
        mUser = pUser;
        mPassword = pPassword;
        
        try {
            // Loading the class registers the driver with DriverManager, which getConnection
            // needs.
            Class.forName(JDBC_DRIVER);
        } catch (ClassNotFoundException e) {
            throw new TestDatabaseException("Class " + JDBC_DRIVER + " not found");
        }
        
    }
    
    /**
        Establish a connection to the database given by the host / instance parameters.
        @return
      a con object
        @exception
      TestDatabaseException in case the connection can not be established
     */
    public Connection connect()
    throws TestDatabaseException {
        Connection connection;
        
        try {
            // Each call opens a new connection, which the caller owns and must close, e.g. via
            // disconnect.
            connection = DriverManager.getConnection(mUrl,mUser,mPassword);
        } catch (SQLException e) {
            // Only the message is kept. The SQL state and the error code are lost.
            throw new TestDatabaseException(e.getMessage());
        }
        return connection;
    }
    
    private Connection connect(String pUser, String pPassword)
    throws TestDatabaseException {
        Connection connection;
        
        try {
            connection = DriverManager.getConnection(mUrl,pUser,pPassword);
        } catch (SQLException e) {
            throw new TestDatabaseException(e.getMessage());
        }
        return connection;
    }
    
    /**
        This method (re)creates the users TEST and TESTALL and creates the tables
        TEST_RESULT_TEST, TEST_RESULT_TEST_DATA, TEST_RESULT_REFERENCE and
        TEST_RESULT_REFERENCE_DATA for storing test results. It is not possible
        to create this tables, if the tables already exists.
     */
    private void createUserAndTables()
    throws SQLException, TestDatabaseException {
        //first create the user and resources
        Connection lConnection = connect("DBA", "DBA");
        Statement lstmt = lConnection.createStatement();
        try {
            // Errors are ignored, e.g. when the user does not exist yet on a first run.
            lstmt.executeUpdate("drop user testall");
        } catch (Exception e) {
        }
        try {
            lstmt.executeUpdate("drop user test");
        } catch (Exception e) {
        }
        // The password "test" must match the connects below for "test" and "testall".
        lstmt.executeUpdate("create user testall password test resource not exclusive");
        lstmt.executeUpdate("create user test password test resource not exclusive");
        // Commit before closing so the new users can log in below.
        lConnection.commit();
        lstmt.close();
        lConnection.close();
        
        // Result and reference tables share this layout. The key allows one row per test, system,
        // version and step.
        String lTestResultColumn =
        " (TESTID varchar(20), DBSYSNAME varchar(20), VERSION int, STEP varchar(20)," +
        " STATEMENT char(1024), RES_COUNT int, RUNTIME fixed(38,0), EXEC_TIME fixed(38,0)," +
        " ERROR_IND varchar(20), EXCEPTION_TEXT varchar(256)," +
        " VERIFICATION_TYPE char(1),"+
        " EXPLAIN_OBJECT_LENGTH int,"+
        " EXPLAIN_OBJECT long byte,"+
        " primary key (TESTID, DBSYSNAME, VERSION, STEP))";
        // SEQNR extends the key so one step can hold many DATA rows of up to 1024 chars each.
        String lTestResultDataColumn =
        " (TESTID varchar(20), DBSYSNAME varchar(20), VERSION int, STEP varchar(20), SEQNR int, DATA varchar(1024), primary key (TESTID, DBSYSNAME, VERSION, STEP, SEQNR))";
        
        //now create the test-owned tables
        lConnection = connect("test","test");
        lstmt = lConnection.createStatement();
        lstmt.executeUpdate("create table TEST_RESULT_TEST " + lTestResultColumn);
        lstmt.executeUpdate("create table TEST_RESULT_TEST_DATA " + lTestResultDataColumn);
        // TESTALL may write to TEST's tables, while PUBLIC may only read them.
        lstmt.execute("Grant ALL on TEST_RESULT_TEST to TESTALL");
        lstmt.execute("Grant SELECT on TEST_RESULT_TEST to PUBLIC");
        lstmt.execute("Grant ALL on TEST_RESULT_TEST_DATA to TESTALL");
        lstmt.execute("Grant SELECT on TEST_RESULT_TEST_DATA to PUBLIC");
        // Public synonyms let other users name the tables without the owner prefix.
        lstmt.execute("Create PUBLIC synonym TT for TEST_RESULT_TEST");
        lstmt.execute("Create PUBLIC synonym TTD for TEST_RESULT_TEST_DATA");
        lConnection.commit();
        lstmt.close();
        lConnection.close();
        
        // now create the reference tables
        lConnection = connect("testall","test");
        // The reference tables are owned by TESTALL and get only a PUBLIC read grant, so TEST
        // cannot write them.
        lstmt = lConnection.createStatement();
        lstmt.executeUpdate("create table TEST_RESULT_REFERENCE " + lTestResultColumn);
        lstmt.executeUpdate("create table TEST_RESULT_REFERENCE_DATA " + lTestResultDataColumn);
        lstmt.execute("Grant SELECT on TEST_RESULT_REFERENCE to PUBLIC");
        lstmt.execute("Grant SELECT on TEST_RESULT_REFERENCE_DATA to PUBLIC");
        lstmt.execute("Create PUBLIC synonym TR for TEST_RESULT_REFERENCE");
        lstmt.execute("Create PUBLIC synonym TRD for TEST_RESULT_REFERENCE_DATA");
        lConnection.commit();
        lstmt.close();
        lConnection.close();
    }
    
    public void disconnect(Connection pCon)
    throws SQLException {
        pCon.close();
    }
    
    /**
        This method creates the database instance and the necessary
        tables to store the test results.
        @param args
      java.lang.String[] the commandline arguments for starting this program.
     */
    public static void main(String args[]) {
        
        System.out.println("Starting to create test result database ...");
        
        // Parsing may end the JVM: on -h, on an unknown option, or without -d.
        Properties options = parseCommandLineOptions(args);
        
        // Defaults are applied after parsing, so any option given on the command line wins.
        if (options.getProperty("dbhost")==null) {
            options.put("dbhost","localhost");
        }
        
        if (options.getProperty("user")==null) {
            options.put("user","DBA");
        }
        
        if (options.getProperty("password")==null) {
            options.put("password","DBA");
        }
        
        // Because dbsize is always set here, the branch below always runs and an instance is
        // always created.
        if (options.getProperty("dbsize") == null) {
            options.put("dbsize","MEDIUM");
        }
        try {
            if (options.getProperty("dbsize") != null) {
                // create a database instance for automatic creation of the test result database
                TestDatabaseSap db = new TestDatabaseSap(options.getProperty("dbhost"),options.getProperty("dbname"));
                // These DBM and DBA credentials are fixed and independent of -u.
                db.setDBMUser("DBM");
                db.setDBMPassword("DBM");
                db.setDBAUser("DBA");
                db.setDBAPassword("DBA");
                db.setRoot(options.getProperty("dbroot"));
                db.setInstanceType("OLTP");
                db.setSize(options.getProperty("dbsize"));
                db.setOsUser(options.getProperty("osuser"));
                db.setOsPassword(options.getProperty("ospassword"));
                db.createInstance();
            }
            
            // -u (default DBA,DBA) only sets the user for connect(). createUserAndTables logs in
            // with fixed users.
            TestResultDatabase lDatabase = new TestResultDatabase(options.getProperty("dbhost"),options.getProperty("dbname"),options.getProperty("user"),options.getProperty("password"));
            
            lDatabase.createUserAndTables();
            
            System.out.println("\nTest result database " + options.getProperty("dbname") + " sucessfully created");
            System.out.println("Test results will be stored in table TEST_RESULT_TEST, Synonym TT, Owner/User: TEST, Password: TEST");
            System.out.println("Reference results will be stored in table TEST_RESULT_REFERENCE, Synonym TR, Owner/User: TESTALL, Password: TEST");
            
        } catch (ClassNotFoundException e) {
            System.out.println(e.getMessage());
        } catch (TestDatabaseException e) {
            System.out.println(e.getMessage());
        } catch (IOException e) {
            System.out.println(e.getMessage());
        } catch (SQLException e) {
            // The class name and the message are joined without a separator.
            System.out.println(new StringBuffer().append(e.getClass()).append(e.getMessage()).toString());
        }
    }
    
    /**
     * This method parsed the options for starting the TestResultDatabase creation.
     * @param args java.lang.String[]
     * @return java.util.Properties
     */
    private static Properties parseCommandLineOptions(String[] args) {
        // Keys read by main: dbhost, dbname, user, password, osuser, ospassword, dbroot, dbsize.
        Properties Options = new Properties();
        
        //mandatory
        boolean hasDb = false;
        
        //optional
        boolean hasOsUser = false;
        boolean hasDbRoot = false;
        boolean hasDbSize = false;
        
        // options start with '-' - parsing stops at the first non-option
        currentArg:
        for(int i = 0; i < args.length; ++i) {
            String currentArg = args[i];
            
            // check if the argument is an option
            if (currentArg.charAt(0) != '-') {
                // Parsing stops at the first argument that does not start with '-'. All later
                // arguments are ignored.
                break currentArg;
            }
            
            // check all options
            char currentOpt = currentArg.charAt(1);
            
            switch (currentOpt) {
                case 'n' :
                    // The value is the next argument. ++i consumes it so the loop does not treat
                    // it as an option.
                    Options.put("dbhost", args[++i]);
                    break;
                case 'd' :
                    Options.put("dbname", args[++i]);
                    hasDb = true;
                    break;
                    // user and password have the form '-u <user,password>'
                case 'u' :
                    currentArg = args[++i];
                    // Splits at the first comma: "dba,secret" gives user "dba" and password
                    // "secret", while "a,b,c" gives password "b,c". Without a comma, substring
                    // throws StringIndexOutOfBoundsException.
                    Options.put("user", currentArg.substring(0,currentArg.indexOf(',')));
                    Options.put("password", currentArg.substring(currentArg.indexOf(',')+1));
                    break;
                    
                case 'O' :
                    currentArg = args[++i];
                    Options.put("osuser", currentArg.substring(0,currentArg.indexOf(',')));
                    Options.put("ospassword", currentArg.substring(currentArg.indexOf(',')+1));
                    hasOsUser = true;
                    break;
                case 'R' :
                    Options.put("dbroot", args[++i]);
                    hasDbRoot = true;
                    break;
                case 'S' :
                    Options.put("dbsize", args[++i]);
                    hasDbSize = true;
                    break;
                    
                case 'h':
                    // usageOptions always exits the JVM, here with status 0.
                    usageOptions(false);
                    break;
                    
                default :
                    System.err.println(new StringBuffer().append("Invalid option ").append(currentOpt).toString());
                    usageOptions(true);
                    break;
            } /*end switch(currentOpt) */
        } /*end for */
        
        // -d is mandatory. Without it the program exits with status 2.
        if (!hasDb) {
            usageOptions(true);
        }
        
        // An explicit -S needs both -R and -O. The MEDIUM default is set only after this check, so
        // it escapes the check.
        if (hasDbSize && (!hasDbRoot || !hasOsUser)) {
            System.out.println("- R <dbroot> -S <SMALL|MEDIUM|LARGE> -O <osuser, ospassword> required");
            System.exit(2);
        }
        return Options;
    }
    
    
    /**
        Try to establish a new connection with the same user info used on object instantiation.
        @exception TestDatabaseException is thrown if no connection could be established
     */
    void testConnection()
    throws TestDatabaseException {
        // Uses the credentials given to the constructor.
        testConnection(mUser,mPassword);
    }
    
    /**
        Try to establish a new connection with the given user info.
        @exception TestDatabaseException is thrown if no connection could be established
     */
    void testConnection(String pUser, String pPassword)
    throws TestDatabaseException {
        Connection con = null;
        try {
            // The connection only proves reachability and is closed at once. On failure the SQL
            // message is replaced by host, name and user.
            con = DriverManager.getConnection(mUrl,pUser,pPassword);
            con.close();
        } catch (SQLException e) {
            throw new TestDatabaseException(new StringBuffer().append("No connection to database ").append(mHost).append(":").append(mName).append(" for ").append(pUser).toString());
        }
    }
    
    /**
     * Driver method printing out to System.out the usage options
     * of TestResultDatabase. System.exit is fired afterwards.
     * @param pError boolean is an error occured?
     */
    private static void usageOptions(boolean pError) {
        // Never returns: exits with status 2 on error and 0 otherwise.
        System.out.println("Usage: java TestResultDatabase -d <dbname> [<options>]");
        System.out.println("    <options>:");
        System.out.println("         -h     help menue                           ");
        System.out.println("         -n     <dbhost>                             ");
        System.out.println("         -u     <user,password>                      ");
        System.out.println("         -R     <dbroot>                             ");
        System.out.println("         -O     <osuser,ospassword>                  ");
        System.out.println("         -S     <SMALL|MEDIUM|LARGE|HUGE> (default: SMALL)");
        if (pError) {System.exit(2);}
        else {System.exit(0);}
    }
}
