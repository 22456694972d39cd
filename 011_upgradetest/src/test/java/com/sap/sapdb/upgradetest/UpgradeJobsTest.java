/*
 * Runs the module's programs end to end: the upgrade and template tests, both through TestDriver
 * and directly; the executor server with its client over RMI; the installation check; the
 * configuration's main; and the status reporter against a local HTTP server. Helpers build driver
 * arguments, read logs and count text in them, and capture standard output. The template and
 * MakeKey tests reset the test parameter in finally blocks.
 */
package com.sap.sapdb.upgradetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestParameter;
import com.sap.sapdb.upgradetest.testStatusReport.TestStatusReporter;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.rmi.Naming;

import org.junit.Test;

/**
 * The programs of 011 from their starts: the upgrade and template tests through the driver, the
 * executor server with its client, the installation check, the configuration's boot command and
 * the status report. The installer tools are the stand-ins of stubs/bin.
 */
public class UpgradeJobsTest {

    /**
     * Read once when the class loads; if jtest.root is unset, new File(null) fails the class
     * initialisation.
     */
    private static final File JTEST = new File(System.getProperty("jtest.root"));
    private static final File OUTPUT = new File(JTEST, "tests/output/upgradetest");

    /**
     * Prepends -c and the root's TestDriver.xml path. For example, driver("-t", X) runs TestDriver
     * with -c, that path, -t and X, and returns its result, which the tests expect to be 0.
     */
    private static int driver(String... args) throws Exception {
        String[] all = new String[args.length + 2];
        all[0] = "-c";
        all[1] = new File(JTEST, "TestDriver.xml").getPath();
        System.arraycopy(args, 0, all, 2, args.length);
        return TestDriver.run(all);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    /**
     * Pattern.quote keeps brackets literal, and limit -1 keeps trailing empty parts, so a match at
     * the very end counts. For example, aXbX split on X gives a, b and an empty part: three parts,
     * so two matches.
     */
    private static int count(String s, String part) {
        return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** The one log of the UpgradeTest run (its folder is deleted before the run). */
    private static String upgradeLog() throws Exception {
        // listFiles gives null if the folder is missing, and the assertion fails on more than one
        // run; the log file is named after its run folder.
        File[] runs = new File(OUTPUT, "UpgradeTest").listFiles();
        assertEquals(1, runs.length);
        return read(new File(runs[0], runs[0].getName() + ".log"));
    }

    private interface Job {
        void run() throws Exception;
    }

    /**
     * Autoflush is on, and System.out is restored in finally even if the job throws.
     */
    private static String stdout(Job job) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true));
        try {
            job.run();
        } finally {
            System.setOut(out);
        }
        return b.toString();
    }

    @Test
    public void upgradeAndTemplateTestsOfTheMakeKey() throws Exception {
        // Clears all output first, so exactly one run folder and a fresh template log exist. The
        // sequence must yield three successful upgrades, three uninstall steps and five template
        // installations.
        ExecutorServerImpl.recursiveDeleteImpl(OUTPUT);
        assertEquals(0, driver("-s", new File(JTEST, "sequences/upgradetest.seq").getPath(), "-o", "MakeKey=90223"));
        String log = upgradeLog();
        assertEquals(3, count(log, "Result: SUCCESS"));
        assertEquals(3, count(log, "[STEP 10: UNINSTALLING SOFTWARE]"));
        String templates = read(new File(OUTPUT, "TemplateTest/templatetest.log"));
        assertEquals(5, count(templates, "[END] Finished sdbinst template installation"));
        assertTrue(templates.contains("[END] Finished Template tests 7.6.00.15"));
    }

    @Test
    public void upgradeTestsOfTheXmlWithoutMakeKey() throws Exception {
        // Only the UpgradeTest folder is cleared, because upgradeLog needs a single run folder.
        ExecutorServerImpl.recursiveDeleteImpl(new File(OUTPUT, "UpgradeTest"));
        assertEquals(0, driver("-t", UpgradeTest.class.getName()));
        String log = upgradeLog();
        assertTrue(log.contains("Test #[0]: Server [7.5.00.30RAMP] ---> [7.6.00.15RAMP] Result: SUCCESS"));
        assertTrue(log.contains("SDBUPD -b -d TESTDB -u dbm,dbm -o lcown -g lcadm"));
    }

    @Test
    public void executorServerRunsTheTesterClientsCommand() throws Exception {
        Logger.setStdOutToSystemOut();
        String out = stdout(() -> {
            ExecutorServerImpl.main(new String[0]);
            TesterClient.main(new String[0]);
        });
        // Removes the binding the server made under the local host name, so the registry does not
        // keep it after the test.
        Naming.unbind("//" + InetAddress.getLocalHost().getHostName() + "/" + ExecutorServerImpl.SERVER_NAME);
        assertTrue(out, out.contains(Constants.SERVER_BOUND_MESSAGE));
        assertTrue(out, out.contains("[COMMAND] dir"));
        assertTrue(out, out.contains("[STDOUT] "));
    }

    @Test
    public void instCheckerAsksDbmcli() throws Exception {
        String out = stdout(() -> InstChecker.main(new String[0]));
        // The independent programs directory is expected to be ../stubs, resolved against the
        // working directory.
        assertTrue(out, out.contains("Found IndepPrograms='" + new File("../stubs").getCanonicalPath()));
        assertTrue(out, out.contains("via  dbmcli"));
        assertFalse(out, out.contains("[Error]"));
    }

    @Test
    public void configurationPrintsTheServerBootCommand() throws Exception {
        String out = stdout(() -> Configuration.main(new String[0]));
        assertTrue(out, out.contains("/usr/lib/jvm/java-17-openjdk/bin/java -Denv.tool=/devtool/Tool/tool"));
        assertTrue(out, out.contains("com.sap.sapdb.upgradetest.ExecutorServerImpl"));
    }

    @Test
    public void statusReportListsTheErrorsOfTheMonitorsProtocols() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://localhost:" + http.getAddress().getPort() + "/TestMonitor/";
        // the first run's page has no protocol link yet; the second run is still reported
        page(http, "/TestMonitor/index.jsp", "<tr><td title='UpgradeTest.seq'><a href=\"running.jsp?id=0\">\n</td></tr>\n"
            + "<tr><td title='UpgradeTest.seq'><a href=\"detail.jsp?id=1\">\n</td></tr>\n");
        page(http, "/TestMonitor/running.jsp", "no protocol yet\n");
        page(http, "/TestMonitor/detail.jsp", "<A HREF=\"" + base + "prot1.prt\">Test protocol</A>\n");
        page(http, "/TestMonitor/prot1.prt", "Hostname tester01\nERROR IN step updating\n\tSDBUPD failed\n---------\nall fine\n");
        // All contexts are registered before the server starts; the property then holds this
        // server's monitor base URL.
        http.start();
        System.setProperty("testmonitor.url", base);
        try {
            String out = stdout(() -> TestStatusReporter.main(new String[0]));
            // Only the block from the ERROR line down to the dashes is expected; the text after
            // the dashes must not appear.
            assertTrue(out, out.contains("ERROR IN step updating\n\tSDBUPD failed\n"));
            assertFalse(out, out.contains("all fine"));
        } finally {
            http.stop(0);
        }
    }

    /**
     * Each context answers every request with status 200, the fixed length and the text's bytes,
     * then closes the exchange.
     */
    private static void page(HttpServer http, String path, String text) {
        http.createContext(path, ex -> {
            byte[] b = text.getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
    }

    @Test
    public void templateTestWithoutItsXmlLogsTheError() throws Exception {
        // A fresh empty directory serves as both input and output, so no XML is found there and
        // the run must log an exception. The parameter is reset and the directory deleted in
        // finally.
        File dir = Files.createTempDirectory("templatetest").toFile();
        TestCase.setTestParameter(new TestParameter(new File(JTEST, "tests/parameters").getPath(), "TemplateTest.par"));
        try {
            new TemplateTest() {
                public String getDataInputPath() {
                    return dir.getPath();
                }

                public String getDataOutputPath() {
                    return dir.getPath();
                }
            }.run();
            String log = read(new File(dir, "templatetest.log"));
            assertTrue(log, log.contains("[EXCEPTION]"));
        } finally {
            TestCase.setTestParameter(null);
            ExecutorServerImpl.recursiveDeleteImpl(dir);
        }
    }

    @Test
    public void upgradeTestWithANonNumericMakeKeyFinishes() throws Exception {
        // A MakeKey with a letter in it must not stop the run: the test ends done and not running.
        // The option and the parameter are removed afterwards so later tests do not see them.
        TestCase.setTestParameter(new TestParameter(new File(JTEST, "tests/parameters").getPath(), "UpgradeTest.par"));
        TestCase.mTestDriverOptions.setProperty("MakeKey", "9o223");
        try {
            UpgradeTest test = new UpgradeTest();
            test.run();
            assertTrue(test.isDone());
            assertFalse(test.isRunning());
        } finally {
            TestCase.mTestDriverOptions.remove("MakeKey");
            TestCase.setTestParameter(null);
        }
    }
}
