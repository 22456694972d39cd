/*
 * JUnit test of which versions a TestCaseDBVersionScope built from each pattern string reports as
 * in scope, using a shared field and a helper.
 */
package com.sap.sapdb.testframe.utilities;

import junit.framework.TestCase;

public class TestCaseDBVersionScopeUnitTest  extends TestCase {
	private TestCaseDBVersionScope sc;

	public void testVersion(){
		sc = new TestCaseDBVersionScope("(7.7.0.0;;)");
			assertTrue(isInScope("7.7.0.1"));
			assertTrue(isInScope("7.6.99.99"));
			assertFalse(isInScope("7.7.0.0"));
		sc = new TestCaseDBVersionScope("(7.7;;)");
			assertTrue(isInScope("7.7.0.1"));
			assertTrue(isInScope("7.6.99.99"));
			assertFalse(isInScope("7.7.0.0"));
		sc = new TestCaseDBVersionScope("(-7.7;;)");
			assertTrue(isInScope("7.7.0.1"));
			assertFalse(isInScope("7.6.99.99"));
			assertTrue(isInScope("7.7.0.0"));
		sc = new TestCaseDBVersionScope("(7.7-;;)");
			assertFalse(isInScope("7.7.0.1"));
			assertTrue(isInScope("7.6.99.99"));
			assertFalse(isInScope("7.7.0.0"));
		sc = new TestCaseDBVersionScope("(7.7*;;)");
			assertFalse(isInScope("7.7.0.1"));
			assertTrue(isInScope("7.6.99.99"));
			assertFalse(isInScope("7.7.0.0"));
			assertFalse(isInScope("7.7.99.99"));
		sc = new TestCaseDBVersionScope("(7.6-7.7;;)");
			assertTrue(isInScope("7.5.999.999"));
			assertFalse(isInScope("7.6.0.0"));
			assertFalse(isInScope("7.6.99.99"));
			assertTrue(isInScope("7.7.0.0"));
			assertTrue(isInScope("7.7.0.1"));
	}
	/**
	 * Only the version varies, and the other two arguments are fixed.
	 */
	private boolean isInScope(String version) {
            return sc.isInScope("ascii","internal",version);
        }
}
