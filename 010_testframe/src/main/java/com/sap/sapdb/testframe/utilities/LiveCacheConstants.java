package com.sap.sapdb.testframe.utilities;

/**
 * liveCache specific contants shared by the framework
 */
public interface LiveCacheConstants {

    /**
     * Interface fields are implicitly public static final, so implementing classes can use these
     * names unqualified.
     */
    public static final int DBERR_NO_VERSION_FOUND = 17;
    public static final int DBERR_SCHEMA_DROPPED = 18;
    public static final int DBERR_SCHEMA_DROP_IN_PROCESS = 19;
    public static final int DBERR_OBJ_NOT_FOUND = 100;
    public static final int DBERR_SHUTDOWN = 710;

	/**
	 * The sign is part of each code: the positive and negative values here are distinct constants.
	 */
	public static final int DBERR_LOCK_REQUEST_TIMEOUT = -51;

    /**
     * checkpoint is still running. try again later.
     */
    public static final int DBERR_CHECKPOINT_STILL_RUNNING = 500;
    
    /**
     * unknown table name
     */
    public static final int DBERR_UNKNOWN_TABLENAME = -4004;
    /**
     * missing privilege
     */
    public static final int DBERR_MISSING_PRIVILEGE = -5001;
    
    /**
     * duplicate name detected
     */
    public static final int DBERR_DUPLICATE_NAME = -6006;
    
    /**
     *  incompatible specified object ids in objects
     */
    public static final int DBERR_OID_NOT_COMPATIBLE = -28007;
    /**
     * unknown version id
     */
    public static final int DBERR_UNKNOWN_VERSION = -28514;

    /**
     * version is already open
     */
    public static final int DBERR_VERSION_ALREADY_OPEN =  -28515;

    /**
     * a version is still open. transaction ended without closing version.
     */
    public static final int DBERR_TRANSACTION_END_REQUIRED = -28516;

    /**
     * already in version.
     */
    public static final int DBERR_ALREADY_IN_VERSION = -28521;

    /**
     * duplicate key value
     */
    public static final int DBERR_DUPLICATE_KEY = -28810;

    /**
     * no history object found for specified object id
     */
    public static final int DBERR_HISTORY_NOT_FOUND = -28815;
    
    /**
     * tried to write version obj that is younger than current obj in oodbs
     */
    public static final int DBERR_OBJECT_OUT_OF_DATE = -28819;

    /**
     * Plain text version labels; nothing here parses or compares them numerically.
     */
    public static final String VERSION_7_2_5 = "7.2.5";
    public static final String VERSION_7_2_4 = "7.2.4";
    public static final String VERSION_7_3 = "7.3";
    public static final String VERSION_7_4 = "7.4";

    public static final String VERSION_8_0 = "8.0";

}
