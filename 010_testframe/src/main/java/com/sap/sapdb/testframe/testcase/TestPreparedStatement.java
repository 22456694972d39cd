/*
 * Wraps a JDBC prepared statement so that each execution passes through the inherited
 * TestStatement hooks beforeExecution, afterExecution and afterExecutionExceptionOccured. Every
 * public constructor first runs the package-private constructor to bind the TestCase. It then
 * prepares the SQL on the given connection, keeps the connection, and records the SQL text in
 * mResultItemData. Two constructors also take a result set type and concurrency, and two attach a
 * TestStatementMonitor. Parameter setters and metadata calls cast the inherited mStatement to
 * PreparedStatement and forward unchanged, except getParameterMetaData, setURL and
 * setUnicodeStream.
 */
package com.sap.sapdb.testframe.testcase;

import com.sap.sapdb.testframe.driver.TestStatementMonitor;
import com.sap.sapdb.testframe.driver.TestStatementMonitorException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLXML;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * TestPreparedStatement wraps a prepared statement of the test connection.
 */
public class TestPreparedStatement extends TestStatement implements java.sql.PreparedStatement {


  /**
   * Binds only the test case and prepares no statement; the PreparedStatement casts below need
   * mStatement to hold a prepared statement, which each public constructor assigns.
   */
  TestPreparedStatement(TestCase pTestCase) throws SQLException {
    super(pTestCase);
  } 


  public TestPreparedStatement(   TestCase  pTestCase,
                                  Connection pConnection,
                                  String     pSql) 
  throws SQLException
  {
    this (pTestCase);
    // If the driver rejects the SQL, its SQLException leaves the constructor before the connection
    // or the SQL text are stored.
    mStatement = pConnection.prepareStatement(pSql);
    mConnection = pConnection;
    // The SQL text is recorded only after preparing succeeded.
    mResultItemData.setSqlStatement(pSql);
  }
  
  
  public TestPreparedStatement(   TestCase  pTestCase,
                                  Connection pConnection,
                                  String     pSql,
                                  int        pResultSetType,
                                  int        pResultSetConcurrency) 
  throws SQLException
  {
    this (pTestCase);
    // Type and concurrency go straight to the driver, which may reject unsupported combinations
    // with an SQLException.
    mStatement = pConnection.prepareStatement(pSql, pResultSetType, pResultSetConcurrency);
    mConnection = pConnection;
    // Any type other than TYPE_FORWARD_ONLY, for example TYPE_SCROLL_INSENSITIVE, marks the
    // wrapper scrollable; for forward-only, setIsScrollable is not called at all.
    if (pResultSetType != ResultSet.TYPE_FORWARD_ONLY) {    	
      setIsScrollable(true);
    }
    mResultItemData.setSqlStatement(pSql);
  }
  
  
  public TestPreparedStatement(   TestCase               pTestCase,
                                  Connection              pConnection,
                                  String                  pSql,
                                  TestStatementMonitor    pMonitor)
  throws SQLException
  {
    this (pTestCase);
    // A null monitor is accepted; the clear below is then skipped.
    mMonitor = pMonitor;
    // Clear Monitor
    try{
      // The monitor is cleared before the statement is prepared, so the clear always comes first.
      if (mMonitor != null)
        mMonitor.clear();
    }
    catch(TestStatementMonitorException Tsme){
      // A failed clear is swallowed and construction goes on to prepare the statement.
      ;
    }
    mStatement = pConnection.prepareStatement(pSql);
    mConnection = pConnection;
    mResultItemData.setSqlStatement(pSql);
  }
  
  
  
  public TestPreparedStatement(   TestCase               pTestCase,
                                  Connection              pConnection,
                                  String                  pSql,
                                  TestStatementMonitor    pMonitor,
                                  int                     pResultSetType,
                                  int                     pResultSetConcurrency)
  throws SQLException
  {
    this (pTestCase);
    // Same monitor handling as the three-argument monitor constructor, with type and concurrency
    // added.
    mMonitor = pMonitor;
    // Clear Monitor
    try{
      if (mMonitor != null)
        mMonitor.clear();
    }
    catch(TestStatementMonitorException Tsme){
      // Clearing errors are ignored here too.
      ;
    }
    mStatement = pConnection.prepareStatement(pSql, pResultSetType, pResultSetConcurrency);
    mConnection = pConnection;
    // Scrollability is derived from the type as in the non-monitor variant.
    if (pResultSetType != ResultSet.TYPE_FORWARD_ONLY) {    	
      setIsScrollable(true);
    }
    mResultItemData.setSqlStatement(pSql);
  }




   // PreparedStatement methods


   public void addBatch() throws SQLException {
     ((PreparedStatement)mStatement).addBatch();
   }

   /**
    * Forwards directly; no execution hooks run for parameter or batch handling.
    */
   public void clearParameters() throws SQLException {
     ((PreparedStatement)mStatement).clearParameters();
   }

   /**
    * beforeExecution runs outside the try, so an SQLException it throws reaches the caller
    * directly instead of going to afterExecutionExceptionOccured.
    */
   public boolean execute() throws SQLException {
     beforeExecution();
     try {
       boolean lIsResultSet = ((PreparedStatement)mStatement).execute();
       // The driver's flag is passed on: true when the first result is a result set, false for an
       // update count or no result.
       afterExecution(lIsResultSet);
       return lIsResultSet;
     }
     catch (SQLException e) {
       // A driver SQLException goes to afterExecutionExceptionOccured; if that returns normally,
       // the caller gets false, the same value as an update count result.
       afterExecutionExceptionOccured(e);
       return false;
     }
   }

   public ResultSet executeQuery() throws SQLException {
     beforeExecution();
     try {
       ResultSet lResultSet = ((PreparedStatement)mStatement).executeQuery();
       // A query always yields a result set, so true is passed without asking the driver.
       afterExecution(true);
       return lResultSet;
     }
     catch (SQLException e) {
       // When the exception handler returns normally, null is returned in place of a result set.
       afterExecutionExceptionOccured(e);
       return null;
     }
   }

   public int executeUpdate() throws SQLException {
     beforeExecution();
     try {
       int lResultCounter = ((PreparedStatement)mStatement).executeUpdate();
       // An update produces no result set, so false is passed to the hook.
       afterExecution(false);
       return lResultCounter;
     }
     catch (SQLException e) {
       afterExecutionExceptionOccured(e);
       // When the handler returns normally, -1 marks the failure, which no successful row count
       // produces.
       return -1;
     }
   }

   public ResultSetMetaData getMetaData() throws SQLException {
     // Metadata comes straight from the driver without any execution hooks.
     return ((PreparedStatement)mStatement).getMetaData();
   }
   

   /**
    * Null when the statement was built by a constructor without a monitor.
    */
   public TestStatementMonitor getMonitor()      { return mMonitor; }
   /**
    * The parse id is read through a static helper on the wrapped statement itself, so it does not
    * depend on mMonitor being set.
    */
   public String               getParseId()      { return TestStatementMonitor.getParseId((PreparedStatement)mStatement); }

   /**
    * These setters forward index and value unchanged; JDBC parameter indexes start at 1.
    */
   public void setArray(int parameterIndex, Array x) throws SQLException {
     ((PreparedStatement)mStatement).setArray(parameterIndex, x);
   }

   /**
    * The int length is passed as given; the long-length overloads further down forward longs
    * without narrowing.
    */
   public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
     ((PreparedStatement)mStatement).setAsciiStream(parameterIndex, x, length);
   }

   public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
     ((PreparedStatement)mStatement).setBigDecimal(parameterIndex, x);
   }

   public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
     ((PreparedStatement)mStatement).setBinaryStream(parameterIndex, x, length);
   }

   public void setBlob(int parameterIndex, Blob x) throws SQLException {
     ((PreparedStatement)mStatement).setBlob(parameterIndex, x);
   }
   
   /** 
    * @see java.sql.PreparedStatement#setBoolean(int, boolean)
    */
   public void setBoolean(int parameterIndex, boolean x) throws SQLException {
     ((PreparedStatement)mStatement).setBoolean(parameterIndex, x);
   }

   public void setByte(int parameterIndex, byte x) throws SQLException {
     ((PreparedStatement)mStatement).setByte(parameterIndex, x);
   }

   public void setBytes(int parameterIndex, byte[] x) throws SQLException {
     ((PreparedStatement)mStatement).setBytes(parameterIndex, x);
   }

   public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
     ((PreparedStatement)mStatement).setCharacterStream(parameterIndex, reader, length);
   }

   public void setClob(int parameterIndex, Clob x) throws SQLException {
     ((PreparedStatement)mStatement).setClob(parameterIndex, x);
   }

   public void setDate(int parameterIndex, Date x) throws SQLException {
     ((PreparedStatement)mStatement).setDate(parameterIndex, x);
   }

   /**
    * The Calendar variant hands cal to the driver for the date conversion; the plain variant
    * leaves that to the driver's default.
    */
   public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
     ((PreparedStatement)mStatement).setDate(parameterIndex, x, cal);
   }

   public void setDouble(int parameterIndex, double x) throws SQLException {
     ((PreparedStatement)mStatement).setDouble(parameterIndex, x);
   }

   public void setFloat(int parameterIndex, float x) throws SQLException {
     ((PreparedStatement)mStatement).setFloat(parameterIndex, x);
   }

   public void setInt(int parameterIndex, int x) throws SQLException {
     ((PreparedStatement)mStatement).setInt(parameterIndex, x);
   }

   public void setLong(int parameterIndex, long x) throws SQLException {
     ((PreparedStatement)mStatement).setLong(parameterIndex, x);
   }

   /**
    * Both setNull overloads forward the SQL type code; the three-argument one also passes the type
    * name for user-defined or REF types.
    */
   public void setNull(int parameterIndex, int sqlType) throws SQLException {
     ((PreparedStatement)mStatement).setNull(parameterIndex, sqlType);
   }

   public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
     ((PreparedStatement)mStatement).setNull(paramIndex, sqlType, typeName);
   }

   /**
    * The three setObject overloads differ only in how much type information is forwarded: none, a
    * target SQL type, or a target type plus scale.
    */
   public void setObject(int parameterIndex, Object x) throws SQLException {
     ((PreparedStatement)mStatement).setObject(parameterIndex, x);
   }

   public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
     ((PreparedStatement)mStatement).setObject(parameterIndex, x, targetSqlType);
   }

   public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
     ((PreparedStatement)mStatement).setObject(parameterIndex, x, targetSqlType, scale);
   }
   
   public void setRef(int parameterIndex, Ref x) throws SQLException {
     ((PreparedStatement)mStatement).setRef(parameterIndex, x);
   }

   public void setShort(int parameterIndex, short x) throws SQLException {
     ((PreparedStatement)mStatement).setShort(parameterIndex, x);
   }

   public void setString(int parameterIndex, String x) throws SQLException {
     ((PreparedStatement)mStatement).setString(parameterIndex, x);
   }

   public void setTime(int parameterIndex, Time x) throws SQLException {
     ((PreparedStatement)mStatement).setTime(parameterIndex, x);
   }

   /**
    * Calendar variants for time and timestamp forward cal the same way as setDate.
    */
   public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
     ((PreparedStatement)mStatement).setTime(parameterIndex, x, cal);
   }

   public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
     ((PreparedStatement)mStatement).setTimestamp(parameterIndex, x);
   }

   public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
     ((PreparedStatement)mStatement).setTimestamp(parameterIndex, x, cal);
   }

   public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
     // Unlike every other setter here, this ignores its arguments and throws an unchecked
     // RuntimeException, which a caller catching only SQLException will not catch.
     throw new RuntimeException("Method not supported by TestPreparedStatement- DEPRECATED");
   }

  /** 
   * @see java.sql.PreparedStatement#getParameterMetaData()
   */
  public ParameterMetaData getParameterMetaData() throws SQLException {
    /* 
     * Not supported 
     */
    return null;
  }

  /** 
   * @see java.sql.PreparedStatement#setURL(int, java.net.URL)
   */
  public void setURL(int parameterIndex, URL x) throws SQLException {
    /* 
     * Not supported 
     */
  }

   /* JDBC 4 methods, delegated to the wrapped statement. */

   public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
     ((PreparedStatement)mStatement).setAsciiStream(parameterIndex, x);
   }

   /**
    * The long length is forwarded as is, so lengths above Integer.MAX_VALUE reach the driver
    * intact.
    */
   public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
     ((PreparedStatement)mStatement).setAsciiStream(parameterIndex, x, length);
   }

   /**
    * Stream setters without a length leave it to the driver to read the stream until its end.
    */
   public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
     ((PreparedStatement)mStatement).setBinaryStream(parameterIndex, x);
   }

   public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
     ((PreparedStatement)mStatement).setBinaryStream(parameterIndex, x, length);
   }

   /**
    * InputStream and Reader blob or clob variants forward the stream; the driver reads from it
    * when it sends the value.
    */
   public void setBlob(int parameterIndex, InputStream x) throws SQLException {
     ((PreparedStatement)mStatement).setBlob(parameterIndex, x);
   }

   public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
     ((PreparedStatement)mStatement).setBlob(parameterIndex, x, length);
   }

   public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
     ((PreparedStatement)mStatement).setCharacterStream(parameterIndex, x);
   }

   public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
     ((PreparedStatement)mStatement).setCharacterStream(parameterIndex, x, length);
   }

   public void setClob(int parameterIndex, Reader x) throws SQLException {
     ((PreparedStatement)mStatement).setClob(parameterIndex, x);
   }

   public void setClob(int parameterIndex, Reader x, long length) throws SQLException {
     ((PreparedStatement)mStatement).setClob(parameterIndex, x, length);
   }

   /**
    * The national character set variants below forward to the matching driver methods without
    * conversion.
    */
   public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException {
     ((PreparedStatement)mStatement).setNCharacterStream(parameterIndex, x);
   }

   public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
     ((PreparedStatement)mStatement).setNCharacterStream(parameterIndex, x, length);
   }

   public void setNClob(int parameterIndex, Reader x) throws SQLException {
     ((PreparedStatement)mStatement).setNClob(parameterIndex, x);
   }

   public void setNClob(int parameterIndex, NClob x) throws SQLException {
     ((PreparedStatement)mStatement).setNClob(parameterIndex, x);
   }

   public void setNClob(int parameterIndex, Reader x, long length) throws SQLException {
     ((PreparedStatement)mStatement).setNClob(parameterIndex, x, length);
   }

   public void setNString(int parameterIndex, String x) throws SQLException {
     ((PreparedStatement)mStatement).setNString(parameterIndex, x);
   }

   /**
    * RowId and SQLXML values are forwarded as driver objects; no execution hook runs for them.
    */
   public void setRowId(int parameterIndex, RowId x) throws SQLException {
     ((PreparedStatement)mStatement).setRowId(parameterIndex, x);
   }

   /**
    * The last forwarding method; like the others, it relies on mStatement being a
    * PreparedStatement.
    */
   public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
     ((PreparedStatement)mStatement).setSQLXML(parameterIndex, x);
   }
}
