package com.sap.sapdb.testframe;

import com.sap.sapdb.testframe.testcase.ColumnDescriptorUnitTest;
import com.sap.sapdb.testframe.testcase.VerificationDataSubsetUnitTest;
import com.sap.sapdb.testframe.utilities.TestCaseDBVersionScopeUnitTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs the JUnit classes of the test frame, which live in src/main, with the module's tests.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
    ColumnDescriptorUnitTest.class,
    VerificationDataSubsetUnitTest.class,
    TestCaseDBVersionScopeUnitTest.class
})
public class AllFrameUnitTests {
}
