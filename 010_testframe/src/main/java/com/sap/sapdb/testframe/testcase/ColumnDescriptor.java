package com.sap.sapdb.testframe.testcase;

import java.sql.Types;

/**
 *  this class describe a database column. The attributes are the name and the type of the
 *  column
 */
public class ColumnDescriptor
  {
  private String mName;
  private int    mType;
  private int    mLength = 0;

  /**
   * Type of a column whose type is not given; it compares equal to every type.
   */
  private static final int TYPE_NOT_SET = -1234256;

  /**
   * Defaults are no type (TYPE_NOT_SET), an empty name and length 0. The other constructors start
   * from these.
   */
  public ColumnDescriptor()
    {
    mType = TYPE_NOT_SET;
    mName = "";
    }

  public ColumnDescriptor(String Name)
    {
    this();
    mName = Name;
    }

  public ColumnDescriptor(String Name, int Type)
    {
    this();
    mName = Name;
    mType = Type;
    }

  /**
   * Uses the static rules below with this column's type first. The order does not matter because
   * the rules are symmetric.
   */
  public boolean compareType(int Type)
    {
    return compareTypes(mType, Type);
    }
    
/**
 * check whether types are comparable or not
 * @param Type1 a type
 * @param Type2 a type
 * @return true if equal types or one type is NULL else false
 */
  public static boolean compareTypes(int Type1, int Type2 )
    {
    // The rules are symmetric but not transitive. NULL matches every type, and the three character
    // types match each other. INTEGER matches DECIMAL, NUMERIC and SMALLINT, yet DECIMAL and
    // NUMERIC do not match each other. DOUBLE and FLOAT do not match here, although
    // getEquivalentType merges them. A type not set matches every type, as NULL does.
    if (Type1==Type2)
      return true;
    if ((Type1==TYPE_NOT_SET) || (Type2==TYPE_NOT_SET))
      return true;
    if ((Type1==Types.NULL) || (Type2==Types.NULL))
      return true;
    if (((Type1==Types.CHAR) && (Type2==Types.VARCHAR)) || ((Type1==Types.VARCHAR) && (Type2==Types.CHAR)))
      return true;
    if (((Type1==Types.CHAR)&&(Type2==Types.LONGVARCHAR)) ||((Type1==Types.LONGVARCHAR)&&(Type2==Types.CHAR)))
      return true;
    if (((Type1==Types.VARCHAR)&&(Type2==Types.LONGVARCHAR)) ||((Type1==Types.LONGVARCHAR)&&(Type2==Types.VARCHAR)))
      return true;
    if (((Type1==Types.INTEGER)&&(Type2==Types.DECIMAL)) ||((Type1==Types.DECIMAL)&&(Type2==Types.INTEGER)))
      return true;
    if (((Type1==Types.INTEGER)&&(Type2==Types.NUMERIC)) ||((Type1==Types.NUMERIC)&&(Type2==Types.INTEGER)))
      return true;
    if (((Type1==Types.INTEGER)&&(Type2==Types.SMALLINT)) ||((Type1==Types.SMALLINT)&&(Type2==Types.INTEGER)))
      return true;
    return false;
    }
    
/**
 * get the equivalent type to compare with other types
 * @param Type equivalent type
 * @return Type the equivalent type
 */
  public static int getEquivalentType(int Type)
    {
    // This is coarser than compareTypes: NUMERIC, DECIMAL and SMALLINT all become INTEGER, so
    // DECIMAL and NUMERIC end up equal. BIGINT, TINYINT and REAL are left unchanged.
    if ((Type==Types.VARCHAR) || (Type==Types.LONGVARCHAR))
      Type=Types.CHAR;
    if ((Type==Types.NUMERIC) || (Type==Types.DECIMAL) || (Type==Types.SMALLINT))
      Type=Types.INTEGER;
    if (Type==Types.DOUBLE)
      Type=Types.FLOAT;
    return Type;
    }

/**
 * get the length of the column
 * @return length of the column
 */
  public int getLenght()
    {
    // Returns 0 unless setLength was called.
    return mLength;
    }

/**
 * get the name of the column
 * @return name of the column
 */
  public String getName()
    {
    return mName;
    }

/**
 * get the sql type of the column
 * @return sql type of the column
 */
  public int getType()
    {
    return mType;
    }

/**
 * check type to decide if numeric
 * @return true if numeric
 */
  public boolean isNumeric()
    {
    return isNumeric(mType);
    }

/**
 * check type to decide if numeric
 * @param SQLType for check
 * @return true if numeric
 */
  public static boolean isNumeric(int SQLType)
    {
    if ((SQLType==Types.BIGINT) || (SQLType==Types.DECIMAL) || (SQLType==Types.DOUBLE) ||
        (SQLType==Types.FLOAT) || (SQLType==Types.INTEGER) || (SQLType==Types.NUMERIC) ||
        (SQLType==Types.REAL) || (SQLType==Types.SMALLINT) || (SQLType==Types.TINYINT))
      return true;
    return false;
    }

/**
 * check type to decide if string
 * @return true if string
 */
  public boolean isString()
    {
    return isString(mType);
    }

/**
 * check type to decide if string
 * @param SQLType for check
 * @return true if string
 */
  public static boolean isString(int SQLType)
    {
    // Dates, times, BIT and CLOB count as strings too. No type is in more than one of the numeric,
    // string and binary groups, and NULL, OTHER and the object types are in none.
    if ((SQLType==Types.CHAR) || (SQLType==Types.LONGVARCHAR) ||(SQLType==Types.VARCHAR) ||
        (SQLType==Types.DATE) || (SQLType==Types.TIME) ||(SQLType==Types.TIMESTAMP) ||
        (SQLType==Types.BIT) || (SQLType==Types.CLOB))
      return true;
    return false;
    }
    
/**
 * check typeto decide if binary
 * @return true if binary
 */
  public boolean isBinary()
    {
    return isBinary(mType);
    }

/**
 * check typeto decide if binary
 * @return true if binary
 */
  public static boolean isBinary(int SQLType)
    {
    if ((SQLType==Types.BINARY) || (SQLType==Types.LONGVARBINARY) ||
        (SQLType==Types.VARBINARY) || (SQLType==Types.BLOB))
      return true;
    return false;
    }


/**
 * Convert byte array into string.
 * @param bytearr byte array 
 * @return string represention of byte array
 */
  public static String hex2String(byte [] bytearr)
    {
    // A null array gives the text NULL, and an empty array gives an empty string. Each byte
    // becomes two lowercase hex digits. The mask turns signed bytes positive, so -1 gives ff and 5
    // gives 05.
    if(bytearr == null)
      return("NULL");
    StringBuffer sb = new StringBuffer();
    for(int k=0; k<bytearr.length;k++)
      {
      if((bytearr[k]&0xff)<16)
        sb.append("0");
      sb.append(Integer.toString(bytearr[k]&0xff,16));
      }
    return sb.toString();
    }

  public static int getType(String TypeName)
    {
    // Only outer blanks are trimmed and case is ignored, so an inner double space does not match.
    // A null name throws a NullPointerException. Unrecognized names give OTHER.
    TypeName = TypeName.trim().toUpperCase();
    if ((TypeName.equals("CHAR")) || (TypeName.equals("CHARACTER")) ||(TypeName.equals("CHAR ASCII")) || (TypeName.equals("CHAR UNICODE")))
      {
      return (Types.CHAR);
      }  
    else
      {
      // Names do not survive a round trip through getTypeName. FIXED and DECIMAL both give
      // DECIMAL, which prints as FIXED. BOOLEAN and BIT give BIT, which prints as BOOLEAN. INT
      // prints as INTEGER.
      if ((TypeName.equals("INT")) || (TypeName.equals("INTEGER")))
        {
        return (Types.INTEGER);
        }
      else if (TypeName.equals("DATE"))
        return (Types.DATE);
      else if (TypeName.equals("FIXED"))
        return (Types.DECIMAL);
      else if (TypeName.equals("BOOLEAN"))
        return (Types.BIT);
      else if (TypeName.equals("FLOAT"))
        return (Types.FLOAT);
      else if (TypeName.equals("CHAR BYTE") || TypeName.equals("CHARACTER BYTE") || TypeName.equals("CHARBYTE") || TypeName.equals("CHARACTERBYTE"))
        return (Types.BINARY);
      else if (TypeName.equals("VARCHARBYTE") || TypeName.equals("VARCHAR BYTE"))
        return (Types.VARBINARY);
      else if (TypeName.equals("LONGBYTE") || TypeName.equals("LONGVARCHARBYTE"))
        return (Types.LONGVARBINARY);
      else if (TypeName.equals("LONG")||TypeName.equals("LONG ASCII")||TypeName.equals("LONG UNICODE")||TypeName.equals("LONGASCII")||TypeName.equals("LONGVARCHARASCII"))
        return (Types.LONGVARCHAR);
      else if (TypeName.equals("LONG BYTE"))
        return (Types.LONGVARBINARY);
      else if (TypeName.equals("BIT"))
        return (Types.BIT);
      else if (TypeName.equals("TINYINT"))
        return (Types.TINYINT);
      else if (TypeName.equals("SMALLINT"))
        return (Types.SMALLINT);
      else if (TypeName.equals("BIGINT"))
        return (Types.BIGINT);
      else if (TypeName.equals("REAL"))
        return (Types.REAL);
      else if (TypeName.equals("DOUBLE"))
        return (Types.DOUBLE);
      else if (TypeName.equals("NUMERIC"))
        return (Types.NUMERIC);
      else if (TypeName.equals("DECIMAL"))
        return (Types.DECIMAL);
      else if (TypeName.equals("VARCHAR") || TypeName.equals("VARCHAR ASCII") || TypeName.equals("VARCHAR UNICODE"))
        return (Types.VARCHAR);
      else if (TypeName.equals("LONGVARCHAR"))
        return (Types.LONGVARCHAR);
      else if (TypeName.equals("TIME"))
        return (Types.TIME);
      else if (TypeName.equals("TIMESTAMP"))
        return (Types.TIMESTAMP);
      else if (TypeName.equals("BINARY"))
        return (Types.BINARY);
      else if (TypeName.equals("VARBINARY"))
        return (Types.VARBINARY);
      else if (TypeName.equals("LONGVARBINARY"))
        return (Types.LONGVARBINARY);
      else if (TypeName.equals("NULL"))
        return (Types.NULL);
      else if (TypeName.equals("OTHER"))
        return (Types.OTHER);
      else if (TypeName.equals("JAVA_OBJECT"))
        return (Types.JAVA_OBJECT);
      else if (TypeName.equals("DISTINCT"))
        return (Types.DISTINCT);
      else if (TypeName.equals("STRUCT"))
        return (Types.STRUCT);
      else if (TypeName.equals("ARRAY"))
        return (Types.ARRAY);
      else if (TypeName.equals("BLOB"))
        return (Types.BLOB);
      else if (TypeName.equals("CLOB"))
        return (Types.CLOB);
      else if (TypeName.equals("REF"))
        return (Types.REF);
      else
        return Types.OTHER;
      }
    }
    
/**
 * get name of the (sql)type of the column
 * @return name of sql type
 */
  public String getTypeName()
    {
    return getTypeName(mType);
    }
    
/**
 * get name of the (sql)type 
 * @return name of type
 */
  public static String getTypeName(int SQLType)
    {
    // Codes without a case give UNKNOWN, whereas getType maps unknown names to OTHER.
    switch (SQLType)
      {
      case Types.BIT:
        return "BOOLEAN";
      case Types.TINYINT:
        return "TINYINT";
      case Types.SMALLINT:
        return "SMALLINT";
      case Types.INTEGER:
        return "INTEGER";
      case Types.BIGINT:
        return "BIGINT";
      case Types.FLOAT:
        return "FLOAT";
      case Types.REAL:
        return "REAL";
      case Types.DOUBLE:
        return "DOUBLE";
      case Types.DECIMAL:
        return "FIXED";
      case Types.NUMERIC:
        return "NUMERIC";
      case Types.CHAR:
        return "CHAR";
      case Types.VARCHAR:
        return "VARCHAR";
      case Types.LONGVARCHAR:
        return "LONGVARCHAR";
      case Types.DATE:
        return "DATE";
      case Types.TIME:
        return "TIME";
      case Types.TIMESTAMP:
        return "TIMESTAMP";
      case Types.BINARY:
        return "BINARY";
      case Types.VARBINARY:
        return "VARBINARY";
      case Types.LONGVARBINARY:
        return "LONGVARBINARY";
      case Types.NULL:
        return "NULL";
      case Types.OTHER:
        return "OTHER";
      case Types.JAVA_OBJECT:
        return "JAVA_OBJECT";
      case Types.DISTINCT:
        return "DISTINCT";
      case Types.STRUCT:
        return "STRUCT";
      case Types.ARRAY:
        return "ARRAY";
      case Types.BLOB:
        return "BLOB";
      case Types.CLOB:
        return "CLOB";
      case Types.REF:
        return "REF";
      case TYPE_NOT_SET:
        return "TYPE NOT SET";
      default:
        return "UNKNOWN";
      }
    }

/**
 * set the length of the column
 * @param Length of the column
 */
  public void setLength(int Length)
    {
    // There is no range check, so any int, negative included, is stored.
    mLength = Length;
    }

/**
 * set the name of the column
 * @param Name of the column
 */
  public void setName(String Name)
    {
    mName = Name;
    }

/**
 * set the sql type of the column
 * @param Type of the column
 */
  public void setType(int Type)
    {
    mType = Type;
    }
  }
