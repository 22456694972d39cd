/*
 * Runs the main methods of Catalog and TestCasesSaxParser on the shipped interpreter input files
 * and checks what they print. runMain swaps System.out for a UTF-8 buffer around each call. The
 * parser test also writes the echoed XML beside a copy of the DTD and parses it again, which shows
 * the echo reads back as a test-case file.
 */
package com.sap.sapdb.sqltest.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.sqltest.parser.TestCasesSaxParser;
import com.sap.sapdb.testframe.driver.TestDriver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Catalog.main lists the references of the shipped catalog; TestCasesSaxParser.main echoes the
 * shipped test cases as XML that the parser reads again.
 */
public class CatalogProgramsTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private static final File INPUT = new File(TestDriver.getJTestRoot(), "tests/input/interpreter/TestCasesInterpreter").getAbsoluteFile();

    @Test
    public void catalogMainListsTheReferences() throws Exception {
        // Catalog.main takes the catalog as a URI string. Its list opens with [[ and closes with
        // ]], so the three checks pin the first, a middle and the last reference.
        String lOut = runMain(() -> Catalog.main(new String[] {new File(INPUT, "TESTCATALOG.xml").toURI().toString()}));
        assertTrue(lOut, lOut.contains("[[file = BASICS.xml, number = 1, path in catalog: Basics -> Statements and result sets], "));
        assertTrue(lOut.contains(", [file = BASICS.xml, number = 2, path in catalog: Basics], "));
        assertTrue(lOut.contains(", [file = BASICS.xml, number = 8, path in catalog: Version scope]]"));
    }

    @Test
    public void parserMainEchoesTheTestCases() throws Exception {
        String lOut = runMain(() -> TestCasesSaxParser.main(new String[] {"file:///" + new File(INPUT, "BASICS.xml").getPath()}));
        // Cuts from the DOCTYPE through the closing tag; the 8 added is the length of "</Tests>",
        // so the tag itself is kept.
        String lXml = lOut.substring(lOut.indexOf("<!DOCTYPE"), lOut.indexOf("</Tests>") + 8);
        assertTrue(lXml, lXml.contains("<ColumnName>A</ColumnName>\n\t\t\t\t\t\t<ColumnType>INTEGER</ColumnType>"));
        assertTrue(lXml.contains("<Value>'three'</Value>"));
        // the echo is a valid test-case file again
        Files.copy(new File(INPUT, "TestCases.dtd").toPath(), new File(mTemp.getRoot(), "TestCases.dtd").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The echo is written into the same folder as the copied TestCases.dtd.
        File lEcho = new File(mTemp.getRoot(), "ECHO.xml");
        Files.write(lEcho.toPath(), lXml.getBytes("UTF-8"));
        // parseTestCases returns a map keyed by test number; a size of 7 means all seven cases
        // came back from the echo.
        assertEquals(7, new TestCasesSaxParser().parseTestCases("file:///" + lEcho.getPath()).size());
    }

    private static String runMain(Runnable pMain) throws Exception {
        PrintStream lOut = System.out;
        ByteArrayOutputStream lBuffer = new ByteArrayOutputStream();
        // Autoflush is on so that everything main prints reaches the buffer before it is read.
        System.setOut(new PrintStream(lBuffer, true, "UTF-8"));
        try {
            pMain.run();
        } finally {
            // Restored in finally, so a main that throws still leaves System.out as it was for
            // later tests.
            System.setOut(lOut);
        }
        return lBuffer.toString("UTF-8");
    }
}
