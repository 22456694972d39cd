/*
 * Starts the test frame's small programs through their main methods. JarTest runs in a separate
 * JVM because it ends the JVM with its exit code. The configuration check and the combination
 * programs run in this JVM, and printed captures what they write. Execute is given a command whose
 * output it gathers into a buffer.
 */
package com.sap.sapdb.testframe.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.driver.TestDriverConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The small programs of the test frame, each started by its main.
 */
public class ProgramsTest {

    /**
     * Package prefix of the driver's test classes, used for the jar entries and for the test
     * names.
     */
    private static final String DRIVER_TESTS = "com.sap.sapdb.testframe.driver.";

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void jarTestListsTheTestsMissingOnEitherSide() throws Exception {
        File lJar = mTemp.newFile("tests.jar");
        try (JarOutputStream lOut = new JarOutputStream(new FileOutputStream(lJar))) {
            // The jar holds ErrorExample, WatchdogExample and DriverRun, and the sequence holds
            // ErrorExample and Missing, so WatchdogExample is only in the jar and Missing only in
            // the sequence.
            for (String lClass : new String[] {"ErrorExample", "WatchdogExample", "DriverRun"}) {
                // A class name becomes a jar path, such as
                // com/sap/sapdb/testframe/driver/ErrorExample.class; its bytes are read from the
                // test class path.
                String lEntry = (DRIVER_TESTS + lClass).replace('.', '/') + ".class";
                lOut.putNextEntry(new ZipEntry(lEntry));
                lOut.write(Files.readAllBytes(Paths.get(getClass().getClassLoader().getResource(lEntry).toURI())));
            }
        }
        File lSequence = mTemp.newFile("tests.seq");
        // The DTD is referenced by its file URI so that the sequence in the temporary folder can
        // be parsed.
        String lDtd = new File(TestDriver.getJTestRoot(), "sequences/testsequence.dtd").toURI().toString();
        Files.write(lSequence.toPath(), ("<?xml version=\"1.0\"?><!DOCTYPE test-sequence SYSTEM \"" + lDtd + "\"><test-sequence>"
            + "<test><test-name>" + DRIVER_TESTS + "ErrorExample</test-name></test>"
            + "<test><test-name>" + DRIVER_TESTS + "Missing</test-name></test></test-sequence>").getBytes("UTF-8"));

        // JarTest ends the JVM with its exit code
        Process lProcess = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), JarTest.class.getName(), lJar.getPath(), lSequence.getPath())
            .redirectErrorStream(true).start();
        // The whole output is read before waitFor, so a full pipe cannot block the child process.
        String lOutput = new String(lProcess.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(lOutput, 3, lProcess.waitFor());
        assertTrue(lOutput, lOutput.contains("Tests in jar but not in sequence file:\n" + DRIVER_TESTS + "WatchdogExample\n"));
        assertTrue(lOutput, lOutput.contains("Tests in sequence file but not in jar:\n" + DRIVER_TESTS + "Missing\n"));
    }

    @Test
    public void configurationCheckReportsWhatTheDtdDoesNotAllow() throws Exception {
        File lConfig = new File(TestDriver.getJTestRoot(), "TestDriver.xml");
        // The configuration is passed as a path relative to the working directory.
        String lRelative = Paths.get(System.getProperty("user.dir")).relativize(lConfig.getAbsoluteFile().toPath()).toString();
        // A configuration valid under its DTD prints nothing to standard error.
        assertEquals("", printed(true, () -> TestDriverConfiguration.main(new String[] {lRelative})));

        File lBad = mTemp.newFile("bad.xml");
        Files.write(lBad.toPath(), ("<?xml version=\"1.0\"?><!DOCTYPE test-driver SYSTEM \"" + new File(lConfig.getParentFile(), "TestDriver.dtd").toURI()
            + "\"><test-driver><bad/></test-driver>").getBytes("UTF-8"));
        String lBadRelative = Paths.get(System.getProperty("user.dir")).relativize(lBad.getAbsoluteFile().toPath()).toString();
        String lErr = printed(true, () -> TestDriverConfiguration.main(new String[] {lBadRelative}));
        assertTrue(lErr, lErr.startsWith("ERROR: line 1: Element type \"bad\" must be declared."));
    }

    @Test
    public void combinationsArePrinted() throws Exception {
        String lOut = printed(false, () -> InternalCombination.main(new String[0]));
        // The 24 orderings of 1234 plus two summary lines make 26 lines.
        assertEquals(26, lOut.split("\n").length);
        assertTrue(lOut, lOut.startsWith("1234\n1243\n"));
        assertTrue(lOut, lOut.endsWith("4321\nNo of Combinations: 24\nSUCCESS - No duplicates\n"));
        assertEquals("ca ia \nia ca \n", printed(false, () -> Combination.main(new String[0])));
    }

    /**
     * @return what the program printed to standard output, with pErr to standard error
     */
    private static String printed(boolean pErr, Runnable pMain) throws Exception {
        // Remembers the stream it replaces; the finally block restores it even if main throws.
        PrintStream lOld = pErr ? System.err : System.out;
        ByteArrayOutputStream lText = new ByteArrayOutputStream();
        PrintStream lNew = new PrintStream(lText, true, "UTF-8");
        if (pErr) {
            System.setErr(lNew);
        } else {
            System.setOut(lNew);
        }
        try {
            pMain.run();
        } finally {
            if (pErr) {
                System.setErr(lOld);
            } else {
                System.setOut(lOld);
            }
        }
        // Line separators become "\n" so the expected texts hold on any platform.
        return lText.toString("UTF-8").replace(System.lineSeparator(), "\n");
    }

    @Test
    public void executeKeepsOutputBelowTheLimit() {
        StringBuffer lOutput = new StringBuffer();
        // Perl prints 800 lines of 99 x's each.
        new Execute(new String[] {"perl", "-e", "print 'x' x 99, qq(\n) for 1..800"}, null, lOutput).exec();
        // Each line is counted with the platform line separator: with "\n" that is 800 * 100 =
        // 80000 characters.
        assertEquals(800 * (99 + System.lineSeparator().length()), lOutput.length());
    }
}
