/*
 * Reads the property definitions through fresh Tp2TestProperties instances and checks them in two
 * ways. The first parses each default the way the TP2 code does. The second sets values to see
 * which are accepted and which are refused. Static helpers such as listAllKeys and
 * getPossibleValues read the same definitions without an instance.
 */
package com.sap.sapdb.benchmark.tp2.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Iterator;

import org.junit.Test;

/**
 * The property definitions of tp2TestProperties.xml: the defaults the TP2 code parses without
 * asking whether they are set, and the rules for possible values and defaults.
 */
public class Tp2TestPropertiesTest {

    @Test
    public void defaultsParseAsTheCodeReadsThem() throws Exception {
        Tp2TestProperties lProps = new Tp2TestProperties();
        // Integer.parseInt throws NumberFormatException on a non-numeric default, which fails the
        // test.
        assertEquals(2, Integer.parseInt(lProps.getProperty("tp2.ext.tryCount")));
        assertEquals(-1, Integer.parseInt(lProps.getProperty("tp2.ext.scaleFactor")));
        assertEquals(-1, Integer.parseInt(lProps.getProperty("tp2.ext.noOfExecutions")));
        assertTrue(Integer.parseInt(lProps.getProperty("tp2.test.duration")) > 0);
        // A plain number, or a number followed by %, such as "30" or "20%".
        assertTrue(lProps.getProperty("tp2.test.waitAfterEnd").matches("\\d+%?"));
        assertTrue(lProps.getProperty("tp2.benchmark").indexOf('.') > 0);
        // Only the constructor's outcome is checked. The three parts joined with hyphens, for
        // example JDBC_SOCKET-STATEMENT-JAVA, must not make it throw.
        new AccessType(lProps.getProperty("tp2.access.interface") + "-" + lProps.getProperty("tp2.access.transacImpl") + "-"
            + lProps.getProperty("tp2.access.userImpl"));
        assertFalse(lProps.getBooleanProperty("tp2.results.persistent"));
        // the properties the code asks with isPropSet have no default
        assertFalse(lProps.isSet("tp2.access.code"));
        assertFalse(lProps.isSet("tp2.ext.userCountProgram"));
        assertFalse(lProps.isSet("tp2.global.maxDuration"));
        // every possible value list holds its default
        for (Iterator lKeys = Tp2TestProperties.listAllKeys(); lKeys.hasNext();) {
            String lKey = (String) lKeys.next();
            if (Tp2TestProperties.hasPossibleValues(lKey) && Tp2TestProperties.hasDefault(lKey)) {
                assertTrue(lKey, Tp2TestProperties.getPossibleValues(lKey).contains(Tp2TestProperties.getDefault(lKey)));
            }
        }
    }

    @Test
    public void valuesOutsideThePossibleOnesAndUnknownKeysAreRefused() throws Exception {
        Tp2TestProperties lProps = new Tp2TestProperties();
        lProps.setProperty("tp2.outputLevel", "normal");
        lProps.setProperty("tp2.init", "false");
        // Setting a value equal to its default does not count as non-default, so both sets above
        // leave the count at 0.
        assertEquals(0, lProps.nbrOfSetToNonDefault());
        lProps.setProperty("tp2.outputLevel", "debug");
        assertEquals("debug", lProps.getProperty("tp2.outputLevel"));
        String[][] lBad = {{"tp2.outputLevel", "loud"}, {"tp2.init", "yes"}, {"tp2.access.userImpl", "PERL"}, {"tp2.no.such", "1"}};
        for (String[] lSet : lBad) {
            try {
                // Each bad pair must throw PropertyException naming the refused key. fail's
                // AssertionError is not a PropertyException, so an accepted value escapes the
                // catch and reports its key.
                lProps.setProperty(lSet[0], lSet[1]);
                fail(lSet[0]);
            } catch (PropertyException e) {
                assertEquals(lSet[0], e.getRelatedKey());
            }
        }
        try {
            // A key with neither a value nor a default cannot be read: getProperty throws instead
            // of returning null.
            lProps.getProperty("tp2.results.dbAddress");
            fail();
        } catch (PropertyException e) {
            assertTrue(e.getMessage().contains("was not found"));
        }
    }
}
