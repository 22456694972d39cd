package com.sap.sapdb.upgradetest;

import com.sap.dbtech.powertoys.DBM;
import com.sap.dbtech.powertoys.DBMException;
import com.sap.dbtech.rte.comm.RTEException;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.utilities.Zipper;
import com.stevesoft.pat.Regex;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.Properties;
import java.util.Vector;

/**
 * Runs the install, update, uninstall and DBM steps of an upgrade test. Log files go to one
 * directory per test index under outputBaseDir. Temp files registered here are removed only by
 * deleteTempFiles.
 */
public class InstallationHelper {
  private Configuration config;
  private File outputBaseDir;
  private Vector tempfiles;
  private static final String KEY_KNLDIAG = "KNLDIAG";
  private static final String KEY_KNLERR = "KNLDIAGERR";

  public InstallationHelper(Configuration config, File outputBaseDir) {
    this.config = config;
    this.outputBaseDir = outputBaseDir;
    tempfiles = new Vector();
  }

  /**
   * Try to get a directory with the installation files which fit the description.
   * Uses PACKDISTRIB if necessary.
   *
   * @throws UpgradeTestException
   * @throws IOException
   */
  public Executor getPackage(int testindex, String role) throws UpgradeTestException, IOException, InterruptedException {
    // This executor is returned unchanged when a matching unpack directory already exists. Its
    // contextResult is set to 0 to mark success without running anything.
    Executor myExec = new Executor();
    String profile = config.getInstProfile(testindex);
    File unpackDir = getUnpackDir(testindex, role);
    VersionInfo versionInfo = new VersionInfo(testindex, role, unpackDir);
    /*
     * Check if requested directory exists
     *
     */
    if(unpackDir.exists() && unpackDir.isDirectory()) {
      Logger.log("InstallationHelper: Found a directory fitting the requested version ("+unpackDir.getName()+"), using that one");
      myExec.contextResult = 0;
    } else {
      myExec = config.createPackdistribExecutor(profile,
                                                versionInfo.versionnumber + "",
                                                config.getLCVersion(testindex, role),
                                              Configuration.getQAStatus(config.getQAStatus(testindex, role)),
                                                Configuration.getQAStatus(config.getLCState(testindex, role)),
                                                unpackDir,
                                                config.getBranchInfo(testindex, role),
                                                config.getPlatform(testindex, role),
                                                new File(config.getPackdistribPath()),
                                                config.getLCPoolId(testindex, role),
                                                config.getLCAPoolId(testindex, role),
                                                config.getLCAVariant(testindex, role),
                                                new ComplexParameter("perl", null));
      myExec.setLogfile(createLogFileName(testindex, "packdistrib_"+role+".log"));
      myExec.run();

      int retval = myExec.runResult;
      if(retval != 0) {
        // File.delete removes only an empty directory, so a partly unpacked tree stays in place.
        if (!unpackDir.delete())
          Logger.log(Logger.VERBOSE,"Couldn't remove the target directory for the installation files - this might lead to errors");
        String msg = "PACKDISTRIB failed for "+role+" profile '"+profile+"' and version "+config.getVersionDescription(testindex, role);
        msg += myExec.getLastLines();
        throw new UpgradeTestException(msg, null, false);
      }
  
      myExec.contextResult = retval;
      myExec.contextErrorMessage = null;
    }

    return myExec;
  }

  /**
   * Little helper class to hold the information about a version
   */
  class VersionInfo {
    int versionnumber;
    boolean cordevstate;
    StringBuffer version;
    String state;
    public String lcpoolid;
    public String lcapoolid;
    public String branchinfo;
    public String lcavariant;

    /**
     * Reads the versionnumber from the configuration, either in #.#.##.## or in #.#.##
     * (for Development states; the QA state is read additionally and the unpack
     * directory is registered as temporary file).
     */
    public VersionInfo(int testindex, String role, File unpackDir) throws ConfigurationException{
      versionnumber = 0;
      cordevstate = false;
      state = null;

      version = new StringBuffer(config.getVersionNumber(testindex, role));
      if(version.length() == 9) { /* handle #.#.##.## */
        this.cordevstate = false;
      } else if(version.length() == 6) { /* handle #.#.## */
        // DEV states also read the QA state. Their unpack directory is registered as a temp file,
        // so deleteTempFiles removes it and the package is fetched again next time.
        this.cordevstate = true;
        state = config.getQAStatus(testindex, role);
        addTempFile(unpackDir);
      } else {
        throw new ConfigurationException("versionnumber has wrong length, must be #.#.##.## (for RAMP states) or #.#.## (for DEV states)");
      }

      // Remove all dots from the version number
      for(int pos = 0; pos < version.length(); ++pos) {
        if(version.charAt(pos) == '.')
          version.deleteCharAt(pos);
      }
      // version now should only contain digits
      try {
        versionnumber = Integer.parseInt(version.toString());
      } catch(NumberFormatException e) {
        throw new ConfigurationException("Cannot parse  '"+version+"',only numbers and  '.' allowed");
      }
  
      lcpoolid = config.getLCPoolId(testindex, role);
      lcapoolid = config.getLCAPoolId(testindex, role);
      branchinfo = config.getBranchInfo(testindex, role);
      lcavariant = config.getLCAVariant(testindex, role);
    }
  }

  /**
   * Joins the parts with no separator and returns null for a null array.
   */
  private static String concat(String[] sa) {
    if(sa == null)
      return null;

    String s = "";
    for(int i = 0; i < sa.length; ++i)
      s += sa[i];
    return s;
  }

  /**
   * Creates a test database and runs the "createdb" dbm script on it.
   *
   * @throws ConfigurationException
   * @throws IOException
   * @throws TestDatabaseException
   * @throws UpgradeTestException
   */
  public void createTestDatabase(int testindex, InstallationHelper hp)
    throws ConfigurationException,
           IOException,
           TestDatabaseException,
           InterruptedException,
           RTEException,
           DBMException,
           UpgradeTestException
  {
    String version=config.getSourceVersionNumber(testindex);
    // This is a lexicographic string comparison, so "7.4.03" sorts before "7.5". Only on Unix does
    // db_create then get the extra OS user argument.
    boolean needsOsUser=version.compareTo("7.5")<0 && Configuration.isUnix();

    String[] args;
    if(needsOsUser)
      args= new String[] {
        config.getDbmcliExe().getCanonicalPath(),
        "-R",
        config.getDependendSourcePath(testindex).getCanonicalPath(),
        "db_create",
        "TESTDB",
        "dbm,dbm",
        "remuser,Remuser"
      };
    else
      args= new String[] {
        config.getDbmcliExe().getCanonicalPath(),
        "-R",
        config.getDependendSourcePath(testindex).getCanonicalPath(),
        "db_create",
        "TESTDB",
        "dbm,dbm"
      };

    Executor exec = new Executor(args);
    exec.run();

    int exitvalue = exec.runResult;
    // The createdb script runs only after db_create exits with 0.
    if(exitvalue != 0) {
      String msg = "db_create command failed.\n(Command was '"+concat(args);
      msg+= exec.getLastLines();
      throw new UpgradeTestException(msg, null, true);
    }
    hp.runDBMscript(testindex,"createdb");
  }

  /**
   * Gives a directory that could hold the installation files for the version
   *
   * @return a directory
   * @throws SettingNotFoundException
   */
  public File getUnpackDir(int testindex, String role) throws SettingNotFoundException {
    // Regular expression replacing every dot and an optional following zero
    // in the version number by "_".
    Regex regex = Regex.perlCode("s/\\.0?/_/");

    String stateAppendix = config.getQAStatus(testindex, role);

    return new File(config.getDirectoriesTemp() + "/sapdb-" + config.getInstProfile(testindex).toLowerCase().replace(' ', '_') + "-" + config.getEnvironmentOs() + "-" + config.getEnvironmentBits() + "bit-" + config.getEnvironmentPlatform() + "-"
                    + regex.replaceAll(config.getVersionNumber(testindex, role)) + stateAppendix);
  }

  /**
   * do a SDBINST with the configured installation profile
   *
   * @return the return value of the executed SDBINST command
   * @throws SettingNotFoundException
   * @throws IOException
   */
  public int installDB(int testindex, String role) throws SettingNotFoundException, IOException, ConfigurationException, InterruptedException {

    File dir = this.getUnpackDir(testindex, role);

    /* Create the argument list */
    Vector cmdline = new Vector();
    // add command
    String directory = dir.getCanonicalPath();
    cmdline.add(directory + File.separator + "SDBINST");

    // run non-interactive
    cmdline.add("-b");
    // profile
    cmdline.add("-profile");
    String prf = config.getInstProfile(testindex);
    cmdline.add(prf);
    // indep prog
    cmdline.add("-indep_prog");
    cmdline.add(config.getIndepProg().getCanonicalPath());
    // indep data
    cmdline.add("-indep_data");
    cmdline.add(config.getIndepData().getCanonicalPath());
    // dependent path
    cmdline.add("-depend");
    cmdline.add(config.getDependendPath(testindex, role).getCanonicalPath());


    // The -o and -g options are passed only on Unix. Releases from 7.5 on use the "new" user and
    // group, and older ones use the "old" ones.
    if(Configuration.isUnix())
     {
    /*
     * option for users and groups
     *  -o Operating system user
     *  -g Operating system group
     */

      float versionNumber=config.getReleaseAsFloat(testindex, role);
      String concept;
      // release 7.5 uses a new security concept
      if(versionNumber >= 7.5F)
	concept="new";
      else
	concept="old";
        cmdline.add("-o");
        cmdline.add(config.getInstallUser(concept));
        cmdline.add("-g");
        cmdline.add(config.getInstallGroup(concept));
        Logger.log(Logger.DEBUG,"Detected version that needs "+concept+" security concept.");
     }

      Executor myExec = new Executor((String [])cmdline.toArray(new String[0]),null,dir,null);
      myExec.setLogfile(createLogFileName(testindex, "installDB-"+role+".log"));
      myExec.run();

      int exitvalue = myExec.runResult;

      // Logs are moved before the exit code is checked, so they are kept on failure too.
      saveLogs(testindex);

      if(exitvalue != 0) {
        String msg = "SDBINST returned  "+exitvalue+" for "+role+" "+config.getVersionDescription(testindex, role);
        msg += myExec.getLastLines();
        // Any non-zero exit throws, so this method can only return 0.
        throw new ConfigurationException(msg, null, true);
      }

    return exitvalue;

  }


  /** Save File knldiag, knldiag.err to current log Directory */
  void saveKnldiag(int testindex) {
    /* get knldiag file */
    saveLogFileByDbm(KEY_KNLDIAG,"knldiag", testindex);

    /* get knldiag.err file */
    saveLogFileByDbm(KEY_KNLERR,"knldiag.err",testindex);
  }

  /** save a given File to current Logfile directory */
  void saveLogFile(File path,int testindex) throws IOException
  {
    String sourceName=path.getName();
    File destination=new File(logFileConvention(testindex),sourceName);
    copyFile(path.getCanonicalPath(),destination.getCanonicalPath());
  }

  /** save a file specified by the dbm key of knldiag
   *
   * @param key   dbm key to get
   * @param targetFileName   name of file to write to
   */
  protected void saveLogFileByDbm(String key,String targetFileName,int testindex)
  {
    File destination = new File(logFileConvention(testindex), targetFileName);
    File logfile = new File(logFileConvention(testindex), "saveLogFiles.log");
    try {
    	
      String[] args = new String[] { config.getDbmgetfExe().getCanonicalPath(), "-d", "TESTDB", "-u", "dbm,dbm", "-k", key, "-f", destination.getAbsolutePath() };
      callExecutor(args, logfile);
    } catch(Exception ex) {
      Logger.log("Could not save log "+targetFileName);
      Logger.log(ex.getMessage());
    }
  }

  /** check result of an executor call and throw exception on error */
  void callExecutor(String[] args,File logfile)
  throws IOException,InterruptedException,ConfigurationException
  {
      // Any non-zero exit throws a ConfigurationException that carries the command line and the
      // last output lines.
      Executor myExec = new Executor(args,null,null,null,logfile);
      myExec.run();

      int exitvalue = myExec.runResult;

      if(exitvalue != 0) {
        String msg = "Executor returned  "+exitvalue+" during call of "+myExec.getDisplayableCommandline();
        msg += myExec.getLastLines();
        throw new ConfigurationException(msg, null, true);
      }
  }

  private static void copyFile(String source,String destination) throws IOException {

      RandomAccessFile datei = new RandomAccessFile(source,"r");
      RandomAccessFile neudatei = new RandomAccessFile(destination,"rw");

      // Copies one byte per call. The loop stops as soon as the destination is at least as long as
      // the source.
      while(neudatei.length()<datei.length())
          neudatei.write(datei.read());

      datei.close();
      neudatei.close();
    }

  /**
   * @return the name of the directory all logfiles should be stored in
   */
  protected File logFileConvention(int testindex) {
       // Pads the index to three digits: 7 gives "testrun007", and 1234 stays "testrun1234".
       DecimalFormat decimalformat = new DecimalFormat("000");
       return new File(outputBaseDir.getAbsolutePath() +File.separator + "testrun" + decimalformat.format(testindex) + File.separator); 
  }

  /**
   * @return the name of the logfile according to the common convention for logging
   */
  private File createLogFileName(int testindex, String logFileName) throws IOException {
    File path=logFileConvention(testindex);
    // Creates the log directory on first use, so callers can open the returned file directly.
    if(!path.exists()) {  // create directory if necessary
      path.mkdirs();
    }

    return new File(path.getAbsolutePath() + File.separator + logFileName);
  }

  /**
   * Removes all created logfiles
   *
   * @return true if the log directory existed and was removed
   */
  public boolean removeLogFiles(int testindex) {
   // Returns false when nothing was logged for this index. Otherwise it returns whether every file
   // could be deleted.
   File path=logFileConvention(testindex);
    if(path.exists())
      return deltree(path);
    else
      return false;
  }

  /**
   * xserver start
   *
   * @return the return code from the start of the xserver server
   * @throws IOException
   */
  public int startXServer(int testindex) throws IOException, InterruptedException, UpgradeTestException {

    File f = config.getXServerExecutable();
    // -1 means the executable is missing; no process was started.
    if(!f.exists())
      return -1;

      String[] commandline = { f.getCanonicalPath(), "start" };
      Executor myExec;
   if(config.needsLD_ASSUME_KERNEL(testindex))
    {
      String as="LD_ASSUME_KERNEL=2.4.1";
      Logger.log("[ENVIRONMENT] "+as);
      // LD_ASSUME_KERNEL is handed to the child process as its environment, and only when the
      // configuration asks for it.
      myExec = new Executor(commandline,new String[]{as},null,null,null);
    }
   else
    {
      myExec = new Executor(commandline);
    }
    myExec.run();

    int exitvalue = myExec.runResult;
    // copy logs before the conditional execution!
    saveLogs(testindex);

    // knldiag is fetched only on failure and needs the dbm user of TESTDB.
    if(exitvalue != 0) {
      String msg = "startXServer failed with return code "+exitvalue;
      msg += myExec.getLastLines();
      // save knldiag (or parts of it)
      saveKnldiag(testindex);
      throw new UpgradeTestException(msg, null, true);
    }

    return myExec.runResult;
  }

  /**
   * xserver stop
   *
   * @return the returncode
   */
  public int stopXServer() throws SettingNotFoundException, IOException, InterruptedException {
    File f = config.getXServerExecutable();
    // Returns -1 without stopping anything when the executable is missing.
    if(!f.exists())
      return -1;

      String[] commandline = { f.getCanonicalPath(), "stop" };
      Executor myExec = new Executor(commandline);
      myExec.run();

    return myExec.runResult;
  }

  /**
   * Call SDBUPD to update the database.
   *
   * @return the return value of the executed SDBUPD command
   * @throws IOException
   * @throws UpgradeTestException
   */
  public int updateDB(int testindex, String role) throws SettingNotFoundException, IOException, UpgradeTestException, InterruptedException {
    String input = null;

    File dir = this.getUnpackDir(testindex, role);

    /* create the argument list */
    Vector cmdline = new Vector();
    // add command
    String directory = dir.getCanonicalPath();
    cmdline.add(directory + File.separator + "SDBUPD");

    // run quietly
    cmdline.add("-b");
    // databaseName
    cmdline.add("-d");
    cmdline.add("TESTDB");
    cmdline.add("-u");
    cmdline.add("dbm,dbm");

    
    // Checks only whether the name contains "Windows"; every other OS gets the user/group
    // handling.
    if (System.getProperty("os.name").indexOf("Windows") == -1) { // not windows?
      String version = config.getTargetVersionNumber(testindex);
      if (!("7.5.00.08".equalsIgnoreCase(version) ||
          "7.5.00.07".equalsIgnoreCase(version))) {

        // this is how it should be normally

        boolean newSecConcept = true;
       try {
         // The value is ignored; only whether the setting exists decides if -o and -g are passed.
         config.getUpdateNewSecurityConcept(testindex);
       } catch (SettingNotFoundException snfe) {
         newSecConcept = false;
       }

       if (newSecConcept) {
        cmdline.add("-o");
        cmdline.add(config.getNewInstallUser());
        cmdline.add("-g");
        cmdline.add(config.getNewInstallGroup());
       }
     } else {
      // these versions ask for group and user interactively,
      // so the answers are provided as input
      input = config.getNewInstallGroup() + "\n" +
      config.getNewInstallUser() + "\n";
      // These two versions prompt for group and then user. The answers go to stdin in that order,
      // and -b is removed so the prompts are read.
      cmdline.remove("-b");
     }
    }

  
  Executor myExec = new Executor((String[]) cmdline.toArray(new String[0]), null, dir, input);
  myExec.setLogfile(createLogFileName(testindex, "updateDB.log"));
  myExec.run();


    int exitvalue = myExec.runResult;
    // Runs before the exit check, so install logs are moved even when SDBUPD fails.
    saveLogs(testindex); // save logs in any case!
    if(exitvalue != 0) {
      String msg = "SDBUPD failed with return code "+exitvalue;
      msg += myExec.getLastLines();
      // save knldiag (or parts of it)
      saveKnldiag(testindex);
      throw new UpgradeTestException(msg, null, true);
    }

    return exitvalue;
  }

  /**
   * Move all logs created by the install and update sdb command to the log directory
   * of the test run. Additionally rename the files accordingly:
   *               Update_install -> updateDB-internal.log,
   *               Uninstall_install -> uninstallDB-internal.log and
   *               Server_install -> installDB-source-internal.log, installDB-brick&lt;n&gt;-internal.log.
   * @throws SettingNotFoundException
   * @throws IOException
   */
  public void saveLogs(int testindex) throws SettingNotFoundException, IOException {
    File instLogDir = new File(config.getIndepData(), "wrk");
    FilenameFilter filter = new SAPDBLogsFilter();
    // listFiles returns null when wrk does not exist, and then nothing is moved.
    File logfilelist[] = instLogDir.listFiles(filter);
    File output;
    int installlogcounter = 0;

    if (logfilelist != null) {
      for (int i = 0; i < logfilelist.length; i++) {
        int count;
        char[] cbuf = new char[1024];
        String targetFileName;
        FileReader fr;
        FileWriter fw;
        fr = new FileReader(logfilelist[i]);
        // rename...
        if (logfilelist[i].getName().indexOf("Update_install") != -1)
          targetFileName = "updateDB-internal.log";
        else if (logfilelist[i].getName().indexOf("Server_install") != -1) {
          // The first Server_install log found becomes "source", and later ones become "brick1",
          // "brick2" and so on. The numbering follows the order listFiles returns.
          targetFileName = "installDB-"
          + (installlogcounter < 1 ? "source" : "brick" + installlogcounter)
          + "-internal.log";
          installlogcounter++;
        } else if (logfilelist[i].getName().indexOf("Uninstall_install") != -1)
          targetFileName = "uninstallDB-internal.log";
        else
          targetFileName = logfilelist[i].getName();

        output = createLogFileName(testindex, targetFileName);
        // An existing target with the same name is overwritten. The source is deleted only after
        // the copy has been written.
        fw = new FileWriter(output);

        // moving the log-file...
        while ((count = fr.read(cbuf)) != -1) {
          fw.write(cbuf, 0, count);
        }
        fr.close();
        fw.close();
        // delete the original one
        logfilelist[i].delete();
      }
    }
  }

  /**
   * This method removes all installed files with the help of sdbuninst.
   * Because sdbuninst is always spawned as new process, the confirmation is passed
   * to it as input.
   *
   * @return the return value of the executed sdbuninst command
   * @throws SettingNotFoundException
   * @throws IOException
   */
  public int uninstallDB(int testindex) throws SettingNotFoundException, IOException, InterruptedException {
    // FIRST save the logs, if necessary!
    this.saveLogs(testindex);

    /* Create the argument list */
    Vector cmdline = new Vector();
    // sdbuninst asks for confirmation; "y" is fed on stdin.
    String input = new String("y\n");


    cmdline.add(new File(config.getIndepProg(), "bin/sdbuninst").getCanonicalPath());
    // all instances of indep_prog etc.
    cmdline.add("-all");

      Executor myExec = new Executor((String [])cmdline.toArray(new String[0]),null,null,input);
      myExec.setLogfile(createLogFileName(testindex, "uninstallDB.log"));
      myExec.run();

      int exitvalue = myExec.runResult;

      // The exit code is returned as is; a failure does not throw here.
      return exitvalue;
  }

  /**
   * Deletes the a whole tree.
   *
   * @param file The base node of the tree which should be deleted.
   * @return "true" on success, "false" otherwise.
   */
  public static boolean deltree(File file) {
    boolean res=false;

    if(file==null)
      return res;

    if(file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
      File[] subfiles = file.listFiles();
      res = true;
      // A failed delete does not stop the walk. The result is false if any file or the directory
      // itself remains.
      for(int i=0; i<subfiles.length; i++) {
        res = deltree(subfiles[i]) && res;
      }
      return file.delete() && res;
    } else {
      return file.delete();
    }
  }

  /**
   * Add a temporary file to the list of temp files, remove them with forgetTempFile() or
   * deleteTempFiles()
   */
  public void addTempFile(File tempfile) {
    tempfiles.add(tempfile);
  }

  /**
   * Remove a previously added temp file
   * @return true if tmpfile has been added previously, false otherwise
   */
  public boolean forgetTempFile(File tempfile) {
    // Only the first equal entry is removed, and the file itself is not deleted.
    for(int i = 0; i < tempfiles.size(); ++i)
      if(((File)tempfiles.get(i)).equals(tempfile)) {
        tempfiles.remove(i);
        return true;
      }

    return false;
  }

  public void deleteTempFiles() {
    for(int i = 0; i < tempfiles.size(); ++i)
      deltree((File)tempfiles.get(i));
  }

  /**
   * Zips all the logfiles together in one zip file and deletes the originals.
   *
   * @param testmsgs
   * @param path the path with the target directry for putting in the logfiles
   * @return the path and name of the created zip file
   */
  public String createLogfileZip(Vector testmsgs, String path) throws IOException {

    // The logger is pointed back to standard out before zipping, so the run's logfile is closed
    // when it is added and deleted.
    if(!Logger.loggingToSystemOut()) {
      Logger.log(Logger.VERBOSE, "Logfile will be closed now and reset to System.out.");
      UpgradeTest.resetStartDateTime();
      Logger.log (Logger.STANDARD, "========================================");
      Logger.log (Logger.STANDARD, "== Logfile finished on " + UpgradeTest.getStartDateTime() + " ==");
      Logger.log (Logger.STANDARD, "========================================");
      Logger.setStdOutToSystemOut();
      Logger.log(Logger.STANDARD, "Logfile has been closed, logstream reset to standard out again.");
    }

    if(!Logger.loggingToSystemErr())
      Logger.setStdErrToSystemErr();

    StringBuffer zipFileName = new StringBuffer();
    zipFileName.append(path + File.separator + "UpgradeTest_");
    zipFileName.append(UpgradeTest.getStartDateTime()+ "_");
    if (!TestCase.getParameterString("autocreatefor", "").equals("")) {
      zipFileName.append(TestCase.getParameterString("autocreatefor", "") + "_");
    } else {
      zipFileName.append("manual_");
    }
    zipFileName.append(TestCase.getParameterString("os", "") + TestCase.getParameterString("bit", "") + ".zip");
    File theZipFile = new File(zipFileName.toString());
    Zipper myZipper = new Zipper(theZipFile);
    myZipper.setRootDirectory(new File(path));
    myZipper.setDeleteSourceFiles(true);

    // Skips .zip files so archives already in the output directory are not packed again.
    FileFilter filter = new FileFilter() {
      public boolean accept(File pathname) {
        return !pathname.getName().endsWith(".zip");
      }
    };

    // get all the files from the test directory
    File filelist[] = outputBaseDir.listFiles(filter);
    myZipper.addFiles(filelist);

    // copy the files from the tester's standard directory
    filelist = new File(System.getProperty("user.dir")).listFiles(new SAPDBLogsFilter());

    myZipper.addFiles(filelist);
    try {
      myZipper.zip();
    } catch(Exception e) {
      Logger.error("Failed to create a zipfile with the logs " + e.getMessage());
      // On failure the output directory is left in place and null is returned.
      return null;
    }

    // delete old logfiles
    deltree(outputBaseDir);

    return theZipFile.getAbsolutePath();

   }

  /**
   * This is the filter for log-files, copied to the logging directory.
   * All Logfiles must confirm to the .*\.log pattern or be named xserver.prt, knldiag or dbmsrv.prt.
   *
   */
  private class SAPDBLogsFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
      // Accepts any name ending in ".log", plus exactly xserver.prt, knldiag and dbmsrv.prt.
      return (name.endsWith(".log") || name.equals("xserver.prt") || name.equals("knldiag") || name.equals("dbmsrv.prt"));
    }
  }

   /** perform tasks with dbm script */
  public int runDBMscript(int testindex,String task)
            throws ConfigurationException,
                   FileNotFoundException,
                   TestDatabaseException,
                   InterruptedException,
                   IOException,
                   RTEException,
                   DBMException,
                   UpgradeTestException
  {
    String script = config.getScript(testindex,task);

    DBM myDBM = null;
    Properties dbmprops = config.getDBMProperties(testindex);
    Logger.log("Initializing DBM-Conection with "+dbmprops);

    int numberLoops=0;
    // Tries at most 120 times, sleeping one second after each refused connection. Any other
    // RTEException aborts at once.
    for (int k=0;k<120;k++)
     {
      try
      {
        myDBM = new DBM(dbmprops);
        break;
      } catch (RTEException rtee) {
        // wait for the x-server as long as the connection is refused
        if ( rtee.getMessage().equals("Cannot connect to host localhost [Connection refused], -813.")
          || rtee.getMessage().equals("Cannot connect to host localhost [Connection refused: connect], -813.")
          || rtee.getMessage().equals("Server or DB unknown")
          )
         {
          Thread.sleep(1000);
          // Records the index of the last retry, so the log shows roughly how many seconds were
          // spent waiting.
          numberLoops=k;
         }
       else
         throw new UpgradeTestException("Failed creating the DBM object - ", rtee, true);
      }
  }
  if (numberLoops!=0)
     Logger.log("[WAITING] for x-server "+numberLoops+" seconds");

  // Reached when all 120 attempts were refused.
  if(myDBM == null)
    throw new TestDatabaseException("Failed to create the DBM Object");

  LineNumberReader lr = new LineNumberReader(new StringReader(script));

  String line = "";
  while((line = lr.readLine()) != null) {
    line = line.trim();
    // Lines are trimmed first, so indented comments and blank lines are skipped too.
    if(line.startsWith("#") || line.equals(""))
      continue;

      try {
        Logger.log("[DBM] "+line);
        myDBM.cmd(line);
      } catch(DBMException ex) {
        // The first failing command stops the script, and later lines are not sent.
        myDBM.release();
        throw new UpgradeTestException("Error executing command '"+line+"':\n"+ex.getMessage(),ex,true);
      }
  }
  myDBM.release();

  return 0;
  }

}
