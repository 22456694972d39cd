/*
 * Javadoc doclet entry point: start hands every class in the RootDoc to one shared
 * RecipientsCodeMaker in order, then returns true.
 */
package com.sap.sapdb.testframe.codegen;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.RootDoc;

public class RecipientsDoclet
{
	public RecipientsDoclet()
	{
	}

	public static boolean start(RootDoc root)
	{
		System.out.println("Start Doclet");
		ClassDoc classes[] = root.classes();
		Maker codemaker = new RecipientsCodeMaker();

		for (int i = 0; i < classes.length; i++)
		{
			ClassDoc classdoc = classes[i];
			codemaker.make(classdoc);
		}
		return true;
	}

}
