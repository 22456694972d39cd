/*
 * Base test case for the synchronization and message server tests. The constructor picks a port
 * block from the QA level and the current time. It derives the admin, JNDI, message and sync ports
 * from it, launches an external SyncManACC process configured with those ports, and creates the
 * thread group threadWait polls. Message clients read the JNDI and message ports through the
 * getters. Subclasses start and stop the server in-process, wait for client threads and then check
 * that MSGSERVER_SENDORDER is empty. The static cleanup deletes all rows from the message server
 * tables.
 */
package com.sap.sapdb.SyncMan;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sdb.msgServer.Server;
import com.sap.sapdb.WebDAVTest.jtests.PExec;
import com.sap.sdb.msgServer.util.ServerException;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

public class SyncManTest extends TestCase {
    //line-seperator
    public static final String LSEP = System.getProperty("line.separator", "\r\n");

    public static final String SECURITY_PROVIDER_KEY="security_provider";

    public static final String SECURITY_PROVIDER="org.bouncycastle.jce.provider.BouncyCastleProvider";

    public static final String MSGSERVERKEY="MSGSERVER";

    public static final String SYNC_SCHEMA="SYNCHRONIZATIONSERVICE";

    public static final String MSGSERVER_SCHEMA="MESSAGESERVICE";

    public static final String m_DBService_User="DBSERVICE";

    public static final String m_DBService_Password="SECRET";

    public static final String m_MsgSvr_TESTUSER="";

    public static final String m_MsgSvr_TESTPW="hallo";

    protected ThreadGroup m_Threads;

    protected Server m_MessageServer;

    protected int m_DeliveryMode;

    protected String m_sAdminPort;

    protected String m_sMsgPort;

    protected String m_sJndiPort;

    protected String m_sSyncMasterAdminPort;

    protected String m_sSyncClientAdminPort;

    protected String m_sSyncInitialAdminPort;

    public SyncManTest() throws Exception {
	final String qalevel = mTestDriverOptions.getProperty("QALevel");
	final long time = System.currentTimeMillis();
	long time2 = time/1000;
	time2 *=1000;
	// millisecond part of the current time, used to vary the ports between runs
	final int offSet = Math.max(5, (int)(time-time2));
	int newPort = -1;
	// Each QA level gets its own base (D and N 7220, C 8220, R 9220, H 6220), so with offSet 567
	// level D gets admin port 7787.
	if (qalevel.equalsIgnoreCase("D") ||
	    qalevel.equalsIgnoreCase("N")) {
	    newPort = 7220 + offSet;
	} else if (qalevel.equalsIgnoreCase("C")) {
	    newPort = 8220 + offSet;
	} else if (qalevel.equalsIgnoreCase("R")) {
	    newPort = 9220 + offSet;
	} else if (qalevel.equalsIgnoreCase("H")) {
	    newPort = 6220 + offSet;
	} else
	    throw new Exception("QA Level "+qalevel+" not supported");
	// newPort now holds the Admin port
	m_sAdminPort = Integer.toString(newPort);
	// All other ports are fixed offsets from the admin port: with admin 7787, JNDI is 7788,
	// messages 7789 and the three sync admin ports 7797, 7798 and 7799.
	m_sJndiPort = Integer.toString(newPort + 1);
	m_sMsgPort = Integer.toString(newPort + 2);

	m_sSyncMasterAdminPort = Integer.toString(newPort + 10);
	m_sSyncClientAdminPort = Integer.toString(newPort + 11);
	m_sSyncInitialAdminPort = Integer.toString(newPort + 12);

	addGlobalMessage("PExec", 'I', "AdminPort:" + m_sAdminPort +
			 ",JndiPort:" + m_sJndiPort + ",MsgPort:" + m_sMsgPort);

	TestDatabase master = getDatabase();
	// The tool runs on this JVM's class path against the master test database on localhost, with
	// the same message, JNDI and admin ports the clients will use.
	String cmd = "java -classpath "+
	    System.getProperty("java.class.path") +
	    " com.sap.sdb.syncMan.acc.SyncManACC" +
	    " -A" + " " + MSGSERVERKEY +
	    " -" + SECURITY_PROVIDER_KEY + " " + SECURITY_PROVIDER +
	    " -d" + " " + master.getName() +
	    " -n" + " localhost" +
	    ":" + master.getPort() +
	    " -user" + " " + m_DBService_User +
	    " -password" + " " + m_DBService_Password +
	    " -msgserver_password" + " SECRET123" +
	    " -msgserver_admin_port" + " " + m_sAdminPort +
	    " -msgserver_port" + " " + m_sMsgPort +
	    " -jndiserver_port" + " " + m_sJndiPort +
	    " -c" + " set" +
	    " -no_exit";

	addGlobalMessage("PExec", 'I', cmd);
	PExec exec =
	    new PExec(cmd,
		      null,
		      new PrintWriter(System.out, true));
	exec.exec();

	try {
	    m_Threads = new ThreadGroup("MsgSvr_Test_Threads");
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Test logic lives in the subclasses; calling run on this class only logs an error and prints
     * the stack trace.
     */
    public void run() {
	Exception ex = new Exception("run shoud not be called");
	addMessage(this.toString() + ".run", 'E', ex.toString());
	ex.printStackTrace();
    }


    private static void executeSQL( TestStatement aStatement, String cmd ) throws SQLException {
	try {
	    aStatement.executeUpdate(cmd  );
	 } catch (SQLException e) {
	    // table may not exist, so ignore that error
	    if (e.getErrorCode()  != -4004) {
		// Rethrows with the same message, SQL state and error code, but the original stack trace
		// is not carried over.
		throw new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode()  );
	    }
	}
    }

    /**
     * Runs as the database service user and deletes every row from eight message server tables. An
     * error other than -4004 stops the remaining deletes, and the finally block still closes the
     * statement and connection.
     */
    public static void cleanMsgServerSchema()
        throws TestDatabaseException,
               SQLException
       {
        Connection aConnection = null;
        TestStatement aStatement = null;
        aConnection = getDatabase().connect(m_DBService_User, m_DBService_Password);
        try {
        aStatement = new TestStatement( null, aConnection );
        aStatement.enableExceptions(true);

        executeSQL( aStatement, "delete " + MSGSERVER_SCHEMA + ".MSGSERVER_CONSUMER");
        executeSQL( aStatement, "delete " + MSGSERVER_SCHEMA + ".MSGSERVER_DESTINATION");
        executeSQL( aStatement, "delete " + MSGSERVER_SCHEMA + ".MSGSERVER_DEST_AUTH");
        executeSQL( aStatement, "delete " + MSGSERVER_SCHEMA + ".MSGSERVER_MESSAGE");
        executeSQL( aStatement, "delete " + MSGSERVER_SCHEMA + ".MSGSERVER_MSGPROPERTIES");
        executeSQL( aStatement, "delete " + MSGSERVER_SCHEMA + ".MSGSERVER_SENDORDER");
        executeSQL( aStatement, "delete " + MSGSERVER_SCHEMA + ".MSGSERVER_TABLES_VERSION");
        executeSQL( aStatement, "delete " + MSGSERVER_SCHEMA + ".MSGSERVER_TRANSACTIONS");

        } finally {
            if (aStatement != null)
                aStatement.close();
            aConnection.close();
        }
        addGlobalMessage("cleanMsgServerSchema", 'I', "Cleaned msg server schema.");
       } // cleanMsgServerSchema()


    /**
     * The server config is read from a path two directories above the test data input path. A
     * ServerException is only logged, which leaves m_MessageServer null so that stopMessageServer
     * does nothing.
     */
    public void startMessageServer() throws Exception {
	try {
	    Hashtable commandline_options = new Hashtable();
	    commandline_options.put("A", MSGSERVERKEY);
	    commandline_options.put(SECURITY_PROVIDER_KEY, SECURITY_PROVIDER);

	    m_MessageServer = new Server(getDataInputPath()+"/../../syncman/MSGSERVER.xml",
					 null, commandline_options);
	    addMessage("startMessageServer", 'I', "Server started");
	} catch (ServerException ex) {
	    addMessage("startMessageServer", 'E', getStackTraceAsString(ex));
	}
    }

    /**
     * After shutdown it sleeps 120 seconds before returning; an interrupt ends the wait early and
     * is logged.
     */
    public void stopMessageServer() {
	if (m_MessageServer != null) {
	    m_MessageServer.shutdown();
	    addMessage("stopMessageServer", 'I', "Server stopped");
	    System.out.println("°°°°°.Wait 120 sec for Message Server .........");
	    System.out.println("°°°°°....................................");
	    try {
		Thread.sleep(120000);
	    } catch (InterruptedException ex) {
		addMessage("stopMessageServer", 'E', getStackTraceAsString(ex));
	    }
	}
    }


    /**
     * Polls once per second until the thread group reports no active threads; an interrupt ends
     * the wait and is logged. activeCount is only an estimate.
     */
    protected void threadWait() {
	try {
	    while (m_Threads.activeCount() > 0)
		Thread.sleep(1000);
	} catch (InterruptedException ex) {
	    ex.printStackTrace();
	    addMessage(this.toString() + ".run", 'E', ex.toString());
	}
    }

    /**
     * Creates a string from a stack trace
     * @param ex Exception
     */
    public static String getStackTraceAsString(Exception ex) {
        ByteArrayOutputStream byteStream = null;
        PrintWriter printWriter = null;
        String stackTrace = null;

        byteStream = new ByteArrayOutputStream();
        printWriter = new PrintWriter(byteStream,true);
        // The trace is written to an in-memory buffer and converted with the platform default
        // charset.
        ex.printStackTrace(printWriter);
        printWriter.flush();
        stackTrace = byteStream.toString();
        printWriter.close();

        return stackTrace;
    }


    /**
     * Counts the rows of MSGSERVER_SENDORDER through the statement's result counter. It logs an
     * error if any are left, logs success otherwise, and always closes the connection.
     */
    private int getMsgSendOrderCount() throws TestDatabaseException,SQLException {
        Connection aConnection = null;
        TestStatement aStatement = null;
        aConnection = getDatabase().connect(m_DBService_User, m_DBService_Password);
        try {
        aStatement = new TestStatement(this, aConnection);
        aStatement.executeQuery("select * from "+MSGSERVER_SCHEMA + ".MSGSERVER_SENDORDER");
        int count = aStatement.getResultCounter();
        if (count > 0)
            addMessage("run", 'E', "MSGSERVER_SENDORDER has "+Integer.toString(count)+"rows left.");
        else
            addMessage("run", 'I', "MSGSERVER_SENDORDER OK!");
        return count;
        } finally {
            if (aStatement != null)
                aStatement.close();
            aConnection.close();
        }
    }

    /**
     * Waits, stops the message server and returns the number of rows left in MSGSERVER_SENDORDER.
     * @throws InterruptedException
     * @throws TestDatabaseException
     * @throws SQLException
     */
    protected int shutDownMsgServerAndCheckSendOrders() throws InterruptedException, TestDatabaseException, SQLException {
        // Together with the 120-second wait inside stopMessageServer, this call takes at least 180
        // seconds before the count is read.
        System.out.println("°°°°°.Wait 60 sec for before shutdown ...-");
        System.out.println("°°°°°....................................");
        Thread.sleep(60000);
        stopMessageServer();
        // make sure tables are empty
        return getMsgSendOrderCount();
    }



    /**
     * Any failure while cleaning the schema is logged globally and rethrown as a TestCaseException
     * carrying the exception class and message.
     */
    public static void cleanUp()
        throws TestCaseException
        {
        System.out.println ("End of " + getTestClassId());
        try {
            cleanMsgServerSchema();
        } catch (Exception e) {
            addGlobalMessage("Method CleanUp", 'E', e.getMessage());
            throw new TestCaseException("Error during preparation: "+e.getClass()+ e.getMessage());
        }
    } // clean up

    public static String getTestClassId() {
	return "MessageServerTests";
    } // getTestClassId()
    /**
     * Read by MsgClient to override the message server port in its JNDI properties.
     */
    public String getMsgServerPort() {
	return m_sMsgPort;
    }
    public String getJndiPort() {
	return m_sJndiPort;
    }
    //end of SyncManTest
}
