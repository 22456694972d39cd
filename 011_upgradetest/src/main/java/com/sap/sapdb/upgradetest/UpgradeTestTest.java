/*
 * A JUnit 3 test that loads a Configuration from fixed input and parameter paths under a local
 * development root, builds an OLTP auto-configuration for one make key, and checks that at least
 * one test results. For each configured test, it requires non-null "createdb", "prepuninst" and
 * "prepupdate" scripts and prints that test's configuration.
 */
package com.sap.sapdb.upgradetest;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Test für UpgradeTest
 */
public class UpgradeTestTest extends TestCase {

	final static File OWN = new File("c:/SapDevelop/DEV/develop/");
	final static File JTESTROOT = new File(OWN, "/test/jtest");
	final static File DATAINPUTPATH = new File(JTESTROOT, "tests/input/upgradetest/Upgradetest");
	final static File parFile = new File(JTESTROOT,"tests/parameters/Upgradetest.par");
	final static String MAKEKEY = "90223"; 

	Configuration config;
	InstallationHelper installationHelper;


	public UpgradeTestTest(String name) {
		super(name);
	}
    	
	private static void db(Object ob){
			System.out.println(ob);
	}

	protected void setUp() throws Exception {
		// Loads the JDBC driver class by name so it is on hand before the Configuration is built;
		// a missing driver fails setUp with ClassNotFoundException.
		Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
		Logger.setLevel(Logger.QUIET);
		config = Configuration.getInstance( DATAINPUTPATH, parFile);
		installationHelper = new InstallationHelper( config, new File(JTESTROOT,"/scheisse")); 
	}

	protected void tearDown() throws Exception {
		config = null;
		installationHelper = null;
	}
	
	public void testcreateAutoConfig() throws Exception {
		config.createAutoConfigOLTP( MAKEKEY, false);
		int c = config.getTestCount();
		// Guards the loop below, which would otherwise pass without checking anything on an empty
		// configuration.
		assertTrue(c != 0); // check if there are any tests
		for( int i=0; i<c; i++){
			Configuration.UpgradeTestConfiguration up = config.getUpgradeTestConfiguration(i);
			String script = config.getScript(i, "createdb");
			assertNotNull( script);
			script = config.getScript(i, "prepuninst");
			assertNotNull( script);
			script = config.getScript(i, "prepupdate");
			assertNotNull( script);
			db( up);
		}
	}

	/**
	 * Bundles every `test*` method of this class, so main can run them with the text runner.
	 */
	public static Test suite() {
		return new TestSuite(UpgradeTestTest.class);
	}
  
    public static void main(String[] args) throws Exception {
        TestRunner.run(suite());
    }
}
