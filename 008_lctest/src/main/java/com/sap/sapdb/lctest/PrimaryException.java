/*
 * Provokes a database kernel crash and checks that the kernel diagnostic log records the crash and
 * a stack back trace. On non-Windows hosts, run first reads SUPPRESS_CORE and stops with a warning
 * if it is NO. Otherwise it takes two x_cons dumps and executes the crash call; the expected
 * exception lands in the catch block, which takes another dump, reads KNLDIAG, counts marker lines
 * and reports through addMessage. callXCons numbers its dumps with the xConsCounter field, which
 * all its calls share. getLogFile saves the knldiag as text, zips it and returns the zip path or
 * an empty string.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.utilities.Execute;
import com.sap.sapdb.testframe.utilities.Zipper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.StringTokenizer;

/*
----------------------------------------------------------------------------------------------------------------
Diese Testklasse wertet die Ergebnisse verschiedener Systemdienstprogramme aus.<br /><p><br /><p>
Kernel Exceptions werden provoziert und das Zustandekommen der x_cons/knldiag Ausgabe geprüft.<br />
</p></p>

Es wird folgendermaßen vorgegangen:
<ul>
<li>Erzeugen einer Kernel Exception</li>
<li>Check knldiag</li>
</ul>
*/

public class PrimaryException extends PrimaryTest{
	
	/** the number of calls of the x_cons method */
	private int xConsCounter = 0;
	
	public PrimaryException() throws TestDatabaseException, SQLException{}
	
	/**
	 * Only prints the end marker; nothing is torn down here.
	 */
	public static void cleanUp() throws TestCaseException {
   	 	System.out.println("End of " + getTestClassId());
	}

	/**
	 * Every message of this class is reported under this id.
	 */
	public static String getTestClassId() {
		return "PrimaryException";
	}

	/**
	 * The base preparation runs before the start banner is printed.
	 */
	public static void prepare() throws TestCaseException{
		PrimaryTest.prepare();
		System.out.println("Start of " + getTestClassId());
		System.out.println(" Crash the kernel and check the knldiag...");
	}

	/**
	 * Runs "x_cons <db> show all" only when the database host is "localhost"; for any other host
	 * only the counter moves and db_state is read. The counter is raised before the try, so
	 * numbering advances even when the call fails. Exceptions end in the outer catch and are
	 * printed to stdout, not reported as test messages.
	 */
	public void callXCons(){
		
		/* increment the number of the calls of the x_cons method */
		xConsCounter++;
		
		try{
			/* get state */
			String dbState = ((TestDatabaseSap) getDatabase()).executeDBMcmd("db_state");

			/* execute x_cons */
			String dbHost = getDatabase().getHost();
			if (dbHost.equals("localhost")){
				String dbName = getDatabase().getName();
				String cmd = "x_cons " + dbName + " show all";
				StringBuffer sb = new StringBuffer (500000);
				// The variable is passed in the environment array of the child process, and the
				// output lands in sb.
				Execute exc = new Execute(cmd, new String []{"SAPDB_NO_INDEPPATH=y"}, sb);
				exc.enableWritingStdout(true);
				exc.setErrPrefix("STDERR ");
				exc.ignoreBufferLimitForStdOut(true);
				exc.exec();
				
				int exitValue = exc.getExitValue();
				if (exitValue != 0){
					// A non-zero exit is an error except one case: exit value 1 on HP-UX with
					// "Failed to map memory dump files" in the output is only a warning.
					if (exitValue==1 && System.getProperty("os.name").equals("HP-UX") && sb.toString().indexOf("Failed to map memory dump files")!=-1){
						addMessage(getTestClassId(),'W',cmd+"\n"+"The database state (dbmsrv call: db_state) was: '" + dbState + "'.\nExit value of the " + xConsCounter + ". x_cons call is: " + exitValue + "\nSize of the Stringbuffer in bytes is: " + sb.length() + "\nOutput is written to disk: " + getDataOutputPath() + "\n" + "\nNo error because it is a HP-UX machine and this error of the x_cons call is not critcial.");
					}
					else{
						addMessage(getTestClassId(),'E',cmd+"\n"+"The database state (dbmsrv call: db_state) was: '" + dbState + "'.\nExit value of the " + xConsCounter + ". x_cons call is: " + exitValue + "\nSize of the Stringbuffer in bytes is: " + sb.length() + "\nOutput is written to disk: " + getDataOutputPath());
					}
				}
				else{
					addMessage(getTestClassId(),'I',"\n"+ "The database state (dbmsrv call: db_state) was: '" + dbState + "'.\n"+ xConsCounter + ". " +"'x_cons " + dbName + " show all' worked fine! Exit value of '" + cmd + "' was: " + exitValue);
				}
				try{
					// With the counter at 3 the dump goes to xconsShowAll_PE_3.prt in the data
					// output directory; an existing file of that name is deleted first.
					File xconsOutFile = new File(getDataOutputPath() + System.getProperty("file.separator") + "xconsShowAll_PE_" + xConsCounter + ".prt");
					if (xconsOutFile.exists()){
						xconsOutFile.delete();
					}
					FileWriter xconsOutFileW = new FileWriter(xconsOutFile);
					xconsOutFileW.write("The database state (dbmsrv call: db_state) was: '" + dbState + "'.\n");
					xconsOutFileW.write("The errorcode of the command " + xConsCounter + ". 'x_cons " + dbName + " show all' was: " + exitValue +
										"\n" +
										"\nThe content was:" +
										"\n" +
										"\n");
					xconsOutFileW.write(sb.toString());
					xconsOutFileW.close();
				}
				catch (IOException ioe){
					// A failed write of the dump file only warns, so the test result does not
					// depend on disk output.
					addMessage(getTestClassId(),'W',"Can not write the " + xConsCounter + ". 'x_cons " + dbName + " show all' output to a seperate file. \nReason: " + ioe.getLocalizedMessage());
				}
			}
		}
		catch (Exception e2){
			System.out.println("Message: "+e2.getLocalizedMessage());
			e2.printStackTrace();
		}
	}
  
  	public void run (){
  		TestDatabaseSap myDB = (TestDatabaseSap) getDatabase();
  		String knldiag = "";
  		String suppressCore = null;
  		boolean crashCalled = false;

			try{
				
				// on non-Windows systems the kernel parameter "SUPPRESS_CORE" must not be NO, otherwise no readable stack backtrace is written
				if (System.getProperty("os.name").indexOf("Windows")== -1) {
				  // The value is trimmed so surrounding whitespace does not defeat the NO check.
				  // On Windows suppressCore stays null, so the crash path is always taken.
				  suppressCore = this.getDatabase().executeDBMcmd("param_getvalue SUPPRESS_CORE").trim();
				  System.out.println (" Database parameter SUPPRESS_CORE: "+suppressCore);	
				}
				
				if (suppressCore != null && suppressCore.equalsIgnoreCase("NO")) {
					addMessage(getTestClassId(),'W', "The kernel parameter SUPPRESS_CORE is set to NO, so that the crash of the kernel will not produce a readable stack back trace.");
				}
				else {
		  		// Two dumps before the crash get numbers 1 and 2 on a fresh instance; the
		  		// post-crash dump is 3 and the final one 4.
		  		this.callXCons();
					this.callXCons();
					
					/* Exception durch callable Statement herbeiführen */
		      Connection con = this.getConnection(1);
		      CallableStatement stmt = con.prepareCall("CALL THROW_EXCEPTION");
		      // Must stay directly before execute: a failure in getConnection or prepareCall
		      // leaves it false and is reported as a preparation error.
		      crashCalled = true;
		      stmt.execute();
					
					/* wenn bis hierher gekommen --> kein Kernel exception... */
					addMessage(getTestClassId(),'E',"The kernel is still alive. No stackback trace is written.");
				}
			}
			catch (Exception e){
				// Every exception from the try block ends up here; only one thrown by the crash
				// call itself is logged as the expected crash.
				if (!crashCalled){
					addMessage(getTestClassId(),'E',"Preparing the kernel crash failed." + "\n" + e.getMessage());
					return;
				}
				addMessage(getTestClassId(),'I',"Kernel crashed. Good. Call x_cons and check the stackback trace..."+ "\n" + e.getMessage());
				
				// x_cons noch einmal direkt als Kommando aufrufen
				try{
				this.callXCons();
					// The log is read after the crash so it can contain the crash entries.
					knldiag = myDB.getDatabaseProtocolViaDBMKey("KNLDIAG");
					// Each marker variable holds the line number of the last matching line; 0
					// means the marker was never found.
					int lineCounter = 0;
					int excexcp = 0;
					int corehand = 0;
					int emstbt = 0;
					int symsear = 0;
					int regdump = 0;
					int modlist = 0;
          int stbktrc = 0;
          int systbatr = 0;
          int warncounter = 0;
          int notInAnyLoadedRegionCnt = 0;
					
					StringBuffer sb = new StringBuffer();
					sb.append(	"knldiag analysis summary:"+"\n"+"\n");
					
					String aRow = null;
					// StringTokenizer merges consecutive newlines, so empty lines are skipped and
					// lineCounter counts only non-empty lines.
					StringTokenizer sti = new StringTokenizer(knldiag, "\n");
					while (sti.hasMoreTokens()) {
						aRow = sti.nextToken();
						lineCounter++;
						// " EXCEPTION" contains "EXCEPT", so a line with " EXCEPTION" meets both
						// conditions.
						if (aRow.indexOf("EXCEPT") != -1 && aRow.indexOf(" EXCEPTION") != -1){ 
							sb.append("\tfound EXCEPT and EXCEPTION \t\t\tin line " + lineCounter + "\n");
							excexcp = lineCounter;
						}
						if (aRow.indexOf("COREHAND") != -1 && aRow.indexOf("ABORTING") != -1){ 
							sb.append("\tfound COREHAND and ABORTING \t\t\tin line " + lineCounter + "\n");
							corehand = lineCounter;
						}
						// BTRACE, MsgOutp and RTEKERN prefixes feed the same variable; a later
						// match overwrites an earlier line number.
						if (aRow.indexOf("BTRACE") != -1 && aRow.indexOf("Emergency Stack Back Trace") != -1){ 
							sb.append("\tfound BTRACE and 'Emergency Stack Back Trace' \tin line " + lineCounter + "\n");
							emstbt = lineCounter;
						}
						if (aRow.indexOf("MsgOutp") != -1 && aRow.indexOf("Emergency Stack Back Trace") != -1){ 
							sb.append("\tfound MsgOutp and 'Emergency Stack Back Trace' \tin line " + lineCounter + "\n");
							emstbt = lineCounter;
						}
						if (aRow.indexOf("RTEKERN") != -1 && aRow.indexOf("Emergency Stack Back Trace") != -1){ 
							sb.append("\tfound RTEKERN and 'Emergency Stack Back Trace' \tin line " + lineCounter + "\n");
							emstbt = lineCounter;
						}
						if (aRow.indexOf("BTRACE") != -1 && aRow.indexOf("Symbolic Stack Back Trace") != -1){ 
							sb.append("\tfound BTRACE and 'Symbolic Stack Back Trace' \tin line " + lineCounter + "\n");
							systbatr = lineCounter;
						}
						if (aRow.indexOf("MsgOutp") != -1 && aRow.indexOf("Symbolic Stack Back Trace") != -1){ 
							sb.append("\tfound MsgOutp and 'Symbolic Stack Back Trace' \tin line " + lineCounter + "\n");
							systbatr = lineCounter;
						}
						if (aRow.indexOf("RTEKERN") != -1 && aRow.indexOf("Symbolic Stack Back Trace") != -1){ 
							sb.append("\tfound RTEKERN and 'Symbolic Stack Back Trace' \tin line " + lineCounter + "\n");
							systbatr = lineCounter;
						}
						if (aRow.indexOf("BTRACE") != -1 && aRow.indexOf("SymbolSearchPath") != -1){ 
							sb.append("\tfound BTRACE and 'SymbolSearchPath' \t\tin line " + lineCounter + "\n");
							symsear = lineCounter;
						}
						if (aRow.indexOf("MsgOutp") != -1 && aRow.indexOf("SymbolSearchPath") != -1){ 
							sb.append("\tfound MsgOutp and 'SymbolSearchPath' \t\tin line " + lineCounter + "\n");
							symsear = lineCounter;
						}
						if (aRow.indexOf("RTEKERN") != -1 && aRow.indexOf("SymbolSearchPath") != -1){ 
							sb.append("\tfound RTEKERN and 'SymbolSearchPath' \t\tin line " + lineCounter + "\n");
							symsear = lineCounter;
						}
						if (aRow.indexOf("BTRACE") != -1 && aRow.indexOf("Register Dump") != -1){ 
							sb.append("\tfound BTRACE and 'Register Dump' \t\tin line " + lineCounter + "\n");
							regdump = lineCounter;
						}
						if (aRow.indexOf("MsgOutp") != -1 && aRow.indexOf("Register Dump") != -1){ 
							sb.append("\tfound MsgOutp and 'Register Dump' \t\tin line " + lineCounter + "\n");
							regdump = lineCounter;
						}
						if (aRow.indexOf("RTEKERN") != -1 && aRow.indexOf("Register Dump") != -1){ 
							sb.append("\tfound RTEKERN and 'Register Dump' \t\tin line " + lineCounter + "\n");
							regdump = lineCounter;
						}
						if (aRow.indexOf("BTRACE") != -1 && aRow.indexOf("Module List") != -1){ 
							sb.append("\tfound BTRACE and 'Module List' \t\t\tin line " + lineCounter + "\n");
							modlist = lineCounter;
						}
						if (aRow.indexOf("MsgOutp") != -1 && aRow.indexOf("Module List") != -1){ 
							sb.append("\tfound MsgOutp and 'Module List' \t\tin line " + lineCounter + "\n");
							modlist = lineCounter;
						}
						if (aRow.indexOf("RTEKERN") != -1 && aRow.indexOf("Module List") != -1){ 
							sb.append("\tfound RTEKERN and 'Module List' \t\tin line " + lineCounter + "\n");
							modlist = lineCounter;
						}
						// The pattern has spaces on both sides, so a line such as "Emergency Stack
						// Back Trace " followed by text can set both emstbt and stbktrc.
						if (aRow.indexOf("BTRACE") != -1 && aRow.indexOf(" Stack Back Trace ") != -1){ 
							sb.append("\tfound BTRACE and 'Stack Back Trace' \t\tin line " + lineCounter + "\n");
							stbktrc = lineCounter;
						}
						if (aRow.indexOf("MsgOutp") != -1 && aRow.indexOf(" Stack Back Trace ") != -1){ 
							sb.append("\tfound MsgOutp and 'Stack Back Trace' \t\tin line " + lineCounter + "\n");
							stbktrc = lineCounter;
						}
						if (aRow.indexOf("RTEKERN") != -1 && aRow.indexOf(" Stack Back Trace ") != -1){ 
							sb.append("\tfound RTEKERN and 'Stack Back Trace' \t\tin line " + lineCounter + "\n");
							stbktrc = lineCounter;
						}
						// Unlike the other checks, this one counts every matching line instead of
						// keeping a line number.
						if ((aRow.indexOf("BTRACE") != -1 || aRow.indexOf("RTEKERN") != -1 || aRow.indexOf("MsgOutp") != -1) && aRow.indexOf("not in any loaded region") != -1){ 
							sb.append("\tfound BTRACE and 'not in any loaded region' \t\tin line " + lineCounter + "\n");
              notInAnyLoadedRegionCnt++;
            }
					}
					addMessage(getTestClassId(), 'I', ""  + sb.toString());
					
					sb = new StringBuffer();
					// The header is added only when at least one marker is missing.
					if (excexcp == 0 ||	corehand == 0 ||	emstbt == 0 ||	systbatr == 0 ||	symsear == 0 ||	regdump == 0 ||	modlist == 0 || stbktrc == 0){
						sb.append(	"Warning(s) during knldiag analysis"+"\n"+"\n");
						}
					if (excexcp == 0){sb.append("\tnot found: EXCEPT and EXCEPTION (perhaps unix system)\n"); warncounter++;}
					if (corehand == 0){sb.append("\tnot found: COREHAND and ABORTING (perhaps nt system)\n"); warncounter++;}
					if (emstbt == 0){sb.append("\tnot found: BTRACE/MsgOutp/RTEKERN and 'Emergency Stack Back Trace' (perhaps nt system)\n"); warncounter++;}
					if (systbatr == 0){sb.append("\tnot found: BTRACE/MsgOutp/RTEKERN and 'Symbolic Stack Back Trace' (perhaps nt system)\n"); warncounter++;}
					if (symsear == 0){sb.append("\tnot found: BTRACE/MsgOutp/RTEKERN and 'SymbolSearchPath'\n"); warncounter++;}
					if (regdump == 0){sb.append("\tnot found: BTRACE/MsgOutp/RTEKERN and 'Register Dump'\n"); warncounter++;}
					if (modlist == 0){sb.append("\tnot found: BTRACE/MsgOutp/RTEKERN and 'Module List'\n"); warncounter++;}
					if (stbktrc == 0){sb.append("\tnot found: BTRACE/MsgOutp/RTEKERN and 'Stack Back Trace'\n"); warncounter++;}
					// Above four lines the whole count is added, so five such lines give
					// warncounter 5 and an error on their own.
					if (notInAnyLoadedRegionCnt > 4){
					   warncounter += notInAnyLoadedRegionCnt;
					   sb.append("\tfound " + notInAnyLoadedRegionCnt + " times: BTRACE/MsgOutp/RTEKERN and 'not in any loaded region' - perhaps stackback trace not correct.\n");
					}
					// An empty buffer means nothing was missing and no region lines were over the
					// limit, so no second message is sent.
					if (sb.length() > 10){
					   // For example, a log missing only the EXCEPT line gives warncounter 1 and
					   // an info message; five missing markers give an error.
					   if(warncounter > 4){
						   addMessage(getTestClassId(), 'E', "Too many warnings give supposition for \"NO stack back trace\" routine.\n" + sb.toString());
					   }
					   else
               addMessage(getTestClassId(), 'I', ""  + sb.toString());
					}
					// A final dump records the console state after the analysis.
					callXCons();
				}
				catch (Exception ex){
					addMessage(getTestClassId(), 'E', "Something wrong... " + ex.getMessage());
					System.out.println ("Something wrong ... " + ex.getMessage());
					ex.printStackTrace();
				}
			}
  	}

	/**
	 * Returns the absolute path of knldiag_PrimaryException.zip in the data output directory, or
	 * an empty string when writing knldiag.txt failed.
	 */
	public String getLogFile(){
	    
	    File theZipFile = null;
	    
	    try{
        File knldiagFile = new File(getDataOutputPath() + File.separator + "knldiag.txt");
        FileWriter fwknl = new FileWriter(knldiagFile);
        // The finally block closes the writer even when reading the protocol fails.
        try {
            String knldiag = ((TestDatabaseSap) getDatabase()).getDatabaseProtocolViaDBMKey("KNLDIAG");
            fwknl.write(knldiag.substring(0),0,knldiag.length());
        } finally {
            fwknl.close();
        }
        
        // Assigned only after the text file is written; if zipping then fails, this path is still
        // returned.
        theZipFile = new File(getDataOutputPath() + File.separator + "knldiag_PrimaryException.zip");
        Zipper myZipper = new Zipper(theZipFile);
        myZipper.addFile(knldiagFile);
        myZipper.zip();
      }
      catch (IOException e){
        	addMessage(getTestClassId(), 'W', "Failed to create a zipfile with the knldiag"+"\n"+e.getLocalizedMessage());
        	e.printStackTrace();
      }
      catch (Exception ex){
        	addMessage(getTestClassId(), 'W', "Failed to get the knldiag"+"\n"+ex.getLocalizedMessage());
        	ex.printStackTrace();
      }
      
      // no zip file when the knldiag could not be written
      if (theZipFile == null){
        return "";
      }
      return theZipFile.getAbsolutePath();
	}
  
}
