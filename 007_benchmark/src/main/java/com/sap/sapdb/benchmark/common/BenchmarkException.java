package com.sap.sapdb.benchmark.common;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Benchmark exceptions.
 */
public class BenchmarkException extends Exception {

    /**
     * The cause is held here rather than passed to the superclass, so Throwable.getCause() does
     * not return it.
     */
    private Exception cause = null;

    /**
     * Constructs a simple BenchmarkException with it's message.
     * @param msg associated message to the benchmark exception
     */
    public BenchmarkException(String msg) {
        this(msg, null);
    }

    /**
     * Constructs a BenchmarkException with it's message, but also with regard to it's cause.
     * @param msg associated message to the benchmark exception
     * @param cause Exception that was the cause of the thrown benchmark exception, if it's value is null
     * it's ignored
     */
    public BenchmarkException(String msg, Exception cause) {
        super(msg);
        this.cause = cause;
    }

    /**
     * Returns the exception that caused this exception to be thrown.
     *
     * @return the cause of this exception or null if there was no cause
     */
    public Exception getBenchmarkExceptionCause() {
        return cause;
    }

    /**
     * Overwriten to add cause to the message if it exists. The chain
     * of causes is not followed.
     *
     * @return the message of this exception
     */
    public String getMessage() {
        return getMessage(true);
    }

    /**
     * Returns the message of this exception with or without regard to the cause of this exception.
     *
     * @param withCause indicates if the cause of this exception should be added to the message. The cause is
     *   indeed ignored if there was no cause.
     * @return the message of this exception with or without regard to the cause of this exception.
     */
    public String getMessage(boolean withCause) {
        // The constructor message must not be null, because StringBuffer cannot be built from a
        // null String.
        StringBuffer result = new StringBuffer(super.getMessage());
        if ((cause != null) && withCause) {
            result.append(" => CAUSED BY : ");
            // Only the direct cause's toString is appended, giving for example "msg => CAUSED BY :
            // java.sql.SQLException: ...".
            result.append(cause.toString());
        }
        return result.toString();
    }

    /**
     * Prints the stack trace to the specified print stream.
     *
     * @param out the printStream where the stack trace should be printed
     */
    public void printStackTrace(PrintStream out) {
        // With a cause, this exception's own frames are not printed. Only its message line is
        // shown, followed by the cause's trace.
        if (cause != null) {
            out.println(super.getMessage());
            out.println("\t=> CAUSE stackTrace : ");
            cause.printStackTrace(out);
        } else {
            super.printStackTrace(out);
        }
    }

    /**
     * Prints the stack trace to the specified print writer.
     *
     * @param out the printWriter where the stack trace should be printed
     */
    public void printStackTrace(PrintWriter out) {
        if (cause != null) {
            out.println(super.getMessage());
            out.println("\t=> CAUSE stackTrace : ");
            cause.printStackTrace(out);
        } else {
            super.printStackTrace(out);
        }
    }

    /**
     * Prints the stack trace to the standard error, same as printStackTrace(PrintStream out)
     * with out pointing to the System.err.
     */
    public void printStackTrace() {
        // Delegating keeps the cause handling of the PrintStream variant.
        printStackTrace(System.err);
    }
}
