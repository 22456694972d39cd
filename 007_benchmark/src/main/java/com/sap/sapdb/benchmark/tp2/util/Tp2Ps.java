/*
 * Runs ps -ae, turns each output line into a PsProcess kept sorted by id, and sums CPU seconds for
 * Java processes, kernel processes, processes named like the executable, and all processes. Until
 * executePs runs, the getters return 0. Any failure, including a line without a name column, comes
 * back as an INFO-level Tp2Exception.
 */
package com.sap.sapdb.benchmark.tp2.util;

import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TreeSet;

public class Tp2Ps {

  private TreeSet procList = null;

  private int simulatedUsersTime;
  private int javaTime;
  private int kernelTime;
  private int totalTime;

  private String executableName;

  private String header;

  public Tp2Ps(String executableName) {
    this.executableName = executableName;
  }

  /**
   * Executes the UNIX ps command.
   * Output of ps is parsed and relevant entries are read out.
   * 
   * @return this
   * @throws Tp2Exception
   *           If any exception occurs.
   */

  public Tp2Ps executePs() throws Tp2Exception {
    Process proc = null;
    try {
      // Resetting the set and totals makes each call reflect only the latest ps run.
      procList = new TreeSet();
      simulatedUsersTime = 0;
      javaTime = 0;
      kernelTime = 0;
      totalTime = 0;

      // execute the process 'ps':
      proc = Runtime.getRuntime().exec("ps -ae");

      // evaluate standard output of Process:
      BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
      String line = null;
      // The first line is the column header and is not parsed.
      header = in.readLine();
      while ((line = in.readLine()) != null) {
        PsProcess psProc = new PsProcess(line);
        procList.add(psProc);

        // sum up cpu times by process name:
        if (psProc.getName().toLowerCase().indexOf("java") >= 0) {
          // The name tests run in order, so a name containing both java and the executable name
          // counts only as Java time. Every process still adds to totalTime.
          javaTime += psProc.getCpuTime();
        }
        else if (psProc.getName().toLowerCase().indexOf("kernel") >= 0) {
          kernelTime += psProc.getCpuTime();
        }
        else if ((psProc.getName().toLowerCase().indexOf(executableName.toLowerCase()) >= 0)) {
          simulatedUsersTime += psProc.getCpuTime();
        }
        totalTime += psProc.getCpuTime();

      }
      in.close();

    }
    catch (Exception e) {
      throw new Tp2Exception("Unexpected exception in Tp2Ps.init()", Tp2Exception.INFO, e);
    }
    finally {
      // Closes all three process streams and always destroys the process, even after a parsing
      // failure.
      if (proc != null) {
        try {
          proc.getInputStream().close();
          proc.getErrorStream().close();
          proc.getOutputStream().close();
        }
        catch (IOException ignored) {
        }
        finally {
          proc.destroy();
        }
      }
    }
    return this;
  }

  /*---------------------------------- Getter -----------------------------------------*/
  public int getJavaTime() {
    return javaTime;
  }

  public int getKernelTime() {
    return kernelTime;
  }

  public int getSimulatedUsersTime() {
    return simulatedUsersTime;
  }

  public int getTotalTime() {
    return totalTime;
  }
}
