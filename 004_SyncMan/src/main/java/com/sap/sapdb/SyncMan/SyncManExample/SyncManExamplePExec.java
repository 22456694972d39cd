/*
 * Runs an end-to-end replication test between the framework's master database and a second client
 * database created for the test. run first writes a client-specific copy of a schema definition
 * file and creates the example tables on both databases. It then seeds master data and launches
 * external Java processes in a fixed order: the CLI that reads the definition file, a blocking
 * initial copy, and non-blocking sync services for the client and then the master. After changing
 * data on both sides and waiting, it stops the message server and compares both databases' tables
 * using an XML description. Failures inside run are logged as error messages, not thrown, and
 * executeSQL lets setup statements pass when they fail with code -4004.
 */
package com.sap.sapdb.SyncMan.SyncManExample;

import com.sap.sapdb.SyncMan.SyncManTest;
import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriverConfiguration;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.WebDAVTest.jtests.PExec;
import com.sap.sdb.syncMan.test.CompareTables;
import com.sap.sdb.syncMan.test.CreateExampleTables;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
* Use SyncMan in a real client / master sample.
*
* The example tables are used in the client database
* and the master database.
*
* 1. Create the client DB
* 2. Create the example tables on both databases
* 3. Insert and update test data
* 4. Start the message server
* 5. Run SyncManCLI
* 6. Start sync service for master and client
* 7. Do some DB actions on master and client
* 8. Compare result of both DBs
*/
public class SyncManExamplePExec extends SyncManTest {

    public SyncManExamplePExec() throws Exception {
        super();
    }

    /**
     * Returns a fixed identifier made of this class name and its test group.
     */
    public static String getTestClassId() {
        return "SyncManExamplePExec-SyncManTests";
    }

    /**
     * Empty on purpose, because all setup, including creating the client database, happens inside
     * run.
     */
    public static void prepare() throws TestCaseException {
    }

    public void run() {
        try {
            // Both schemas are cleared before anything else, so entries left by an earlier run do
            // not mix with the configuration loaded later by the CLI.
            cleanMsgServerSchema();
            cleanSyncSchema();
            TestDatabase master = getDatabase();
            
            // 1. Create second test database for client
            // the client name uses prefix X instead of the first character of the master name
            String clientDBName = "X" + master.getName().substring(1);
            // The client configuration starts from the current driver options and overrides only
            // the keys set below, so other settings match the master's. For example, a master
            // named "DB01" yields a client named "XB01".
            TestDriverConfiguration configOfClientDB = new TestDriverConfiguration();
            configOfClientDB.setConfiguration(mTestDriverOptions);
            configOfClientDB.setConfigValue("DBName", clientDBName);
            configOfClientDB.setConfigValue("DBKind", "OLTP");
            configOfClientDB.setConfigValue("DBForce", Boolean.TRUE);
            configOfClientDB.setConfigValue("DBKeep", Boolean.TRUE);
            configOfClientDB.setConfigValue("DBKeepState", "online");
            TestDatabaseSap client = additionalDatabase(configOfClientDB,3);
            
            // copy sync cli input file for the client database,
            // to set right values
            String newLine = "";
            String s = "";
        	// Reads the generic definition file and writes a copy named after the client, for
        	// example DefExXB01.txt, which is later passed to the CLI with -file.
        	BufferedReader stdin = new BufferedReader(new FileReader(getDataInputPath() + "/../../syncman/DefineExampleSchema.txt"));
        	PrintWriter stdout = new PrintWriter(new FileWriter(getDataInputPath() + "/../../syncman/DefEx" + client.getName() + ".txt"));
        	int index = 0;
        	while ((s = stdin.readLine()) != null) {	
        		// The trimmed line is used only to test for the marker, while replaceAll works on
        		// the untrimmed line so indentation is kept. Both markers have no regex
        		// metacharacters, so every occurrence is replaced literally. For example,
        		// "localhost/@database@" becomes "localhost:<client port>/<client name>".
        		index = s.trim().indexOf("@database@");
        		if (index >= 0){
        		    newLine = s.replaceAll("@database@", client.getName());
        		} else {
        		    newLine = s;	
        		}
        		index = newLine.trim().indexOf("localhost");
        		if (index >= 0){
        		    newLine = newLine.replaceAll("localhost", "localhost:" + client.getPort());
        		}
        		stdout.println(newLine);
        	}
        	stdin.close();
        	stdin.close();
        	// checkError flushes the writer and reports any earlier write failure. On failure the
        	// run logs the error and returns.
        	if (stdout.checkError()) {
        	    addMessage(toString() + ".run", 'E', "Error writing syncman cli input file");
        	    stdout.close();
        	    return;
        	}
        	stdout.close();       	
            
           
            // Step 2: CreateExampleTables gets the master and client JDBC URLs, both on localhost,
            // built from each database's own port and name.
            String[] argv = new String[4];
            argv[0] = "-masterURL"; 
            argv[1] = "jdbc:sapdb://localhost:" + master.getPort() + "/"+ master.getName();
            argv[2] = "-clientURL";
            argv[3] = "jdbc:sapdb://localhost:" + client.getPort()+ "/" + client.getName();
            CreateExampleTables.main(argv);
                        
            // 3. insert some data 
            Connection aConnection = null;
            TestStatement aStatement = null;
            // Seeds the master before replication is configured. Deleting customer 3000 fails only
            // on errors other than -4004, and customer 8888 gets the 7-byte ASCII string "1234567"
            // as its last, binary column.
            aConnection = getDatabase().connect("USER_MASTER", "MASTER");
            aStatement = new TestStatement(null, aConnection);
            aStatement.enableExceptions(true);
            executeSQL(aStatement,"delete USER_MASTER.CUSTOMER where cno = 3000");
            String cmd = "INSERT INTO USER_MASTER.CUSTOMER VALUES (8888, 'Mr', '\u00f6\u00e4\u00fc', 'Aha', '4321', 'Nobulu', 'C', 'Da',?)";
            String blobString = "1234567";
            byte[] blobBytes = blobString.getBytes(); 
            TestPreparedStatement stmtPrep = new TestPreparedStatement(null, aConnection, cmd);
            stmtPrep.setBytes(1,blobBytes);
            stmtPrep.execute();
            stmtPrep.close();
            executeSQL(aStatement,"UPDATE USER_MASTER.RESERVATION SET ARRIVAL = '2004-11-14' WHERE RNO = 100"); 
            aStatement.close();
            aConnection.close();
            
            
            // These fixed sleeps are the only thing that orders the database changes, message
            // server start and external processes, because no readiness check is made between
            // stages.
            Thread.sleep(20000);
            // 4. Start message server
            startMessageServer(); 
            
            // 5. run SyncManCLI client
            Thread.sleep(20000);
            // Runs the CLI in a separate JVM that shares this process's class path. Its output
            // collects in buf and is printed once exec returns. Unlike the two sync services
            // below, it is started with exec and not execNoWait.
            cmd = "java "
                   + "-classpath " + System.getProperty("java.class.path") + " com.sap.sdb.syncMan.cli.SyncManCLI"
                   + " -" + "security_provider" + " " + "org.bouncycastle.jce.provider.BouncyCastleProvider"
                   + " -database_host" + " localhost:" + master.getPort()
                   + " -database_name" + " " + master.getName() 
                   + " -user" + " " + "DBSERVICE"
                   + " -password" + " " + "SECRET"
                   + " -msgserver_host" + " " + "localhost"
                   + " -msgserver_password" + " " + "SECRET123"
                   + " -msgserver_admin_port" + " " + m_sAdminPort
                   + " -msgserver_port" + " " + m_sMsgPort
                   + " -jndiserver_port" + " " + m_sJndiPort 
                   + " -file" + " " + getDataInputPath() + "/../../syncman/DefEx" + client.getName() + ".txt" 
                   ;
            addGlobalMessage("PExec", 'I', cmd);
            StringBuffer buf = new StringBuffer(); 
            PExec exec = new PExec(cmd, null, buf);
            exec.exec();
            System.out.println(buf.toString());
            System.out.println("-----> Finished SyncManCLI");
            addGlobalMessage("SyncManCLI",'I', "Finished SyncManCLI.");
            
            
            // 6. make initial copy from master to client
            Thread.sleep(20000); 
            // Initial copy against the master, using "-initial allunits" and its own admin port.
            // Appending timeout=0 to the URL applies to the service's database connection.
            cmd = "java "
                  + "-classpath " + System.getProperty("java.class.path") + " com.sap.sdb.syncMan.SyncService"
                  + " -database_url" + " jdbc:sapdb://localhost:" + master.getPort() + "/"+ master.getName() + "?timeout=0"
		          + " -" + "security_provider" + " " + "org.bouncycastle.jce.provider.BouncyCastleProvider"
                  + " -user" + " " + "DBSERVICE"
                  + " -password" + " " + "SECRET"
                  + " -admin_port" + " " + m_sSyncInitialAdminPort
                  + " -jndiserver_port" + " " + m_sJndiPort
                  + " -msgserver_port" + " " + m_sMsgPort
                  + " -initial" + " " + "allunits"
                  + " -verbose_exception_stacktrace";
            addGlobalMessage("PExec", 'I', cmd);
            StringBuffer bufClient = new StringBuffer(); 
            exec = new PExec(cmd, null, bufClient);
            exec.exec();
            System.out.println("-----> Finished initial copy");
            addGlobalMessage("SyncService",'I', "Finished initial copy.");

            // 7. Startup client sync service
            Thread.sleep(20000);
            // The client service has no security_provider option, unlike both master-side
            // commands. Its exit_timeout is 6*60 = 360 seconds, and its output goes to bufMaster,
            // which is printed after the long wait.
            cmd = "java "
                  + "-classpath " + System.getProperty("java.class.path") + " com.sap.sdb.syncMan.SyncService"
                  + " -database_url" + " jdbc:sapdb://localhost:" + client.getPort() + "/"+ client.getName() + "?timeout=0"
                  + " -user" + " " + "DBSERVICE"
                  + " -password" + " " + "SECRET"
                  + " -admin_port" + " " + m_sSyncClientAdminPort
                  + " -jndiserver_port" + " " + m_sJndiPort
                  + " -msgserver_port" + " " + m_sMsgPort
                  + " -verbose_exception_stacktrace"
                  + " -verbose_consumption_messages" 
                  + " -verbose_capture_messages"
                  + " -exit_timeout" + " " + 6*60;
            addGlobalMessage("PExec", 'I', cmd);
            StringBuffer bufMaster = new StringBuffer(); 
            exec = new PExec(cmd, null, bufMaster);
            // start it non blocking
            exec.execNoWait();
            System.out.println("-----> Startet client");
            addGlobalMessage("SyncService",'I', "Startet client.");
            
            // 7b. Startup master sync service
            Thread.sleep(10000);
            // The master service gets the same 360-second exit timeout, so both services started
            // with execNoWait are expected to end on their own.
            cmd = "java "
                  + "-classpath " + System.getProperty("java.class.path") + " com.sap.sdb.syncMan.SyncService"
                  + " -database_url" + " jdbc:sapdb://localhost:" + master.getPort() + "/"+ master.getName() + "?timeout=0"
		          + " -" + "security_provider" + " " + "org.bouncycastle.jce.provider.BouncyCastleProvider"
                  + " -user" + " " + "DBSERVICE"
                  + " -password" + " " + "SECRET"
                  + " -admin_port" + " " + m_sSyncMasterAdminPort
                  + " -jndiserver_port" + " " + m_sJndiPort
                  + " -msgserver_port" + " " + m_sMsgPort
                  + " -verbose_exception_stacktrace"
                  + " -verbose_consumption_messages"
                  + " -verbose_capture_messages"
                  + " -exit_timeout" + " " + 6*60;
            addGlobalMessage("PExec", 'I', cmd);
            // This one writes straight to standard output through an autoflushing PrintWriter, so
            // nothing from it is buffered for later printing.
            exec = new PExec(cmd, null, new PrintWriter(System.out, true));
            // start it non blocking
            exec.execNoWait();
            System.out.println("-----> Startet master");
            addGlobalMessage("SyncService",'I', "Startet master.");
            
            Thread.sleep(10000);
            
           
            // Step 7 on the master: every PORTRAIT is set to "a1c2e3g4" before customer 9999 is
            // inserted with "abcdefgh". Afterwards, every row except 9999 must hold the mass
            // value, which the query below checks.
            aConnection = getDatabase().connect("USER_MASTER", "MASTER");
            aStatement = new TestStatement(null, aConnection);
            aStatement.enableExceptions(true);
            executeSQL(aStatement,"delete USER_MASTER.CUSTOMER where cno = 3000");
            cmd = "UPDATE USER_MASTER.CUSTOMER SET PORTRAIT = ?";
            String massBlobString = "a1c2e3g4";
            byte[] massBlobBytes = massBlobString.getBytes(); 
            stmtPrep = new TestPreparedStatement(null, aConnection, cmd);
            stmtPrep.enableExceptions(true);
            stmtPrep.setBytes(1,massBlobBytes);
            stmtPrep.executeUpdate();
            stmtPrep.close();
            cmd = "INSERT INTO USER_MASTER.CUSTOMER VALUES (9999, 'Mr', 'Karl', 'Beispiel', '1234', 'Berlin', 'B', 'Hier',?)";
            blobString = "abcdefgh";
            blobBytes = blobString.getBytes(); 
            stmtPrep = new TestPreparedStatement(null, aConnection, cmd);
            stmtPrep.setBytes(1,blobBytes);
            stmtPrep.execute();
            stmtPrep.close();
            executeSQL(aStatement,"UPDATE USER_MASTER.RESERVATION SET ARRIVAL = '2004-11-14' WHERE RNO = 100"); 
            
            // test that data in USER_MASTER.CUSTOMER are the same, beside row 9999
            aStatement.executeQuery("select PORTRAIT from USER_MASTER.CUSTOMER where CNO != 9999");
            ResultSet result = aStatement.getResultSet();
            // A mismatch only logs an error and the loop continues. A NULL PORTRAIT makes getBytes
            // return null, so new String throws and run ends in the catch.
            while (result.next()) {
                String tmp = new String(result.getBytes(1));
                if (!tmp.equals(massBlobString)){
                    this.addMessage("run", 'E', "Blob Column PORTRAIT on master does not contain expected data <" + massBlobString + "> found <" + tmp + ">");
                }
            }
            result.close();
            
            aStatement.close();
            aConnection.close();
             
            // Changes on the client side as USER2_CLIENT, so that replication must carry data in
            // the client-to-master direction as well as from the master.
            aConnection = client.connect("USER2_CLIENT", "CLIENT");
            aStatement = new TestStatement(null, aConnection);
            aStatement.enableExceptions(true);
            executeSQL(aStatement,"UPDATE USER2_CLIENT.GUEST SET SURNAME = 'Black' WHERE GUEST = 3100"); 
            executeSQL(aStatement,"delete USER2_CLIENT.BOOKING where id = 120");
            aStatement.close();
            aConnection.close();
            
            System.out.println("-----> Did some db action");
            addGlobalMessage("Application", 'I', "Did some DB action.");
            
            // wait some time now to have enough data for comparing.
            System.out.println("-----> Wait 420 sec");
            addGlobalMessage("Application", 'I', "Wait 360 sec.");
            // The 420-second wait is longer than the 360-second exit timeout given to both running
            // services, so they have time to process the changes and stop before the message
            // server is stopped.
            Thread.sleep(420000);
            // The message server is stopped before the captured service output is printed and
            // before the comparison reads both databases.
            stopMessageServer();
            System.out.println("------------ Buffer Client SyncMan ------------------------------------");
            System.out.println(bufClient.toString());
            System.out.println("------------ Buffer Master SyncMan ------------------------------------");
            System.out.println(bufMaster.toString());
            
            // 8. compare tables
            String[] argvCompare = new String[6];
            // The master is the source and the client is the target. Any exception from
            // mainWithException reaches the catch below, so the success message is logged only
            // when the comparison returns normally.
            argvCompare[0] = "-f"; argvCompare[1] = getDataInputPath() + "/../../syncman/test_compare.xml";
            argvCompare[2] = "-sourceURL"; argvCompare[3] = "jdbc:sapdb://localhost:" + master.getPort() + "/"+ master.getName();
            argvCompare[4] = "-targetURL";  argvCompare[5] = "jdbc:sapdb://localhost:" + client.getPort()+ "/" + client.getName();
            CompareTables.mainWithException(argvCompare);
            addGlobalMessage("CompareTables",'I', "Comparing tables is ok.");
            
        } catch (Exception ex) {
            // run itself never throws. Interrupted sleeps, SQL errors, I/O errors and process
            // failures all end here as one error message with the stack trace.
            addMessage("run", 'E', getStackTraceAsString(ex));
        }
    }    

    /**
     * Cleans up the test after running it.
     * @throws TestCaseException if an error occurs during cleanup
     */
    public static void cleanUp() throws TestCaseException {
        // Delegates entirely to the base class cleanup and adds no steps of its own.
        SyncManTest.cleanUp();
    }
    
    
    /**
     * Executes the update, ignoring error code -4004.
     * @throws SQLException on any other error
     */
    private static void executeSQL(TestStatement aStatement, String cmd) throws SQLException
    {
        // Error -4004 is swallowed, so the caller continues as if the statement succeeded. Any
        // other error is rethrown as a new SQLException with the same message, state and code, but
        // without the original as its cause.
        try{
            aStatement.executeUpdate(cmd);
        } catch (SQLException ex){
            // supress errors for objects that might not exist
            if (ex.getErrorCode() != -4004){
                throw new SQLException(ex.getMessage(), ex.getSQLState(), ex.getErrorCode());
            }
        }
    }
    
    private static void cleanSyncSchema() throws TestDatabaseException, SQLException{
        Connection aConnection = null;
        TestStatement aStatement = null;
        // The connection is opened before the try, so a failed connect throws without reaching the
        // finally. Once connected, the statement and connection are closed even if a delete fails
        // with an error other than -4004.
        aConnection = getDatabase().connect("DBSERVICE", "SECRET");
        try {
        aStatement = new TestStatement(null, aConnection);
        aStatement.enableExceptions(true);
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.RD_PARTICIPANT");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.RD_PARTICIPANT_AUTH");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.RD_PARTICIPANT_CONFIG");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.RD_PARTICIPANT_TABLE");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.RD_REP_TABLE");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.RD_TABLE_COLUMN");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.RD_TABLE_COLUMN_GROUP");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.RD_TABLE_VERSIONS");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.REPLICATION_CLIENT_CONSTRAINT");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.REPLICATION_DROPPED_TRIGGERS");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.REPLICATION_IGNORE_LIST");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.REPLICATION_TABLES");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.REPLICATION_TABLE_COLUMNS");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.REPLICATION_TABLE_VERSIONS");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.REPLICATION_TRANSACTION_LIST");
        executeSQL(aStatement,"delete SYNCHRONIZATIONSERVICE.REPLICATION_UNITS");
        } finally {
            if (aStatement != null)
                aStatement.close();
            aConnection.close();
        }
        // Logged only after every delete has succeeded or been skipped with -4004.
        addGlobalMessage("cleanMsgServerSchema",'I', "Cleaned msg server schema.");
    }
}
