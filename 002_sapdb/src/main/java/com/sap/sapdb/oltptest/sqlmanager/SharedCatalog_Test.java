/*
 * Stress-tests concurrent catalog access in a database. prepare creates many users, each owning a
 * few randomly shaped tables. RunTest then starts reader threads that select from those tables
 * while one DDL thread alters them. The instance fields m_stop, m_maxUsers and m_maxTablesPerUser
 * are shared between the controlling thread and the workers: the controller widens or narrows the
 * user range over an hour, then raises m_stop and polls until no worker reports running. run calls
 * prepare and then RunTest once per configured round, and cleanUp afterwards drops the tables and
 * numbered users only if mTestEndsWithoutError is still true.
 */
package com.sap.sapdb.oltptest.sqlmanager;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.Random;

public class SharedCatalog_Test extends TestCase {
  
  /**
   * Cleared by run or by a failing worker and never set back to true, so after any failure cleanUp
   * leaves the database objects in place.
   */
  private static boolean mTestEndsWithoutError = true;
  
  private static boolean testEndsWithoutAnError(){
    return mTestEndsWithoutError;
  }
  
  /**
   * constructor 
   * @exception SQLException, TestDatabaseException
   */
  public SharedCatalog_Test() throws SQLException, TestDatabaseException {
  }
  
  /**
   * get timeout
   */
  public static long getTimeout()
  {
    // Two hours; one RunTest round alone sleeps up to 60 minutes and may wait up to 120 more
    // seconds for its threads to stop.
    return 7200000;   // timeout in [ms]
  }
  
  /**
   * clean up test class
   */
  public static void cleanUp() throws TestCaseException {
    // After a failure the tables and users are kept so the database state can still be inspected.
    if (!testEndsWithoutAnError()) return;
    Connection mConnection = null;
    TestStatement mStmt = null;
    try {
      mConnection = getDatabase().connect(getUser(),getPassword());
      mStmt = new TestStatement(null,mConnection);
      mStmt.executeUpdateIgnoreErrors("DROP TABLE TAB1");
      mStmt.executeUpdateIgnoreErrors("DROP TABLE TAB2");
      Statement drop = mConnection.createStatement();
      // Users are dropped as USER0, USER1, ... until the first DROP fails, so a gap in the
      // numbering ends the loop and any higher-numbered users remain.
      for (int ix = 0; ; ++ix)
        try { drop.execute("DROP USER USER" + ix); } catch (SQLException x) { break; }
      drop.close();
      mConnection.commit();
    } catch (Exception e) {
      addGlobalMessage("Method cleanUp", 'E', "cleanup failed");
      throw new TestCaseException("Error during cleanup: "+e.getClass()+e.getMessage());
    } finally {
      if (mConnection != null) try { mConnection.close(); } catch (SQLException x) {}
    }
    System.out.println("End of "+getTestClassId());
  }
  
  /**
   * get test class identifier
   */
  public static String getTestClassId()
  {
    return "SharedCatalog Test";
  }
  
  static long mDDLCount = 0;
  
  static final String lastUpdate = "19.05.2004 15:15";
  /**
   * check, if testclass has a reference test function
   * but no separate run function
   */
  public static boolean isReferenceEnabled()
  {
    return true;
  }

    /**
     * Stop signal checked by the reader and DDL workers; a reader also sets it itself on any
     * error, which stops all the other workers too.
     */
    boolean  m_stop = false;
    /**
     * Exclusive upper bound for the USERn index the workers pick, read fresh on each query; run
     * also passes it to prepare as the number of users to create.
     */
    int        m_maxUsers = 1500;
    int        m_maxTablesPerUser = 3;
    Random     m_random;

 /**
  * Base for all workers. The constructor opens a connection with autocommit off, and m_running
  * becomes true only if that succeeded. Subclasses start the thread only in that case, so a failed
  * connection leaves the thread unstarted and IsRunning false.
  */
 class CatalogThread extends Thread
  {
   Connection m_connection = null;
   boolean    m_running;
    
   CatalogThread ()
     {
       Properties conProps = new Properties();
       try
         { 
           conProps.put("user",     getUser());
           conProps.put("password", getPassword());
           m_connection = getDatabase().connect(conProps);
           m_connection.setAutoCommit(false);
           System.out.println("Thread connected");
           
           m_running = true;
         }
       catch (Exception ex) 
         { 
           System.out.println("Connection failed" + ex.getClass() + " "  + ex.getMessage());
         } 
     }
   
   
   public void run ()
     {
     }
   
   boolean IsRunning()
     {
       return m_running;
     }
  }
  
  
  
 class CatalogDDLThread extends CatalogThread
  {
    private int m_intervall=0;
    
    
    CatalogDDLThread (int intervall)
      {
        super();
   m_intervall = intervall;
   if (m_running) start();
      }
    
    
    /**
     * Each pass sleeps m_intervall ms before checking m_stop, so after the stop signal the thread
     * closes its connection within about one interval.
     */
    public void run ()
      {
        String alterStmt = null;
        while (true)
          {
            try { Thread.sleep(m_intervall); } catch(Exception e){}
            if (m_stop)
              {
                try { m_connection.close(); } catch (SQLException e) {}
                m_running = false;
                return;
              }
            // The generator is re-created with seed 17 on each pass, so every pass draws the same
            // numbers.
            Random random = new Random(17);
            alterStmt = null;
            Statement alter = null;
            try
              {
              
                alter = m_connection.createStatement();
                if (m_maxUsers > 1)
                  {
                    alterStmt = "ALTER TABLE USER"+ random.nextInt(m_maxUsers) + ".TAB"+ random.nextInt(m_maxTablesPerUser);
                    if (random.nextInt(1000) < 500)
                      {
                        alterStmt = alterStmt + " DYNAMIC";
                      }
                    else 
                      {
                        alterStmt = alterStmt + " NOT DYNAMIC";
                      }
                  }
                else
                  {
                    // This branch runs when m_maxUsers is 1, and nextInt(1) is always 0, so it
                    // targets USER0.TABt. It drops COL0, holds the uncommitted change for 2
                    // seconds while readers query the table, then rolls back so the column is
                    // still there on the next pass.
                    alterStmt = "alter table USER"+ random.nextInt(m_maxUsers) + ".TAB"+ random.nextInt(m_maxTablesPerUser)
                      + " DROP COLUMN COL0";             
                    alter.execute (alterStmt);
                    try { Thread.sleep(2000); } catch(Exception e){}
                    m_connection.rollback();
                  }
              }
            catch (Exception e)
              {
                // Failures here are only printed; this thread neither raises m_stop nor clears the
                // success flag.
                System.out.println(alterStmt + " failed : " + e.getMessage());
              }
            finally
              {
                if (alter != null) try { alter.close(); } catch (SQLException e) {}
              }
          }
      }
  }
  
  
  
 class CatalogReadThread extends CatalogThread
  {
    private int     m_threadId;
    
    CatalogReadThread ( String SQLMode, int id)
      {
        super();
   m_threadId = id;
   if (m_running) start();
      }
 

    public void run ()
      {
   System.out.println("Reader Thread started");
        
        // The seed depends on the id, so readers draw different table sequences; id 0 gives seed
        // 0.
        Random random = new Random(m_threadId*17);
   try 
     {
       TestStatement stmt = new TestStatement(null,m_connection);             
       while (true) 
         {
           // Checked before each query, so once m_stop is raised a reader runs at most one more
           // SELECT.
           if (m_stop)
             {
               try { m_connection.close(); } catch (SQLException e) {}
               m_running = false;
               return;
             }
                       
           // Picks USERu.TABt with u below m_maxUsers and t below m_maxTablesPerUser. Both are
           // read on every query, so the controller's changes apply at once; while both are 1 this
           // is always USER0.TAB0, the table the DDL thread alters.
           stmt.executeQuery ("SELECT * FROM USER"+ random.nextInt(m_maxUsers) + ".TAB"+ random.nextInt(m_maxTablesPerUser));
         }
     } 
   catch (Exception ex) 
     {
       // Any failure ends this reader and raises m_stop, so the other workers stop too, and marks
       // the whole test as failed.
       m_stop = true;
       System.out.println("ReadThreadError "+ ex.getClass() + " " + ex.getMessage());
       addMessage("", 'E', ""+ex.getLocalizedMessage());
       mTestEndsWithoutError = false;
     } 

      }
  }
  
  
    /**
     * Starts only when the base constructor connected; an exception in run is logged as an error
     * and clears the success flag.
     */
    class SQLBasicSelect extends CatalogThread
  { 
    Connection mConnectionB = null;
    TestPreparedStatement mStmtB = null;
    SQLBasicSelect ( String SQLMode )
      {
        super();
        if (m_running) start();
      }
   
   
    public void run ()
      {
 
        try
          {
            mConnectionB.commit();      
          }
        catch (Exception ex) 
          {
            addMessage("", 'E', ""+ex.getLocalizedMessage());
            mTestEndsWithoutError = false;
          } 
        
      }
  }
    
    
  private void handleException(Exception e)
  { 
    // this calls the framework exception handling
    handleExceptions(e);
  }

    
 /**
  * Creates TAB<TabId> for the connection's user: an integer key K plus a random column list. It
  * retries until both the CREATE and a following SELECT succeed, then grants all rights on the
  * table to public so readers logged in as the test user can query it.
  */
 static void CreateRandomTable(Connection con, int TabId, int MaxColLength) throws SQLException
      {
        // Fixed seed, so every call starts the same draw sequence; only retries move on to
        // different layouts.
        Random random = new Random(13);
        while (true)
          try
            {
              // Between 0 and 1022 extra columns besides the key.
              int colCount = random.nextInt(1023);
              int longCols   =  0;
              String createString = "CREATE TABLE TAB"+TabId+"(K INTEGER KEY";
              // rowLength is a running size estimate: 7 per INTEGER (the key included), the
              // declared length per CHAR column, and 9 per LONG ASCII column.
              int rowLength = 7; // K
              int maxRand = 3;
              for (int col = 0; col < colCount; col++)
                {
                  createString = createString + ", COL" + col;
                  switch (random.nextInt(maxRand))
                    {
                    case 0:
                      // With MaxColLength 300 this is CHAR(1) to CHAR(300).
                      int length = 1+random.nextInt(MaxColLength);
                      createString = createString + " CHAR(" + length + ")";
                      rowLength += length;
                      break;
                    case 1:
                      createString = createString + " INTEGER ";
                      rowLength += 7;
                      break;
                    case 2:
                      createString = createString + " LONG ASCII";
                      rowLength += 9;
                      // After the first LONG ASCII column maxRand drops to 2, so later draws pick
                      // only CHAR or INTEGER and a table gets at most one LONG column.
                      if (1 == ++longCols) --maxRand;
                      break;
                    }
                  // The column that crosses the limit is kept. For example, a rowLength of 7900
                  // plus a CHAR(150) gives 8050, which ends the list with that column included.
                  if (rowLength > 8000) break;
                }
              createString = createString + ")";
              Statement stmt = con.createStatement();

              stmt.execute(createString);

              try 
                {
                  Statement select = con.createStatement();
                  select.execute ("SELECT * FROM TAB" + TabId);
                }
              catch (SQLException x)
                {
                  // On error -2003 from the SELECT, the table is dropped and the outer loop builds
                  // a new one from further random draws; other errors propagate.
                  if (-2003 == x.getErrorCode())
                    {
                      Statement drop = con.createStatement();
                      drop.execute ("DROP TABLE TAB" + TabId);
                      continue;
                    }
                  throw x;
                }
              break;
            }
          catch (SQLException e)
            {
              // Error -2000 from CREATE TABLE also triggers a new attempt; any other error leaves
              // the method.
              if (-2000 == e.getErrorCode())
                continue;
              throw e;
            }
        Statement grant = con.createStatement();
        grant.execute ("grant all on TAB" + TabId + " to public");
      }
    
    
  /**
   * Recreates SHAREDCAT_USER and the users USER0 to USER(maxUsers-1), each with password U. It
   * logs in as each user to create tablesPerUser tables, so the defaults give 1500 × 3 = 4500
   * tables. On any failure it closes both connections, logs the last SQL text and error code, and
   * throws TestCaseException.
   */
  public static void prepare( String SQLMode, int maxUsers, int tablesPerUser)  throws TestCaseException {    
    Connection mConnection=null;
    TestStatement mStmt=null;
    Connection userCon=null;

    try {
      System.out.println("prepare called");
      
      Properties conProps = new Properties();
      conProps.put("user",     getUser());
      conProps.put("password", getPassword());
      conProps.put("sqlmode", SQLMode);
 
      mConnection = getDatabase().connect(conProps);
      mConnection.setAutoCommit(true);
      mStmt = new TestStatement(null,mConnection);
      mStmt.executeUpdateIgnoreErrors("DROP USER SHAREDCAT_USER");
      mStmt.executeUpdate ("CREATE USER SHAREDCAT_USER PASSWORD SHAREDCAT_USER DBA NOT EXCLUSIVE");
      
      for (int ix = 0; ix < maxUsers; ++ix)
        { 
          String user = "USER" + ix;
          String createSchemaStatement = "CREATE USER "+ user + " PASSWORD U RESOURCE";
          // Dropping first, ignoring errors, lets a rerun reuse names left behind by an earlier
          // run.
          mStmt.executeUpdateIgnoreErrors("DROP USER " + user);
          mStmt.executeUpdate(createSchemaStatement);
          Properties userConProps = new Properties();
          userConProps.put("user",     user);
          userConProps.put("password", "U");
          userCon = getDatabase().connect(userConProps);
          userCon.setAutoCommit(true);
          TestStatement userStmt = new TestStatement(null, userCon);
          for (int tab = 0; tab < tablesPerUser; ++tab)
            CreateRandomTable(userCon, tab, 300);
          userCon.commit();
          userCon.close();
          // Cleared so the catch block won't close a connection that is already closed.
          userCon = null;
        }
      mConnection.commit();
      mConnection.close();
      mConnection = null;
      System.out.println("prepare finished successfully");
    }
    catch (Exception e) 
      {
        if (userCon != null) try { userCon.close(); } catch (SQLException x) {}
        if (mConnection != null) try { mConnection.close(); } catch (SQLException x) {}
        addGlobalMessage("Method prepare",
                         'E',
                         "preparation failed " + (mStmt == null ? "" : mStmt.getSqlString()) + " "
                         + (e instanceof SQLException ? ((SQLException)e).getErrorCode() + ((SQLException)e).getLocalizedMessage() : e.toString()));
        throw new TestCaseException("Error during preparation: "+e.getClass()+e.getMessage());
      }
  }
    
    
    public void RunTest( String SQLMode, 
     boolean SharedSQL,
     int ThreadCount ,
     boolean DDLThread,
            
     boolean AutoCom,
           
     int wDMLCom,
     int wDMLRoll,
     int wDDL,
     int TimePerThread,
     int RndInteger,
     int RndString,
     int AddTime
                       ) throws TestCaseException
      {    
        Connection mConnection  = null;
        TestStatement mStmt = null;
        try  
          {
            Properties conProps = new Properties();
            conProps.put("user", getUser());
            conProps.put("password", getPassword());
            conProps.put("sqlmode", SQLMode);
            mConnection = getDatabase().connect(conProps);
            mConnection.setAutoCommit(true);
            mStmt = new TestStatement(null, mConnection);

            // This connection only proves that login with the chosen SQL mode works; each worker
            // opens its own.
            mConnection.close();
            CatalogThread[] theThreads = null;
            System.out.println("ThreadCount " + ThreadCount);
            // Slots 0 to ThreadCount-2 hold readers and slot ThreadCount holds the DDL thread. For
            // example, ThreadCount 21 gives 20 readers in slots 0–19; slot 20 stays null and slot
            // 21 is the DDL worker.
            theThreads = new CatalogThread[ThreadCount+1];
            // Saved so they can be restored after the round. Meanwhile workers touch only TAB0,
            // and at first only USER0.
            int maxUsers = m_maxUsers;
            int tablesPerUser = m_maxTablesPerUser;
            m_maxUsers = 1;
            m_maxTablesPerUser= 1;
            int ix = 0;
            for (ix=0; ix < ThreadCount-1; ++ix)
              theThreads[ix] = new CatalogReadThread(SQLMode, ix);
            theThreads[ThreadCount] = new CatalogDDLThread(500);
            // Runs for up to 60 minutes. m_maxUsers stays 1 for the first five minutes. It is set
            // to min(10, saved value) at minutes 5, 15, …, 55 and back to the saved value at 10,
            // 20, …, 50, so readers alternate between a narrow and a wide spread of tables.
            for (int minutes = 0; minutes < 60; minutes++)
              {
                Thread.sleep(60000);  
                if (minutes > 0)
                  {
                    if ( 0 == (minutes % 10))
                      {
                        m_maxUsers = maxUsers;
                      }
                    else if ( 0 == (minutes % 5))
                      {
                        m_maxUsers = maxUsers > 10 ? 10 : maxUsers;
                      }
                  }
                System.out.println("max users = " + m_maxUsers);
                // A reader error raises m_stop, which ends the hour early.
                if (m_stop) break;
              }
            addMessage("", 'I', "Stop all threads");
            m_stop=true;
            int countRunning = 0;
            // Polls once per second for up to 120 seconds until no worker reports running.
            for (int seconds = 0 ; seconds < 120; seconds++)
              {
                Thread.sleep(1000); 
                countRunning = 0;
                for (int t = 0 ; t <= ThreadCount; t++) 
                  try
                    {
                      // Empty array slots raise NullPointerException here, and the catch below
                      // skips them.
                      if ( theThreads[t].IsRunning())
                        countRunning++;
                    }
                  catch (NullPointerException nullEx)
                    {
                    }
                if (0 == countRunning) break;
              }            
            if (0 != countRunning)
              throw new TestCaseException("could not stop all threads");
            // Restoring the limits and clearing m_stop lets the next round start fresh workers
            // with the full user range.
            m_maxUsers = maxUsers;
            m_maxTablesPerUser = tablesPerUser;
            m_stop = false;
          }
        catch (Exception e) 
          {
            throw new TestCaseException("Error testing locking functionality: "+
                                        e.getClass() + " " + e.getMessage());
          }
      }
  
  public void run() {
    String SQLMode = null;  
    
    try {
      System.out.println("" + getTestClassId() + "; last update: " + lastUpdate);
      SQLMode = getParameterString("SQLMode", "internal");
      // Any value other than oracle, ignoring case, falls back to internal.
      if (!SQLMode.equalsIgnoreCase("oracle"))
        SQLMode = "internal";
      addMessage("", 'I', "SQLMode is "+SQLMode);
      
      addMessage("", 'I', "##### Stress testing ");
      
      int TestCount = getParameterInt("TestCount", 1);
      // Each round reads its settings from parameters suffixed with the round number, for example
      // ThreadCount_2 for round 2.
      for (int i = 1; i <= TestCount; i++) {
        
        // -- Shared SQL 
        boolean SharedSQL  = getParameterBoolean("SharedSQL_"+i, true);
        // -- Threads 
        int ThreadCount    = getParameterInt    ("ThreadCount_"+i, 21);        
        boolean DDLThread    = getParameterBoolean("DDLThread_"+i, true); 
        // -- Autocommit
        boolean AutoCom    = getParameterBoolean("AutoCommit_"+i, false);        
        // -- write operations
        int wDMLCom        = getParameterInt    ("wDMLCom_"+i,   20);
        int wDMLRoll       = getParameterInt    ("wDMLRoll_"+i,  2);
        int wDDL           = getParameterInt    ("wDDL_"+i,      2);
        // -- Timeouts for thread
        int TimePerThread  = getParameterInt    ("TimePerThread_"+i, 1);
        // -- other
        int RndInteger     = getParameterInt    ("RndInteger_"+i,1000);
        int RndString      = getParameterInt    ("RndString_"+i, 3);
        int AddTime        = getParameterInt    ("AddTime_"+i,   10);

        System.out.println("Run now " + i + " of " + TestCount);
        // printout the configuration
        addMessage("", 'I',"### RUN "+i+
                   "// SharedSQL: "+SharedSQL+
                   "/ Threads: "+ThreadCount+
                   "/ DDLThread: "+DDLThread+
                   "/ AutoCommit: "+AutoCom+
                   "/ wDMLCom: "+wDMLCom+
                   "/ wDMLRoll: "+wDMLRoll+
                   "/ wDDL: "+wDDL+
                   "/ TimePerThread: "+TimePerThread+
                   "/ RndInteger: "+RndInteger+
                   "/ RndString: "+RndString+
                   "/ AddTime: "+AddTime
                   );
       
         // Shared SQL is switched off through a DBM command before each round's preparation.
         getDatabase().executeDBMcmd("sql_execute set parameter sharedsql = 'NO'");
         prepare(SQLMode, m_maxUsers, m_maxTablesPerUser);
         RunTest(SQLMode,SharedSQL, 
                 ThreadCount, 
                 DDLThread,
                 AutoCom,
                 wDMLCom,
                 wDMLRoll,
                 wDDL,
                 TimePerThread,
                 RndInteger,
                 RndString,
                 AddTime             
                 );
      }//for-loop (test rounds)   
      
    } catch (Exception e) {
      mTestEndsWithoutError = false;
      // An exception whose message contains this text is logged as information instead of an
      // error, but the success flag is cleared in both cases.
      if ( e.getLocalizedMessage() != null && e.getLocalizedMessage().indexOf("least one actor had an") != -1 )
        addMessage("run exception", 'I', ""+e.getClass()+"\n"+e.getLocalizedMessage());
      else
        addMessage("run exception", 'E', ""+e.getClass()+"\n"+e.getLocalizedMessage());
      e.printStackTrace();
    }
  }

  /**
   * Returns str padded with trailing spaces or cut to exactly len characters; for example ("ab",
   * 4) gives "ab  " and ("abcdef", 4) gives "abcd".
   */
  private String paddTo(String str, int len) {
    int l = str.length();
    if (l < len) {
      char[] ca = new char[len-l];
      Arrays.fill(ca, ' ');
      return str + new String(ca);
    } else
      if (l == len) return str;
      else return str.substring(0, len);
  }
}
