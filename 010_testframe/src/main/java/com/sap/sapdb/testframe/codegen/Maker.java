/*
 * Contract for generators that produce code from one javadoc ClassDoc.
 */
package com.sap.sapdb.testframe.codegen;

import com.sun.javadoc.ClassDoc;

public interface Maker
{

	/** create the code */
	public abstract void make(ClassDoc classdoc);

}
