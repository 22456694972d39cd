package com.sap.sapdb.testframe.driver;

import java.util.Date;

/**
 * The TestStatistic class implements a collection of static statistic information
 * collected during the TestRun.
 */
public class TestStatistic {

  /**
   * All state is static, so every run in the same JVM adds to one shared set of counters.
   */
  private static Date mStartTime                = null;
  private static int  mTestsPlanned             = 0;
  private static int  mTestsSuccessful          = 0;
  private static int  mTotalErrors              = 0;
  private static int  mTotalWarnings            = 0;
  private static int  mTotalInfos               = 0;
  private static int  mTestsStarted             = 0;
  private static boolean mNightTest             = false;
  private static int  mTotalTestDriverErrors    = 0;

  /**
   * Not instantiable; use the static methods only.
   */
  private TestStatistic() {
  }

  /**
   * Resets all statistic counters.
   */
  public static void reset() {
    // The start time and the night test flag survive a reset; only the counters go back to 0.
    mTestsPlanned = 0;
    mTestsSuccessful = 0;
    mTotalErrors = 0;
    mTotalWarnings = 0;
    mTotalInfos = 0;
    mTestsStarted = 0;
    mTotalTestDriverErrors = 0;
  }

  /**
   * Returns the start time of the test.
   */
  public static Date getStartTime() {
    return mStartTime;
  }

  /**
   * Returns the number of tests planned.
   * @return the number of tests planned
   */
  public static int getTestsPlanned() {
    return mTestsPlanned;
  }
  /**
   * Returns the number of tests started.
   * @return the number of tests started
   */
  public static int getTestsStarted() {
    return mTestsStarted;
  }
  /**
   * Returns the number of tests successful completed.
   * @return the number of tests successful completed
   */
  public static int getTestsSuccessful() {
    return mTestsSuccessful;
  }
  /**
   * Returns the number of total errors.
   * @return the number of total errors
   */
  public static int getTotalErrors() {
    return mTotalErrors;
  }

  /**
   * Returns the number of total testdriverErrors.
   * @return the number of total testdriver errors
   */
  public static int getTotalTestDriverErrors() {
    return mTotalTestDriverErrors;
  }

  /**
   * Returns the number of total infos.
   * @return the number of total message statements
   */
  public static int getTotalInfos() {
    return mTotalInfos;
  }


  /**
   * Returns the number of total warnings.
   * @return the number of total warnings
   */
  public static int getTotalWarnings() {
    return mTotalWarnings;
  }

  /**
   * Increments the planned test counter.
   */
  public static void incTestsPlanned() {
    mTestsPlanned++;
  }

  /**
   * Increments the started test counter.
   */
  public static void incTestsStarted() {
    mTestsStarted++;
  }

  /**
   * Increments the successful test counter.
   */
  public static void incTestsSuccessful() {
    mTestsSuccessful++;
  }

  /**
   * Increments the total test error counter.
   */
  public static void incTotalErrors() {
    mTotalErrors++;
  }
  /**
   * Increments the total test error counter.
   */
  public static void incTotalErrors(int pValue) {
    // Adds the value as given, so a negative value lowers the total.
    mTotalErrors += pValue;
  }

  /**
   * Increment the number of total infos.
   */
  public static void incTotalInfos() {
    mTotalInfos++;
  }
  /**
   * Increments the total info counter.
   */
  public static void incTotalInfos(int pValue) {
    mTotalInfos += pValue;
  }


  /**
   * Increment the number of total warnings.
   */
  public static void incTotalWarnings() {
    mTotalWarnings++;
  }
  /**
   * Increments the total warning counter.
   */
  public static void incTotalWarnings(int pValue) {
    mTotalWarnings += pValue;
  }


  /**
   * Returns true if this is a night test run.
   * @return If this is a night test run
   */
  public static boolean isNightTest() {
    return mNightTest;
  }

  /**
   * Sets the night test indicator
   * @param newNightTest Set if it is a night test run
   */
  public static void setNightTest(boolean newNightTest) {
    mNightTest = newNightTest;
  }

  public static void setStartTime(Date newStartTime) {
    mStartTime = newStartTime;
  }

  /**
   * Overwrites the counter, and later increments continue from the value set here.
   */
  public static void setTestsPlanned(int newTestsPlanned) {
    mTestsPlanned = newTestsPlanned;
  }

  public static void setTestsStarted(int newTestsStarted) {
    mTestsStarted = newTestsStarted;
  }

  public static void setTestsSuccessful(int newTestsSuccessful) {
    mTestsSuccessful = newTestsSuccessful;
  }

  public static void setTotalErrors(int newTotalErrors) {
    mTotalErrors = newTotalErrors;
  }

  /**
   * There is no increment method for driver errors; this total changes only here and in reset.
   */
  public static void setTotalTestDriverErrors(int newTotalTestDriverErrors) {
    mTotalTestDriverErrors = newTotalTestDriverErrors;
  }

  public static void setTotalInfos(int newTotalInfos) {
    mTotalInfos = newTotalInfos;
  }

  public static void setTotalWarnings(int newTotalWarnings) {
    mTotalWarnings = newTotalWarnings;
  }
}
