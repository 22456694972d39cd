package com.sap.sapdb.benchmark.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The store of a non-persistent benchmark run: the parameter sets of the test database are
 * told apart by all their parameters.
 */
public class NonPersistentTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void parameterSetWithAnotherParameterIsAnotherSet() throws Exception {
        StorableObject.setNonPersistent(true);
        NonPersistent.initNonPersistent(mTemp.getRoot().getPath());
        SortedMap lFirst = new TreeMap();
        lFirst.put("MAXCPU", "1");
        DBParameters lFirstSet = DBParameters.getDBParameters(lFirst);
        SortedMap lSecond = new TreeMap(lFirst);
        lSecond.put("MAXUSERTASKS", "50");
        DBParameters lSecondSet = DBParameters.getDBParameters(lSecond);
        assertNotEquals(lFirstSet.getId(), lSecondSet.getId());
        assertEquals("50", lSecondSet.getParameter("MAXUSERTASKS"));
        // the same parameters again find their set
        assertEquals(lSecondSet.getId(), DBParameters.getDBParameters(new TreeMap(lSecond)).getId());
    }
}
