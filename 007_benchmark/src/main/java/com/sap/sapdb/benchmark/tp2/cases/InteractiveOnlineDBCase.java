/*
 * Runs an interactive console that reads one command line at a time from standard input and acts
 * on the test database. runCase prompts in a loop, parses each line into an InteractiveOnlineDBCmd
 * and passes it to executeOnlineDBCmd. That method dispatches on the command name to run a test,
 * send DBM commands or list parameters. An InteractiveOnlineDBException prints its message
 * followed by the usage text, while other exceptions print a stack trace. The loop keeps going
 * until "exit" or the end of input sets the exit flag.
 */
package com.sap.sapdb.benchmark.tp2.cases;

import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.test.Tp2TestCase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class InteractiveOnlineDBCase extends Tp2TestCase {

    /**
     * Set by "exit", by the end of input or by a console read failure; once it is true the loop in
     * runCase stops.
     */
    private boolean exit = false;

    public InteractiveOnlineDBCase  () throws SQLException, TestDatabaseException { }

    /**
     * Reads commands from the console and executes them until "exit" is entered
     * or the input ends.
     *
     * @throws Tp2Exception if reading the console fails
     */
    protected void runCase() throws Tp2Exception {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            while (!exit) {
                // case console
                System.out.print("\n[CONSOLE]> ");
                String cmdStr = in.readLine();
                if (cmdStr == null) {
                    // retry once with a fresh reader before giving up
                    in = new BufferedReader(new InputStreamReader(System.in));
                    cmdStr = in.readLine();
                    // A second null means the input has really ended, so the case finishes and the
                    // reader is closed below.
                    if (cmdStr == null) {
                        this.exit = true;
                        break;
                    }
                }

                try {
                    InteractiveOnlineDBCmd cmd = new InteractiveOnlineDBCmd(cmdStr);
                    if (cmd.getCmdName().equals("exit")) {
                        exit = true;
                        break;
                    } else {
                        executeOnlineDBCmd(cmd);
                    } 
                } catch (InteractiveOnlineDBException e) {
                    consErr(e.getMessage());
                    printUsage();
                } catch (Exception e) {
                    consErr("Unexpected exception: " + e);
                    e.printStackTrace();
                }
            }            
            in.close();
        } catch (IOException e) {
            exit = true;
            throw new Tp2Exception("Unexpected exception crashed the interactive test",
                Tp2Exception.ABORT_CASE, e);
        }
    }


    /**
     * Executes a single console command.
     *
     * @param cmd the parsed command
     * @throws InteractiveOnlineDBException if the command is unknown or fails
     */
    protected void executeOnlineDBCmd(InteractiveOnlineDBCmd cmd) throws Tp2Exception, InteractiveOnlineDBException,
            Exception {

        if (cmd.getCmdName().equals("run")) {

            if (!cmd.hasOption("-uc"))
                throw new InteractiveOnlineDBException("Please set -uc option for user count");

            // The -uc value must parse as a decimal int, and the boolean result decides which
            // status line is printed.
            if ( runTestSafe(Integer.parseInt(cmd.getOption("-uc"))) ) {
                consOut("Test run was OK");
            } else {
                consOut("Test run FAILED");
            }

        } else if (cmd.getCmdName().equals("db_online")) {
            consOut("Swiched DB state to online " + getDatabase().executeDBMcmd("db_online "));            
        } else if (cmd.getCmdName().equals("param_directput")) {

            // Both positional arguments are read without a range check, so with fewer than two
            // Vector.get throws and the console loop reports it as unexpected.
            String paramName = cmd.getOption(0);
            String paramValue = cmd.getOption(1);
            try {
                // Three DBM calls run in order: write the value, check all parameters, then read
                // the value back so the console shows what the database holds.
                consOut("param_directput " + paramName + " " + paramValue + " => "
                    + getDatabase().executeDBMcmd("param_directput " + paramName + " " + paramValue));
                consOut("param_checkall => "
                    + getDatabase().executeDBMcmd("param_checkall"));                   
                consOut("DB param " + paramName + " set to "
                    + getDatabase().executeDBMcmd("param_directget " + paramName));
            } catch (TestDatabaseException e) {
                // A DBM failure becomes a command error, so the loop prints the usage text and the
                // case goes on.
                throw new InteractiveOnlineDBException("param_directput failed beacause of " + e);                    
            }
        } else if (cmd.getCmdName().equals("param_get")) {
            String subStr = null;
            // The filter is upper-cased but the names are compared as returned, so a name matches
            // only if it contains the filter in upper case.
            if (cmd.hasOption(0))
                subStr = cmd.getOption(0).toUpperCase();

            try {
                // get all parameters
                final String params = getDatabase().executeDBMcmd("param_directgetall");
                // Each output line is one parameter. The first blank- or tab-separated token is
                // the name and the second, if present, is the value; any later tokens are dropped.
                final StringTokenizer STbr = new StringTokenizer(params, "\n");
                // The TreeMap sorts the listing by name, and a repeated name keeps the last value
                // read.
                final TreeMap paramsList = new TreeMap();
                // Names are padded with spaces to 33 characters, so a 10-character name gets 23
                // spaces before its value; names of 33 or more characters get none.
                int spaceSize = 33;
                while (STbr.hasMoreTokens()) {
                    final String line = STbr.nextToken();
                    final StringTokenizer STblk = new StringTokenizer(line, " \t");
                    final String paramName = STblk.nextToken();
                    String paramValue = "";                    
                    if (STblk.hasMoreTokens())
                        paramValue = STblk.nextToken();
                    if (subStr != null) {
                        if (paramName.indexOf(subStr) >= 0)
                            paramsList.put(paramName, paramValue);
                    } else
                        paramsList.put(paramName, paramValue);
                }
                Iterator keys = paramsList.keySet().iterator();
                while (keys.hasNext()) {
                    final String paramName = (String) keys.next();
                    StringBuffer space = new StringBuffer("");
                    for (int i=0; i<spaceSize-paramName.length(); i++)
                        space.append(" ");
                    consOut(paramName + space.toString() + paramsList.get(paramName));
                }
            } catch (TestDatabaseException e) {
                throw new InteractiveOnlineDBException("param_get failed because of " + e);
            }
        } else {
            throw new InteractiveOnlineDBException("Unknown command '" + cmd + "'");
        }
    }

    /**
     * Prints the list of available console commands.
     */
    public void printUsage() {
        consOut(" * IntercativeCase commands:");
        consOut(" * db_online                          puts test database online");
        consOut(" * run -uc <userCount>                runs one SingleTest");
        consOut(" * param_directput <name> <value>     sets a DB parameter");
        consOut(" * param_get                          lists all DB parameters");
        consOut(" * param_get <string>                 lists all DB parameters containing <string>");
        consOut(" * exit                               ends the case");
    }

    /**
     * Writes the given object to the console.
     * @param obj The object to write to the test console.
     */
    protected void consOut(Object obj) {
        System.out.println("[CONSOLE] " + obj.toString());
    }

    /**
     * Writes the given object to the console as an error.
     * @param obj The object to write to the test console.
     */
    protected void consErr(Object obj) {
        System.out.println("[CONSOLE ERR] " + obj.toString());
    }
}
