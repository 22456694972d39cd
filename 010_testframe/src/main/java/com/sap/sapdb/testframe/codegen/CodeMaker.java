package com.sap.sapdb.testframe.codegen;

import com.sun.javadoc.ClassDoc;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Base for generators that write one file at a time: setFile must run before out, and endFile
 * after the last out.
 */
public abstract class CodeMaker implements Maker
{

	private FileOutputStream mFileOutStream;
	private OutputStreamWriter mOutStreamWriter;

	/**
	 * close the file
	 * 
	 */
	protected void endFile()
	{
		try
		{
			// The writer is closed before the stream so its buffered characters reach the file
			// first.
			mOutStreamWriter.close();
			mFileOutStream.close();
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * create an indented string
	 * 
	 * @param indent number of indentation
	 * @return String of indentation
	 */
	protected static String indent(int indent)
	{
		StringBuffer res = new StringBuffer();
		// Two spaces per level; indent(2) gives four spaces, and zero or a negative count gives an
		// empty string.
		for (int count = 0; count < indent; count++)
		{
			res.append("  ");
		}
		return res.toString();
	}

	/** create the code */
	public abstract void make(ClassDoc classdoc);

	/**
	 * output to the file
	 * 
	 * @param str text to write
	 */
	protected void out(String str)
	{
		try
		{
			// Write errors are passed on as unchecked exceptions, so generation stops instead of
			// leaving an incomplete file.
			mOutStreamWriter.write(str, 0, str.length());
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * set the file
	 * 
	 * @param file name of the output file
	 */
	protected void setFile(String file)
	{
		try
		{
			mFileOutStream = new FileOutputStream(file);
			mOutStreamWriter = new OutputStreamWriter(mFileOutStream);
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

}
