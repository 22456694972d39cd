/*
 * Checked exception for test parameter errors, carrying an optional message text to the caller.
 */
package com.sap.sapdb.testframe.testcase;

/**
 * Test parameter exception class
 */
public class TestParameterException extends Exception {
    
    private static final long serialVersionUID = 24L;

    public TestParameterException() {
        super();
    }
    public TestParameterException(String pText) {
        super(pText);
    }
}
