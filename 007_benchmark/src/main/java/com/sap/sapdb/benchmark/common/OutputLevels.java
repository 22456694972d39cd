package com.sap.sapdb.benchmark.common;

/**
 * The interface contains levels available for the output
 */
public interface OutputLevels {
 
	/** No messages are displayed */
	public final static int NO_OUTPUT = 0;
	
	/** Messages are displayed at the normal level*/
	public final static int NORMAL = 1;
	
	/** Messages are displayed at the verbose level*/
	public final static int VERBOSE = 10;
	
	/** Debug messages are displayed*/
	public final static int DEBUG = 20;
	
} // of interface OutputLevels
