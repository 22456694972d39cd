/*
 * Tests Configuration's XML reading in two ways. One reads the files under the jtest root and
 * checks the test count, per-test scripts, a script served under two names, the platform and the
 * output paths. The other feeds a small inline document and traces how getScript chooses between
 * an exact id and regex refs.
 */
package com.sap.sapdb.upgradetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Properties;

import org.junit.Test;

/**
 * Reading the upgrade test XML: tests, settings and DBM scripts, a script reference serving every
 * name its id (a regular expression) matches.
 */
public class ConfigurationScriptsTest {

    @Test
    public void shippedConfigurationGivesEveryScriptOfItsTest() throws Exception {
        // Requires the jtest.root system property; if it is unset, new File(null) throws
        // NullPointerException.
        File jtest = new File(System.getProperty("jtest.root"));
        Configuration config = Configuration.getInstance(new File(jtest, "tests/input/upgradetest/UpgradeTest"),
                                                         new File(jtest, "tests/parameters/UpgradeTest.par"));
        assertEquals(1, config.getTestCount());
        assertTrue(config.getScript(0, "createdb").indexOf("param_init OLTP") >= 0);
        assertTrue(config.getScript(0, "prepupdate").startsWith("#"));
        assertTrue(config.getScript(0, "prepuninst").indexOf("db_drop") >= 0);
        assertEquals(config.getScript("backup"), config.getScript("backup_74"));
        assertEquals(Configuration.LINUXX86_64, config.getCurrentPlatform());
        assertTrue(config.getIndepProg().getPath().startsWith("tests/output/"));
        assertTrue(config.systemPrefix.startsWith("tests/output/"));
    }

    @Test
    public void exactIdFirstThenTheFirstMatchingRefInDocumentOrder() throws Exception {
        String xml = "<c><settings><temp_dir path='t'/></settings>"
            + "<script id='createdb_oltp_7\\.6\\..*' ref='second'/>"
            + "<script id='createdb_oltp_7\\..*' ref='first'/>"
            + "<script id='createdb_oltp_7\\.4.*' ref='missing'/>"
            + "<script id='first'> a </script><script id='second'>b</script>"
            + "<script id='createdb_oltp_7.6.00.15'>exact</script></c>";
        Configuration config = new Configuration(new Properties(), new ByteArrayInputStream(xml.getBytes()));
        assertEquals("exact", config.getScript("createdb_oltp_7.6.00.15"));
        assertEquals("b", config.getScript("createdb_oltp_7.6.00.10"));
        assertEquals("a", config.getScript("createdb_oltp_7.4.03.10"));
        // No id starts with createdb_lc, and createdb_oltp_7 lacks the dot that each pattern needs
        // after the 7, so both names give null.
        assertNull(config.getScript("createdb_lc_7.6.00.10"));
        assertNull(config.getScript("createdb_oltp_7"));
    }
}
