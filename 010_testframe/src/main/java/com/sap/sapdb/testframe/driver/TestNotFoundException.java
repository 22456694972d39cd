package com.sap.sapdb.testframe.driver;

/**
com.sap.sapdb.testframe.driver.TestNotFoundException.java
Exception thrown when a test is not found or is not loaded
*/
public class TestNotFoundException
extends Exception {
    
    /**
     * Changing this id makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 24L;
    
    public TestNotFoundException() {
        super();
    }
    
    public TestNotFoundException(String s) {
        super(s);
    }
    
}
