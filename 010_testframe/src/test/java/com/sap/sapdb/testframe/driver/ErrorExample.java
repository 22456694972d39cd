package com.sap.sapdb.testframe.driver;

import com.sap.sapdb.testframe.testcase.TestCase;

/**
 * A test that reports an error.
 */
public class ErrorExample extends TestCase {

    public void run() {
        addMessage(nextStep("check"), 'E', "failed on purpose");
    }
}
