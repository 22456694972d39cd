/*
 * Recovers database backups made by earlier builds from a WebDAV server into the test database,
 * then checks that the restored data and catalog still match recorded expectations. run lists
 * release and build directories on the server and downloads and unzips each older backup. It
 * drives the DBM server through executeDBMCmd to restore the backup and load system tables, then
 * compares query results against a tab-separated verification file, using getResultField to turn
 * each column into a string. Connections, the statement, the WebDAV client, the DBM session and
 * the connection property sets are fields shared across methods, so createBackupIfRequired,
 * downloadFromWebdav and reCreateDbprocs rely on run having set them up first. When asked to, it
 * also saves, zips and uploads a backup of the running build if the server has none for it yet.
 */
package com.sap.sapdb.oltptest.migration;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;
import com.sap.sapdb.testframe.utilities.Zipper;
import com.sap.sapdb.testframe.utilities.webdav.WebDAVClient;
import com.sap.sapdb.testframe.utilities.webdav.protocol.WebDAVException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A TestCase whose run method performs the whole check and reports outcomes through addMessage
 * with the severities 'I', 'W', 'E' and 'T'; most failures are caught and logged so that the
 * remaining backups are still tried.
 */
public class RecoverFromPreviousBuild extends TestCase {
    /**
     * DBM server session, null until the first executeDBMCmd call creates it and logs it on; every
     * later command reuses it, and run releases it just before returning.
     */
    private DBM mDBMan = null;
    /**
     * Current JDBC connection, reassigned by each check in run and by createBackupIfRequired; the
     * finally blocks close whatever connection the field holds at that moment, so each check
     * assigns it before its own close.
     */
    protected Connection           myConnection         = null;
    /**
     * Current statement wrapper, recreated for each query; reCreateDbprocs also overwrites it, so
     * its value after any call belongs to the last caller.
     */
    protected TestStatement        myStatement          = null;
    /**
     * Created once in run from webDavDir; downloadFromWebdav and the existence check in
     * createBackupIfRequired use it, so both work only after run has built it.
     */
    protected WebDAVClient         client = null;
    /**
     * Platform parameter read in run; getOsDir compares it against fixed platform strings to
     * choose a 64-bit or other directory variant for the same os.name.
     */
    private String pltf;
    /**
     * Backup creation flag as a string; only the exact value "true" enables
     * createBackupIfRequired.
     */
    private String createBackup;
    private String webDavDir;
    /**
     * Release string taken from the kernelversion reply; left null when the reply could not be
     * parsed into enough tokens.
     */
    private String ownRelease = null;
    /**
     * ownRelease with a zero removed from the second-to-last character position, recomputed for
     * each release in the loop; for example "7.7.02" becomes "7.7.2", while a release whose
     * second-to-last character is not "0" is used unchanged.
     */
    private String ownReleaseShort = null;
    /**
     * Build number of the running kernel parsed from the kernelversion reply; it stays 0 when no
     * build could be read, and then no build of the own release counts as older.
     */
    private int ownBuild = 0;
    /**
     * Name of the file with extra SQL statements, set in run for each backup before
     * createBackupIfRequired reads it.
     */
    private String addFilename = null;
    /**
     * Platform path separator, set at the start of run and used to join every local path.
     */
    private String fileSep = null;
    /**
     * Logon properties for the test user; rebuilt for each backup in run and also read by
     * createBackupIfRequired.
     */
    private Properties conProps = null;
    /**
     * Logon properties for the second test user, whose name and password are the test user's with
     * "2" appended; createBackupIfRequired creates that user and the default-serial check logs on
     * as it.
     */
    private Properties conProps2 = null;
    /**
     * Logon properties for the database's own user, taken from getDatabase; used for catalog
     * queries, SAVE CATALOG and creating the second user.
     */
    private Properties conPropsDba = null;
    /**
     * Run directory of the test database; backups are extracted there and the restored parameter
     * file is pointed back at it.
     */
    private String rundir = null;
    /**
     * Credentials of the user that owns the MIGRTST objects; set at the start of run before any
     * property set is built.
     */
    private String testUser = null;
    private String testPassword = null;


    /**
     * Version string printed and logged when run starts.
     */
    protected static final String mVersion = "3.3";


    public RecoverFromPreviousBuild() throws TestDatabaseException, SQLException
    {
    }


    /**
     * Name used as the message source in run's start messages.
     */
    public static String getTestClassId()
    {
        return "RecoverFromPreviousBuild";
    }


    /**
     * Main flow: read parameters, parse the kernel release and build, list the server's releases
     * and builds, and for each selected older backup and each character-set variant download,
     * extract, recover, check and verify it, then restore parameters; exceptions inside one backup
     * are logged and the loop continues with the next.
     */
    public void run()
    {
        // The same credentials feed conProps, and with "2" appended they feed conProps2 and the
        // user that createBackupIfRequired creates.
        testUser = "migrtst";
        testPassword = "migrtst";
        // Fixed to true, so both test-user property sets always get autocommit on; the "off"
        // branches below only apply if this is changed.
        boolean autoCommit = true;
        fileSep = System.getProperty("file.separator");
        // Counts backups that were downloaded; if it is still zero after all loops, run logs a
        // warning that no backups were found.
        int buildCtr = 0;
        String veriFilename = null;
        String url = null;
        boolean exists = false;
        Vector<String> releases = null;
        Vector<String> builds = null;
        String releaseName = null;
        String buildName = null;
        System.out.println(getTestClassId()+" in version "+mVersion+" started");
        addMessage(getTestClassId(), 'I', "Test in version "+mVersion+" started.");

        try {
            // If the run directory cannot be read, only errors are logged and rundir stays null,
            // so later extraction and the medium check use a null directory string.
            rundir = ((TestDatabaseSap) getDatabase()).getRunDir();
        }
        catch (TestDatabaseException e) {
            addMessage("run()", 'E', "Cannot determine RUNDIRECTORY.");
            addMessage("run()", 'E', "Exception: "+e.getMessage());
        }

        
        webDavDir = getParameterString("webDavDir","");
        if (webDavDir == null || webDavDir.equals("")) {
            addMessage("run()", 'E', "Cannot determine WebDAV directory.");
        }        
        pltf = getParameterString("pltf","");
        createBackup = getParameterString("createBackup","false");
        // Optional filter of backups; a build is taken when its "release.build" string occurs
        // anywhere inside this value, so an empty value selects every older build.
        String backupsToTest = getParameterString("backups", "");
        // Appended as a dash option to db_admin and db_online, so "slow" starts the kernel with
        // "-slow".
        String kernelSpeed = getParameterString("kernelSpeed", "slow");
        
        // The reply is split on whitespace: the first token is checked for "error" (which
        // executeDBMCmd also returns on an exception), the second is taken as the release, the
        // third is skipped and the first three characters of the fourth give the build.
        StringTokenizer st = new StringTokenizer(executeDBMCmd("param_getvalue kernelversion"));
        String releaseDir = null;
        if (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.equals("error")) {
                addMessage("run()", 'E', "Cannot determine release using 'param_getvalue kernelversion'.");
            }
            else if (st.hasMoreTokens()) {
                token = st.nextToken();
                ownRelease = token;
                if (st.hasMoreTokens()) {
                    token = st.nextToken();
                    if (st.hasMoreTokens()) {
                        token = st.nextToken();
                        // Only the first three characters count, so a fourth token starting with
                        // "015" yields build 15; a shorter token throws
                        // StringIndexOutOfBoundsException, which nothing in run catches.
                        ownBuild = new Integer(token.substring(0,3)).intValue();                  
                    }
                    else {
                        addMessage("run()", 'E', "Cannot determine build using 'param_getvalue kernelversion'.");
                        // Both values are reset so that a half-parsed reply is treated like an
                        // unknown release.
                        ownRelease = null;
                        ownBuild = 0;
                    }
                }
                else {
                    addMessage("run()", 'E', "Cannot determine release using 'param_getvalue kernelversion'.");
                    ownRelease = null;
                }                    
            }
            else {
                addMessage("run()", 'E', "Cannot determine release using 'param_getvalue kernelversion'.");
            }
        }


        try {
            // The client is rooted at the store's top level; list calls below pass either "" for
            // that root or a full release URL.
            client = new WebDAVClient(new URL("http://"+webDavDir));
            
            // Depth 1 lists the immediate children; the loops below start at index 1, so the first
            // entry of each listing is never treated as a release or build.
            releases = client.list("", 1);
            if (releases == null) {
                addMessage("run()", 'E', "Cannot read releases from WebDAV host.");
            }
            else {
                // Checking isInterrupted on every pass lets the test driver stop the run between
                // releases.
                for (int i=1; i<releases.size() && !this.isInterrupted(); i++) {
                    releaseName = releases.get(i);
                    ownReleaseShort = "";
                    if (ownRelease != null) {
                        // Looks at the second-to-last character only; "7.6.03" gives "7.6.3"
                        // because that character is "0", while "7.6.13" stays as it is.
                        if (ownRelease.substring(ownRelease.length() - 2, ownRelease.length() - 1).equals("0")) {
                            ownReleaseShort = ownRelease.substring(0, ownRelease.length() - 2) + ownRelease.substring(ownRelease.length() - 1, ownRelease.length());
                        }
                        else {
                            ownReleaseShort = ownRelease;
                        }
                    }
                    // Keeps releases whose directory name sorts at or below the own short release;
                    // compareTo is a character-wise string comparison, not a numeric one per
                    // release component.
                    if (!releaseName.equals("") && releaseName.compareTo(ownReleaseShort) <= 0) {
                        // releaseDir is the full URL of the release directory, reused for listing
                        // its builds and for building the backup URL.
                        releaseDir = "http://"+webDavDir+"/"+releaseName;
                        builds = client.list(releaseDir, 1);
                        if (builds == null) {
                            addMessage("run()", 'E', "Cannot read builds from WebDAV host.");
                        }
                        else {

                            for (int j=1; j<builds.size() && !this.isInterrupted(); j++) {
                                buildName = builds.get(j);
                                if (!buildName.equals("")) {
                                    // Directory names may carry a trailing slash, which is removed
                                    // before the number is parsed.
                                    if (buildName.endsWith("/"))
                                        buildName = buildName.substring(0, buildName.length()-1);
                                    // The first two characters are dropped and the rest parsed as
                                    // the build number, so "b_05/" becomes "b_05" and then 5;
                                    // createBackupIfRequired builds names of the same shape.
                                    int buildNo = (new Integer(buildName.substring(2))).intValue();
                                    String releaseNameWithBuild = (releaseName+"."+buildNo);
                                    // A build is taken if its release sorts strictly below the own
                                    // release, or if it is in the own release with a smaller
                                    // build; together with the earlier release filter, the running
                                    // build and newer ones are never recovered.
                                    if ( (releaseName.compareTo(ownReleaseShort) < 0 || buildNo < ownBuild) && 
                                         (backupsToTest == null || backupsToTest.equals("") || backupsToTest.indexOf(releaseNameWithBuild) != -1) ) {
                                        // The OS directory depends on os.name, pltf and the DBBits
                                        // option; a null result skips only this build, with an
                                        // error logged.
                                        String os = getOsDir();
                                        if (os == null) {
                                            addMessage("run()", 'E', "Cannot determine OS directory on WebDAV server.");
                                        }
                                        else {
                                            // For an own release starting with "7.7" only the
                                            // Unicode backup (u = 1) is tried; other releases try
                                            // the non-Unicode one first and then the Unicode one.
                                            int unicodeOnly = 0;
                                            if (ownRelease.startsWith("7.7"))
                                                unicodeOnly = 1;
                                            // u selects the variant: 0 uses the "migrtst" backup,
                                            // 1 uses "migrtstu", and later steps set _UNICODE from
                                            // the same value.
                                            for (int u=unicodeOnly; u<2; u++) {
                                                String backupName;
                                                if (u == 0)
                                                    backupName = "migrtst";
                                                else
                                                    backupName = "migrtstu";
                                            
                                            
                                                try {
                                                    // Reset before each try so a failed download leaves
                                                    // exists false and skips recovery of this variant.
                                                    exists = false;
                                                    // Backup URL layout is release/build/os/name.zip
                                                    // below the WebDAV root, for example
                                                    // ".../7.6.3/b_05/linux64/migrtst.zip".
                                                    url = releaseDir+"/"+buildName+"/"+os+"/"+backupName+".zip";
                                                    System.out.println("Trying to recover "+releaseName+"."+buildNo+" backup...");
                                                    addMessage("run()", 'I', "Trying to recover "+releaseName+"."+buildNo+" backup.");
                                                    // The zip is stored in the data input path under the
                                                    // backup's name, overwriting a file left by the
                                                    // previous variant or build.
                                                    exists = downloadFromWebdav(url, getDataInputPath()+fileSep+backupName+".zip");
                                                    if (exists)
                                                        buildCtr++;
                                                    else
                                                        addMessage("run()", 'I', "Backup file "+url+" does not exist on WebDAV server.");
                                                }
                                                catch (Exception e) {
                                                    // The stack trace goes out as a 'T' message; this
                                                    // variant is skipped because exists stays false.
                                                    addMessage("run()", 'E', "Error during download of backup file, download location: "+url);
                                                    addMessage("run()", 'E', "Exception: "+e.getMessage()+" "+e.getClass());
                                                    StringWriter sw = new StringWriter();
                                                    e.printStackTrace(new PrintWriter(sw));
                                                    addMessage("run()", 'T', "Exception stackbacktrace: "+sw.toString());
                                                }
                                                
                                                if (exists) {
                                                    // extract recovery files to rundirectory
                                                    addMessage("run()", 'I', "Backup "+url+" exists - trying recovery and verification.");
                                                    
                                                    try {
                                                        System.out.println("Extracting backup file...");
                                                        // The zip is expected to hold the backup medium
                                                        // named like the backup, which must land in the run
                                                        // directory for the check and backup_media_put
                                                        // below.
                                                        extractFile(getDataInputPath()+fileSep+backupName+".zip", rundir);
                                                    }
                                                    catch (Exception e) {
                                                        // Extraction failure is only logged; the readability
                                                        // check that follows then decides whether recovery
                                                        // can go on.
                                                        addMessage("run()", 'E', "Extracting backup file from "+getDataInputPath()+fileSep+backupName+".zip to "+rundir+fileSep+backupName+" failed.");
                                                        addMessage("run()", 'E', "Exception: "+e.getMessage());
                                                        e.printStackTrace();
                                                    }

                                                    // Verification data and extra statements are fixed
                                                    // file names in the data input path, shared by every
                                                    // backup tried.
                                                    veriFilename = "verification.txt";
                                                    addFilename = "addstmt.sql";

                                                    // Preliminary check if recovery or verification can be done
                                                    if (!(new File(rundir+fileSep+backupName)).canRead())
                                                        addMessage("run()", 'E', "Backup medium "+getDataInputPath()+fileSep+backupName+" not accessible.");
                                                    else {
                                                        // Without the verification file nothing is recovered
                                                        // for this variant, since the recovered data could
                                                        // not be compared.
                                                        if (!(new File(getDataInputPath()+fileSep+veriFilename)).canRead())
                                                            addMessage("run()", 'E', "Verification data file "+getDataInputPath()+fileSep+veriFilename+" not accessible.");
                                                        else {
                                                            try {                                            

                                                                // Property sets are rebuilt for each backup; the DBA
                                                                // set always uses autocommit on.
                                                                conPropsDba = new Properties();
                                                                conPropsDba.put("user", getDatabase().getUser());
                                                                conPropsDba.put("password", getDatabase().getPassword());
                                                                conPropsDba.put("autocommit", "on");
                                                                conProps = new Properties();
                                                                conProps.put("user", testUser);
                                                                conProps.put("password", testPassword);
                                                                if (autoCommit)
                                                                    conProps.put("autocommit", "on");
                                                                else
                                                                    conProps.put("autocommit", "off");
                                                                conProps2 = new Properties();
                                                                conProps2.put("user", testUser+"2");
                                                                conProps2.put("password", testPassword+"2");
                                                                if (autoCommit)
                                                                    conProps2.put("autocommit", "on");
                                                                else
                                                                    conProps2.put("autocommit", "off");

                                                                
                                                                System.out.println("Switching DB to offline state...");
                                                                // The database must be offline before parameters are
                                                                // changed directly with param_directput.
                                                                executeDBMCmd("db_offline");

                                                                // From 7.7 on _UNICODE is not set here; for older
                                                                // own releases it follows u so the kernel matches
                                                                // the backup's character set.
                                                                if (!ownRelease.startsWith("7.7"))
                                                                {
                                                                    if (u == 1) {
                                                                        System.out.println("Setting _UNICODE to YES...");
                                                                        executeDBMCmd("param_directput _UNICODE YES");
                                                                        // param_checkall follows every direct parameter
                                                                        // change so the changed values are checked before
                                                                        // the next start.
                                                                        executeDBMCmd("param_checkall");
                                                                    }
                                                                    else {
                                                                        System.out.println("Setting _UNICODE to NO...");
                                                                        executeDBMCmd("param_directput _UNICODE NO");
                                                                        executeDBMCmd("param_checkall");
                                                                    }
                                                                }
                                                                
                                                                System.out.println("Switching DB to admin state ("+kernelSpeed+" kernel)...");
                                                                // Recovery runs with the kernel in admin state,
                                                                // started with the configured speed option.
                                                                executeDBMCmd("db_admin -"+kernelSpeed);

                                                                System.out.println("Clearing log...");
                                                                // The log is cleared before recovery.
                                                                executeDBMCmd("util_execute clear log");

                                                                System.out.println("Recovering...");
                                                                // util_connect and util_release bracket the utility
                                                                // session in which the medium is defined and
                                                                // recovery runs.
                                                                executeDBMCmd("util_connect");
                                                                
                                                                // Defines a file medium whose name and location are
                                                                // both the backup name, so the file is looked up
                                                                // under that name.
                                                                executeDBMCmd("backup_media_put "+backupName+" "+backupName+" file data 0 8 yes no");
                                                                
                                                                executeDBMCmd("recover_start "+backupName+" data");

                                                                executeDBMCmd("util_release");

                                                                System.out.println("Switching DB to online state ("+kernelSpeed+" kernel)...");
                                                                // After recovery the database is brought online with
                                                                // the same kernel speed option.
                                                                executeDBMCmd("db_online -"+kernelSpeed);
                                                                
                                                                System.out.println("Loading system tables...");
                                                                // Loads the system tables of the running kernel over
                                                                // the recovered data.
                                                                executeDBMCmd("load_systab -ud domain");
                                                                
                                                                if (releaseName.startsWith("7.3")) {
                                                                    System.out.println("Re-creating bad index...");
                                                                    // Backups from 7.3 need this index re-created before
                                                                    // CHECK DATA runs.
                                                                    executeDBMCmd("sql_recreateindex \"MIGRTST\".\"TAB1\".\"CONSTR3\"");
                                                                }

                                                                System.out.println("Executing CHECK DATA...");
                                                                // CHECK DATA runs on every recovered backup; its
                                                                // reply is not inspected, only an exception from the
                                                                // call is logged.
                                                                executeDBMCmd("db_execute check data");

                                                                ResultSet result = null; 
                                                                // The post-upgrade checklist is only reported as an
                                                                // 'I' message whether or not it has rows; only an
                                                                // SQLException counts as an error.
                                                                myConnection = getDatabase().connect(conPropsDba);
                                                                myStatement = new TestStatement(this, myConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                                                                try {
                                                                    myStatement.executeQuery("SELECT * FROM POSTUPGRADECHECKLIST");
                                                                    result = myStatement.getResultSet();
                                                                    // first() both tests for rows and positions the
                                                                    // cursor; a null result set counts as empty.
                                                                    if (result != null && result.first()) {
                                                                        addMessage("run()", 'I', "\"SELECT * FROM POSTUPGRADECHECKLIST\" after load_systab -> POSTUPGRADECHECKLIST contains rows.");
                                                                    }
                                                                    else {
                                                                        addMessage("run()", 'I', "\"SELECT * FROM POSTUPGRADECHECKLIST\" after load_systab -> POSTUPGRADECHECKLIST is empty.");
                                                                    }
                                                                }
                                                                catch (SQLException e) {
                                                                    addMessage("run()", 'E', "Trying \"SELECT * FROM POSTUPGRADECHECKLIST\" after load_systab -> getting SQLException: "+e.getMessage());
                                                                } finally {
                                                                    myConnection.close();
                                                                }


                                                                // for own release 7.7.02, check date/time in view V1:
                                                                if (ownRelease.startsWith("7.7.02")) {
                                                                    System.out.println("Checking date and time in view V1...");
                                                                    // This check connects as the test user, since V1 is
                                                                    // looked up in that user's schema.
                                                                    myConnection = getDatabase().connect(conProps);
                                                                    myStatement = new TestStatement(this, myConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                                                                    try {
                                                                        myStatement.executeQuery("SELECT DISTINCT COL10, COL11, TIMESTAMP(COL10, COL11) FROM V1");
                                                                        result = myStatement.getResultSet();
                                                                        // Only the first distinct row is checked; an empty
                                                                        // result logs nothing at all.
                                                                        if (result != null && result.next()) {
                                                                            String dateString = result.getString(1);
                                                                            String timeString = result.getString(2);
                                                                            String timestampString = result.getString(3);
                                                                            System.out.println("DATE: '"+dateString+"', TIME: '"+timeString+"' , TIMESTAMP: '"+timestampString+"'");
                                                                            // checkDbDate logs its own error on mismatch, so
                                                                            // only success is reported here.
                                                                            if (checkDbDate(dateString, timeString, timestampString))
                                                                                addMessage("run()", 'I', "Check of DATE, TIME and TIMESTAMP from view V1 successful.");
                                                                        }
                                                                    }
                                                                    catch (SQLException e) {
                                                                        addMessage("run()", 'E', "Trying \"SELECT DISTINCT COL10, COL11, TIMESTAMP(COL10, COL11) FROM V1\" -> getting SQLException: "+e.getMessage());
                                                                    } finally {
                                                                        myConnection.close();
                                                                    }
                                                                }



                                                                // for non-unicode 7.3 backups, migrate the catalog to UNICODE now and
                                                                // then verify that POSTUPGRADECHECKLISTUNICODE contains only expected entries:
                                                                if (releaseName.startsWith("7.3") && u == 0) {
                                                                    System.out.println("Migrating catalog to UNICODE...");
                                                                    // The non-Unicode 7.3 backup is migrated to a
                                                                    // Unicode catalog after recovery, and DO_INSERTS_2
                                                                    // is re-created beforehand with an 8000-character
                                                                    // fill.
                                                                    myConnection = getDatabase().connect(conProps);
                                                                    myStatement = new TestStatement(this, myConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                                                                    try {
                                                                        // If DROP fails, for example because the procedure
                                                                        // is absent, the CREATE in the same try is skipped
                                                                        // and an error is logged.
                                                                        myStatement.executeUpdate("DROP DBPROC DO_INSERTS_2");
                                                                        myStatement.executeUpdate("CREATE DBPROC DO_INSERTS_2 AS VAR I INTEGER; SET I = 1; WHILE I <= 20 DO BEGIN INSERT INTO MIGRTST.TAB2 VALUES (RFILL(ASCII(''), '1234567890' ,8000), CHR(:I)); IF $RC <> 0 THEN STOP ($RC, $ERRMSG); SET I = I + 1; END;");
                                                                    }
                                                                    catch (SQLException e) {
                                                                        addMessage("run()", 'E', "Trying to re-create dbproc DO_INSERTS_2 -> getting SQLException: "+e.getMessage());
                                                                    } finally {
                                                                        myConnection.close();
                                                                    }


                                                                    // db_migratecatalog runs with the database offline.
                                                                    executeDBMCmd("db_offline");
                                                                    executeDBMCmd("db_migratecatalog");

                                                                    myConnection = getDatabase().connect(conProps);
                                                                    // After migration every test procedure is re-created
                                                                    // as the test user; reCreateDbprocs logs its own
                                                                    // errors.
                                                                    reCreateDbprocs(myConnection);
                                                                    myConnection.close();

                                                                    myConnection = getDatabase().connect(conPropsDba);
                                                                    myStatement = new TestStatement(this, myConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                                                                    try {
                                                                        myStatement.executeQuery("SELECT * FROM POSTUPGRADECHECKLISTUNICODE");
                                                                        result = myStatement.getResultSet();
                                                                        // Each checklist row must mention DO_INSERTS,
                                                                        // SYSUPDSTATWANTED_DELETE or TQUERYREWRITERULES in
                                                                        // STATEMENT; any other row makes resultOk false, and
                                                                        // an empty checklist is only reported.
                                                                        boolean resultOk = true;
                                                                        if (result != null && result.next()) {
                                                                            do {
                                                                                if ( !((result.getString("STATEMENT").indexOf("DO_INSERTS") > -1) ||
                                                                                       (result.getString("STATEMENT").indexOf("SYSUPDSTATWANTED_DELETE") > -1) ||
                                                                                       (result.getString("STATEMENT").indexOf("TQUERYREWRITERULES") > -1) ) )
                                                                                    resultOk = false;
                                                                            }
                                                                            while (result.next());
                                                                        }
                                                                        else {
                                                                            addMessage("run()", 'I', "\"SELECT * FROM POSTUPGRADECHECKLISTUNICODE\" after db_migratecatalog -> POSTUPGRADECHECKLISTUNICODE is empty.");
                                                                        }
                                                                        if (!resultOk) {
                                                                            // The whole result is added as an 'I' message before
                                                                            // the error so the unexpected entries can be read.
                                                                            addMessage("run()", 'I', "\"SELECT * FROM POSTUPGRADECHECKLISTUNICODE\" after db_migratecatalog -> " + "Result:\n"+new VerificationDataComplete(result).toString());
                                                                            addMessage("run()", 'E', "POSTUPGRADECHECKLISTUNICODE not empty after UNICODE migration.");
                                                                        }
                                                                    }
                                                                    catch (SQLException e) {
                                                                        addMessage("run()", 'E', "Trying \"SELECT * FROM POSTUPGRADECHECKLISTUNICODE\" after db_migratecatalog -> getting SQLException: "+e.getMessage());
                                                                    } finally {
                                                                        myConnection.close();
                                                                    }
                                                                        
                                                                }


                                                                // Backups are created only from recoveries of
                                                                // releases other than 7.3, and only when the backup
                                                                // is missing on the server; u chooses the Unicode or
                                                                // non-Unicode file name.
                                                                if (createBackup.equals("true") && !releaseName.startsWith("7.3"))
                                                                    createBackupIfRequired(u);


                                                                // check if default serial in defcheck table still works:
                                                                System.out.println("Checking if default serial still works...");
                                                                try {
                                                                    // The check logs on as the second user, which owns
                                                                    // defcheck when that table exists in the recovered
                                                                    // data.
                                                                    myConnection = getDatabase().connect(conProps2);
                                                                    myStatement = new TestStatement(this, myConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                                                                    try {
                                                                        // Success means the default serial value was
                                                                        // generated for the missing column.
                                                                        myStatement.executeUpdate("insert into defcheck (datacol) values ('This is another row.')");

                                                                        // no SQLException thrown: default serial still works
                                                                        addMessage("run()", 'I', "Check for default serial successful.");
                                                                    }
                                                                    catch (SQLException e) {
                                                                        if (e.getErrorCode() != -4004) {
                                                                            // got another error than -4004
                                                                            addMessage("run()", 'E', "Trying: insert into defcheck (datacol) values ('This is another row.')\n -> getting SQLException: "+e.getMessage());
                                                                        }
                                                                        else {
                                                                            // got SQLException with -4004: table does not exist in this backup -> skip check
                                                                            addMessage("run()", 'I', "Table for default serial check does not exist in this backup, skipping check.");
                                                                        }
                                                                    } 
                                                                }
                                                                catch (TestDatabaseException te) {
                                                                    // Logon failures arrive as TestDatabaseException, so
                                                                    // the -4008 code is recognised by searching the
                                                                    // message text.
                                                                    if (te.getMessage().indexOf("-4008") >= 0) {
                                                                        // got error -4008: user does not exist in this backup -> skip check
                                                                        addMessage("run()", 'I', "User that owns table for default serial check does not exist in this backup, skipping check.");
                                                                    }
                                                                    else {
                                                                        // got some other unexpected error
                                                                        addMessage("run()", 'W', "Trying to connect as user that owns table for default serial check -> getting SQLException: "+te.getMessage());
                                                                    }
                                                                }
                                                                finally {
                                                                    
                                                                    // If the logon above failed, this closes whatever
                                                                    // connection the field still holds from an earlier
                                                                    // step.
                                                                    myConnection.close();
                                                                }

                                                                // After a 7.3 backup or the Unicode variant,
                                                                // _UNICODE is set back to NO for the next backup,
                                                                // unless the own release is 7.7 or later, where it
                                                                // was never changed.
                                                                if ( (releaseName.startsWith("7.3") || u==1) && !ownRelease.startsWith("7.7") ) {
                                                                    // reset UNICODE parameter back to NO
                                                                    System.out.println("Resetting _UNICODE for next test...");
                                                                    executeDBMCmd("param_directput _UNICODE NO");
                                                                    executeDBMCmd("param_checkall");
                                                                }

                                                                // compare database with expected verification data

                                                                // read verification data file
                                                                BufferedReader reader = new BufferedReader(new FileReader(new File(getDataInputPath()+fileSep+veriFilename)));

                                                                // connect to DB
                                                                myConnection = getDatabase().connect(conProps);

                                                                // scan verification txt for select statements, execute them and compare result with following section
                                                                String line = null;
                                                                line = reader.readLine();
                                                                while (line != null) {
                                                                    // A fresh scrollable statement per query allows
                                                                    // first() and isAfterLast() on each result.
                                                                    myStatement = new TestStatement(this, myConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                                                                    System.out.println(line);
                                                                    String stmt = line;
                                                                    myStatement.executeQuery(line);
                                                                    result = myStatement.getResultSet();
                                                                    ResultSetMetaData meta = result.getMetaData();
                                                                    // hasRows records whether the query returned any
                                                                    // row; the check after the block uses it because
                                                                    // isAfterLast is false for an empty result set.
                                                                    boolean hasRows = result.first();
                                                                    line = reader.readLine();
                                                                    // The column name line gives names for messages;
                                                                    // each name's type comes from the result metadata at
                                                                    // the same position.
                                                                    StringTokenizer tknz = new StringTokenizer(line, "\t");
                                                                    String token;
                                                                    Vector<String> colVec = new Vector<String>();
                                                                    Vector<Integer> typeVec = new Vector<Integer>();
                                                                    int index = 0;
                                                                    while (tknz.hasMoreTokens()) {
                                                                        token = tknz.nextToken();
                                                                        colVec.add(index, token);
                                                                        // Column types are read by position, so the
                                                                        // verification columns must be in the order the
                                                                        // SELECT returns them.
                                                                        typeVec.add(index, new Integer (meta.getColumnType(index+1)));
                                                                        index++;
                                                                    }

                                                                    // From here each line up to "//" is an expected row,
                                                                    // compared with the current result row.
                                                                    line = reader.readLine();

                                                                    String resultField = null;
                                                                    while ( line != null && !line.equals("//") ) {
                                                                        if (result.isAfterLast()) {
                                                                            // For 7.3 backups the DBPROCEDURES query is exempt
                                                                            // from row-count and value errors, though its lines
                                                                            // are still read.
                                                                            if ( !(releaseName.startsWith("7.3") && stmt.startsWith("SELECT DBPROCNAME, PARAMETER FROM DBPROCEDURES")) ) {
                                                                                addMessage("run()", 'E', "Unexpected end of result set, expected:\n   "+line+"\n   Statement: "+myStatement.getSqlString());
                                                                            }
                                                                            // Running out of result rows still consumes the
                                                                            // expected line, so the remaining expected rows each
                                                                            // produce their own error.
                                                                            line = reader.readLine();
                                                                        }
                                                                        else {

                                                                            // mark empty columns so the tokenizer does not skip them
                                                                            while (line.indexOf("\t\t") != -1)
                                                                                line = line.substring(0, line.indexOf("\t\t") + 1) + "_EMPTY_" + line.substring(line.indexOf("\t\t") + 1);

                                                                            // tokenize line, compare all columns of line to result set
                                                                            tknz = new StringTokenizer(line, "\t");
                                                                            index = 0;
                                                                            while (tknz.hasMoreTokens()) {
                                                                                token = new String(tknz.nextToken());
                                                                                // bring floating point values into the format of the result set:
                                                                                if (typeVec.get(index).intValue() == Types.FLOAT && token.indexOf(".") == -1) {
                                                                                    if (token.indexOf("E") != -1)
                                                                                        token = token.substring(0, token.indexOf("E")) + ".0" + token.substring(token.indexOf("E"));
                                                                                    else
                                                                                        token = token + ".0";
                                                                                    if (token.indexOf("+") != -1)
                                                                                        token = token.substring(0, token.indexOf("+"))+token.substring(token.indexOf("+")+1);
                                                                                }
                                                                                // append missing fraction to timestamps:
                                                                                if (typeVec.get(index).intValue() == Types.TIMESTAMP && token.indexOf(".") == -1)
                                                                                    token = token + ".0";

                                                                                // The empty-column marker is turned back into an
                                                                                // empty string only after the type adjustments
                                                                                // above.
                                                                                if (token.equals("_EMPTY_"))
                                                                                    token = "";
                                                                                // Result columns are 1-based in JDBC, so token index
                                                                                // 0 compares with column 1.
                                                                                resultField = getResultField(result, index + 1, typeVec.get(index).intValue());
                                                                                if (!resultField.equals(token)) {
                                                                                    // A mismatch is logged with the column name, both
                                                                                    // values and the statement, and comparison continues
                                                                                    // with the next column.
                                                                                    if (! (releaseName.startsWith("7.3") && stmt.startsWith("SELECT DBPROCNAME, PARAMETER FROM DBPROCEDURES")) )
                                                                                        addMessage("run()", 'E', "Value of field "+colVec.get(index)+" is: "+resultField + "\n   expected: "+token+"\n   Statement: "+myStatement.getSqlString());                                      
                                                                                }
                                                                                index++;
                                                                            }
                                                                            // The cursor moves only after a whole expected line
                                                                            // has been compared, keeping rows in step with
                                                                            // lines.
                                                                            result.next();
                                                                            line = reader.readLine();
                                                                        }              
                                                                    }
                                                                    // Left-over result rows after the "//" line are an
                                                                    // error only when the query returned rows at all.
                                                                    if (hasRows && !result.isAfterLast()) {
                                                                        addMessage("run()", 'E', "Unexpected end of verification data, result set contains more rows.\n   Statement: "+myStatement.getSqlString());
                                                                    }              
                                                                    // Reads the SELECT line of the next block; at end of
                                                                    // file this is null and the loop ends.
                                                                    line = reader.readLine();
                                                                }
                                                                
                                                                reader.close();
                                                                myConnection.close();
                                                                // Save catalog into catalog table
                                                                System.out.println("Saving catalog to table...");
                                                                try {
                                                                    myConnection = getDatabase().connect(conPropsDba);
                                                                    myStatement = new TestStatement(this, myConnection);
                                                                    // SAVE CATALOG writes the catalog into table
                                                                    // CATALOG; the count below checks that it wrote
                                                                    // rows.
                                                                    myStatement.executeUpdate("SAVE CATALOG ALL INTO CATALOG");
                                                                }
                                                                catch (Exception e) {
                                                                    addMessage("run()", 'E', "Trying \"SAVE CATALOG ALL INTO CATALOG\" -> getting SQLException: "+e.getMessage());
                                                                } finally {
                                                                    myConnection.close();
                                                                }

                                                                // Check if table CATALOG contains some rows
                                                                try {
                                                                    myConnection = getDatabase().connect(conPropsDba);
                                                                    myStatement = new TestStatement(this, myConnection);
                                                                    ResultSet resultCatalog = null;
                                                                    myStatement.executeQuery("SELECT COUNT (*) FROM CATALOG");
                                                                    resultCatalog = myStatement.getResultSet();
                                                                    // A null result, no row, or a count of zero or less
                                                                    // all count as an empty CATALOG.
                                                                    if (resultCatalog == null || !resultCatalog.next() || resultCatalog.getInt(1) <= 0) {
                                                                        // result set is empty
                                                                        addMessage("run()", 'E', "Table CATALOG is empty after SAVE CATALOG ALL INTO CATALOG");
                                                                    }
                                                                }
                                                                catch (Exception e) {
                                                                    addMessage("run()", 'E', "Trying \"SELECT COUNT (*) FROM CATALOG\" -> getting SQLException: "+e.getMessage());
                                                                } finally {
                                                                    myConnection.close();
                                                                }
                                                                
                                                                System.out.println("Switching DB to offline state before restoring parameters...");
                                                                // The database goes offline before the parameter
                                                                // file from the backup is restored.
                                                                executeDBMCmd("db_offline");

                                                                System.out.println("Restoring parameter file from backup...");
                                                                executeDBMCmd("service_connect");
                                                                System.out.println("recover_config " + backupName);
                                                                // recover_config restores the parameter file stored
                                                                // in the backup medium inside a service session.
                                                                executeDBMCmd("recover_config " + backupName);
                                                                executeDBMCmd("service_release");

                                                                System.out.println("Checking restored parameters...");
                                                                executeDBMCmd("param_checkall");

                                                                System.out.println("Adapting RUNDIRECTORY...");
                                                                // The restored parameters still point at the paths
                                                                // of the machine where the backup was made, so
                                                                // RUNDIRECTORY and DIAG_HISTORY_PATH are reset to
                                                                // this run directory.
                                                                executeDBMCmd("param_directput RUNDIRECTORY " +
                                                                                 ((TestDatabaseSap) getDatabase()).getRunDir());

                                                                System.out.println("Adapting DIAG_HISTORY_PATH...");
                                                                executeDBMCmd("param_directput DIAG_HISTORY_PATH " +
                                                                                 ((TestDatabaseSap) getDatabase()).getRunDir() +
                                                                                 fileSep + "DIAGHISTORY");
                                                                executeDBMCmd("param_checkall");

                                                                System.out.println("Switching DB to admin state ("+kernelSpeed+" kernel)...");
                                                                // A start in admin state and a stop follow the
                                                                // restored parameters before the previous parameter
                                                                // file is brought back.
                                                                executeDBMCmd("db_admin -"+kernelSpeed);

                                                                System.out.println("Switching DB to offline state...");
                                                                executeDBMCmd("db_offline");
                                                                
                                                                System.out.println("Reverting to previous parameter file...");
                                                                // param_restore 1 brings back the parameter file in
                                                                // use before recover_config, so the next backup
                                                                // starts from the test's own parameters.
                                                                executeDBMCmd("param_restore 1");

                                                                // Same _UNICODE reset as before, repeated after
                                                                // param_restore, since restoring the file brings the
                                                                // earlier value back.
                                                                if ( (releaseName.startsWith("7.3") || u==1) && !ownRelease.startsWith("7.7") ) {
                                                                    // reset UNICODE parameter back to NO
                                                                    System.out.println("Set _UNICODE to NO");
                                                                    executeDBMCmd("param_directput _UNICODE NO");
                                                                    executeDBMCmd("param_checkall");
                                                                }

                                                            } catch (Exception e) {
                                                                // Any exception ends this backup's steps at that
                                                                // point; later steps such as the parameter restore
                                                                // are then skipped for this backup.
                                                                addMessage("run()", 'E', "Exception: " + e.getMessage());
                                                                e.printStackTrace();
                                                               } finally {
                                                                   try {
                                                                       // Commit and close failures are ignored, and the
                                                                       // completion message is logged even when an error
                                                                       // occurred above.
                                                                       myConnection.commit();
                                                                       myConnection.close();
                                                                   } catch (Exception e) {
                                                                   }
                                                                   addMessage("run()", 'I', "Verification of backup completed.");
                                                               }
                                                        } // if no access to verification data file
                                                    } // if no access to backup file
                                                } // if recovery backup file exists on WebDAV server
                                            } // loop over unicode and non-unicode
                                        } // if own OS directory was found
                                    } // if backup was older than own build
                                } // if buildName != "" in inner loop
                            } // inner loop for builds
                        } // if builds could be read
                    } // if release <= own release,  and release != ""
                } // main loop for releases
            } // if releases could be read
        } // try 
        catch (MalformedURLException mue) {
            // Only these two exception types are caught here; both end the whole scan of the
            // server.
            addMessage("run()", 'E', "MalformedURLException http://"+webDavDir+"\n"+mue.getMessage());
        }
        catch (WebDAVException e) {
            addMessage("run()", 'E', "Exception while accessing http://"+webDavDir+"\n"+e.getMessage());
        }
        // A warning, not an error, when no backup could be downloaded at all.
        if (buildCtr == 0)
            addMessage("run()", 'W', "No backups found on WebDAV server.");
        // The DBM session opened lazily by executeDBMCmd is released once here, after all backups.
        if (mDBMan != null) {    // close connection to DBM server!
            try {
                mDBMan.release();    // release DBM server connection
            } catch (Exception e) {}
        }
    }


    /**
     * Compares DATE plus TIME with TIMESTAMP(DATE, TIME) from V1, then DATE plus TIME with a fixed
     * reference moment; returns true only if both match, and logs an error for the first mismatch.
     */
    private boolean checkDbDate(String sDate, String sTime, String sTimestamp)
    {
        Date date1;
        Date date2;
        Date referenceDate;
        // Fixed positions expect "YYYY-MM-DD" for the date, "HH:MM:SS" for the time and the same
        // two joined by one character for the timestamp, whose fraction is ignored; shorter
        // strings throw StringIndexOutOfBoundsException, which run's outer catch logs.
        int iYear    = (new Integer(sDate.substring( 0, 4))).intValue();
        int iMonth   = (new Integer(sDate.substring( 5, 7))).intValue();
        int iDay     = (new Integer(sDate.substring( 8,10))).intValue();
        int iHour    = (new Integer(sTime.substring( 0, 2))).intValue();
        int iMinute  = (new Integer(sTime.substring( 3, 5))).intValue();
        int iSecond  = (new Integer(sTime.substring( 6, 8))).intValue();
        // GregorianCalendar months are zero-based, so the parsed month is reduced by one; both
        // values are built in the default time zone, so they compare equal when their fields are
        // equal.
        date1 = (new GregorianCalendar(iYear, iMonth-1, iDay, iHour, iMinute, iSecond)).getTime();
        iYear    = (new Integer(sTimestamp.substring( 0, 4))).intValue();
        iMonth   = (new Integer(sTimestamp.substring( 5, 7))).intValue();
        iDay     = (new Integer(sTimestamp.substring( 8,10))).intValue();
        iHour    = (new Integer(sTimestamp.substring(11,13))).intValue();
        iMinute  = (new Integer(sTimestamp.substring(14,16))).intValue();
        iSecond  = (new Integer(sTimestamp.substring(17,19))).intValue();
        date2 = (new GregorianCalendar(iYear, iMonth-1, iDay, iHour, iMinute, iSecond)).getTime();
        if (!date1.equals(date2)) {
            addMessage("checkDbDate()", 'E', "DATE and TIME do not match TIMESTAMP(DATE,TIME) in system view:\nDATE+TIME='"
                           + date1.toString() + "', TIMESTAMP='" + date2.toString()+"'");
            return false;
        }

        // The month argument 6 here is the seventh month because months are zero-based.
        referenceDate = (new GregorianCalendar(1992, 6, 7, 17, 10, 46)).getTime();
        if (!date1.equals(referenceDate)) {
            addMessage("checkDbDate()", 'E', "DATE/TIME from system view ("+date1.toString()+")is equal to "+referenceDate.toString()+".");
            return false;
        }

        return true;
    }


    /**
     * Saves a backup of the running build for the given variant (1 Unicode, otherwise
     * non-Unicode), zips it and uploads it to this build's directory on the server, but only if
     * the server does not have that zip yet; failures are logged, not thrown.
     */
    private void createBackupIfRequired(int unicode)
    {
        // Without an OS directory there is nowhere to upload, so only a warning is logged.
        String os = getOsDir();
        if (os == null)
            addMessage("run()", 'W', "Cannot determine OS directory on WebDAV server.");
        else {
            String fileName;
            
            // File names match those run downloads, so a later, newer build can recover this
            // backup.
            fileName = (unicode==1 ? "migrtstu" : "migrtst");
            String zipFileName = fileName + ".zip";


            // Same shortening as in run, recomputed here into a local variable, for example
            // "7.7.02" to "7.7.2".
            String ownReleaseShort = "";
            if (ownRelease != null) {
                if (ownRelease.substring(ownRelease.length() - 2, ownRelease.length() - 1).equals("0")) {
                    ownReleaseShort = ownRelease.substring(0, ownRelease.length() - 2) + ownRelease.substring(ownRelease.length() - 1, ownRelease.length());
                }
                else {
                    ownReleaseShort = ownRelease;
                }
            }

            // Builds below 10 get a leading zero: build 5 gives "b_05" and build 12 gives "b_12";
            // run parses both back by dropping the first two characters.
            String ownBuildName = (ownBuild < 10 ? "b_0" + ownBuild : "b_" + ownBuild);
            String url = "http://"+webDavDir+"/"+ownReleaseShort+"/"+ownBuildName+"/"+os+"/"+zipFileName;
            // The upload client takes a path relative to the root, while the existence check uses
            // the full URL.
            String resource = ownReleaseShort+"/"+ownBuildName+"/"+os+"/"+zipFileName;

            // create backup of this build if not yet available on server
            try {
                // If the backup already exists on the server, nothing is changed in the database
                // and nothing is uploaded.
                if ( !client.exists(url) ) {
                    System.out.println("Backup of this build does not yet exist on server, creating it now...");
                    addMessage("run()", 'I', "Backup of this build does not yet exist on server, creating it now...");
                    
                    // execute additional statements
                    File addFile = new File(getDataInputPath()+fileSep+addFilename);
                    // Extra statements run only if the file exists; otherwise the backup holds
                    // just the recovered data.
                    if (addFile.exists()) {
                        BufferedReader reader = new BufferedReader(new FileReader(addFile));
                        Connection myDbaConnection = null;
                        try {
                        myDbaConnection = getDatabase().connect(conPropsDba);
                        TestStatement myDbaStatement = new TestStatement(this, myDbaConnection);
                        try {
                            // The second user gets created here so that the extra statements can
                            // run as that user; an SQLException, such as for a user that already
                            // exists, is ignored.
                            myDbaStatement.executeUpdate("create user "+testUser+"2 password "+testPassword+"2 resource not exclusive");
                        } catch (SQLException se) {
                            // ignore errors, e.g. if the user already exists
                        }
                        myConnection = getDatabase().connect(conProps2);
                        myStatement = new TestStatement(this, myConnection);
                        
                        String line = null;
                        System.out.println("  Executing additional statements from "+getDataInputPath()+fileSep+addFilename+" ...");
                        while (true) {
                            line = reader.readLine();
                            if ( line == null ) {
                                break;
                            }
                            // Blank lines and lines starting with "//" are skipped; every other
                            // line is one statement.
                            if (line.trim().length() == 0 || line.startsWith("//")) {
                                // skip empty and comment lines
                                continue;
                            }
                            try {
                                System.out.println("  "+line);
                                // A failing statement is skipped so that the rest of the file
                                // still runs.
                                myStatement.execute(line);
                            } catch (SQLException se) {
                                // skip error messages and continue with next line!
                            }
                        }
                        } finally {
                            // The reader and both connections are closed even if logon or a
                            // statement throws.
                            reader.close();
                            if (myDbaConnection != null)
                                myDbaConnection.close();
                            if (myConnection != null)
                                myConnection.close();
                        }
                    }


                    // save backup to the data output path
                    System.out.println("  Saving backup...");
                    // The save runs in admin state inside a utility session, and the database is
                    // brought online again afterwards.
                    executeDBMCmd("db_offline");
                    executeDBMCmd("db_admin");
                    executeDBMCmd("util_connect");
                    // The medium is a file in the data output path named like the backup.
                    executeDBMCmd("backup_media_put "+fileName+" "+getDataOutputPath()+fileSep+fileName+" file data 0 8 yes no");
                    executeDBMCmd("backup_save "+fileName+" data");
                    executeDBMCmd("util_release");
                    executeDBMCmd("db_online");

                    // create zip file with backup
                    System.out.println("  Compressing backup...");
                    File zipFile = new File(getDataOutputPath()+fileSep+zipFileName);
                    Zipper myZipper = new Zipper(zipFile);
                    // With the data output path as root, the zip holds the backup file under its
                    // bare name, the layout that run's extraction expects.
                    myZipper.setRootDirectory(new File(getDataOutputPath()));
                    myZipper.addFile(new File(getDataOutputPath()+fileSep+fileName));
                    try {
                        myZipper.zip();
                        boolean uploadSuccessful;

                        System.out.println("  Uploading backup...");
                        // upload zip file to webdav server
                        WebDAVClient clientForUpload = new WebDAVClient(new URL("http://"+webDavDir+"/"));
                        // A false result from upload is logged as a warning, not as an error.
                        uploadSuccessful = clientForUpload.upload(zipFile, resource, 300);
                        if ( uploadSuccessful ) {
                            System.out.println("  Backup uploaded successfully to "+url);
                            addMessage("run()", 'I', "Backup uploaded successfully to "+url);
                        }
                        else {
                            addMessage("run()", 'W', "Failed to create a zipfile that contains a new backup.");
                            System.out.println("  WARNING: failed to create a zip file that contains a new backup.");
                        }
                    }
                    catch (Exception e) {
                        addMessage("run()", 'W', "Failed to create a zipfile that contains a new backup.\n"+e.getLocalizedMessage());
                        System.out.println("  WARNING: failed to create a zip file that contains a new backup.");
                    }
                }
            }
            catch (Exception e) {
                // Exceptions from the existence check, the extra statements or the save commands
                // end backup creation with an error message.
                System.out.println("Exception: " + e.getMessage() + "\n" + e.getClass());
                addMessage("createBackupIfRequired()", 'E', "Exception: " + e.getMessage() + "\n" + e.getClass());
            }
        }
    }


    /**
     * Drops and re-creates the procedures that insert test rows into the MIGRTST tables, on the
     * given connection; used after the Unicode catalog migration.
     */
    private void reCreateDbprocs(Connection myConnection)
    {
        try {
            // Overwrites the shared statement field, so the caller must not rely on its old value.
            myStatement = new TestStatement(this, myConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

            // Drops ignore errors so that a missing procedure does not stop creation; an
            // SQLException from any CREATE ends the method and skips the rest.
            myStatement.executeUpdateIgnoreErrors("DROP DBPROC DO_INSERTS_2");
            // This version uses a 4000-character fill, while the copy created in run before
            // migration uses 8000.
            myStatement.executeUpdate("CREATE DBPROC DO_INSERTS_2 AS VAR I INTEGER; SET I = 1; WHILE I <= 20 DO BEGIN INSERT INTO MIGRTST.TAB2 VALUES (RFILL(ASCII(''), '1234567890' ,4000), CHR(:I)); IF $RC <> 0 THEN STOP ($RC, $ERRMSG); SET I = I + 1; END;");

            myStatement.executeUpdateIgnoreErrors("DROP DBPROC DO_INSERTS_4_0");
            String stmtxt = "CREATE DBPROC DO_INSERTS_4_0 AS VAR I INTEGER; ";
            for (int ctr1=1; ctr1<4; ctr1++) {
                stmtxt += "SET I = "+ctr1+"; INSERT INTO MIGRTST.TAB4 VALUES (";
                for (int ctr2=1; ctr2<21; ctr2++) {
                    stmtxt += "CHR(:I), CHR(:I * 2), CHR(:I * 3), CHR(:I * 4), CHR(:I * 5), CHR(:I * 6), CHR(:I * 7), CHR(:I * 8), CHR(:I * 9),  CHR(:I * 10), ";
                }
                stmtxt += "CHR(:I), CHR(:I * 2), CHR(:I * 3), CHR(:I * 4), CHR(:I * 5), CHR(:I * 6), CHR(:I * 7), CHR(:I * 8), CHR(:I * 9),  CHR(:I * 10)); ";
                stmtxt += "IF $RC <> 0 THEN STOP ($RC, $ERRMSG); ";
            }
            // The procedure deletes from TAB4 at the end, so a successful call leaves that table
            // empty.
            stmtxt += "DELETE FROM MIGRTST.TAB4; IF $RC <> 0 THEN STOP ($RC, $ERRMSG);";
            myStatement.executeUpdate(stmtxt);

            myStatement.executeUpdateIgnoreErrors("DROP DBPROC DO_INSERTS_4");
            stmtxt = "CREATE DBPROC DO_INSERTS_4 AS VAR I INTEGER; ";
            stmtxt += "SET I = 1; WHILE I <= 20 DO BEGIN INSERT INTO MIGRTST.TAB4 VALUES (";
            for (int ctr1=1; ctr1<21; ctr1++) {
                stmtxt += "CHR(:I), CHR(:I * 2), CHR(:I * 3), CHR(:I * 4), CHR(:I * 5), CHR(:I * 6), CHR(:I * 7), CHR(:I * 8), CHR(:I * 9),  CHR(:I * 10), ";
            }
            stmtxt += "CHR(:I), CHR(:I * 2), CHR(:I * 3), CHR(:I * 4), CHR(:I * 5), CHR(:I * 6), CHR(:I * 7), CHR(:I * 8), CHR(:I * 9),  CHR(:I * 10)); ";
            stmtxt += "IF $RC <> 0 THEN STOP ($RC, $ERRMSG); SET I = I + 1; END;";
            myStatement.executeUpdate(stmtxt);
        
            myStatement.executeUpdateIgnoreErrors("DROP DBPROC DO_INSERTS_6");
            stmtxt = "CREATE DBPROC DO_INSERTS_6 AS VAR I INTEGER; SET I = 1; WHILE I <= 20 DO BEGIN INSERT INTO MIGRTST.TAB6 VALUES (";
            stmtxt += "CHR(:I), CHR(:I * 2), :I + .01, RFILL('', '1234567890', 1000)); IF $RC <> 0 THEN STOP ($RC, $ERRMSG); SET I = I + 1; END;";
            myStatement.executeUpdate(stmtxt);
        
            myStatement.executeUpdateIgnoreErrors("DROP DBPROC DO_INSERTS_7");
            stmtxt = "CREATE DBPROC DO_INSERTS_7 AS VAR I INTEGER; SET I = 1; WHILE I <= 20 DO BEGIN ";
            stmtxt += "INSERT INTO MIGRTST.TAB7 VALUES (:I - 1, CHR(:I), CHR(:I * 2), RFILL('', '1234567890', 100)); IF $RC <> 0 THEN STOP ($RC, $ERRMSG); SET I = I + 1; END;";
            myStatement.executeUpdate(stmtxt);
        
            myStatement.executeUpdateIgnoreErrors("DROP DBPROC DO_INSERTS_8A9A");
            stmtxt = "CREATE DBPROC DO_INSERTS_8A9A AS VAR I INTEGER; SET I = 1; WHILE I <= 20 DO BEGIN ";
            // Each pass inserts into TAB8A with SEQ1.NEXTVAL and then into TAB9A with
            // SEQ1.CURRVAL, so both rows share one sequence value.
            stmtxt += "INSERT INTO MIGRTST.TAB8A VALUES (CHR(:I), MIGRTST.SEQ1.NEXTVAL, TRUE, RFILL('', '1234567890', 1000)); IF $RC <> 0 THEN STOP ($RC, $ERRMSG); ";
            stmtxt += "INSERT INTO MIGRTST.TAB9A VALUES (:I, TRUE, 'Hello World!', 'lalala', MIGRTST.SEQ1.CURRVAL, 'ifsodpfiosodpfosdfksoifjdsioofjsoifujdsiofh', MIGRTST.SEQ2.NEXTVAL); ";
            stmtxt += "IF $RC <> 0 THEN STOP ($RC, $ERRMSG); SET I = I + 1; END;";
            myStatement.executeUpdate(stmtxt);
        }
        catch (SQLException e) {
            addMessage("run()", 'E', "Trying to re-create dbprocs -> getting SQLException: "+e.getMessage());
        }
    
    }


    /** Executes the command pCmd. Result of command will be returned.
  * If an error occurs, "error" will be returned !!!
  *
  * @param pCmd the dbmcli command
  * @return the result of the command, or "error"
  */


    public String executeDBMCmd(String pCmd)
    {
        // Host, name and port come from the test database; the DBM session is opened only when
        // mDBMan is still null.
        String logon = "";
        String mHost = "";
        String mName = "";

        try
        {
            mHost = getDatabase().getHost();
            mName = getDatabase().getName();
            int mPort     = getDatabase().getPort();  
            // connect to DBM server - do it once!
            if (mDBMan == null)
            {
                DBM lDBMan = DBM.dbDBM(mHost +":" + mPort, mName); // call mDBMan.release() when done!
                // Logs on to the DBM server as user DBM before the session is stored in the field,
                // so mDBMan is set only after a logon that did not throw.
                logon     = "USER_LOGON DBM,DBM";
                lDBMan.cmd(logon);
                mDBMan = lDBMan;
            }

            
            // The reply is returned unchanged; among the callers, only the kernelversion query in
            // run inspects it.
            return mDBMan.cmd(pCmd);
        }
        catch (Exception e)
        {
            System.out.println("Could not execute: " + pCmd);
            System.out.println("Exception: " + e.getMessage() + "\n" + e.getClass());
            addMessage("executeDBMCmd()", 'E', "Could not execute: " + pCmd+ "\nException: " + e.getMessage() );
            // On any exception the message is printed and logged and "error" is returned, which
            // run's reply parsing checks for.
            return "error";
        }
    }


    /**
     * Turns one result column into the string form used in the verification file: each SQL type is
     * read with the getter for that type and concatenated to a string, so an SQL NULL from
     * getString or getObject gives "null", while getInt gives "0".
     */
    private String getResultField(ResultSet result, int index, int type) {
        String resultField = "";
        
        try {
            if (type == Types.INTEGER) {
                resultField = ""+result.getInt(index);
            }
            else if (type == Types.SMALLINT) {
                resultField = ""+result.getShort(index);
            }
            else if (type == Types.DECIMAL) {
                // BigDecimal text keeps the column's scale, so a value of scale 2 prints with two
                // decimals.
                resultField = ""+result.getBigDecimal(index);
            }
            else if (type == Types.FLOAT) {
                // Double text is what run's FLOAT normalisation of expected values aims for, such
                // as "5.0" or "1.0E10".
                resultField = ""+result.getDouble(index);
            }
            else if (type == Types.CHAR  ||  type == Types.VARCHAR  ||  type == Types.LONGVARCHAR) {
                resultField = ""+result.getString(index);
            }
            else if (type == Types.DATE) {
                resultField = ""+result.getDate(index);
            }
            else if (type == Types.TIME) {
                resultField = ""+result.getTime(index);
            }
            else if (type == Types.TIMESTAMP) {
                // Timestamp text always has a fraction, at least ".0", matching the ".0" appended
                // to expected timestamps.
                resultField = ""+result.getTimestamp(index);
            }
            else {
                // Other types use getObject's toString.
                resultField = ""+result.getObject(index);
            }
        }
        catch (Exception e) {
            // A failing getter leaves the result at the empty string, which then mismatches any
            // non-empty expected value.
            e.printStackTrace();
        }
        return resultField;
    }
    

    /**
     * Unzips every entry of the archive into targetDir, replacing existing files and creating
     * directories one level at a time; it throws TestCaseException if an entry would land outside
     * targetDir or a file or directory cannot be replaced or made.
     */
    private void extractFile(String zipFileName, String targetDir) throws Exception
    {
        String fileSep = System.getProperty("file.separator");
        
        ZipInputStream zis = new ZipInputStream(new FileInputStream(new File(zipFileName)));
        try {
        File outFile;
        // The canonical base path is computed once and each entry's canonical path is checked
        // against it before anything is written.
        String basePath = new File(targetDir+fileSep).getCanonicalPath();
        ZipEntry zipEntry = zis.getNextEntry();
        while (zipEntry != null) {
            outFile = new File(targetDir+fileSep+zipEntry.getName());
            // An entry whose path resolves outside the target directory, for example through "..",
            // stops extraction before anything is written for it.
            if (!isInsideDirectory(basePath, outFile)) {
                zis.close();
                throw new TestCaseException(targetDir+fileSep+zipEntry.getName()+" is outside of "+targetDir+" - cannot continue extraction.");
            }
            if (zipEntry.isDirectory()) {
                if (outFile.exists()) {
                    // directory exists, check if it really is a directory (not a file!)
                    if (!outFile.isDirectory()) throw new TestCaseException(targetDir+fileSep+zipEntry.getName()+" exists but is not a directory - cannot continue extraction.");
                }
                else {
                    // create directory
                    if (!outFile.mkdir()) throw new TestCaseException("Cannot create directory "+targetDir+fileSep+zipEntry.getName());
                }
            }
            else {
                // file entry found in zipfile, delete outputfile if it already exists
                if (outFile.exists() && outFile.isFile()) {
                    // An existing file is deleted first so the entry's content replaces it
                    // completely.
                    if (!outFile.delete() ) {
                        throw new TestCaseException("Cannot delete file "+targetDir+fileSep+zipEntry.getName());
                    }
                }
                // create new file, if the file is not a directory
                if (outFile.isFile() && !outFile.createNewFile() ) {
                    throw new TestCaseException("Cannot create file "+targetDir+fileSep+zipEntry.getName());
                }
                // decompress file
                FileOutputStream fos = new FileOutputStream(outFile);
                try {
                int i = 0;
                byte[] buf = new byte[1024];
                // Copies in 1024-byte chunks until the entry's data is exhausted; the stream is
                // closed even if writing fails.
                while ( (i = zis.read(buf, 0, 1024)) != -1 ) {
                    fos.write(buf, 0, i);
                }
                } finally {
                fos.close();
                }
                
            }
            
            zipEntry = zis.getNextEntry();
        }
        } finally {
        zis.close();
        }
        
    }
    
    /**
     * Returns true when the file's canonical path equals the base or starts with the base plus a
     * separator; for base "/run/ab", "/run/ab/x" passes and "/run/abc" does not.
     */
    private boolean isInsideDirectory(String basePath, File file) throws java.io.IOException
    {
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Downloads the resource at webdavUrl to targetPath and returns the client's download result,
     * or false if the URL is null or absent on the server; an existing directory at targetPath, or
     * a file that cannot be deleted or created, throws TestCaseException.
     */
    private boolean downloadFromWebdav(String webdavUrl, String targetPath) throws Exception
    {
        String resource = webdavUrl;
        if (resource != null && client.exists(resource)) {          
            // resource available -> download
            File outFile = new File(targetPath);
            if (outFile.exists()) {
                if (outFile.isDirectory()) throw new TestCaseException(targetPath+" exists but is a directory - cannot continue download.");
                else {
                    // A file that cannot be deleted gets one retry, after a garbage collection and
                    // a five-second pause.
                    if (!outFile.delete()) {
                        // if outputfile already exists, try again to delete:
                        System.out.println("Cannot delete old backup file, trying again after 5 sec.");
                        System.gc();
                        addMessage("downloadFromWebdav()", 'I', "Cannot delete old backup file, trying again after 5 sec.");
                        Thread.sleep(5000);
                        if (!outFile.delete())
                            throw new TestCaseException("Cannot delete file "+targetPath);
                    }
                }
            }
            // The target file is created empty before the download writes into it.
            if (!outFile.createNewFile() ) {
                throw new TestCaseException("Cannot create file "+targetPath);
            }
            boolean result = client.download(webdavUrl, outFile);
            outFile = null;
            System.gc();
            return result;
        }
        else
            return false;
    }


    /**
     * Builds the server's OS directory name from os.name, pltf and the DBBits option, for example
     * "linux" plus "64", or "linuxx86_" plus "64" when pltf is "Linuxx86_64"; returns null when
     * DBBits is missing, os.name is empty, or os.name is not one of those listed.
     */
    private String getOsDir()
    {
        String name = System.getProperty("os.name");
        String osName = null;
        String sbits;
        // DBBits comes from the test driver options; without it no directory name can be built.
        Integer bits = (Integer) mTestDriverOptions.get("DBBits");
        if (bits == null)
            return null;
        else
            sbits = bits + "";

        // Checks run in order and a later match overwrites an earlier one, so a plain OS name is
        // replaced by its platform-specific variant when pltf matches.
        if (name != null && !name.equals("")) {
            // Any os.name containing "Windows" counts as Windows, while the other systems need an
            // exact name.
            if (name.indexOf("Windows") != -1)
                osName = "win";
            if (name.indexOf("Windows") != -1 && pltf.equals("Winx86_64"))
                osName = "winx86_";
            if (name.equals("SunOS"))
                osName = "sun";
            if (name.equals("SunOS") && pltf.equals("Sunx86_64"))
                osName = "sunx86_";
            if (name.equals("AIX"))
                osName = "aix";
            if (name.equals("HP-UX"))
                osName = "hp";
            if (name.equals("HP-UX") && pltf.equals("Hpia64"))
                osName = "hpia";
            if (name.equals("OSF1"))
                osName = "dec";
            if (name.equals("ReliantUNIX-N"))
                osName = "sni";
            if (name.equals("Linux"))
                osName = "linux";
            if (name.equals("Linux") && pltf.equals("Linuxx86_64"))
                osName = "linuxx86_";
            if (name.equals("Linux") && pltf.equals("pLinux"))
                osName = "plinux";
            if (name.equals("Linux") && pltf.equals("zLinux"))
                osName = "zlinux";
            
            if (osName == null)
                return null;
            else
                return (osName+sbits);
        }
        return null;
    }


    /**
     * Returns the test case timeout in milliseconds.
     *
     * @return the timeout value
     */
    public static long getTimeout() {
        // 3 × 60 × 60 × 1000 gives 10,800,000 milliseconds.
        return 3*60*60*1000;    // 3 hours
    }
    
    
}
