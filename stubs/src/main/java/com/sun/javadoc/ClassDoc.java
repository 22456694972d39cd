/*
 * Stand-in for the old javadoc doclet API (com.sun.javadoc, gone from the JDK since Java 13):
 * a class or interface as the codegen doclet of 010_testframe reads it; toString() is its
 * qualified name. Part of the host stand-ins in module stubs; see the README.
 */
package com.sun.javadoc;

public interface ClassDoc {

    /**
     * @return true for a class (also an enum), false for an interface or annotation type
     */
    boolean isClass();

    /**
     * @return the superclass, null for java.lang.Object and interfaces
     */
    ClassDoc superclass();

    /**
     * @param tagname name of the block tag without '@', e.g. "author"
     * @return the tags of that name in the class's doc comment, in their order
     */
    Tag[] tags(String tagname);

    PackageDoc containingPackage();

    /**
     * @return the name without the package
     */
    String name();
}
