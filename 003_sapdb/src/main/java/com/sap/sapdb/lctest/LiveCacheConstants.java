/*
 * Collects shared constants for the LiveCache tests: integer database error codes that test code
 * can compare with returned errors, release strings, and the schema name used to schedule actors.
 * Any class that implements the interface sees these names unqualified, as LiveCacheActor does.
 */
package com.sap.sapdb.lctest;

/**
 * Constants concerning the test and special livecache error codes.
 */

public interface LiveCacheConstants {

    /**
     * This group holds positive codes, except the lock request timeout, which is -51.
     */
    public static final int DBERR_NO_VERSION_FOUND = 17;
    public static final int DBERR_SCHEMA_DROPPED   = 18;
    public static final int DBERR_SCHEMA_DROP_IN_PROCESS = 19;
    public static final int DBERR_OBJ_NOT_FOUND	= 100;
    public static final int DBERR_SHUTDOWN	    = 710;
    public static final int DBERR_TIMEOUT	    = 700;
    public static final int DBERR_LOCK_REQUEST_TIMEOUT	    = -51;
    public static final int DBERR_CHECKPOINT_STILL_RUNNING   = 500;
    
    /**
     * Negative codes of four digits, kept separate from the object codes below.
     */
    public static final int DBERR_UNKNOWN_TABLENAME   = -4004;
    public static final int DBERR_MISSING_PRIVILEGE   = -5001;
    public static final int DBERR_DUPLICATE_NAME   = -6006; 
    public static final int DBERR_PROGRAMMATIC_ID_NOT_FOUND = -7501;
    
    /**
     * Codes of this and the next group have five digits and are all negative.
     */
    public static final int DBERR_OID_NOT_COMPATIBLE = -28007;
    public static final int DBERR_UNKNOWN_VERSION = -28514;
    public static final int DBERR_VERSION_ALREADY_OPEN = -28515;
    public static final int DBERR_TRANSACTION_END_REQUIRED = -28516;
    public static final int DBERR_ALREADY_IN_VERSION = -28521;
    public static final int DBERR_VERSION_BOUND_BY_TRANSACTION = -28532;
    
    /**
     * DBERR_DUPLICATE_KEY is out of numeric order here; the order carries no meaning, only the
     * values matter.
     */
    public static final int DBERR_WRONG_OBJECT_VERSION = -28802;
    public static final int DBERR_TOO_OLD_OID = -28804;
    public static final int DBERR_WRONG_OBJECT_POSITION = -28818;
    public static final int DBERR_DUPLICATE_KEY = -28810;
    public static final int DBERR_HASH_KEY_IN_USE = -28820;
    public static final int DBERR_OBJECT_NOT_FOUND = -28814;
    public static final int DBERR_HISTORY_NOT_FOUND = -28815;
    public static final int DBERR_OBJECT_OUT_OF_DATE = -28819;
    public static final int DBERR_KEY_STILL_VISIBLE = -28835;
    
    
    
    public static final int DBERR_INVALID_OID = -28002;
    
    /**
     * Releases are kept as strings, so they must be compared as release strings, not as numbers.
     */
    public static final String VERSION_7_2_5 = "7.2.5";
    public static final String VERSION_7_2_4 = "7.2.4";
    public static final String VERSION_7_3 = "7.3";
    public static final String VERSION_7_4 = "7.4";
    public static final String VERSION_8_0 = "8.0";
    
    /**
     * schema name to schedule livecache actors at
     */
    public static final String SCHEMA_NAME = "testteam";
}
