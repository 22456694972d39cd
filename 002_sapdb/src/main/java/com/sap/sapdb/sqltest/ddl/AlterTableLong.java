/*
 * Checks that a database stores and returns LONG and LONGFILE columns correctly when they are
 * added to an existing table with ALTER TABLE and later dropped again. The static prepare step
 * (re)creates the SUT user, and run then connects as that user with autocommit off and passes the
 * one connection to every helper. run first streams a 2 MiB LONG value in from the generated
 * AsciiStream and compares it byte by byte with a fresh AsciiStream of the same size. It then
 * calls alterTableAddLong once per column-type mix, drop set and add/drop style; each call drops
 * and recreates table CE1, so no call depends on the table left by another. Mismatches are
 * reported through addMessage and do not stop the run.
 */
package com.sap.sapdb.sqltest.ddl;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

public class AlterTableLong extends TestCase {
    /**
     * Name and password of the user that prepare creates and run connects as; prepare must
     * therefore have run before run.
     */
    private static final String mExUser = "SUT";

    private static final String mExPassword = "SUT";
    
    public AlterTableLong()
        throws java.sql.SQLException, TestDatabaseException {
    	
    	super();
    }
    	
	public static void cleanUp() throws TestCaseException {
		System.out.println("End of " + getTestClassId()); 
	}

	public static String getMinimumRelease() {
		return "7.4.3";
	}

    /**
     * Java name of the test case
     */
    public static String getTestClassId() {
        return "AlterTableLong";
    }

	public static long getTimeout() {
		return 300000;
	}

	public static void prepare() throws TestCaseException {
		Connection myConnection = null;
		TestStatement myStatement = null;
		System.out.println("Start of " + getTestClassId());
		try {
			// Connects with the framework's default credentials to manage the SUT user, since that
			// user may not exist yet.
			myConnection = getDatabase().connect(getUser(), getPassword());
			myStatement = new TestStatement(null, myConnection);
			// Exceptions are off only for the DROP, so a missing user from an earlier run is
			// ignored, while a failing CREATE USER still throws and ends in the catch block.
			myStatement.enableExceptions(false);
			myStatement.executeUpdate("Drop user " + mExUser);
			myStatement.enableExceptions(true);
			myStatement.executeUpdate(
				"Create user "
					+ mExUser
					+ " password "
					+ mExPassword
					+ " resource not exclusive");
			myStatement.close();
			myConnection.close();
		} catch (Exception e) {
			addGlobalMessage("Method prepare", 'E', "preparation failed");
			throw new TestCaseException(
				"Error during preparation: "
					+ e.getClass()
					+ e.getMessage());
		} finally {
			try {
				myStatement.close();
			} catch (Exception e) {
			}
			try {
				myConnection.commit();
				myConnection.close();
			} catch (Exception e) {
			}
		}
	}

	public void run() {
		Connection myConnection = null;
		TestStatement myStatement = null;
        // True means each added or dropped column gets its own ALTER TABLE; the negated value
        // means all columns go into one combined statement.
        final boolean ONE_AT_A_TIME = true;
		try {
			myConnection = getDatabase().connect(mExUser, mExPassword);
			// With autocommit off, the commits inside the helpers mark what is kept, and the
			// rollback in the finally block discards any work left open by a failure.
			myConnection.setAutoCommit(false);
			
			// check the basic LONG storage
			longValueTest(myConnection, 2*1024*1024);
			
			int noOfInserts = 2;
			
			// The arguments are: the column types to add (named extra0, extra1, ... by position),
			// the indexes to drop, the row count, and the add and drop styles; an empty drop array
			// leaves every added column in place.
			alterTableAddLong(myConnection, new String[]{"LONG"}, new int[]{}, noOfInserts, ONE_AT_A_TIME, ONE_AT_A_TIME);
			alterTableAddLong(myConnection, new String[]{"LONGFILE"}, new int[]{}, noOfInserts, ONE_AT_A_TIME, ONE_AT_A_TIME);

			alterTableAddLong(myConnection, new String[]{"LONG"}, new int[]{0}, noOfInserts, ONE_AT_A_TIME, ONE_AT_A_TIME);
			alterTableAddLong(myConnection, new String[]{"LONGFILE"}, new int[]{0}, noOfInserts, ONE_AT_A_TIME, ONE_AT_A_TIME);
			
			alterTableAddLong(myConnection, new String[]{"LONG", "LONGFILE"}, new int[]{}, noOfInserts, ONE_AT_A_TIME, ONE_AT_A_TIME);
			alterTableAddLong(myConnection, new String[]{"LONGFILE", "LONG"}, new int[]{}, noOfInserts, ONE_AT_A_TIME, ONE_AT_A_TIME);

			// Every call that passes !ONE_AT_A_TIME as the drop style also gives a non-empty drop
			// array, which the combined DROP statement needs.
			alterTableAddLong(myConnection, new String[]{"LONG", "LONGFILE"}, new int[]{1}, noOfInserts, !ONE_AT_A_TIME, ONE_AT_A_TIME);
			alterTableAddLong(myConnection, new String[]{"LONGFILE", "LONG"}, new int[]{1}, noOfInserts, !ONE_AT_A_TIME, ONE_AT_A_TIME);

			alterTableAddLong(myConnection, new String[]{"LONG", "LONGFILE"}, new int[]{0, 1}, noOfInserts, !ONE_AT_A_TIME, ONE_AT_A_TIME);
			alterTableAddLong(myConnection, new String[]{"LONGFILE", "LONG"}, new int[]{0, 1}, noOfInserts, !ONE_AT_A_TIME, !ONE_AT_A_TIME);

			alterTableAddLong(myConnection, new String[]{"LONG", "LONGFILE", "LONGFILE"}, new int[]{}, noOfInserts, ONE_AT_A_TIME, ONE_AT_A_TIME);
			alterTableAddLong(myConnection, new String[]{"LONGFILE", "LONGFILE", "LONG"}, new int[]{}, noOfInserts, ONE_AT_A_TIME, ONE_AT_A_TIME);
			alterTableAddLong(myConnection, new String[]{"LONG", "LONG", "LONGFILE" }, new int[]{}, noOfInserts, ONE_AT_A_TIME, ONE_AT_A_TIME);

			alterTableAddLong(myConnection, new String[]{"LONG", "LONGFILE", "LONGFILE"}, new int[]{2}, noOfInserts, !ONE_AT_A_TIME, ONE_AT_A_TIME);
			alterTableAddLong(myConnection, new String[]{"LONGFILE", "LONGFILE", "LONG"}, new int[]{2}, noOfInserts, !ONE_AT_A_TIME, ONE_AT_A_TIME);
			alterTableAddLong(myConnection, new String[]{"LONG", "LONG", "LONGFILE" }, new int[]{2}, noOfInserts, !ONE_AT_A_TIME, ONE_AT_A_TIME);

			alterTableAddLong(myConnection, new String[]{"LONG", "LONGFILE", "LONGFILE"}, new int[]{1, 2}, noOfInserts, !ONE_AT_A_TIME, ONE_AT_A_TIME);
			alterTableAddLong(myConnection, new String[]{"LONGFILE", "LONGFILE", "LONG"}, new int[]{1, 2}, noOfInserts, !ONE_AT_A_TIME, !ONE_AT_A_TIME);
			alterTableAddLong(myConnection, new String[]{"LONG", "LONG", "LONGFILE" }, new int[]{0, 1}, noOfInserts, !ONE_AT_A_TIME, ONE_AT_A_TIME);
			alterTableAddLong(myConnection, new String[]{"LONG", "LONG", "LONGFILE" }, new int[]{0, 1}, noOfInserts, !ONE_AT_A_TIME, !ONE_AT_A_TIME);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			try {
				myStatement.close();
			} catch (Exception e) {
			}
			try {
				myConnection.rollback();
				myConnection.close();
			} catch (Exception e) {
			}
		}
	}
    
    /**
     * Runs a test
     * 
     * @param c
     * @throws SQLException
     * @throws TestCaseException
     */
    private void alterTableAddLong(Connection c, String[] longColsAdded, int[] dropOrder, int noOfInserts, boolean addSingle, boolean dropSingle) throws SQLException, TestCaseException {
        // One buffer is reused for the combined ADD clause, each row's value list and the combined
        // DROP list, so it is cleared before each later use.
        StringBuffer buf = new StringBuffer(100);
        TestStatement s = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        try {

        // The DROP may fail when CE1 does not exist yet; exceptions are turned back on before the
        // statements whose failure matters.
        s.enableExceptions(false);
        s.execute("DROP TABLE CE1");
        s.enableExceptions(true);
		
        addMessage("alterTableAddLong", 'I', "Adding: " + Arrays.asList(longColsAdded).toString());
        s.execute("CREATE TABLE CE1 (KEY1 CHAR(15), COL1 CHAR(15), COL2 INT, PRIMARY KEY (KEY1))");

        if (addSingle) {
           // add each field separately
           for(int i=0; i<longColsAdded.length; i++){
		        s.execute("ALTER TABLE CE1 ADD " + extraName(i) + " " + longColsAdded[i]);
           }
         }
        else {
           // add all fields at once
           for(int i=0; i<longColsAdded.length; i++){
              if (i!=0) buf.append(", "); 
              buf.append(extraName(i) + " " + longColsAdded[i]);
           }
           s.execute("ALTER TABLE CE1 ADD " +  buf);
        }
        
        for(int rowNo=0; rowNo< noOfInserts; rowNo++){
           buf.setLength(0);
           for(int i=0; i < longColsAdded.length; i++){
              if(i != 0) buf.append(",");
              buf.append("'" + extraArg( rowNo, i) + "'") ;
            }
           // Row 0 with two added columns becomes INSERT INTO CE1 VALUES ('key0', 'col0', 0,
           // 'ABC0-0','ABC0-1'); the values are given by position, so the added columns must
           // follow the three created ones in table order.
           s.execute("INSERT INTO CE1 VALUES ('key" + rowNo + "', " +
		        "'col" + rowNo +"', " + rowNo + ", " + buf + ")") ;
        }
        c.commit();
        ResultSet result = s.executeQuery("SELECT * FROM CE1");
        // If the result counter differs from the number of inserted rows, one error is logged and
        // the per-row checks are skipped.
        if (s.getResultCounter() != noOfInserts) {
            addMessage(nextStep("alterTableAddLong"), 'E', "mismatching result counter", s.getSqlString());
        } else {
            int rowNo = 0;
            // Rows are matched to insert numbers by arrival order (the first row is compared with
            // key0), so the check relies on the rows coming back in insert order.
            while (result.next()) {
                verifyRegularColumns(result, rowNo);
                for (int i=0; i < longColsAdded.length; i++){
	                if (!result.getString(extraName(i)).equals(extraArg(rowNo,i))) {
	                    addMessage(nextStep("alterTableAddLong"), 'E', "result mismatch: " + result.getString(extraName(i)) +
								   ", " + extraArg(rowNo,i));
	                }
                }
                rowNo++;
            }
        }
        // The same data is read again after the drop to show that the kept columns and the three
        // created columns are still intact.
        if (dropSingle) {
           for(int i = 0; i < dropOrder.length; i++){
		        s.execute("ALTER TABLE CE1 DROP " + extraName(dropOrder[i]));
           } 
         }
        else {
           buf.setLength(0);
           // With drop indexes {0, 1} this builds "extra0,extra1," and the next step cuts the
           // trailing comma, so the array must not be empty here.
           for(int i=0; i< dropOrder.length; i++){
             buf.append(extraName(dropOrder[i]) + ",");
           }
           buf.setLength(buf.length() - 1);
           s.execute("ALTER TABLE CE1 DROP " + buf);
        }
        c.commit();
        result = s.executeQuery("SELECT * FROM CE1");
        if (s.getResultCounter() != noOfInserts) {
            addMessage(nextStep("alterTableAddLong"), 'E', "mismatching result counter", s.getSqlString());
        } else {
          int rowNo = 0;
          while (result.next()) {
              verifyRegularColumns(result, rowNo);
              for (int i=0; i < longColsAdded.length; i++){
	                   // The && evaluates contains first, so getString is never called for a
	                   // dropped column, which no longer exists in the result.
	                   if (!contains(dropOrder, i) && !result.getString(extraName(i)).equals(extraArg(rowNo,i))) {
	                    addMessage(nextStep("alterTableAddLong"), 'E', "result mismatch: " + result.getString(extraName(i)) +
								   ", " + extraArg(rowNo,i));
	                }
              }
              rowNo++;
          }
        }
         s.execute("DROP TABLE CE1");
         c.commit();
        } finally {
         s.close();
        }
	}


   /**
    * Checks the three created columns against the values the insert loop derived from rowNo; each
    * mismatch logs its own error, and the returned flag is not used by the callers shown.
    */
   private boolean verifyRegularColumns(ResultSet result, int rowNo) throws SQLException {
       boolean ok = true;
       if (!result.getString("key1").equals("key"+rowNo)) {
          addMessage(nextStep("alterTableAddLong"), 'E', "result mismatch for column 'key1': " + result.getString("key1") +
							   ", " + "key"+rowNo);
	       ok = false;
       }
       if (!result.getString("col1").equals("col"+rowNo)) {
          addMessage(nextStep("alterTableAddLong"), 'E', "result mismatch for column 'col1': " + result.getString("col1") +
							   ", " + "col"+rowNo);
	       ok = false;
       }
       if (result.getInt("col2")!=rowNo) {
          addMessage(nextStep("alterTableAddLong"), 'E', "result mismatch for column 'col2': " + result.getInt("col2") +
							   ", " + rowNo);
	       ok = false;
       }
       return ok;
    }

  /**
   * Linear scan; returns true if number occurs anywhere in array, and false for an empty array.
   */
  private boolean contains(int[] array, int number){
    boolean ok = false;
	  for (int i=0; i<array.length; i++){
	    if (array[i]==number){
	      ok = true;
	    }
	  }
	  return ok;
  }

	private String extraName(int index) {
		return "extra" + index;
	}
	
	/**
	 * The value for row 1, column 2 is "ABC1-2", so every cell in the table holds a different
	 * value.
	 */
	private String extraArg(int rowNumber, int number) {
    return new String("ABC" + rowNumber + "-" + number);
	}
	
  private void longValueTest(Connection c, int size) throws SQLException, TestCaseException {
    final int blockSize = 10 * 1024;
    long resultPos;
                
    TestStatement s = new TestStatement(this, c);
    try {
    
    addMessage(nextStep("longValueTest"), 'I', "LONG size:" + size + " bytes.");
    s.enableExceptions(false);
    s.execute("DROP TABLE CE1");
    s.enableExceptions(true);
    s.execute("CREATE TABLE CE1 (KEY1 CHAR(15), COL1 CHAR(15), PRIMARY KEY (KEY1))");
    s.execute("ALTER TABLE CE1 ADD EXTRA1 LONG");
    
    // Stream failures are logged as errors and do not stop the test; the table is still dropped
    // afterwards.
    try {
      TestPreparedStatement prepS = new TestPreparedStatement(null, c, "INSERT CE1 values (?,?,?)");
      try {
      prepS.setString(1, "key");
      prepS.setString(2, "col1");
      // The length is passed along with the stream so the driver knows how many bytes of the
      // generated data to send.
      prepS.setAsciiStream(3, new AsciiStream(size), size);
      prepS.execute();
      } finally {
        prepS.close();
      }
      ResultSet result = s.executeQuery("SELECT EXTRA1 FROM CE1");
      while (result.next()) {
        InputStream fromTableStream = result.getAsciiStream("EXTRA1");
        InputStream referenceStream = new AsciiStream(size);
        resultPos = 0;
        
        byte[] tableBuf = new byte[blockSize];
        byte[] referenceBuf = new byte[blockSize];
        // With 2097152 bytes the loop runs 205 times: 204 full blocks of 10240 bytes and a last
        // block of 8192 bytes, the count of bytes still left.
        while ( referenceStream.available() > 0 ) {
          int refLen = referenceStream.read( referenceBuf, 0, blockSize );
          // readNBytes reads until refLen bytes have arrived or the stream ends, so a smaller
          // tableLen means the stored value is shorter than the reference.
          int tableLen = fromTableStream.readNBytes( tableBuf, 0, refLen );
          for ( int i = 0; i < refLen; ++i ) {
            // Only the first mismatch in each block is reported, giving at most one error per
            // block and its absolute offset through resultPos.
            if ( i >= tableLen || tableBuf[ i ] != referenceBuf[ i ] ) {
              addMessage(nextStep("longValueTest"), 'E', "result mismatch position: " + (resultPos + i));
              break;
            }
          }
          resultPos += refLen;
        }
        fromTableStream.close();
      }
    }
    catch (java.io.IOException e) {
      addMessage(nextStep("longValueTest"), 'E', "problem with streams: " + e.getMessage());
    }
    
    s.execute("DROP TABLE CE1");
    c.commit();
    } finally {
      s.close();
    }
  }
                        
                        


/** 
  * Ascii data stream
  * yields continuous ascii numbers on request from readers
  * any number of bytes may be requested.
  * stream returns at most the requested number of bytes.
  * Stream signals the end of data when all bytes have been submitted.
  */
  static class AsciiStream extends java.io.InputStream {
    
    /**
     * Total number of bytes the stream yields; position counts the bytes already delivered and is
     * always between 0 and size after reads and skips.
     */
    protected long size;
    protected long position;

    public AsciiStream(long size){
      this.size = size;
      this.position = 0;
    }

    
    /**
     * Reports every byte not yet read, so longValueTest can use it as its loop condition.
     */
    public int available() throws java.io.IOException {
      return (int) (this.size - this.position );
    }
    public void close() {
    }

    // marking is not supported
    public void mark(int readlimit) {
    }

    public boolean markSupported(){
      return false;
    }

    public  int read() throws java.io.IOException {
      if (this.position >= this.size) {
        return -1;
      }
      int result = currentByte();
      ++this.position;
      return result;
    }
    
    private byte currentByte() {
      // The byte depends only on position, giving the repeating digits 0123456789; position 13
      // gives '3'. Any reader can therefore rebuild the expected data from an offset alone.
      return (byte)('0'+(byte)(this.position % 10));
    }

    public int read(byte[] b, int off, int len) throws java.io.IOException {
      if (len == 0) {
        return 0;
      }
    
      // Returns fewer bytes than requested only at the end; for example, with 8192 bytes left and
      // len 10240 it fills 8192.
      long result = Math.min( len, this.size - this.position );
      
      // No bytes are left, so the end-of-stream marker -1 is returned, as InputStream requires; a
      // request for zero bytes returned 0 above.
      if (result == 0) {
        return -1;
      }
      
      for ( int i = 0; i < result; ++i ) {
        b[ off + i ] = currentByte();
        ++this.position;
      }

      return (int)result;
    }

    // position is reset to the start of the stream
    public void reset() throws java.io.IOException {
      this.position = 0;
    }

    public long skip(long count) throws java.io.IOException {
      // Clamps to the bytes still left, so skipping past the end stops at size.
      long result = Math.min(count, this.size - this.position);
      this.position += result;
      return result;
    }


    /**
     * Stand-alone check of the generator: reads a stream whose length is given as the first
     * argument in 1024-byte chunks and prints the running total until read reports the end.
     */
    public static void main(String[] args) throws java.io.IOException {
      long streamLen = Long.valueOf(args[0]).longValue();
      AsciiStream stream = new AsciiStream(streamLen);
      byte[] buf = new byte[1024];
      boolean atEnd = false;
      int pos = 0;
      while(!atEnd){
      int chunkSize = stream.read(buf);
        if(chunkSize<=0){
          atEnd = true;
          continue;
        }
       pos += chunkSize;
       System.out.println("at " + pos + " of " + streamLen);
      } 
    }

    public long getPosition() {
      return this.position;
    }
    
    public String toString() {
      return "<generators.AsciiStream (" + this.size + ")>";
    }
  }
}
