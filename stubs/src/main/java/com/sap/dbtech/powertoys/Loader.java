/*
 * Stand-in for the loader server and its client class. Part of the host stand-ins in module
 * stubs; see the README. The loader commands proper (SET, USE, IMPORT, EXPORT, DATAEXTRACT,
 * DATALOAD, DATAUPDATE, TABLEEXTRACT, TABLELOAD) keep their answers: SET the loader's protocol
 * and package paths (under the setting stubs.indepdata, default under java.io.tmpdir), the others
 * an empty reply; USE USER u p [SERVERDB db] names the session's user. Every other command is an
 * SQL statement: it runs on the session's database through the stand-in driver as that user
 * (autocommit) and answers empty, or is refused with the statement's error code.
 */
package com.sap.dbtech.powertoys;

import com.sap.dbtech.jdbc.DriverSapDB;
import com.sap.dbtech.rte.comm.RTEException;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class Loader {

    /** The first words of the loader's own commands. */
    private static final String COMMANDS = "(?is)(SET|USE|IMPORT|EXPORT|DATAEXTRACT|DATALOAD|DATAUPDATE|TABLEEXTRACT|TABLELOAD)\\b.*";

    /** The session's database, user and password (USE USER). */
    private String dbname, user = "", password = "";

    /**
     * Opens a loader session; the properties name the database ("dbname") and its "host", which
     * the stand-in ignores.
     */
    public Loader(Properties props) throws RTEException {
        dbname = props.getProperty("dbname", "");
    }

    /**
     * Opens a loader session to database dbname on host (ignored).
     */
    public static Loader dbLoader(String host, String dbname) throws RTEException {
        Properties props = new Properties();
        props.setProperty("dbname", dbname);
        return new Loader(props);
    }

    /**
     * Runs one loader command and returns its reply.
     */
    public String cmd(String command) throws RTEException, LoaderException {
        if (command.trim().equalsIgnoreCase("SET")) {
            String loader = DBM.path("stubs.indepdata", "indep_data") + File.separator + "wrk" + File.separator + "loader" + File.separator;
            return "Loader protocol: '" + loader + "log" + File.separator + "'\n"
                 + "Loader packages: '" + loader + "packages" + File.separator + "'\n";
        }
        if (command.trim().matches(COMMANDS)) {
            String[] w = command.trim().split("\\s+");
            if (w.length >= 4 && w[1].equalsIgnoreCase("USER")) {
                user = w[2];
                password = w[3];
                if (w.length >= 6 && w[4].equalsIgnoreCase("SERVERDB"))
                    dbname = w[5];
            }
            return "";
        }
        Properties props = new Properties();
        props.setProperty("user", user);
        props.setProperty("password", password);
        try (Connection c = new DriverSapDB().connect("jdbc:sapdb:" + dbname, props);
             Statement s = c.createStatement()) {
            s.execute(command);
        } catch (SQLException e) {
            throw new LoaderException(e.getMessage(), e.getErrorCode());
        }
        return "";
    }

    /**
     * load_tutorial of the DBM stand-in: a loader session to database dbname runs the commands of
     * the tutorial (the resource tutorial.txt beside this class).
     */
    static void tutorial(String dbname) throws RTEException, LoaderException {
        String text;
        try (java.io.InputStream in = Loader.class.getResourceAsStream("tutorial.txt")) {
            text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new RTEException(e.getMessage());
        }
        Loader loader = dbLoader("", dbname);
        for (String command : text.replaceAll("(?m)^--.*$", "").split(";\\s*\\n"))
            if (!command.trim().isEmpty())
                loader.cmd(command.trim());
    }

    /**
     * Ends the loader session.
     */
    public void release() throws RTEException {
    }
}
