package com.sap.sapdb.upgradetest;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/** Logger manages the log output facility for application message output
 *  according to a certain log level which defines the application's verbose behaviour
 */

public class Logger {

	/**CURRDEBUG is the highest level accepted by log(int, String) without a warning
	 */
	public static short CURRDEBUG = (short)100;
	/**QUIET is the highest of the named log levels
	 */
	public static short QUIET = (short)40;
	/**STANDARD log level default
	 */
	public static short STANDARD = (short)30;
	/**VERBOSE log level special
	 */
	public static short VERBOSE = (short)20;
	/**DEBUG is lowest level on which logging supports
	 */
	public static short DEBUG = (short)10;
	
	public static final String DEBUGLEVEL = "DEBUG";
	public static final String VERBOSELEVEL = "VERBOSE";
	public static final String STANDARDLEVEL = "STANDARD";
	public static final String QUIETLEVEL = "QUIET";
	
    public final static String[] levels = { DEBUGLEVEL, VERBOSELEVEL, STANDARDLEVEL, QUIETLEVEL};

	/**
	Sets the default log level, i.e. the level on which all message
	are logged.
	*/
	private static short level = STANDARD;

	/** Prints stackTraces if true;
	 */
	private static boolean printStackTraces = false;

	/** Also writes to the stream if output is redirected to a file
	 */
	private static boolean ECHOON = false;
	
	static volatile boolean USE_STDOUT = true;	
		
	public static void setEcho(boolean isecho)
	{
		ECHOON = isecho;		
	}
	
	public static boolean isEchoOn()
	{
	  return ECHOON;
	}
	
	/**
	 * Logger file receiving all output written to its outputstreams except for error output which has its own <code>stdErrFile</code>
	 */
	private static File m_StdOutFile = null;
	/**
	 * Logger file receiving all error output; other output has its own <code>stdOutFile</code> 
	 */
	private static File m_StdErrFile = null;
	
	/**
	 * Sets this Logger to redirect all messages written to its stdout into the
	 * given <code>stdOutFile</code>.
	 * Note that this <code>stdOutFile</code> can not be a folder and if it already exists, it must be writeable,
	 * otherwise a FileNotFoundException will be thrown.
	 * @param stdOutFile
	 * 			regular file, not a directory and not null
	 */
	public static synchronized void setStdOutToFile(File stdOutFile) throws FileNotFoundException
	{
		if (stdOutFile == null  || stdOutFile.isDirectory() || (stdOutFile.exists() && !stdOutFile.canWrite()))
			throw new FileNotFoundException("stdOutFile of Logger not okay");
		m_StdOutFile = stdOutFile;
	}
	
	/**
	 * Re-sets this Logger to its default behaviour to write messages
	 * written to its stdout to System.out. Note that messages written to its stderr
	 * must be enabled for redirection to file seperately if needed.
	 */
	public static synchronized void setStdOutToSystemOut()
	{
		if (m_StdOutFile != null)
			m_StdOutFile = null;
	}
	
	/**
	 * Returns true if logging messages written to its stdout is enabled and will
	 * be redirected to System.out if set as default.
	 * @return true if logging to System.out if set as default, false otherwise
	 */
	public static synchronized boolean loggingToSystemOut()
	{
		return m_StdOutFile == null;
	}
	
	/**
	 * Sets this Logger to redirect all error messages written to its stderr into the
	 * given <code>stdErrFile</code>,
	 * Note that this <code>stdErrFile</code> can not be a folder and if it already exists, it must be writeable,
	 * otherwise a FileNotFoundException will be thrown.
	 * @param stdErrFile
	 * 			regular file, not a directory and not null
	 */
	public static void setStdErrToFile(File stdErrFile) throws FileNotFoundException
	{
		if (stdErrFile == null  || stdErrFile.isDirectory() || (stdErrFile.exists() && !stdErrFile.canWrite()))
			throw new FileNotFoundException("stdErrFile of Logger not okay");
		m_StdErrFile = stdErrFile;
	}
	
	/**
	 * Re-sets this Logger to its default behaviour to write error messages
	 * written to its stderr to System.err. Note that messages written to its stdout
	 * must be enabled for redirection to file seperately if needed.
	 */
	public static synchronized void setStdErrToSystemErr()
	{
		if (m_StdErrFile != null)
			m_StdErrFile = null;
	}
	
	/**
	 * Returns true if logging of error messages is enabled and will
	 * be redirected to System.err if set as default.
	 * @return true if logging to System.err if set as default, false otherwise
	 */
	public static synchronized boolean loggingToSystemErr()
	{
		return m_StdErrFile == null;
	}
    
	public static synchronized void error(String msg)
	{
		output(log_prefix() + "*** ERROR *** " + msg, null, m_StdErrFile, System.err);
	}

	public static synchronized void warning(String msg)
	{
		output(log_prefix() + "*** WARNING *** " + msg, null, m_StdErrFile, System.err);
	}

	public static void setLevel(short newlevel)
	{
		level = newlevel;
	}

	public static short getLevel()
	{
		return level;
	}

	/**
	Logs msg with default level set in Logger.level
	*/
	public static void log(String msg)
	{
		log(STANDARD, msg);
	}

	/** Logs the message to stdout if the specified <code>level</code>
	 * 	is at or above the default set in Logger.level
	 *  @param msg is printed to stdout if level is at or above the default
	 */
	public static void log(int level, String msg)
	{
		if ((level < DEBUG) || (level > CURRDEBUG))
		{
			warning("Log level out of range, must be in range of DEBUG and QUIET");
		}
		if (level >= Logger.level)
			output(log_prefix() + msg, null, m_StdOutFile ,USE_STDOUT ? System.out : null);
	}

	private static synchronized void output(String msg, Exception ex, File file, PrintStream stream)
	{
		try
		{
			if (file != null)
			{
				PrintStream out = new PrintStream(new FileOutputStream(file, true));
				output(msg, ex, out);
				out.close();
				if(ECHOON)				
				  output(msg, ex, stream);
			}
			else
			{
				output(msg, ex, stream);
			}
		}
		catch (FileNotFoundException fnfe)
		{
			output(msg, ex, stream);
			System.err.println("Cannot open log file " + file + ": " + fnfe.getMessage());
		}
	}

	private static void output(String msg, Exception ex, PrintStream stream)
	{
		if (stream == null) { return; }

		if (msg != null)
		{
			stream.println(msg);
			fireLogEvent(msg);
		}
		if (ex != null)
		{
			ex.printStackTrace(stream);
			fireLogEvent(ex);
		}	
	}
	
	private static Vector listeners = new Vector();

	static void addLogListener(PropertyChangeListener al)
	{
		listeners.add(al);
	}
	 
	static void removeLogListener(PropertyChangeListener al)
	{
		listeners.remove(al);
	}
	
	static void fireLogEvent(Exception ex)
	{
		Iterator iter = listeners.iterator();
		while (iter.hasNext())
		{
			PropertyChangeListener al = (PropertyChangeListener) iter.next();
			al.propertyChange(new PropertyChangeEvent(ex, ex.getMessage(), null, ex));
		} 
	}

	static void fireLogEvent(String s)
	{
		Iterator iter = listeners.iterator();
		while (iter.hasNext())
		{
			PropertyChangeListener al = (PropertyChangeListener) iter.next();
			al.propertyChange(new PropertyChangeEvent(s, s, null, null));
		}
	}

	public static boolean setLevel(String newLevel)
	{
		if (Logger.DEBUGLEVEL.equalsIgnoreCase(newLevel))
		{
			Logger.level = Logger.DEBUG;
			printStackTraces = true;
			return true;
		}
		if (Logger.VERBOSELEVEL.equalsIgnoreCase(newLevel))
		{
			Logger.level = Logger.VERBOSE;
			return true;
		}
		if (Logger.STANDARDLEVEL.equalsIgnoreCase(newLevel))
		{
			Logger.level = Logger.STANDARD;
			return true;
		}
		if (Logger.QUIETLEVEL.equalsIgnoreCase(newLevel))
		{
			Logger.level = Logger.QUIET;
			return true;
		}
		Logger.level = Logger.STANDARD;
		return false;
	}

	private static String log_prefix()
	{
		DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
		String time = df.format(new Date());
		return "[" + time + "] ";
	}
	/** Prints a stackTrace to stderr, independent of the <code>Logger.level</code>
	 */
	public static void stackTrace(Exception e)
	{
		output(null, e, m_StdErrFile, System.err);
	}
	/** Prints an error Message to stderr, independent of the <code>Logger.level</code>
	 */
	public static void errorMessage(String prefix, Exception e)
	{
		output(log_prefix() + prefix + " " + e.getMessage(), null, m_StdErrFile, System.err);
	}
	public static boolean isPrintStackTraces()
	{
		return printStackTraces;
	}

	public static void setPrintStackTraces(boolean pST)
	{
		printStackTraces = pST;
	}
}
