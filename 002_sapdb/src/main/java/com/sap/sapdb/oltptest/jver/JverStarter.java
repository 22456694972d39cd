/*
 * Prepares the external JVer test suite, runs it against the test database and judges its output.
 * run copies the JDBC jar and the suite archive into the jver work directory and unpacks them. It
 * then repacks the application archive with the jar, writes database.properties, and recreates the
 * test user and its tables. Next it runs the command and scans the tail of its output for the
 * failure count. Finally it zips the result directory, which getLogFile reports, while extractFile
 * relies on entryFile to keep each extracted path inside the target directory.
 */
package com.sap.sapdb.oltptest.jver;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.Execute;
import com.sap.sapdb.testframe.utilities.Zipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Prepares, starts and parses the output of JVer.
 */
public class JverStarter extends TestCase {
	/**
	 * Taken from the system property so that built paths match the host platform.
	 */
	private String fileSep = System.getProperty("file.separator");
	/**
	 * Set only near the end of run, so it stays null if run throws earlier, and getLogFile then
	 * returns null.
	 */
	private File zippedResults = null;
	
	public JverStarter() throws TestDatabaseException, SQLException {
		super();
	}
	
	public static long getTimeout() {
		// One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
		return (60L * 60L * 1000L);
	}
	
	public static void prepare() throws TestCaseException {
	  // This method does nothing.
	}
	
	public void run() {
		try {
			// The cast assumes the database is a TestDatabaseSap; any other type throws
			// ClassCastException, which the outer catch logs as an error.
			String indepProgPath = ((TestDatabaseSap)getDatabase()).getIndepProgPath();
			String jtestRoot = TestDriver.getJTestRoot();
			File workDir = new File(jtestRoot + fileSep + "jver");
			File jdbcInstalled = new File(indepProgPath + fileSep + "runtime" + fileSep + "sapdbc.jar");
			File jdbcTestframe = new File(jtestRoot + fileSep + "frame" + fileSep + "sapdbc.jar");
			File jdbcJver = new File(jtestRoot + fileSep + "jver" + fileSep + "sapdbc.jar");
			
			String archiveSourceDir = getParameterString("archiveSourceDir", "\\\\fileserver.example\\swl\\projects\\hm.opensql\\dev\\gen\\dbg\\java\\packaged\\full\\_opensql_testsuite");
			String archiveFilename=getParameterString("archiveSourceFile", "opensql_testsuite.sda");
			File archiveSource = new File(archiveSourceDir + fileSep + archiveFilename);
			File archiveTarget = new File(jtestRoot + fileSep + "jver"+ fileSep + archiveFilename);
			String appArchiveFilename=getParameterString("appArchiveFile", "opensql_testsuite_app.app");
			File appArchive=new File(jtestRoot + fileSep + "jver"+ fileSep + "app"+ fileSep + appArchiveFilename);

			/**
			 * Check if working dir exists and if not, then create it.
			 */
			File jverDir = new File(jtestRoot + fileSep + "jver");
			if (!jverDir.exists()) {
				if (!jverDir.mkdir()) throw new TestCaseException("Cannot create directory "+jtestRoot + fileSep + "jver");
			}
			
			// With skipCopying set, the jar and archive already in the work directory are used as
			// they are, and the extraction below still expects them to be there.
			boolean skipCopying = getParameterBoolean("skipCopying", false);
			if (!skipCopying) {
				// copy files to needed places
				// copy sapdbc.jar
				if (jdbcInstalled.exists()) {
					// The installed driver jar takes precedence over the copy shipped with the
					// test frame.
					copyFile(jdbcInstalled, jdbcJver);
				} else if (jdbcTestframe.exists()) {
					copyFile(jdbcTestframe, jdbcJver);
				} else throw new TestCaseException("sapdbc.jar not found.");

				if (!archiveSource.exists()) {
					throw new TestCaseException(archiveFilename + " not found.");
				} else {
					copyFile(archiveSource, archiveTarget);
				}
			}

			// extract files from jver archive
			extractFile(jtestRoot + fileSep + "jver" + fileSep + archiveFilename, jtestRoot + fileSep + "jver");
			
			/**
			 * Remember how JVer accepts JDBC connects:
			 * jdbc:sapdb://localhost/TESTDB?spaceoption=true&unicode=yes
			 */   		
			// we're modifying the content of the app archive in a temp dir
			File tmpDir = new File(jtestRoot + fileSep + "jver" + fileSep + "app" + fileSep + "tmp");
			if (!tmpDir.exists()) {
				if (!tmpDir.mkdir()) throw new TestCaseException("Cannot create tmp directory for application archive extraction.");
			}
			// unpack the app archive
			extractFile(jtestRoot + fileSep + "jver" + fileSep + "app" + fileSep + appArchiveFilename, jtestRoot + fileSep + "jver" + fileSep + "app" + fileSep + "tmp");
			
			// copy sapdbc.jar into the application's archive
			if (jdbcJver.exists()) {
				copyFile(jdbcJver, new File(jtestRoot + fileSep + "jver" + fileSep + "app" + fileSep + "tmp" + fileSep + "sapdbc.jar"));
			} else throw new TestCaseException("Cannot sapdbc.jar to tmp directory.");
			
			// zip the files up again
			Zipper zipfile = new Zipper(appArchive, tmpDir);
			zipfile.addFiles(tmpDir.listFiles());
			zipfile.setDeleteSourceFiles(true);
			zipfile.zip();
			
			// create the database properties file
			FileWriter writer = new FileWriter(new File(jtestRoot + fileSep + "jver" + fileSep + "database.properties"));
			String hostname = ((TestDatabaseSap)getDatabase()).getHostName();
			String dbname = getDatabase().getName();
			String connectOptions = getParameterString("connectOptions", "?spaceoption\\\\=true\\\\&unicode\\\\=yes");
			String jverUser = getParameterString("jverUser", "JVER_RIO");
			String jverPassword = getParameterString("jverPassword", "sap");
			
			try {
			writer.write("# JDBC connection\n");
			writer.write("database.datasource=vendorsql://Driver?ClassName=com.sap.dbtech.jdbc.DriverSapDB&Url=jdbc:sapdb://"+hostname+"/"+dbname+"\\\\"+connectOptions+"&User="+jverUser+"&Password="+jverPassword+"&\n\n");
			// Each unnamed parameter names a test with known failures and is written as a
			// name=true line, e.g. " T1 " becomes T1=true after trimming.
			ArrayList skipTests = getUnnamedParameterList();
			if (skipTests != null && !skipTests.isEmpty()) {
				ListIterator it = skipTests.listIterator();
				writer.write("#skip test with known failures\n");
				while (it.hasNext()) {
					writer.write(((String)it.next()).trim() + "=true\n");
				}
			}
			} finally {
				// Closing in finally releases the file even when a write fails.
				writer.close();
			}
			
			// create JVer user
			Properties conPropsDba = new Properties();
			conPropsDba.put("user", getDatabase().getUser());
			conPropsDba.put("password", getDatabase().getPassword());
			conPropsDba.put("autocommit", "on");
			Properties conPropsTest = new Properties();
			conPropsTest.put("user", jverUser);
			conPropsTest.put("password", jverPassword);
			conPropsTest.put("autocommit", "on");
    		     		
			Connection myConnection = getDatabase().connect(conPropsDba);
			// TODO: first, check if the user already exists - then don't try to delete and re-create it.
    		TestStatement myStatement = new TestStatement(this, myConnection,
                ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			try {
				// Dropping first lets the create succeed on reruns; errors from the drop, such as
				// a missing user, are ignored.
				myStatement.executeUpdateIgnoreErrors("DROP USER "+jverUser);
				myStatement.executeUpdate("CREATE USER "+jverUser+" PASSWORD "+jverPassword+" RESOURCE NOT EXCLUSIVE");
				// TODO: we may check for user existence here - and reset its password if it exists.
			} catch (SQLException e) {
				throw new TestCaseException("Cannot create user "+jverUser+": " + e.getMessage());
			} finally {
				// The DBA connection is closed whether or not the create succeeded.
				myConnection.close();
			}
			
			// create JVer test tables
			myConnection = getDatabase().connect(conPropsTest);
			myStatement = new TestStatement(this, myConnection,
					                        ResultSet.TYPE_SCROLL_SENSITIVE, 
											ResultSet.CONCUR_READ_ONLY);
			// Declared outside the try so the catch can report the statement that failed.
			String stmt = "";
			try {
				int stmtCounter = 1;
				// Parameters stmt1, stmt2 and so on run in order until the first missing or empty
				// one; an absent stmt2 stops the loop even when stmt3 is set.
				stmt = getParameterString("stmt"+stmtCounter, "");
				while (!stmt.equals("")) {
					myStatement.executeUpdate(stmt);
					stmtCounter++;
					stmt = getParameterString("stmt"+stmtCounter, "");
				}
			} catch (SQLException e) {
				throw new TestCaseException("Cannot create table: " + stmt + "\n" + e.getMessage());
			} finally {
				myConnection.close();
			}
			
			// start test
			String cmd = getParameterString("command", "perl start.pl");
			StringBuffer sb = new StringBuffer();
			// Output is collected into sb, with stderr lines marked by the prefix set below.
			Execute exc = new Execute(cmd, null, sb);
			exc.enableWritingStdout(true);
			exc.setErrPrefix("STDERR ");
			exc.ignoreBufferLimitForStdOut(true);
			// The default value is 45*60 = 2700.
			exc.setTimeout(getParameterInt("timeout", 45*60));
			
			exc.exec(workDir);
			// parse Output - if OK, then set to success, else to fail
			String stdout;
			// Only the last 4096 characters are logged and parsed, so the summary must appear near
			// the end of the output.
			if (sb.length() > 4096) {
				stdout = sb.substring(sb.length() - 4096);
			} else {
				stdout = sb.toString();
			}
			addMessage("run()", 'I', "Output of JVer test (last 4K characters):\n\n" + stdout);
			int beginIndex = stdout.indexOf("verifications in");
			int endIndex =stdout.indexOf("warnings.");
			String result = "";
			boolean foundErrCount = false;
			// indexOf finds first occurrences, so a "warnings." printed before the summary makes
			// the order check fail.
			if (beginIndex > -1 && endIndex > -1 && beginIndex < endIndex) {
				// endIndex+8 keeps "warnings" but drops the period; e.g. "verifications in 12
				// tests, 0 failed, 3 warnings" splits on whitespace, and the token before
				// "failed," is "0", giving success.
				result = stdout.substring(beginIndex, endIndex+8);
				String[] resultParts = result.split("\\s");
				for (int x = 0; x < resultParts.length; x++) {
					if (resultParts[x].equals("failed,") && x > 0) {
						foundErrCount = true;
						// A non-numeric token before "failed," throws NumberFormatException, which
						// the outer catch reports as an error.
						if (new Integer(resultParts[x-1]).intValue() == 0) {
							addMessage("run()", 'I', "JVer tests successful.");
						} else {
							addMessage("run()", 'E', "JVer tests failed.");
						}
					}
				}
				
				if (!foundErrCount) {
					addMessage("run()", 'W', "Cannot determine result of JVer tests: String 'failed.' not found");
				}
			} else {
				addMessage("run()", 'W', "Cannot determine result of JVer tests: String 'verifications in ... warnings.' not found.");
			}
			
			// Results are zipped even when the outcome could not be determined, and the source
			// files are kept.
			File resultDir = new File(jtestRoot + fileSep + "jver" + fileSep + "result");
			zippedResults = new File(jtestRoot + fileSep + "jver" + fileSep + "jver_results.zip");
			zipfile = new Zipper(zippedResults, resultDir);
			zipfile.addFiles(resultDir.listFiles());
			zipfile.setDeleteSourceFiles(false);
			zipfile.zip();
			
		} catch (Exception e) {
			// Any failure in the steps above ends run here with an 'E' message and skips the
			// remaining steps, including result zipping.
			addMessage("run()", 'E', "Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public String getLogFile() {
		if (zippedResults != null)
			return zippedResults.getAbsolutePath();
		else
			return null;
	}
	
	/**
	 * Copies in 1 MB chunks, overwriting an existing target, and closes the output before the
	 * input.
	 */
	private static void copyFile(File in, File out) throws Exception {
	    FileInputStream fis = new FileInputStream(in);
	    try {
	    FileOutputStream fos = new FileOutputStream(out);
	    try {
	    byte[] buf = new byte[1024 * 1024];
	    int i = 0;
	    while((i = fis.read(buf)) != -1) {
	      fos.write(buf, 0, i);
	    }
	    } finally {
	    fos.close();
	    }
	    } finally {
	    fis.close();
	    }
	}
	
	/**
	 * Makes two passes: the first creates every directory entry, so the second can write file
	 * entries into them whatever order the entries have.
	 */
	private void extractFile(String zipFileName, String targetDir) throws Exception {
		
		ZipInputStream zis = new ZipInputStream(new FileInputStream(new File(zipFileName)));
		try {
		ZipEntry zipEntry = zis.getNextEntry();
		while (zipEntry != null) {
			File outFile = entryFile(targetDir, zipEntry.getName());
			if (zipEntry.isDirectory()) {
				if (outFile.exists()) {
					if (!outFile.isDirectory()) throw new TestCaseException(targetDir + fileSep + zipEntry.getName() + " exists but is not a directory - cannot continue extraction.");
				} else {
					// mkdir creates one level only, so a directory entry whose parent was neither
					// listed earlier nor already present aborts extraction.
					if (!outFile.mkdir()) throw new TestCaseException("Cannot create directory " + targetDir + fileSep + zipEntry.getName());
				}
			}
			zipEntry = zis.getNextEntry();
		}
		
		zis.close();

		zis = new ZipInputStream(new FileInputStream(new File(zipFileName)));
		zipEntry = zis.getNextEntry();
		while (zipEntry != null) {
			File outFile = entryFile(targetDir, zipEntry.getName());
			if (!zipEntry.isDirectory()) {
				if (outFile.exists() && outFile.isFile()) {
					// An existing file is deleted so that the new content replaces it.
					if (!outFile.delete()) throw new TestCaseException("Cannot delete file " + targetDir + fileSep + zipEntry.getName());
				}
				if (outFile.isFile())
					if (!outFile.createNewFile()) throw new TestCaseException("Cannot create file " + targetDir + fileSep + zipEntry.getName());
				FileOutputStream fos = new FileOutputStream(outFile);
				try {
				byte[] buf = new byte[1024];
				int i = 0;
				// Reads return -1 at the end of the current entry, so only this entry's bytes
				// reach the file.
				while ((i=zis.read(buf, 0, 1024)) != -1) 
				{
					fos.write(buf, 0, i);
				}
				} finally {
				fos.close();
				}
			}
			zipEntry = zis.getNextEntry();
		}

		} finally {
			zis.close();
		}
	}

	/**
	 * Resolves entryName under targetDir and rejects it unless its canonical path is the target
	 * itself or lies beneath it: with targetDir /r/jver, the entry ../x resolves to /r/x and
	 * throws.
	 */
	private File entryFile(String targetDir, String entryName) throws Exception {
		File outFile = new File(targetDir + fileSep + entryName);
		String base = new File(targetDir).getCanonicalPath();
		// Ending the prefix with a separator keeps a sibling such as /r/jver2 from matching
		// /r/jver.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		String path = outFile.getCanonicalPath();
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new TestCaseException("Zip entry " + entryName + " lies outside of " + targetDir + " - cannot continue extraction.");
		}
		return outFile;
	}

}
