/*
 * Stand-in for the loader server and its client class. Part of the host stand-ins in module
 * stubs; see the README. SET answers the loader's protocol and package paths (under the
 * setting stubs.indepdata, default under java.io.tmpdir); every other command is accepted with
 * an empty reply.
 */
package com.sap.dbtech.powertoys;

import com.sap.dbtech.rte.comm.RTEException;

import java.io.File;
import java.util.Properties;

public class Loader {

    /**
     * Opens a loader session; the properties name the database ("dbname") and its "host", which
     * the stand-in ignores.
     */
    public Loader(Properties props) throws RTEException {
    }

    /**
     * Opens a loader session to database dbname on host (ignored).
     */
    public static Loader dbLoader(String host, String dbname) throws RTEException {
        return new Loader(new Properties());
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
        return "";
    }

    /**
     * Ends the loader session.
     */
    public void release() throws RTEException {
    }
}
