package com.sap.sapdb.testframe.driver;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception thrown by TestDatabase class.
 * 
 *
 */
public class TestDatabaseException extends Exception
{
	private static final long serialVersionUID = 24L;
	/**
	 * Kept only in this field, not passed as the Throwable cause, so getCause() returns null.
	 */
	private Exception mOriginalException = null;

	/**
	 * Construct object.
	 */
	public TestDatabaseException()
	{
		super();
	}
	/**
	 * Constructs with specified exception and message.
	 * 
	 * @param originalEx the original exception
	 * @param aMsg the message
	 */
	public TestDatabaseException(Exception originalEx, String aMsg)
	{
		super(aMsg);
		mOriginalException = originalEx;
	}

	/**
	 * Constructs with message.
	 * 
	 * @param aMsg the message
	 */
	public TestDatabaseException(String aMsg)
	{
		super(aMsg);
	}

	/**
	 * Get message.
	 * 
	 * @return message
	 */
	public String getMessage()
	{
		if (mOriginalException != null)
		{
			// Example: an SQLException "timeout" wrapped with "connect failed" reads "Original
			// Exception (java.sql.SQLException): timeout.\nAdditional info: connect failed".
			return "Original Exception ("
				+ mOriginalException.getClass().getName()
				+ "): "
				+ mOriginalException.getMessage()
				+ ".\nAdditional info: "
				+ super.getMessage();
		}
		else
		{
			return super.getMessage();
		}
	}
	/**
	 * Get original exception
	 * 
	 * @return original exception
	 */
	public Exception getOriginalException()
	{
		return mOriginalException;
	}

	/**
	 * Prints stack trace.
	 */
	public void printStackTrace()
	{
		// The wrapped trace is printed first, between marker lines, then this exception's own
		// trace; the stream and writer variants below do the same.
		if (mOriginalException != null)
		{
			System.err.println("*** Original StackTrace ***");
			mOriginalException.printStackTrace();
			System.err.println("*** End Original StackTrace ***");
		}
		super.printStackTrace();
	}

	/**
	 * Prints stack trace to a print stream.
	 */
	public void printStackTrace(PrintStream stream)
	{
		if (mOriginalException != null)
		{
			stream.println("*** Original StackTrace ***");
			mOriginalException.printStackTrace(stream);
			stream.println("*** End Original StackTrace ***");
		}
		super.printStackTrace(stream);
	}

	/**
	 * Prints stack trace to a print writer.
	 */
	public void printStackTrace(PrintWriter writer)
	{
		if (mOriginalException != null)
		{
			writer.println("*** Original StackTrace ***");
			mOriginalException.printStackTrace(writer);
			writer.println("*** End Original StackTrace ***");
		}
		super.printStackTrace(writer);
	}
}
