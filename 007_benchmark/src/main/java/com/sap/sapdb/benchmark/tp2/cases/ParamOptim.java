package com.sap.sapdb.benchmark.tp2.cases;

import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.common.Tp2Result;
import com.sap.sapdb.benchmark.tp2.test.BadResultException;
import com.sap.sapdb.benchmark.tp2.test.Tp2TestCase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * @keywords  prio parameters optimization
 */
public class ParamOptim extends Tp2TestCase {

  /**
   * Combination built from the first candidate value of each parameter; it serves only as the
   * anchor for the first nearest-neighbour lookup.
   */
  private ParameterSet firstSet = null;
  /**
   * ParameterSet objects not yet tested; an entry is removed after its run or after a database
   * error, and the main loop ends when this is empty.
   */
  private Vector toDo = null;
  /**
   * Tested sets keyed by the Fitness of their average throughput; the last key by the map's
   * ordering picks the anchor for choosing the next set.
   */
  private TreeMap alreadyDone = null;
  private int initialCfgCount = 0;
  /**
   * Simulated user counts; every configuration runs once per count in each try.
   */
  private int[] userCountProg = null;
  /**
   * Tab-separated report named after the session id; rows are appended to it.
   */
  private File xlsReport = null;

  /**
   * Constructs the test case.
   */
  public ParamOptim() throws SQLException, TestDatabaseException {
  }

  /**
   * A TestDatabaseException raised inside the outer try drops the current set without recording a
   * result, and the loop moves on to the next set.
   */
  protected void runCase() throws Tp2Exception {
    prepareOptim();

    stdOut(initialCfgCount+" different configurations will be tested");

    // firstSet is itself one of the queued combinations, so this normally returns an equal set at
    // distance 0.
    ParameterSet currentSet = findNearest(firstSet);
    int count = 0;
    while (!toDo.isEmpty()) {
      try {
        currentSet.putParameters(getDatabase());

        float newFitness = 0;
        // Rows are tries and columns are user counts; a cell stays null when that run threw
        // BadResultException, which the report step uses to spot failures.
        Tp2Result[][] results = new Tp2Result[getTryCount()][userCountProg.length];
        int testsDone = 0;
        for (int j=0; j<getTryCount(); j++) {
          for (int i=0; i<userCountProg.length; i++) {
            try {
              results[j][i] = runTest(userCountProg[i]);
              newFitness += results[j][i].getTpsAsFloat();
              testsDone++;
            } catch (BadResultException e) {
              stdErr(e);
            }
          }
        }
        // Mean over successful runs only; e.g. three runs where two give 100 and 140 tps and one
        // fails yield 240/2 = 120.
        newFitness /= testsDone;
        alreadyDone.put( new Fitness(newFitness),
                         currentSet);
        // Vector.remove matches through ParameterSet.equals, so the element with the same values
        // is removed.
        toDo.remove(currentSet);

        try {
          int[] paramVal = currentSet.getParameters();
          // Opened in append mode with autoflush, so each tested configuration adds one line below
          // the header.
          PrintWriter out = new PrintWriter(new FileWriter(xlsReport.getPath(), true), true);
          StringBuffer resultLine = new StringBuffer("");
          resultLine.append(count);
          for (int k=0; k<ParameterSet.getParameterCount(); k++)
            resultLine.append("\t").append(paramVal[k]);
          resultLine.append(
            new StringBuffer("\t").append(newFitness).toString());
          // For each user count, averages tps over the tries that succeeded; a column with no
          // success prints FAILED instead of a number.
          for (int i=0; i<userCountProg.length; i++) {
            int cnt = 0;
            float sum = 0;
            for (int j=0; j<getTryCount(); j++) {
              if (results[j][i] != null) {
                sum += results[j][i].getTpsAsFloat();
                cnt++;
              }
            }
            
            if (cnt==0) {
              resultLine.append("\tFAILED");
            }
            else {
              resultLine.append(new StringBuffer("\t").append(sum/cnt).toString());
            }
          }
          resultLine.append("\n");
          out.print(resultLine.toString());
          stdOut("# Computation done:\n "+resultLine.toString());
          out.close();
        } catch (IOException e) {
          getCaseEnv().logError("ParamOptim", "Problem when writing results", e);
        }
      } catch (TestDatabaseException e) {
        e.printStackTrace(System.err);
        // The set leaves the queue with no alreadyDone entry and no report line, so it is never
        // retried.
        toDo.remove(currentSet);
      }
      currentSet = findNextParameterSet();
      count++;
    }
  }

  private void prepareOptim() throws Tp2Exception {
    // Default search: two values for the first parameter and one each for the others, which gives
    // two configurations.
    String[] paramNames = { "_PRIO_BASE_COM", "_PRIO_BASE_U2U", "_PRIO_FACTOR" };
    int[][] paramProgs = { { 10, 20 }, { 100 }, { 80 } };
    // The property format is NAME=v1,v2;NAME2=v3 and it replaces the defaults entirely. A repeated
    // name keeps only its last value list, and a non-integer value makes Integer.parseInt throw
    // NumberFormatException.
    if (getCaseEnv().isPropSet("tp2.ext.paramProgram")) {
      StringTokenizer ST1 = new StringTokenizer(getCaseEnv().getProp("tp2.ext.paramProgram"), ";");
      TreeMap paramProgsMap = new TreeMap();
      while (ST1.hasMoreTokens()) {
        StringTokenizer ST2 = new StringTokenizer(ST1.nextToken(), "=");
        String paramName = ST2.nextToken();
        StringTokenizer ST3 = new StringTokenizer(ST2.nextToken(), ",");
        Vector cfgValVect = new Vector();
        while (ST3.hasMoreTokens()) cfgValVect.add(ST3.nextToken());
        paramProgsMap.put(paramName, cfgValVect);
      }
      // The TreeMap iterates its keys in sorted order, so parameter columns follow alphabetical
      // name order, not the order given in the property.
      paramNames = new String[paramProgsMap.size()];
      paramProgs = new int[paramProgsMap.size()][];
      Iterator names = paramProgsMap.keySet().iterator();
      int index = 0;
      while (names.hasNext()) {
        String name = (String)names.next();
        paramNames[index] = name;
        Vector cfgValVect = (Vector)paramProgsMap.get(name);
        paramProgs[index] = new int[cfgValVect.size()];
        for (int i=0; i<cfgValVect.size(); i++)
          paramProgs[index][i] = Integer.parseInt((String)cfgValVect.get(i));
        index++;
      }
    }
    // Must run before any ParameterSet is counted, compared or applied, because those read these
    // static names.
    ParameterSet.setParameterNames(paramNames);

    toDo = new Vector();
    alreadyDone = new TreeMap();

    stdOut(
      new StringBuffer("\n*****\n")
      .append("* TP2 - DB parameters optimization (")
      .append(ParameterSet.getParameterNamesAsOutput())
      .append(")\n*****").toString());

    int[] current = new int[ParameterSet.getParameterCount()];
    for (int i=0; i<paramProgs[0].length; i++)
      fillToDo(current, 0, paramProgs, i);
    int[] firstGen = new int[ParameterSet.getParameterCount()];
    for (int i=0; i<firstGen.length; i++) {
      firstGen[i] = paramProgs[i][0];
    }
    firstSet = new ParameterSet(firstGen);

    int[] def = { 30 };
    userCountProg = createUserCountProgramFromProperties(def);

    xlsReport = new File(
      new StringBuffer(String.valueOf(getTp2Home()))
      .append("parametersOptimizer-")
      .append(getCaseEnv().getSessionId())
      .append(".xls").toString());

    // The header is written only when the file is new; later runs with the same session id append
    // rows under the existing header.
    if (!xlsReport.exists()) {
      try {
        PrintWriter out = new PrintWriter(new FileWriter(xlsReport), true);
        out.write("Optimizer report\n");
        out.write("\n");
        out.write(new StringBuffer("Session\t").append(getTp2Case().getSession().getId()).append("\n").toString());
        out.write(new StringBuffer("Desc.\t").append(getTp2Case().getSession().getDescription()).append("\n").toString());
        out.write(new StringBuffer("Host\t").append(getTp2Case().getServerNode().getShortHostName()).append("\n").toString());
        out.write(new StringBuffer("Date\t").append(getTp2Case().getBeginDate()).append("\n").toString());
        out.write("\n");
        StringBuffer resultLine = new StringBuffer("");
        resultLine.append("Count");
        for (int i=0; i<ParameterSet.getParameterCount(); i++)
          resultLine.append("\t").append(paramNames[i]);
        resultLine.append("\tFitness");
        for (int i=0; i<userCountProg.length; i++)
          resultLine.append(
            new StringBuffer("\t").append(userCountProg[i]).toString());
        resultLine.append("\n");
        out.print(resultLine.toString());
        out.close();
      } catch (IOException e) {
        getCaseEnv().logError("ParamOptim", "Problem when writing report header", e);
      }
    }
  }

  /**
   * Recursive Cartesian product: it stores the cfgIndex-th value in current[paramIndex], then
   * recurses over every value of the next parameter. At the last parameter it copies current into
   * a new ParameterSet, because current is a scratch array that later branches overwrite.
   */
  private void fillToDo(int[] current, int paramIndex, int[][] cfgVal, int cfgIndex) {
    if (paramIndex == ParameterSet.getParameterCount()-1) {
      current[paramIndex] = cfgVal[paramIndex][cfgIndex];
      int[] paramVal = new int[ParameterSet.getParameterCount()];
      String values = "";
      for (int i=0; i<ParameterSet.getParameterCount(); i++) {
        paramVal[i] = current[i];
        values = new StringBuffer(values).append(current[i]).append(",").toString();
      }
      toDo.add(new ParameterSet(paramVal));
      stdOut(new StringBuffer("Added ").append(values).toString(),DEBUG);
      
      initialCfgCount++;
    }
    else {
      current[paramIndex] = cfgVal[paramIndex][cfgIndex];
      for (int j=0; j<cfgVal[paramIndex+1].length; j++) {
        fillToDo(current, paramIndex+1, cfgVal, j);
      }
    }
  }

  private ParameterSet findNextParameterSet() {
    if (alreadyDone.isEmpty())
      return toDo.isEmpty() ? null : (ParameterSet)toDo.get(0);

    return findNearest(
      (ParameterSet)alreadyDone.get(alreadyDone.lastKey()));
  }

  private ParameterSet findNearest(ParameterSet paramSet) {
    double currDist = -1;
    ParameterSet result = null;

    for (int i=0; i<toDo.size(); i++) {
      double dist = paramSet.distance((ParameterSet)toDo.get(i));
      if ( (i==0) || (dist < currDist)) {
        currDist = dist;
        result = (ParameterSet)toDo.get(i);
      }
    }
    return result;
  }
}
