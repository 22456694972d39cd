/*
 * Describes a database table column by column, then runs the SQL that creates, drops and indexes
 * it, fills it with random rows and gathers its statistics. Callers add fields in column order and
 * set a connection with setConnection; without a connection, create, drop, dropIndex and
 * randomInsert return without doing anything. Each field is a TableField whose 1-based position is
 * also its JDBC parameter index in the insert, and RandomFieldValueGenerator supplies every
 * inserted value. Indexes created here are remembered by name in a map so they can be listed and
 * dropped later.
 */
package com.sap.sapdb.testframe.utilities;

import com.sap.sapdb.testframe.testcase.TestStatement;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Set;

public class Table {
      
    private String          mName;
    /**
     * Fixed capacity of 255 columns; the add methods index it with mNoOfFields, so a 256th add
     * throws ArrayIndexOutOfBoundsException. Only entries below mNoOfFields are filled.
     */
    private TableField      mFields[]                  = new TableField[255];
    private int             mNoOfFields                = 0;
    private RandomFieldValueGenerator mRandomGen;
    /**
     * Set by addLong and addLongBinary and never cleared.
     */
    private boolean         mTableHasLong              = false;
    /**
     * Index name to Index, filled by createIndex and pruned by dropIndex; a second createIndex
     * with the same name replaces the earlier entry.
     */
    private HashMap         mIndexMap                  = new HashMap(10);
    private Connection      mConnection                = null;   
    /**
     * Prepared on the first randomInsert and reused after that; setConnection clears it when the
     * connection object changes.
     */
    private PreparedStatement mInsertStatement         = null;
    
    /** Creates new Table */
    public Table(String pName) {
      mName = pName;
      mRandomGen = new RandomFieldValueGenerator();
    }
    
    public Table(String pName, int pRandomInit) {
      mName = pName;
      mRandomGen = new RandomFieldValueGenerator(pRandomInit);
    }
        
    public void addBoolean(String pName, boolean pKey, boolean pRandom, boolean pDefaultValue){
      // The array slot takes the count before the increment and the position argument takes it
      // after, so the first field sits in mFields[0] with position 1, matching JDBC's 1-based
      // parameter indices. Every add method follows this pattern.
      mFields[mNoOfFields++] = new TableField(pName,"BOOLEAN",false, -1, -1, mNoOfFields, pKey, pRandom, String.valueOf(pDefaultValue), false, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }
    
    public void addCharacter(String pName, int pLength, boolean pKey, boolean pUnique, boolean pRandom, String pDefaultValue){
      mFields[mNoOfFields++] = new TableField(pName,"CHARACTER",false,pLength, -1, mNoOfFields, pKey, pRandom, pDefaultValue, pUnique, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }
    
    public void addCharacterBinary(String pName, int pLength, boolean pKey, boolean pUnique, boolean pRandom, String pDefaultValue){
      mFields[mNoOfFields++] = new TableField(pName,"CHARACTER",true,pLength, -1, mNoOfFields, pKey, pRandom, pDefaultValue, pUnique, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }
    
    public void addDate(String pName, boolean pKey, boolean pUnique, boolean pRandom, String pDefaultValue, String pMinRandomValue, String pMaxRandomValue){
      
  	  long lMin = Long.MIN_VALUE;
  	  long lMax = Long.MAX_VALUE;
  	    
  	  // A null or blank bound stays at Long.MIN_VALUE or Long.MAX_VALUE; a given one must be in
  	  // yyyy-[m]m-[d]d form, or Date.valueOf throws IllegalArgumentException before any field is
  	  // added. The bound is kept as epoch milliseconds.
  	  if (pMinRandomValue != null && !pMinRandomValue.trim().isEmpty()){
  	    lMin = Date.valueOf(pMinRandomValue).getTime();
  	  }
  	  
  	  if (pMaxRandomValue != null && !pMaxRandomValue.trim().isEmpty()){
  	    lMax = Date.valueOf(pMaxRandomValue).getTime();
  	  }  	  
    	
    	mFields[mNoOfFields++] = new TableField(pName,"DATE",false, -1, -1, mNoOfFields, pKey, pRandom, pDefaultValue, pUnique, lMin, lMax);
    }
    
    /**
     * The float default is written with Float.toString, so 12.5f becomes the DDL default 12.5; the
     * int random bounds widen to long.
     */
    public void addFixed(String pName, int pLength, int pDecimals, boolean pKey, boolean pUnique, boolean pRandom, float pDefaultValue, int pMinRandomValue, int pMaxRandomValue){
      mFields[mNoOfFields++] = new TableField(pName,"FIXED",false,  pLength, pDecimals, mNoOfFields, pKey, pRandom, Float.toString(pDefaultValue), pUnique, pMinRandomValue, pMaxRandomValue);
    }
    
    public void addFloat(String pName, int pLength, boolean pKey, boolean pUnique, boolean pRandom, double pDefaultValue, int pMinRandomValue, int pMaxRandomValue){
      mFields[mNoOfFields++] = new TableField(pName,"FLOAT", false,  pLength, -1, mNoOfFields, pKey, pRandom, Double.toString(pDefaultValue), pUnique, pMinRandomValue, pMaxRandomValue);
    }
    
    public void addInteger(String pName, boolean pKey, boolean pUnique, boolean pRandom, int pDefaultValue, int pMinRandomValue, int pMaxRandomValue){
      mFields[mNoOfFields++] = new TableField(pName,"INTEGER",false, -1, -1, mNoOfFields, pKey,  pRandom, Integer.toString(pDefaultValue), pUnique, pMinRandomValue, pMaxRandomValue);
    }
    
    /**
     * LONG columns are never key or unique, and their random bounds are the int range.
     */
    public void addLong(String pName, boolean pRandom, String pDefaultValue){
      mFields[mNoOfFields++] = new TableField(pName,"LONG",false, -1, -1, mNoOfFields, false,  pRandom, pDefaultValue, false, Integer.MIN_VALUE, Integer.MAX_VALUE);
      mTableHasLong = true;
    }
        
    public void addLongBinary(String pName, boolean pRandom, String pDefaultValue){
        mFields[mNoOfFields++] = new TableField(pName,"LONG",true, -1, -1, mNoOfFields, false,  pRandom, pDefaultValue, false, Integer.MIN_VALUE, Integer.MAX_VALUE);
        mTableHasLong = true;
      }
    
    public void addTime(String pName, boolean pKey,  boolean pUnique, boolean pRandom, String pDefaultValue, String pMinRandomValue, String pMaxRandomValue){
      
    	long lMin = Long.MIN_VALUE;
  	    long lMax = Long.MAX_VALUE;
  	    
    	// Same handling as addDate, but parsed with Time.valueOf, which needs hh:mm:ss.
    	if (pMinRandomValue != null && !pMinRandomValue.trim().isEmpty()){
  	      lMin = Time.valueOf(pMinRandomValue).getTime();
  	    }
    
  	    if (pMaxRandomValue != null && !pMaxRandomValue.trim().isEmpty()){
  	      lMax = Time.valueOf(pMaxRandomValue).getTime();
  	    }    
    	mFields[mNoOfFields++] = new TableField(pName,"TIME",false, -1, -1, mNoOfFields, pKey, pRandom, pDefaultValue, pUnique, lMin, lMax);
    }
    
    public void addTimestamp(String pName, boolean pKey, boolean pUnique, boolean pRandom, String pDefaultValue, String pMinRandomValue, String pMaxRandomValue){
      
    	long lMin = Long.MIN_VALUE;
  	    long lMax = Long.MAX_VALUE;
  	    
    	// Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...]; a null or blank bound stays
    	// unbounded.
    	if (pMinRandomValue != null && !pMinRandomValue.trim().isEmpty()){
  	      lMin = Timestamp.valueOf(pMinRandomValue).getTime();
  	    }
    
  	    if (pMaxRandomValue != null && !pMaxRandomValue.trim().isEmpty()){
  	      lMax = Timestamp.valueOf(pMaxRandomValue).getTime();
  	    }    
      mFields[mNoOfFields++] = new TableField(pName,"TIMESTAMP",false, -1, -1, mNoOfFields,  pKey, pRandom, pDefaultValue, pUnique, lMin, lMax);
    }
    
    public void addVarchar(String pName, int pLength, boolean pKey, boolean pUnique, boolean pRandom, String pDefaultValue){
      mFields[mNoOfFields++] = new TableField(pName,"VARCHAR",false, pLength, -1, mNoOfFields, pKey, pRandom, pDefaultValue, pUnique, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }
    
    public void addVarcharBinary(String pName, int pLength, boolean pKey, boolean pUnique, boolean pRandom, String pDefaultValue){
      mFields[mNoOfFields++] = new TableField(pName,"VARCHAR",true, pLength, -1, mNoOfFields, pKey, pRandom, pDefaultValue, pUnique, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public void create() throws SQLException {
      create(false);
    }
    
    /**
     * Builds one CREATE TABLE statement from the fields in position order, returning quietly if
     * the name is blank, no field was added or no connection is set. For table T with INTEGER key
     * ID, default 0, and VARCHAR(20) NAME, default "", the SQL is "create table T ( ID INTEGER
     * default 0, NAME VARCHAR(20), primary key ( ID )  ) ".
     */
    public void create(boolean pDropIfExistent) throws SQLException {
      if ((mName == null) || mName.trim().isEmpty())
        return;
      
      if (mNoOfFields == 0){
        return;
      }
      
      if (mConnection == null) { 
        return;
      }
      Statement lStmt = mConnection.createStatement();
      String lFieldList = "";
      String lPrimaryKeyList = "";
      String lForeignKeyList = "";
      
      for (int i = 0; i < mNoOfFields; i++){
        lFieldList += mFields[i].getName() + " " + mFields[i].getType();
        
        // A length of -1 means no size clause; decimals are written only inside a size clause, so
        // FIXED(10,2) needs both.
        if (mFields[i].getLength() != -1){
          lFieldList += "(" + mFields[i].getLength();
          
          if (mFields[i].getDecimals() != -1){
            lFieldList += "," + mFields[i].getDecimals();
          }
          
          lFieldList += ")";
        }

        
        // Defaults are appended verbatim and unquoted, so a character default must carry its own
        // SQL quotes; an empty string gives no default clause, while a null default produces the
        // text "default null".
        if (!"".equals(mFields[i].getDefaultValue())){
          lFieldList +=  " default " + mFields[i].getDefaultValue();
        }        
        
        // Binary CHARACTER, VARCHAR and LONG fields get the byte suffix after any default.
        if (mFields[i].isByte()){
          lFieldList +=  " byte";  
        }        
        
        if (i < mNoOfFields -1){
          lFieldList += ", ";
        }
        
        // Key column names are gathered in field order into one composite primary key; the
        // foreign-key flag is set only through TableField.setForeignKey, never by the add methods.
        if (mFields[i].isPrimaryKey()){
          if (lPrimaryKeyList == ""){
            lPrimaryKeyList = mFields[i].getName();
          } else {
            lPrimaryKeyList += ", " + mFields[i].getName();  
          }
        }
        
        if (mFields[i].isForeignKey()){
          if (lForeignKeyList == ""){
            lForeignKeyList = mFields[i].getName();
          } else {
            lForeignKeyList += ", " + mFields[i].getName();  
          }
        }        
      }
      
      String lSql = "";
      lSql += "create table " + mName + " ( " + lFieldList;
   
      if (lPrimaryKeyList != ""){
        lSql += ", primary key ( " + lPrimaryKeyList + " ) ";
      }
      
      if (lForeignKeyList != ""){
        lSql += ", foreign key ( " + lForeignKeyList + " ) "; 
      } 
      
      lSql += " ) ";
      
      try {
        // Any failure of the drop, such as a missing table, is ignored so the create still runs.
        if (pDropIfExistent){
          try {
            lStmt.executeUpdate("DROP TABLE " + mName);
          } catch (Exception e){
            
          }  
        }
        
        lStmt.executeUpdate(lSql);
        mConnection.commit();
      } catch (SQLException e){
      	// Only error code -125 gets a second try: ENABLE WRITE TRANSACTION is sent, then the same
      	// CREATE and commit are repeated, and failures there propagate. Every other SQLException
      	// is rethrown; the finally block closes the statement in all cases.
      	if (e.getErrorCode() != -125){
          throw e;
      	}
      	
      	lStmt.executeUpdate("ENABLE WRITE TRANSACTION");
        lStmt.executeUpdate(lSql);
      	mConnection.commit();        
      } finally {
        lStmt.close();
      }

    }
    
    /**
     * The Index is stored before it is created, so if create throws, the name stays in the map and
     * still appears in getIndexNames.
     */
    public void createIndex(String pName, com.sap.sapdb.testframe.utilities.IndexField[] pFields, boolean pUnique, TestStatement pTStmt) throws SQLException {
      mIndexMap.put(pName, new Index(pName, this, pFields, pUnique));
      ((Index) mIndexMap.get(pName)).create(pTStmt);
    }
    
    public void createIndex(String pName, String pFields[], boolean pUnique, TestStatement pTStmt) throws SQLException {
      mIndexMap.put(pName, new Index(pName, this, pFields, pUnique));
      ((Index) mIndexMap.get(pName)).create(pTStmt);
    }
        
    public void drop() throws SQLException {
      drop(true);
    }
    
    public void drop(boolean pThrowException) throws SQLException {
      if (mConnection == null) { 
        return ;
      }
      Statement lStmt = mConnection.createStatement();
      try {
        lStmt.executeUpdate("drop table " + mName);
      } catch (SQLException se){
        if (pThrowException){
          throw se;
        }
      } finally {
        lStmt.close();
      }
    }
    
    public void dropIndex(String pName) throws SQLException {
      dropIndex(pName, true);
    }

    /**
     * A known index is removed from the map before the drop runs, so it leaves the map even if the
     * drop fails; an unknown name is still dropped through a temporary Index built with no fields.
     */
    public void dropIndex(String pName, boolean pThrowException) throws SQLException {
      if (mConnection == null) { 
        return;
      }
      Statement lStmt = mConnection.createStatement();
      Index lIndex = (Index) mIndexMap.get(pName);
      
      if (lIndex == null){
        lIndex = new Index(pName, this, (String []) null, false);
      } else {
        mIndexMap.remove(pName);  
      }
      
      lIndex.drop(lStmt, pThrowException);

    }
    
    public Connection getConnection() {
      return mConnection;
    }
    
    public TableField getField(int pIndex){
      return mFields[pIndex];
    }
    
    /**
     * Returns the map's live key view, not a copy: it reflects later createIndex and dropIndex
     * calls, and removing a name from it removes the map entry.
     */
    public Set getIndexNames(){
      return mIndexMap.keySet();
    }
    
    public String getName(){
      return mName;
    }
    
    public int getNumberOfFields(){
      return mNoOfFields;
    }
    
    public RandomFieldValueGenerator getRandomGen(){
      return mRandomGen;
    }
    
    public boolean isTableHasLong(){
      return mTableHasLong;
    }

  /**
   * Builds a sample definition with no connection, so no SQL runs; the add methods do not check
   * names, so all three f0 fields are kept. Any exception is swallowed, and NULL prints only if
   * the Table constructor itself throws.
   */
  public static void main(String s[]){
	Table tt = null;
	try {
       tt = new Table("MyTab");	
       tt.addDate("f0",true, true, true, "1998-12-12", "1998-12-12", "1999-03-31");
       tt.addTime("f0",true, true, true, "20:12:11", "20:20:20", "21:21:21");
       tt.addInteger("f0", false, true, true, 999, 0, 500);
       tt.addCharacter("k0", 12, true, true, false, "Key");
       tt.addVarchar("f1", 102, false, false, true, null);
	} catch(Exception e){}
    if(tt == null)System.out.println("NULL");	
  }

    /**
     * Inserts one row of generated values, returning quietly when there is no connection or no
     * field. No commit is issued, so when the row becomes visible depends on the connection's
     * auto-commit setting.
     */
    public void randomInsert() throws SQLException {
              
      if (mConnection == null) { 
        return;
      }
      
      if (mNoOfFields == 0){
        return;
      }
      
      // The insert is prepared once and cached. setConnection with a different connection clears
      // it, and columns added later do not change its placeholder count.
      if (mInsertStatement == null){
        String lHostVar = "";
        
        // One placeholder per field: three fields give "?,?,?".
        for (int i = 1; i <= mNoOfFields; i++){
          lHostVar += "?";
          
          if (i < mNoOfFields){
            lHostVar += ",";  
          }
        }
        String lSql = "insert into " + getName() + " values (" + lHostVar + ")";
        mInsertStatement = mConnection.prepareStatement(lSql);
      }
      
      // Each field binds at its own position, which runs from 1 to mNoOfFields for fields added
      // through this class.
      for (int j = 0; j < mNoOfFields; j++){
    	    
    	     setFieldValue(mInsertStatement,getField(j));  
      }
      mInsertStatement.execute();
      
    }
       
    /**
     * Compared by reference: passing the same connection again keeps the prepared insert, and any
     * other one, null included, discards it.
     */
    public void setConnection(Connection newConnection) {
      if (newConnection != mConnection) {
        mInsertStatement = null;
      }
      mConnection = newConnection;
    }
        
    /**
     * Picks a setter by the field's JDBC type code and binds the generated value at the field's
     * position. It returns true whenever it does not throw, and randomInsert ignores the result.
     */
    private final boolean setFieldValue(PreparedStatement pTestStmt,
                                        TableField pField) throws SQLException {

      TableField lField = pField;

        switch (lField.getTypeInternal()) {

          case java.sql.Types.BIT:
            pTestStmt.setBoolean(lField.getPosition(),
                                 getRandomGen().determineBoolean(lField));

            break;

          case java.sql.Types.BIGINT:
            pTestStmt.setLong(lField.getPosition(),
                              getRandomGen().determineLong(lField));

            break;

          // Binds the generator's stream with the length the generator reports; an IOException
          // from closing the stream is ignored.
          case java.sql.Types.LONGVARBINARY: {
          	com.sap.sapdb.testframe.utilities.DBInputStream dbi = getRandomGen().determineBinaryStream(lField);
          	pTestStmt.setBinaryStream(lField.getPosition(),
                              dbi.getBis(), dbi.getLen());
          	try {dbi.getBis().close();}catch(IOException ioe){}

            break;
          }
          case java.sql.Types.VARBINARY:
          case java.sql.Types.BINARY:
            pTestStmt.setBytes(lField.getPosition(),
                                getRandomGen().determineBytes(lField));

            break;

          case java.sql.Types.LONGVARCHAR: {
          	com.sap.sapdb.testframe.utilities.DBInputStream dbi = getRandomGen().determineAsciiStream(lField);
          	pTestStmt.setAsciiStream(lField.getPosition(),
                              dbi.getBis(), dbi.getLen());
          	try {dbi.getBis().close();}catch(IOException ioe){}

            break;
          }
          case java.sql.Types.VARCHAR:
          case java.sql.Types.CHAR:
            pTestStmt.setString(lField.getPosition(),
                                 getRandomGen().determineString(lField));

            break;

          case java.sql.Types.DATE:
            pTestStmt.setDate(lField.getPosition(),
                              getRandomGen().determineDate(lField));

            break;

          // DECIMAL and NUMERIC share the BigDecimal path, just as FLOAT and REAL share setFloat
          // below.
          case java.sql.Types.DECIMAL:
            pTestStmt.setBigDecimal(lField.getPosition(),
                            getRandomGen().determineBigDecimal(lField));

            break;

          case java.sql.Types.NUMERIC:
            pTestStmt.setBigDecimal(lField.getPosition(),
                            getRandomGen().determineBigDecimal(lField));

            break;
            
          case java.sql.Types.DOUBLE:
            pTestStmt.setDouble(lField.getPosition(),
                                getRandomGen().determineDouble(lField));

            break;

          case java.sql.Types.FLOAT:
            pTestStmt.setFloat(lField.getPosition(),
                               getRandomGen().determineFloat(lField));

            break;

          case java.sql.Types.REAL:
            pTestStmt.setFloat(lField.getPosition(),
                               getRandomGen().determineFloat(lField));

            break;

          case java.sql.Types.INTEGER:
            pTestStmt.setInt(lField.getPosition(),
                             getRandomGen().determineInt(lField));

            break;

          case java.sql.Types.SMALLINT:
            pTestStmt.setShort(lField.getPosition(),
                               getRandomGen().determineShort(lField));

            break;

          case java.sql.Types.TIME:
            pTestStmt.setTime(lField.getPosition(),
                              getRandomGen().determineTime(lField));

            break;

          case java.sql.Types.TIMESTAMP:
            pTestStmt.setTimestamp(lField.getPosition(),
                                   getRandomGen().determineTimestamp(lField));

            break;

          case java.sql.Types.TINYINT:
            pTestStmt.setByte(lField.getPosition(),
                              getRandomGen().determineByte(lField));

            break;

          // A NULL type code binds nothing, so that parameter gets no value from this call.
          case java.sql.Types.NULL:
            break;

          // These structured and object types are bound as SQL NULL of the same type instead of a
          // generated value.
          case java.sql.Types.ARRAY:
          	pTestStmt.setNull(lField.getPosition(), java.sql.Types.ARRAY);
            break;

          case java.sql.Types.BLOB:
          	pTestStmt.setNull(lField.getPosition(), java.sql.Types.BLOB);
            break;

          case java.sql.Types.CLOB:
          	pTestStmt.setNull(lField.getPosition(), java.sql.Types.CLOB);
            break;

          case java.sql.Types.DISTINCT:
          	pTestStmt.setNull(lField.getPosition(), java.sql.Types.DISTINCT);
            break;

          case java.sql.Types.JAVA_OBJECT:
          	pTestStmt.setNull(lField.getPosition(), java.sql.Types.JAVA_OBJECT);
            break;

          case java.sql.Types.OTHER:
          	pTestStmt.setNull(lField.getPosition(), java.sql.Types.OTHER);
            break;

          case java.sql.Types.REF:
          	pTestStmt.setNull(lField.getPosition(), java.sql.Types.REF);
            break;

          case java.sql.Types.STRUCT:
          	pTestStmt.setNull(lField.getPosition(), java.sql.Types.STRUCT);
            break;

          // Any type code not listed stops the insert with a RuntimeException.
          default:
            throw new RuntimeException("Unknown sql field type. Method TableFiller.fill");

        }
      return true;
    }
    
    public void setName(String newName) {
      mName = newName;
    }
    
    
    /**
     * Runs both statements through the caller's TestStatement, not this table's connection, and
     * returns that same object for chaining; the second one gathers statistics for every column.
     */
    public TestStatement updateStatistics(TestStatement pTStmt) throws SQLException {
      pTStmt.executeUpdate("update statistics " + getName());
      pTStmt.executeUpdate("update statistics column (*) for " + getName());
      return pTStmt;
    }
}
