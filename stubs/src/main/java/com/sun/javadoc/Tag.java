/*
 * Stand-in for the old javadoc doclet API (com.sun.javadoc, gone from the JDK since Java 13):
 * a block tag of a doc comment as the codegen doclet of 010_testframe reads it. Part of the host
 * stand-ins in module stubs; see the README.
 */
package com.sun.javadoc;

public interface Tag {

    /**
     * @return the text of the tag after its name
     */
    String text();
}
