package com.sap.sapdb.oltptest.join;

import com.sap.sapdb.testframe.testcase.TestCase;

import java.io.PrintStream;

/**
 * Our main task to create meaningfull console output and put this
 * as meaning full testcase messages
 * If this works, testing and debugging is much more comfortable.
 */
public class TestPrintStream extends PrintStream
{
	TestCase testCase;
	
	/* build message one line at a time */
	/* make result stream identified by print() and println() */
	StringBuffer paragraph = new StringBuffer(200);
	boolean incompleteLine = false;

	public TestPrintStream( TestCase testCase )
	{
		// Output is also written through to System.err, so it stays visible on the console.
		super(System.err);
		this.testCase = testCase;
	}
	
	/**
	 *process line of text
	 */
	public void println()
	{
		// A println() with no pending print ends the paragraph: it writes a blank line and turns
		// the buffer into one message. After a print, it only completes that line.
		if(! incompleteLine)
		{
			System.err.println();
			flush();
		}
		else
		{
			println( "" );
		}
	}

	/**
	 * process one line of text.
	 * println from System.out becomes a TestCase Message.
	 */
	public void println( String str )
	{
		incompleteLine = false;
		paragraph.append( str );
		paragraph.append( "\n" );
		System.err.println( str );
	}
	
	public void print( String str )
	{
		incompleteLine = true;
		paragraph.append( str );
		System.err.print( str );
	}
	
	/**
	 * build one TestCase Message and clear buffer.<br>
	 * adds a TestCase message with the printed out stuff
	 * This flush method has to be called before the test is finished
	 * to print out the last message. The message is only printed on flush.
	 */
	public void flush()
	{
		// Each call adds a message, even when the buffer is empty.
		testCase.addMessage(testCase.getStep(),
				'I',
				paragraph.toString());
		paragraph.setLength( 0 );
	}
	
}
