/*
 * Parses command lines that have no program options of their own, checking the connect URL and
 * user that a full set of standard options yields, and that malformed command lines are refused.
 */
package com.sap.dbtechtest.util.options;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The command line of the test programs.
 */
public class OptionsTest {

    @Test
    public void optionsGiveUrlAndUser() {
        Options o = new Options(new OptionDesc[0],
                new String[]{"-d", "DB1", "-n", "host1:7210", "-u", "TEST,SECRET", "-p", "unicode=yes", "-p", "timeout=0"});
        // The -p properties keep their given order in the URL: the first follows ?, the second &.
        assertEquals("jdbc:sapdb://host1:7210/DB1?unicode=yes&timeout=0", o.getConnectURL());
        assertEquals("TEST", o.getUsername());
        assertEquals("SECRET", o.getPasswd());
    }

    @Test
    public void badOptionsAreRefused() {
        // Each case fails a different check: an unknown option, -d with no argument, -u without a
        // comma, -p without =.
        String[][] bad = {{"-x"}, {"-d"}, {"-u", "nopassword"}, {"-p", "novalue"}};
        for (String[] args : bad) {
            try {
                new Options(new OptionDesc[0], args);
                fail("accepted " + String.join(" ", args));
            } catch (IllegalArgumentException e) {
                // refused
            }
        }
    }
}
