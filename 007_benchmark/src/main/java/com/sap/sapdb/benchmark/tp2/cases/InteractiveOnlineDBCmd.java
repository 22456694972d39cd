/*
 * Parses one console line into a command name plus named and positional options, split on single
 * spaces. A token starting with '-' takes the next token as its value, so "run -uc 5 x" yields the
 * name run, the options {-uc=5} and the positional list [x]. A repeated option keeps its last
 * value, and a trailing option with no value is rejected.
 */
package com.sap.sapdb.benchmark.tp2.cases;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

class InteractiveOnlineDBCmd {

    private String cmdName;
    private Properties namedOptions;
    private Vector unnamedOptions;

    public InteractiveOnlineDBCmd(String cmdStr) throws InteractiveOnlineDBException
    {
        this.cmdName = null;
        this.namedOptions = new Properties();
        this.unnamedOptions = new Vector();
        final StringTokenizer ST = new StringTokenizer(cmdStr, " ");
        // An empty or all-space line has no first token, so nextToken throws
        // NoSuchElementException.
        this.cmdName = ST.nextToken();
        while (ST.hasMoreTokens()) {
            final String currOpt = ST.nextToken();
            if (currOpt.charAt(0) == '-') {
                if (ST.hasMoreTokens())
                    namedOptions.setProperty(currOpt, ST.nextToken());
                else
                    throw new InteractiveOnlineDBException("Option " + currOpt + " is not followed by a value");
            } else {
                unnamedOptions.add(currOpt);
            }
        }
    }

    public String getCmdName() {
        return this.cmdName;
    }

    public String getOption(String optionName) {
        return this.namedOptions.getProperty(optionName);
    }

    public String getOption(int i) {
        // hasOption(int) is the range check for this index.
        return (String) unnamedOptions.get(i);
    }

    public boolean hasOption(String optionName) {
        // True when the string is a named option key or appears as a positional token.
        return (this.namedOptions.containsKey(optionName) ||
                this.unnamedOptions.contains(optionName));
    }

    public boolean hasOption(int i) {
        return (unnamedOptions.size() > i);
    }

    public String toString() {
        return this.getCmdName() + " " + this.unnamedOptions + " " + this.namedOptions;
    }
}
