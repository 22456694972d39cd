/*
 * Runs a console loop that reads lines from standard input, parses each into an InteractiveCmd and
 * dispatches it until the exit command or end of input. The run command starts one test with a
 * given user count. param_directput sets a DB parameter through DBM commands and echoes the check
 * and readback results. param_get lists parameters sorted by name, optionally filtered. Parse and
 * command errors are printed with the usage text and the loop goes on; only an I/O failure ends
 * the case with an exception.
 */
package com.sap.sapdb.benchmark.tp2.cases;

import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.test.Tp2TestCase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * A command line test interface. 
 * See printUsage for more information about available commands 
 */

public class InteractiveCase extends Tp2TestCase{
	/**
	 * Set by the exit command, by a second end of input, or by an I/O failure; stops the read
	 * loop.
	 */
	private boolean exit = false;

	public InteractiveCase() throws SQLException, TestDatabaseException{
		super();
	}

	protected void runCase() throws Tp2Exception{
		try{
			BufferedReader in = new BufferedReader( new InputStreamReader( System.in));
			while( !exit){
				System.out.print( "\n[CONSOLE]> ");

				String cmdStr = in.readLine();
				// readLine returns null at end of stream; a fresh reader is tried once before the
				// loop ends.
				if( cmdStr == null) { // try to reopen standard input
					in = new BufferedReader( new InputStreamReader( System.in));
					cmdStr = in.readLine();
					if( cmdStr == null) { // still no chance
						exit = true;
						break;
					}
				}

				try {
					InteractiveCmd cmd = new InteractiveCmd( cmdStr);
					if( !cmd.getCmdName().equals( "exit"))
						executeCmd( cmd);
					else
						exit = true;
				}
				catch( InteractiveException e){
					// Unknown commands, missing -uc and options without values land here; usage is
					// printed and the loop keeps running.
					consErr( e.getMessage());
					printUsage();
				}
				catch( Exception e){
					consErr( new StringBuffer( "Unexpected exception: ").append( e).toString());
					e.printStackTrace();
				}
			}
			// Closing the reader also closes System.in, so later console reads in this JVM see end
			// of stream.
			in.close();
		}
		catch( IOException e){
			exit = true;
			// Wraps the I/O error with ABORT_CASE, so the case ends instead of looping.
			throw new Tp2Exception( "Unexpected exception crashed the interactive test", Tp2Exception.ABORT_CASE, e);
		}
	}

	protected void executeCmd( InteractiveCmd cmd) throws Tp2Exception, InteractiveException, Exception{
		if( cmd.getCmdName().equals( "run")){
			// runTestSafe reports success as a boolean; a non-numeric -uc value throws
			// NumberFormatException, which runCase prints as an unexpected exception.
			if ( !cmd.hasOption( "-uc"))
				throw new InteractiveException( "Please set -uc option for user count");
			else
				if( runTestSafe( Integer.parseInt( cmd.getOption( "-uc"))))
					consOut( "Test run was OK");
				else
					consOut( "Test run FAILED");
		}
		else if ( cmd.getCmdName().equals( "param_directput")){
			// A missing positional argument makes Vector.get throw, which runCase also reports as
			// an unexpected exception.
			String paramName = cmd.getOption( 0);
			String paramValue = cmd.getOption( 1);
			try{
				consOut( new StringBuffer( "param_directput "
				).append( paramName
				).append( " "
				).append( paramValue
				).append( " => "
				).append( getDatabase().executeDBMcmd( new StringBuffer( "param_directput "
				).append( paramName
				).append( " "
				).append( paramValue).toString())).toString());
				consOut( new StringBuffer( "param_checkall => "
				).append( getDatabase().executeDBMcmd( "param_checkall")).toString());
				consOut( new StringBuffer( "DB param "
				).append( paramName
				).append( " set to "
				).append( getDatabase().executeDBMcmd( new StringBuffer( "param_directget "
				).append( paramName).toString())).toString()); 
						
			}
			catch( TestDatabaseException e){
				throw new InteractiveException( new StringBuffer( "param_directput failed beacause of "
				).append( e).toString());
			}
		}
		else if( cmd.getCmdName().equals( "param_get")){
			String subStr = null;
			if ( cmd.hasOption( 0))
				subStr = cmd.getOption( 0).toUpperCase(); // parameter names are matched in uppercase
			try{
				String params = getDatabase().executeDBMcmd( "param_directgetall");
				StringTokenizer STbr = new StringTokenizer( params, "\n");
				// TreeMap sorts the output by parameter name; a repeated name keeps its last
				// value.
				TreeMap paramsList = new TreeMap();
				int spaceSize = 33; // adjusts space between name and value
				
				while( STbr.hasMoreTokens()){
					String line =  STbr.nextToken();
					// Each output line is split on blanks and tabs: the first token is the name
					// and the second, if any, the value; further tokens are dropped.
					StringTokenizer STblk = new StringTokenizer( line, " \t");
					String paramName = STblk.nextToken();
					String paramValue = "";
					if ( STblk.hasMoreTokens())
						paramValue = STblk.nextToken();

					// Substring match against the uppercased argument, e.g. "cpu" becomes CPU and
					// keeps MAXCPU.
					if( subStr != null){
						if( paramName.indexOf( subStr) >= 0)
							paramsList.put( paramName, paramValue);
					}
					else
						paramsList.put( paramName, paramValue);
				}
				
				Iterator keys = paramsList.keySet().iterator();
				while( keys.hasNext()){
					String paramName = (String) keys.next();
					StringBuffer space = new StringBuffer( "");
					// Pads names to 33 columns, e.g. the 6-character MAXCPU gets 27 spaces; names
					// of 33 or more characters get none.
					for ( int i=0; i<spaceSize-paramName.length(); i++)
						space.append( " ");
				 	consOut( new StringBuffer( paramName
				 ).append( space.toString()).append( paramsList.get( paramName)).toString());
					 
				}
			}
			catch( TestDatabaseException e){
				throw new InteractiveException( new StringBuffer( "param_get failed because of "
				).append( e).toString());
			}
			
		}
		else
			throw new InteractiveException( new StringBuffer( "Unknown command '"
			).append( cmd
			).append( "'").toString());
	}
	
	public void printUsage(){
		consOut( " * IntercativeCase commands:");
		consOut( " * run -uc <userCount>                runs one SingleTest");
		consOut( " * param_directput <name> <value>     sets a DB parameter");
		consOut( " * param_get                          lists all DB parameters");
		consOut( " * param_get <string>                 lists all DB parameters containing <string>");
		consOut( " * exit                               ends the case");
		
	}

	protected void consOut( Object obj){
		System.out.println( new StringBuffer( "[CONSOLE] ").append( obj.toString()).toString());
	}

	/**
	 * Writes to standard output, not standard error, marked only by its prefix.
	 */
	protected void consErr( Object obj){
		System.out.println( new StringBuffer( "[CONSOLE ERR] ").append( obj.toString()).toString());
	}
}
