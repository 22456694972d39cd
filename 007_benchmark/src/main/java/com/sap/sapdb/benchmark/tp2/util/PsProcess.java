/*
 * Parses one ps output line, split on spaces and tabs, into a process id, a CPU time in seconds
 * and a name, taken from columns 1, 3 and 4. Instances order by process id, so they can be held in
 * a sorted set.
 */
package com.sap.sapdb.benchmark.tp2.util;

import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;

import java.util.StringTokenizer;

class PsProcess implements Comparable {

  /**
   * These column positions are static and shared by all instances. If a line lacks a column, that
   * field stays 0 or null.
   */
  protected static int processIdPlace = 1;
  protected static int cpuTimePlace = 3;
  protected static int namePlace = 4;

  private int processId;
  private int cpuTime;
  private String name;

  public PsProcess(String line) throws Tp2Exception {
    init(line);
  }

  protected void init(String line) throws Tp2Exception {
    try {
      StringTokenizer ST = new StringTokenizer(line, " \t");

      // read out relevant values
      int place = 0;
      while (ST.hasMoreTokens()) {
        place++;
        String currToken = ST.nextToken();
        if (place == processIdPlace) {
          try {
            processId = Integer.parseInt(currToken);
          }
          catch (NumberFormatException e) {}
        }
        else if (place == cpuTimePlace) {
          // compute cpuTime:
          cpuTime = 0;

          StringTokenizer timeST = new StringTokenizer(currToken, ":");
          while (timeST.hasMoreTokens()) {
            try {
              // Colon-separated fields fold as base 60, so 01:02:03 gives (1*60+2)*60+3 = 3723. A
              // non-numeric field is skipped.
              cpuTime = cpuTime * 60 + Integer.parseInt(timeST.nextToken());
            }
            catch (NumberFormatException e) {}

          }

        }
        else if (place == namePlace) {
          name = currToken;
        }

      }

    }
    catch (Exception e) {
      // Exception in StringTokenizer or StringBuffer APIs
      throw new Tp2Exception("Unexpected exception in Tp2Ps.init()", Tp2Exception.INFO, e);
    }
  }

  /*---------------------------------- Getter -----------------------------------------*/

  /**
   * @return cpuTime
   */
  public int getCpuTime() {
    return cpuTime;
  }

  /**
   * @return name
   */
  public String getName() {
    return name;
  }

  /**
   * @return pid
   */
  public int getProcessId() {
    return processId;
  }

  /*---------------------------------- Comparable -----------------------------------------*/

  /**
   * Compares two objects by ProcessId.
   * 
   * @param obj
   *          the other PsProcess
   * @return difference of the process ids, 0 if obj is no PsProcess
   */
  public int compareTo(Object obj) {
    if (obj instanceof PsProcess) {
      // Orders by ascending id. Equal ids compare as 0, so a TreeSet keeps only one of them.
      return getProcessId() - ((PsProcess) obj).getProcessId();
    }
    return 0;
  }

}
