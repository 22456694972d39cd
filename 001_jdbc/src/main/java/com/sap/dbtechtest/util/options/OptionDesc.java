package com.sap.dbtechtest.util.options;

/**
 * Describes one command line option of a test program.
 */
public class OptionDesc {

    /** The option as typed, e.g. "-d". */
    final String name;

    /** The name of the option's argument, null for a flag. */
    final String argName;

    /** One line of help text. */
    final String help;

    public OptionDesc(String name, String argName, String help) {
        this.name = name;
        this.argName = argName;
        this.help = help;
    }
}
