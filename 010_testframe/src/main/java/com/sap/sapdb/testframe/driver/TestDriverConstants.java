/*
 * Collects the string keys and two numeric limits shared by the test driver. The profile keys at
 * the top are mostly CamelCase. A block of mostly uppercase option values follows. The names under
 * the xml-file comment are mostly hyphenated lowercase, and four attribute names close the
 * interface. Every field of an interface is implicitly public, static and final, and each here is
 * set from a constant expression, so referencing classes get the value compiled in and must be
 * recompiled when a value changes. Classes implementing the interface can use the names
 * unqualified.
 */
package com.sap.sapdb.testframe.driver;

/**
 *
 * <p>
 *   Definitions of commonly used information contained in the test profile, control files, etc.
 * <p>
 */
public interface TestDriverConstants {
    // test profile keys
    public static final String DB_PORT              = "db-port";
	/**
	 * DB_PORT above is written in the hyphenated lowercase style of the xml names, while DB_NAME
	 * and the keys after it use CamelCase. The two styles are different strings, so a value
	 * written in one style never equals one written in the other.
	 */
	public static final String DB_NAME = "DBName";
	public static final String DB_HOST = "DBHost";
	public static final String DB_ROOT = "DBRoot";
	/**
	 * The second-host keys mirror DB_HOST, DB_ROOT and DB_PORT with their own distinct strings, so
	 * the two sets of values never collide.
	 */
	public static final String DB_SECOND_HOST = "DBSecondHost";
	public static final String DB_SECOND_ROOT = "DBSecondRoot";
	public static final String DB_SECOND_PORT = "DBSecondPort";
	public static final String DB_TYPE = "DBType";
	public static final String DB_MODE = "DBMode";
	public static final String DB_BITS = "DBBits";
	/**
	 * The words GENERATE, FORCE, NONE, KEEP, DROP, SHORT and ATTACH in these key names also appear
	 * further down as uppercase value constants. Those are separate strings with separate values.
	 */
	public static final String DB_GENERATE = "DBGenerate";
	public static final String DB_FORCE = "DBForce";
	public static final String DB_NONE = "DBNone";
	public static final String DB_KEEP = "DBKeep";
    public static final String DB_KEEP_STATE = "DBKeepState";
	public static final String DB_DROP = "DBDrop";
	public static final String DB_SHORT = "DBShort";
	public static final String DB_ATTACH = "DBAttach";
	public static final String DB_KIND = "DBKind";
	public static final String DB_SIZE = "DBSize";
	/**
	 * The padding between name and value is tab and space mixing only. It has no effect on the
	 * constant values.
	 */
	public static final String DB_DBA_USER	        = "DBAUser";
	public static final String DB_DBA_PWD	            = "DBAPwd";
	public static final String DB_DBM_USER	        = "DBMUser";
	public static final String DB_DBM_PWD	            = "DBMPwd";
	public static final String DB_OLTP_TRACE       = "DBOltpTrace";
	public static final String DB_OMS_TRACE        = "DBOmsTrace";
	public static final String DB_ADDITIONAL_TRACE = "DBAdditionalTrace";
	public static final String DB_JDBC_TRACE       = "DBJdbcTrace";
	public static final String DB_JDBC_VERSION     = "DBJdbcVersion";
    public static final String CPC_VERSION = "DBCpCVersion";
	public static final String DB_DEV_KIND = "DBDeviceKind";
	public static final String DB_DEV_NUMBER = "DBDeviceNumber";
	public static final String DB_DEV_NAME = "DBDeviceName";
	public static final String DB_DEV_TYPE = "DBDEviceType";
	public static final String DB_DEV_SIZE = "DBDeviceSize";

	public static final String OS_USER = "OSUser";
	public static final String OS_PWD = "OSPwd";

	public static final String NO_MONITOR = "NoMonitor";
	public static final String MONITOR = "Monitor";
    public static final String NO_WEBDAV = "NoWebdav";
	public static final String NO_KNLDIAG  = "NoKnldiag";
	/**
	 * KNLDUMP holds the same string as E_KNLDUMP in the misc group. Code that switches on a String
	 * cannot list both as case labels, because duplicate case labels do not compile.
	 */
	public static final String KNLDUMP  = "knldump";
	public static final String NO_VTRACE  = "NoVtrace";
    public static final String RESTART  = "Restart";
	/**
	 * These three keys use underscores, unlike the CamelCase keys around them. Any string compared
	 * against them must match that exact spelling.
	 */
	public static final String JDBC_PROPERTY       = "JDBC_Property";
	public static final String DATABASE_COMMAND    = "Database_Command";
	public static final String DBMSRV_COMMAND      = "DBMsrv_Command";
	public static final String QALEVEL = "QALevel";
	public static final String LCPOOL_NO = "LCPoolNumber";
	public static final String CLNO = "ChangeListNumber";
	public static final String MAKEKEY = "MakeKey";
	public static final String MAKEKEY2 = "MakeKey2";
	public static final String ExplicitVersion = "ExplicitVersion";

	public static final String TEST_PARAM_DIR = "ParameterInputDir";
	public static final String TEST_PARAM_FILE = "SingleParameterFile";
	public static final String TEST_REPETITION = "RepetitionRate";
	public static final String TEST_PARALLEL = "ParallelRate";
	public static final String TEST_MODE = "TestMode";
	public static final String TEST_LABEL = "TestLabel";
	public static final String TEST_VERI_TRACE = "VerificationTrace";
	public static final String TEST_VERI_TRACE_RESULT = "VerificationTraceWithResult";
	public static final String TEST_VERI_TRACE_EXPLAIN = "VerificationTraceWithExplain";
	public static final String TEST_EXC_TRACEBACK = "ExceptionTraceback";

	public static final String RES_SAVE = "SaveResult";
	public static final String RES_DB_NAME = "ResultDBName";
	public static final String RES_DB_HOST = "ResultDBHost";
	public static final String RES_DB_PWD = "ResultDBPwd";

	public static final String PROT_OUTPUT = "ProtocolOutput";
	public static final String PROT_OUTPUT_PATH = "ProtocolOutputPath";
	public static final String PROT_OUTPUT_FILE = "ProtocolOutputFile";
	public static final String PROT_CONSOLE = "ProtocolConsole";
    public static final String PROT_ASYNC = "ProtocolAsync";
	public static final String PROT_INFO_FILTER = "ProtocolInfoFilter";
	public static final String PROT_FILTER_SUMMARY = "ProtocolFilterSummary";
	public static final String MAIL_RESPONSIBLE = "Responsible";
	public static final String MAIL_INDIVIDUAL = "MailIndividual";
	public static final String MAIL_MAILSIZELIMIT = "MailSizeLimit";
	public static final String MAIL_MAILSUBJECT = "MailSubject";

	// default values:
	public static final int DEFAULT_MAIL_MAILSIZELIMIT = 2048;
	/**
	 * Evaluated at compile time as 2 x 1024 x 1024 = 2097152, which fits well within int range.
	 */
	public static final int DBM_FILE_LIMIT = 2*1024*1024;

	// TestFrame values
	public static final String MISC_TFRAME_TRACE = "TestFrameTrace";
	/**
	 * From here down the constants are option values and general words rather than profile keys.
	 * Most are written in uppercase.
	 */
	public static final String PATH = "PATH";
	public static final String FILE = "FILE";
	public static final String TD_CONFIGURATION = "TEST_DRIVER_CONFIGURATION";
	public static final String FORCE = "FORCE";
	public static final String KEEP = "KEEP";
	public static final String NONE = "NONE";
	public static final String DROP = "DROP";
	public static final String DROP_ON_SUCCESS = "DROP_ON_SUCCESS";
	/**
	 * DOS and DROP_ON_SUCCESS are two distinct strings. A comparison against one of them does not
	 * match the other.
	 */
	public static final String DOS = "DOS";
	public static final String ATTACH = "ATTACH";
	public static final String SHORT ="SHORT";
	public static final String DBM ="DBM";
	public static final String DBA ="DBA";
	public static final String OS ="OS";
	public static final String OLTP ="OLTP";
	public static final String OMS ="OMS";
	public static final String JDBC ="JDBC";
	/**
	 * These three values are mixed case, unlike their uppercase neighbours. Because String.equals
	 * is case sensitive, "TEST" would not equal TEST.
	 */
	public static final String TEST ="Test";
	public static final String REFERENCE ="Reference";
	public static final String VERIFICATION ="Verification";
	public static final String ON ="ON";
	public static final String OFF ="OFF";
	/**
	 * These five mode words are plain uppercase strings, compared exactly like ON and OFF above.
	 */
	public static final String OFFLINE ="OFFLINE";
	public static final String COLD ="COLD";
	public static final String WARM ="WARM";
	public static final String ADMIN ="ADMIN";
    public static final String ONLINE ="ONLINE";

    public static final String SCHEDULED_TEST = "ScheduledTest";

    /**
       constants which are read from xml-file
    */

    // project description
    // database
    public static final String E_DATABASE = "database";
    /**
     * Each xml group opens with a constant naming the group under its section comment, followed by
     * the names listed for it. Here those are E_DATABASE and then db-name, db-host and db-type.
     */
    public static final String E_DB_NAME = "db-name";
    public static final String E_DB_HOST = "db-host";
    public static final String E_DB_TYPE = "db-type";

    // user
    public static final String E_USER = "user";
    public static final String E_USER_NAME = "user-name";
    public static final String E_USER_PWD = "user-password";

    // sapdb
    public static final String E_SAPDB            = "sapdb";
    /**
     * The constant name E_DB_MODE does not match its value "db-kernel-mode". The string value, not
     * the Java name, is what a comparison sees.
     */
    public static final String E_DB_MODE          = "db-kernel-mode";
    public static final String E_DB_TRACE         = "db-trace";
    public static final String E_DB_ADDITIONAL_TRACE  = "db-additional-trace";

    public static final String E_NEW              = "new";
    public static final String E_DB_ROOT   = "db-root";
    public static final String E_DB_KIND    = "db-kind";
    public static final String E_DB_SIZE    = "db-size";
    /**
     * E_DB_PARAM comes with its own name and value strings, param-name and param-value. These are
     * separate from the generic A_VALUE attribute below.
     */
    public static final String E_DB_PARAM          = "db-param";
    public static final String E_DB_PARAM_NAME     = "param-name";
    public static final String E_DB_PARAM_VALUE    = "param-value";
    public static final String E_DB_CREATE_MODE    = "db-create-mode";
    public static final String E_DB_DESTROY_MODE   = "db-destroy-mode";
    public static final String E_DB_KEEP_STATE     = "db-keep-state";
    public static final String E_DB_DEVICE         = "db-device";
    public static final String E_DB_DEV_NUMBER     = "dev-number";
    public static final String E_DB_DEV_NAME       = "dev-name";
    public static final String E_DB_DEV_TYPE       = "dev-type";
    public static final String E_DB_DEV_SIZE       = "dev-size";
    public static final String E_WEBDAV_HOST            = "webdav-host";
    public static final String E_SQL_SERVICE             = "sqlservice-url";
    public static final String E_MONITOR_HOST           = "monitor-host";
    public static final String E_NO_WEBDAV              = "no-webdav";
    public static final String E_JDBC_PROPS       = "jdbc-property";
    /**
     * These two constants use lowercase in their Java names, but their values follow the same
     * hyphenated form as the rest of the group.
     */
    public static final String E_db_commands       = "database-command";
    public static final String E_dbm_commands       = "dbmsrv-command";

    // test
    public static final String E_TEST = "test";
    public static final String E_T_PARAM_DIR = "test-input-dir";
    public static final String E_T_REPETITION = "test-repetition-rate";
    public static final String E_T_PARALLEL = "test-parallel-rate";
    public static final String E_T_MODE = "test-mode";
    public static final String E_T_TEST_RESULT = "test-results";
    public static final String E_T_SAVE = "test-results-save";
    public static final String E_TEST_TRACE = "test-trace";
    public static final String E_T_VERIFICATION = "test-verification";
    public static final String E_T_VERIFICATION_RESULT = "test-verification-result";
    public static final String E_T_VERIFICATION_EXPLAIN = "test-verification-explain";
    public static final String E_T_TRACEBACK = "test-exception-traceback";


    // save result
    public static final String E_S_DB      = "save-result";
    public static final String E_SAVE = "Save-Result";
    public static final String E_S_DB_NAME = "SaveDBName";
    /**
     * The save-result names after E_SAVE use CamelCase joined with hyphens, unlike the
     * all-lowercase names in the other xml groups.
     */
    public static final String E_S_DB_HOST = "SaveDBHost";
    public static final String E_S_DB_USER = "SaveDBUser";
    public static final String E_S_DB_USER_PWD = "SaveDBUser-password";
    public static final String E_S_WEBDAV_HOST = "SaveWebdav-host";
    /**
     * "sql-service-url" differs from E_SQL_SERVICE's "sqlservice-url" by one hyphen, so the two
     * never compare equal.
     */
    public static final String E_S_SQL_SERVICE = "sql-service-url";
    /**
     * "Monitor-Host" differs from E_MONITOR_HOST's "monitor-host" only in case.
     */
    public static final String E_S_MONITOR_HOST = "Monitor-Host";

    // protocol/verbosity
    public static final String E_PROTOCOL = "protocol";
    public static final String E_P_OUTPUT = "protocol-output";
    public static final String E_P_ASYNC = "protocol-async";
    public static final String E_P_INFO_FILTER = "protocol-info-filter";
    /**
     * Unlike its siblings, this value has no "protocol-" prefix.
     */
    public static final String E_P_FILTER_SUMMARY = "filter-summary";
    public static final String E_P_FILE_TO_UPLOAD = "files-to-upload";

    // mail
    public static final String E_MAIL = "mail";
    public static final String E_M_RESPONSIBLE            = "responsible";
    public static final String E_M_INDIVIDUAL             = "individual";
    public static final String E_M_MAILSIZELIMIT          = "mailsizelimit";
    public static final String E_M_MAILSUBJECT            = "mailsubject";

	// misc
	public static final String E_MISC = "misc";
	public static final String E_TFRAME_TRACE              = "test-frame-trace";
	public static final String E_RESTART                      = "restart";
	public static final String E_NOMONITOR                    = "nomonitor";
	public static final String E_MONITOR                      = "monitor";
    /**
     * The misc names are lowercase words without hyphens, apart from test-frame-trace.
     */
    public static final String E_NOKNLDIAG                    = "noknldiag";
	public static final String E_NOVTRACE                     = "novtrace";
	public static final String E_KNLDUMP                      = "knldump";

    // attributes
    public static final String A_KIND = "kind";
    public static final String A_LABEL = "label";
    public static final String A_PROP = "prop";
    public static final String A_VALUE = "value";

}
