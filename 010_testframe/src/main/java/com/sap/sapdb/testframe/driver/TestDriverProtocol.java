package com.sap.sapdb.testframe.driver;

import java.io.IOException;

/**
 *
 *    The protocol of a testdriver run
 */
public class TestDriverProtocol extends TestProtocol {

/**
 * The superclass takes the system last, so pSys moves from first to third place here.
 */
public TestDriverProtocol(String pSys, String pName, String pHost) {
    super(pName, pHost, pSys);
}

public TestDriverProtocol(String pSys, String pName, String pHost, String pOutputPath, String pOutputFile) throws IOException {
    super(pName, pHost, pSys, pOutputPath, pOutputFile, "rte");
}

/**
 *  Add a message without test method
 */
public synchronized void addItem(char pMessageType, String pMessageText) {
    super.addItem("" , "", pMessageType, pMessageText);
}

/**
 *  Add a message without test method
 */
public synchronized void addItem(String pTestId, char pMessageType, String pMessageText) {
    // This overload passes an empty string as the test method, like the others.
    super.addItem(pTestId, "", pMessageType, pMessageText);
}

/**
 *  Add a message without test method
 */
public synchronized void addItem(String pTestId, String pMessageText) {
    super.addItem(pTestId, "", ' ', pMessageText);
}

}
