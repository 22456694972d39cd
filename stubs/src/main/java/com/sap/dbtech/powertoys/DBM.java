/*
 * Stand-in for the database manager server (DBM) and its client class. Part of the host
 * stand-ins in module stubs; see the README.
 *
 * Each database name has one in-memory manager, shared by all DBM objects of the JVM: its
 * operational state (ONLINE, ADMIN, OFFLINE, STANDBY), its parameters, its paths and its
 * diagnostic files (empty). db_drop removes the database with its data (DriverSapDB.drop).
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

    /** The managed databases of this JVM, by upper-case name. */
    private static final Map<String, Instance> INSTANCES = new HashMap<>();

    /** The diagnostic files every database has, with their file names. */
    private static final String[][] FILES = {
        {"KNLDIAG", "knldiag"}, {"KNLDIAGERR", "knldiag.err"}, {"KNLMSG", "knlMsg"}, {"DBMPRT", "dbm.prt"}};

    /** One managed database. */
    private static class Instance {
        String state = "ONLINE";
        final Map<String, String> params = new TreeMap<>();
        final String created = new SimpleDateFormat("yyyyMMdd\tHHmmss").format(new Date());
    }

    private final Instance db;

    /** The database name of this session. */
    private final String dbname;

    /** The parameters of an open param_startsession, null outside one. */
    private Map<String, String> session;

    /**
     * Opens a DBM session; the properties name the database ("dbname") and its "host", which
     * the stand-in ignores.
     */
    public DBM(Properties props) throws RTEException {
        this(props.getProperty("dbname", ""));
    }

    private DBM(String dbname) {
        String key = dbname.toUpperCase();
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
                // task stack sizes in KB (SutStarter compares the SUT's stack usage with them)
                inst.params.put("_MAXTASK_STACK", "1024");
                inst.params.put("MAX_SPECIALTASK_STACK", "500");
                inst.params.put("MAX_SERVERTASK_STACK", "500");
                inst.params.put("RUNDIRECTORY", path("stubs.indepdata", "indep_data") + File.separator + "wrk"
                        + File.separator + key);
                INSTANCES.put(key, inst);
            }
            db = inst;
        }
    }

    /**
     * Opens a DBM session to database dbname on host ("host" or "host:port", ignored).
     */
    public static DBM dbDBM(String host, String dbname) throws RTEException {
        return new DBM(dbname);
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
                    db.state = "ONLINE";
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
                        INSTANCES.remove(dbname.toUpperCase());
                    }
                    try {
                        DriverSapDB.drop(dbname);
                    } catch (SQLException e) {
                        throw new DBMException(e.getMessage());
                    }
                    return "";
                case "db_state":
                    return "State\n" + db.state + "\n";
                case "db_restartinfo":
                    // the callers read the used log page before the word First (RecoveryCancel,
                    // MultiUserRandomShadow); the stand-in writes no log
                    return "Used LOG Page                 0\nFirst LOG Page                0\n";
                case "param_startsession":
                    session = new TreeMap<>(db.params);
                    return "";
                case "param_put":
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

    private static String kernelVersion() {
        return System.getProperty("stubs.kernel.version", "7.6.00");
    }

    private static String kernelBuild() {
        return System.getProperty("stubs.kernel.build", "015-000-000-000");
    }

    /** A path setting, by default the folder dir under java.io.tmpdir/sapdb. */
    static String path(String setting, String dir) {
        return System.getProperty(setting, new File(System.getProperty("java.io.tmpdir"), "sapdb" + File.separator + dir).getPath());
    }
}
