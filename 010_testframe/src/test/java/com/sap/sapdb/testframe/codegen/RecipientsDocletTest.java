/*
 * Runs the JDK documentation tool in-process with a doclet adapter over an example test source and
 * a throwaway class that is not a test. Output is sent to a temporary folder through a system
 * property. The test then checks which recipient classes were generated and how the generated
 * source begins.
 */
package com.sap.sapdb.testframe.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.stubs.javadoc.RecipientsDocletAdapter;
import com.sap.sapdb.testframe.driver.TestDriver;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JDK's javadoc with the adapter doclet runs RecipientsDoclet, which writes the recipient
 * class of a test class with @recipient tags into the directory user.outdir.
 */
public class RecipientsDocletTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void recipientClassIsGenerated() throws Exception {
        File lOutdir = mTemp.newFolder("generated");
        File lSource = new File(TestDriver.getJTestRoot(), "tests/input/codegen/RecipientsDoclet/RecipientsExample.java");
        // a class that is no TestCase gets no recipient class
        File lOther = mTemp.newFile("Other.java");
        Files.write(lOther.toPath(), "package example; /** @recipient Nobody */ public class Other {}".getBytes("UTF-8"));
        // The property is set only for this run and cleared in finally, so it cannot leak into
        // later tests even if the tool throws.
        System.setProperty("user.outdir", lOutdir.getPath());
        int lRc;
        try {
            // With null streams the tool uses System.in, out and err. The test classpath serves as
            // both doclet path and classpath, so the adapter and the classes the sources refer to
            // can be found. An exit code of 0 means success.
            lRc = ToolProvider.getSystemDocumentationTool().run(null, null, null, "-quiet",
                "-doclet", RecipientsDocletAdapter.class.getName(), "-docletpath", System.getProperty("java.class.path"),
                "-classpath", System.getProperty("java.class.path"), lSource.getPath(), lOther.getPath());
        } finally {
            System.clearProperty("user.outdir");
        }
        assertEquals(0, lRc);
        assertFalse(new File(lOutdir, "example/Other_MessageRecipients.java").exists());
        // Generated files go into one directory per package, here example, and are named after the
        // class plus the _MessageRecipients suffix.
        String lCode = new String(Files.readAllBytes(new File(lOutdir, "example/RecipientsExample_MessageRecipients.java").toPath()), "UTF-8");
        assertTrue(lCode, lCode.startsWith("package example;\n"));
        // Each recipient becomes a numbered public constant with a static getter, counting from 0.
        // The expected values show that both a full address and a plain name are kept as string
        // literals.
        assertTrue(lCode, lCode.contains("public class RecipientsExample_MessageRecipients {\n"
            + "  public static final String mRecipient_0 = \"ann.lee@testframe.example\";\n"
            + "  public static String getRecipient_0() {\n"
            + "    return mRecipient_0;\n"
            + "  }\n"
            + "  public static final String mRecipient_1 = \"Bob Moe\";\n"));
    }
}
