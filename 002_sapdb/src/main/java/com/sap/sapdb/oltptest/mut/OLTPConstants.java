/*
 * Holds the database error numbers, release strings and schema name as interface constants, which
 * are implicitly static and final, so classes that implement or reference the interface can use
 * them by name.
 */
package com.sap.sapdb.oltptest.mut;

public interface OLTPConstants
{
	int DBERR_NO_VERSION_FOUND = 17;
	int DBERR_SCHEMA_DROPPED = 18;
	int DBERR_SCHEMA_DROP_IN_PROCESS = 19;
	int DBERR_OBJ_NOT_FOUND = 100;
	int DBERR_SHUTDOWN = 710;
	int DBERR_TIMEOUT = 700;
	/**
	 * Unlike the codes around it, this one is negative.
	 */
	int DBERR_LOCK_REQUEST_TIMEOUT = -51;
	int DBERR_CHECKPOINT_STILL_RUNNING = 500;
	
	int DBERR_UNKNOWN_TABLENAME = -4004;
	int DBERR_MISSING_PRIVILEGE = -5001;
	int DBERR_DUPLICATE_NAME = -6006;
	
	int DBERR_PROGRAMMATIC_ID_NOT_FOUND = -7501;
	
	int DBERR_OID_NOT_COMPATIBLE = -28007;
	int DBERR_UNKNOWN_VERSION = -28514;
	int DBERR_VERSION_ALREADY_OPEN = -28515;
	int DBERR_TRANSACTION_END_REQUIRED = -28516;
	int DBERR_ALREADY_IN_VERSION = -28521;
	int DBERR_VERSION_BOUND_BY_TRANSACTION = -28532;
	int DBERR_WRONG_OBJECT_VERSION = -28802;
	int DBERR_TOO_OLD_OID = -28804;
	int DBERR_WRONG_OBJECT_POSITION = -28818;
	int DBERR_DUPLICATE_KEY = -28810;
	int DBERR_OBJECT_NOT_FOUND = -28814;
	int DBERR_HISTORY_NOT_FOUND = -28815;
	int DBERR_OBJECT_OUT_OF_DATE = -28819;
	
	int DBERR_KEY_STILL_VISIBLE = -28821;
	
	/**
	 * Releases are kept as strings, so comparing them orders them as text rather than as numbers.
	 */
	String VERSION_7_2_5 = "7.2.5";
	String VERSION_7_2_4 = "7.2.4";
	String VERSION_7_3 = "7.3";
	String VERSION_7_4 = "7.4";
	String VERSION_8_0 = "8.0";
	
	int DBERR_INVALID_OID = -28002;
	
	String SCHEMA_NAME = "testteam";
}
