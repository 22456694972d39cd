/*
 * Stand-in for the database manager server (DBM) and its client class. Part of the host
 * stand-ins in module stubs; see the README.
 *
 * Each database name has one in-memory manager per host name (the part of "host" or
 * "host:port" before the colon, so a second name of this machine, e.g. 127.0.0.1 next to
 * localhost, is a second DBM server with databases of its own, as a hot standby's node), shared
 * by all DBM objects of the JVM: its operational state (ONLINE, ADMIN, OFFLINE, STANDBY), its
 * parameters, its data volumes, its backup history, its paths and its diagnostic files (empty).
 * db_drop removes the database, with its data (DriverSapDB.drop) once no host has it any more;
 * the instances of one name on several hosts share the data, as a standby shares the master's.
 * The data area is full when the rows of the database (DriverSapDB.dataBytes) fill its data
 * volumes; a full database does not restart ("data area full").
 * Replies come without the leading "OK" line; a refused command throws DBMException. Commands
 * not named in cmd() are accepted with an empty reply.
 *
 * Settings (system properties): stubs.kernel.version (default 7.6.00), stubs.kernel.build
 * (default 015-000-000-000), stubs.indepprog and stubs.indepdata (default under java.io.tmpdir).
 */
package com.sap.dbtech.powertoys;

import com.sap.dbtech.jdbc.DriverSapDB;
import com.sap.dbtech.rte.comm.RTEException;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class DBM {

    /** The managed databases of this JVM, by host name and upper-case name ("host/NAME"). */
    private static final Map<String, Instance> INSTANCES = new HashMap<>();

    /** The diagnostic files every database has, with their file names. */
    private static final String[][] FILES = {
        {"KNLDIAG", "knldiag"}, {"KNLDIAGERR", "knldiag.err"}, {"KNLMSG", "knlMsg"}, {"DBMPRT", "dbm.prt"}};

    /** One managed database. */
    private static class Instance {
        String state = "ONLINE";
        final Map<String, String> params = new TreeMap<>();
        /** Pages of 8 KB of the data volumes (param_addvolume, db_addvolume). */
        long dataPages;
        /** Backup media by name: their backup type (DATA, AUTO, LOG, ...). */
        final Map<String, String> media = new HashMap<>();
        /** Backup media by name: their location (the file a backup is written to). */
        final Map<String, String> locations = new HashMap<>();
        /** The backups in the order they were taken: label, first and last log page. */
        final java.util.List<String[]> history = new java.util.ArrayList<>();
        int dataBackups, logBackups, logPages;
        /** Raised by every restart (its savepoint). */
        int converterVersion = 1;
        final String created = new SimpleDateFormat("yyyyMMdd\tHHmmss").format(new Date());
    }

    private final Instance db;

    /** The database name of this session. */
    private final String dbname;

    /** The key of the database in INSTANCES. */
    private final String key;

    /** The parameters of an open param_startsession, null outside one. */
    private Map<String, String> session;

    /** User and password of an open sql_connect session, null outside one. */
    private String[] sqlUser;

    /**
     * Opens a DBM session; the properties name the database ("dbname") and its "host".
     */
    public DBM(Properties props) throws RTEException {
        this(props.getProperty("host", ""), props.getProperty("dbname", ""));
    }

    private DBM(String host, String dbname) {
        this.key = key(host, dbname);
        this.dbname = dbname;
        synchronized (INSTANCES) {
            Instance inst = INSTANCES.get(key);
            if (inst == null) {
                inst = new Instance();
                inst.params.put("KERNELVERSION", "Kernel    " + kernelVersion() + "    Build " + kernelBuild());
                inst.params.put("INSTANCE_TYPE", "OLTP");
                inst.params.put("_UNICODE", "NO");
                inst.params.put("DEFAULT_CODE", "ASCII");
                inst.params.put("_PACKET_SIZE", "131072");
                inst.params.put("MAXCPU", "1");
                // lock list, user tasks and the seconds a lock request waits (oltptest.lock reads and restores them)
                inst.params.put("MAXLOCKS", "2500");
                inst.params.put("MAXUSERTASKS", "50");
                inst.params.put("REQUEST_TIMEOUT", "5000");
                // seconds between savepoints (lctest.RedoOfRedoTest01 reads and restores it), the
                // object store's heap limit in KB, 0 for none, and its heap (%) and version (KB, 0
                // for none) thresholds (lctest.Versions reads the three together)
                inst.params.put("_RESTART_TIME", "600");
                inst.params.put("OMS_HEAP_LIMIT", "0");
                inst.params.put("OMS_HEAP_THRESHOLD", "100");
                inst.params.put("OMS_VERS_THRESHOLD", "0");
                // task stack sizes in KB (SutStarter compares the SUT's stack usage with them)
                inst.params.put("_MAXTASK_STACK", "1024");
                inst.params.put("MAX_SPECIALTASK_STACK", "500");
                inst.params.put("MAX_SERVERTASK_STACK", "500");
                inst.params.put("RUNDIRECTORY", path("stubs.indepdata", "indep_data") + File.separator + "wrk"
                        + File.separator + dbname.toUpperCase());
                INSTANCES.put(key, inst);
                // the run directory of the database, where its files go (RecoverFromPreviousBuild)
                new File(inst.params.get("RUNDIRECTORY")).mkdirs();
            }
            db = inst;
        }
    }

    /**
     * Opens a DBM session to database dbname on host ("host" or "host:port").
     */
    public static DBM dbDBM(String host, String dbname) throws RTEException {
        return new DBM(host, dbname);
    }

    /** "host/NAME": the host name before a colon, in lower case (localhost if none). */
    private static String key(String host, String dbname) {
        String h = host.split(":")[0].trim().toLowerCase();
        return (h.isEmpty() ? "localhost" : h) + "/" + dbname.toUpperCase();
    }

    /**
     * Runs one DBM command and returns its reply without the "OK" line.
     */
    public String cmd(String command) throws RTEException, DBMException {
        String[] words = command.trim().split("\\s+", 2);
        String verb = words[0].toLowerCase();
        String args = words.length > 1 ? words[1].trim() : "";
        synchronized (db) {
            switch (verb) {
                case "db_online": case "db_warm": case "db_restart":
                    if (full())
                        throw new DBMException("data area full");
                    db.state = "ONLINE";
                    db.converterVersion++;
                    return "";
                case "db_admin": case "db_cold":
                    db.state = "ADMIN";
                    return "";
                case "db_offline": case "db_stop":
                    db.state = "OFFLINE";
                    // the kernel's sessions end: their open transactions are rolled back
                    try {
                        DriverSapDB.rollbackSessions(dbname);
                    } catch (SQLException e) {
                        throw new DBMException(e.getMessage());
                    }
                    return "";
                case "db_standby":
                    db.state = "STANDBY";
                    return "";
                case "db_drop":
                    synchronized (INSTANCES) {
                        INSTANCES.remove(key);
                        for (String k : INSTANCES.keySet())
                            if (k.endsWith("/" + dbname.toUpperCase()))
                                return "";
                    }
                    try {
                        DriverSapDB.drop(dbname);
                    } catch (SQLException e) {
                        throw new DBMException(e.getMessage());
                    }
                    return "";
                case "db_state":
                    // -v: also whether the data area is full (DbFullTest, RestartDbFull)
                    return "State\n" + db.state + "\n"
                        + (args.equalsIgnoreCase("-v") ? "Database Full = " + (full() ? "Yes" : "No") + "\n" : "");
                case "info": {
                    if (!args.equalsIgnoreCase("state"))
                        return "";
                    // a full data area shows 100 %, more rows than it holds do not count
                    long used = Math.min(usedPages(), db.dataPages);
                    return String.format("Data           (KB)     = %d%nData            (%%)     = %d%nData Max       (KB)     = %d%n",
                        used * 8, db.dataPages == 0 ? 0 : used * 100 / db.dataPages, db.dataPages * 8);
                }
                case "param_addvolume": case "db_addvolume": {
                    // [number] DATA|LOG name type size: a data volume adds its pages to the data area
                    String[] v = args.split("\\s+");
                    if (v.length >= 4 && v[v.length - 4].equalsIgnoreCase("DATA"))
                        db.dataPages += Long.parseLong(v[v.length - 1]);
                    return "";
                }
                case "db_restartinfo":
                    // the callers read the used log page before the word First (RecoveryCancel,
                    // MultiUserRandomShadow); the stand-in writes no log
                    return "Used LOG Page                 0\nFirst LOG Page                0\n";
                case "util_execute":
                    // restart: the database comes online (TP2's SingleTest); restart standby: it
                    // follows its master (hotstandby); takeover: a standby becomes the master
                    if (args.toLowerCase().startsWith("restart standby"))
                        db.state = "STANDBY";
                    else if (args.toLowerCase().startsWith("restart"))
                        db.state = "ONLINE";
                    else if (args.toLowerCase().startsWith("takeover")) {
                        if (!db.state.equals("STANDBY"))
                            throw new DBMException("takeover: the database is " + db.state + ", not STANDBY");
                        db.state = "ONLINE";
                    }
                    return "";
                case "backup_media_put": case "medium_put": {
                    // name location device type ...
                    String[] m = args.split("\\s+");
                    db.media.put(m[0].toUpperCase(), m.length > 3 ? m[3].toUpperCase() : "DATA");
                    db.locations.put(m[0].toUpperCase(), m.length > 1 ? m[1] : m[0]);
                    return "";
                }
                case "backup_start":
                    backup(name(args));
                    return "";
                case "backup_history_list":
                    return history(args);
                case "db_activate":
                    // RECOVER medium DATA: the data are restored; the database stays in ADMIN for the log
                    db.state = "ADMIN";
                    return "";
                case "recover_start": case "recover_replace":
                    if (!db.state.equals("ADMIN"))
                        throw new DBMException(verb + ": the database is " + db.state + ", not ADMIN");
                    return "";
                case "recover_cancel":
                    db.state = "OFFLINE";
                    return "";
                case "recover_ignore":
                    db.state = "ONLINE";
                    db.converterVersion++;
                    return "";
                case "db_execute":
                    if (args.equalsIgnoreCase("get restart version"))
                        return "CONVERTER VERSION = " + db.converterVersion + "\n";
                    return "";
                case "sql_connect":
                    sqlUser = args.split(",", 2);
                    return "";
                case "sql_execute":
                    // with a session opened by sql_connect the statement runs as its user (TP2's TestDbInit)
                    if (sqlUser != null)
                        sql(args);
                    return "";
                case "sql_release":
                    sqlUser = null;
                    return "";
                case "backup_save": case "backup_restore":
                    // the data of the database saved under the medium name, and put back (TP2)
                    try {
                        if (verb.equals("backup_save"))
                            DriverSapDB.backup(dbname, backup(name(args)));
                        else
                            DriverSapDB.restore(dbname, name(args));
                    } catch (SQLException e) {
                        throw new DBMException(e.getMessage());
                    }
                    return "";
                case "load_tutorial":
                    // the loader runs the tutorial: the user MONA and his schema HOTEL (HintQueryTest)
                    try {
                        Loader.tutorial(dbname);
                    } catch (LoaderException e) {
                        throw new DBMException(e.getMessage());
                    }
                    return "";
                case "param_startsession":
                    session = new TreeMap<>(db.params);
                    return "";
                case "param_init":
                    // the parameters of an instance type (OLTP, LVC): the stand-in keeps the type and
                    // its code, Unicode for the object store (LVC)
                    (session != null ? session : db.params).put("INSTANCE_TYPE", name(args));
                    (session != null ? session : db.params).put("_UNICODE", name(args).equals("LVC") ? "YES" : "NO");
                    return "";
                case "param_put":
                    // options such as -running -permanent come before the name
                    args = args.replaceFirst("^(-\\w+\\s+)+", "");
                    (session != null ? session : db.params).put(name(args), value(args));
                    return "";
                case "param_commitsession":
                    if (session != null)
                        db.params.putAll(session);
                    session = null;
                    return "";
                case "param_abortsession":
                    session = null;
                    return "";
                case "param_directput":
                    db.params.put(name(args), value(args));
                    return "";
                case "param_getvalue":
                    return param(name(args)) + "\n";
                case "param_directget":
                    return name(args) + "\t" + param(name(args)) + "\n";
                case "param_directgetall": {
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, String> e : db.params.entrySet())
                        sb.append(e.getKey()).append('\t').append(e.getValue()).append('\n');
                    return sb.toString();
                }
                case "dbm_version":
                    return version(args.toUpperCase());
                case "dbm_getpath":
                    if (args.equalsIgnoreCase("IndepProgPath"))
                        return path("stubs.indepprog", "indep_prog") + "\n";
                    if (args.equalsIgnoreCase("IndepDataPath"))
                        return path("stubs.indepdata", "indep_data") + "\n";
                    throw new DBMException("unknown path key: " + args);
                case "file_getlist": {
                    StringBuilder sb = new StringBuilder("keyname,mode,size,date,time,comment,filename\n");
                    for (String[] f : FILES)
                        sb.append(f[0]).append("\tASCII\t0\t").append(db.created).append('\t')
                          .append(f[0]).append('\t').append(f[1]).append('\n');
                    return sb.toString();
                }
                case "file_getfirst": case "file_getnext":
                    for (String[] f : FILES)
                        if (f[0].equalsIgnoreCase(args.split("\\s+")[0]))
                            return "1\nEND\n0 0\n";
                    throw new DBMException("unknown file key: " + args);
                default:
                    return "";
            }
        }
    }

    /**
     * Ends the DBM session.
     */
    public void release() throws RTEException {
        session = null;
    }

    /** sql_execute: runs the statement in the database as the user of sql_connect. */
    private void sql(String statement) throws DBMException {
        Properties props = new Properties();
        props.setProperty("user", sqlUser[0].trim());
        props.setProperty("password", sqlUser.length > 1 ? sqlUser[1].trim() : "");
        try (java.sql.Connection c = new DriverSapDB().connect("jdbc:sapdb:" + dbname, props);
             java.sql.Statement s = c.createStatement()) {
            s.execute(statement);
        } catch (SQLException e) {
            throw new DBMException(e.getMessage());
        }
    }

    /** The parameters of database dbname, none if the DBM never knew it (DriverSapDB's DBPARAMETERS view). */
    public static Map<String, String> parameters(String dbname) {
        synchronized (INSTANCES) {
            for (Map.Entry<String, Instance> e : INSTANCES.entrySet())
                if (e.getKey().endsWith("/" + dbname.toUpperCase()))
                    return new TreeMap<>(e.getValue().params);
            return new TreeMap<>();
        }
    }

    /** The pages of 8 KB the rows of the database take. */
    private long usedPages() throws DBMException {
        try {
            return (DriverSapDB.dataBytes(dbname) + 8191) / 8192;
        } catch (SQLException e) {
            throw new DBMException(e.getMessage());
        }
    }

    /** Whether the rows fill the data volumes (never without data volumes). */
    private boolean full() throws DBMException {
        return db.dataPages > 0 && usedPages() >= db.dataPages;
    }

    /**
     * Notes a backup to the medium in the history: a DATA medium a data backup (DAT_n), another
     * one (AUTO, LOG) a log backup (LOG_n) of LOG_SEGMENT_SIZE pages, written to the numbered
     * file location.nnn of the medium.
     * @return the medium
     */
    private String backup(String medium) {
        if (db.media.getOrDefault(medium, "DATA").startsWith("DATA")) {
            db.history.add(new String[]{String.format("DAT_%09d", ++db.dataBackups), "", "", medium,
                db.locations.getOrDefault(medium, medium), "NO"});
        } else {
            int first = db.logPages + 1;
            db.logPages += Integer.parseInt(db.params.getOrDefault("LOG_SEGMENT_SIZE", "0").trim());
            db.history.add(new String[]{String.format("LOG_%09d", ++db.logBackups), "" + first, "" + db.logPages, medium,
                String.format("%s.%03d", db.locations.getOrDefault(medium, medium), db.logBackups), "YES"});
        }
        return medium;
    }

    /**
     * backup_history_list [-r last] [-c LABEL,FIRSTLOG,LASTLOG] [-m]: a line per backup (with -r last
     * from the last data backup on), its columns each followed by '|'; with -m each followed by
     * its media line "M:medium|file|YES|" (YES: a numbered log file, which the LC recovery tests
     * recover from; NO for a data backup).
     */
    private String history(String args) {
        java.util.regex.Matcher c = java.util.regex.Pattern.compile("-c\\s+(\\S+)").matcher(args);
        String[] columns = (c.find() ? c.group(1) : "LABEL,FIRSTLOG,LASTLOG").toUpperCase().split(",");
        int from = 0;
        if (args.matches("(?i).*-r\\s+last.*"))
            for (int i = 0; i < db.history.size(); i++)
                if (db.history.get(i)[0].startsWith("DAT"))
                    from = i;
        StringBuilder sb = new StringBuilder();
        for (String[] b : db.history.subList(from, db.history.size())) {
            for (String col : columns)
                sb.append(col.equals("LABEL") ? b[0] : String.format("%10s", col.equals("FIRSTLOG") ? b[1] : col.equals("LASTLOG") ? b[2] : "")).append('|');
            sb.append('\n');
            if (args.matches("(.*\\s)?-m(\\s.*)?"))
                sb.append("M:").append(b[3]).append('|').append(b[4]).append('|').append(b[5]).append("|\n");
        }
        return sb.toString();
    }

    private String param(String name) throws DBMException {
        String value = (session != null ? session : db.params).get(name);
        if (value == null)
            throw new DBMException("unknown parameter: " + name);
        return value;
    }

    private static String name(String args) {
        return args.split("\\s+", 2)[0].toUpperCase();
    }

    private static String value(String args) {
        String[] nv = args.split("\\s+", 2);
        return nv.length > 1 ? nv[1] : "";
    }

    /** dbm_version: all lines "KEY = value", or the value of the one key asked for. */
    private static String version(String key) {
        String[][] lines = {
            {"VERSION", kernelVersion()},
            {"BUILD", "DBMServer " + kernelVersion() + "    Build " + kernelBuild()},
            {"OS", "UNIX"},
            {"INSTROOT", path("stubs.indepprog", "indep_prog")},
            {"SYSNAME", System.getProperty("os.name")}};
        StringBuilder sb = new StringBuilder();
        for (String[] l : lines) {
            if (key.isEmpty())
                sb.append(String.format("%-10s = %s", l[0], l[1])).append('\n');
            else if (key.equals(l[0]))
                sb.append(l[1]).append('\n');
        }
        return sb.toString();
    }

    public static String kernelVersion() {
        return System.getProperty("stubs.kernel.version", "7.6.00");
    }

    public static String kernelBuild() {
        return System.getProperty("stubs.kernel.build", "015-000-000-000");
    }

    /** A path setting, by default the folder dir under java.io.tmpdir/sapdb. */
    static String path(String setting, String dir) {
        return System.getProperty(setting, new File(System.getProperty("java.io.tmpdir"), "sapdb" + File.separator + dir).getPath());
    }
}
