/*
 * Describes a database object (owner, name, type) and an ordered list of column specifications,
 * which are filled either from JDBC result set metadata or at random by getRandomTable. From that
 * description it renders SQL text for create, drop and insert statements, or inserts random rows
 * through one batched prepared statement. Random values come from static pools of VALUE_LIST_SIZE
 * entries that fillRandomValueLists fills lazily. The pools are shared by every instance, and both
 * insert methods fill them on first use. Public column methods take 1-based indexes into
 * columnList.
 */
package com.sap.sapdb.oltptest.sqlmanager;

import com.sap.sapdb.testframe.testcase.TestPreparedStatement;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

 class DatabaseObject {

  /**
   * Datatype names that getRandomTable draws from with equal chance; each one must also be a key
   * in MyProperties, or getSqlCreateString finds no template for it.
   */
  public static class MyVector extends Vector {

    static final long serialVersionUID = 32895290587293L;

    MyVector() {
      // Capacity 10 matches the ten names added below.
      super(10);
      add("CHAR");
      add("VARCHAR");
      add("FIXED");
      add("FLOAT");
      add("BOOLEAN");
      add("INTEGER");
      add("SMALLINT");
      add("DATE");
      add("TIME");
      add("TIMESTAMP");
    }

  }

  /**
   * Maps each datatype name to its SQL template. In getSqlCreateString, #C becomes the column
   * length, #F the length and #P the precision.
   */
  public static class MyProperties extends java.util.Properties {

    static final long serialVersionUID = 8504520422344334L;

    MyProperties() {
      super();
      setProperty("CHAR", "CHAR (#C) ");
      setProperty("VARCHAR", "VARCHAR (#C) ");
      setProperty("FIXED", "FIXED (#F ,#P)");
      setProperty("FLOAT", "FLOAT (#F)");
      setProperty("BOOLEAN", "BOOLEAN");
      setProperty("INTEGER", "INTEGER");
      setProperty("SMALLINT", "SMALLINT");
      setProperty("DATE", "DATE");
      setProperty("TIME", "TIME");
      setProperty("TIMESTAMP", "TIMESTAMP");
    }
  }

  private static Vector columnDatatypeList = new MyVector();

  private static Properties DatatypeSpecificationSqlStringList = new MyProperties();

  /**
   * Set only at the end of fillRandomValueLists and never reset, so the static pools are built
   * once per class and then reused by every instance.
   */
  private static boolean valueListInitialized = false;

  /**
   * Each pool below holds VALUE_LIST_SIZE values; getRandomData and insertRandomData pick one by a
   * random index.
   */
  private static String[] charunicodeValueList;

  private static String[] charasciiValueList;

  private static String[] charbyteValueList;

  private static String[] floatValueList;

  private static String[] booleanValueList;

  private static String[] integerValueList;

  private static String[] smallintValueList;

  private static Date[] dateValueList;

  private static Time[] timeValueList;

  private static Timestamp[] timestampValueList;
  
  private static String[] fixedValueList;

  /**
   * Encodings that getRandomTable picks for character columns when a unicode table is requested;
   * the other list leaves out UNICODE.
   */
  private static String[] columnEncodingsUnicode = { "ASCII", "UNICODE", "BYTE" };

  private static String[] columnEncodingsAscii = { "ASCII", "BYTE" };

  /**
   * Length of every value pool and the bound for the random index into it.
   */
  private static int VALUE_LIST_SIZE = 10;

  /**
   * Used as the length of FIXED and FLOAT columns, and halved (38 / 2 = 19) as the FIXED
   * precision.
   */
  private static int MAX_FLOAT_SIZE = 38;

  /**
   * Length of generated character columns. It is also the exclusive bound on unicode value length
   * and the exact byte count of ASCII values.
   */
  private static int MAX_CHAR_SIZE = 80;

  /**
   * Shared by the table, pool and insert code; setRANDOM can swap in another generator.
   */
  private static Random RANDOM = new Random();

  private String ObjectName;

  private String ObjectOwner;

  private String ObjectType;

  /**
   * Static, so truncated view names of all instances draw suffixes from one counter.
   */
  private static int ObjectViewNameNumber = 0;

  private boolean ObjectViewNameTruncated = false;

  private String ObjectViewName;

  /**
   * Replaces every occurrence by searching again from the start after each replacement. The
   * replacement text must therefore not contain the search text, and the search text must not be
   * empty, or the loop never ends. Example: "FIXED (#F ,#P)" with #F→38 gives "FIXED (38 ,#P)".
   */
  private static String stringReplace(String inputString, String searchString, String replaceString) {

    int l;
    l = inputString.indexOf(searchString);
    while (l > -1) {
      String s1 = inputString.substring(0, l);
      String s2 = inputString.substring(l + searchString.length());
      inputString = s1 + replaceString + s2;
      l = inputString.indexOf(searchString);
    }
    return inputString;
  }

  /**
   * Holds ColumnSpecification objects in column order; element 0 is column 1.
   */
  private Vector columnList;

  /**
   * One column: name, type name without encoding, length, precision and encoding (null for
   * non-character types).
   */
  private class ColumnSpecification {

    private String columnName;

    private String columnType;

    /**
     * @return the columnEncoding
     */
    public String getColumnEncoding() {
      return columnEncoding;
    }

    /**
     * @param columnEncoding the columnEncoding to set
     */
    public void setColumnEncoding(String columnEncoding) {
      this.columnEncoding = columnEncoding;
    }

    /**
     * @return the columnLength
     */
    public int getColumnLength() {
      return columnLength;
    }



    /**
     * @return the columnPrecision
     */
    public int getColumnPrecision() {
      return columnPrecision;
    }

    /**
     * @param columnPrecision the columnPrecision to set
     */
    public void setColumnPrecision(int columnPrecision) {
      this.columnPrecision = columnPrecision;
    }

    /**
     * @param columnLength the columnLength to set
     */
    public void setColumnLength(int columnLength) {
      this.columnLength = columnLength;
    }

    /**
     * @return the columnName
     */
    public String getColumnName() {
      return columnName;
    }

    /**
     * @param columnName the columnName to set
     */
    public void setColumnName(String columnName) {
      this.columnName = columnName;
    }

    /**
     * @return the columnType
     */
    public String getColumnType() {
      return columnType;
    }

    /**
     * @param columnType the columnType to set
     */
    public void setColumnType(String columnType) {
      this.columnType = columnType;
    }

    private int columnLength;

    private int columnPrecision;



    private String columnEncoding;



    ColumnSpecification(String columnName, String columnType, int LEN, int Precision, String Encoding) {
      this.setColumnName(columnName);
      this.setColumnType(columnType);
      this.setColumnLength(LEN);

      this.setColumnPrecision(Precision);

      this.setColumnEncoding(Encoding);
  
    }

    /**
     * Returns s at exactly size characters. A longer string keeps its first size-2 characters plus
     * "..", so a 35-character name becomes 28 characters plus ".."; a shorter one is padded with
     * spaces. size must be at least 2 when truncation happens, and s must not be null.
     */
    private String setStringSize(String s, int size) {
      String buff = s;

      if (s.length() > size)
        buff = new StringBuffer(s.substring(0, size - 2)).append("..").toString();
      else if (s.length() < size) {
        buff = s;
        while (buff.length() < size)
          buff = buff + " ";
      }
      return buff;
      
    }

    /**
     * Builds one fixed-width line: name, type and encoding each in 30 characters, with a null type
     * or encoding shown as blank, then the length unpadded.
     */
    public String toString()
    {
      return new StringBuffer().append(
          this.setStringSize(getColumnName(),30))
          .append(this.setStringSize(getColumnType()==null?" ":getColumnType(),30))
          .append(this.setStringSize(getColumnEncoding()==null?" ":getColumnEncoding(),30))
          .append(getColumnLength()).toString();
    }
  }

  /**
   * Increments the shared counter first, so the first call returns 1.
   */
  public int getNextViewNumber() {
    ObjectViewNameNumber++;
    return ObjectViewNameNumber;
  }

  public boolean getViewNameTruncated() {
    return ObjectViewNameTruncated;
  }

  public void setViewNameTruncated() {
    ObjectViewNameTruncated = true;
  }

  /**
   * Wraps the name in double quotes for use as a quoted SQL identifier.
   */
  public String getObjectName() {
    return new StringBuffer().append("\"").append(ObjectName).append("\"").toString();
  }

  public String getObjectOwner() {
    return ObjectOwner;
  }

  public String getObjectType() {
    return ObjectType;
  }

  public int getColumnCount() {

    return columnList.size();

  }

  /**
   * Builds the view name as "v_" + owner + "_" + name.
   */
  DatabaseObject(String ObjectOwner, String ObjectName, String ObjectType) {
    this.ObjectName = ObjectName;
    this.ObjectType = ObjectType;
    this.ObjectOwner = ObjectOwner;
    this.columnList = new Vector();
    this.ObjectViewName = new StringBuffer().append("v_").append(ObjectOwner).append("_").append(ObjectName)
        .toString();

    // A view name over 32 characters is cut to its first 30 and given the next counter value, e.g.
    // 40 characters become 30 plus "1". The truncated flag is set first.
    if (this.ObjectViewName.length() > 32) {
      this.setViewNameTruncated();
      this.ObjectViewName = new StringBuffer().append(ObjectViewName.substring(0, 30)).append(getNextViewNumber())
          .toString();
    }
  }

  /**
   * Owner and name joined with a dot, both unquoted, unlike getObjectName.
   */
  public String getObjectIdentifier() {
    return new StringBuffer().append(ObjectOwner).append(".").append(ObjectName).toString();
  }

  /**
   * Length comes from the display size. The metadata do not tell the encoding, so character
   * columns get ASCII and the others none, as in getRandomTable.
   */
  public void setColumnList(ResultSetMetaData mdata) throws Exception {
    for (int i = 1; i <= mdata.getColumnCount(); i++) {
      // indexOf("CHAR") matches any type name containing CHAR, such as VARCHAR.
      this.columnList.add(new ColumnSpecification(mdata.getColumnName(i), mdata.getColumnTypeName(i), mdata
          .getColumnDisplaySize(i), mdata.getPrecision(i), mdata.getColumnTypeName(i).indexOf("CHAR") > -1 ? "ASCII" : null));
    }
  }

  /**
   * Converts the 1-based column number to the list index.
   */
  private ColumnSpecification getColumn(int Columnnumber) {
    return (ColumnSpecification) this.columnList.get(Columnnumber - 1);
  }

  public void addColumn(String columnName, String columnType, int columnSize, int Precision, String Encoding) {
    this.columnList.add(new ColumnSpecification(columnName, columnType, columnSize, Precision, Encoding));
  }

  public String getColumnName(int columnIndex) {
    return new StringBuffer().append("\"").append(((ColumnSpecification) this.columnList.get(columnIndex - 1)).getColumnName()).append(
        "\"").toString();
  }

  /**
   * Combines the quoted object name (not the owner) and the quoted column name, e.g. "T1"."C1".
   */
  public String getColumnIdentifier(int columnIndex) {
    return new StringBuffer().append(getObjectName()).append(".").append(this.getColumnName(columnIndex))
        .toString();
  }

  /**
   * Appends the encoding only for UNICODE or BYTE, so a VARCHAR with BYTE gives "VARCHAR BYTE".
   * ASCII or null encodings return the bare type. Type lookups below that go through this method
   * must include that suffix.
   */
  public String getColumnType(int columnIndex) {
    String enc = ((ColumnSpecification) this.columnList.get(columnIndex - 1)).getColumnEncoding();
    if (enc == null) {
      return ((ColumnSpecification) this.columnList.get(columnIndex - 1)).getColumnType();
    } else if (enc == "UNICODE" || enc == "BYTE") {
      return new StringBuffer().append(((ColumnSpecification) this.columnList.get(columnIndex - 1)).getColumnType()).append(" ").append(
          enc).toString();
    } else {
      return ((ColumnSpecification) this.columnList.get(columnIndex - 1)).getColumnType();
    }
  }

  public String getColumnTypeWithoutEncoding(int columnIndex) {
    return ((ColumnSpecification) this.columnList.get(columnIndex - 1)).getColumnType();
  }

  public String getColumnEncoding(int columnIndex) {
    return ((ColumnSpecification) this.columnList.get(columnIndex - 1)).getColumnEncoding();
  }

  public int getColumnLength(int columnIndex) {
    return ((ColumnSpecification) this.columnList.get(columnIndex - 1)).getColumnLength();
  }

  public int getColumnPrecision(int columnIndex) {
    return ((ColumnSpecification) this.columnList.get(columnIndex - 1)).getColumnPrecision();
  }

  /**
   * Sums the column lengths in a long. Columns that getRandomTable creates with length 0 (INTEGER,
   * DATE and the like) add nothing.
   */
  public long getTableLength() {
    long completeLength = 0;
    for (int t = 1; t <= this.getColumnCount(); t++) {
      completeLength = completeLength + (long) getColumnLength(t);
    }
    return completeLength;
  }

  public String getObjectViewName() {
    return this.ObjectViewName;
  }

  /**
   * Compares case-insensitively against getColumnType, so a unicode CHAR column matches only "CHAR
   * UNICODE"; returns -1 when no column matches.
   */
  public int getFirstColumn(String columnType) {
    for (int t = 1; t <= this.getColumnCount(); t++) {
      if (this.getColumnType(t).equalsIgnoreCase(columnType))
        return t;
    }
    return -1;
  }

  /**
   * True only for a column that has the type and also passes isUsableColumn.
   */
  public boolean hasColumnType(String Columntype) {
    for (int t = 1; t <= this.getColumnCount(); t++) {
      if ((this.getColumnType(t).equalsIgnoreCase(Columntype)) && (this.isUsableColumn(t)))
        return true;
    }
    return false;
  }

  /**
   * Any type name containing LONG counts; an object with no columns returns true because the loop
   * never runs.
   */
  public boolean hasOnlyLong() {
    for (int t = 1; t <= this.getColumnCount(); t++) {
      if (this.getColumnType(t).indexOf("LONG") == -1) {
        return false;
      }
    }
    return true;
  }

  public boolean hasUsableColumn() {
    for (int t = 1; t <= this.getColumnCount(); t++) {
      if (this.isUsableColumn(t))
        return true;
    }
    return false;
  }

  /**
   * An object without columns counts as having no usable columns.
   */
  public boolean hasOnlyUsableColumns() {
    if (this.getColumnCount() < 1) {
      return false;
    }
    for (int t = 1; t <= this.getColumnCount(); t++) {
      if (!this.isUsableColumn(t)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Starts at a random column and walks forward, wrapping from the last to the first, until it
   * reaches a usable one. A usable column that follows a run of unusable ones is therefore picked
   * more often. With no columns, nextInt(0) throws before the usability check. Uses its own
   * Random, not RANDOM.
   */
  public int getRandomColumn() {
    int i = new Random().nextInt(this.getColumnCount()) + 1;

    if (!this.hasUsableColumn()) {
      return -1;
    } else {
      while (!this.isUsableColumn(i)) {
        if (i == this.getColumnCount()) {
          i = 1;
        } else {
          i++;
        }
      }
    }
    return i;
  }

  /**
   * Returns null rather than an empty vector when nothing is usable; otherwise the 1-based Integer
   * indexes in ascending order.
   */
  public Vector getAllUsableColumns() {
    if (!this.hasUsableColumn()) {
      return null;
    } else {
      Vector v = new Vector();
      for (int i = 1; i <= this.getColumnCount(); i++) {
        if (this.isUsableColumn(i)) {
          v.add(new Integer(i));
        }
      }
      return v;
    }
  }

  /**
   * hasColumnType tests the same two conditions as the loop below, so once it passes the wrapping
   * search always finds a column.
   */
  public int getRandomColumn(String columnType) {
    int i = new Random().nextInt(this.getColumnCount()) + 1;

    if ((!this.hasUsableColumn()) || (!this.hasColumnType(columnType))) {
      return -1;
    } else {
      while ((!this.getColumnType(i).equalsIgnoreCase(columnType)) || (!this.isUsableColumn(i))) {
        if (i == this.getColumnCount()) {
          i = 1;
        } else {
          i++;
        }
      }
    }
    return i;
  }

  /**
   * Usable means the type name has no LONG and the length is under 510; for example, an
   * 80-character CHAR is usable, while a display size of 510 is not.
   */
  public boolean isUsableColumn(int columnNumber) {
    if ((this.getColumnType(columnNumber).indexOf("LONG") < 0) && (this.getColumnLength(columnNumber) < 510))
      return true;
    else
      return false;
  }

  /**
   * Builds a table description only, with no database access. It has 1 to maxColumnCount columns
   * named columnPrefix + position, e.g. "C1", "C2". maxColumnCount must be at least 1, or nextInt
   * throws.
   */
  public static DatabaseObject getRandomTable(String schemaName, String tableName, String columnPrefix,
      int maxColumnCount, boolean unicode) throws Exception {

    DatabaseObject table = new DatabaseObject(schemaName, tableName, "TABLE");

    String columnTypeName = ""; 

    String[] columnEncodings;

    if (unicode) {
      columnEncodings = columnEncodingsUnicode;
    } else {
      columnEncodings = columnEncodingsAscii;
    }

    int columnTypeNumber = 0;

    int currentColumnCount = RANDOM.nextInt(maxColumnCount) + 1;

    for (int j = 1; j <= currentColumnCount; j++) {
      columnTypeNumber = RANDOM.nextInt(columnDatatypeList.size());

      columnTypeName = (String) columnDatatypeList.get(columnTypeNumber);

      // CHAR and VARCHAR get length 80 and a random encoding. FIXED gets length 38 and precision
      // 19, FLOAT gets 38 and 0, and every other type gets 0 and 0 with no encoding.
      if (columnTypeName.indexOf("CHAR") > -1) {
        table.addColumn(new StringBuffer().append(columnPrefix).append(j).toString(), columnTypeName, MAX_CHAR_SIZE, 0, columnEncodings[RANDOM.nextInt(columnEncodings.length)]);
      } else if (columnTypeName.equalsIgnoreCase("FIXED")){
          table.addColumn(new StringBuffer().append(columnPrefix).append(j).toString(), columnTypeName, MAX_FLOAT_SIZE,MAX_FLOAT_SIZE/2, null);
      } else if(columnTypeName.equalsIgnoreCase("FLOAT")){
        table.addColumn(new StringBuffer().append(columnPrefix).append(j).toString(), columnTypeName, MAX_FLOAT_SIZE, 0, null);
      
      }
      else {
        table.addColumn(new StringBuffer().append(columnPrefix).append(j).toString(), columnTypeName, 0, 0, null);
      }
    }
    return table;
  }

  /**
   * Uses the unquoted owner.name identifier whatever ObjectType holds.
   */
  public String getSqlDropString() {
    return new StringBuffer().append("drop table ").append(this.getObjectIdentifier()).toString();

  }

  /**
   * Fills every pool with VALUE_LIST_SIZE values from RANDOM and sets valueListInitialized last.
   */
  private static void fillRandomValueLists() {

    int valueCount = VALUE_LIST_SIZE ;

    booleanValueList = new String[VALUE_LIST_SIZE];
    for (int i = 0; i < valueCount; i++)
      booleanValueList[i] = Boolean.toString(RANDOM.nextBoolean());

    floatValueList = new String[VALUE_LIST_SIZE];
    for (int i = 0; i < valueCount; i++)
      floatValueList[i] = Float.toString(RANDOM.nextFloat());

    smallintValueList = new String[VALUE_LIST_SIZE];
    // The remainder keeps values between -32766 and 32766, so Short.parseShort in insertRandomData
    // accepts them.
    for (int i = 0; i < valueCount; i++)
      smallintValueList[i] = Integer.toString(RANDOM.nextInt() % 32767);

    integerValueList = new String[VALUE_LIST_SIZE];
    for (int i = 0; i < valueCount; i++)
      integerValueList[i] = Integer.toString(RANDOM.nextInt() );

    dateValueList = new Date[VALUE_LIST_SIZE];


    for (int i = 0; i < valueCount; i++)
   {
      // The remainder of a signed long keeps its sign, so dates fall on both sides of the epoch.
      dateValueList[i] = new Date(RANDOM.nextLong() % 3338656939707L);
    }

    long myLong = 0;

    timeValueList = new Time[VALUE_LIST_SIZE];
    for (int i = 0; i < valueCount; i++) {
      myLong = RANDOM.nextLong() % 3338656939707L;
      timeValueList[i] = new Time(myLong);

      Calendar myCal = Calendar.getInstance();
      myCal.setTimeInMillis(timeValueList[i].getTime());
      
      // values in the first two minutes of the (12-hour) hour zero are rejected and drawn again
      if (myCal.get(Calendar.HOUR) == 0 && myCal.get(Calendar.MINUTE) < 2 ){
        System.out.println(new StringBuffer().append(" bad time: ").append(timeValueList[i]).append("; long -> ").append(myLong).toString());
        
        // Decrementing i makes the loop draw this slot again.
        i--;
      }
    }

    timestampValueList = new Timestamp[VALUE_LIST_SIZE];
    for (int i = 0; i < valueCount; i++) {
         // Each draw is shifted by 60000 ms after the remainder is taken.
         myLong = RANDOM.nextLong() % 3338656879707L + 60000;
        timestampValueList[i] = new Timestamp(myLong);
        
        Calendar myCal = Calendar.getInstance();
        myCal.setTimeInMillis(timestampValueList[i].getTime());
        
        if (myCal.get(Calendar.HOUR) == 0 && myCal.get(Calendar.MINUTE) < 2 ){
          System.out.println(new StringBuffer().append(" bad timestamp: ").append(timestampValueList[i]).append("; long -> ").append(myLong).toString());
          
          i--;
        }
    }

    charunicodeValueList = new String[VALUE_LIST_SIZE];
    for (int i = 0; i < valueCount; i++) {

      // Length 0 to 79, so an empty string is possible.
      int charcount = RANDOM.nextInt(MAX_CHAR_SIZE); 
      char[] ca = new char[charcount];

      for (int j = 0; j < charcount; j++) {
          // The bound gives 0 to 65536; the char cast keeps the low 16 bits, so 65536 becomes 0.
          int x = RANDOM.nextInt(65537);

        ca[j] = (char) x;

      }
      // Single quotes become underscores so the value can sit inside the '...' literal that
      // getRandomData builds.
      charunicodeValueList[i] = new String(ca).replaceAll("'", "_");

    }

    charasciiValueList = new String[VALUE_LIST_SIZE]; { 
      // One buffer is reused for every value. ISO-8859-1 maps each byte to one character, so each
      // value is exactly 80 characters.
      byte ba[] = new byte[MAX_CHAR_SIZE];
      boolean conversionSucessfull = false; 
       

      for (int i = 0; i < valueCount; i++) {
        conversionSucessfull = false; 
        
       // ISO-8859-1 is a charset every Java platform must support, so the retry loop ends after
       // one pass in practice.
       while (!conversionSucessfull)
         {
         try{
          RANDOM.nextBytes(ba);
          // Double quotes are replaced too, besides single quotes.
          charasciiValueList[i] = new String(ba,"ISO-8859-1").replaceAll("'", "_").replaceAll("\"", "_");
           
           conversionSucessfull = true; 
           } catch (UnsupportedEncodingException e) {
            conversionSucessfull = false; 
          
          }
        
         }

        }
    }

    charbyteValueList = new String[VALUE_LIST_SIZE];
    for (int i = 0; i < valueCount; i++) {
      long byteValue = RANDOM.nextLong();

      // Long.toHexString drops leading zeros and prints negative values in two's complement,
      // giving 1 to 16 digits.
      String byteValueString = Long.toHexString(byteValue);
      
      // An odd digit count gets a trailing "0" so the literal holds whole bytes, e.g. "abc"
      // becomes x'abc0'.
      if (byteValueString.length() % 2 == 1 )
        byteValueString = byteValueString.concat("0");
      
      charbyteValueList[i] = new StringBuffer().append("x'").append(byteValueString).append("'").toString();
    }
    
    fixedValueList = new String[VALUE_LIST_SIZE];
    for (int i = 0; i < valueCount; i++) {
      int decimalPart = RANDOM.nextInt();
      
      int fractionalPart = Math.abs(RANDOM.nextInt());
      
      
      // Joins a signed integer part and a non-negative fractional part, e.g. "-12.345".
      fixedValueList[i] = new String(new StringBuffer().append(decimalPart).append(".").append(fractionalPart).toString());
    }

    valueListInitialized = true;

  }

  /**
   * Returns SQL literal text for one value of the column. Character and time types are quoted,
   * BYTE values come already as x'..', and numbers and booleans are bare. Date, Time and Timestamp
   * are written by their toString forms. The pools must already be filled.
   */
  private String getRandomData(ColumnSpecification column) {

    int random;


    // Uses the stored type without the encoding suffix; a type missing from the chain below yields
    // the text "Error" inside the statement.
    String columnType = column.getColumnType().toLowerCase();

    String columnEncoding = column.getColumnEncoding();



    String randomData;

    // One index is drawn per value and applies to whichever pool the type selects.
    random = RANDOM.nextInt(VALUE_LIST_SIZE);

    if (columnType.equals("varchar") || columnType.equals("char")) {

      // Char columns need a non-null encoding here; getRandomTable and setColumnList give them
      // one.
      if (columnEncoding.equalsIgnoreCase("ascii")) {
        randomData = new StringBuffer().append("'").append(
            charasciiValueList[random]).append("'").toString();
      } else if (columnEncoding.equalsIgnoreCase("unicode")) {
        randomData = new StringBuffer().append("'").append(charunicodeValueList[random]).append("'").toString();
      } else {
        randomData = charbyteValueList[random];
      }

    }

    else if (columnType.equals("float")) {
      randomData = floatValueList[random];
    }

    else if (columnType.equals("boolean")) {
      randomData = booleanValueList[random];
    }

    else if (columnType.equals("smallint")) {
      randomData = smallintValueList[random];
    }

    else if (columnType.equals("integer")) {

      randomData = integerValueList[random];
    }

    else if (columnType.equals("time")) {
      randomData = new StringBuffer().append("'").append(timeValueList[random]).append("'").toString();
    }

    else if (columnType.equals("date")) {
      randomData = new StringBuffer().append("'").append(dateValueList[random]).append("'").toString();

    }

    else if (columnType.equals("timestamp")) {
      randomData = new StringBuffer().append("'").append(timestampValueList[random]).append("'").toString();
    }
    
    else if (columnType.equals("fixed")) {
      randomData = fixedValueList[random];
    }

    else {
      randomData = "Error";
    }

    return randomData;
  }

  /**
   * Returns one complete insert statement per row, with values in column order and no column list.
   * A rowcount of 0 gives an empty vector.
   */
  public Vector getSqlInsertRandomDataString(int rowcount) {
    if (!valueListInitialized)
      fillRandomValueLists();

    Vector insertStringList = new Vector();

    for (int i = 0; i < rowcount; i++) {
      String insertString = new StringBuffer().append("insert into ").append(this.getObjectIdentifier()).append(" values (").toString();

      for (int j = 0; j < this.getColumnCount(); j++) {
        insertString = new StringBuffer().append(insertString).append(getRandomData((ColumnSpecification) this.columnList.get(j))).toString();

        if (j < this.getColumnCount() - 1)
          insertString = new StringBuffer().append(insertString).append(",").toString();
      }
      insertString = new StringBuffer().append(insertString).append(")").toString();
      insertStringList.add(insertString);

    }

    return insertStringList;
  }

  /**
   * Builds one CREATE TABLE statement from the templates. A CHAR column "C1" of length 80 with
   * ASCII gives "C1" CHAR (80)  ASCII, since the template's trailing space and the added space
   * both stay. A FIXED column gives FIXED (38 ,19). Every type must be a key of
   * DatatypeSpecificationSqlStringList.
   */
  public String getSqlCreateString() {

    String createTableStatement1 = "Create table ";

    String createTableStatement2 = "(";

    String createTableStatement4 = ",";

    String createTableStatement5 = ")";

    int columnCount = getColumnCount();

    String columnName;

    String columnType;

    String datatypeSpecificationSqlString;

    String createTableStatement = new StringBuffer().append(createTableStatement1).append(this.getObjectIdentifier()).append(createTableStatement2).toString();

    for (int j = 1; j <= columnCount; j++) {
      // The template lookup needs the bare type; the encoding is appended separately only for
      // character columns.
      columnType = getColumnTypeWithoutEncoding(j);

      columnName = getColumnName(j);

      datatypeSpecificationSqlString = DatatypeSpecificationSqlStringList.getProperty(columnType);
      
      if (columnType.indexOf("CHAR") > -1) {
        createTableStatement = new StringBuffer().append(createTableStatement).append(columnName).append(" ").append(
            stringReplace(datatypeSpecificationSqlString, "#C", Integer.toString(getColumnLength(j)))).append(" ").append(getColumnEncoding(j)).toString();
      } else if (columnType.equalsIgnoreCase("FIXED")){
      
        createTableStatement = new StringBuffer().append(createTableStatement).append(columnName).append(" ").append(
        stringReplace(stringReplace(datatypeSpecificationSqlString, "#F", Integer.toString(getColumnLength(j))), "#P", Integer.toString(getColumnPrecision(j)))).toString();        
      } else if (columnType.equalsIgnoreCase("FLOAT")){
        createTableStatement = new StringBuffer().append(createTableStatement).append(columnName).append(" ").append(
            stringReplace(datatypeSpecificationSqlString, "#F", Integer.toString(getColumnLength(j)))).toString();    
      } else {
        createTableStatement = new StringBuffer().append(createTableStatement).append(columnName).append(" ").append(
            datatypeSpecificationSqlString).toString();
      }

      // A comma goes after each column except the last.
      if (j < columnCount)
        createTableStatement = new StringBuffer().append(createTableStatement).append(createTableStatement4).toString();

    }

    createTableStatement = new StringBuffer().append(createTableStatement).append(createTableStatement5).toString();

    return createTableStatement;
  }

  /**
   * Sends rowcount random rows through one prepared statement as a single batch. The placeholder
   * list gets count-1 "?," then "?)", e.g. "?,?,?)" for three columns. The statement is closed in
   * the finally block even when execution fails.
   */
  public void insertRandomData(Connection dbcon, int rowcount) throws Exception {

    ColumnSpecification column;


    if (!valueListInitialized)
      fillRandomValueLists();

    int random;

    String preparedStatement = new StringBuffer().append("insert into ").append(this.getObjectIdentifier()).append(" values (").toString();

    for (int i = 1; i < this.getColumnCount(); i++) {
      preparedStatement = new StringBuffer().append(preparedStatement).append("?,").toString();
    }

    preparedStatement = new StringBuffer().append(preparedStatement).append("?)").toString();

    TestPreparedStatement prepsta = new TestPreparedStatement(null, dbcon, preparedStatement);
    try {

    for (int j = 1; j <= rowcount; j++) {
      for (int k = 1; k <= this.getColumnCount(); k++) {

        column = this.getColumn(k);

        // Character columns must have an encoding here, as in getRandomData.
        String columnType = column.getColumnType().toLowerCase();

        String columnEncoding = column.getColumnEncoding();

        random = RANDOM.nextInt(VALUE_LIST_SIZE);

        if (columnType.equalsIgnoreCase("CHAR") || columnType.equalsIgnoreCase("VARCHAR")) {

          if (columnEncoding.equalsIgnoreCase("ascii")) {
            prepsta.setString(k, charasciiValueList[random]);

          } else if (columnEncoding.equalsIgnoreCase("unicode")) {
            prepsta.setString(k, charunicodeValueList[random]);
          } else {
            // BYTE columns receive the x'..' text itself as a string parameter, not decoded bytes.
            prepsta.setString(k, charbyteValueList[random]);
          }
        } else if (columnType.equalsIgnoreCase("FLOAT")) {
          prepsta.setFloat(k, Float.parseFloat(floatValueList[random]));
        } else if (columnType.equalsIgnoreCase("BOOLEAN")) {
          prepsta.setBoolean(k, Boolean.valueOf(booleanValueList[random]).booleanValue());
        }

        else if (columnType.equalsIgnoreCase("INTEGER")) {
          prepsta.setInt(k, Integer.parseInt(integerValueList[random]));
        } else if (columnType.equalsIgnoreCase("SMALLINT")) {
          prepsta.setShort(k, Short.parseShort(smallintValueList[random]));
        } else if (columnType.equalsIgnoreCase("DATE")) {
          prepsta.setDate(k, dateValueList[random]);
        } 
        
        else if (columnType.equalsIgnoreCase("FIXED")) {
        // FIXED values are bound through setFloat after parsing the generated decimal text.
        prepsta.setFloat(k, Float.parseFloat(fixedValueList[random]));
        } 
        
        
        else if (columnType.equalsIgnoreCase("TIME")) {
          prepsta.setTime(k, timeValueList[random]);
        } else if (columnType.equalsIgnoreCase("TIMESTAMP")) {
          prepsta.setTimestamp(k, timestampValueList[random]);
        } else {
          // An unknown type is only printed, and its parameter stays unset for this row.
          System.out.println(new StringBuffer().append("Fehler!!! ").append(columnType).toString());
        }

      }
      // Each row is added once all its parameters are set; nothing reaches the database until
      // executeBatch.
      prepsta.addBatch();
    }
    prepsta.executeBatch();
    } finally {
      prepsta.close();
    }
  }

  public String toString() {
    // The first line is the identifier, then one ColumnSpecification.toString line per column.
    String rs = new StringBuffer().append(this.getObjectIdentifier()).append("\n").toString();
    for (int i = 1; i <= this.getColumnCount(); i++) {
      rs = new StringBuffer().append(rs).append(this.getColumn(i)).append("\n").toString();
    }
    return rs;
  }

  /**
   * @param random the random to set
   */
  public static void setRANDOM(Random random) {
    // Affects getRandomTable, the pool filling, getRandomData and insertRandomData, but not the
    // getRandomColumn methods, which make their own Random. Pools already filled are not rebuilt.
    RANDOM = random;
  }

}
