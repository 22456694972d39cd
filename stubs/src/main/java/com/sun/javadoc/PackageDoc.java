/*
 * Stand-in for the old javadoc doclet API (com.sun.javadoc, gone from the JDK since Java 13):
 * the package of a class as the codegen doclet of 010_testframe reads it. Part of the host
 * stand-ins in module stubs; see the README.
 */
package com.sun.javadoc;

public interface PackageDoc {

    /**
     * @return the qualified name, "" for the unnamed package
     */
    String name();
}
