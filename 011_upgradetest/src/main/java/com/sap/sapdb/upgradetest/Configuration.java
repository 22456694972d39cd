/*
 * Loads upgrade-test settings from a properties file and an XML file, looks up database builds and
 * their LCA companion builds in the QADB through JDBC, and turns chosen source and target pairs
 * into trees of Executor steps that unpack, install, create, upgrade, drop and remove a test
 * database. ConfigurationReader fills the shared scripts, scriptRefs and upgradeTests collections
 * and the path, user and platform settings. The createAutoConfig methods instead rebuild
 * upgradeTests from QADB rows, after configureCurrentPlatform has settled currentPlatform.
 * Platform, QASTATUS and Template values are shared static constants compared by identity, and
 * lookups such as getPlatform and getQAStatus return those same objects. One QADB connection is
 * opened lazily, kept in a static field for all later queries, and each statement sent through
 * fireSQLEvent is reported to the registered SQL listeners.
 */
package com.sap.sapdb.upgradetest;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Holds the upgrade test configuration (platforms, scripts, settings) and
 * creates the SQL statements and command lines used by the executors.
 */

public class Configuration implements Constants {

		/**
		 * Upper bound in seconds that getQADBConn waits for its connect thread before it reports a
		 * timeout; it is multiplied by 1000 for Thread.join.
		 */
		static final long CONNECTIONWAITSECONDS = 100;

  /**
   * Role keys understood by UpgradeTestConfiguration.getInstallable; any other string makes it
   * return null, and the role-based getters then fail on that null.
   */
  static final String SOURCEROLE = "source";
  static final String TARGETROLE = "target";
  static final String BRICKROLE = "brick";

  /**
   * Keys for getInstallUser and getInstallGroup; createSDBINSTExecutor picks NEWUSERCONCEPT for
   * versions 7.5 and later on Unix platforms and OLDUSERCONCEPT below that.
   */
  static final String OLDUSERCONCEPT = "old";
  static final String NEWUSERCONCEPT = "new";

  /**
   * Purpose keys accepted by UpgradeTestConfiguration.getScript; CREATEDBTASK is also the first
   * part of every name built by dbCreateScriptNameForInstanceType.
   */
  static final String CREATEDBTASK = "createdb";
  static final String PREPUNINSTTASK = "prepuninst";
  static final String PREPUPDATETASK = "prepupdate";

  /**
   * Install profile names passed after -profile to packdistrib and SDBINST; APOPROFILE also
   * selects the lc instance type and is what isApoTest recognises by its leading "APO".
   */
  static final String APOPROFILE = "APO LiveCache";
  static final String SERVERPROFILE = "Server";
  static final String DETECTPROFILE = "detect";

  /**
   * Instance-type tokens written into create-script names, e.g. createdb_lc_7.6.00 against
   * createdb_oltp_7.6.00.
   */
  static final String LIVECACHE_INSTANCE = "lc";
  static final String OLTP_INSTANCE = "oltp";

  static final String LCABRANCHINFO_NONE = "";
  static final String LCABRANCHINFO_CONS = "CONS";
  static final String LCABRANCHINFO_DEV = "DEV";
  static final String LCAVARIANT_OPT = "opt";
  static final String LCAVARIANT_DBG = "dbg";
  static final String LCAVARIANT_NONE = "";
  /**
   * The six pool markers isGoodLCPoolId rejects; the same six literals appear quoted in
   * UNGOODLCPOOLIDS and in the NOT IN filters of the selects built by getSelectOLTP, getSelectAPO,
   * createSelectMaximalBuild and createSelect.
   */
  static final String LCPOOL_CANCELLED = "cncl";
  static final String LCPOOL_DELETED = "dltd";
  static final String LCPOOL_NONE = "NONE";
  static final String LCPOOL_RUN = "!RUN";
  static final String LCPOOL_SKIP = "skip";
  static final String LCPOOL_WHAT = "?";

  /**
   * Build numbers that relevant73 hands out for platforms with hasRelease73; each becomes a 7.3.00
   * source version in upgradePaths, selectVersions and selectVersionsWithQADB, while
   * upgradePathsMaximalBuild takes only the last one, 51.
   */
  static final int[] RELEVANT73BUILDS = new int[] { 36, 37, 38, 39, 40, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51 };

  /**
   * Standard-output filter shared by the SDBINST, SDBUNINST, SDBUPD and template executors: a line
   * passes only when it is non-null, not blank after trimming and does not begin with
   * "extracting:".
   */
  static final LineFilter SDBINSTLINEFILTER = new LineFilter() {
    public boolean accept(String line) {
      return (line != null
              // skip empty lines and the extraction progress output
              && !"".equals(line.trim()) &&
              !line.startsWith("extracting:"));
    }
  };

  /**
   * Static, so every Configuration shares the same listeners; Vector synchronizes add and remove,
   * while fireSQLEvent walks the list with an iterator.
   */
  private static final Vector sqlListeners = new Vector();

  /**
   * The six LCPOOL_ markers, already quoted and comma-separated for use inside an SQL IN list.
   */
  static final String UNGOODLCPOOLIDS = "'cncl','dltd','NONE','!RUN','skip','?'";

  /**
   * Registers a listener that fireSQLEvent notifies for each statement sent from middleRelease,
   * executeSQL or javaPathFromQADB.
   */
  static void addSQLListener(PropertyChangeListener l) {
    sqlListeners.add(l);
  }

  static void removeSQLListener(PropertyChangeListener l) {
    sqlListeners.remove(l);
  }

  /**
   * Each listener gets a PropertyChangeEvent whose source and property name are both the SQL text
   * and whose old and new values are null, so listeners read the statement from getPropertyName or
   * getSource.
   */
  static void fireSQLEvent(String sqlStatement) {
    for (Iterator iter = sqlListeners.iterator(); iter.hasNext(); ) {
      PropertyChangeListener l = (PropertyChangeListener) iter.next();
      l.propertyChange(new PropertyChangeEvent(sqlStatement, sqlStatement, null, null));
    }
  }

  /**
   * True only for a non-empty id that matches none of the six LCPOOL_ markers: "cncl" or "" give
   * false, and a null id gives false without a NullPointerException because the null test comes
   * first.
   */
  static boolean isGoodLCPoolId(String id) {
    return (id != null
            && ! "".equals(id)
            && ! LCPOOL_CANCELLED.equals(id)
            && ! LCPOOL_DELETED.equals(id)
            && ! LCPOOL_NONE.equals(id)
            && ! LCPOOL_RUN.equals(id)
            && ! LCPOOL_SKIP.equals(id)
            && ! LCPOOL_WHAT.equals(id));
  }

  /**
   * Port used for the "localhost:port" host entry that initDBMProperties(Platform) builds for Unix
   * platforms; the x_server settings element can replace the default "9907".
   */
  String getXServerPortUx() {
    return x_serverPortUx;
  }

  void setXServerPortUx(String port) {
    x_serverPortUx = port;
  }

  /**
   * Returns the same key "dbdrop" for every version; getScript then resolves it directly or
   * through a script reference.
   */
  String dbDropscript(String version) {
    return "dbdrop";
  }

  /**
   * APOPROFILE maps to the lc instance type; any other profile, including null, maps to oltp.
   */
  String dbCreateScriptNameForVersion(String version, String profile, String subPurpose) {
    String instanceType = APOPROFILE.equals(profile) ? LIVECACHE_INSTANCE : OLTP_INSTANCE;
    return dbCreateScriptNameForInstanceType(version, instanceType, subPurpose);
  }

  /**
   * Builds "createdb_<type>_<version>[_<subPurpose>]": version 7.6.00, type lc and subPurpose
   * small give createdb_lc_7.6.00_small. Any type other than lc is written as oltp, and a null or
   * empty subPurpose adds nothing.
   */
  String dbCreateScriptNameForInstanceType(String version, String instanceType, String subPurpose) {
    StringBuffer scriptNameBuffer = new StringBuffer(CREATEDBTASK);
    if (LIVECACHE_INSTANCE.equals(instanceType)) {
      scriptNameBuffer.append("_");
      scriptNameBuffer.append(LIVECACHE_INSTANCE);
      scriptNameBuffer.append("_");
     } else {
       scriptNameBuffer.append("_");
       scriptNameBuffer.append(OLTP_INSTANCE);
       scriptNameBuffer.append("_");
     }
    scriptNameBuffer.append(version);

    if (subPurpose != null && ! "".equals(subPurpose)) {
      scriptNameBuffer.append("_"+subPurpose);
    }
    return scriptNameBuffer.toString();
  }

  /**
   * Resolution goes through getScript, so a name with no matching script yields null rather than
   * an exception.
   */
  String dbCreateScriptForInstanceType(String version, String instanceType, String subPurpose) {
    String nm = dbCreateScriptNameForInstanceType(version, instanceType, subPurpose);
    return getScript(nm);
  }

  static String getNormalizedVersion(String version, String build, QASTATUS status) {
    String normVersion = version.substring(0, 1) + "." +
    version.substring(1, 2) + "." +
    version.substring(2, 4);
    if (RAMP.equals(status) || HOT.equals(status)) {
      normVersion = normVersion + "." + build;
    }
    return normVersion;
  }

  static String getQADBVersion(String normalizedVersion) {
    return normalizedVersion.substring(0, 1) +
        normalizedVersion.substring(2, 3) +
        normalizedVersion.substring(4, 6);
  }

  /**
   * Character at index 2, e.g. "4" for "7.4.03"; createScriptExecutor picks its _74 or _75 script
   * suffix from it.
   */
  static String getMinorVersion(String normalizedVersion) {
    return normalizedVersion.substring(2, 3);
  }

  static String getMajorVersion(String normalizedVersion) {
    return normalizedVersion.substring(0, 1);
  }

  /**
   * Creates a name for a package directory that is based on version and platform
   *
   * @param baseDir the directory the package directory is created in
   * @param version the innocent version string
   * @param status the QA status of the version
   * @param platform the Platform instance
   * @return a File instance ready to be used by the packdistrib executor
   */
  static File constructPackageDir(File baseDir, String version, QASTATUS status, Platform platform){
    String subDir = "maxdb_" + version.replace('.', '_') +
        (RAMP.equals(status) ? "" : "_" + status) + "_" + platform.distribName;
    File packageDir = new File(baseDir, subDir);
    return packageDir;
  }

  /**
   * Needs the temp_dir setting, since directoriesTemp has no default and getDirectoriesTemp
   * dereferences it.
   */
  File constructPackageDir(String version, QASTATUS status, Platform platform){
    return constructPackageDir(new File(getDirectoriesTemp()), version, status, platform);
  }

  /**
   * Pads s with spaces until it is as long as width, of which only the length counts; append adds
   * the spaces on the right, otherwise on the left. "DEV" against "RAMP" without append gives "
   * DEV", and an s that is already long enough comes back unchanged.
   */
  private String fillToWidth(String s, String width, boolean append){
    StringBuffer b = new StringBuffer(s);
    for(int i = b.length(); i < width.length(); i++){
      if (append)
         b.append(" ");
      else
         b.insert(0," ");
    }
    return b.toString();
  }

  /**
   * Indexes the tests in the order the XML reader or an auto-config run added them; an index out
   * of range throws IndexOutOfBoundsException from the list.
   */
  UpgradeTestConfiguration getUpgradeTestConfiguration(int index) {
    return (UpgradeTestConfiguration) upgradeTests.get(index);
  }

  /**
   * Looks the key up directly in scripts first; only on a miss does it walk scriptRefs in document
   * order, treat each reference id as a regular expression that must match the whole key, and take
   * the script named by the first matching reference. The body is trimmed to drop whitespace the
   * reader collected around it; null when neither path finds a script.
   */
  String getScript(String key) {
    Object cached = scripts.get(key);
    if(cached == null) {
      Iterator iter = scriptRefs.keySet().iterator();
      while(iter.hasNext()) {
        String aName = null;
        Object refKey = iter.next();
        String scriptRef = refKey.toString();
        if(key.matches(scriptRef)){
          aName = (String)scriptRefs.get(refKey);
          cached = scripts.get(aName);
          break;
        }
      }
    }
    return cached != null ? cached.toString().trim() : null;
  }

  /**
   * All 22 concrete platform constants; UNKNOWNPLATFORM is not among them, so getPlatform(String)
   * never returns it.
   */
  public static Platform[] allPlaforms(){
    return new Platform[]{NTINTEL, LINUXINTEL, LINUX2_6IA32, LINUXIA64,LINUX2_6IA64,RS6000,RS6000_64,RS6000_52_64,RS6000_51_64,RS6000_51,
                          SUN,SUN_64,HP,HP_64,HPIA64,LINUXX86_64,LINUXPPC64,ZLINUX2_6,LINUXS390X,ALPHAOSF,NTIA64,NTX86_64};
  }

  private Platform currentPlatform = UNKNOWNPLATFORM;  //make key platform
  public Platform getCurrentPlatform() {return currentPlatform;}
  public void setCurrentPlatform(Platform pf) {currentPlatform = pf;}

  /**
   * Written by configureCurrentPlatform and only reported through the two getters below; the
   * executor builders use currentPlatform.
   */
  private Platform plfMakeKey = UNKNOWNPLATFORM;
  private Platform plfQADB = UNKNOWNPLATFORM;

  public Platform getPlatformFromMakeKey(){return plfMakeKey;}
  public Platform getPlatformFromQADB(){return plfQADB;}

  /**
   * Turns any Throwable from the lookup, such as a failed connect or an unknown local host, into a
   * null result.
   */
  Platform getPlatformByQADB() {
    Platform platform = null;
    try {
      platform = _getPlatformByQADB();
    }
    catch (Throwable th) {
    }
    return platform;
  }

  /**
   * Uses the short host name, the part before the first dot, so "abc.def" becomes "abc"; a name
   * without a dot, or starting with one, is used as it is.
   */
  Platform _getPlatformByQADB() throws SQLException, UnknownHostException {
    String host = InetAddress.getLocalHost().getHostName();
    int index = host.indexOf(".");
    host = (index > 0) ? host = host.substring(0, index) : host;
    return getPlatformByQADB(host);
  }

  /**
   * Takes the first servers row for the host and maps its idplatform; no row gives null, and an
   * unmapped id gives UNKNOWNPLATFORM through getPlatform(int).
   */
  static Platform getPlatformByQADB(String host) throws SQLException {
    Platform platform = null;
    String select = "SELECT host, idplatform from servers where host = ?";
    PreparedStatement stmt = getQADBConn().prepareStatement(select);
    stmt.setString(1, host);
    ResultSet res = stmt.executeQuery();
    if (res.next()) {
      platform = getPlatform(res.getInt(2));
    }
    return platform;
  }

  public static QASTATUS getQAStatus (int id)
  {
    // Ids match toInt of the status classes: DEV 1, COR 2, RAMP 3, NONE 4, HOT 5; anything else,
    // including the 0 that JDBC getInt returns for SQL NULL, gives QAUNKNOWN.
    QASTATUS st = null;
    switch (id) {
      case 1: st = DEV;break;
      case 2: st = COR;break;
      case 3: st = RAMP;break;
      case 4: st = NONE;break;
      case 5: st = HOT;break;
      default: st = QAUNKNOWN;
    }
    return st;
  }
  public static QASTATUS getQAStatus(String s){
    // Matches the toString names, so "RAMP" gives RAMP and "UNKNOWN" gives QAUNKNOWN; null or any
    // other text also yields QAUNKNOWN because equals(null) is false.
    QASTATUS st = QAUNKNOWN;
    if (RAMP.toString().equals(s)) st = RAMP;
    else if (COR.toString().equals(s)) return COR;
    else if (DEV.toString().equals(s)) return DEV;
    else if (QAUNKNOWN.toString().equals(s)) return QAUNKNOWN;
    else if (HOT.toString().equals(s)) return HOT;
    else if (NONE.toString().equals(s)) return NONE;
    return st;
  }

  public static Platform getPlatform(String str){
    // Compares str with the descText of each entry in allPlaforms; a later match would replace an
    // earlier one, no match returns null, and a null str throws NullPointerException.
    Platform pf = null;
    Platform[] all =  Configuration.allPlaforms();
    for(int i=0;i<all.length;i++){
       if(str.equals(all[i].descText))
         pf = all[i];
      }
    return pf;
  }

  public static Platform getPlatform(int id) {
    // Every case equals the id field parsed from that platform's descriptor string, so
    // getPlatform(p.toInt()) returns p itself for each of the 22 platforms; unknown ids give
    // UNKNOWNPLATFORM, never null.
    Platform pf = null;
    switch (id) {
      case 1:pf=SUN_64;break;
      case 2:pf=ALPHAOSF;break;
      case 3:pf=RS6000_51_64;break;
      case 4:pf=RS6000_64;break;
      case 5:pf=HP_64;break;
      case 6:pf=LINUXINTEL;break;
      case 7:pf=NTINTEL;break;
      case 8:pf=NTIA64;break;
      case 9:pf=SUN;break;
      case 10:pf=RS6000;break;
      case 11:pf=RS6000_51;break;
      case 12:pf=HP;break;
      case 13:pf=LINUXIA64;break;
      case 14:pf=HPIA64;break;
      case 15:pf=LINUXPPC64;break;
      case 16:pf=LINUXX86_64;break;
      case 17:pf=RS6000_52_64;break;
      case 18:pf=LINUXS390X;break;
      case 19:pf=NTX86_64;break;
      case 20:pf=LINUX2_6IA64;break;
      case 21:pf=LINUX2_6IA32;break;
      case 22:pf=ZLINUX2_6;break;
      default:pf=UNKNOWNPLATFORM;break;
    }
    return pf;
  }

  public static boolean isWindows() {
    // Asks the JVM that runs this code, not currentPlatform, which may name a different machine.
    return isWindows(System.getProperties());
  }

  public static boolean isWindows(Properties sysProps) {
    // The "os.name" property has to be present, since indexOf is called on it directly; any value
    // containing "Windows" counts.
    return sysProps.getProperty("os.name").indexOf("Windows") >= 0;
  }

  public static boolean isUnix() {
    // Everything that is not Windows counts as Unix; ConfigurationReader uses this to choose
    // between the two sapcar path attributes.
    return !isWindows();
  }

  /**
   * Opens the QADB connection once; the connect runs in its own thread so that
   * a hanging connect is given up after CONNECTIONWAITSECONDS.
   */
  static Connection getQADBConn() throws SQLException {
    // Cleared first so an error kept from an earlier failed attempt is not thrown again.
    connectionException = null;
    // Once a connection exists it is returned for every later call without checking whether it is
    // still open.
    if (qadbConnection == null) {
      // The connect runs in a separate thread so the join below can bound a hanging attempt; user
      // and password come from the qadb.user and qadb.password system properties.
      Thread th = new Thread(new Runnable() {
        public void run() {
          try {
            synchronized (Configuration.class) {
              qadbConnection = DriverManager.getConnection("jdbc:sapdb://qadb.example/QADB",
                                                           System.getProperty("qadb.user", "<QADB_USER>"),
                                                           System.getProperty("qadb.password", "<QADB_PASSWORD>"));
            }
          }
          catch (SQLException ex) {
            connectionException = ex;
          }
        }
      });
      th.start();
      try {
        // Waits at most CONNECTIONWAITSECONDS * 1000 milliseconds; an interrupt only ends the wait
        // early and falls through to the checks.
        th.join(CONNECTIONWAITSECONDS * 1000);
      }
      catch (InterruptedException ex) {
      }
      if (connectionException != null) {
        throw connectionException;
      }
      // Still null after the wait means the thread has not finished, so a timeout is reported; if
      // the thread sets qadbConnection later, the next call reuses that connection.
      if (qadbConnection == null) {
        throw new SQLException("Connection timeout after " + CONNECTIONWAITSECONDS + " seconds");
      }
    }
    return qadbConnection;
  }

  /**
   * Template toString values are the names handed to SDBINST after -t, and canSloppy, true only
   * for sapsbs and sapmc, adds SLOPPY=YES.
   */
  static final Template TEMPLATE = new Template();

  static final Template DESKTOP_TEMPLATE = new DesktopTemplate();

  static final Template CUSTOM_TEMPLATE = new CustomTemplate();

  static final Template SAPDW_TEMPLATE = new SAPDWTemplate();

  static final Template SAPMC_TEMPLATE = new SAPMCTemplate();

  static final Template SAPSBS_TEMPLATE = new SAPSBSTemplate();

  /**
   * The five templates createTemplateTestExecutor runs, in this order; the base TEMPLATE is not
   * included.
   */
  static final Template[] KNOWN_TEMPLATES = new Template[] { DESKTOP_TEMPLATE, CUSTOM_TEMPLATE,
      SAPDW_TEMPLATE, SAPMC_TEMPLATE, SAPSBS_TEMPLATE };

  /**
   * Compared with Platform.bits, which the Platform constructor parses from the last descriptor
   * field.
   */
  static final int BIT32 = 32;

  static final int BIT64 = 64;

  /**
   * Status singletons: QASTATUS does not override equals, so RAMP.equals(x) holds only for this
   * very object, which is why getQAStatus returns these instances instead of creating new ones.
   */
  static final Configuration.QASTATUS DEV = new Configuration.DEVSTATUS();

  static final Configuration.QASTATUS COR = new Configuration.CORSTATUS();

  static final Configuration.QASTATUS RAMP = new Configuration.RAMPSTATUS();

  static final Configuration.QASTATUS NONE = new Configuration.NONESTATUS();

  static final Configuration.QASTATUS QAUNKNOWN = new Configuration.QASTATUS();

  static final QASTATUS  HOT = new Configuration.HOTSTATUS();

  /**
   * Each descriptor holds eight ';'-separated fields read by Platform(String): descText, perlText,
   * readText, osName, osVersion, distribName, id and bits. The text null stays the string "null",
   * and no field may be empty because StringTokenizer skips empty tokens and would shift the rest.
   */
  static final Platform LINUXS390X = new Platform("linuxs390x;linux;Linux S390X;Linux S390X;null;LINUX390X;18;32");

  static final Platform LINUX2_6IA32 = new Platform("linux2.6ia32;linux;Linux 2.6 on i386;Linux;2.6;LINUX32;21;32");

  static final Platform RS6000_51 = new Platform(
      "rs6000_51;aix;AIX 5.1 on PPC, 32 Bit only;null;null;AIX532;11;32");

  static final Platform LINUXINTEL = new Platform("linuxintel;linux;Linux on x86;null;null;LINUX32;6;32");

  static final Platform LINUXIA64 = new Platform("linuxia64;linux;Linux on IA64;null;null;LINUX24IA64;13;64");

  static final Platform LINUX2_6IA64 = new Platform("linux2.6ia64;linux;Linux 2.6 on itanium;Linux;2.6;LINUX26IA64;20;64");

  /**
   * An anonymous subclass adding supportsVersion, which is true only for version strings starting
   * with "7.5".
   */
  static final Platform ZLINUX2_6 = new Platform("zLinux2.6;linux;Linux 2.6 on zSeries;Linux;2.6;LINUX390X;22;32"){
    boolean supportsVersion(String version){
      return (version.startsWith("7.5"));
    }
  };

  static final Platform HPIA64 = new Platform(
      "hpia64;hpux;HP-UX on IA64 (HP-IPF);HP-UX;11;HPIA64;14;64");

  static final Platform RS6000_64 = new Platform("rs6000_64;aix;AIX 4.3 on PPC;null;null;AIX64;4;64");

  static final Platform SUN_64 = new Platform("sun_64;solaris;SunOS on Sparc;null;null;SUN64;1;64");

  static final Platform NTINTEL = new Platform("NTintel;MSWin32;null;null;null;WIN32;7;32");

  static final Platform SUN = new Platform(
      "sun;solaris;SunOS on Sparc, 32 Bit only;null;null;SUN32;9;32");

  static final Platform HP_64 = new Platform("hp_64;hpux;HP-UX on HPPA;null;null;HP64;5;64");

  static final Platform NTX86_64 = new Platform(
      "NTx86_64;MSWin32;Windows on Opteron/Nocona;Windows;2003;WINAMD64;19;32");

  static final Platform LINUXX86_64 = new Platform(
      "linuxx86_64;linux;Linux on Opteron/Nocona;Linux;null;LINUXX8664;16;64");

  static final Platform LINUXPPC64 = new Platform("linuxppc64;linux;Linux on PPC;Linux;null;LINUXPPC64;15;64");

  static final Platform RS6000_52_64 = new Platform("rs6000_52_64;aix;AIX 5.2 PPC;AIX;5.2;AIX564;17;64");

  static final Platform RS6000_51_64 = new Platform("rs6000_51_64;aix;AIX 5.1 on PPC;null;null;AIX564;3;64");

  static final Platform ALPHAOSF = new Platform(
      "alphaosf;dec_osf;Tru64 on Alpha;null;null;DEC64;2;64");

  static final Platform RS6000 = new Platform("rs6000;aix;AIX 4.3 on PPC, 32 Bit only;null;null;AIX32;10;32");

  static final Platform HP = new Platform(
      "hp;hpux;HP-UX on HPPA, 21 Bit only;null;null;HP32;12;32");

  static final Platform NTIA64 = new Platform("NTia64;MSWin32;null;null;null;WIN64;8;64");

  /**
   * Marks a platform not yet determined; the platform fields start with it and
   * configureCurrentPlatform replaces it from the make key.
   */
  static final Platform UNKNOWNPLATFORM = new UnknownPlatform();

  /**
   * null until the QADB connection has been opened
   */
  private static volatile Connection qadbConnection = null;

  /**
   * Set by the connect thread when DriverManager fails and thrown by getQADBConn after the join;
   * volatile so the waiting thread sees what the connect thread wrote.
   */
  private static volatile SQLException connectionException;

  /**
   * Has id -1, an empty distribName and false for isLinux, isUnix and isWindows, so branches on
   * those tests treat it as neither family; bits stays 0, so isBIT32 and isBIT64 are false as
   * well, and init reads nothing.
   */
  static class UnknownPlatform extends Platform {

    UnknownPlatform() {
      descText = "unknown platform";
      perlText = "";
      readText = "unknown platform ";
      osName = "unknown platform name ";
      osVersion = "unknown platform version ";
      distribName = "";
    }

    void init(ResultSet res) throws SQLException {
    }

    public String toString() {
      return "unknown platform";

    }

    public String toCode() {
      return "-1";
    }

    public int toInt() {
      return -1;
    }

    public boolean isLinux() {
      return false;
    }

    public boolean isUnix() {
      return false;
    }

    public boolean isWindows(){
      return false;
    }

  }

  /**
   * One build platform; instances are the shared constants above and are compared by identity,
   * since equals is not overridden.
   */
  static class Platform {

    /**
     * Text that getPlatform(String) and the platform settings element match against, and that
     * toString returns.
     */
    String descText = null;

    /**
     * isLinux tests this field for exactly "linux".
     */
    String perlText = null;

    String readText = null;

    String osName = null;

    String osVersion = null;

    /**
     * Passed after -os to packdistrib and used as the last part of package directory names.
     */
    String distribName = null;

    /**
     * Same number as the QADB idplatform column; toCode gives it as text for the SQL IN lists
     * built by getPlatformFamilyClause.
     */
    int id = 0;

    /**
     * 32 or 64 from the descriptor; createAutoConfig copies it into the environment bits setting.
     */
    int bits = 0;

    /**
     * Used by UnknownPlatform, which sets the text fields itself and leaves id and bits at 0.
     */
    Platform() {

    }

    public String distribName() {
      return distribName;
    }

    /**
     * strip away the bit information appended to the distrib name
     *
     * @return the name without its last two characters
     */

    public String distribNameWithoutBits(){
      try{
        // "LINUX32" gives "LINUX"; a name shorter than two characters makes substring throw and is
        // then returned whole.
        return distribName.substring(0,distribName.length() - 2);
      }
      catch(IndexOutOfBoundsException ex){
        return distribName;
      }

    }

    /**
     * Renders the family ids as an SQL list, e.g. RS6000_64 gives "(10, 4)"; getPlatformFamily
     * always returns at least one entry, so family.length-1 is never negative.
     */
    public String getPlatformFamilyClause() {
      Platform[]  family = getPlatformFamily();
      StringBuffer b = new StringBuffer("(");

      for (int i = 0; i < family.length-1; i++) {
        b.append(family[i].toCode()+", ");
      }
      b.append(family[family.length-1].toCode()+ ")");
      return b.toString();
    }

    boolean isSamePlatformFamily(Platform other) {
      // Identity test against this platform's family; families are not symmetric, e.g. RS6000_64's
      // family holds RS6000 while RS6000_51_64's family does not hold RS6000_64.
      Platform[] family = getPlatformFamily();
      for(int i=0; i<family.length; i++)
        if(family[i].equals(other))
          return true;
      return false;
    }

    /**
     * Groups of platforms whose builds the QADB selects accept together: LINUX2_6IA32 adds
     * LINUXINTEL, LINUX2_6IA64 adds LINUXIA64, RS6000 gets the widest group of four, and a
     * platform without a case forms a family of only itself.
     */
    public Platform[] getPlatformFamily() {
      Platform[]  family = null;
      if (LINUX2_6IA64.equals(this)) {
        family = new Platform[]{LINUX2_6IA64, LINUXIA64};
      }
      else if (LINUX2_6IA32.equals(this)) {
        family = new Platform[]{LINUXINTEL, LINUX2_6IA32};
      }
      else if (RS6000.equals(this)){
        family = new Platform[]{RS6000, RS6000_64, RS6000_52_64, RS6000_51_64};
      }
      else if (RS6000_64.equals(this)){
        family = new Platform[]{RS6000, RS6000_64};
      }
      else if (RS6000_52_64.equals(this) || RS6000_51_64.equals(this)){
        family = new Platform[]{RS6000, RS6000_52_64, RS6000_51_64};
      }
      else{
        family = new Platform[]{this};
      }
      return family;
    }

    public boolean isLinux() {
      // UnknownPlatform has "" here and overrides this to false anyway.
      return "linux".equals(perlText);
    }

    /**
     * Only NTX86_64, NTINTEL and NTIA64 count as Windows here. Every other Platform instance answers true.
     */
    public boolean isUnix() {
      return !(NTX86_64.equals(this) ||
               NTINTEL.equals(this) ||
               NTIA64.equals(this)
               );
    }

    public boolean isWindows(){
      return ! isUnix();
    }

    public boolean isLinux32() {
      // Only the two 32-bit Linux constants; needsLD_ASSUME_KERNEL uses it for versions sorting
      // before 7.6.
      return    equals(LINUX2_6IA32)
             || equals(LINUXINTEL);
    }

    public int bits(){
      return bits;
    }

    public boolean isBIT32(){
      return BIT32 == (bits);
    }

    public boolean isBIT64(){
      return BIT64 == (bits);
    }

    public boolean hasRelease73() {
      // False for the nine listed platforms and true for every other one, including
      // UNKNOWNPLATFORM, which does not override it.
      return
         (! ( equals(NTIA64)
             || equals(SUN)
             || equals(LINUXIA64)
             || equals(HPIA64)
             || equals(LINUXX86_64)
             || equals(LINUXS390X)
             || equals(NTX86_64)
             || equals(LINUX2_6IA64)
             || equals(LINUXPPC64) ));
    }

    /**
     * @return list of the 7.3 build numbers relevant on this platform
     */
    int[] relevant73(){
       // Returns the shared RELEVANT73BUILDS array itself, not a copy, so callers changing its
       // elements would change it for everyone; without 7.3 an empty array comes back.
       if(hasRelease73()){
         return RELEVANT73BUILDS;
       }
      return new int[0];
    }

    /**
     * Consumes exactly eight tokens in the descriptor order; fewer throw NoSuchElementException
     * and non-numeric id or bits throw NumberFormatException.
     */
    Platform(String s) {
      StringTokenizer strt = new StringTokenizer(s, ";");
      descText = strt.nextToken();
      perlText = strt.nextToken();
      readText = strt.nextToken();
      osName = strt.nextToken();
      osVersion = strt.nextToken();
      distribName = strt.nextToken();
      id = Integer.parseInt(strt.nextToken());
      bits = Integer.parseInt(strt.nextToken());
    }

    /**
     * Fills from the first seven result columns in this order; bits is left as it was.
     */
    void init(ResultSet res) throws SQLException {
      id = res.getInt(1);
      descText = res.getString(2);
      perlText = res.getString(3);
      readText = res.getString(4);
      osName = res.getString(5);
      osVersion = res.getString(6);
      distribName = res.getString(7);
    }

    public String toString() {
      return descText;
    }

    public String toCode() {
      return "" + id;
    }

    public int toInt() {
      return id;
    }

    /**
     * The descriptor order without the bits field, used in log lines.
     */
    public String stringRep() {
      return descText + ";" + perlText + ";" + readText + ";" +
          osName + ";" + osVersion + ";" + distribName +
          ";" + id;
    }

  }

  /**
   * Each status subclass only fixes toString and toInt; the numbers equal the QADB idqastatus ids
   * that getQAStatus(int) maps back to the singletons.
   */
  public static class HOTSTATUS extends Configuration.QASTATUS {

    public HOTSTATUS() {
      super();
    }

    public String toString() {
      return "HOT";
    }

    public int toInt() {
      return 5;
    }

  }

  public static class NONESTATUS extends Configuration.QASTATUS {

    public NONESTATUS() {
      super();
    }

    public String toString() {
      return "NONE";
    }

    public int toInt() {
      return 4;
    }

  }

  public static class RAMPSTATUS extends Configuration.QASTATUS {

    public RAMPSTATUS() {
      super();
    }

    public String toString() {
      return "RAMP";
    }

    public int toInt() {
      return 3;
    }

  }

  public static class CORSTATUS extends Configuration.QASTATUS {

    public CORSTATUS() {
      super();
    }

    public String toString() {
      return "COR";
    }

    public int toInt() {
      return 2;
    }

  }

  public static class DEVSTATUS extends Configuration.QASTATUS {

    public DEVSTATUS() {
      super();
    }

    public String toString() {
      return "DEV";
    }

    public int toInt() {
      return 1;
    }

  }

  /**
   * Also used directly as QAUNKNOWN with toInt -1; the private constructor means only classes
   * nested in Configuration can create statuses, and toCode, equal to toInt, is what the SQL
   * builders concatenate.
   */
  public static class QASTATUS {

    private QASTATUS() {
    }

    public String toString() {
      return "UNKNOWN";
    }

    public int toInt() {
      return -1;
    }

    public int toCode(){
      return toInt();
    }

  }

  /**
   * canSloppy true here and in SAPMCTemplate makes createTemplateExecutor add SLOPPY=YES for these
   * two templates.
   */
  static class SAPSBSTemplate extends Template {

    public String toString() {
      return "sapsbs";
    }

    boolean canSloppy() {
      return true;
    }

  }

  static class SAPMCTemplate extends Template {

    public String toString() {
      return "sapmc";
    }

    boolean canSloppy() {
      return true;
    }

  }

  static class SAPDWTemplate extends Template {

    public String toString() {
      return "sapdw";
    }

  }

  static class CustomTemplate extends Template {

    public String toString() {
      return "custom";
    }

  }

  static class DesktopTemplate extends Template {

    public String toString() {
      return "desktop";
    }

  }

  /**
   * Base template used as the default; canSloppy false means no SLOPPY parameter.
   */
  static class Template {

    boolean canSloppy() {
      return false;
    }

    /**
     * String comparison, true when version sorts at or after "7.6": "7.6.00" and "7.7.03" pass,
     * "7.5.00" fails.
     */
    boolean supportsVersion(String version) {
      return "7.6".compareTo(version) <= 0;
    }

  }

  /**
   * Holds one installable build plus where it is unpacked and installed; target links a source to
   * the build it is upgraded to, and the executor builders read these fields directly.
   */
  static class SoftwareDescription
  {
    String profile;
    String version;
    String apoversion;
    String lcpool;
    String apolcpool;
    String branchInfo;
    String lcaVariant;
    String build;
    String makeKey;
    String apoMakeKey;
    QASTATUS status;
    QASTATUS apostatus;
    File unpackDir;
    File packdistrib;
    File indepProg;
    File indepData;
    File depPath;
    File tempDir;
    Platform platform;
    SoftwareDescription target;
    Template template;

    SoftwareDescription(){
    }


    /**
     * Numbers become strings here, so a DBVersion without an LCA build, lcaVersion -1, gives
     * apoversion "-1" rather than null.
     */
    SoftwareDescription(DBVersion dbv){
      makeKey = dbv.make + "";
      version = dbv.versionString();
      lcpool = dbv.lcpoolid;
      build = dbv.build + "";
      status = dbv.qastatus;
      platform = dbv.platform;
      apoMakeKey = dbv.lcmake + "";
      apoversion = dbv.lcaVersion + "";
      apolcpool = dbv.lcapoolid;
      lcaVariant = dbv.lcavariant;
      apostatus = dbv.lcqastatus;
      branchInfo = dbv.branchinfo;
    }

    SoftwareDescription(Installable inst){
      this(inst.dbVersion);
    }

    /**
     * Copies every field except target, so the clone has no upgrade partner until one is assigned;
     * File, Platform and status objects are shared, not copied.
     */
    SoftwareDescription cloneMe(){
      SoftwareDescription clone = new SoftwareDescription();
      clone.profile = profile;
      clone.version = version;
      clone.apoversion = apoversion;
      clone.lcpool = lcpool;
      clone.apolcpool = apolcpool;
      clone.branchInfo = branchInfo;
      clone.lcaVariant = lcaVariant;
      clone.status = status;
      clone.apostatus = apostatus;
      clone.unpackDir = unpackDir;
      clone.packdistrib = packdistrib;
      clone.indepProg = indepProg;
      clone.indepData = indepData;
      clone.depPath = depPath;
      clone.platform = platform;
      clone.build = build;
      clone.tempDir =  tempDir;
      clone.makeKey =  makeKey;
      clone.apoMakeKey =  apoMakeKey;
      clone.template =  template;
      return clone;
    }

    /**
     * Sometimes the build number will be in the build field and sometimes it is only
     * in version while the build field is null
     */
    private String internalGetBuild() {
      String retVal = "";
      if(build != null) {
        retVal = build;
      }
      else if ((version.length() >= 9)) {
        retVal = version.substring(7, 9);
      }
      return retVal;
    }

    /**
     * @param other a SoftwareDescription instance to compare
     * @return true if this has a lower version than the other
     */

    boolean isLowerThan(SoftwareDescription other){
      boolean isLower = false;
      String qadbVersion = getQADBVersion(version);
      String build = internalGetBuild();

      String otherQadbVersion = getQADBVersion(other.version);
      String otherBuild = other.internalGetBuild();
      int comparison = otherQadbVersion.compareTo(qadbVersion);
      if (comparison > 0) {
        isLower = true;
      }
      else if (comparison == 0) {
        if (otherBuild.compareTo(build) > 0) {
          isLower = true;
        }
        else {
          isLower = false;
        }
      }
      else {
        isLower = false;
      }
      return isLower;
    }

    /**
     * Keeps only the install locations, packdistrib script, platform and temp directory;
     * createSoftwareDescription or dirtyCreate73 fill version, status and keys afterwards.
     */
    SoftwareDescription cloneMyBase(){
      SoftwareDescription clone = new SoftwareDescription();
      clone.packdistrib = packdistrib;
      clone.indepProg = indepProg;
      clone.indepData = indepData;
      clone.platform = platform;
      clone.tempDir =  tempDir;
      return clone;
    }

    /**
     * A version containing "7.4.02" counts as LCA-only; upgradePaths and upgradePathsMaximalBuild
     * then add no 7.3 paths.
     */
    boolean isLiveCacheOnly(){
      return version !=null && version.indexOf("7.4.02") >= 0;
    }

    /**
     * Matched with the trailing dot, so only versions containing "7.3." count as Server-only.
     */
    boolean isServerOnly(){
      return version !=null && version.indexOf("7.3.") >= 0;
    }

    /**
     * Needs target to be set; with target null this throws NullPointerException.
     */
    boolean isUpgradeEqualPlatform(){
      return platform.equals(target.platform);
    }
    public String toString(){
      return versionString();
    }
    /**
     * "7.4.03" with DEV and apoversion "740012" with RAMP gives "7.4.03 DEV, 740012"; RAMP or null
     * statuses add nothing, and a null apoversion leaves out the LCA part.
     */
    public String versionString(){
      return version +
          ((status == null || RAMP.equals(status))?"" :" " + status.toString()) +
          ((apoversion == null)? "" :", " + apoversion.toString()) +
          ((apoversion == null || apostatus==null || RAMP.equals(apostatus))? "" :" " + apostatus.toString())
          ;
    }
    public String makeKeys(){
      return "LC " + version +
          ((makeKey == null)? "" :
            ((makeKey == null)? "" :" [" + makeKey + ", "+ lcpool + "]")) +
          (RAMP.equals(status)? "" :" " + status) +
          ((apoversion == null)? "" :", APO " + apoversion +
              ((apoMakeKey == null)? "" :" [" + apoMakeKey + ", "+ apolcpool + "]"))
          ;
    }
    /**
     * "???" appears when no target has been assigned.
     */
    public String platforms(){
      return platform + " --> " +
          ((target != null) ? target.platform + "": "???");
    }

    public String upgradeStringMakeKeys(){
      return makeKeys() + " --> " +
          ((target != null) ? target.makeKeys(): "???");
    }
    public String upgradeString(){
      return versionString() + " --> " +
          ((target != null) ? target.versionString(): "???");
    }
    /**
     * Same digits as getQADBVersion, e.g. "7.6.00" gives "7600", which the SQL builders compare
     * with m.version.
     */
    public String getMainVersionInfo() {
      return version.substring(0, 1) + version.substring(2, 3)
              + version.substring(4, 6);
    }
  }

  /**
   * a pair of installer and LiveCache installer
   *
   */
  class Installable {

    private String version;

    /**
     * Text of DBVersion.lcaVersion, or the lcversion attribute when read from XML; "-1" stands for
     * no LCA build.
     */
    private String lcVersion;

    public Platform pl;

    private QASTATUS status;

    private QASTATUS lcqastatus;

    /**
     * null for installables read from XML, which is why the pool, branch, variant and platform
     * getters test it.
     */
    DBVersion dbVersion;

    Installable() {
    }

    Installable(DBVersion v) {
      setDBVersion(v);
    }

    void setDBVersion(DBVersion v) {
      dbVersion = v;
      version = v.versionString();
      lcVersion = "" + v.lcaVersion;
      status = v.qastatus;
      lcqastatus = v.lcqastatus;
    }

    /**
     * A length above two rejects null and "-1", so toString prints blanks instead of an LCA block
     * for builds without one.
     */
    private boolean isValidLCVersion() {
      boolean retVal = false;

      if(lcVersion != null && lcVersion.length() > 2)
        retVal=true;
      return retVal;
    }

    /**
     * Digits at index 0 and 2 of the dotted version: "7.4.03" gives major 7 and minor 4.
     */
    int major() {
      return Integer.parseInt(version.substring(0, 1));
    }

    int minor() {
      return Integer.parseInt(version.substring(2, 3));
    }

    /**
     * 0 when the installable came from XML and carries no DBVersion.
     */
    int getMakeId() {
      return ((dbVersion == null) ? 0 : dbVersion.make);
    }

    int getLCMakeId() {
      return ((dbVersion == null) ? 0 : dbVersion.lcmake);
    }

    boolean isLiveCacheOnly(){
      return version !=null && version.indexOf("7.4.02") >= 0;
    }

    boolean isServerOnly(){
      return version !=null && version.indexOf("7.3") >= 0;
    }

    /**
     * Only the lengths matter: fillToWidth pads to 6, 9 and 4 characters.
     */
    String apowidth = "500000";
    String lcwidth = "7.4.00.14";
    String qawidth = "RAMP";

    /**
     * Make ids are zero-padded to six digits, e.g. 1234 becomes "001234", then padded with spaces
     * to 13 and 10 characters so the columns line up with toString.
     */
    public String makeKeys(){
      String makeNumberFormat = "{0,number,000000}";
      String make = MessageFormat.format(makeNumberFormat, new Integer(getMakeId()));
      String lcmake = MessageFormat.format(makeNumberFormat, new Integer(getLCMakeId()));

      String s = "[" + fillToWidth(make, lcwidth + qawidth, true) + "]" +
          "[" + fillToWidth(lcmake, apowidth + qawidth, true) + "]";
      return s;
    }

    /**
     * Version is padded right to 9 and status left to 4; the LCA block is "[" plus 10 characters
     * plus "]", and the blank alternative of 10 plus 2 spaces keeps the same 12-character width.
     */
    public String toString() {
      String width =          "          ";
      String alc = fillToWidth(version, lcwidth, true);
      String aqa = fillToWidth(status.toString(), qawidth, false);
      String lc = alc + aqa;

      String alcapo = fillToWidth(lcVersion, apowidth, true);
      String aqaapo = fillToWidth(lcqastatus.toString(), qawidth, false);
      String apo = alcapo + aqaapo;

      String s =
          "[" + lc + "]" +
          (!isValidLCVersion() ?
                   width + "" + "  " : "[" + apo + "]");
      return s;
    }
  }

  /**
   * run one version on a combination of installables and parameters
   */
  class UpgradeTestConfiguration {

    /**
     * The three roles; source and target are set by setInstallables or the XML reader, brick only
     * by the XML reader.
     */
    Installable source;

    Installable target;

    Installable brick;

    /**
     * Read by getUpdateNewSecurityConcept; set for pairs on opposite sides of 7.5 or by an
     * updateNewSecurityConcept element.
     */
    boolean newSecurity = false;

    boolean newSecurityBackup = false;

    /**
     * Either APOPROFILE or SERVERPROFILE after setInstallables; from XML it is the name attribute
     * of instprofile and may be absent.
     */
    String instProfile;

    /**
     * The lower version by isSmallerThan becomes source and the other target, so an upgrade always
     * runs upward, and equal versions keep currversion as source. In separated OLTP/APO mode the
     * profile comes from isOLTPTestSerie and every pair is accepted. Otherwise the profile is APO
     * only when both sides have an LCA build, and the pair is rejected when a Server run touches a
     * 7.4.02 version or an APO run touches a 7.3 version or a target whose LCA version sorts
     * lower.
     */
    boolean setInstallables(DBVersion currversion, DBVersion autoCreateForVersion){
      boolean retVal = true;
      if(autoCreateForVersion.isSmallerThan(currversion)){
          source = new Installable(autoCreateForVersion);
          target = new Installable(currversion);
        }
        else {
          source = new Installable(currversion);
          target = new Installable(autoCreateForVersion);
        }
        if(currversion.updateNeedsNewSecurityConcept(autoCreateForVersion)){
          newSecurity = true;
        }
      if (OLPTseperatedAPO) {
            if (isOLTPTestSerie) instProfile = Configuration.SERVERPROFILE;
            else
              instProfile = Configuration.APOPROFILE;

       }
       else {
        if(autoCreateForVersion.hasLiveCache() && currversion.hasLiveCache()){
          instProfile = APOPROFILE;
        }
        else {
          instProfile = SERVERPROFILE;
        }
        if( instProfile.equals(SERVERPROFILE ) &&
           (source.isLiveCacheOnly() || target.isLiveCacheOnly())){
           retVal = false;
         }
        if( instProfile.equals(APOPROFILE)){
            if(source.isServerOnly() || target.isServerOnly()){
              retVal = false;
            }
            // Compared as strings: source "750005" against target "740012" gives a positive value,
            // so that pair is rejected.
            if(source.lcVersion.compareTo(target.lcVersion) > 0)
           retVal = false;
        }
       }
      return retVal;
    }

    /**
     * An unknown role, or brick on a test without one, returns null.
     */
    private Installable getInstallable(String role) {
      Installable i = null;
      if (SOURCEROLE.equals(role)) {
        i = source;
      }
      else if (TARGETROLE.equals(role)) {
        i = target;
      }
      else if (BRICKROLE.equals(role)) {
        i = brick;
      }
      return i;
    }

    String getVersion(String role) {
      return getInstallable(role).version;
    }

    String getSourceVersion() {
      return getVersion(SOURCEROLE);
    }

    String getTargetVersion() {
      return getVersion(TARGETROLE);
    }

    String getLCVersion(String role) {
      return getInstallable(role).lcVersion;
    }

    String getSourceLCVersion() {
      return getInstallable(SOURCEROLE).lcVersion;
    }

    String getTargetLCVersion() {
      return getInstallable(TARGETROLE).lcVersion;
    }

    QASTATUS getQAStatus(String role) {
      return getInstallable(role).status;
    }

    QASTATUS getSourceQAStatus() {
      return getInstallable(SOURCEROLE).status;
    }

    QASTATUS getTargetQAStatus() {
      return getInstallable(TARGETROLE).status;
    }

    QASTATUS getLCQAStatus(String role) {
      return getInstallable(role).lcqastatus;
    }

    QASTATUS getSourceLCQAStatus() {
      return getInstallable(SOURCEROLE).lcqastatus;
    }

    QASTATUS getTargetLCQAStatus() {
      return getInstallable(TARGETROLE).lcqastatus;
    }

    public String toString() {
      // "APO" or "LC", padded by fillToWidth to three characters so both labels line up.
      String profileString = "APO LiveCache".equals(instProfile) ? "APO" : "LC";
      String apro = Configuration.this.fillToWidth(profileString, "APO", true);
      String ts = target.toString();
      String ss = source.toString();
      return apro + ss + "--->" + ts;
    }

    /**
     * For example 7.3 to 7.4 or 7.4 to 7.3 needs a backup, while 7.4 to 7.6 or any pair outside
     * major 7 does not.
     */
    private boolean updateNeedsBackup() {
      int sourceMajor = source.major();
      int targetMajor = target.major();
      int sourceMinor = source.minor();
      int targetMinor = target.minor();

      boolean retVal = false;
      // a backup is needed when crossing the 7.3 / 7.4 boundary
      if (sourceMajor == 7 && targetMajor == 7 &&
          (sourceMinor <= 3 && targetMinor > 3 ||
           sourceMinor > 3 && targetMinor <= 3)) {
        retVal = true;
      }

      return retVal;
    }

    /**
     * prepupdate gives backup when updateNeedsBackup, else fake_lcbackup for APO installs, else
     * nothing; createdb builds the name from the source version and profile; prepuninst gives
     * dbdrop. Resolution goes through Configuration.getScript, so a missing script returns null
     * while an unknown purpose throws.
     */
    public String getScript(String purpose, String subPurpose)
        throws ConfigurationException {
      boolean lcInstall = "APO LiveCache".equals(instProfile);
      String scriptName = null;
      if (PREPUPDATETASK.equals(purpose)) {
        if (updateNeedsBackup()) {
          scriptName = "backup";
        }
        else if (lcInstall) {
          scriptName = "fake_lcbackup";
        }
        else {
          scriptName = "nothing";
        }
      }
      else if (CREATEDBTASK.equals(purpose)) {
        scriptName = dbCreateScriptNameForVersion(source.version, instProfile, subPurpose);
      }
      else if (PREPUNINSTTASK.equals(purpose)) {
        scriptName = dbDropscript(target.version);
      }
      else {
        throw new ConfigurationException("Unknown script task: " + purpose);

      }
      return Configuration.this.getScript(scriptName);
    }

    /**
     * null when the installable came from XML without a DBVersion; the neighbouring getters follow
     * the same rule.
     */
    String getLCPoolId(String role) {
      if (getInstallable(role).dbVersion == null) {
        return null;
      }
      return getInstallable(role).dbVersion.lcpoolid;
    }

    String getSourceLCPoolId() {
      return getLCPoolId(SOURCEROLE);
    }

    String getTargetLCPoolId() {
      return getLCPoolId(TARGETROLE);
    }

    String getLCAPoolId(String role) {
      if (getInstallable(role).dbVersion == null) {
        return null;
      }
      return getInstallable(role).dbVersion.lcapoolid;
    }

    String getSourceLCAPoolId() {
      return getLCAPoolId(SOURCEROLE);
    }

    String getTargetLCAPoolId() {
      return getLCAPoolId(TARGETROLE);
    }

    String getBranchInfo(String role) {
      if (getInstallable(role).dbVersion == null) {
        return null;
      }
      return getInstallable(role).dbVersion.branchinfo;
    }

    String getSourceBranchInfo() {
      return getBranchInfo(SOURCEROLE);
    }

    String getTargetBranchInfo() {
      return getBranchInfo(TARGETROLE);
    }

    String getLCAVariant(String role) {
      if (getInstallable(role).dbVersion == null) {
        return null;
      }
      return getInstallable(role).dbVersion.lcavariant;
    }

    String getSourceVariant() {
      return getLCAVariant(SOURCEROLE);
    }

    String getTargetVariant() {
      return getLCAVariant(TARGETROLE);
    }

    public Platform getPlatform(String role){
      if (getInstallable(role).dbVersion == null) {
        return null;
      }
      return getInstallable(role).dbVersion.platform;
    }
  }

  /**
   * One build as numbers, with its LCA build, QA states, pool ids and platform; defaults mark
   * absent data, such as lcaVersion -1 and pool ids "NONE".
   */
  private static class DBVersion  {
    public int major = 0;
    public int minor = 0;
    public int correction = 0;
    public int build = 0;
    public QASTATUS qastatus = QAUNKNOWN;
    public QASTATUS lcqastatus = QAUNKNOWN;
    public int lcaVersion = -1;
    public int make = 0;
    public int lcmake = 0;
    public String lcpoolid = "NONE";
    public String lcapoolid = "NONE";
    public String branchinfo = "";
    public String lcavariant = "";
    public Platform platform = null;
    public DBVersion() {
    }

    /**
     * Each constructor delegates to the next shorter one: numbers and main status first, then the
     * LCA status, then the string fields.
     */
    public DBVersion(int n_major, int n_minor, int n_correction, int n_build,
                     int n_qastatus, int n_lcaVersion, int n_lcqastatus,
                     String n_lcpoolid, String n_lcapoolid, String n_branchinfo, String n_lcavariant) {
      this(n_major, n_minor, n_correction, n_build, n_qastatus, n_lcaVersion, n_lcqastatus);
      lcpoolid = n_lcpoolid;
      lcapoolid = n_lcapoolid;
      branchinfo = n_branchinfo;
      lcavariant = n_lcavariant;
    }
    public DBVersion(int n_major, int n_minor, int n_correction, int n_build,
                     int n_qastatus, int n_lcaVersion, int n_lcqastatus) {
      this(n_major, n_minor, n_correction, n_build, n_qastatus, n_lcaVersion);
      lcqastatus = getQAStatus(n_lcqastatus);
    }

    public DBVersion(int n_major, int n_minor, int n_correction, int n_build,
                     int n_qastatus, int n_lcaVersion) {
         major = n_major;
         minor = n_minor;
         correction = n_correction;
         build = n_build;
         qastatus = getQAStatus(n_qastatus);
         lcaVersion = n_lcaVersion;
    }

    /**
     * No LCA build: lcaVersion stays -1.
     */
    public DBVersion(int n_major, int n_minor, int n_correction, int n_build, int n_qastatus) {
      this(n_major, n_minor, n_correction, n_build, n_qastatus, -1);
    }

    /**
     * Status id -1 maps to QAUNKNOWN.
     */
    public DBVersion(int n_major, int n_minor, int n_correction, int n_build) {
      this(n_major, n_minor, n_correction, n_build, -1, -1);
    }

    /**
     * Takes four to six values: major, minor, correction, build, then an optional status id and
     * LCA version; fewer than four throw.
     */
    public DBVersion(int version[]) {
      if (version.length < 4) throw new ArrayIndexOutOfBoundsException("DBVersion needs at least 4 array values!");
      major = version[0];
      minor = version[1];
      correction = version[2];
      build = version[3];
      if (version.length >= 5) qastatus = getQAStatus(version[4]);
      if (version.length >= 6) lcaVersion = version[5];
    }

    /**
     * Compares major, minor, correction and build as numbers; only when all four are equal does
     * the status decide, and a higher status id counts as smaller, so RAMP (3) is smaller than DEV
     * (1) at the same version.
     */
    public boolean isSmallerThan(DBVersion other) {
      if (other.major != this.major) {
        return (this.major < other.major);
      }
      else if (other.minor != this.minor) {
        return (this.minor < other.minor);
      }
      else if (other.correction != this.correction) {
        return (this.correction < other.correction);
      }
      else if (other.build != this.build) {
        return (this.build < other.build);
      }
      else {
        // now the major, minor, correction and build is equal so qastatus.toInt should be smaller
        return (this.qastatus.toInt() > other.qastatus.toInt());
      }
    }

    /**
     *
     * @param other DBVersion
     * @return true if the update crosses the 7.5 boundary
     */

    public boolean updateNeedsNewSecurityConcept(DBVersion other){
      // 7.4 with 7.6 gives true, 7.5 with 7.6 false; any major other than 7 on either side gives
      // false.
      if( (major == 7) && (other.major == 7) &&
          ((minor < 5 && other.minor >= 5) ||
           (minor >= 5 && other.minor < 5))
        ){
        return true;
      }
      else return false;
    }

    /**
     * 7403 gives 7, 4, 3 and 7600 gives 7, 6, 0; build and status are not touched.
     */
    public void setVersion(int version) {
      major = version / 1000;
      minor = (version - (major * 1000)) / 100;
      correction = version - (major * 1000) - (minor * 100);
    }

    /**
     * Both the default -1 and the 0 that getInt returns for a missing LCA row count as no LCA
     * build.
     */
    public boolean hasLiveCache() {
      return lcaVersion > 0;
    }

    /**
     * lcInstall with 7.6 gives "scripts/createlc_75.script"; every minor below 5 gets the 74 file,
     * and majors other than 7 throw.
     */
    public String getCreateDBScript(boolean lcInstall) throws ConfigurationException {
      StringBuffer scriptName = new StringBuffer("scripts/create");

      if (lcInstall) {
        scriptName.append("lc_");
      }
      else {
        scriptName.append("db_");
      }

      if (major == 7) {
        if (minor >= 5) {
          scriptName.append("75.script");
        }
        else {
          scriptName.append("74.script");
        }
      }
      else {
        throw new ConfigurationException("Don't know how to create a database on this version!");
      }
      return scriptName.toString();
    }

    /**
     * 7, 4, 3 gives "7403"; correction is zero-padded to two digits, matching the four-character
     * QADB version column.
     */
    public String getMajorString() {
      StringBuffer majorString = new StringBuffer();
      majorString.append(major);
      majorString.append(minor);
      if (correction < 10) {
        majorString.append("0");
        majorString.append(correction);
      }
      else {
        majorString.append(correction);
      }
      return majorString.toString();

    }

    public String toString(){
      return versionString();
    }

    /**
     * A RAMP 7.4.03 build 25 without LCA gives a versionnumber element with state RAMP, lcstate
     * UNKNOWN, lcversion -1 and text 7.4.03.25.
     */
    public String toXMLTag(){
      StringBuffer xml = new StringBuffer();
      xml.append("<versionnumber state=\"" + qastatus + "\" ");
      xml.append(" lcstate=\"" + lcqastatus + "\" ");
      xml.append(" lcversion=\"" + lcaVersion + "\" ");
      xml.append('>');

      xml.append(major);
      xml.append('.');
      xml.append(minor);
      xml.append('.');
      xml.append(correction >= 10 ? correction + "" : "0" + correction);
      if (qastatus.equals(RAMP)) {
        xml.append('.');
        xml.append(build >= 10 ? build + "" : "0" + build);
      }
      xml.append("</versionnumber>");
      return xml.toString();
    }

    public String versionString(){
      return major + "." + minor + "." +
          (correction >= 10 ? correction + "" : "0" + correction) +
          (qastatus.equals(RAMP) ?
           "." + (build >= 10 ? build + "" : "0" + build) : "");

    }
  }

  /**
   * The configured upgrade tests.
   */
  private final ArrayList upgradeTests = new ArrayList();

  /**
   * Script id to body text, filled by ConfigurationReader at each script end tag; scriptRefs maps
   * ScriptRefKey patterns to referenced script ids in document order.
   */
  private final HashMap  scripts = new HashMap();
  private final TreeMap scriptRefs = new TreeMap();

  /**
   * Defaults that an install_user settings element replaces; that element sets all four at once,
   * null for any missing attribute.
   */
  private String newInstallUser = "lcown";

  private String newInstallGroup = "lcadm";

  private String oldInstallUser = "remuser";

  private String oldInstallGroup = "sapsys";

  private String x_serverPortUx = "9907";

  /**
   * Parameter properties loaded from parameterFile; getInstance reads the testrun entry from them.
   */
  Properties props;

  private String environmentOs;

  private String environmentBit;

  private String environmentPlatform;

  /**
   * Set from the packdistrib settings element; while null, getPackdistrib falls back to the
   * env.tool location.
   */
  private File packdistribPathUx = null;

  private File packdistribPathWin = null;

  private String logLevel;

  private File logFile;

  /**
   * Defaults that indep_data_dir, indep_prog_dir and depend_prefix settings replace.
   */
  private File indepData = new File("/sapdb/indep_data");

  private File indepProg = new File("/sapdb_indep_prog");

  private File dependendPrefixDir = new File("/sapdb/depend");

  /** Put before the fixed spool and configuration paths that the cleaners delete; "" leaves them as they are. */
  String systemPrefix = "";

  /**
   * Set only by the temp_dir settings element and needed by constructPackageDir(String, ...).
   */
  private File directoriesTemp;

  /**
   * Chosen by the sapcar settings element from path-ux on Unix JVMs and path elsewhere.
   */
  File sapCar = null;

  private File configFile;

  private File parameterFile;

  /**
   * true by default; a log settings element sets it from its autocreate attribute.
   */
  private boolean isAutoCreate = true;

  /**
   * Set by createAutoConfigOLTP and createAutoConfigAPO; it makes setInstallables take the profile
   * from isOLTPTestSerie and accept every pair.
   */
  private boolean OLPTseperatedAPO = false;

  private boolean isOLTPTestSerie = false;

  /**
   * Status name of the role in one test, e.g. "RAMP"; a null status or unknown role throws.
   */
  protected String getQAStatus(int testindex, String role) {
    return  getUpgradeTestConfiguration(testindex).getQAStatus(role).toString();
  }

  /**
   * Builds the version list for the OLTP series: per version, and per build unless minimalTest,
   * the highest RAMP make id in the platform family, leaving out the middle release itself unless
   * includePatches admits its other builds, bad pools and a set of early builds. Without
   * minimalTest the highest DEV or COR make per version and status is added. selectVersions reads
   * the columns by their aliases.
   */
  protected static String getSelectOLTP(SoftwareDescription middleRelease,boolean includePatches,Platform platform,boolean minimalTest) {
    StringBuffer SQLString = new StringBuffer();
    String version = middleRelease.getMainVersionInfo();
    int qaStatus = middleRelease.status.toInt();
    SQLString.append("SELECT m.id make, m.version lcversion, m.buildpfx build, m.lcpoolid lcpool,m.idplatform platform, m.idqastatus qastatus\n");
    SQLString.append("FROM makes m\n");
    SQLString.append("WHERE\n");
    SQLString.append(" m.id IN (\n");
    SQLString.append("       SELECT max(sm.id)\n");
    SQLString.append("       FROM makes sm\n");
    SQLString.append("       WHERE\n"); 
    SQLString.append("       (\n");
    SQLString.append("               sm.version < '"+version+"'\n");
    SQLString.append("               OR sm.version > '"+version+"'\n");
    if(includePatches) SQLString.append("               OR (sm.version = '"+version+"' AND sm.buildpfx <> '"+ middleRelease.build+"')\n");
    SQLString.append("       )\n");
    SQLString.append("       AND NOT  ( sm.version = '7600' and (sm.buildpfx < '05'  or sm.buildpfx = '14' ) )\n");
    SQLString.append("       AND NOT  ( sm.version = '7600' and sm.idplatform IN ( "+ LINUXINTEL.id +","+ ALPHAOSF.id +" ))\n");
    SQLString.append("       AND NOT  ( sm.version = '7500' and sm.buildpfx < '07' )\n");
    SQLString.append("       AND NOT  ( sm.version = '7403' and sm.buildpfx < '10' )\n");
    SQLString.append("       AND NOT  ( sm.version = '7402' )\n");
    SQLString.append("       AND sm.lcpoolid  not in ('cncl','dltd','NONE','!RUN','skip','?')\n");
    SQLString.append("       AND sm.idqastatus = "+ RAMP.toCode() +"\n");
    SQLString.append("       AND sm.idplatform IN " + platform.getPlatformFamilyClause() + "\n" );
    SQLString.append("       AND sm.idobjstatus >= 1000\n");
    SQLString.append("       GROUP BY sm.version");
    if(!minimalTest) SQLString.append(", sm.buildpfx\n");// minimal testing takes only the newest build of each version
    SQLString.append("       )\n");

    if (!minimalTest) {
        SQLString.append("OR m.id IN (\n");
        SQLString.append("    SELECT max(sm.id)\n");
        SQLString.append("    FROM makes sm\n");
        SQLString.append("    WHERE\n");
        SQLString.append("    NOT (sm.version = '" + version + "' and sm.idqastatus = '" + qaStatus + "')\n");
        SQLString.append("    AND NOT (sm.version = '7700' and sm.idqastatus = '1')\n");
        SQLString.append("    AND NOT (sm.version = '7600' and sm.idplatform IN (" + LINUXINTEL.id+ ","+ ALPHAOSF.id + "))\n");
        SQLString.append("    AND NOT sm.version = '7402'\n");
        SQLString.append("    AND sm.lcpoolid  NOT IN ('cncl','dltd','NONE','!RUN','skip','?')\n");
        SQLString.append("    AND sm.idqastatus IN (1,2)\n");
        SQLString.append("    AND sm.idplatform IN " + platform.getPlatformFamilyClause() + "\n");
        SQLString.append("    AND sm.idobjstatus >= 1000\n");
        SQLString.append("    GROUP BY sm.version, sm.idqastatus\n");
        SQLString.append(")\n");
      }
  
    SQLString.append("ORDER BY m.version desc, m.buildpfx desc, m.lcpoolid desc\n");
    return SQLString.toString();
  }
  /**
   * Creates the select for the APO (LiveCache) versions to test against.
   * 
   * @param middleRelease
   * @param includePatches
   * @param platform
   * @param minimalTest
   * @return String containg basic APO Stament
   */
  protected static String  getSelectAPO(SoftwareDescription middleRelease,boolean includePatches,Platform platform,boolean minimalTest) {
    // Joins LCAMAKES to MAKES and picks, per version and per build unless minimalTest, the highest
    // LCA make id in status 3 or 5 on the platform family; without minimalTest the highest COR LCA
    // make per version is added. The aliases match what selectVersions reads when OLTPTestSeries
    // is false.
    StringBuffer SQLString = new StringBuffer();
    String version = middleRelease.getMainVersionInfo();
    SQLString.append("SELECT m.version lcversion, m.buildpfx build, m.idqastatus qastatus, m.lcpoolid lcpool, l.version apoversion, l.idqastatus apoqastatus, l.lcpoolid apolcpool, l.type apotype, l.branchinfo apobranch, m.idplatform platform\n");
    SQLString.append("FROM LCAMAKES l JOIN MAKES m ON m.id = l.idmake\n");
    SQLString.append("WHERE \n");
    SQLString.append("        l.id IN (\n");
    SQLString.append("                SELECT max(sl.id)\n");
    SQLString.append("                FROM LCAMAKES sl JOIN MAKES sm ON sm.id = sl.idmake\n");
    SQLString.append("                WHERE\n");
    SQLString.append("                        sm.idplatform IN " + platform.getPlatformFamilyClause() + "\n");
    SQLString.append("                        AND\n");
    SQLString.append("                        (\n");
    SQLString.append("                              sm.version < '" + version + "'\n");
    SQLString.append("                              OR sm.version > '" + version + "'\n");
    if(includePatches)
       SQLString.append("                              OR (sm.version = '" + version + "' AND sm.buildpfx <> '" +  middleRelease.build + "')\n");
    SQLString.append("                        )\n");
    SQLString.append("                        AND ( sl.lcpoolid  not in ('cncl','dltd','NONE','!RUN','skip','?')   OR sl.lcpoolid = NULL)\n");
    // Applies only when the platform's id is that of LINUX2_6IA64, excluding one build of 7500.
    if(platform.toInt() == LINUX2_6IA64.id)
      SQLString.append("                        AND NOT (sm.version = '7500' and sm.buildpfx = '18')\n");
    SQLString.append("                        AND sl.idobjstatus >= 1000\n");
    SQLString.append("                        AND (sl.idqastatus = 3 OR sl.idqastatus = 5)\n");
    SQLString.append("                GROUP BY sm.version");
   if(!minimalTest) SQLString.append(", sm.buildpfx\n");// minimal testing takes only the newest build of each version
    SQLString.append("         )\n");
    
    if (!minimalTest) {
      SQLString.append("    OR  l.id IN (\n");
      SQLString.append("        SELECT max(sl.id)\n");
      SQLString.append("        FROM LCAMAKES sl JOIN MAKES sm ON sm.id = sl.idmake\n");
      SQLString.append("        WHERE\n");
      SQLString.append("               sm.idplatform IN " + platform.getPlatformFamilyClause() + "\n");
      SQLString.append("               AND NOT (sm.version = '" + version + "' and sm.buildpfx  = '" + middleRelease.build + "')\n");
      SQLString.append("               AND ( sl.lcpoolid  not in ('cncl','dltd','NONE','!RUN','skip','?') OR sl.lcpoolid = NULL)\n");
      SQLString.append("               AND sl.idobjstatus >= 1000\n");
      SQLString.append("               AND sl.idqastatus IN (2)\n");
      SQLString.append("        GROUP BY sm.version\n");
      SQLString.append("   )\n");
    }
    SQLString.append("ORDER BY m.version desc, m.buildpfx desc, m.lcpoolid desc\n");
    return SQLString.toString();
  }

  /**
   * The innermost query keeps, per version, the highest RAMP make id and build passing the
   * filters; that make is joined back to makes for pool and platform, then to its LCA makes, and
   * the outer levels collapse to one row per lcversion, build and pool with the largest LCA
   * values. The column order lcversion, build, lcpool, apoversion, apolcpool, apotype, apobranch,
   * make, apomake, platform is what createSoftwareDescription reads by position.
   */
  private static String createSelectMaximalBuild( Platform plf, String whereClause, String apoClause) {
     String select =         "SELECT lcversion ,build,lcpool,max(apoversion) apoversion \n" +
         " ,max(apolcpool) apolcpool,max(apotype) apotype \n" +
         ",max(apobranch) apobranch,max(make) make,max(apomake) apomake, max(platform) platform \n"+
         "FROM\n" +
         " (SELECT     max(mum.apoversion) lcversion , mum.build build , mum.lcpool lcpool   ,  \n" +
         "                       l.version  apoversion,  max(l.lcpoolid) apolcpool, max(l.type) apotype, \n" +
         "                       max(l.branchinfo)  apobranch,max(make) make,max(l.id) apomake,max(platform) platform \n"+
         "   FROM \n" +
         "  ( select make make , apoversion apoversion , build  build , mmm.lcpoolid lcpool, mmm.idplatform platform  \n" +
         "     FROM \n" +
         "      ( SELECT              max (m.id)  make , m.version apoversion, max(m.buildpfx)  build \n"+
         "            FROM makes    m  \n" +
         "               WHERE     " + whereClause + " \n"+
         "               AND NOT  ( m.version = '7600' and (m.buildpfx < '05'  or m.buildpfx = '14'))     \n" +
         "               AND NOT  ( m.version = '7600' and m.idplatform IN ( "+
         LINUXINTEL.id+","+ ALPHAOSF.id +" ))\n" +
         "               AND NOT   ( m.version = '7500' and m.buildpfx < '07')   \n" +
         "               AND NOT   ( m.version = '7403' and m.buildpfx < '10')  \n" +
         "               AND       ( m.lcpoolid  not in ('cncl','dltd','NONE','!RUN','skip','?')                           OR m.lcpoolid = NULL)   \n" +
         "               AND         m.idqastatus = " + RAMP.toCode() + " \n"+
         "               AND         m.idplatform IN " + plf.getPlatformFamilyClause() +"  AND              m.idobjstatus > 1000  \n"+
         "             GROUP BY  m.version  \n" +
         "       ) mm \n" +
         "      LEFT OUTER JOIN  makes mmm ON  mmm.id = mm.make )  mum \n"+
         "      LEFT OUTER JOIN LCAMAKES l  \n" +
         "         ON mum.make = l.idmake  WHERE      ( l.lcpoolid  not in ('cncl','dltd','NONE','!RUN','skip','?')        \n"+
         "         OR l.lcpoolid = NULL)    \n" +
         "         AND   ( l.idqastatus = " + RAMP.toCode() + " OR l.idqastatus = NULL)  \n" +
         "         AND   ( l.idobjstatus >= 1000  OR l.idobjstatus = NULL)"+
         "  GROUP BY mum.apoversion, mum.build,mum.lcpool , l.version )\n"+
         " WHERE NOT (lcversion = '7402'  AND apoversion IS NULL )\n" +
         apoClause +
         " GROUP BY lcversion,build,lcpool\n" +
         " ORDER BY lcversion DESC, build DESC, lcpool DESC, apoversion DESC, apolcpool DESC \n";
         return select;
   }

  /**
   * No LCA version and version 7402 keeps only rows whose apoversion equals one constant; no LCA
   * version otherwise drops 7402 rows; an LCA version with 7402 requires an apoversion; every
   * other case adds nothing.
   */
  private static String apoClause(String version, String apoVersion){
    String apoClause = "";
    if(apoVersion == null){
      apoClause = ("7402".equals(version))? " AND apoversion = '999999'\n" : " AND NOT  lcversion = '7402' ";
      }
    else{
      apoClause = ("7402".equals(version))?" AND NOT apoversion IS NULL\n" : "";
      }
    return apoClause;
  }
  static String createSelectMaximalBuild(String version, String build, Platform plf, boolean includePatches, String apoVersion) {
    // With includePatches, older builds of the same version qualify too: "7403" and "25" admit
    // 7403 builds whose buildpfx sorts below "25".
    String patches = (includePatches) ? " OR (m.version = '" + version + "' and m.buildpfx < '"+ build + "')" : "";
    String whereClause =  "( (m.version < '" + version + "' " + patches + ") OR m.version > '"+ version + "' )" ;
    String apoClause = apoClause(version, apoVersion);
    return createSelectMaximalBuild( plf,  whereClause,  apoClause);
  }


  /**
   * Create select statement for the upgrade paths; if patches are included the
   * older builds of the same version are selected as well.
   *
   * @param version
   * @param build
   * @param plf
   * @param includePatches
   * @param apoVersion
   * @param maxApo
   * @return the select statement
   */
  static String createSelect(String version, String build, Platform plf,
                                     boolean includePatches, String apoVersion, boolean maxApo) {

    // Same build-range rule as createSelectMaximalBuild: other versions always qualify, older
    // builds of this version only with includePatches.
    String patches = (includePatches) ? " OR (m.version = '" + version + "' and m.buildpfx < '"+ build + "')" : "";
    String whereClause =  "( (m.version < '" + version + "' " + patches + " ) OR m.version > '"+ version + "')" ;

    String apoClause = apoClause(version, apoVersion);
    // Without an LCA version on the middle release, per-apoversion rows are never wanted, so
    // maxApo is forced to true.
    maxApo = (apoVersion == null) ? true: maxApo;
    return createSelect(plf, whereClause, apoClause,maxApo);
  }
  /**
   *  Creates a basics SQL statement for livecache on given platform
   *
   * @param plf
   * @param whereClause
   * @param apoClause
   * @param maxApo
   * @return String containing basic SQL statements of APO
   */

  private static String createSelect(Platform plf, String whereClause, String apoClause, boolean maxApo){
    // With maxApo there is one row per version, build and pool carrying the largest LCA version;
    // without it each LCA version gets its own row, so one build with several LCA makes yields
    // several upgrade paths.
    String m1 = maxApo ? "max(apoversion) apoversion" : "apoversion apoversion";
    String m2 = maxApo ? "max(mm.apoversion) lcversion" : "mm.apoversion lcversion";
    String m3 = maxApo ? " GROUP BY lcversion, build, lcpool \n" :  " GROUP BY lcversion, build, lcpool, apoversion \n";
    // Same column order as createSelectMaximalBuild for createSoftwareDescription, but the inner
    // query groups by version and build, so every qualifying build appears rather than only the
    // highest.
    String select =
    "SELECT lcversion,build,lcpool,  " + m1 +",max(apolcpool)\n" +
    "      apolcpool,max(apotype) apotype,max(apobranch) apobranch,max(make) make,\n" +
    "      max(apomake) apomake,max(platform) platform\n" +
    "FROM \n" +
    "  (SELECT     " + m2 +", mm.build build , mm.lcpool lcpool,  \n" + 
    "              l.version  apoversion,  max(l.lcpoolid ) apolcpool, max(l.type) apotype,   \n" +
    "              max(l.branchinfo)  apobranch,max(make) make, max(l.id) apomake,max(platform) platform\n" +
    "     FROM   \n" +
    "      (SELECT max(m.id) make, m.version apoversion, m.buildpfx  build,   \n" +
    "              max(m.lcpoolid) lcpool,max(m.idplatform) platform   \n" +
    "         FROM makes    m    \n" +
    "         WHERE " + whereClause +" \n" +
    "         AND NOT  ( m.version = '7600' and (m.buildpfx < '05'  or m.buildpfx = '14'))   \n" +
    "         AND NOT  ( m.version = '7600' and m.idplatform IN ( "+ LINUXINTEL.id+","+ALPHAOSF.id +" ))\n" +
    "         AND NOT  ( m.version = '7500' and m.buildpfx < '07')  \n" +
    "         AND NOT  ( m.version = '7403' and m.buildpfx < '10')  \n" +
    "         AND      ( m.lcpoolid  not in ('cncl','dltd','NONE','!RUN','skip','?') OR m.lcpoolid = NULL)\n"+
    "         AND              m.idqastatus = " + RAMP.toCode() + "  \n" +
    "         AND              m.idplatform IN " + plf.getPlatformFamilyClause() + "  AND \n" +
    "         m.idobjstatus > 1000  \n" +
    "         GROUP BY m.version, m.buildpfx   \n" +
    "  )  mm \n" +
    "  LEFT OUTER JOIN LCAMAKES l  \n"+
    "     ON mm.make = l.idmake  \n"+
    "    WHERE    \n" +
    "       ( l.lcpoolid  not in ('cncl','dltd','NONE','!RUN','skip','?')   OR l.lcpoolid = NULL)   \n"+
    "      AND   ( l.idqastatus = " + RAMP.toCode() + " OR l.idqastatus = NULL)  \n" +
    "      AND   ( l.idobjstatus >= 1000  OR l.idobjstatus = NULL)"+
    "    GROUP BY mm.apoversion, mm.build,mm.lcpool , l.version  \n" +
    "   )  \n"+
    " WHERE NOT (lcversion = '7402'  AND apoversion IS NULL )\n" + apoClause +
    m3 +
    " ORDER BY lcversion desc, build desc, lcpool desc, apoversion desc, apolcpool desc      \n" ;

    return select;
  }


  private static String createSelectMiddleRelease(String makeKey){
    // One row per LCA make of the given make id, or one row with null LCA columns through the
    // outer join; middleRelease reads by position: 1 make key, 2 pool, 3 version, 4 build, 5
    // platform, 6 status, 8 to 13 the LCA fields. The id is bound later through the ? marker.
    String select =
      "SELECT \n" +
      " m.id makekey ,     m.lcpoolid  lcpool,  m.version  version, \n" +
      " m.buildpfx  build , m.idplatform platform , m.idqastatus status, \n"  +
      " m.ts zeit,   \n" +
      " l.id apomakekey, l.lcpoolid apolcpool, l.version apoversion , l.idqastatus apostatus , \n"  +
      " l.branchinfo apobranch, l.type apotype, l.patchlevel  apopatchlevel \n" +
      " FROM   \n" +
      " (SELECT * FROM makes m  WHERE m.id = ?)  \n" +
      " LEFT OUTER JOIN LCAMAKES L ON l.idmake = m.id  \n";
    return select;
  }

  /**
   * Only the first row is read, and the select has no ORDER BY, so with several LCA makes the
   * database chooses which one is used; an unknown make id gives null. The version is normalized
   * with the make's status, and unpackDir needs the temp_dir setting.
   */
  SoftwareDescription middleRelease(String makeKey, String profile)
            throws SQLException {
    SoftwareDescription sw = null;
    String select = createSelectMiddleRelease(makeKey);
    PreparedStatement stmt = getQADBConn().prepareStatement(select);
    stmt.setString(1, makeKey);
    fireSQLEvent(select);
    try {
    ResultSet res = stmt.executeQuery();
    if(res.next()){
      sw = new SoftwareDescription();
      sw.makeKey = res.getString(1);
      sw.lcpool = res.getString(2);
      QASTATUS status = getQAStatus(res.getInt(6));
      sw.status = status;
      String qadbversion = res.getString(3);
      String build = res.getString(4);
      sw.build = build;
      sw.version = getNormalizedVersion(qadbversion, build, status);
      sw.platform = getPlatform(res.getInt(5));
      sw.apoMakeKey = res.getString(8);
      sw.apolcpool = res.getString(9);
      sw.apoversion = res.getString(10);
      sw.apostatus = getQAStatus(res.getInt(11));
      sw.lcaVariant = res.getString(13);
      sw.branchInfo = res.getString(12);
      sw.indepProg = getIndepProg();
      sw.indepData = getIndepData();
      sw.unpackDir = constructPackageDir(sw.version, sw.status, sw.platform);
      sw.depPath = getDependendPathForVersionOsIndependend(sw.version);
      sw.packdistrib = getPackdistrib(sw.platform);
      sw.profile = profile;
    }
    } finally {
      stmt.close();
    }
    return sw;
  }

  /**
   * When the platform still has 7.3 and the middle release is not LCA-only, one 7.3 source is
   * added per relevant build; these do not come from the QADB and all upgrade to a clone of the
   * middle release.
   */
  SoftwareDescription[] upgradePaths(SoftwareDescription middleRelease, boolean includePatches, boolean maxApo)
      throws SQLException {
    String select = createSelect(
        getQADBVersion(middleRelease.version), middleRelease.build,
        middleRelease.platform, includePatches, middleRelease.apoversion, maxApo);
    SoftwareDescription[] rel73 = null;
    if(middleRelease.platform.hasRelease73() && !middleRelease.isLiveCacheOnly()){
       int[] builds = middleRelease.platform.relevant73();
       rel73 = new SoftwareDescription[builds.length];
       for(int i=0; i < builds.length; i++){
          SoftwareDescription sw = dirtyCreate73(middleRelease, builds[i]);
          rel73[i] = sw;
       }
    }
    return upgradePaths( middleRelease, select, rel73);
  }

  /**
   * Like upgradePaths, but with the highest-build select and a single 7.3 source built from the
   * last relevant build.
   */
  SoftwareDescription[] upgradePathsMaximalBuild(SoftwareDescription middleRelease, boolean includePatches)
         throws SQLException{
   String select= createSelectMaximalBuild(
         getQADBVersion(middleRelease.version), middleRelease.build,
         middleRelease.platform, includePatches, middleRelease.apoversion);
    SoftwareDescription[] additional = null;
    if(middleRelease.platform.hasRelease73() && !middleRelease.isLiveCacheOnly()){
      int[] rel73 = middleRelease.platform.relevant73();
      int build = rel73[rel73.length-1];
      SoftwareDescription sw = dirtyCreate73(middleRelease, build);
      additional = new SoftwareDescription[]{sw};
    }
    return upgradePaths( middleRelease, select, (additional));
  }

  private SoftwareDescription dirtyCreate73(SoftwareDescription middleRelease, int build){
  SoftwareDescription sw = middleRelease.cloneMyBase();
  sw.version=getNormalizedVersion("7300", buildNumber(build), RAMP);
  sw.status=RAMP;
  sw.depPath = getDependendPathForVersionOsIndependend(sw.version);
  sw.target = middleRelease.cloneMe();
  sw.build = buildNumber(build);
  sw.profile = SERVERPROFILE;
  return sw;
  }

  /**
   * The statement behind the result set is closed even when building the descriptions fails;
   * additional entries follow the QADB ones in the returned array.
   */
  SoftwareDescription[] upgradePaths(SoftwareDescription middleRelease,
      String select, SoftwareDescription[] additional) throws SQLException{
    ArrayList list = new ArrayList();
    ResultSet res = executeSQL(select);
    SoftwareDescription[] ds;
    try {
      ds = createSoftwareDescriptions(res, middleRelease);
    } finally {
      res.getStatement().close();
    }

    for(int i = 0; i < ds.length; i++){
      list.add(ds[i]);
    }
    if(additional != null){
      for(int i=0; i < additional.length ; i++){
        list.add(additional[i]);
      }
    }
    return (SoftwareDescription[])list.toArray(new SoftwareDescription[0]); 
  }

  /**
   * Each row fills a fresh cloneMyBase of the middle release, and the pair is oriented by
   * isLowerThan: the lower side is returned with the higher as its target. The array therefore
   * mixes middle-release clones that upgrade to newer rows and row descriptions that upgrade to
   * the middle release.
   */
  SoftwareDescription[] createSoftwareDescriptions(ResultSet res, SoftwareDescription middleRelease) 
       throws SQLException{
    ArrayList l = new ArrayList();
    SoftwareDescription seitenRelease = null;
    while((seitenRelease = createSoftwareDescription(res, middleRelease.cloneMyBase())) != null){
        SoftwareDescription middleReleaseClone = middleRelease.cloneMe();
        if(middleReleaseClone.isLowerThan(seitenRelease)){
          middleReleaseClone.target = seitenRelease;
          l.add(middleReleaseClone);
        }
        else{
          seitenRelease.target = middleReleaseClone;
          l.add(seitenRelease);
        }
   }
   SoftwareDescription[] retVal = (SoftwareDescription[])l.toArray(new SoftwareDescription[0]);
   return retVal;
  }

  /**
   * Returns null once the rows run out, which ends the loop in createSoftwareDescriptions; every
   * row is taken as RAMP for both parts, and the profile is the APO value when apoversion is
   * present, else Server. unpackDir is set only when tempDir is.
   */
  SoftwareDescription createSoftwareDescription(ResultSet res, SoftwareDescription descr) throws SQLException{
    if(res.next()){
      descr.version = getNormalizedVersion(res.getString(1), res.getString(2), RAMP);
      descr.lcpool = res.getString(3);
      descr.apoversion = res.getString(4);
      descr.apolcpool = res.getString(5);
      descr.lcaVariant = res.getString(6);
      descr.branchInfo = res.getString(7);
      descr.makeKey = res.getString(8);
      descr.apoMakeKey = res.getString(9);
      descr.platform = getPlatform(res.getInt(10));
      descr.status = RAMP;
      descr.apostatus = RAMP;
      descr.depPath = getDependendPathForVersionOsIndependend(descr.version);
      if(descr.tempDir != null)
        descr.unpackDir = constructPackageDir(descr.tempDir, descr.version, descr.status, descr.platform);
      descr.profile = (descr.apoversion != null)? "APO LiveCache" : "Server";
      return descr;
    }
    return null;
  }

  /**
   * The caller owns the statement and must close it through res.getStatement(); a statement
   * without a result set makes this return null.
   */
  static ResultSet executeSQL(String s)
      throws SQLException {
    Connection conn = getQADBConn();
    Statement stmt = conn.createStatement();
    fireSQLEvent(s);
    stmt.execute(s);
    return stmt.getResultSet();
  }

  /**
   * At least two digits: 5 gives "05" and 51 stays "51"; the integer formatter is taken for the
   * default locale.
   */
  static String buildNumber(int num) {
    NumberFormat nf = NumberFormat.getIntegerInstance();
    nf.setMinimumIntegerDigits(2);
    return nf.format(num);
  }

  /**
   * Copies first, then second, into a new array; neither argument may be null.
   */
  private static SoftwareDescription[] join(SoftwareDescription[] first, SoftwareDescription[] second) {
    SoftwareDescription[] retVal = new SoftwareDescription[first.length + second.length];
    for(int i=0; i < first.length; i++) retVal[i] = first[i];
    int k = 0;
    for(int i=first.length; i < retVal.length; i++) retVal[i] = second[k++];
    return retVal;
  }

  /**
   * Converts the hex(1) and hex(2) encodings of a registry dump back to readable strings
   * @param s a string in the format hex(1) or hex(2)
   * @return the decoded string; for hex(2) only the low byte of each pair is used
   */
  static String hexlToChar(String s){
    if(s == null)
      return null;
    String rs = s;
    if(s.startsWith("hex(2):")){
      rs = s.substring(7);
      StringTokenizer st = new StringTokenizer(rs,",");
      String converted = "";
      // (byte)0xFF widens to the int -1, so (digit << 8) | mask is -1 and the AND leaves the first
      // byte of each pair as the char code.
      final byte mask = (byte)0xFF;
      int nxt = -1;
      while(st.hasMoreTokens()){
        String token = st.nextToken();
        int digit = Integer.parseInt(token,16);
        if(nxt == -1){
          nxt = digit;
        }
        else {
          // A pair whose first byte is zero produces no char, so a trailing 00,00 pair adds
          // nothing.
          if(nxt > 0){
            nxt = nxt & ((digit << 8) | mask);
            String aChar = new String(new char[] {(char)nxt});
            converted = converted + aChar;
            nxt = -1;
          }
          else {
            nxt = -1;
          }
        }
      }
      rs = converted;
    }
    else if (s.startsWith("hex(1):")){
      rs = s.substring(7);
      StringTokenizer st = new StringTokenizer(rs,",");
      String converted = "";
      while(st.hasMoreTokens()){
        String token = st.nextToken();
        int digit = Integer.parseInt(token,16);
        String aChar = new String(new char[] {(char)digit});
        converted = converted + aChar;
      }
      rs = converted;
    }
    return rs;
  }

  /**
   * Exports the SAP DBTech registry key, converts the unicode dump and reads
   * the installation paths from it.
   * @return Properties containing the keys IndepData and IndepPrograms
   * @throws IOException
   */

  static Properties readWinRegistry() throws IOException {
    // The unicode dump file is only used for its unique name: it is deleted so REGEDIT /E can
    // create it at that path, then read and deleted again, while the converted copy is removed at
    // JVM exit.
    File regDumpUnicode = File.createTempFile("WinRegDump",".reg");
    File regDumpIso = File.createTempFile("WinRegDump",".reg");
    regDumpIso.deleteOnExit();
    String regDumpUnicodePath = regDumpUnicode.getCanonicalPath();
    regDumpUnicode.delete();
    final String[] cmd = new String[] {
        "REGEDIT",
        "/E",
        regDumpUnicodePath,
        "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech"};

    Process proc = Runtime.getRuntime().exec(cmd);
    try {
      // Reading starts only after REGEDIT has exited; an interrupt ends the wait without an error.
      proc.waitFor();
    }
    catch (InterruptedException ex) {
    //intentionally ignore

    }

    // The export is read as UTF-16 with its byte-order mark and each char is written again through
    // FileWriter in the default encoding, so Properties.load, which reads ISO 8859-1, can parse
    // the lines.
    Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(regDumpUnicodePath),"UNICODE"));
    try {
    Writer writer = new BufferedWriter(new FileWriter(regDumpIso));
    int ch;
    while((ch = reader.read()) >= 0){
      writer.write(ch);
    }
    writer.flush();
    writer.close();
    } finally {
      reader.close();
      regDumpUnicode.delete();
    }
    Properties props = new Properties();
    InputStream regIn = new FileInputStream(regDumpIso);
    try {
      props.load(regIn);
    } finally {
      regIn.close();
    }

    // Value names in the dump keep their quotes, so the keys are looked up with them; values
    // stored hex-encoded are converted by hexlToChar.
    String indepProg = props.getProperty("\"IndepPrograms\"");
    String indepData = props.getProperty("\"IndepData\"");
    props.getProperty("\"KeyID\"");
    props.getProperty("\"VersionID\"");

    indepProg = hexlToChar(indepProg);
    indepData = hexlToChar(indepData);
    // A new Properties holds only the two converted paths; a value that was missing leaves its key
    // out.
    props = new Properties();
    if(indepData != null)
      props.setProperty("IndepData",indepData);
    if(indepProg != null)
      props.setProperty("IndepPrograms",indepProg);
    return props;
  }

  /**
   * Loads the parameter properties first, then reads the XML test file into scripts, settings and
   * tests; configFile is set only after parsing succeeds.
   */
  Configuration(File dataInputPath, File parameterFile, File xmlConfig)
      throws IOException, ConfigurationException,
      ParserConfigurationException, SAXException
  {
    this.parameterFile = parameterFile;
    props = new Properties();
    InputStream in = new FileInputStream(parameterFile);
    try {
      props.load(in);
    } finally {
      in.close();
    }
    parseTestConfiguration(null, xmlConfig);

    configFile = xmlConfig;
  }

  /**
   * Takes ready properties and reads the XML from the stream; parameterFile and configFile stay
   * null.
   */
  Configuration(Properties props, InputStream is) throws IOException,
      ConfigurationException, ParserConfigurationException,
      SAXException
  {
    this.props = props;
    parseTestConfiguration(is);
  }

  Configuration() {
  }

  public static Configuration getInstance(File dataInputPath, File parameterFile)
            throws IOException, ConfigurationException,
            ParserConfigurationException, SAXException {
          Configuration config = new Configuration();
          config.parameterFile = parameterFile;
          config.props = new Properties();
          InputStream in = new FileInputStream(parameterFile);
          try {
            config.props.load(in);
          } finally {
            in.close();
          }
          // The XML file name comes from the testrun property, defaulting to upgradetest.xml; a
          // relative name is resolved against dataInputPath, an absolute one is used as it is.
          String testrunString = config.props.getProperty("testrun", "upgradetest.xml");
          File xmlConfig = new File(testrunString);
          if(!xmlConfig.isAbsolute()){
            xmlConfig = new File(dataInputPath, xmlConfig.toString());
          }
          config.parseTestConfiguration(null, xmlConfig);
          config.configFile = xmlConfig;
          return config;
        }

  public int getTestCount() {
    return upgradeTests.size();
  }

  /**
   * For the OLTP series the 7.3 versions for currentPlatform are listed first, then one DBVersion
   * per row; LCA columns are read only for the APO series, whose select provides them. A statement
   * without a result set raises ConfigurationException, and the statement is closed in every case.
   */
  private List selectVersions( boolean minimalTesting, SoftwareDescription middleRelease, boolean OLTPTestSeries) throws SQLException, ConfigurationException {
    String sql = null;
    List versions = new ArrayList();
    Statement stmt = getQADBConn().createStatement();
    try {
    if (OLTPTestSeries) sql = getSelectOLTP(middleRelease, true, currentPlatform, minimalTesting);
    else sql = getSelectAPO(middleRelease,true, currentPlatform, minimalTesting);
    Logger.log(Logger.STANDARD, "SQL Query for " + (minimalTesting ? "minimal" : "all") + " versions is:");
    Logger.log(Logger.STANDARD, sql);

    if(OLTPTestSeries) {
    	int[] rel73 = currentPlatform.relevant73();
    	for(int i=0; i < rel73.length; i++){
        // Status id 3 is RAMP, so versionString gives 7.3.00.<build>, and lcaVersion -1 marks no
        // LCA build.
        versions.add(new DBVersion(7,3,0,rel73[i],3,-1));
      }
    }
    if (stmt.execute(sql)) {
      ResultSet res = stmt.getResultSet();
      DBVersion currversion = null;

      while (res.next()) {
        currversion = new DBVersion();
        currversion.setVersion(res.getInt("lcversion"));
        currversion.build = res.getInt("build");
        currversion.qastatus = getQAStatus(res.getInt("qastatus"));
        currversion.lcpoolid = res.getString("lcpool");
        currversion.platform = Configuration.getPlatform(res.getInt("platform"));
        if(!OLTPTestSeries) {
        	// fixupLCAVersion widens five-digit LCA versions, e.g. 74012 to 740012.
        	currversion.lcaVersion = fixupLCAVersion(res.getInt("apoversion"));
            currversion.lcqastatus = getQAStatus(res.getInt("apoqastatus"));
            currversion.lcapoolid = res.getString("apolcpool");
            currversion.lcavariant = res.getString("apotype");
            currversion.branchinfo = res.getString("apobranch");
        }
        versions.add(currversion);
        currversion = null;
      }
    }
    else {
      throw new ConfigurationException(
          "Could not fetch _any_ version information from QADB - something must be wrong. SQL was " + sql);

    }

    } finally {
      stmt.close();
    }
    return versions;
}
    
  /**
   * The middle release's lcVersion is the text of an int, such as "-1", and is never null here, so
   * apoClause always takes its non-null branch. The 7.3 versions of currentPlatform come first,
   * and every row is stored as RAMP for both parts, matching what the selects filter for.
   */
  private List selectVersionsWithQADB(boolean minimalTesting,Installable middleRelease) throws SQLException, ConfigurationException  {
        String sql = null;
        List versions = new ArrayList();   
        Statement stmt = getQADBConn().createStatement();
        try {
        
          if(minimalTesting) sql = createSelectMaximalBuild(
                             middleRelease.dbVersion.getMajorString(),
                             middleRelease.dbVersion.build +"",
                             currentPlatform,true,middleRelease.lcVersion);
          else
              sql = createSelect(
                            middleRelease.dbVersion.getMajorString(),
                            middleRelease.dbVersion.build+"",
                            currentPlatform,true,middleRelease.lcVersion, true);
        
			Logger.log(Logger.STANDARD,"SQL Query for " + (minimalTesting ? "minimal" : "all")+ " versions is:");
			Logger.log(Logger.STANDARD, sql);
			int[] rel73 = currentPlatform.relevant73();
			for (int i = 0; i < rel73.length; i++) {
				versions.add(new DBVersion(7, 3, 0, rel73[i], 3, -1));
			}
        if(stmt.execute(sql)){
        ResultSet res = stmt.getResultSet();
        DBVersion currversion = null;
        while(res.next()) {
          // 7403 splits into 7, 4, 3, the same arithmetic as DBVersion.setVersion.
          int majorcramped = res.getInt("lcversion");
          int major = majorcramped / 1000;
          int minor = (majorcramped - (major * 1000)) / 100;
          int correction = majorcramped - (major * 1000) - (minor * 100);
          int build = res.getInt("build");
          int qastatus = RAMP.toCode();
          String poolid = res.getString("lcpool");
          int platform = res.getInt("platform");
          int apoVersion = fixupLCAVersion(res.getInt("apoversion"));
          int apoQAStatus = RAMP.toCode();
          String apoPoolid = res.getString("apolcpool");
          String apoType = res.getString("apotype");
          String apoBranch = res.getString("apobranch");
          currversion = new DBVersion(major,minor,correction,build,
              qastatus,apoVersion,apoQAStatus,poolid,apoPoolid,apoBranch,apoType);
          currversion.platform = Configuration.getPlatform(platform);
          versions.add(currversion);
          currversion = null;
        }
      }
      else {
        throw new ConfigurationException(
            "Could not fetch _any_ version information from QADB - something must be wrong. SQL was " + sql);

      }
      } finally {
        stmt.close();
      }
      return versions;
    }

		/**
		 * Records the platforms from the make key and the host, then either adopts the make key's
		 * platform when none was configured, or checks the configured one against both.
		 */
		private void configureCurrentPlatform(String makeKey)
				throws ConfigurationException, SQLException {

			plfMakeKey = getPlatformByMakeKey(makeKey);
			plfQADB = getPlatformByQADB();

			if (currentPlatform.equals(UNKNOWNPLATFORM)) {
				currentPlatform = plfMakeKey;
				Logger.log("Determined platform from make key: "
						+ currentPlatform.stringRep());
			}
			else {
				// getPlatformByMakeKey gives UNKNOWNPLATFORM, not null, for an unknown make, so
				// with a configured platform an unknown make key also ends here with an exception.
				if (plfMakeKey != null && !plfMakeKey.equals(currentPlatform)) {
					throw new ConfigurationException("Platform from make key "
							+ plfMakeKey.descText + " wrong, need "
							+ currentPlatform.descText);
				}
				// The host lookup returns null on any failure; a differing host platform only logs
				// a warning.
				if (plfQADB != null && !plfQADB.equals(currentPlatform)) {
					Logger.log("WARNING: Platform "
							+ currentPlatform.descText
							+ " does not equals platform determined by QADB ("
							+ plfQADB.descText);
				}
				Logger.log("Assuming platform  " + currentPlatform.stringRep());
			}
		}

  /**
   * Replaces all configured tests: marks the run as OLTP-only, settles the platform, then pairs
   * the make's version with each selected version, dropping pairs that setInstallables rejects.
   * The OS setting comes from the JVM's os.arch property.
   */
  public void createAutoConfigOLTP(String OLTPMakeKey, boolean minimalTesting)
      throws ConfigurationException, SQLException  {
        OLPTseperatedAPO = true;
        isOLTPTestSerie = true;
        upgradeTests.clear();
        Logger.log("Automagically creating an \"OLTP test only\" configuration for OLTP make " + OLTPMakeKey);
				configureCurrentPlatform(OLTPMakeKey);

        setEnvironmentBits(currentPlatform.bits() + "");
        setEnvironmentOs(System.getProperty("os.arch"));

        DBVersion middlereleaseDBVersion = fromMakeKey(OLTPMakeKey);
        if(middlereleaseDBVersion == null)
             throw new ConfigurationException(
                         "Configuration.CreateAutoConfig: No version found for OLTP makekey: '" + OLTPMakeKey + "'");
        List versions = selectVersions(minimalTesting,new SoftwareDescription(middlereleaseDBVersion), true);
        UpgradeTestConfiguration ug;
        for (Iterator it = versions.iterator(); it.hasNext(); ) {

          DBVersion currversion = (DBVersion) it.next();
          ug = new UpgradeTestConfiguration();
          if(ug.setInstallables(currversion, middlereleaseDBVersion))
               upgradeTests.add(ug);

        }
  }
  
  /**
   * Same flow as createAutoConfigOLTP, but the middle release comes from the LCA make id and
   * selectVersions uses the APO select; the platform is still checked against the OLTP make key.
   */
  public void createAutoConfigAPO(String OLTPMakeKey, String APOMakeKey, boolean minimalTesting)
      throws ConfigurationException, SQLException  {
        OLPTseperatedAPO = true;
        isOLTPTestSerie = false;
        upgradeTests.clear();
        Logger.log("Automagically creating a \"APO test only\" configuration for apo make " + APOMakeKey + " (OLTP make " + OLTPMakeKey + ")");
				configureCurrentPlatform(OLTPMakeKey);

        setEnvironmentBits(currentPlatform.bits() + "");
        setEnvironmentOs(System.getProperty("os.arch"));

        DBVersion middlereleaseDBVersion = getDBVersionFromAPOMakeKey(APOMakeKey);
        if(middlereleaseDBVersion == null)
             throw new ConfigurationException(
                         "Configuration.CreateAutoConfig: No version found for apo makekey: '" + APOMakeKey + "'");
        List versions = selectVersions(minimalTesting, new SoftwareDescription(middlereleaseDBVersion), false);
        UpgradeTestConfiguration ug;
        for (Iterator it = versions.iterator(); it.hasNext(); ) {
          DBVersion currversion = (DBVersion) it.next();
          ug = new UpgradeTestConfiguration();
          if(ug.setInstallables(currversion, middlereleaseDBVersion))
                  upgradeTests.add(ug);

          }
      }

  /**
   * Combined mode: candidates come from createSelect, or createSelectMaximalBuild when
   * minimalTesting, and setInstallables picks the profile for each pair from whether both sides
   * have an LCA build.
   */
  public void createAutoConfig(String makeKey, boolean minimalTesting)
      throws ConfigurationException, SQLException {
    OLPTseperatedAPO = false;
    upgradeTests.clear();
    Logger.log("Automagically creating a configuration for make " + makeKey);
		configureCurrentPlatform(makeKey);

    setEnvironmentBits(currentPlatform.bits() + "");
    setEnvironmentOs(System.getProperty("os.arch"));

    DBVersion middlereleaseDBVersion = fromMakeKey(makeKey);
    if(middlereleaseDBVersion == null)
         throw new ConfigurationException(
                     "Configuration.CreateAutoConfig: No version found for makekey: '" + makeKey + "'");
    Installable middleRelease = new Installable(middlereleaseDBVersion);
    List versions = selectVersionsWithQADB(minimalTesting,middleRelease);
    UpgradeTestConfiguration ug;
    for (Iterator it = versions.iterator(); it.hasNext(); ) {
      DBVersion currversion = (DBVersion) it.next();
      ug = new UpgradeTestConfiguration();
      if(ug.setInstallables(currversion, middlereleaseDBVersion))
              upgradeTests.add(ug);
    }
  }

  /**
   * Selects a platform ID by an assigned make key
   *
   * @param MakeKey the make key to look up the platform for
   * @return a Platform instance
   */
  private static Platform getPlatformByMakeKey(String MakeKey) throws SQLException{
    String sql = "SELECT idplatform FROM makes m WHERE m.id = ?";
    Logger.log(Logger.STANDARD,"SQL Query for platform ID is:");
    Logger.log(Logger.STANDARD, sql);
    PreparedStatement stmt = getQADBConn().prepareStatement(sql);
    stmt.setString(1, MakeKey);
    ResultSet res = stmt.executeQuery();
    // Stays UNKNOWNPLATFORM when no makes row has this id; a row with an unmapped idplatform gives
    // UNKNOWNPLATFORM too.
    Platform pf = UNKNOWNPLATFORM;
    if (res.next()){
       pf = getPlatform(res.getInt(1));
    }
    return pf;
  }

  /**
   * Only five-digit values change, with the first two digits moved up: 74012 gives 74 * 10000 + 12
   * = 740012; six-digit values and values below 10000 stay as they are.
   */
  public static int fixupLCAVersion(int LCAVersion) 
  {
      int res = LCAVersion;
      if (LCAVersion<100000 && LCAVersion>9999)
      {
        int first2digits = LCAVersion / 1000;
        int last3digits = (LCAVersion % 1000);
        res = first2digits * 10000 + last3digits;
      }
      return res;
    }

  /**
   * Non-numeric text throws NumberFormatException.
   */
  public static String fixupLCAVersion(String LCAVersion) 
  {
      return "" + fixupLCAVersion(Integer.parseInt(LCAVersion));
    }
  
  public static String fixupVersion(String aVersion){
    StringBuffer version = new StringBuffer(aVersion);
    for (int pos = 0; pos < version.length(); pos++){
      if (version.charAt(pos) == '.'){
        version.deleteCharAt(pos);
      }
    }
    return version.toString();
  }

  public void dropConfiguration() {
    Logger.log(Logger.DEBUG, "Configuration: dropping all configuration information");
  }

  /**
   * A trailing COR or DEV picks that state; otherwise state 0 stands for a RAMP build whose number
   * follows the first four characters.
   */
  public static int lcaVersion(String version, String platform) throws SQLException {
    if (version.endsWith("COR")) {
      return lcaVersion(version, platform, COR.toInt());
    }
    else if (version.endsWith("DEV")) {
      return lcaVersion(version, platform, DEV.toInt());
    }
    else {
      return lcaVersion(version, platform, 0);
    }
  }

  /**
   * Same as above with the state given separately as "COR", "DEV" or anything else for RAMP.
   */
  public static int lcaVersion(String version, String platform, String state) throws SQLException {
    if (state.equals("COR")) {
      return lcaVersion(version, platform, COR.toInt());
    }
    else if (state.equals("DEV")) {
      return lcaVersion(version, platform, DEV.toInt());
    }
    else {
      return lcaVersion(version, platform, 0);
    }
  }

  /**
   * The first four characters are the QADB version and, for state 0, the rest is the build, so
   * "740325" binds 7403 and 25; platform is matched against distribname. Returns 0 when no LCA
   * make exists and widens five-digit results with fixupLCAVersion.
   */
  public static int lcaVersion(String version, String platform, int state) throws SQLException {
    StringBuffer sql = new StringBuffer(
        "SELECT MAX(l.version) AS max_lcaversion " +
        "FROM makes m INNER JOIN platforms p ON m.idplatform = p.id " +
        "INNER JOIN lcamakes l on m.id = l.idmake " +
        "WHERE m.version = ? ");

    if (state == 0) {
      sql.append("AND m.buildpfx = ? " +
          "AND m.idqastatus = '");
      sql.append(RAMP.toCode() + "' ");
    }
    else {
      sql.append("AND m.idqastatus = '" + state + "' ");
    }

    sql.append("AND p.distribname = ? ");

    Logger.log(Logger.STANDARD, "SQL Query for LCA version fom database version is:");
    Logger.log(Logger.STANDARD, sql.toString());
    PreparedStatement stmt = getQADBConn().prepareStatement(sql.toString());
    int index = 1;
    stmt.setString(index++, version.substring(0, 4));
    if (state == 0) {
      stmt.setString(index++, version.substring(4));
    }
    stmt.setString(index, platform);
    ResultSet res = stmt.executeQuery();
    if (res.next()) {
      if (res.getInt(1) != 0) {
        int lcaversion = res.getInt(1);
        if (lcaversion < 100000) lcaversion = fixupLCAVersion(lcaversion);
        return lcaversion;
      }
    }
    return 0;
  }

  /**
   * Same lookup keyed by the make id alone, regardless of status or platform.
   */
  public static int lcaVersion(String makeKey) throws SQLException {
    String sql =
        "SELECT MAX(l.version) AS max_lcaversion " +
        "FROM makes m " +
        "INNER JOIN lcamakes l on m.id = l.idmake " +
        "WHERE m.id = ?";

    Logger.log(Logger.STANDARD, "SQL Query for LCA version from make key is:");
    Logger.log(Logger.STANDARD, sql);
    PreparedStatement stmt = getQADBConn().prepareStatement(sql);
    stmt.setString(1, makeKey);
    ResultSet res = stmt.executeQuery();
    if (res.next()) {
      if (res.getInt(1) != 0) {
        int lcaversion = res.getInt(1);
        if (lcaversion < 100000) lcaversion = fixupLCAVersion(lcaversion);
        return lcaversion;
      }
    }
    return 0;
  }

  /**
   * The bound id is an LCAMAKES id, and the filter on l.id means only a make owning that LCA make
   * returns a row. make and lcmake stay 0, and null pool columns stay null here, unlike in
   * fromMakeKey.
   */
  public static DBVersion getDBVersionFromAPOMakeKey(String apoMakeKey) throws SQLException {

    StringBuffer sql = new StringBuffer();

    sql.append("SELECT m.version, m.buildpfx, m.idqastatus, ");
    sql.append("l.version AS lcaVersion ,l.idqastatus AS lcaqastatus, ");
    sql.append("m.lcpoolid as lcpoolid, l.lcpoolid as lcapoolid, ");
    sql.append("l.branchinfo as branchinfo, l.type as lcavariant, m.idplatform as platform ");
    sql.append("FROM makes m LEFT OUTER JOIN lcamakes l ON m.id = l.idmake ");
    sql.append("WHERE (not l.lcpoolid in ('skip','cncl','dltd') or l.lcpoolid is null ) and l.id = ?");

    Logger.log("SQL Query for DBVersion object from apo make key is:");
    Logger.log(sql.toString());
    PreparedStatement stmt = getQADBConn().prepareStatement(sql.toString());
    stmt.setString(1, apoMakeKey);
    ResultSet res = stmt.executeQuery();

    if (res.next()) {
     DBVersion currversion = new DBVersion();
     currversion.setVersion(res.getInt("version"));
     currversion.build = res.getInt("buildpfx");
     currversion.qastatus = Configuration.getQAStatus(res.getInt("idqastatus"));
     currversion.lcpoolid = res.getString("lcpoolid");
     currversion.platform = Configuration.getPlatform(res.getInt("platform"));
     currversion.lcaVersion = fixupLCAVersion(res.getInt("lcaVersion"));
     currversion.lcqastatus = Configuration.getQAStatus(res.getInt("lcaqastatus"));
     currversion.lcapoolid = res.getString("lcapoolid");
     currversion.lcavariant = res.getString("lcavariant");
     currversion.branchinfo = res.getString("branchinfo");
     return currversion;
    }

    return null;

  }

  /**
   * Rows are sorted by LCA version and pool descending and only the first is used; null string
   * columns fall back to the DBVersion defaults. make is parsed from makeKey, so a non-numeric key
   * throws NumberFormatException, and an unknown make returns null.
   */
  public static DBVersion fromMakeKey(String makeKey) throws SQLException {

    DBVersion aversion = null;
    StringBuffer sql = new StringBuffer();

    sql.append("SELECT m.version, m.buildpfx, m.idqastatus, ");
    sql.append("l.version AS lcaVersion ,l.idqastatus AS lcaqastatus, ");
    sql.append("m.lcpoolid as lcpoolid, l.lcpoolid as lcapoolid, ");
    sql.append("l.branchinfo as branchinfo, l.type as lcavariant, m.idplatform as platform ");
    sql.append("FROM makes m LEFT OUTER JOIN lcamakes l ON m.id = l.idmake ");
    sql.append("WHERE (not l.lcpoolid in ('skip','cncl','dltd') or l.lcpoolid is null ) and m.id = ?");
    sql.append(" ORDER BY l.version DESC, l.lcpoolid DESC");

    Logger.log("SQL Query for DBVersion object from make key is:");
    Logger.log(sql.toString());
    PreparedStatement stmt = getQADBConn().prepareStatement(sql.toString());
    stmt.setString(1, makeKey);
    try {
    ResultSet res = stmt.executeQuery();
    if (res.next()) {
      int majorcramped = res.getInt(1);
      int major = majorcramped / 1000;
      int minor = (majorcramped - (major * 1000)) / 100;
      int correction = majorcramped - (major * 1000) - (minor * 100);
      int build = res.getInt(2);
      int qastatus = res.getInt(3);
      int lcaVersion = res.getInt(4);
      int lcqastatus = res.getInt(5);
      String lcpoolid = res.getString(6);
      String lcapoolid = res.getString(7);
      String branchinfo = res.getString(8);
      String lcavariant = res.getString(9);
      int platformId = res.getInt(10);
      lcaVersion = fixupLCAVersion(lcaVersion);
      if (lcpoolid == null) lcpoolid = "NONE";
      if (lcapoolid == null) lcapoolid = "NONE";
      if (branchinfo == null) branchinfo = "";
      if (lcavariant == null) lcavariant = "";
      aversion = new DBVersion(major, minor, correction, build, qastatus,
                               lcaVersion, lcqastatus, lcpoolid, lcapoolid, branchinfo, lcavariant);
      aversion.make = Integer.parseInt(makeKey);
      aversion.platform = Configuration.getPlatform(platformId);
      return aversion;

    }
    } finally {
      stmt.close();
    }
    return null;
  }

  private void parseTestConfiguration(InputStream testcfg, File afile)
      throws ConfigurationException, ParserConfigurationException, SAXException,
      IOException {
    // Both overloads end in readConfig, which parses with a new ConfigurationReader bound to this
    // configuration.
    readConfig(afile);
  }

  private void parseTestConfiguration(InputStream is)
      throws ConfigurationException, ParserConfigurationException, SAXException,
      IOException {
      readConfig(is);

  }

  /**
   * True when the profile starts with "APO", as APOPROFILE does; a test without an instprofile
   * counts as not APO.
   */
  public boolean isApoTest(int testindex) {
    boolean retVal = false;
    String instProfile = getInstProfile(testindex);
    if (instProfile != null && instProfile.startsWith("APO")) {
        retVal = true;
    }
    return retVal;
  }

  /**
   * Only the XML reader sets a brick, so auto-created tests never count as brick tests.
   */
  public boolean isBrickTest(int testindex) {
    return (getUpgradeTestConfiguration(testindex).brick != null);
  }

  public String getSourceLCVersionNumber(int testindex) {
    return getLCVersionNumber(testindex, SOURCEROLE);
  }

  public String getTargetLCVersionNumber(int testindex) {
    return getLCVersionNumber(testindex, TARGETROLE);
  }

  /**
   * Returns the lcVersion text, "-1" for auto-created tests without an LCA build.
   */
  private String getLCVersionNumber(int testindex, String role) {
    return getUpgradeTestConfiguration(testindex).getLCVersion(role);
  }

  public String getInstProfile(int testindex) {
    return getUpgradeTestConfiguration(testindex).instProfile;
  }

  public String getBrickQAStatus(int testindex) {
    return getQAStatus(testindex, BRICKROLE);
  }

  public String getSourceQAStatus(int testindex) {
    return getQAStatus(testindex, SOURCEROLE);
  }

  public String getTargetQAStatus(int testindex) {
    return getQAStatus(testindex, TARGETROLE);

  }

  public String getBrickVersionNumber(int testindex) {
    return getVersionNumber(testindex, BRICKROLE);

  }

  public String getSourceVersionNumber(int testindex) {
    return getVersionNumber(testindex, SOURCEROLE);
  }

  public String getTargetVersionNumber(int testindex) {
    return getVersionNumber(testindex, TARGETROLE);
  }

  protected String getVersionNumber(int testindex, String role) {
    return getUpgradeTestConfiguration(testindex).getVersion(role);
  }

  public String getEnvironmentPlatform() {
    return environmentPlatform;
  }

  public void setEnvironmentPlatform(String platform) {
    environmentPlatform = platform;
  }

  public String getEnvironmentBits() {
    return environmentBit;
  }

  public void setEnvironmentBits(String bits) {
    environmentBit = bits;
  }

  public String getEnvironmentOs() {
    return environmentOs;
  }

  public void setEnvironmentOs(String os) {
    environmentOs = os;
  }

  public String getNewInstallUser() {
    return newInstallUser;
  }

  public String getNewInstallGroup() {
    return newInstallGroup;
  }

  public File getDbmcliExe() {
   // Uses the configured program directory and currentPlatform.
   return getDbmcliExe(getIndepProg(), currentPlatform);
  }

  public static File getDbmcliExe(File indepProg, Platform plf) {
    // Windows platforms use pgm/dbmcli, the rest bin/dbmcli; no extension is added.
    return plf.isWindows() ? new File(indepProg, "pgm/dbmcli")
                       : new File(indepProg, "bin/dbmcli");
  }

  public File getDbmgetfExe() {
    return (currentPlatform.isWindows())
                       ? new File(getIndepProg(), "pgm/dbmgetf")
                       : new File(getIndepProg(), "bin/dbmgetf");
  }

  public File getXServerExecutable() {
    return getXServerExecutable(getIndepProg(), currentPlatform);
  }

  public File getXServerExecutable(Platform plf) {
    return getXServerExecutable(getIndepProg(), plf);
  }

  public File getXServerExecutable(File indepProg, Platform plf) {
    // Unlike dbmcli, the non-Unix name carries .exe and both stay under bin.
    return plf.isUnix() ? new File(indepProg, "bin/x_server")
                       : new File(indepProg, "bin/x_server.exe");
  }

  public void setIndepProg(File f){indepProg = f;}
  public File getIndepProg() {
    return indepProg;
  }
  public File getIndepData() {
    return indepData;
  }
  public void setIndepData(File f){indepData = f;}

  public File getDependendPath(int testindex, String role) throws IOException {
    // Canonical dependent path for the role's version; an unknown role throws
    // NullPointerException.
    return getDependendPathForVersion(getUpgradeTestConfiguration(testindex).getVersion(role));
  }

  public File getDependendPathForVersion(String version) throws IOException {
    return new File(dependendPrefixDir.getCanonicalPath() + "_" + version);
  }

  public File getDependendPathForVersionOsIndependend(String version){
    // No canonicalization, hence no IOException; the path can differ from
    // getDependendPathForVersion when the prefix is relative or contains links.
    return new File(dependendPrefixDir + "_" + version);
  }

  public File getDependendPathOrNull(int testindex, String role) {
    // Any failure, including an index out of range, gives null.
    try {
      return getDependendPath(testindex, role);
    }
    catch (Exception ex) {
      return null;
    }
  }

  public File getIndepProgOrNull() {
    return getIndepProg();

  }

  public File getIndepDataOrNull() {
    return getIndepData();
  }

  public String getIndepDataOrNullString() {
    // Any exception, including a null directory, gives null.
    try {
      return getIndepData().getCanonicalPath();
    }
    catch (Exception ex) {
      return null;
    }
  }

  public String getIndepProgOrNullString() {
    try {
      return getIndepProg().getCanonicalPath();
    }
    catch (Exception ex) {
      return null;
    }
  }

  public String getInstallUser(String concept){
    // An unknown or null concept gives null; getInstallGroup follows the same rule.
    String user = null;
    if(NEWUSERCONCEPT.equals(concept)){
      user = newInstallUser;
    } else if(OLDUSERCONCEPT.equals(concept)){
      user = oldInstallUser;
    }
    return user;
  }

  public String getInstallGroup(String concept){
    String group = null;
    if(NEWUSERCONCEPT.equals(concept)){
      group = newInstallGroup;
    } else if(OLDUSERCONCEPT.equals(concept)){
      group = oldInstallGroup;
    }
    return group;
  }

  float getReleaseAsFloat(int testindex, String role)
      throws SettingNotFoundException
  {
    // First three characters as a float, e.g. "7.4.03" gives 7.4.
    return Float.parseFloat(getUpgradeTestConfiguration(testindex).getVersion(
        role).substring(0, 3));

  }

  Properties getDBMProperties(int testindex) throws IOException {
    // Uses the source version of the test.
    String version = getUpgradeTestConfiguration(testindex).getSourceVersion();
    return getDBMProperties(version);
  }

  Properties getDBMProperties(String version)
      throws IOException
  {
    Properties dbmprops = initDBMProperties();
    File f = getDependendPathForVersion(version);
    // dbroot holds the canonical dependent path as text.
    dbmprops.setProperty("dbroot", f.getCanonicalPath());
    return dbmprops;
  }

  Hashtable getDBMProperties(String version, Platform plf){
    // The Hashtable variant keeps dbroot as a File and takes the host port for the given platform.
    Hashtable dbmprops = initDBMProperties(plf);
    dbmprops.put("dbroot",getDependendPathForVersionOsIndependend(version));
    return dbmprops;
  }

  Properties initDBMProperties(){
    Properties dbmprops = new Properties();
    dbmprops.setProperty("dbname","TESTDB");
    dbmprops.setProperty("user", "dbm,dbm");
    // Decided by currentPlatform: on Unix the host carries the port from UpgradeTest.getDBPort(),
    // elsewhere it is plain localhost.
    if(currentPlatform.isUnix()){
      dbmprops.setProperty("host","localhost" + ":" + UpgradeTest.getDBPort());
    }
    else {
      dbmprops.setProperty("host","localhost");
    }
    return dbmprops;
  }

  Hashtable initDBMProperties(Platform plf){
    Hashtable dbmprops = new Hashtable();
    dbmprops.put("dbname","TESTDB");
    dbmprops.put("user", "dbm,dbm");
    // Plain localhost is put first and replaced on Unix platforms by "localhost:" plus
    // x_serverPortUx, e.g. localhost:9907 with the default.
    dbmprops.put("host","localhost");
    if (plf.isUnix())
      dbmprops.put("host","localhost" + ":" + x_serverPortUx);
    else dbmprops.put("host","localhost");
    return dbmprops;
  }

  String getVersionDescription(int index) {
    // E.g. "Server [7.4.03RAMP] ---> [7.6.00RAMP]"; APO tests add " LC" and the LCA version inside
    // each bracket, and a brick adds its version and status.
    return getInstProfile(index) + " " + getVersionDescription(index, SOURCEROLE) + " ---> " +
        getVersionDescription(index, TARGETROLE) +
        (isBrickTest(index) ? " brick [" + getBrickVersionNumber(index) + getBrickQAStatus(index) + "]" : "");
  }

  public String getVersionDescription(int index, String role) {
    return "[" + getVersionNumber(index, role) + getQAStatus(index, role) +
        (isApoTest(index) ? " LC" + getLCVersionNumber(index, role) : "") + "]";
  }

  public String getEnvironmentDescription() {
    return "[" + getEnvironmentOs() + "-" + getEnvironmentBits() + "bit-" + getEnvironmentPlatform() + "]";
  }

  public String getScript(int testindex, String task) throws ConfigurationException {
    // A null subPurpose makes create scripts resolve without a suffix.
    String script = getUpgradeTestConfiguration(testindex).getScript(task, null);
    return script;
  }

  public void readConfig(File f)
      throws ParserConfigurationException, SAXException, IOException {
    // Each call uses a new reader, so settings and scripts already present are kept unless the
    // file overwrites them.
    ConfigurationReader reader = new ConfigurationReader(this);
    reader.read(f);
  }

  public void readConfig(InputStream is)
      throws ParserConfigurationException, SAXException, IOException {
    ConfigurationReader reader = new ConfigurationReader(this);
    reader.read(is);
  }

  Executor createDBCreateExecutor(SoftwareDescription sw, String instanceType){
    String version = sw.version;
    // Script key from version and instance type without a sub-purpose; a missing script reaches
    // the executor as null.
    String scriptName = dbCreateScriptNameForInstanceType(version, instanceType, null);
    String script = getScript(scriptName);
    return createDBCreateExecutor(sw,instanceType,script);
  }

  Executor createDBCreateExecutor(SoftwareDescription sw, String instanceType, String script){
    Platform plf = sw.platform;
    String version = sw.version;
    Hashtable props = getDBMProperties(version, plf);
    return createDBCreateExecutor(sw, instanceType, script, props);
  }

  Executor createDBCreateExecutor(SoftwareDescription sw, String instanceType, String script,
                                  Hashtable props){
    String version = sw.version;
    Platform plf = sw.platform;
    // String comparison: "7.4.03" sorts before "7.5", so 7.4 installs on Unix pass the extra OS
    // user argument, while "7.5.00" and later do not.
    boolean needsOsUser = version.compareTo("7.5") < 0 && plf.isUnix();
    File dbmcliExe = getDbmcliExe(sw.indepProg,sw.platform);
    File depPath = getDependendPathForVersionOsIndependend(version);
    // props must contain dbname and user, or toString fails on null.
    String dbname = props.get("dbname").toString();
    String dbm = props.get("user").toString();
    Serializable[] args;

    if(needsOsUser)
       args = new Serializable[] {dbmcliExe, "-R", depPath, "db_create", dbname, dbm, "remuser,Remuser"};
    else
       args = new Serializable[] {dbmcliExe, "-R", depPath, "db_create", dbname, dbm};
    Executor exe= new Executor();
    exe.setCmdArray(args);
    exe.setDBMScript(script,props);
    exe.shortName = "Create database";
    exe.setExecutorClass("Create Test  Database Executor");
    return exe;
  }

  Executor createDBDropExecutor(String version, Platform plf){
    // Looks up the drop script for the version and fills the DBM properties for the platform
    // before delegating.
    String scriptName = dbDropscript(version);
    String script = getScript(scriptName);
    Hashtable props = getDBMProperties(version,plf);
    return createDBDropExecutor(version, plf, props);
  }

  Executor createDBDropExecutor(String version, Platform plf, Hashtable props){
    String scriptName = dbDropscript(version);
    String script = getScript(scriptName);
    Executor exe= new Executor();
    exe.shortName = "drop database";
    exe.setDBMScript(script,props);
    exe.setExecutorClass("Drop Test Database Executor");
    return exe;
  }

  Executor createCleanerExecutor(SoftwareDescription sw, boolean force){
    return createCleanerExecutor(sw.version, sw.indepProg, sw.indepData, sw.platform, force);
  }

  /**
   * Four teardown steps in order: drop the test database, stop x_server, uninstall everything and
   * delete leftover files; each is added with the same force flag.
   */
  Executor createCleanerExecutor(String version, File indepProg, File indepData, Platform plf, boolean force){
    Executor exec = new Executor();
    exec.shortName = "Installation Cleaner";
    exec.setExecutorClass("Cleaner Executor");
    ExecutorList list = new ExecutorList();
    list.add(createDBDropExecutor(version,plf),force);
    list.add(createStopXServerExecutor(indepProg,plf),force);
    list.add(createSDBUNINSTExecutor(indepProg),force);
    list.add(createDirtyFileCleanerExecutor(plf,indepProg,indepData),force);
    exec.setDelegatesImpl(list.toArray());
    return exec;
  }

  Executor createPackdistribExecutor(String profile,  String aVersion,
                                     String lcversion, QASTATUS status,
                                     QASTATUS lcstatus,
                                     File unpackDir, String branchInfo,
                                     ComplexParameter perl
                                     ){
    // Uses currentPlatform and from there the configured packdistrib script.
    return createPackdistribExecutor( profile,  aVersion, lcversion,  status,
                                      lcstatus, unpackDir, branchInfo,
                                      currentPlatform, perl);
  }

  Executor createPackdistribExecutor(String profile,  String aVersion,
                                     String lcversion, QASTATUS status,
                                     QASTATUS lcstatus,
                                     File unpackDir, String branchInfo,
                                     Platform pf,
                                     ComplexParameter perl){

    return createPackdistribExecutor( profile,  aVersion, lcversion,  status,
                                      lcstatus, unpackDir, branchInfo, pf,
                                      getPackdistrib(pf), perl);
  }

  Executor createPackdistribExecutor(String profile,  String aVersion,
                                     String lcversion, QASTATUS status,
                                     QASTATUS lcstatus,
                                     File unpackDir, String branchInfo,
                                     Platform pf, File packdistrib,
                                     ComplexParameter perl
                                     )
  {
   // Pool ids and variant are passed as null, so no build-select or variant options are produced.
   String lcpoolIdIsNull = null;
   String lcapoolIdIsNull = null;
   String lcaVariantIsNull = null;
   return createPackdistribExecutor( profile,  aVersion,  lcversion,  status,
                                     lcstatus,  unpackDir,  branchInfo,  pf,
                                     packdistrib,  lcpoolIdIsNull,  lcapoolIdIsNull,  lcaVariantIsNull,  perl);
  }

  Executor createPackdistribExecutor(String profile,  String aVersion,
                                     String lcversion, QASTATUS status,
                                     QASTATUS lcstatus,
                                     File unpackDir, String branchInfo,
                                     Platform pf, File packdistrib,
                                     String lcpool, String lcapool, String lcaVariant,
                                     ComplexParameter perl
                                     ){
     // Collects the arguments in a SoftwareDescription so a single builder assembles the command
     // line.
     SoftwareDescription sw = new SoftwareDescription();
     sw.profile = profile;
     sw.version = aVersion;
     sw.status = status;
     sw.apostatus = lcstatus;
     sw.apoversion = lcversion;
     sw.unpackDir = unpackDir;
     sw.branchInfo = branchInfo;
     sw.platform = pf;
     sw.packdistrib = packdistrib;
     sw.lcpool = lcpool;
     sw.apolcpool = lcapool;
     sw.lcaVariant = lcaVariant;
     return createPackdistribExecutor(sw,perl);
  }

  Executor createPackdistribExecutor(SoftwareDescription sw,
                                     ComplexParameter perl){
    Executor myExec = new Executor();
    // Before the command runs, PackdistribPreparator skips it when unpackDir already exists and
    // otherwise creates the directory.
    myExec.setExecutorLogic(new PackdistribPreparator(sw.unpackDir));
    myExec.shortName =  "packdistrib (" + sw.version +
       (RAMP.equals(sw.status)? "" : " " + sw.status.toString()) +
       ((sw.apoversion != null) ? ", " + sw.apoversion : "") +
       ")";
    myExec.setExecutorClass("PackdistribExecutor");

    // perl, then the packdistrib script, then the options: -os from distribName when a platform is
    // set, -version without dots, -state only for non-RAMP builds, then -build_cd and -dir.
    Vector cmdline = new Vector();
    cmdline.add(perl);
    cmdline.add(new ComplexParameter("", sw.packdistrib));
    cmdline.add("-profile");
    cmdline.add(sw.profile);
    if(sw.platform != null){
      cmdline.add("-os");
      cmdline.add(sw.platform.distribName);
    }
    cmdline.add("-version");
    cmdline.add(fixupVersion(sw.version));
    if (!RAMP.equals(sw.status)){
      cmdline.add("-state");
      cmdline.add(sw.status.toString());
    }
    cmdline.add("-build_cd");
    cmdline.add("-dir");
    cmdline.add(sw.unpackDir);
    if (APOPROFILE.equals(sw.profile)){
      cmdline.add("-lca_state");
      // A null branchInfo fails the second test and so falls back to apostatus, as an empty one
      // does.
      cmdline.add( ((!"".equals(sw.branchInfo)) && (sw.branchInfo != null)) ? sw.branchInfo : sw.apostatus.toString());
      String apoversion = sw.apoversion;
      cmdline.add("-lca_version");
      // A five-digit LCA version is widened, e.g. 74012 becomes 740012.
      if(apoversion.length() == 5){
        apoversion = fixupLCAVersion(apoversion);
      }
      cmdline.add(apoversion);
      if (sw.apolcpool != null){
        cmdline.add("-lca_buildselect");
        cmdline.add(sw.apolcpool);
      }
      if (sw.lcaVariant != null){
         cmdline.add("-lca_variant");
         cmdline.add(sw.lcaVariant);
      }
    }
    // -buildselect is added only for a pool other than null and "NONE", the DBVersion default.
    if (sw.lcpool != null && ! "NONE".equals(sw.lcpool)) {
      cmdline.add("-buildselect");
      cmdline.add(sw.lcpool);
    }
    Serializable[] cmda = (Serializable[])cmdline.toArray(new Serializable[0]);
    myExec.setCmdArray(cmda);
    // Exit code 0 is what the executor expects from packdistrib.
    myExec.setExpectedExitValue(0);
    return myExec;
  }

  Executor createStartXServerExecutor(String version, File indepProg, Platform pf){
  // Only version, program directory and platform are needed for the start command.
  SoftwareDescription sw = new SoftwareDescription();
  sw.version = version;
  sw.indepProg = indepProg;
  sw.platform = pf;
  return createStartXServerExecutor(sw);
  }

  Executor createStartXServerExecutor(SoftwareDescription sw){
    File f = getXServerExecutable(sw.indepProg,sw.platform);
    Serializable[] commandline = { f, "start" };
    Executor myExec = new Executor();
    myExec.setCmdArray(commandline);
    myExec.shortName = "x_server start";
    myExec.setExecutorClass("Start X-Server Executor");
    // LD_ASSUME_KERNEL=2.4.1 is set in the environment only when needsLD_ASSUME_KERNEL holds for
    // this version and platform.
    if(needsLD_ASSUME_KERNEL(sw.version, sw.platform)){
        String[] env = new String[] {"LD_ASSUME_KERNEL=2.4.1"};
        myExec.setEnvironment(env);
    }
    return myExec;
  }

  Executor createStopXServerExecutor(File indepProg, Platform plf){
     SoftwareDescription sw = new SoftwareDescription();
     sw.indepProg = indepProg;
     sw.platform = plf;
     return createStopXServerExecutor(sw);
  }

  Executor createStopXServerExecutor(SoftwareDescription sw){
    File f = getXServerExecutable(sw.indepProg,sw.platform);
    Serializable[] commandline = { f, "stop" };
    Executor myExec = new Executor();
    myExec.setCmdArray(commandline);
    myExec.shortName = "x_server stop";
    myExec.setExecutorClass("Stop X-Server Executor");
    return myExec;
  }

  Executor createSDBINSTExecutor( File packageDir, File indepProg,
                                  File indepData,File dep, String prf,
                                  String version){
     SoftwareDescription sw = new SoftwareDescription();
     sw.unpackDir = packageDir;
     sw.indepProg = indepProg;
     sw.indepData = indepData;
     sw.depPath  = dep;
     sw.profile = prf;
     sw.version = version;
     sw.platform = currentPlatform;
     return createSDBINSTExecutor(sw);
   }

  Executor createSDBINSTExecutor(SoftwareDescription sw){
    Vector cmdline = new Vector();
    // Batch install (-b) from unpackDir with an explicit profile and the three install locations.
    File sdbinst = new File(sw.unpackDir, "SDBINST");
    cmdline.add(sdbinst);
    cmdline.add("-b");
    cmdline.add("-profile");
    cmdline.add(sw.profile);
    cmdline.add("-indep_prog");
    cmdline.add(sw.indepProg);
    cmdline.add("-indep_data");
    cmdline.add(sw.indepData);
    cmdline.add("-depend");
    cmdline.add(sw.depPath);
    if(sw.platform.isUnix()){
      // On Unix platforms the owning user and group depend on the version: "7.4.03" parses to 7.4
      // and gets the old concept, 7.5 and later the new one.
      float versionNumber = Float.parseFloat(sw.version.substring(0,3));
      String concept = (versionNumber >= 7.5)? NEWUSERCONCEPT : OLDUSERCONCEPT;
      cmdline.add("-o");
      cmdline.add(getInstallUser(concept));
      cmdline.add("-g");
      cmdline.add(getInstallGroup(concept));
    }
    Executor myExec = new Executor();
    myExec.setCmdArray((Serializable[])cmdline.toArray(new Serializable[0]));
    myExec.shortName = "SBINST" + " (" + sw.version + ", profile " +
                          sw.profile + ")";
    myExec.setExecutorClass("SDBINST Executor");
    myExec.setStdOutFilter(SDBINSTLINEFILTER);
    myExec.setExpectedExitValue(0);
    return myExec;
 }

 Executor createSDBUNINSTExecutor(File indepProg){
   Vector cmdline = new Vector();
   // Answers the confirmation prompt by writing y and a newline to standard input; -all removes
   // everything below indepProg's installation.
   String input = new String("y\n");
   cmdline.add(new File(indepProg, "bin/sdbuninst"));
   cmdline.add("-all");
   Executor myExec = new Executor();
   myExec.setCmdArray((Serializable[])cmdline.toArray(new Serializable[0]));
   myExec.setInput(input);
   myExec.shortName = "SDBUNINST";
   myExec.setExecutorClass("SDBUNINST Executor");
   myExec.setStdOutFilter(SDBINSTLINEFILTER);
   myExec.setExpectedExitValue(0);
   return myExec;
 }

  Executor createScriptExecutor(String scriptName, String version, Platform plf){
     // DBM properties for the version and platform, with the host port chosen by the platform.
     Hashtable props = getDBMProperties(version,plf);
     return createScriptExecutor(scriptName, version, plf, props);
  }

  Executor createScriptExecutor(String scriptName, String version, Platform plf, Hashtable props){
    Executor myExec = new Executor();
    String minorVersion = getMinorVersion(version);
    // "backup" at version 7.4.03 looks up "backup_74"; any other minor gives "_75", such as
    // "backup_75" for 7.6.00. A missing script reaches setDBMScript as null.
    String postFix = "4".equals(minorVersion)? "_74" : "_75";
    scriptName = scriptName + postFix;
    String script = getScript(scriptName);
    myExec.shortName = "DBM-Script " + scriptName;
    myExec.setExecutorClass("DBM-Script Executor");
    myExec.setDBMScript(script,props);
    return myExec;
  }

  Executor createUpdateExecutor(File unpackDir, String version){
   Vector cmdline = new Vector();
   // Upgrades database TESTDB as dbm,dbm from unpackDir; the minor is the character at index 2, so
   // the version must be in dotted form.
   cmdline.add(new File(unpackDir, "SDBUPD"));
   cmdline.add("-b");
   cmdline.add("-d");
   cmdline.add("TESTDB");
   cmdline.add("-u");
   cmdline.add("dbm,dbm");
   int minor = Integer.parseInt(version.substring(2,3));
   // On Unix with a target minor of 5 or more the new install user and group are passed.
   if(currentPlatform.isUnix() && minor >= 5){
     cmdline.add("-o");
     cmdline.add(getNewInstallUser());
     cmdline.add("-g");
     cmdline.add(getNewInstallGroup());
   }
   Executor myExec = new Executor();
   myExec.setCmdArray((Serializable[])cmdline.toArray(new Serializable[0]));
   myExec.setStdOutFilter(SDBINSTLINEFILTER);
   myExec.shortName =  "SDBUPD" + " (" + version + ")";
   myExec.setExecutorClass("Ugrade Executor");
    myExec.setExpectedExitValue(0);
   return myExec;
  }

  Executor createTemplateTestExecutor(SoftwareDescription sw, ComplexParameter perl){
    // For each of the five known templates: packdistrib for a clone carrying that template, the
    // template install with force set, then a non-forced cleaner; each triple is wrapped in its
    // own executor and all are run in sequence.
    Executor sequenceExecutor = null;
    ExecutorList list = new ExecutorList();
    for(int i = 0; i < KNOWN_TEMPLATES.length ; i++){
      Template at = KNOWN_TEMPLATES[i];
      ExecutorList list2 = new ExecutorList();
      SoftwareDescription swClone = sw.cloneMe();
      swClone.template = at;
      Executor packDistrib = createPackdistribExecutor(swClone,perl);
      list2.add(packDistrib);
      Executor templateExe = createTemplateExecutor(swClone);
      templateExe.setForce(true);
      list2.add(templateExe);
      Executor cleaner = createCleanerExecutor(swClone, false);
      list2.add(cleaner);
      Executor testExecutor = new Executor();
      testExecutor.setDelegatesImpl(list2.toArray());
      testExecutor.shortName = "Template test " + at;
      testExecutor.setExecutorClass("Template Test Executor");
      list.add(testExecutor);
    }
    sequenceExecutor = new Executor();
    sequenceExecutor.setDelegatesImpl(list.toArray());
    sequenceExecutor.shortName = "Template tests " + sw.version;
    return sequenceExecutor;
  }

  Executor createTemplateTestExecutor(String makeKey, ComplexParameter perl) throws SQLException{
    // The middle release uses the Server profile; an unknown make gives a null description and a
    // NullPointerException in the builder.
    SoftwareDescription ds = middleRelease(makeKey, SERVERPROFILE);
    Executor exec = createTemplateTestExecutor( ds,  perl);
    return exec;
  }

  Executor createTemplateExecutor(SoftwareDescription sw){
    return createTemplateExecutor(
        sw.unpackDir, sw.depPath, sw.indepProg, sw.indepData, sw.template);
  }

  Executor createTemplateExecutor(File unpackDir, File depPath,
                                    File indepProg, File indepData, Template tpl){
    // SDBINST -t with the template name plus -p NAME=value pairs; ComplexParameter joins a prefix
    // with a File, e.g. INDEPPROG= and the program directory.
    Vector cmdline = new Vector();
    cmdline.add(new File(unpackDir, "SDBINST"));
    cmdline.add("-t");
    cmdline.add(tpl.toString());
    cmdline.add("-p");
    cmdline.add("DBNAME=TESTDB");
    cmdline.add("-p");
    cmdline.add("DBMANAGER=DBM,DBM");
    cmdline.add("-p");
    cmdline.add(new ComplexParameter("DEPENDENDPATH=", depPath));
    cmdline.add("-p");
    cmdline.add(new ComplexParameter("INDEPPROG=", indepProg));
    cmdline.add("-p");
    cmdline.add(new ComplexParameter("INDEPDATA=", indepData));
    // SLOPPY=YES only for templates whose canSloppy is true, sapsbs and sapmc.
    if(tpl.canSloppy()){
      cmdline.add("-p");
      cmdline.add("SLOPPY=YES");
    }
    Executor myExec = new Executor();
    myExec.setCmdArray((Serializable[])cmdline.toArray(new Serializable[0]));
    myExec.shortName = "sdbinst template installation";
    myExec.setExecutorClass("Template Executor");
    myExec.setStdOutFilter(SDBINSTLINEFILTER);
    myExec.setExpectedExitValue(0);
    return myExec;
  }

  Executor createUpdateTestSequenceExecutorMaximalBuild(SoftwareDescription middleRelease, boolean includePatches, ComplexParameter perl) throws SQLException{
  // Runs the paths from upgradePathsMaximalBuild, the highest builds plus at most one 7.3 source.
  Executor exec =
     createUpdateTestSequenceExecutor( upgradePathsMaximalBuild(middleRelease, includePatches), perl);
     exec.shortName = "Minimal upgrade tests for middle release " + middleRelease.versionString();
  return exec;
  }

  Executor createUpdateTestSequenceExecutor(SoftwareDescription middleRelease, boolean includePatches, boolean maxApo, ComplexParameter perl) throws SQLException{
    // Runs every path from upgradePaths and names the sequence after the middle release.
    Executor exec =
      createUpdateTestSequenceExecutor( upgradePaths(middleRelease, includePatches,maxApo), perl);
    exec.shortName = "Upgrade tests for middle release " + middleRelease.versionString();
    return exec;
   }


  /**
   * One upgrade test per element, from the element to its target, in array order.
   */
  Executor createUpdateTestSequenceExecutor(SoftwareDescription[] sequence, ComplexParameter perl){
    Executor exec = new Executor();
    ExecutorList list = new ExecutorList();
    for(int i = 0; i < sequence.length ; i++){
      list.add(createUpdateTestExecutor(sequence[i], perl));
    }
    exec.setDelegatesImpl(list.toArray());
    return exec;
 }

 Executor createUpdateTestExecutor(SoftwareDescription source,
                                   ComplexParameter perl){
    // source.target has to be set, as createSoftwareDescriptions and dirtyCreate73 do.
    return createUpdateTestExecutor(source, source.target, perl);
 }

  Executor createUpdateTestExecutor(SoftwareDescription origin,
                                    SoftwareDescription target,
                                    ComplexParameter perl){
    // Eleven steps in order: unpack origin and target, install origin, start x_server, create the
    // database, run the backup and fake_lcbackup scripts, upgrade with the target, drop the
    // database, stop x_server and uninstall.
    Executor exec = new Executor();
    exec.setExecutorClass("Ugrade Test Executor");
    ExecutorList list = new ExecutorList();
    exec.shortName = "Upgr. " + origin.versionString() + " --> " + target.versionString();
    Executor delegate = null;
    delegate = createPackdistribExecutor(origin, perl);
    list.add(delegate);
    delegate = createPackdistribExecutor(target, perl);
    list.add(delegate);
    delegate = createSDBINSTExecutor(origin);
    list.add(delegate);
    delegate = createStartXServerExecutor(origin);
    list.add(delegate);
    // The lc instance is used only when both sides have APOPROFILE; a mixed pair gets an oltp
    // database.
    delegate = createDBCreateExecutor(origin,
                                      (APOPROFILE.equals(origin.profile) &&
                                       APOPROFILE.equals(target.profile)
                                          ? LIVECACHE_INSTANCE :
                                            OLTP_INSTANCE));
    list.add(delegate);
    // Both backup scripts run for every pair; createScriptExecutor adds _74 or _75 from the
    // origin's minor version.
    delegate = createScriptExecutor("backup", origin.version, origin.platform);
    list.add(delegate);
    delegate = createScriptExecutor("fake_lcbackup", origin.version, origin.platform);
    list.add(delegate);
    // The upgrade runs from the target's unpack directory, on the database created by the origin
    // install.
    delegate = createUpdateExecutor(target.unpackDir,target.version);
    list.add(delegate);
    delegate = createDBDropExecutor(target.version, target.platform);
    list.add(delegate);
    delegate = createStopXServerExecutor(target);
    list.add(delegate);
    delegate = createSDBUNINSTExecutor(target.indepProg);
    list.add(delegate);
    exec.setDelegatesImpl(list.toArray());
    return exec;
 }

  Executor createDirtyFileCleanerExecutor(Platform plf, File indepProg, File indepData){
    // Skipped on Windows platforms; elsewhere DirtyCleaner deletes the two install directories and
    // eleven spool and configuration paths, each prefixed with systemPrefix.
    Executor exec = new Executor();
    exec.shortName = "Dirty Cleaner";
    exec.setExecutorClass("Dirty File Cleaner Executor");
    if (plf.isWindows()){
       exec.setSkipped();
    }
    else {
        File[] files = new File[] {
                                   indepProg,
                                   indepData,
                                   new File(systemPrefix + "/usr/spool/sql/ini"),
                                   new File(systemPrefix + "/usr/spool/sql/config"),
                                   new File(systemPrefix + "/usr/spool/sql/dbspeed"),
                                   new File(systemPrefix + "/usr/spool/sql/diag"),
                                   new File(systemPrefix + "/usr/spool/sql/fifo"),
                                   new File(systemPrefix + "/usr/spool/sql/ipc"),
                                   new File(systemPrefix + "/usr/spool/sql/pid"),
                                   new File(systemPrefix + "/usr/spool/sql/pipe"),
                                   new File(systemPrefix + "/usr/spool/sql/pppid"),
                                   new File(systemPrefix + "/var/spool/sql/ini"),
                                   new File(systemPrefix + "/etc/opt/sdb"),
                                   };
     exec.setExecutorLogic(new DirtyCleaner(files));
    }
    return exec;
  }

  static Executor createStartExecutorServerExecutor(String host, String localTools, String toolsDir, String chroot, String javaDir, String testDir, String chrootCommand){
    // Builds a plink call from localTools that logs into host as testroot and starts
    // ExecutorServerImpl with the java binary from javaDir inside chroot, passing env.tool,
    // jtest.root, an RMI codebase and a classpath of two jars under testDir; standard input gets
    // y.
    Executor exec = new Executor();
    exec.setShortName("InstallerTesterServer: Boot Utility");
    String[] cmd = new String[]  {
        localTools + "\\bin\\plink",
        "-pw",
        "<PASSWORD>",
        "testroot" + "@" + host,
        chrootCommand,
         chroot,
        javaDir + "/java",
        "-Denv.tool=" + toolsDir,
        "-Djtest.root=" + testDir,
         "-Djava.rmi.server.codebase=http://codebase.example:1111/rmi/",
         "-classpath",  testDir + "/tests/upgradetest.jar:" + testDir + "/frame/sapdbc.jar",
         "com.sap.sapdb.upgradetest.ExecutorServerImpl" };
    exec.setCmdLine(cmd);
    exec.setInput("y");
    return exec;
  }
  static Executor createXtermExecutor(String host, String localTools, String perlCommand, String chrootNum, String display, String chr_term){
    // Same remote login as above, running perlCommand with chr_term, the chroot number after -dir
    // and the display after -display.
    Executor exec = new Executor();
    exec.setShortName("XTERM Starter");
    Serializable[] cmd = {
        localTools + "\\bin\\plink",
        "-pw",
        "<PASSWORD>",
        "testroot" + "@" + host,
        perlCommand,
         chr_term,
         "-dir",
        chrootNum,
        "-display",
        display
       };
    exec.setCmdArray(cmd);
    exec.setInput("y");
    return exec;
  }

  public String getLCPoolId(int testindex, String role) {
    return getUpgradeTestConfiguration(testindex).getLCPoolId(role);
  }

  public String getLCAPoolId(int testindex, String role) {
    return getUpgradeTestConfiguration(testindex).getLCAPoolId(role);
  }

  public String getBranchInfo(int testindex, String role) {
    return getUpgradeTestConfiguration(testindex).getBranchInfo(role);
  }

  public String getLCAVariant(int testindex, String role) {
    return getUpgradeTestConfiguration(testindex).getLCAVariant(role);
  }

  public File getPackdistrib(){
    return getPackdistrib(currentPlatform);
  }

  public File getPackdistrib(Platform pf){
    // The default is bin/packdistrib.pl under the env.tool property, which must be set even when
    // an override exists because the default is built first; the configured Unix or Windows path
    // then replaces it.
    File path = new File(new File(System.getProperty("env.tool")), "bin/packdistrib.pl");
    if (pf.isUnix() && this.packdistribPathUx != null){
      path = this.packdistribPathUx;
    }
    else if (pf.isWindows() && this.packdistribPathWin != null){
      path = this.packdistribPathWin;
    }

    return path;
  }

  public boolean needsLD_ASSUME_KERNEL(int testindex){
     // Uses the source version of the test and currentPlatform.
     return needsLD_ASSUME_KERNEL(getSourceVersionNumber(testindex));
  }

  public boolean needsLD_ASSUME_KERNEL(String version){
    return needsLD_ASSUME_KERNEL(version, currentPlatform);
  }

  public boolean needsLD_ASSUME_KERNEL(String version, Platform plf){
    if(version == null || plf == null)
       return false;
    if(
        (version.compareTo("7.6") < 0 && (plf.isLinux32()))
    ){
      return true;
    }
    else if(plf.isSamePlatformFamily(LINUX2_6IA64) && version.length() == 9){
         String build = version.substring(7,9);
         int ibuild = Integer.parseInt(build);
         if(
              ((version.indexOf("7.4.03") == 0) && (ibuild >= 25) && (ibuild <= 35) ) 
              || 
              ((version.indexOf("7.5.00") == 0) && (ibuild >= 11) && (ibuild <= 15) )
           )
           return true;
    }
   return false;
  }

  public String getPackdistribPath() throws IOException{
    // getPackdistrib never returns null, so the null branch is not reached; canonicalization may
    // throw IOException.
    File p = getPackdistrib();
    return (p) == null? null :p.getCanonicalPath();
  }

  public String getLCState(int testindex, String role) {
    return getUpgradeTestConfiguration(testindex).getLCQAStatus(role).toString();
  }

  public String getLCVersion(int testindex, String role) {
    return getUpgradeTestConfiguration(testindex).getLCVersion(role);
  }

  public Platform getPlatform(int testindex, String role){
    return getUpgradeTestConfiguration(testindex).getPlatform(role);
  }

 public File getDependendSourcePath(int testindex)
      throws  SettingNotFoundException, IOException
  {
    return getDependendPath(testindex, SOURCEROLE);
  }

 public String getDirectoriesTemp() {
    // Needs directoriesTemp to be set; an IOException from canonicalization gives null.
    try {
      return directoriesTemp.getCanonicalPath();
    }
    catch (IOException ex) {
      return null;
    }
  }

  public String getUpdateNewSecurityConcept(int testindex) throws SettingNotFoundException {
    // A negative answer is signalled by throwing SettingNotFoundException instead of returning a
    // value, so callers treat the exception as no; the Backup variant below follows the same rule.
    if (getUpgradeTestConfiguration(testindex).newSecurity) {
      return "YES";
    }
    throw new SettingNotFoundException("The most silly way I ever saw to indicate NO");
  }

  public String getUpdateNewSecurityConceptBackup(int testindex) throws SettingNotFoundException {
    if (getUpgradeTestConfiguration(testindex).newSecurityBackup) {
      return "YES";
    }
    throw new SettingNotFoundException("The most silly way I ever saw to indicate NO");
  }

  public String getLogLevel(){
    return logLevel;
  }

  public void setLogLevel(String level){
    logLevel = level;
  }

  public File getLogFile(){
    return logFile;
  }

  public void setLogFile(File f){
    logFile = f;
  }

  /**
   * Runs before the packdistrib command: an existing package directory means an earlier unpack is
   * reused and the step is skipped; otherwise the directory is created and a listener deletes it
   * again when the executor reports an exception.
   */
  static class PackdistribPreparator extends ExecutorLogic {
    private File packDir;
    private boolean MYDEBUG = false;
    static final long serialVersionUID = -4770232787302657103L;

    PackdistribPreparator(File packDir) {
      this.packDir = packDir;
    }

    void executeLogic() {
      if (MYDEBUG) {
        getExecutor().fireExceptionEvent(new Exception("Debug interruption"));
        getExecutor().setSkipped();
        return;
      }
      // The existence check is what lets equal version, status and platform share one unpack
      // across tests.
      if (packDir.exists()) {
        getExecutor().fireLogEvent("Package directory already exists: Skipping packdistrib!\n");
        getExecutor().setSkipped();
      }
      else {
        getExecutor().fireLogEvent("Created directory '" + packDir + "'\n");
        packDir.mkdirs();
        try {
          // remove the freshly created directory again if packdistrib fails
          getExecutor().addExecutorListener(new ExecutorListenerAdapter() {
            public void exceptionOccurred(ExecutorEvent e) {
              boolean deleted = ExecutorServerImpl.recursiveDeleteImpl(packDir);
              if (deleted) {
                getExecutor().fireLogEvent("Deleted directory '" + packDir + "'\n");
              }
            }
          });
        }
        catch (Exception ex) {
        }
      }
    }
  }

  static class DirtyCleaner extends ExecutorLogic {
    File[] paths;

    DirtyCleaner(File[] paths) {
      this.paths = paths;
    }

    /**
     * Tries each path in order, logging whether it was deleted; a failed delete does not stop the
     * rest.
     */
    void executeLogic() {
      for (int i = 0; i < paths.length; i++) {
        File aPath = paths[i];
        boolean deleted = ExecutorServerImpl.recursiveDeleteImpl(aPath);
        String message = deleted ? "Deleted " + aPath + "\n" : "Could not delete " + aPath + "\n";
        getExecutor().fireLogEvent(message);
      }
    }
  }

  /**
   * SAX handler filling a Configuration: the stack holds the names of open elements, so any
   * element directly inside settings goes to startSettings. A test element collects source,
   * target, brick, security flags and profile into one UpgradeTestConfiguration, added at its end
   * tag. Text is buffered between tags and reset at every end tag, so a script body must be plain
   * text without child elements.
   */
  static class ConfigurationReader
      extends DefaultHandler
  {
    /**
     * Numbers ScriptRefKey instances in creation order.
     */
    int scriptRefCounter;
    private StringBuffer strings;

    /**
     * Names of the open elements; the top is the parent of the element being started.
     */
    private Stack stack;

    private UpgradeTestConfiguration utg;

    private String scriptName;

    private final Configuration configuration;

    ConfigurationReader(Configuration configuration){
       this.configuration = configuration;
       scriptRefCounter = 0;
       strings = new StringBuffer();
       stack = new Stack();
       utg = null;
    }

    /**
     * Orders by creation number, not text, so the TreeMap keeps references in document order and
     * two references with the same id stay separate entries.
     */
    class ScriptRefKey implements Comparable {
      Integer counter;

      String val;

      ScriptRefKey(String value) {
        val = value;
        counter = new Integer(++scriptRefCounter);
      }

      public int compareTo(Object other) {
        ScriptRefKey oc = (ScriptRefKey) other;
        return this.counter.compareTo(oc.counter);
      }

      public String toString() {
        return val;
      }
    }

    public void characters(char[] c, int start, int length) throws SAXException {
      super.characters(c, start, length);
      // The parser may deliver one text node in several chunks, so they are appended.
      strings.append(new String(c, start, length));
    }

    private Installable installable(Attributes attributes) {
      // Missing state attributes give QAUNKNOWN, missing version attributes stay null, and
      // dbVersion is never set for XML tests.
      Installable i = configuration.new Installable();
      i.version = attributes.getValue("version");
      i.lcVersion = attributes.getValue("lcversion");
      i.status = getQAStatus(attributes.getValue("state"));
      i.lcqastatus = getQAStatus(attributes.getValue("lcstate"));
      return i;
    }

    public void startElement(String uri, String localName, String qName,
                              Attributes attributes) throws SAXException {
      super.startElement(uri, localName, qName, attributes);
      // Checked first, so elements directly inside settings are treated as settings whatever their
      // names.
      if(!stack.empty() && "settings".equals(stack.peek())){
        startSettings(uri, localName, qName, attributes);
      }
      else if ("test".equals(qName)) {
        utg = configuration.new UpgradeTestConfiguration();
      }
      else if ("source".equals(qName) && utg != null) {
        utg.source = installable(attributes);
      }
      else if ("target".equals(qName) && utg != null) {
        utg.target = installable(attributes);
      }
      else if ("brick".equals(qName) && utg != null) {
        utg.brick = installable(attributes);
      }
      else if ("updateNewSecurityConceptBackup".equals(qName) && utg != null) {
        utg.newSecurityBackup = true;
      }
      else if ("updateNewSecurityConcept".equals(qName) && utg != null) {
        utg.newSecurity = true;
      }
      else if ("instprofile".equals(qName) && utg != null) {
        utg.instProfile = attributes.getValue("name");
      }
      else if ("script".equals(qName)) {
        String scriptRef = attributes.getValue("ref");
        String aName = attributes.getValue("id");

        // With ref, the id becomes a pattern in getScript that points at the script named by ref;
        // without it the body is stored under the id at the end tag.
        if(scriptRef != null){
          configuration.scriptRefs.put(new ScriptRefKey(aName), scriptRef);
        }
        else {
          scriptName = aName;
        }
      }
      else if("UpgradeSequence".equals(qName)){
        // UpgradeSequence drops all tests collected so far, including auto-created ones.
        configuration.upgradeTests.clear();
      }
      stack.push(qName);
    }

    public void endElement(String uri, String localName, String qName)
      throws SAXException {
      super.endElement(uri, localName, qName);
      if("test".equals(qName)) {
        // The test is added even when some parts were missing from the XML.
        configuration.upgradeTests.add(utg);
        utg = null;
      }
      else if("script".equals(qName) && scriptName != null){
        configuration.scripts.put(scriptName, strings.toString());
        scriptName = null;
      }
      stack.pop();
      // Clearing here means text of a parent element written before a child is lost when that
      // child closes.
      strings.setLength(0);
    }

    public void startSettings(String uri, String localName, String qName, Attributes attributes) throws SAXException{
      if ("log".equals(qName)){
        String level = attributes.getValue("level");
        configuration.setLogLevel(level);
        String autocreateString = attributes.getValue("autocreate");
        // Any value other than "true" in any case, or a missing attribute, turns auto-creation
        // off.
        boolean autocreate = "true".equalsIgnoreCase(autocreateString);
        configuration.setAutoCreate(autocreate);
      }
      else if("packdistrib".equals(qName)){
        String path_ux = attributes.getValue("path-ux");
        if(path_ux != null){
          // Each packdistrib path is replaced only when its attribute is present.
          configuration.packdistribPathUx = new File(path_ux);
        }
        String path = attributes.getValue("path"); //for windows!
        if(path != null){
          configuration.packdistribPathWin = new File(path);
        }
      }
      else if ("x_server".equals(qName)){
        String x_serverPortUx = attributes.getValue("port-ux");
        // A missing port-ux attribute sets the port to null.
        configuration.x_serverPortUx = x_serverPortUx;
      }
      else if ("install_user".equals(qName)){
        // All four are overwritten, with null for any missing attribute.
        configuration.newInstallUser = attributes.getValue("new-user");
        configuration.newInstallGroup = attributes.getValue("new-group");
        configuration.oldInstallUser = attributes.getValue("old-user");
        configuration.oldInstallGroup = attributes.getValue("old-group");
      }
      else if ("sapcar".equals(qName)){
        String path = attributes.getValue("path");
        String path_ux = attributes.getValue("path-ux");
        // Chooses by the JVM's OS, not currentPlatform; the chosen attribute must be present,
        // since new File throws on null.
        if (isUnix()) {
          configuration.sapCar = new File(path_ux);
        }
        else {
          configuration.sapCar = new File(path);
        }
      }
      else if ("temp_dir".equals(qName)){
        String path = attributes.getValue("path");
        // The path attribute must be present, since new File throws on null.
        configuration.directoriesTemp = new File(path);
      }
      else if("indep_data_dir".equals(qName)){
        String path = attributes.getValue("path");
        configuration.setIndepData(new File(path));
      }
      else if("indep_prog_dir".equals(qName)){
        String path = attributes.getValue("path");
        configuration.setIndepProg(new File(path));
      }
      else if("depend_prefix".equals(qName)){
          String path = attributes.getValue("path");
          configuration.dependendPrefixDir = new File(path);
        }
      else if("system_prefix".equals(qName)){
          configuration.systemPrefix = attributes.getValue("path");
        }
      else if("platform".equals(qName)){
          // Matched against descText, e.g. "linuxia64"; an unknown value aborts parsing with
          // SAXException, and an empty or missing id leaves the platform unchanged.
          String platformId = attributes.getValue("id");
          if(platformId != null && ! "".equals(platformId)){
              Platform plf = getPlatform(platformId);
              if(plf == null)
              throw new SAXException("Unknown platform specificied in element \"platform\": " + platformId);
              configuration.currentPlatform = plf;
            }
        } else {
          // Unknown setting names are reported on standard error and otherwise skipped.
          System.err.println("WARNING: Unknown Setting-Element: " + qName);
        }
    }

    public void read(File configurationFile)
      throws ParserConfigurationException, SAXException, IOException {
    XMLReader reader = createReader();
    // The file's URI lets relative references in the document resolve against the file's location.
    reader.parse(configurationFile.toURI().toString());
  }

    public void read(InputStream is)
        throws ParserConfigurationException, SAXException, IOException {
      XMLReader reader = createReader();
      reader.parse(new InputSource(is));
    }

    private XMLReader createReader()
      throws ParserConfigurationException, SAXException {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // External general and parameter entities are turned off on the factory, so the parser does
      // not load external entities.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = factory.newSAXParser();
      XMLReader reader = parser.getXMLReader();
      reader.setContentHandler(this);
      return reader;
    }
  }

  public boolean isAutoCreate(){
    return isAutoCreate;
  }

  public void setAutoCreate(boolean b){
    isAutoCreate = b;
  }

  public File getConfigFile(){
    return configFile;
  }

  public void setConfigFile(File f){
    configFile = f;
  }

  public File getParameterFile(){
    return parameterFile;
  }

  public void setParameterFile(File f){
    parameterFile = f;
  }

  /**
   * Looks up the PATH of the given host in QADB and returns the first entry
   * that looks like a Java installation.
   *
   * @return the matching path entry or null
   * @throws SQLException
   */

  static String  javaPathFromQADB(String host) throws SQLException{
    // Takes the host's path setting and returns the first entry with at least one character before
    // and after java, Java, j2se or j2sdk.
    String retVal = null;
    String select = "select varvalue from serverconfig where " +
        "idserver = " +
        "(select  id from servers where host  = ?) and varname = 'path'";
    PreparedStatement stmt = getQADBConn().prepareStatement(select);
    stmt.setString(1, host);
    fireSQLEvent(select);
    ResultSet res  = stmt.executeQuery();
    res.next();
    String path = res.getString(1);
    // Entries are split at ':', e.g. "/usr/bin:/opt/j2sdk1.4/bin" gives "/opt/j2sdk1.4/bin"; with
    // no matching entry the result is null.
    StringTokenizer tok = new StringTokenizer(path,":");
    while (tok.hasMoreElements()) {
      String atoken = tok.nextToken();
      if(atoken.matches(".+([jJ]ava|j2se|j2sdk).+")){
        retVal = atoken;
        break;
      }
    }
    return retVal;
  }

  private static void db(Object value){
    System.out.println(value);
  }

  public static void main(String[] args) throws Exception{
    // Loads the JDBC driver class, builds the start command for one tester host using its Java
    // path from the QADB, and prints the command line.
    Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
    String host = "tester01.example";
    Executor exec = createStartExecutorServerExecutor(host,"c:\\SapDevelop\\Devtool","/devtool/Tool/tool",
                                                      "/SAP_DB/chr/07", javaPathFromQADB(host),
                                                      "/SAP_DB/7700DEV/test/jtest", "/usr/local/bin/chroot");
    String cmdLine = exec.getCommandline();
    db(cmdLine);
  }

  private static void testJavaPathFromQADB() throws Exception{
     String[] KNOWN_TESTER_HOSTS = {"tester01.example",
                                    "tester02.example",
                                    "tester03.example",
                                    "tester04.example",
                                    "tester05.example",
                                    "tester06.example" ,
                                    "tester07.example",
                                    "tester08.example",
                                    "tester09.example",
                                    "tester10.example",
                                    "tester11.example"};

    // Loads the JDBC driver class, then runs the Java path lookup for each listed host.
    Class.forName("com.sap.dbtech.jdbc.DriverSapDB");

    for(int i = 0; i < KNOWN_TESTER_HOSTS.length; i++){
      String host = KNOWN_TESTER_HOSTS[i];
      javaPathFromQADB(host);
    }
  }
}
