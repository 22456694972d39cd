package com.sap.dbtechtest.util.testdriver;

import java.io.PrintStream;
import java.util.Objects;

/**
 * The log of a test run: one line per entry, "INFO: test: message" or "ERROR: test: message".
 * Errors and differences make the run fail.
 */
public class TestLog {

    private final PrintStream out;

    private int errors;

    public TestLog(PrintStream out) {
        this.out = out;
    }

    public void addInfo(String test, String msg) {
        out.println("INFO: " + test + ": " + msg);
    }

    public void addError(String test, String msg) {
        errors++;
        out.println("ERROR: " + test + ": " + msg);
    }

    /**
     * Records an error when actual differs from expected; equal values leave the log unchanged.
     */
    public void addDifference(String test, String what, Object expected, Object actual) {
        if (!Objects.equals(expected, actual))
            addError(test, what + ": expected <" + expected + ">, got <" + actual + ">");
    }

    public boolean hasErrors() {
        return errors > 0;
    }
}
