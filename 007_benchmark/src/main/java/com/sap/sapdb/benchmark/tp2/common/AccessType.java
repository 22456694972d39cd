/*
 * Represents how a benchmark client talks to the database as three enumerated parts: interface,
 * transaction implementation and user implementation. The parts are packed into one int code and
 * written as a dash-separated string such as CPC_DIRECT-PL_DBPROC-SYSTEM. Every constructor ends
 * in initFromCodes, which requires JDBC interfaces and the JAVA user to go together. Instances
 * compare and order by packed code and, as a WhereProducer, render a user_type column condition
 * either inline or as a bound prepared-statement parameter.
 */
package com.sap.sapdb.benchmark.tp2.common;

import com.sap.sapdb.benchmark.common.where.WhereProducer;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringTokenizer;

/**
 * Provides the management of a transaction access type.<br>
 *
 * An access type combines an interface, a transaction implementation and a
 * user implementation; its code string has the form
 * INTERFACE-TRANSAC_IMPL-USER_IMPL.
 */
public class AccessType implements Comparable, WhereProducer {

  //
  // Values for Access Type definition
  //

  // INTERFACE VALUES
  public static final int CPC_DIRECT  = 0 <<8; // 0x000
  /**
   * Interface values occupy bits 8 to 11 (0x000 to 0x500), which leaves the lower bits for the
   * other two parts.
   */
  public static final int CPC_VSERVER = 1 <<8; // 0x100
  public static final int JDBC_NATIVE = 2 <<8;
  public static final int JDBC_SOCKET = 3 <<8;
  public static final int ODBC        = 4 <<8;
  public static final int SQLDBC      = 5 <<8;

  // TRANSACTION IMPLEMENTATION VALUES
  public static final int PL_DBPROC   = 0 <<4;
  /**
   * Transaction implementation values occupy bits 4 to 7.
   */
  public static final int CPP_DBPROC  = 1 <<4;
  public static final int STATEMENT   = 2 <<4;

  // USER IMPLEMENTATION VALUES
  public static final int SYSTEM = 0;
  /**
   * User implementation values occupy bits 0 to 3; a code ORs one value from each group, e.g.
   * JDBC_SOCKET|STATEMENT|JAVA = 0x300|0x020|0x001 = 0x321.
   */
  public static final int JAVA   = 1;

  //
  // Methods to deal with these values
  //

  public static int convertStr2Interface(String interfaceStr)
      throws Tp2Exception {
    // Exact, case-sensitive match; any other string aborts the case through Tp2Exception.
    if (interfaceStr.equals("CPC_DIRECT"))  return  CPC_DIRECT;
    if (interfaceStr.equals("CPC_VSERVER")) return  CPC_VSERVER;
    if (interfaceStr.equals("JDBC_SOCKET")) return  JDBC_SOCKET;
    if (interfaceStr.equals("JDBC_NATIVE")) return  JDBC_NATIVE;
    if (interfaceStr.equals("ODBC"))        return  ODBC;
    if (interfaceStr.equals("SQLDBC"))      return  SQLDBC;

    throw new Tp2Exception( "Undefined interface: " + interfaceStr,
                            Tp2Exception.ABORT_CASE );
  }

  public static int convertStr2TransacImpl(String transacImplStr)
      throws Tp2Exception {
    if (transacImplStr.equals("STATEMENT"))   return  STATEMENT;
    if (transacImplStr.equals("PL_DBPROC"))   return  PL_DBPROC;
    if (transacImplStr.equals("CPP_DBPROC"))  return  CPP_DBPROC;

    throw new Tp2Exception( "Undefined transaction implementation: " + transacImplStr,
                            Tp2Exception.ABORT_CASE );
  }

  public static int convertStr2UserImpl(String userImplStr)
      throws Tp2Exception {
    if (userImplStr.equals("SYSTEM"))   return  SYSTEM;
    if (userImplStr.equals("JAVA"))     return  JAVA;

    throw new Tp2Exception( "Undefined user implementation: " + userImplStr,
                            Tp2Exception.ABORT_CASE );
  }

  /**
   * Reverse mapping of the interface constants; an unmapped code raises ABORT_TEST, whereas the
   * string parsers use ABORT_CASE.
   */
  public static String convertInterface2Str(int mInterface) throws Tp2Exception {
    if (mInterface == CPC_DIRECT)   return  "CPC_DIRECT";
    if (mInterface == CPC_VSERVER)  return  "CPC_VSERVER";
    if (mInterface == JDBC_SOCKET)  return  "JDBC_SOCKET";
    if (mInterface == JDBC_NATIVE)  return  "JDBC_NATIVE";
    if (mInterface == ODBC)         return  "ODBC";
    if (mInterface == SQLDBC)       return  "SQLDBC";

    throw new Tp2Exception( "String not defined for interface=" + mInterface,
                            Tp2Exception.ABORT_TEST );
  }

  public static String convertTransacImpl2Str(int transacImpl)
      throws Tp2Exception {
    if (transacImpl == STATEMENT)   return "STATEMENT";
    if (transacImpl == PL_DBPROC)   return "PL_DBPROC";
    if (transacImpl == CPP_DBPROC)  return "CPP_DBPROC";

    throw new Tp2Exception( "String not defined for transacImpl=" + transacImpl,
                            Tp2Exception.ABORT_TEST );
  }

  public static String convertUserImpl2Str(int userImpl) throws Tp2Exception {
    if (userImpl == SYSTEM)   return "SYSTEM";
    if (userImpl == JAVA)     return "JAVA";

    throw new Tp2Exception( "String not defined for userImpl=" + userImpl,
                            Tp2Exception.ABORT_TEST );
  }

  /**
   * Demonstration entry point that parses a fixed code string and prints it back.
   */
  public static void main (String[] arg) {
    try {
      AccessType accessType = new AccessType("CPC_DIRECT-CPP_DBPROC-SYSTEM");
      System.out.println(accessType.getCodeStr());
    }
    catch (Tp2Exception e) {
      e.printStackTrace();
    }
  }

  //
  // Instance definition
  //
  private int mInterface    = CPC_DIRECT;
  private int transacImpl   = PL_DBPROC;
  private int userImpl      = SYSTEM;

  //
  // Methods
  //
  public AccessType(int mInterface, int transacImpl, int userImpl)
      throws Tp2Exception {

    initFromCodes( mInterface, transacImpl, userImpl);
  }

  /**
   * Splits a packed code with masks, e.g. 0x321 gives 0x300, 0x020 and 0x001. The parts are not
   * checked against the defined constants, only for JDBC/JAVA compatibility.
   */
  public AccessType(int code) throws Tp2Exception {
    initFromCodes( code & 0xF00,
                   code & 0x0F0,
                   code & 0x00F );
  }

  public AccessType(String interfaceStr, String transacImplStr, String userImplStr)
      throws Tp2Exception {

    initFromStr(interfaceStr, transacImplStr, userImplStr);
  }

  /**
   * Parses a code string of the form INTERFACE-TRANSAC_IMPL-USER_IMPL.
   */
  public AccessType(String codeStr) throws Tp2Exception {
    // Needs at least three dash-separated tokens; any further tokens are ignored, and an empty
    // string makes this first nextToken throw NoSuchElementException.
    StringTokenizer ST = new StringTokenizer(codeStr, "-");
    String interfaceStr = ST.nextToken();
    if (!ST.hasMoreTokens())
      throw new Tp2Exception(
          "Access type code string (" + codeStr + ") in bad format",
          Tp2Exception.ABORT_CASE );
    String transacImplStr = ST.nextToken();
    if (!ST.hasMoreTokens())
      throw new Tp2Exception(
          "Access type code string (" + codeStr + ") in bad format",
          Tp2Exception.ABORT_CASE );
    String userImplStr = ST.nextToken();

    initFromStr(interfaceStr, transacImplStr, userImplStr);
  }

  private void initFromStr(String interfaceStr, String transacImplStr, String userImplStr)
      throws Tp2Exception {

    // The conversions run left to right, so the first unknown name is the one reported.
    initFromCodes( convertStr2Interface(interfaceStr),
                   convertStr2TransacImpl(transacImplStr),
                   convertStr2UserImpl(userImplStr) );
  }

  private void initFromCodes(int mInterface, int transacImpl, int userImpl)
      throws Tp2Exception {

    // A JDBC interface requires the JAVA user, and the JAVA user requires a JDBC interface; e.g.
    // CPC_DIRECT with JAVA, or JDBC_NATIVE with SYSTEM, is rejected. The fields are assigned only
    // after this check passes.
    if ( (mInterface == JDBC_SOCKET)
         || (mInterface == JDBC_NATIVE) ) {
      if ( (userImpl != JAVA) )
        throw new Tp2Exception( "Interface " + convertInterface2Str(mInterface)
                                + " is not compatible with user "
                                + convertUserImpl2Str(userImpl),
                                Tp2Exception.ABORT_TEST );
    }
    else if (userImpl == JAVA) {
        throw new Tp2Exception( "Interface " + convertInterface2Str(mInterface)
                                + " is not compatible with user "
                                + convertUserImpl2Str(userImpl),
                                Tp2Exception.ABORT_TEST );
      }

    this.mInterface   = mInterface;
    this.transacImpl  = transacImpl;
    this.userImpl     = userImpl;
  }

  /**
   * Returns a String representation of this object that identifies it uniquely.
   * @return The String representation.
   */
  public String toString() {
    return getCodeStr();
  }

  /**
   * Equality by packed code, which agrees with compareTo returning 0.
   */
  public boolean equals(Object obj) {
    if (obj instanceof AccessType) {
      if (((AccessType)obj).getCode() == getCode()) return true;
      else return false;
    }
    else {
      return false;
    }
  }

  /**
   * Compare this instance to another object regarding the order of access type.
   * @param obj The object to compare with.
   */
  public int compareTo(Object obj) {
    // The difference of packed codes orders by interface first, then transaction implementation,
    // then user; a non-AccessType argument compares as 0.
    if (obj instanceof AccessType) {
      return getCode() - ((AccessType)obj).getCode();
    }
    else {
      return 0;
    }
  }

  /**
   * Inline condition, e.g. for table T: T.user_type='CPC_DIRECT-PL_DBPROC-SYSTEM'; a null table
   * name is rendered as the text null by String.valueOf.
   */
  public String getAsStaticWherePart(String tableName) {
    return new StringBuffer(String.valueOf(tableName)).append(".user_type='").append(getCodeStr()).append("'").toString();
  }

  public String getPreparedWherePart(String tableName) {
    return getClassPreparedWherePart(tableName);
  }

  public static String getClassPreparedWherePart(String tableName) {
    return new StringBuffer(String.valueOf(tableName)).append(".user_type=?").toString();
  }

  /**
   * Binds the code string at relIndex and returns the next free index, so several WhereProducers
   * can bind in sequence.
   */
  public int setPeparedStatementValues(PreparedStatement pStmt, int relIndex)
      throws SQLException {
    pStmt.setString(relIndex, getCodeStr());
    return relIndex + 1;
  }

  public int getInterface() {
    return mInterface;
  }

  public int getTransacImpl() {
    return transacImpl;
  }

  public int getUserImpl() {
    return userImpl;
  }

  /**
   * For the defined constants the parts occupy disjoint bits, so OR loses nothing and masking
   * recovers each part.
   */
  public int getCode() {
    return mInterface | transacImpl | userImpl;
  }

  /**
   * Returns null, after printing the stack trace, when mInterface is not a defined constant.
   */
  public String getInterfaceStr() {
    try {
      return convertInterface2Str(mInterface);
    }
    catch(Tp2Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public String getTransacImplStr() {
    try {
      return convertTransacImpl2Str(transacImpl);
    }
    catch(Tp2Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public String getUserImplStr() {
    try {
      return convertUserImpl2Str(userImpl);
    }
    catch(Tp2Exception e) {
      e.printStackTrace();
      return null;
    }
  }

   /**
    * Gives the form the string constructor parses, or null if any part is not a defined constant.
    */
   public String getCodeStr() {
    try {
      return new StringBuffer(convertInterface2Str(mInterface)).append("-")
                 .append(convertTransacImpl2Str(transacImpl)).append("-")
                 .append(convertUserImpl2Str(userImpl)).toString();
    }
    catch(Tp2Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * E.g. JDBC_SOCKET-STATEMENT-JAVA gives "Java thread executing statements through JDBC (socket)
   * " with a trailing space; a part that is not a defined constant contributes no words.
   */
  public String getDescription() {
    String res = "";
    if (userImpl == SYSTEM) {
      res += "Executable ";
    }
    else if (userImpl == JAVA) {
      res += "Java thread ";
    }
    res += "executing ";
    if (transacImpl == STATEMENT) {
      res += "statements ";
    }
    else if (transacImpl == PL_DBPROC) {
      res += "PL DB procedures ";
    }
    else if (transacImpl == CPP_DBPROC) {
      res += "C++ DB procedures ";
    }
    res += "through ";

    if (mInterface == CPC_DIRECT) {
      res += "CPC (direct) ";
    }
    else if (mInterface == CPC_VSERVER) {
      res += "CPC (vserver) ";
    }
    else if (mInterface == JDBC_NATIVE) {
      res += "JDBC (native) ";
    }
    else if (mInterface == JDBC_SOCKET) {
      res += "JDBC (socket) ";
    }
    else if (mInterface == ODBC) {
      res += "ODBC ";
    }
    else if (mInterface == SQLDBC) {
      res += "SQLDBC ";
    }

    return res;
  }

  public boolean isSystemUser() {
    if (userImpl == SYSTEM)
      return true;
    else
      return false;
  }

  public boolean isCpcInterface() {
    if (   (mInterface == CPC_DIRECT)
        || (mInterface == CPC_VSERVER))
      return true;
    else
      return false;
  }

  public boolean isJdbcInterface() {
    if (   (mInterface == JDBC_SOCKET)
        || (mInterface == JDBC_NATIVE) )
      return true;
    else
      return false;
  }
}
