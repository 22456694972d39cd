package com.sap.sapdb.benchmark.tp2.util.starter;

import java.io.File;
import java.util.StringTokenizer;

/**
Defined paths and utilities that could be used by all classes.
*/
class StarterEnv {
  // Names of well know files
  public final static String LAST_LOADED_SEQFILES = "lastLoadedSeqFiles.properties";
  /**
   * File names only; the directory they are resolved in is chosen by the caller.
   */
  public final static String LAST_LOADED_FILES = "lastLoadedFiles.properties";
  public final static String HOSTS = "hosts.xml";
  private static File baseDir = null,
      confDir = null,
      seqFilesDir = null,
      filesDir = null;
  private static StarterGUI starterGUI = null;
  static {
    baseDir = new File(new StringBuffer(String.valueOf(System.getProperty("user.home"))).
                       append(File.separator).
                       append("tp2Starter").
                       toString());
    if (!baseDir.exists()) {
      baseDir.mkdirs();
    }
    StarterEnv.confDir = StarterEnv.getBaseSubDir("conf");
    StarterEnv.seqFilesDir = StarterEnv.getBaseSubDir("seqFiles");
    StarterEnv.filesDir = StarterEnv.getBaseSubDir("files");
  }
  /**
  @return the topmost dir containing the store files managed through this Starter tool.
  */
  public static File getBaseDir() {
    return baseDir;
  }
  /**
  @return the dir containing the store files needed by this Starter tool in order to work.
  */
  public static File getConfDir() {
    return confDir;
  }
  /**
  Return a xml file stored in the 'config' sub-dir. By convention, this file is consider as mandatory for the
  correct functioning of this tool. The file itself is not created here.
  @param fileName a name standing for a config xml file.
  @return the expected file instance.
  */
  public static File getConfFile(String fileName) {
    // Only builds the path; the file may not exist.
    return new File(new StringBuffer(StarterEnv.confDir.getPath()).
                    append(File.separator).
                    append(fileName).
                    toString());
  }
  /**
  Return a sub dir whose is inside the subDir base dir whose value is given.
  If the dir doesn't exist, then it will be created.
  @param subDirName the name of a sub dir (eg: "seqFiles").
  @return the expected dir instance.
  */
  public static File getBaseSubDir(String subDirName) {
    File subDir =
        new File(new StringBuffer(StarterEnv.getBaseDir().getPath()).
                 append(File.separator).
                 append(subDirName).
                 toString());
    // Created on demand, including missing parents.
    if (!subDir.exists()) {
      subDir.mkdirs();
    }
    return subDir;
  }
  /**
  Return the dir whose used to store the seqfiles needed by this Starter tool to work.
  */
  public static File getSeqFilesDir() {
    return seqFilesDir;
  }
  /**
  Return the dir whose used to store the files needed by this Starter tool to work.
  */
  public static File getFilesDir() {
    return filesDir;
  }
  /**
  Register the StarterGUI linked to this Starter tool.
  @param starterGUI the starterGUI which is registered
  */
  public static void registerStarterGUI(StarterGUI starterGUI) {
    StarterEnv.starterGUI = starterGUI;
  }
  /**
   * Display the given throwable to the user
   */
  public static void throwException(Exception e) {
    // Nothing is shown when no StarterGUI is registered yet.
    if (starterGUI != null) {
      new ExceptionDialog(starterGUI, e).show();
    }
  }
  /**
   * @return the StarterGUI linked to the Starter tool.
   */
  public static StarterGUI getStarterGUI() {
    return starterGUI;
  }
  /**
   * @return the model which is used to drive the graph of nodes composing the topNode
   */
  public static StarterTreeModel getStarterTreeModel() {
    // Needs a registered StarterGUI.
    return starterGUI.getStarterTreeModel();
  }
  //
  // Non common utilities
  //
  /**
   * @param file a <code>File</code> instance containing an extension
   * @return the part of the file name after its last '.', the whole name if it has none,
   * or an empty string if the name has no token
   */
  public static String extractExt(File file) {
    // Dots split the name into tokens, so "run.seq.xml" gives "xml", "hosts" gives "hosts", and
    // "..." gives "".
    StringTokenizer ST = new StringTokenizer(file.getName(), ".");
    String ext = "";
    while (ST.hasMoreTokens()) {
      ext = ST.nextToken();
    }
    return ext;
  }
}
