/*
 * Runs single SQL statements through a TestCasesInterpreter against a local database and asserts
 * that each one meets its expected outcome. One StatementBean is reused for every step, so its
 * call string, user, verification data and expected errors carry over until a step overwrites
 * them. Most tests create JunitUser1, connect it, check its own session, end that session and then
 * drop the user on the default connection. setUp drops the user first, so a user left over from an
 * earlier run does not make the create fail.
 */
package com.sap.sapdb.sqltest.interpreter.unittests;

import com.sap.sapdb.sqltest.interpreter.TestCasesInterpreter;
import com.sap.sapdb.sqltest.parser.ErrorBean;
import com.sap.sapdb.sqltest.parser.StatementBean;
import com.sap.sapdb.sqltest.parser.TestCaseBean;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestProtocol;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.util.ArrayList;

import junit.framework.TestCase;

/**
 * JUnit creates a new instance for each test method, so every test starts with fresh fields, and
 * setUp and tearDown run around it.
 */
public class JUnit_TestCaseInterpreter extends TestCase {

	TestCasesInterpreter tip;
	Connection con;
	/**
	 * Shared statement whose settings persist between steps, so each step changes only what
	 * differs from the step before.
	 */
	StatementBean st1 = new StatementBean();

	/**
	 * Expected-error list handed to st1. It is cleared before reuse so that a step does not
	 * inherit an error code set for an earlier step.
	 */
	ArrayList el = new ArrayList();
	int i = 0;
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();

		tip = new TestCasesInterpreter();
		TestDatabaseSap tdb = new TestDatabaseSap("localhost", "sql77");
		// Sets the database statically on the framework's TestCase class, so it holds beyond this
		// instance.
		com.sap.sapdb.testframe.testcase.TestCase.setDatabase(tdb);

		TestCasesInterpreter.setProtocol(new TestProtocol("stedi", "stedi", "stedi"));
		TestCaseBean tcb = new TestCaseBean();
		tcb.setTestCaseNumber(1);
		tip.setTestCase(tcb);

		// Verbindung zur Datenbank aufbauen, die Verbindungs-trace wird aktiviert
		tdb.enableJDBCTrace();
		this.con = tdb.connect();
		tip.setConnection(con);

		//User JunitUser1 löschen
		st1.setCallString("drop user JunitUser1");
		// The drop fails when the user does not exist. Ignoring errors keeps setUp from failing,
		// and the flag is reset afterwards so later steps are checked again.
		st1.setIgnoreErrors(true);
		tip.executeStatement(st1);
		st1.setIgnoreErrors(false);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
		// Closes the connection opened in setUp; super.tearDown runs first.
		con.close();
		tip = null;
		System.gc();
	}

	public void testCreateConnectWorkDisconnectDropUser() {
		this.i++;
		st1.setCallString("select username from sessions where own='YES'");
		// The first check expects the own session of the default connection to belong to DBA.
		st1.setVerificationData(new VerificationDataComplete("('DBA')"));
		assertTrue(tip.executeStatement(st1));

		//User JunitUser1 anlegen
		st1.setCallString("create user JunitUser1 password j");
		// Verification data must be cleared, or the create would be checked against the DBA row
		// from the step before.
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));
		
		//User JunitUser1 verbinden
		st1.setCallString("connect JunitUser1 identified by j");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));
		
		//kontrollieren
		st1.setCallString("SELECT username from sessions where own='YES'");
		// From here the statement runs as JunitUser1, so the select should report that user's own
		// session.
		st1.setUser("JunitUser1");
		st1.setVerificationData(new VerificationDataComplete("('JUNITUSER1')"));
		assertTrue(tip.executeStatement(st1));
		
		//User JunitUser1 disconnecten
		st1.setCallString("rollback release");
		st1.setUser("JunitUser1");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));
		
		//kontrollieren
		st1.setCallString("select username from sessions where own='YES'");
		st1.setUser("JunitUser1");
		el.clear();
		// After the release, the select under JunitUser1 lists -821 as its expected error.
		// Verification data is already null from the release step.
		el.add(new ErrorBean(-821,""));
		st1.setErrorBeans(el);
		
		assertTrue(tip.executeStatement(st1));
		
		//User JunitUser1 löschen
		st1.setCallString("drop user JunitUser1");
		// Back on the default connection. Emptying the error list means the drop is expected to
		// succeed.
		st1.setUser(null);
		el.clear();
		st1.setErrorBeans(el);
		boolean b = tip.executeStatement(st1);
		assertTrue(b);
	}
	
	public void testConnectSingleUserTwiceExclusive() {
		st1.setCallString("select username from sessions where own='YES'");
		st1.setVerificationData(new VerificationDataComplete("('DBA')"));
		assertTrue(tip.executeStatement(st1));

		//User JunitUser1 anlegen
		st1.setCallString("create user JunitUser1 password j exclusive");
		st1.setVerificationData(null);
		// Created with exclusive. The repeated connect below lists -8022 as its expected error,
		// while the not exclusive test expects the same repeated connect to succeed.
		assertTrue(tip.executeStatement(st1));
		
		//User JunitUser1 verbinden
		st1.setCallString("connect JunitUser1 identified by j");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));
		
		//User JunitUser1 noch mal verbinden
		st1.setCallString("connect JunitUser1 identified by j");
		st1.setVerificationData(null);
		el.clear();
		el.add(new ErrorBean(-8022,""));
		st1.setErrorBeans(el);
		assertTrue(tip.executeStatement(st1));
		// Emptied and reattached straight away, so the following select is expected to succeed.
		el.clear();
		st1.setErrorBeans(el);
		
		//kontrollieren
		st1.setCallString("select username from sessions where own='YES'");
		st1.setUser("JunitUser1");
		st1.setVerificationData(new VerificationDataComplete("('JUNITUSER1')"));
		assertTrue(tip.executeStatement(st1));
		
		//User JunitUser1 disconnecten
		st1.setCallString("rollback release");
		st1.setUser("JunitUser1");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));
		
		//User JunitUser1 löschen
		st1.setCallString("drop user JunitUser1");
		st1.setUser(null);
		el.clear();
		st1.setErrorBeans(el);
		boolean b = tip.executeStatement(st1);
		assertTrue(b);
		if (b!=true) {
			System.exit(1);
		}
	}

	public void testConnectSingleUserTwiceNotExclusive() {
		st1.setCallString("select username from sessions where own='YES'");
		st1.setVerificationData(new VerificationDataComplete("('DBA')"));
		assertTrue(tip.executeStatement(st1));

		//User JunitUser1 anlegen
		st1.setCallString("create user JunitUser1 password j not exclusive");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));
		
		//User JunitUser1 verbinden
		st1.setCallString("connect JunitUser1 identified by j");
		st1.setVerificationData(null);
		// The same connect runs twice in a row, and both calls are expected to succeed.
		assertTrue(tip.executeStatement(st1));
		
		//User JunitUser1 noch mal verbinden
		assertTrue(tip.executeStatement(st1));
		
		//kontrollieren
		st1.setCallString("select username from sessions where own='YES'");
		st1.setUser("JunitUser1");
		st1.setVerificationData(new VerificationDataComplete("('JUNITUSER1')"));
		assertTrue(tip.executeStatement(st1));
		// The select is repeated under the user names JunitUser1#1 and JunitUser1#2, and each run
		// expects the same single row.
		st1.setUser("JunitUser1#1");
		assertTrue(tip.executeStatement(st1));
		st1.setUser("JunitUser1#2");
		assertTrue(tip.executeStatement(st1));
		
		//User JunitUser1 disconnecten
		st1.setCallString("rollback release");
		st1.setUser("JunitUser1");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));
		
		//JunitUser1#2 kontrollieren
		st1.setUser("JunitUser1#2");
		assertTrue(tip.executeStatement(st1));
		
		//User JunitUser1 löschen
		st1.setCallString("drop user JunitUser1");
		st1.setUser(null);
		el.clear();
		st1.setErrorBeans(el);
		boolean b = tip.executeStatement(st1);
		assertTrue(b);
		if (b!=true) { System.exit(1); }
	}
	
	public void testCommitRelease() {
		// Clears any user so that the create runs on the default connection.
		st1.setUser(null);
		st1.setCallString("create user JunitUser1 password j");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));
		st1.setCallString("connect JunitUser1 identified by j");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));
		
		//kontrollieren
		st1.setCallString("select username from sessions where own='YES'");
		st1.setUser("JunitUser1");
		st1.setVerificationData(new VerificationDataComplete("('JUNITUSER1')"));
		assertTrue(tip.executeStatement(st1));

		//User JunitUser1 commiten
		st1.setCallString("commit release");
		st1.setUser("JunitUser1");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));

		//kontrollieren
		st1.setCallString("select username from sessions where own='YES'");
		st1.setUser("JunitUser1");
		el.clear();
		el.add(new ErrorBean(-821,""));
		st1.setErrorBeans(el);
		
		assertTrue(tip.executeStatement(st1));

		//User JunitUser1 löschen
		st1.setCallString("drop user JunitUser1");
		st1.setUser(null);
		el.clear();
		st1.setErrorBeans(el);
		boolean b = tip.executeStatement(st1);
		assertTrue(b);
		if (b!=true) {
			System.exit(1);
		}
	}

	public void testCommitWorkRelease() {
		st1.setCallString("create user JunitUser1 password j");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));
		st1.setCallString("connect JunitUser1 identified by j");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));
		
		//kontrollieren
		st1.setCallString("select username from sessions where own='YES'");
		st1.setUser("JunitUser1");
		st1.setVerificationData(new VerificationDataComplete("('JUNITUSER1')"));
		assertTrue(tip.executeStatement(st1));

		//User JunitUser1 commiten
		st1.setCallString("commit work release");
		st1.setUser("JunitUser1");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));

		//kontrollieren
		st1.setCallString("select username from sessions where own='YES'");
		st1.setUser("JunitUser1");
		el.clear();
		el.add(new ErrorBean(-821,""));
		st1.setErrorBeans(el);
		
		assertTrue(tip.executeStatement(st1));

		//User JunitUser1 löschen
		st1.setCallString("drop user JunitUser1");
		st1.setUser(null);
		el.clear();
		st1.setErrorBeans(el);
		boolean b = tip.executeStatement(st1);
		assertTrue(b);
		if (b!=true) { System.exit(1); }
	}

	
	public void testRollbackWorkRelease() {
		st1.setCallString("create user JunitUser1 password j");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));
		st1.setCallString("connect JunitUser1 identified by j");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));
		
		//kontrollieren
		st1.setCallString("select username from sessions where own='YES'");
		st1.setUser("JunitUser1");
		st1.setVerificationData(new VerificationDataComplete("('JUNITUSER1')"));
		assertTrue(tip.executeStatement(st1));

		//User JunitUser1 disconnecten
		st1.setCallString("Rollback Work release");
		st1.setUser("JunitUser1");
		st1.setVerificationData(null);
		assertTrue(tip.executeStatement(st1));

		//kontrollieren
		st1.setCallString("select username from sessions where own='YES'");
		st1.setUser("JunitUser1");
		el.clear();
		el.add(new ErrorBean(-821,""));
		st1.setErrorBeans(el);
		
		assertTrue(tip.executeStatement(st1));

		//User JunitUser1 löschen
		st1.setCallString("drop user JunitUser1");
		st1.setUser(null);
		el.clear();
		st1.setErrorBeans(el);
		boolean b = tip.executeStatement(st1);
		assertTrue(b);
		if (b!=true) { System.exit(1); }
	}


}
