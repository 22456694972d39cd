/*
 * Collects the constants that TestDatabase and its subclasses share: database type codes, default
 * user names and passwords per database type, parameter keys with default values, size presets and
 * state names. TestDatabase implements this interface, so its subclasses use the constants
 * unqualified, as in mSys = DB2.
 */
package com.sap.sapdb.testframe.driver;

/**
 * Constants describing different types of supported databases.
 * 
 *
 */
public interface DatabaseConstants
{
	/**
	 * Type codes stored in mSys; TestDatabase.isSap compares with equalsIgnoreCase, while
	 * isOracle, isDb2, isInterbase and isSQLServer use endsWith, so a code such as "XORA" still
	 * counts as Oracle.
	 */
	public static final String SAP = "SAP";
	public static final String ORA = "ORA";
	public static final String DB2 = "DB2";
	public static final String MSS = "MSS";
	public static final String ITB = "ITB";

	public static final String LOCALHOST = "localhost";

	public static final String SAP_DBM_USR = "DBM";
	public static final String SAP_DBM_PWD = "DBM";
	public static final String SAP_DBA_USR = "DBA";
	public static final String SAP_DBA_PWD = "DBA";

	public static final String SAP_DOMAIN = "DOMAIN";
	public static final String SAP_CONTROL_USR = "CONTROL";
	public static final String SAP_CONTROL_PWD = "CONTROL";

	public static final String SAP_ADMIN_USR = "SUPERDBA";
	public static final String SAP_ADMIN_PWD = "ADMIN";

	public static final String SAP_OLTP = "OLTP";
	public static final String SAP_LVC = "LVC";
	public static final String SAP_BW = "BW";
	/**
	 * The value is "CS", not "CSS", so compare against the constant rather than its name.
	 */
	public static final String SAP_CSS = "CS";
	/**
	 * isNone tests whether the type code ends with this value.
	 */
	public static final String SAP_NONE = "NONE";

	public static final String SAP_DBMSERV = "7.1.3";
	public static final String SAP_INST_TYPE = "7.2.2";

	/**
	 * Each V_ constant below shares its suffix with one of these keys; MAXCPU and REQUEST_TIMEOUT
	 * have no V_ default here.
	 */
	public static final String K_MAXCPU = "MAXCPU";
	public static final String K_MAXLOCKS = "MAXLOCKS";
	public static final String K_MAXUSERTASKS = "MAXUSERTASKS";
	public static final String K_REQUEST_TIMEOUT = "REQUEST_TIMEOUT";
	public static final String K_MAXDATADEVSPACES = "MAXDATADEVSPACES";
	public static final String K_MAXARCHIVELOGS = "MAXARCHIVELOGS";
	public static final String K_MAXDATAPAGES = "MAXDATAPAGES";

	public static final String V_MAXDATADEVSPACES = "2";
	public static final String V_MAXARCHIVELOGS = "2";

	public static final String V_MAXUSERTASKS = "50";
	public static final String V_MAXLOCKS = "20000";
	public static final String V_MAXDATAPAGES = "200000";

	public static final String SAP_SIZE_SMALL = "SMALL";
	public static final String SAP_SIZE_MEDIUM = "MEDIUM";
	public static final String SAP_SIZE_LARGE = "LARGE";
	public static final String SAP_SIZE_HUGE = "HUGE";

	public static final String SAP_KERNEL_SLOW = "SLOW";
	public static final String SAP_KERNEL_FAST = "FAST";
	public static final String SAP_KERNEL_TEST = "TEST";

	/**
	 * SMALL and MEDIUM use equal data and log values, MEDIUM being twice SMALL (6250 * 2 = 12500),
	 * while LARGE and HUGE keep the log at 65536 as the data value doubles from 131072 to 262144.
	 */
	public static final int DATSIZE_SMALL = 6250;
	public static final int LOGSIZE_SMALL = 6250;
	public static final int DATSIZE_MEDIUM = 12500;
	public static final int LOGSIZE_MEDIUM = 12500;
	public static final int DATSIZE_LARGE = 131072;
	public static final int LOGSIZE_LARGE = 65536;
	public static final int DATSIZE_HUGE = 262144;
	public static final int LOGSIZE_HUGE = 65536;

	public static final String LM_DEMO = "DEMO";
	public static final String LM_SINGLE = "SINGLE";
	public static final String LM_DUAL = "DUAL";

	public static final String OFFLINE = "OFFLINE";
	public static final String COLD = "COLD";
	public static final String WARM = "WARM";
	public static final String ADMIN = "ADMIN";
	public static final String ONLINE = "ONLINE";

	/**
	 * The shown TestDatabaseOracle, TestDatabaseIBM and TestDatabaseInterbase constructors set
	 * their user names and passwords as literals, not from these constants, so editing a value
	 * here does not change those objects.
	 */
	public static final String ORA_HOST = "dbhost.example";
	public static final String ORA_NAME = "ORCL";
	public static final String ORA_USER = "scott";
	public static final String ORA_PASS = "tiger";
	public static final String ORA_DBM_USR = "SYS";
	public static final String ORA_DBM_PWD = "change_on_install";
	public static final String ORA_DBA_USR = "SYSTEM";
	public static final String ORA_DBA_PWD = "manager";

	public static final String ITB_HOST = "dbhost.example";
	public static final String ITB_NAME = "ORCL";
	public static final String ITB_USER = "scott";
	public static final String ITB_PASS = "tiger";
	public static final String ITB_DBM_USR = "SYS";
	public static final String ITB_DBM_PWD = "change_on_install";
	public static final String ITB_DBA_USR = "masterkey";
	public static final String ITB_DBA_PWD = "SYSDBA";

	public static final String DB2_HOST = "dbhost.example";
	public static final String DB2_NAME = "DB2";
	public static final String DB2_USER = "db2admin";
	public static final String DB2_PASS = "admin";
	public static final String DB2_DBM_USR = "db2admin";
	public static final String DB2_DBM_PWD = "admin";
	public static final String DB2_DBA_USR = "db2admin";
	public static final String DB2_DBA_PWD = "admin";

	/**
	 * This block has a user, its password and a separate TRDB_DBA name, but no password constant
	 * paired with TRDB_DBA.
	 */
	public static final String TRDB_HOST = "dbhost.example";
	public static final String TRDB_NAME = "T01";
	public static final String TRDB_USER = "TEST";
	public static final String TRDB_PWD = "TEST";
	public static final String TRDB_DBA = "TESTALL";

}
