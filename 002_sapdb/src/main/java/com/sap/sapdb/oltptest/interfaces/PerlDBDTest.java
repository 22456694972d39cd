/*
 * Runs a list of build steps and Perl test scripts as one test case. The static prepare reads the
 * unnamed parameter list, the timeout and the Perl executable, and opens a protocol file; run then
 * walks the list in order. Four keywords trigger unpack or make steps, and every other entry runs
 * as a Test::Harness script. Each step goes through runInner, which starts a TestProgramRunner
 * thread and joins it; on interruption it asks the runner to stop and waits on a shared monitor
 * for notifySuccessfulInterrupt. sqldbcTestRoot is static state that unzip and the makeDBI step
 * redirect temporarily.
 */
package com.sap.sapdb.oltptest.interfaces;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class PerlDBDTest extends TestCase {

	/**
	 * Entry names from the unnamed parameters; their order is the execution order, and runInner
	 * uses it to report the entries that did not run.
	 */
	private static ArrayList testList;
	/**
	 * Left at zero unless notifySuccessfulInterrupt stores a status; handleInterruption reads zero
	 * after its wait as "no acknowledgement arrived".
	 */
	private int testInterruptionStatus = 0;
	/**
	 * Milliseconds; when TIMEOUT is absent it defaults to one minute per list entry, e.g. three
	 * entries give 180000.
	 */
	private static long timeOut;
	private static String jtestRoot;
	/**
	 * Starts false, so run refuses to start unless prepare completed; any exception in prepare,
	 * unzip or run also clears it.
	 */
	private static boolean good;
	private static PrintStream protocolStream;
    /**
     * Normally the DBD-MaxDB folder under tests; unzip points it at tests while unpacking and
     * makeDBI points it at the DBI folder, and getSQLDBCTestRoot exposes the current value.
     */
    private static File sqldbcTestRoot;
    private static File dbiTestRoot;
    /**
     * Static monitor shared by all instances, pairing the wait in handleInterruption with the
     * notify in notifySuccessfulInterrupt.
     */
    private static Object semaphore = new Object();
	private static File protocolDir;
	private static String protocolStreamName;
    private static String perlexe;
	
	public PerlDBDTest() throws TestDatabaseException, SQLException {
		
	}
	
	/**
	 * Must run before run; an empty list or any exception leaves good false, which run checks
	 * first.
	 */
	public static void prepare() {
		good = true;
		try {
			testList = getUnnamedParameterList();
			if (testList.isEmpty()) {
				addGlobalMessage("", 'E', "There are no tests for execution available.");
				good = false;
				return;
			}
			timeOut = getParameterLong("TIMEOUT", -1L);
			// -1 is the sentinel for "parameter not given".
			if (timeOut == -1) timeOut = 60000L * testList.size();
			addGlobalMessage("", 'I', "Test timeout is " + timeOut);
			jtestRoot = System.getProperty("jtest.root");
			addGlobalMessage("", 'I', "Test root is " + jtestRoot);
			initProtocol();
            sqldbcTestRoot=new File(jtestRoot+File.separator
           								+"tests"+File.separator
            							+"DBD-MaxDB");
            dbiTestRoot=new File(jtestRoot+File.separator
									+"tests"+File.separator
									+"DBI");
            // Lookup order is the DBIPERL test parameter, then the system property, then plain
            // "perl"; the parameter default is "" while the property default is null, hence two
            // different checks.
            perlexe=getParameterString("DBIPERL", "");
            if(perlexe.equals("")){
            	addGlobalMessage("", 'I', "Testparameter DBIPERL not set, use vm argument com.sap.sapdb.testframe.DBIPERL instead");
            	perlexe=System.getProperty("com.sap.sapdb.testframe.DBIPERL", null);
            }
            if(perlexe==null){
            	addGlobalMessage("", 'E', "Path for DBI perl is not set. Use 'perl' instead.");
            	perlexe="perl";
            }
            // On HP-UX the executable string gains a leading LD_PRELOAD assignment, so every
            // command built from perlexe carries it.
            if(System.getProperty("os.name").equals("HP-UX")){
            	perlexe="LD_PRELOAD=libCsup.2:libcl.2 "+perlexe;
            }
		} catch (Exception ex) {
			good = false;
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			addGlobalMessage("", 'E', "Exception in prepare: " + ex.toString() + "\n" + sw.toString());
		}		
	}
	public static File getSQLDBCTestRoot(){
		return sqldbcTestRoot; 
	}
	/**
	 * Depth-first, so files and subfolders are removed before the folder itself, because
	 * File.delete does not remove a non-empty directory.
	 */
	private static void deleteDir(File dir){
		File[] ldir=dir.listFiles();
		for(int i=0;i<ldir.length;i++){
			if(ldir[i].isDirectory()){
				deleteDir(ldir[i]);
			}else{
				ldir[i].delete();
			}
		}
		dir.delete();
	}
	/**
	 * Returns false only when a runInner call was interrupted, which makes run stop; exceptions
	 * set good false and are logged, but still return true, so later entries run.
	 */
	private boolean unzip(int testnum, String zipFile){
		try{
			// sqldbcTestRoot points at the tests folder while decompressing and is reset to the
			// DBD-MaxDB driver folder at the end.
			sqldbcTestRoot=new File(jtestRoot+File.separator+"tests");
			// A stale .tar and a stale extracted folder are removed first, so the fresh archive is
			// not mixed with old output.
			if(new File(jtestRoot+File.separator
    				+"tests"+File.separator+zipFile+".tar.gz").exists()){
				println("Found "+zipFile+".tar.gz - try to decompress.");
				File tar=new File(jtestRoot+File.separator+"tests"+File.separator+zipFile+".tar");
				if(tar.exists()){
					println("First deleting old "+zipFile+".tar.");
					tar.delete();
				}
				File dir=new File(jtestRoot+File.separator+"tests"+File.separator+zipFile);
				if(dir.exists() && dir.isDirectory()){
					println("First deleting old "+zipFile+" directory.");
					deleteDir(dir);
				}
				// gzip -d replaces the .tar.gz with a .tar, which the next block then finds; -f
				// lets it overwrite.
				if (!runInner(new String[] {"gzip", "-f", "-d", zipFile + ".tar.gz"}, testnum, testList)) return false;
			}
			if(new File(jtestRoot+File.separator
    				+"tests"+File.separator+zipFile+".tar").exists()){
    			println("Found "+zipFile+".tar - try to untar.");
    			File dir=new File(jtestRoot+File.separator
        				+"tests"+File.separator+zipFile);
    			if(dir.isDirectory()){
    				println("First deleting old "+zipFile+" directory.");
    				deleteDir(dir);
    			}
    			if (!runInner(new String[] {"tar", "-xf", zipFile + ".tar"}, testnum, testList)) return false;
    			// The archive unpacks into a folder named zipFile plus "-" and a suffix, e.g.
    			// "DBI-x", which is renamed to plain "DBI"; the first match in listFiles order
    			// wins.
    			File[] ldir=sqldbcTestRoot.listFiles();
    			int dirnum=-1;
    			for(int i=0;i<ldir.length;i++){
    				if(ldir[i].isDirectory() && ldir[i].getName().startsWith(zipFile+"-")){
    					dirnum=i;
    					break;
    				}
    			}
    			if(dirnum!=-1)ldir[dirnum].renameTo(new File(jtestRoot+File.separator
        				+"tests"+File.separator+zipFile));
    			else{
    				addMessage("", 'I',"Folder containing the "+zipFile+" driver not found at: "
        				+jtestRoot+File.separator
        				+"tests");
    			}
    		}else{
    			println("Info File not found "+jtestRoot+File.separator
        				+"tests"+File.separator+zipFile+".tar.gz");
    		}
    		// Reported whether or not an archive was found, so a missing driver folder is always
    		// visible as an error.
    		if(!new File(jtestRoot+File.separator
        				+"tests"+File.separator+zipFile).isDirectory()){
    			addMessage("", 'E',"Perl driver not found at: "
        				+jtestRoot+File.separator
        				+"tests"+File.separator+zipFile);
    		}
    		sqldbcTestRoot=new File(jtestRoot+File.separator
    				+"tests"+File.separator+"DBD-MaxDB");
    	} catch (Exception ex) {
			good = false;
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			addMessage("", 'E', "Exception in unzip: " + ex.toString() + "\n" + sw.toString());
		}
		return true; 
	}
	
	
	/**
	 * Each entry runs in list order; the first interrupted step ends the whole run.
	 */
	public void run() {
		if (!good) {
			addGlobalMessage("", 'E', "Error in prepare phase, see previous messages.");
			return;
		}
        try{
            // create makefiles for this test.
            String command[];
            // Two commands, generating the makefile with Makefile.PL and then building with nmake
            // on Windows or make elsewhere; both make keywords reuse this list.
            ArrayList makecmds=new ArrayList(3);
            if (System.getProperty("os.name").toUpperCase().startsWith("WINDOWS")){
                String currentcmd[]={perlexe,
                        "-I",dbiTestRoot+File.separator+"blib"+File.separator+"lib",
                        "-I",dbiTestRoot+File.separator+"blib"+File.separator+"arch",
                        "Makefile.PL"};
                makecmds.add(currentcmd);
                String currentcmd2[]={"nmake"};
                makecmds.add(currentcmd2);
            }
            else{
                String currentcmd[]={perlexe,
                        "-I",dbiTestRoot+File.separator+"blib"+File.separator+"lib",
                        "-I",dbiTestRoot+File.separator+"blib"+File.separator+"arch",
                        "Makefile.PL"};
                makecmds.add(currentcmd);
                String currentcmd2[]={"make"};
                makecmds.add(currentcmd2);
            }
            
            
    		for (int i = 0; i < testList.size(); i++) {
                if(((String)testList.get(i)).equals("unzipDBDMaxDB")){
                    if (!unzip(i, "DBD-MaxDB")) return;
                    continue;
                } else if(((String)testList.get(i)).equals("unzipDBI")){
                    if (!unzip(i, "DBI")) return;
                    continue;                    
                }else if(((String)testList.get(i)).equals("makeDBDMaxDB")){
                    for(int j=0;j<makecmds.size();j++)
                        if (!runInner((String[])makecmds.get(j), i, testList)) return;
                    continue;
                }else if(((String)testList.get(i)).equals("makeDBI")){
                    // The build uses the DBI folder as sqldbcTestRoot and restores the old value
                    // afterwards; the early return on interruption skips that restore.
                    File oldRoot=sqldbcTestRoot;
                    sqldbcTestRoot=new File(jtestRoot+File.separator
                            +"tests"+File.separator+"DBI");
                    for(int j=0;j<makecmds.size();j++)
                        if (!runInner((String[])makecmds.get(j), i, testList)) return;
                    sqldbcTestRoot=oldRoot;
                    continue;
                }else{
                    // Any entry other than the four keywords is taken as a test script name under
                    // t.
                    String[] command2={};
                    if (System.getProperty("os.name").toUpperCase().startsWith("WINDOWS")){
                        // On Windows the whole Perl program is one quoted argument with the script
                        // path built in using a backslash, and -Mblib is added; the other branch
                        // passes the script path as @ARGV instead.
                        String currentcmd[]={perlexe,
                                "-I",dbiTestRoot+File.separator+"blib"+File.separator+"lib",
                                "-I",dbiTestRoot+File.separator+"blib"+File.separator+"arch",
                                "-I",sqldbcTestRoot+File.separator+"blib"+File.separator+"lib",
                                "-I",sqldbcTestRoot+File.separator+"blib"+File.separator+"arch",
                                "-Mblib",
                                "-e",
                                "\"use Test::Harness qw(&runtests $verbose); "+
    	                         	"use Env;"+
    	                        	"$ENV{DBI_DSN}='dbi:MaxDB:$node/$database';$ENV{DBI_USER}='$user';$ENV{DBI_PASS}='$password';$verbose=1;"+
    	                         	" runtests ('t\\"+(String)testList.get(i)+"');\""
                                };
                        command2=currentcmd;
                    }
                    else{
                        String currentcmd[]={perlexe,
                                "-I",dbiTestRoot+File.separator+"blib"+File.separator+"lib",
                                "-I",dbiTestRoot+File.separator+"blib"+File.separator+"arch",
                                "-I",sqldbcTestRoot+File.separator+"blib"+File.separator+"lib",
                                "-I",sqldbcTestRoot+File.separator+"blib"+File.separator+"arch",
                                "-e",
                                "use Test::Harness qw(&runtests $verbose);"+
                           	 	"use Env;"+
                            	"$ENV{DBI_DSN}='dbi:MaxDB:$node/$database';$ENV{DBI_USER}='$user';$ENV{DBI_PASS}='$password';$verbose=1;"+
                            	" runtests @ARGV;",
                            	"t/"+(String)testList.get(i)};
                        command2=currentcmd;
                        
                   	}
                    command = command2; 
                }
                // Only the script branch reaches this line, since every keyword branch ends with
                // continue, so command is always assigned here.
                if (!runInner(command, i, testList)) return;
    		}
        }catch (Exception ex){
            good = false;
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			addMessage("", 'E', "Exception in run: " + ex.toString() + "\n" + sw.toString());           
        }
	}
	
	/**
	 * Blocks on join, so steps never overlap; an InterruptedException in this thread makes it stop
	 * the runner and report each later entry, e.g. with four entries and index 1 interrupted,
	 * entries 2 and 3 are listed as not run.
	 */
	public boolean runInner(String[] command, int index, ArrayList testList) {
		// The test program to be called.		 
		TestProgramRunner currentTest = new TestProgramRunner(command, this);
		currentTest.start();			
		try {
			// Wait until the test has finished, control will be normally immediately transferred to the next test,
			// the time looks like "wasted" but that is irrelevant and has the same behavior as with timers.
			currentTest.join();
		} catch (InterruptedException e) {
			// We have been interrupted. So control is back again and we do not call
			// the next test.
			handleInterruption(currentTest);					
			// Marking that all following tests did not run.				
			while (++index < testList.size()) {
				String cmd = (String) testList.get(index);
				addGlobalMessage("", 'E', "Test " + cmd + " did not run (previous test was killed).");    				
			}
			return false;
		}
		return true;
	}
	
	private void handleInterruption(TestProgramRunner test) {
		// The test program has taken too long, so send an interrupt to it. We have
		// to wait to get the interruption ack.
		test.interruptExecution();
        // Waits at most 15 seconds for notifySuccessfulInterrupt; the catch treats an interruption
        // of this wait like a timeout.
        try {
            synchronized (semaphore) {
                semaphore.wait(15000);
            }            
        } catch (InterruptedException e) {
            // this is also OK...            
        }
        if (testInterruptionStatus == 0) {
        	addGlobalMessage("", 'E', "Could not interrupt test program, please cleanup by yourself.\nThe called program was:\n" + 
        							test.getCommandLine());        	
        }
	}
    
    /**
     * To be called from the process reader in <code>TestProgramRunner</code>
     * when the programm was successfully interrupted.
     */ 
    public void notifySuccessfulInterrupt(int status) {
        // The status is stored before notify, so the waiting thread sees it once it wakes; a
        // status of zero would still read as no acknowledgement.
        testInterruptionStatus = status;
        synchronized (semaphore) {
            semaphore.notify();
        }
    }
	
	public static long getTimeout() {
		return timeOut;
	}
	
	/**
	 * Every message goes to the global message list, with no per-test id.
	 */
	public void message(String messageId, char messageCategory, String message) {
		addGlobalMessage(messageId, messageCategory, message);
	}
	
	
	
	/**
	 * Static and synchronized so that lines from different callers do not interleave; it does
	 * nothing until initProtocol has opened the stream.
	 */
	public static synchronized void println(String string) {
		if (protocolStream != null) protocolStream.println(string);
	}
	
	public File getProtocolDir() {
		return protocolDir;
	}
	
	/**
	 * An existing PerlDBDTest.prt is renamed to the first free numbered name before a new file is
	 * opened, so older protocols are kept.
	 */
	private static void initProtocol() throws Exception {
		protocolDir = new File(jtestRoot + File.separator + "protocols");
		File directory = protocolDir;
		File basefile = new File(directory, "PerlDBDTest.prt");
		if (basefile.exists()) {
			File tempfile = makeTempFile("PerlDBDTest", ".prt", directory);
			basefile.renameTo(tempfile);
			addGlobalMessage("", 'I', "Renaming old protocol file PerlDBDTest.prt to " + tempfile.getCanonicalPath());
		}
		protocolStreamName = basefile.getCanonicalPath();
		FileOutputStream fs = new FileOutputStream(basefile);
		protocolStream = new PrintStream(fs);
		protocolStream.println("----------------------------------------------------------------------");
		protocolStream.println("PerlDBDTest started on " + new Date());
		protocolStream.println("----------------------------------------------------------------------");
	}
	
	private static File makeTempFile(String prefix, String suffix, File directory) {
		int idx = 1;
		while (true) {
			String istr = Integer.toString(idx);
			// The index is left-padded with zeros to four digits, e.g. 7 gives PerlDBDTest0007.prt
			// and 12 gives PerlDBDTest0012.prt; above 9999 the substring end turns negative and
			// throws.
			String tname = prefix + "0000".substring(0, 4 - istr.length()) + istr + suffix;
			File f = new File(directory, tname);
			if (!f.exists()) return f;
			++idx;
		}
	}
	
	/**
	 * Returns the canonical path that initProtocol recorded, or null if prepare did not get that
	 * far.
	 */
	public String getLogFile() {
		return protocolStreamName;
	}
	
}
