/*
 * Collects a text snapshot of the test host and writes it to TestEnvironment.txt in the data
 * output path. run writes a small perl script, then runs it and several other commands through
 * Execute. It copies each captured buffer under its own heading into one StringBuffer and logs
 * some of them as protocol messages. Unix-only commands are skipped on Windows, and the x_cons
 * dump runs only when the database host is localhost. getLogFile later packs that text file into
 * TestEnvironment.zip, so it relies on run having written the file first.
 */
package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.utilities.Execute;
import com.sap.sapdb.testframe.utilities.Zipper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public class TestEnvironment extends TestCase {
  
  public TestEnvironment () throws SQLException, TestDatabaseException, Exception {
  }		
	public static String getTestClassId() {
		return "TestEnvironment";
	}
	public static long getTimeout() {
		// Evaluates to 300000 (5 * 60 * 1000).
		return 5 * 60 * 1000;
	}
  
	public void run () {
	  System.out.println("Run of "+getTestClassId()+" and collect test environment information....");
    StringBuffer contentOfTheFile = new StringBuffer();
		try {
			contentOfTheFile.append("The system environment:\n\n");
			// Perl source that walks the environment keys in sorted order and prints one "key =
			// value" entry per variable.
			String cmd = "foreach my $key (sort keys %ENV) { \n print \"$key = $ENV{$key\n}\\n\" }";	
			try {
				// The script goes into the data output path as javaenvtst.pl; a write failure only
				// logs a warning, and the perl call below is still attempted.
				FileWriter perlwriter = new FileWriter(new File(getDataOutputPath()+System.getProperty("file.separator")+"javaenvtst.pl"));
				perlwriter.write(cmd);
				perlwriter.close();
			} catch (IOException ioe) {
				addMessage(getTestClassId(),'W',"Can not write the environment to a seperate file. \nReason: "+ioe.getLocalizedMessage());
			}
			cmd = "perl " + getDataOutputPath() + System.getProperty("file.separator") + "javaenvtst.pl";
			addMessage(getTestClassId(),'I',"try to execute: "+cmd);
			StringBuffer sb = new StringBuffer();
			// Execute gets the buffer sb and is read from it afterwards, with an "STDERR " prefix
			// set for error output; every later command repeats this same setup with a fresh
			// buffer.
			Execute exc = new Execute(cmd,null,sb);
			exc.enableWritingStdout(true);
			exc.setErrPrefix("STDERR ");
			exc.exec();
			addMessage(getTestClassId(),'I',"Environment variables:\n"+sb.toString()+"\nSize of the Buffer in bytes: "+sb.length());
      contentOfTheFile.append(sb.toString());
			// collect information about the installed perl
			contentOfTheFile.append("\n\nThe perl version:\n");
			cmd = "perl -V";
			sb = new StringBuffer();
			exc = new Execute(cmd,null,sb);
			exc.enableWritingStdout(true);
			exc.setErrPrefix("STDERR ");
			exc.exec();
			addMessage(getTestClassId(),'I',cmd+":\n"+sb.toString()+"\nSize of the Buffer in bytes: "+sb.length());
			contentOfTheFile.append("\n");
			contentOfTheFile.append(sb.toString());
			// not valid on windows!
			String name = System.getProperty("os.name");
			// The id and which commands run only when os.name does not contain "Windows".
			if(name.indexOf("Windows") == -1){ 
				contentOfTheFile.append("\n\nid:\n");
				cmd = "id";
				sb = new StringBuffer();
				exc = new Execute(cmd,null,sb);
				exc.enableWritingStdout(true);
				exc.setErrPrefix("STDERR ");
				exc.exec();
				contentOfTheFile.append(sb.toString());
				
				contentOfTheFile.append("\n\nid -a:\n");
				cmd = "id -a";
				sb = new StringBuffer();
				exc = new Execute(cmd,null,sb);
				exc.enableWritingStdout(true);
				exc.setErrPrefix("STDERR ");
				exc.exec();
				contentOfTheFile.append(sb.toString());
				
				contentOfTheFile.append("\n\nwhich cc:\n");
				cmd = "which cc";
				sb = new StringBuffer();
				exc = new Execute(cmd,null,sb);
				exc.enableWritingStdout(true);
				exc.setErrPrefix("STDERR ");
				exc.exec();
				contentOfTheFile.append(sb.toString());
				contentOfTheFile.append("\n\nwhich cpc:\n");
				cmd = "which cpc";
				sb = new StringBuffer();
				exc = new Execute(cmd,null,sb);
				exc.enableWritingStdout(true);
				exc.setErrPrefix("STDERR ");
				exc.exec();
				contentOfTheFile.append(sb.toString());
			}
			contentOfTheFile.append("\n\nirconf -a:\n");
			cmd = "irconf -a";
			sb = new StringBuffer();
			exc = new Execute(cmd,null,sb);
			exc.enableWritingStdout(true);
			exc.setErrPrefix("STDERR ");
			exc.exec();
			addMessage(getTestClassId(),'I',cmd+":\n"+sb.toString()+"\nSize of the Buffer in bytes: "+sb.length());
			contentOfTheFile.append("\n");
			contentOfTheFile.append(sb.toString());
			String dbHost = getDatabase().getHost();
			// Exact string match, so the x_cons dump runs only when the configured host is
			// literally "localhost".
			if (dbHost.equals("localhost")) {
				String dbName = getDatabase().getName();
				Connection myDatabaseConnection = getDatabase().connect();
				try {
				contentOfTheFile.append("\n\nx_cons show all:\n");
				cmd = "x_cons "+dbName+" show all";
				// Starts with room for 500000 characters, and the buffer limit is lifted for
				// stdout, because the x_cons output can be large.
				sb = new StringBuffer(500000);
				exc = new Execute(cmd,null,sb);
				exc.enableWritingStdout(true);
				exc.setErrPrefix("STDERR ");
				exc.ignoreBufferLimitForStdOut(true);
				exc.exec();
				int exitValue = exc.getExitValue();
				
				// A nonzero exit is reported as an error; output over 10000 characters goes to
				// xconsShowAll.prt instead of the message, and shorter output is placed in the
				// message itself.
				if(exitValue!=0){	
				  if (sb.length() > 10000) { 
				    // this should go into a file
    				addMessage(getTestClassId(),'E',cmd+"\nExit value is: "+exitValue+"\nSize of the Stringbuffer in bytes is too big for test protocol: "+sb.length()+"\nOutput is written to disk: " + getDataOutputPath());
    				
    				try {
    					FileWriter xconsOutFile = new FileWriter(new File(getDataOutputPath()+System.getProperty("file.separator")+"xconsShowAll.prt"));
    					xconsOutFile.write(sb.toString());
    					xconsOutFile.close();
    				} catch (IOException ioe) {
    					addMessage(getTestClassId(),'W',"Can not write the 'x_cons show all' output to a seperate file. \nReason: "+ioe.getLocalizedMessage());
    				}
				  } else {
	  				addMessage(getTestClassId(),'E',cmd+"\nExit value is: "+exitValue+":\n"+sb.toString()+"\nSize of the Stringbuffer in bytes: "+sb.length());
				  }
				} else {
					addMessage(getTestClassId(),'I',"\nx_cons worked fine! Exit value was: "+exitValue);
				}								
				} finally {
				// Runs even if Execute throws, so the connection opened above is closed before the
				// outer catch sees the exception.
				if (myDatabaseConnection != null && !myDatabaseConnection.isClosed()) {
					myDatabaseConnection.close();
				}
				}
				// The x_cons output is appended to the report whatever the exit value or size.
				contentOfTheFile.append("\n");
				contentOfTheFile.append(sb.toString());
			} 
			
			try {
				// The collected text is written in one go; if the write fails, only a warning is
				// logged and the text stays in memory.
				FileWriter writer = new FileWriter(new File(getDataOutputPath()+System.getProperty("file.separator")+"TestEnvironment.txt"));
				writer.write(contentOfTheFile.toString());
				writer.close();
			} catch (IOException ioe) {
				addMessage(getTestClassId(),'W',"Can not write the environment to a seperate file. \nReason: "+ioe.getLocalizedMessage());
			}
			
			// Removes the helper perl script once all commands have run.
			File dropMe=new File(getDataOutputPath()+System.getProperty("file.separator")+"javaenvtst.pl");
			if (dropMe.exists()) {
			  dropMe.delete();
			}	
			
    } catch (Exception ex) {
      // Any exception ends the remaining steps, so TestEnvironment.txt may never be written; the
      // text collected so far goes into the error message instead.
      addMessage(getTestClassId(), 'E', "Catched an unexpected exception: " + ex.getMessage()+ "\nCurrent content of the logfile: \n"+contentOfTheFile.toString());
    }
	}
	
	public static void cleanUp() throws TestCaseException {			
	  System.out.println("End of "+getTestClassId());
	}
	
	public static void prepare() throws TestCaseException {
    
    System.out.println("Start of the test "+getTestClassId());
  }
  
  /**
   * Returns the absolute path of TestEnvironment.zip holding TestEnvironment.txt; on any failure
   * it logs a warning and falls back to the path of the plain text file.
   */
  public String getLogFile() {
    File TestEnvironmentFile;
    File theZipFile = null;
    try {
      TestEnvironmentFile = new File(getDataOutputPath() + File.separator+ "TestEnvironment.txt");
      theZipFile = new File(getDataOutputPath() + File.separator+ "TestEnvironment.zip");
      Zipper myZipper = new Zipper(theZipFile);
      myZipper.addFile(TestEnvironmentFile);
      myZipper.zip();
    } catch (IOException e) {
      addMessage(getTestClassId(), 'W', "Failed to create a zipfile with the TestEnvironment:\n"+e.getLocalizedMessage());
      e.printStackTrace();
      return (getDataOutputPath() + File.separator+ "TestEnvironment.txt");
    } catch (Exception ex) {
      addMessage(getTestClassId(), 'W', "Failed to get the TestEnvironment:\n"+ex.getLocalizedMessage());
      ex.printStackTrace();
      return (getDataOutputPath() + File.separator+ "TestEnvironment.txt");

    }
    return theZipFile.getAbsolutePath();
  }
  
}
