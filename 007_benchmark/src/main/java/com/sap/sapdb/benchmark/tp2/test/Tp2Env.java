package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.common.BenchEnv;
import com.sap.sapdb.benchmark.common.NonPersistent;
import com.sap.sapdb.benchmark.common.OutputLevels;
import com.sap.sapdb.benchmark.common.StorableObject;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.testframe.driver.TestDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class is a static class which provide initial constants values for the
 * whole tp2 environment
 */
class Tp2Env implements OutputLevels
{
  public static final String backupId     = "TP2_SV_D";
  public static final String backupFile   = "tp2Backup";

  /* reference to the java Runtime class, for memory reports */
  private static Runtime runtime = null;

  private static boolean initialized = false;

  /**
   * global beginning time
   */
  private static long globalBeginTime;

  /**
   * This is the maximum global duration of the test.
   */
  private static long maxGlobalDuration;

  /**
   * This boolean indicates if max duration is set or not.
   */
  private static boolean maxGlobalDurationSet = false;

  /**
   * JTestHome is the home of the JTest file hierarchy
   */
  private static String jTestHome = null;
  /**
   * testsHome is the tests directory below the JTest home
   */
  private static String testsHome = null;
  /**
   * tp2Home is the home for the tp2 file hierarchy
   */
  private static String tp2Home = null;
  /**
   * logHome is the home for the tp2 logs
   */
  private static String logHome = null;


  // File holding the usual durations of the init and runUtilities phases.
  private static File localUsualDurationsPropFile = null;
  // Properties containing the cumulated durations (in ms) and the
  // number of measures of the init and runUtilities phases.
  private static Properties localUsualDurations = null;

  /**
   * Initialise the directories of the tp2 environment and loads (or creates)
   * the local usual durations file.
   */
  public static void initTp2Env() throws Tp2Exception
  {
    // Start of the global clock. testIfShouldAbort and getGlobalEndTimeFormatted measure from
    // here, so calling initTp2Env again restarts the time limit.
    globalBeginTime = System.currentTimeMillis();

    // memoryReport reads this field, so it may only be called after initTp2Env.
    runtime = Runtime.getRuntime();

    jTestHome = TestDriver.getJTestRoot() + File.separator;
    // tp2Home always ends with a separator, so file names can be appended to it directly, as in
    // the properties file path below.
    tp2Home = jTestHome + File.separator + "tp2" + File.separator;
    // creates the tp2 home directory hierarchy
    File tp2HomeF = new File(tp2Home);
    tp2HomeF.mkdirs();

    logHome = tp2Home + File.separator + "log" + File.separator;
    testsHome = jTestHome + File.separator + "tests" + File.separator;

    // This must come after tp2Home is assigned, because getTp2Home() returns that field.
    localUsualDurationsPropFile =
      new File(new StringBuffer()
        .append(getTp2Home())
        .append("tp2SystemLocal.properties")
        .toString());
    try
      {
        localUsualDurations = new Properties();
        // Loading the existing file carries the cumulated durations over from earlier runs, so the
        // averages build up across runs.
        if (localUsualDurationsPropFile.exists())
          {
            FileInputStream in = new FileInputStream(localUsualDurationsPropFile);
            try
              {
                localUsualDurations.load(in);
              }
            finally
              {
                in.close();
              }
          }
        else
          {
            // The seed counts as one measure each. This gives starting averages of 40000 / 1 ms =
            // 40 s for init and 30000 / 1 ms = 30 s for runUtilities, and it keeps the divisors
            // non-zero.
            localUsualDurations.setProperty(
              "cumulatedInitDuration",
              "40000");
            localUsualDurations.setProperty(
              "cumulatedRunUtilitiesDuration",
              "30000");
            localUsualDurations.setProperty("nbrInitDuration", "1");
            localUsualDurations.setProperty("nbrRunUtilitiesDuration", "1");
            FileOutputStream out = new FileOutputStream(localUsualDurationsPropFile);
            try
              {
                localUsualDurations.store(
                  out,
                  "First initialization of system local properties of TP2 benchmark");
              }
            finally
              {
                out.close();
              }
          }
      }
    catch (FileNotFoundException e)
      {
        // File errors are only printed. Initialisation still completes and initialized is still
        // set.
        e.printStackTrace();
      }
    catch (IOException e)
      {
        e.printStackTrace();
      }

    initialized = true;
  }

  public static boolean isInitialized()
  {
    return initialized;
  }

  public static String getJTestHome()
  {
    return jTestHome;
  }

  public static String getTp2Home()
  {
    return tp2Home;
  }

  public static String getTestsHome()
  {
    return testsHome;
  }

  /*
   * Log directory of a case: $home$/tp2/log/<id>/ (or the non persistent
   * log directory), created if missing.
   */
  public static String getCaseLogDir(int caseId)
  {
    String caseLogDir = null;
    // In non persistent mode every case shares one log directory and caseId is ignored.
    if (!StorableObject.isNonPersistent())
      {
        // logHome ends with a separator, so the returned path ends with one too.
        caseLogDir = logHome + caseId + File.separator;
      }
    else
      {
        caseLogDir = NonPersistent.getLogDir();
      }

    File caseLogDirFile = new File(caseLogDir);
    if (!(caseLogDirFile.exists()))
      {
        caseLogDirFile.mkdirs();
      }

    return caseLogDir;
  }
  public static long getGlobalBeginTime()
  {
    return globalBeginTime;
  }

  /**
   * Prints out on the console the object.
   * @param obj the Object which should be printed out on the console
   */
  public static void stdOut(Object obj)
  {
    // Output level 1 is the default.
    stdOut(obj, NORMAL);
  }

  /**
   * Prints out on the console the object.
   * @param obj the Object which should be printed out on the console
   */
  public static void stdOut(Object obj, int outputLevel)
  {
    BenchEnv.stdOut("TP2", obj, outputLevel);
  }

  /**
   * Prints out on the error console the object.
   * @param obj the Object which should be printed out on the console
   */
  public static void stdErr(Object obj)
  {
    BenchEnv.stdErr("TP2", obj);
  }

  /**
   * build a report of Java memory used and total size in a String
   */
  public static String memoryReport()
  {
    // converts bytes in megaBytes
    double megaByte = (double) 1024 * 1024;
    // The fraction is truncated to two digits, not rounded: 12.345 MB gives "12.34".
    double precision = 100;

    // Determine java heap free size in megaBytes
    double freeMemory = runtime.freeMemory() / megaByte;
    Double totalMemory = new Double((double) runtime.totalMemory() / megaByte);
    // Used memory is the allocated heap minus its free part, in MB.
    Double usedMemory = new Double(totalMemory.doubleValue() - freeMemory);

    // Create new report buffer
    StringBuffer result = new StringBuffer("");
    result.append(" Java memory:");
    result.append(" used=").append(usedMemory.intValue()).append(".").append(
      twoDigits(new Double(
        (usedMemory.doubleValue() - usedMemory.intValue()) * precision).intValue()));
    result.append(" total=").append(totalMemory.intValue()).append(".").append(
      twoDigits(new Double(
        (totalMemory.doubleValue() - totalMemory.intValue()) * precision)
        .intValue()));

    return result.toString();
  }

  private static String twoDigits(int value)
  {
    return value < 10 ? "0" + value : Integer.toString(value);
  }

  public static void setMaxGlobalDuration(long maxGlobalDuration)
  {
    // The first call sets the limit. Later calls can only shorten it: 3600000 followed by 1800000
    // gives 1800000, and a following 7200000 is ignored.
    if (!maxGlobalDurationSet)
      {
        Tp2Env.maxGlobalDuration = maxGlobalDuration;
        maxGlobalDurationSet = true;
      }
    // If another (shorter) duration is specified by the user
    else if (maxGlobalDuration < Tp2Env.maxGlobalDuration)
      Tp2Env.maxGlobalDuration = maxGlobalDuration;
  }

  public static boolean isMaxGlobalDurationSet()
  {
    return maxGlobalDurationSet;
  }

  /**
  * Format the global max duration for display
  */
  public static String getMaxGlobalDurationFormatted()
  {
    // maxGlobalDuration is in ms, while formatDuration takes seconds.
    return BenchEnv.formatDuration(maxGlobalDuration / 1000);
  }

  /**
   * Format the global end time (beginning time + max duration) for display
   */
  public static String getGlobalEndTimeFormatted()
  {
    // The sum is an absolute timestamp in ms.
    return BenchEnv.formatTime(maxGlobalDuration + globalBeginTime, true);
  }

  /**
   * This method test if the test should abort. The criteria are:
   * * a max global duration was set.
   * * the elapsed time plus the expected duration of the next step plus
   *   one minute exceeds the max global duration.
   * @param expectedDurationOfNextStep the expected duration of next step
   *   in ms. Can be 0.
   * @throws Tp2Exception if the test should abort.
   */

  public static void testIfShouldAbort(long expectedDurationOfNextStep)
    throws Tp2Exception
  {
    // The 60000 ms is a one minute margin. Example: with a limit of 3600000, 3000000 elapsed and a
    // next step of 600000, the sum is 3660000, which exceeds the limit, so the test aborts.
    if (maxGlobalDurationSet
      && maxGlobalDuration
        < (System.currentTimeMillis() - globalBeginTime + expectedDurationOfNextStep + 60000))
      {
        stdOut("#");
        stdOut(
          "# Interrupts the test because it should not last more than "
            + BenchEnv.formatDuration(maxGlobalDuration / 1000));
        stdOut("#");
        throw new Tp2Exception(
          "Because of global time limit test should abort.",
          Tp2Exception.ABORT_CASE);
      }
  }

  /**
   * Return the local usual duration of the runUtilities phase.
   * The duration is the average of the previously saved durations.
   *
   * @return local usual duration of the runUtilities phase in seconds
   */
  public static long getLocalUsualRunUtilitiesDuration()
  {
    // Both divisions are integer divisions. For example, a cumulated 70000 over 2 measures gives
    // 35000 ms, then 35 s.
    return Long.parseLong(
      localUsualDurations.getProperty("cumulatedRunUtilitiesDuration"))
      / Long.parseLong(localUsualDurations.getProperty("nbrRunUtilitiesDuration"))
      / 1000;
  }
  /**
   * Return the number of measures of the duration of the runUtilities phase.
   *
   * @return the number of measures of the runUtilities phase
   */
  public static int getNbrOfRunUtilitiesDurationMeasures()
  {
    return Integer.parseInt(
      localUsualDurations.getProperty("nbrRunUtilitiesDuration"));
  }
  /**
   * Incorporates the duration of the runUtilities phase in the local usual
   * duration values and stores them.
   *
   * @param runUtilitiesDuration the duration of the runUtilities phase
   */
  public static void updateLocalUsualRunUtilitiesDuration(
    long runUtilitiesDuration)
  {
    // The sum and the count are changed in memory first and written together by
    // storeLocalUsualDurations.
    localUsualDurations.setProperty(
      "cumulatedRunUtilitiesDuration",
      Long.toString(
        runUtilitiesDuration
          + Long.parseLong(
            localUsualDurations.getProperty("cumulatedRunUtilitiesDuration"))));
    int nbrRunUtilitiesDuration =
      Integer.parseInt(
        localUsualDurations.getProperty("nbrRunUtilitiesDuration"));
    // The prefix increment stores the old count plus one.
    localUsualDurations.setProperty(
      "nbrRunUtilitiesDuration",
      Integer.toString(++nbrRunUtilitiesDuration));
    // Each update rewrites the whole properties file.
    storeLocalUsualDurations();
  }
  /**
   * Return the local usual duration of the initialisation phase.
   * The duration is the average of the previously saved durations.
   *
   * @return local usual duration of the initialization phase in seconds
   */
  public static long getLocalUsualInitDuration()
  {
    // Integer division as in getLocalUsualRunUtilitiesDuration: the default 40000 / 1 gives 40 s.
    return Long.parseLong(
      localUsualDurations.getProperty("cumulatedInitDuration"))
      / Long.parseLong(localUsualDurations.getProperty("nbrInitDuration"))
      / 1000;
  }
  /**
   * Return the number of measures of the duration of the initialisation phase.
   *
   * @return the number of measures of the initialisation phase
   */
  public static int getNbrOfInitDurationMeasures()
  {
    return Integer.parseInt(localUsualDurations.getProperty("nbrInitDuration"));
  }
  /**
   * Incorporates the duration of the initialisation phase in the local usual
   * duration values and stores them.
   *
   * @param initDuration the duration of the initialisation phase
   */
  public static void updateLocalUsualInitDuration(long initDuration)
  {
    localUsualDurations.setProperty(
      "cumulatedInitDuration",
      Long.toString(
        initDuration
          + Long.parseLong(localUsualDurations.getProperty("cumulatedInitDuration"))));
    localUsualDurations.setProperty(
      "nbrInitDuration",
      Integer.toString(
        1 + Integer.parseInt(localUsualDurations.getProperty("nbrInitDuration"))));
    storeLocalUsualDurations();
  }

  /**
   * Store the last usual durations into durations file.
   */
  private static void storeLocalUsualDurations()
  {
    try
      {
        // This overwrites the file. If writing fails, the error is only printed and the updated
        // values remain in memory.
        FileOutputStream out = new FileOutputStream(localUsualDurationsPropFile);
        try
          {
            localUsualDurations.store(
              out,
              new StringBuffer()
                .append("Update of the system local properties of the TP2 benchmark")
                .append(" - ")
                .append(BenchEnv.getCurrentTimeFormatted(true))
                .toString());
          }
        finally
          {
            out.close();
          }
      }
    catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
    catch (IOException e)
      {
        e.printStackTrace();
      }
  }

}
