/*
 * Splits a command line on spaces into a command name, named options and positional options. A
 * token starting with '-' is paired with the next token as a named option; other tokens are kept
 * in order as positional options. For example "run -uc 10 x" gives name run, -uc mapped to 10, and
 * positional x. A repeated named option keeps its last value.
 */
package com.sap.sapdb.benchmark.tp2.cases;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

// A (command line) interactive command/options
class InteractiveCmd{
	private String cmdName = null;
	private Properties namedOptions = null;
	private Vector unnamedOptions = null;
	
	/**
	 * Extracts the command and option values.
	 * @throws InteractiveException if a named option is not followed by a value.
	 */
	public InteractiveCmd( String cmdStr) throws InteractiveException{		
		namedOptions = new Properties();
		unnamedOptions = new Vector();
		
		StringTokenizer ST = new StringTokenizer( cmdStr, " ");
		// An empty or all-blank line makes nextToken throw NoSuchElementException, which the
		// constructor passes on.
		cmdName = ST.nextToken();
		while( ST.hasMoreTokens()){
			String currOpt = ST.nextToken();
			if( currOpt.charAt( 0) == '-')
				if( ST.hasMoreTokens())
					namedOptions.setProperty( currOpt, ST.nextToken());
				else
					throw new InteractiveException( 
					new StringBuffer( "Option "
					).append( currOpt
					).append( " is not followed by a value").toString());
			else
				unnamedOptions.add( currOpt);
		}
	}
	
	public String getCmdName(){
		return cmdName;
	}
	
	public String getOption( String optionName){
		return namedOptions.getProperty( optionName);
	}
	
	public String getOption( int i){
		return (String)unnamedOptions.get( i);
	}
	
	/**
	 * Also true when the name appears as a positional token, not only as a named option.
	 */
	public boolean hasOption( String optionName){
		if( !namedOptions.containsKey( optionName) && ! unnamedOptions.contains( optionName))
			return false;
		else
			return true;
	}
	
	public boolean hasOption( int i){
		if( unnamedOptions.size() > i)
			return true;
		else
			return false;
	}
	
	public String toString(){
		return new StringBuffer( String.valueOf(
		getCmdName())
		).append( " "
		).append( unnamedOptions
		).append( " "
		).append( namedOptions).toString();
	}
}
