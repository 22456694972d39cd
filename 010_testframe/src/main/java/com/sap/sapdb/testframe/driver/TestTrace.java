package com.sap.sapdb.testframe.driver;

import com.sap.sapdb.testframe.testcase.ExplainDataIterator;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationData;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * Debugging and tracing functionallity.
 */
public class TestTrace
  {
  private PrintWriter mTraceWriter ;
  /**
   * Set by the first print call; decides whether finalize keeps the trace file.
   */
  private boolean     mPrinted = false;
  private File        mTraceFile = null;
  private boolean     mPrintResults = true;
  private boolean     mPrintExplain = true;

/**
 * Trace object will be initialized with stdout.
 */
  public TestTrace()
    {
    // This writer goes to stdout with autoflush. No trace file is set, so finalize never deletes
    // anything.
    mTraceWriter = new PrintWriter(new BufferedOutputStream(System.out), true);
    }

/**
 * Filename for trace file is constructed. If no trace entries are made, the trace
 * file is deleted again on finalization.
 * @param pTraceFilePath parent file path
 * @param pTraceFileName logical file name 
 * @param pTraceFileExtension suffix of file name
 * @param pTraceFileVersion version number of trace file
 */
  public TestTrace(String pTraceFilePath, String pTraceFileName, String pTraceFileExtension, int pTraceFileVersion)
    {
    // If the file cannot be created or opened, the error goes to stderr and the trace falls back to
    // stdout.
    try
      {
      mTraceFile = TestProtocol.createFile(pTraceFilePath, pTraceFileName, pTraceFileExtension, pTraceFileVersion).getFile();
      mTraceWriter = new PrintWriter(new BufferedWriter(new FileWriter(mTraceFile)), true);
      }
    catch(IOException e)
      {
      System.err.println("Cannot open trace file: " + e.getMessage());
      e.printStackTrace(System.err);
      mTraceFile = null;
      mTraceWriter = new PrintWriter(new BufferedOutputStream(System.out), true);
      }

    }  

  public void finalize()
    {
    // A trace file that never received a print call is removed.
    if(mTraceFile != null  &&  !mPrinted)
      mTraceFile.delete();
    try
      {
      if(mTraceFile != null)
        mTraceWriter.close();
      else
        mTraceWriter.flush();
      }
    catch(Exception e)
      {
      }
    }

/**
 * Flush buffer to trace file.
 */
  public void flush()
    {
    mTraceWriter.flush();
    }

  public boolean isPrintExplain()
    {
    return mPrintExplain;
    }

  public boolean isPrintResults()
    {
    return mPrintResults;
    }

/**
 * Trace the result of a sql string.
 * @param pStatement TestStatement object
 * @param pStep Number of test step
 * @param pSqlString Sql string
 */
  public void print(TestStatement pStatement, String pStep, String pSqlString)
    {
    StringBuffer lSb = new StringBuffer();
    String deli = System.getProperty("line.separator");
    
    // The flag is set even when results and explain output are switched off, because the step
    // header is always written.
    if(!mPrinted)
      {
      mPrinted = true;
      }
    // Splits the SQL text into 70-character lines. For length 150, k is 2 and the pieces are 0-70,
    // 70-140 and 140-150. For length 140 the third piece is empty.
    int tempMaxLineLength=70;    
    int ll=pSqlString.length();
    int k=0;
    k=ll/tempMaxLineLength;
    lSb.append(deli + "Command: <<< Step " + pStep + " >>>");
    for(int i=0; i<=k; i++)
      {
      int tempMax=(i+1)*tempMaxLineLength;
      if(tempMax>ll) tempMax=ll;
      lSb.append(deli + "   " + pSqlString.substring(i*tempMaxLineLength,tempMax));
      }
    if(mPrintResults) /* flag for omit traceing of resultsets */
      {
      // The stored exception must be an SQLException, or the casts fail.
      if(pStatement.getException() != null)
        {
        lSb.append(deli+deli+"Result:");
        lSb.append(deli+"   "+((SQLException)pStatement.getException()).getErrorCode()+
                   " "+((SQLException)pStatement.getException()).getMessage());
        }
      else
        {
        ResultSet lRs = null;
        // A failing getResultSet is treated like no result set, so the result counter is printed
        // instead.
        try
          {
          lRs = pStatement.getResultSet();
          }
        catch(SQLException e)
          {
          }
        
        if(lRs == null)
          {
          lSb.append(deli+deli+"Result:");
          lSb.append(deli+"   "+pStatement.getResultCounter());
          }
        else
          {
          VerificationData lVd = new VerificationDataComplete(lRs);
          Iterator lIt = lVd.iteratorPretty();
          if(lIt != null)
            {
            lSb.append(deli+deli+"Result:");
            int ii=0;
            while (lIt.hasNext()) 
              {
              // The check runs before the increment, so at most 101 entries are written, followed
              // by the cut note if more remain.
              if(ii++>100)
                {
                lSb.append(deli+deli+"too many result entries. Result output cut at this point");
                break;
                }  
              lSb.append(deli+lIt.next().toString());
              }
            } 
          }
        }
      }
    // Explain output does not depend on the result switch and has no line limit.
    if(mPrintExplain && pStatement.getExplainObject() != null)
      {
      ExplainDataIterator it = pStatement.getExplainObject().iteratorPretty();
      if(it != null)
        {
        lSb.append(deli+deli+"Explain:");
        while (it.hasNext()) 
          {
          lSb.append(deli+it.next().toString());

          }
        }   
      }
    if(lSb.length()>0)
      {
      // The whole block is built first and written in one locked println, so concurrent callers do
      // not interleave.
      synchronized(mTraceWriter)
        {
        mTraceWriter.println(lSb.toString());
        }
      }
    }

/**
 * Switch for tracing explain commands too.
 * @param newPrintExplain
 */
  public void setPrintExplain(boolean newPrintExplain)
    {
    mPrintExplain = newPrintExplain;
    }

/**
 * Switch for tracing results of select commands too.
 * @param newPrintResults
 */
  public void setPrintResults(boolean newPrintResults)
    {
    mPrintResults = newPrintResults;
    }
}
