/*
 * Stand-in for the old javadoc doclet API (com.sun.javadoc, gone from the JDK since Java 13):
 * the root of a javadoc run as the codegen doclet of 010_testframe reads it. Built by
 * com.sap.sapdb.stubs.javadoc.RecipientsDocletAdapter. Part of the host stand-ins in module
 * stubs; see the README.
 */
package com.sun.javadoc;

public interface RootDoc {

    /**
     * @return the classes and interfaces the run documents
     */
    ClassDoc[] classes();
}
