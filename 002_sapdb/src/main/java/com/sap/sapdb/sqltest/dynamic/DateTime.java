/*
 * Checks a database's SQL date and time functions over JDBC by working out each expected result in
 * Java and comparing it with what the server returns. run() connects as the configured user,
 * recreates a scratch user and reconnects as that user. Each section creates a table and inserts
 * rows, mostly in batches and including rows with NULL arguments. It applies the function in the
 * INSERT or in a later UPDATE, queries the rows and hands them to checkQuery with a
 * VerificationDataSorted of expected strings. The calendar and the java.sql value holders carry
 * state from one section to the next, and the helpers pos, neg and shortnull share the connection
 * lConnection.
 */
package com.sap.sapdb.sqltest.dynamic;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataSorted;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 *  Test for DateTimeFunctions.
 */

public class DateTime extends TestCase {
  /**
   * Credentials of the scratch user. run() drops and recreates this user, creates every table
   * while connected as it, and drops it again in its finally block. The password is the same
   * literal as the name.
   */
  private final static String mExUser = "dttest";
  private final static String mExPassword = "dttest";
  /**
   * Connection shared by run() and the helpers pos, neg and shortnull, each of which opens its own
   * TestStatement on it. It must be the scratch user's open connection whenever they are called,
   * and run()'s finally block closes and replaces it.
   */
  private Connection lConnection = null;

  /**
   * Version string written both to System.out and into the start message.
   */
  protected final static String mVersion = "1.4";

  // Constructors //
  public DateTime() throws java.sql.SQLException, TestDatabaseException {
    super();
  }

  /**
   * Used as the prefix of the start line on System.out and as the category of the start message.
   */
  public static String getTestClassId() {
    return "DateTime";
  }

  // Test interface //
  public void run() {
    // Declared outside the try so the finally block can close whichever statement is current. If
    // connecting fails before the first assignment, stmt is still null, and the exception from
    // close() is swallowed by the empty catch there.
    TestStatement stmt = null;
    TestPreparedStatement prepStmt = null;

    try {
      System.out.println(getTestClassId() + " in version " + mVersion + " started");
      addMessage(getTestClassId(), 'I', "Test in version " + mVersion + " started.");
      // Connects first as the framework's configured user, because dropping and creating the
      // scratch user happens on this connection.
      lConnection = getDatabase().connect(getUser(), getPassword());

      stmt = new TestStatement(this, lConnection);
      // Exceptions are off only for the DROP, so a scratch user that does not exist yet does not
      // stop the run. They are back on for CREATE USER, so a failure there ends run() through the
      // outer catch.
      stmt.enableExceptions(false);
      stmt.executeUpdate("Drop user " + mExUser);
      stmt.enableExceptions(true);
      stmt.executeUpdate("Create user " + mExUser + " password " + mExPassword + " resource not exclusive");
      stmt.close();
      lConnection.close();
      // From here on every table is created and queried while connected as the scratch user.
      lConnection = getDatabase().connect(mExUser, mExPassword);
      stmt = new TestStatement(this, lConnection);

      GregorianCalendar cal;
      Locale locale = new Locale("en","ge");
      // cal is the master calendar. Each section sets only some of its fields and keeps the rest
      // from where the previous section left it, so moving sections around changes which dates and
      // times are tested.
      cal = new GregorianCalendar(locale);
      // always Monday is start of the week
      cal.setFirstDayOfWeek(Calendar.MONDAY);
      // no changeover
      cal.setGregorianChange(new Date(Long.MIN_VALUE));

      // cal1 and cal2 are cloned after the Monday-first and no-changeover setup, so they compute
      // ADDDATE/SUBDATE expectations with the same proleptic Gregorian rules as cal. They are
      // reset from cal before each use.
      GregorianCalendar cal1 = (GregorianCalendar)cal.clone();
      GregorianCalendar cal2 = (GregorianCalendar)cal.clone();
      // Patterns for the expected values. "MMMMM" and "EEEE" give full month and day names such as
      // "January" and "Wednesday". In stampformat, "SSSSSS" is the millisecond field padded to six
      // digits, so 0 ms prints "000000"; sections that use it zero the milliseconds first.
      SimpleDateFormat df              = new SimpleDateFormat("yyyy-MM-dd",locale);
      SimpleDateFormat dName           = new SimpleDateFormat("EEEE",locale);
      SimpleDateFormat mName           = new SimpleDateFormat("MMMMM",locale);
      SimpleDateFormat timeformat      = new SimpleDateFormat("HH:mm:ss",locale);
      SimpleDateFormat stampformat     = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",locale);
      // A zone at offset 0 with no DST rules. Formatting a millisecond count with neutral prints
      // it as hours:minutes:seconds of one day, e.g. 1234500 ms gives "00:20:34" and 90000000 ms
      // (25 h) gives "01:00:00". The TIMEDIFF expectations rely on this wrap-around.
      SimpleTimeZone neutralTZ = new SimpleTimeZone(0, "GMT");
      neutralTZ.setDSTSavings(1);
      SimpleDateFormat neutral         = new SimpleDateFormat("HH:mm:ss",locale);
      neutral.setTimeZone(neutralTZ);

      // Holds the expected rows as comma-separated strings. Each section clears it, adds one
      // string per inserted row, and passes it to checkQuery right after running its query.
      VerificationDataSorted veri = new VerificationDataSorted();
      // Reusable value holders that are moved with setTime before they are bound. The starting
      // value 0 only matters in the TIMEDIFF sections, which reset them to 0 explicitly.
      java.sql.Date   sqldate  = new java.sql.Date(0);
      java.sql.Date   sqldate2 = new java.sql.Date(0);
      java.sql.Time   sqltime  = new java.sql.Time(0);
      java.sql.Time   sqltime2 = new java.sql.Time(0);
      java.sql.Timestamp sqlstamp = new java.sql.Timestamp(0);
      java.sql.Timestamp sqlstamp2 = new java.sql.Timestamp(0);
      java.util.Date  utildate;

      // k is reused: first as the converted day-of-week number, later as the attempt counter of
      // the system-date loop.
      int k = 0;

      //
      // MAKEDATE(#,#)
      //
      stmt.executeUpdateIgnoreErrors("DROP TABLE MAKEDATE_TEST");
      stmt.executeUpdate( "CREATE TABLE MAKEDATE_TEST (K1 INT PRIMARY KEY, DATE1 DATE)");
      prepStmt = new TestPreparedStatement(this, lConnection,
                                           "Insert MAKEDATE_TEST values (?,makedate(?,?))");
      // Keys -2, -1 and 0 cover MAKEDATE with both arguments NULL, with only the day NULL, and
      // with both NULL again but the day's NULL typed as CHAR. Each case is expected to store a
      // NULL date.
      prepStmt.setInt(1,-2);
      prepStmt.setNull(2,java.sql.Types.INTEGER);
      prepStmt.setNull(3,java.sql.Types.INTEGER);
      prepStmt.addBatch();
      veri.add("-2, NULL");
      prepStmt.setInt(1,-1);
      prepStmt.setInt(2,1);
      prepStmt.setNull(3,java.sql.Types.INTEGER);
      prepStmt.addBatch();
      veri.add("-1, NULL");
      prepStmt.setInt(1,0);
      prepStmt.setNull(2,java.sql.Types.INTEGER);
      prepStmt.setNull(3,java.sql.Types.CHAR);
      prepStmt.addBatch();
      veri.add("0, NULL");

      // Only the year changes. The loop binds cal's year and uses the counter as the day of the
      // year, so key i holds MAKEDATE(2003, i); 2003 is not a leap year, so 365 rows cover the
      // whole year.
      cal.set(Calendar.YEAR,2003);

      for (int i=1; i<=365; i++) {
        prepStmt.setInt(1,i);
        prepStmt.setInt(2,cal.get(Calendar.YEAR));
        prepStmt.setInt(3,i);
        prepStmt.addBatch();
      }
      prepStmt.executeBatch();

      // Expected dates come from stepping cal one day at a time from 1 January 2003, e.g. key 32
      // expects '2003-02-01' and key 365 expects '2003-12-31'. After the loop, cal stands on 1
      // January 2004.
      cal.set(Calendar.DAY_OF_YEAR,1);
      for (int i=1; i<=365; i++) {
        veri.add("" + i + ", '" + df.format(cal.getTime()) + "'");
        cal.add(Calendar.DAY_OF_YEAR,1);
      }

      stmt.executeQuery("select * from MAKEDATE_TEST order by K1");
      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing MAKEDATE");

      //
      // MONTHNAME / DAYNAME
      //
      stmt.executeUpdate("ALTER TABLE MAKEDATE_TEST " +
                         "add (MO char(20),DA char(20))");
      // The name columns are filled by UPDATEs over the dates MAKEDATE stored, so MONTHNAME and
      // DAYNAME are checked on DATE values. The NULL dates of keys -2..0 leave both names NULL.
      stmt.executeUpdate("update MAKEDATE_TEST " +
                         "set MO = MONTHNAME(MAKEDATE_TEST.DATE1)");
      stmt.executeUpdate("update MAKEDATE_TEST " +
                         "set DA = DAYNAME(MAKEDATE_TEST.DATE1)");

      veri.clear();
      veri.add("-2, NULL , NULL");
      veri.add("-1, NULL , NULL");
      veri.add("0, NULL , NULL");

      // Resetting year and day of year brings cal back to 1 January 2003, so the names are
      // computed for exactly the stored dates. For example, key 1 expects 'January' and
      // 'Wednesday'.
      cal.set(Calendar.YEAR,2003);
      cal.set(Calendar.DAY_OF_YEAR,1);
      for (int i=1; i<=365; i++) {
        veri.add("" + i + ", '" +
                 mName.format(cal.getTime())
                 + "','" + dName.format(cal.getTime()) + "'");
        cal.add(Calendar.DAY_OF_YEAR,1);
      }

      stmt.executeQuery("select K1,MO,DA from MAKEDATE_TEST order by K1");
      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing MONTHNAME / DAYNAME");

      // The same table is reused for TIMESTAMP input: its rows are deleted and DATE1 is retyped,
      // so the second MONTHNAME/DAYNAME round runs on timestamps.
      stmt.executeUpdate("delete from MAKEDATE_TEST");

      stmt.executeUpdate("ALTER TABLE MAKEDATE_TEST modify DATE1 TIMESTAMP");

      prepStmt = new TestPreparedStatement(this, lConnection,
                                           "Insert MAKEDATE_TEST values (?,?,?,?)");
      veri.clear();
      // cal stands on 1 January 2004 here, because the previous loop stepped 365 days past 1
      // January 2003. Keys 1..365 therefore carry 1 January to 30 December of the leap year 2004,
      // each with cal's current time of day.
      cal.set(Calendar.DAY_OF_MONTH,1);
      for (int i=1; i<=365; i++) {
        utildate = cal.getTime();
        sqlstamp.setTime(utildate.getTime());
        prepStmt.setInt(1,i);
        prepStmt.setTimestamp(2,sqlstamp);
        // The name columns are inserted as NULL and filled afterwards by a single UPDATE. veri is
        // built in the same loop, from the same cal value that was bound.
        prepStmt.setNull(3,java.sql.Types.INTEGER);
        prepStmt.setNull(4,java.sql.Types.INTEGER);
        prepStmt.addBatch();
        veri.add("" + i + ", '" +
                 mName.format(cal.getTime())
                 + "','" + dName.format(cal.getTime()) + "'");
        cal.add(Calendar.DAY_OF_YEAR,1);
      }
      prepStmt.executeBatch();

      // One UPDATE sets both name columns. This round has no NULL rows, so veri holds exactly keys
      // 1..365.
      stmt.executeUpdate("update MAKEDATE_TEST set MO=MONTHNAME(MAKEDATE_TEST.DATE1),DA=DAYNAME(MAKEDATE_TEST.DATE1)");

      stmt.executeQuery("select K1,MO,DA from MAKEDATE_TEST order by K1");
      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing MONTHNAME / DAYNAME");

      //
      // Leap years
      //
      stmt.executeUpdateIgnoreErrors( "DROP TABLE LEAP_TEST");
      // Keys are the years themselves. Leap years store MAKEDATE(year, 60) and MAKEDATE(year,
      // 366); the non-leap round below stores MAKEDATE(year, 60) and MAKEDATE(year, 365).
      stmt.executeUpdate( "CREATE TABLE LEAP_TEST (K1 INT PRIMARY KEY, DATE1 DATE, DATE2 DATE)");
      prepStmt = new TestPreparedStatement( this, lConnection,
                "Insert LEAP_TEST values (?,makedate(?,?),makedate(?,?))");
      veri.clear();

      // leap years
      for (int i=1584; i<=3000; i+=4) {
        // The loop steps by 4 from 1584, and isLeapYear drops the century years not divisible by
        // 400, such as 1700, 1900, 2100 and 3000. Day 60 of a leap year is 29 February and day 366
        // is 31 December, so key 2000 expects '2000-02-29','2000-12-31'.
        if ( cal.isLeapYear(i) ) {
          prepStmt.setInt( 1, i);
          prepStmt.setInt( 2, i);

          prepStmt.setInt( 3, 60);

          prepStmt.setInt( 4, i);
          prepStmt.setInt( 5, 366);
          prepStmt.addBatch();
          veri.add("" + i + ", '" + i + "-02-29','" + i + "-12-31'");
        }
      }
      prepStmt.executeBatch();

      stmt.executeQuery( "select * from LEAP_TEST order by K1");
      if (!checkQuery( stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing leap years");

      // Emptying the table lets the non-leap round reuse year keys without primary-key clashes.
      // veri is cleared so that only the new rows are expected.
      stmt.executeUpdate( "delete from LEAP_TEST");
      veri.clear();

      // no leap years
      cal.set( Calendar.DAY_OF_YEAR, 60);
      for ( int i=1970; i<=2100; i++ ) {
        // Every non-leap year from 1970 to 2100 inclusive is inserted. Day 60 there is 1 March and
        // day 365 is 31 December, e.g. key 1971 expects '1971-03-01','1971-12-31'.
        if (!cal.isLeapYear(i)) {

          prepStmt.setInt( 1, i);
          prepStmt.setInt( 2, i);

          prepStmt.setInt( 3, 60);

          prepStmt.setInt( 4, i);
          prepStmt.setInt( 5, 365);
          prepStmt.addBatch();
          veri.add("" + i + ", '" + i + "-03-01','" + i + "-12-31'");
        }
      }
      prepStmt.executeBatch();

      stmt.executeQuery( "select * from LEAP_TEST order by K1");
      if (!checkQuery( stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing no leap years");

      //
      // ADDDATE / SUBDATE (Null-arguments)
      //
      stmt.executeUpdateIgnoreErrors( "DROP TABLE ADDSUB");
      // In the NULL round DATE1 is always NULL. The checked columns DATE2 and DATE3 are produced
      // by ADDDATE and SUBDATE inside the INSERT.
      stmt.executeUpdate( "CREATE TABLE ADDSUB (K1 INT PRIMARY KEY, "+
                          "DATE1 DATE, DATE2 DATE, DATE3 DATE)");
      veri.clear();

      // Today's date is the base for this section and the next one. cal keeps it so that cal1 and
      // cal2 can be derived from it.
      cal.setTime(new java.util.Date());
      utildate = cal.getTime();
      sqldate.setTime(utildate.getTime());

      prepStmt = new TestPreparedStatement (this, lConnection,
              "Insert ADDSUB values (?,?,ADDDATE(?,?),SUBDATE(?,?))");

      // Key 1 passes NULL for both arguments, key 2 a real date with a NULL day count, and key 3 a
      // NULL date with a count of 1. Each combination is expected to give NULL in DATE2 and DATE3.
      prepStmt.setInt(1,1);
      prepStmt.setNull(2,java.sql.Types.DATE);
      prepStmt.setNull(3,java.sql.Types.DATE);
      prepStmt.setNull(4,java.sql.Types.INTEGER);
      prepStmt.setNull(5,java.sql.Types.DATE);
      prepStmt.setNull(6,java.sql.Types.INTEGER);
      veri.add("1, NULL, NULL");
      prepStmt.executeUpdate();

      prepStmt.setInt(1,2);
      prepStmt.setNull(2,java.sql.Types.DATE);
      prepStmt.setDate(3,sqldate);
      prepStmt.setNull(4,java.sql.Types.INTEGER);
      prepStmt.setDate(5,sqldate);
      prepStmt.setNull(6,java.sql.Types.INTEGER);
      prepStmt.executeUpdate();
      veri.add("2, NULL, NULL");

      prepStmt.setInt(1,3);
      prepStmt.setNull(2,java.sql.Types.DATE);
      prepStmt.setNull(3,java.sql.Types.DATE);
      prepStmt.setInt(4,1);
      prepStmt.setNull(5,java.sql.Types.DATE);
      prepStmt.setInt(6,1);
      prepStmt.executeUpdate();
      veri.add("3, NULL, NULL");

      stmt.executeQuery( "select K1,DATE2,DATE3 from ADDSUB order by K1");
      if (!checkQuery( stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing ADDDATE(NULL) / SUBDATE(NULL)");

      //
      // ADDDATE / SUBDATE
      //
      stmt.executeUpdate("delete from ADDSUB");
      // Four plain parameters are used here. The base date goes into DATE1 and both result columns
      // start NULL; an UPDATE later computes them with K1 as the day count.
      prepStmt = new TestPreparedStatement (this, lConnection,
                                            "Insert ADDSUB values (?,?,?,?)");
      veri.clear();

      int step = 13;
      // Keys run 0, 13, 26, … 9997, giving 770 rows, so offsets reach about 27 years in either
      // direction from today.
      for (int i=0;i<10000;i+=step) {
        prepStmt.setInt(1,i);
        prepStmt.setDate(2,sqldate);
        prepStmt.setNull(3,java.sql.Types.DATE);
        prepStmt.setNull(4,java.sql.Types.DATE);
        prepStmt.addBatch();

        // The expectations come from calendar arithmetic: cal1 is today plus i days and cal2 is
        // today minus i days. If today is the 20th of a 30-day month, i = 13 expects the 3rd of
        // the next month and the 7th of the current one.
        cal1.setTime(cal.getTime());
        cal1.add(Calendar.DAY_OF_YEAR,i);
        cal2.setTime(cal.getTime());
        cal2.add(Calendar.DAY_OF_YEAR,-i);

        veri.add("" + i + ",'" + df.format(cal1.getTime()) +
                 "','" + df.format(cal2.getTime()) + "'");
      }
      prepStmt.executeBatch();

      // Each row's own key is fed in as the day count, so one statement computes all 770 ADDDATE
      // and SUBDATE results.
      stmt.executeUpdate("Update ADDSUB " +
                         "set DATE2=ADDDATE(DATE1,K1), " +
                               "DATE3=SUBDATE(DATE1,K1)");

      stmt.executeQuery("select K1,DATE2,DATE3 from ADDSUB order by K1");
      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing ADDDATE / SUBDATE");

      //
      // ADDDATE / SUBDATE (Null-arguments), timestamps
      //
      stmt.executeUpdateIgnoreErrors("DROP TABLE ADDSUB");
      stmt.executeUpdate( "CREATE TABLE ADDSUB (K1 INT PRIMARY KEY, "+
                          "STAMP1 TIMESTAMP, STAMP2 TIMESTAMP, STAMP3 TIMESTAMP)");
      veri.clear();

      // The base is the current moment with milliseconds zeroed, so the six fraction digits from
      // stampformat are all zero. If the 12-hour HOUR field is 2, it is moved to 3. All expected
      // values below are computed from the moved time.
      cal.setTime(new java.util.Date());
      if (cal.get(Calendar.HOUR)==2)
        cal.set(Calendar.HOUR,3);
      cal.set(Calendar.MILLISECOND,0);
      utildate = cal.getTime();
      sqlstamp.setTime(utildate.getTime());

      prepStmt = new TestPreparedStatement (this, lConnection,
              "Insert ADDSUB values (?,?,ADDDATE(?,?),SUBDATE(?,?))");

      // The same three NULL patterns as the DATE round, typed as TIMESTAMP: both NULL, a timestamp
      // with a NULL count, and a NULL timestamp with a count of 1.
      prepStmt.setInt(1,1);
      prepStmt.setNull(2,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(3,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(4,java.sql.Types.INTEGER);
      prepStmt.setNull(5,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(6,java.sql.Types.INTEGER);
      veri.add("1, NULL, NULL");
      prepStmt.executeUpdate();

      prepStmt.setInt(1,2);
      prepStmt.setNull(2,java.sql.Types.TIMESTAMP);
      prepStmt.setTimestamp(3,sqlstamp);
      prepStmt.setNull(4,java.sql.Types.INTEGER);
      prepStmt.setTimestamp(5,sqlstamp);
      prepStmt.setNull(6,java.sql.Types.INTEGER);
      prepStmt.executeUpdate();
      veri.add("2, NULL, NULL");

      prepStmt.setInt(1,3);
      prepStmt.setNull(2,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(3,java.sql.Types.TIMESTAMP);
      prepStmt.setInt(4,1);
      prepStmt.setNull(5,java.sql.Types.TIMESTAMP);
      prepStmt.setInt(6,1);
      prepStmt.executeUpdate();
      veri.add("3, NULL, NULL");

      stmt.executeQuery( "select K1,STAMP2,STAMP3 from ADDSUB order by K1");
      if (!checkQuery( stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing ADDDATE(NULL) / SUBDATE(NULL) with timestamps");

      //
      // ADDDATE / SUBDATE with timestamps
      //
      stmt.executeUpdate("delete from ADDSUB");
      prepStmt = new TestPreparedStatement (this, lConnection,
              "Insert ADDSUB values (?,?,?,?)");
      veri.clear();

      step = 13;
      // Same 770 keys as the DATE round. cal1 and cal2 add whole days, so each expected timestamp
      // keeps the base time of day; for example, i = 13 expects the base moment 13 days later and
      // 13 days earlier, both with fraction '000000'.
      for (int i=0;i<10000;i+=step) {
        prepStmt.setInt(1,i);
        prepStmt.setTimestamp(2,sqlstamp);
        prepStmt.setNull(3,java.sql.Types.TIMESTAMP);
        prepStmt.setNull(4,java.sql.Types.TIMESTAMP);
        prepStmt.addBatch();

        cal1.setTime(cal.getTime());
        cal1.add(Calendar.DAY_OF_YEAR,i);
        cal2.setTime(cal.getTime());
        cal2.add(Calendar.DAY_OF_YEAR,-i);

        veri.add("" + i + ",'" + stampformat.format(cal1.getTime()) +
                 "','" + stampformat.format(cal2.getTime()) + "'");
      }
      prepStmt.executeBatch();

      stmt.executeUpdate("Update ADDSUB " +
                         "set STAMP2=ADDDATE(STAMP1,K1), " +
                              "STAMP3=SUBDATE(STAMP1,K1)");

      stmt.executeQuery("select K1,STAMP2,STAMP3 from ADDSUB order by K1");

      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing ADDDATE / SUBDATE with timestamps");

      //
      // DATEDIFF
      //
      stmt.executeUpdateIgnoreErrors( "DROP TABLE DATEDIFF_TEST");
      veri.clear();
      stmt.executeUpdate( "CREATE TABLE DATEDIFF_TEST "+
                          "(K1 INT PRIMARY KEY, "+
                          "DATE1 DATE, "+
                          "STAMP1 TIMESTAMP, "+
                          "DATE2 DATE, "+
                          "STAMP2 TIMESTAMP, "+
                          "DIFFpos INT, "+
                          "DIFFneg INT)");
      prepStmt = new TestPreparedStatement (this, lConnection,
                                            "Insert DATEDIFF_TEST values (?,?,?,?,?,?,?)");

      // cal keeps the month and time of day from the previous section, while year and day of month
      // become 1970 and 1. This moment is the fixed first operand, DATE1/STAMP1, of every DATEDIFF
      // row.
      cal.set(Calendar.YEAR,1970);
      cal.set(Calendar.DATE,1);

      utildate = cal.getTime();
      sqldate.setTime(utildate.getTime());
      sqlstamp.setTime(utildate.getTime());
      sqldate2.setTime(utildate.getTime());
      sqlstamp2.setTime(utildate.getTime());

      // Keys -3..-1 pair NULL with NULL, a value with NULL, and NULL with a value. The difference
      // columns, computed later, are expected to stay NULL.
      prepStmt.setInt(1,-3);
      prepStmt.setNull(2,java.sql.Types.DATE);
      prepStmt.setNull(3,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(4,java.sql.Types.DATE);
      prepStmt.setNull(5,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(6,java.sql.Types.INTEGER);
      prepStmt.setNull(7,java.sql.Types.INTEGER);
      prepStmt.addBatch();
      veri.add("-3, NULL, NULL");
      prepStmt.setInt(1,-2);
      prepStmt.setDate(2,sqldate2);
      prepStmt.setTimestamp(3,sqlstamp);
      prepStmt.setNull(4,java.sql.Types.DATE);
      prepStmt.setNull(5,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(6,java.sql.Types.INTEGER);
      prepStmt.setNull(7,java.sql.Types.INTEGER);
      prepStmt.addBatch();
      veri.add("-2, NULL, NULL");
      prepStmt.setInt(1,-1);
      prepStmt.setNull(2,java.sql.Types.DATE);
      prepStmt.setNull(3,java.sql.Types.TIMESTAMP);
      prepStmt.setDate(4,sqldate2);
      prepStmt.setTimestamp(5,sqlstamp2);
      prepStmt.setNull(6,java.sql.Types.INTEGER);
      prepStmt.setNull(7,java.sql.Types.INTEGER);
      prepStmt.addBatch();
      veri.add("-1, NULL, NULL");

      step = 123;
      // 500 rows. DATE1/STAMP1 stay at the base, while DATE2/STAMP2 start at the base and move 123
      // days further after each row, so row i spans i*123 days; row 2, for example, expects 246.
      // DIFFneg is expected to equal DIFFpos, so the same unsigned count is required in both
      // argument orders.
      for (int i=0;i<500;i++) {
        prepStmt.setInt(1,i);
        prepStmt.setDate(2,sqldate2);
        prepStmt.setTimestamp(3,sqlstamp2);
        prepStmt.setDate(4,sqldate);
        prepStmt.setTimestamp(5,sqlstamp);
        prepStmt.setNull(6,java.sql.Types.INTEGER);
        prepStmt.setNull(7,java.sql.Types.INTEGER);
        prepStmt.addBatch();

        veri.add("" + i + "," + (i*step) + "," +(i*step));

        // The advance comes after addBatch and after the expectation, so row 0 compares the base
        // with itself and expects 0.
        cal.add(Calendar.DAY_OF_YEAR,step);
        utildate = cal.getTime();
        sqldate.setTime(utildate.getTime());
        sqlstamp.setTime(utildate.getTime());
      }
      prepStmt.executeBatch();

      // The difference columns are first filled from the DATE columns. The second UPDATE
      // overwrites them from the TIMESTAMP columns and is checked against the same veri, since
      // both pairs hold the same moments.
      stmt.executeUpdate("update DATEDIFF_TEST " +
                         "set DIFFpos = datediff(DATEDIFF_TEST.date1, DATEDIFF_TEST.date2)," +
                         "DIFFneg = datediff(DATEDIFF_TEST.date2, DATEDIFF_TEST.date1)");

      stmt.executeQuery("select K1,DIFFpos,DIFFneg from DATEDIFF_TEST order by K1");

      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing DATEDIFF(DATE,DATE) ");

      stmt.executeUpdate("update DATEDIFF_TEST " +
                         "set DIFFpos = datediff(DATEDIFF_TEST.stamp1, DATEDIFF_TEST.stamp2)," +
                         "DIFFneg = datediff(DATEDIFF_TEST.stamp2, DATEDIFF_TEST.stamp1)");

      stmt.executeQuery("select K1,DIFFpos,DIFFneg from DATEDIFF_TEST order by K1");

      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing DATEDIFF(TIMESTAMP,TIMESTAMP) ");

      //
      // DAYOFWEEK / WEEKOFYEAR / DAYOFMONTH / DAYOFYEAR
      // dates
      //
      stmt.executeUpdateIgnoreErrors("drop table OF_TEST");

      // Each row applies all four functions to one value directly in the INSERT, so the table
      // stores only the results.
      stmt.executeUpdate("CREATE TABLE OF_TEST (K1 INT PRIMARY KEY, DOW int, WOY int, DOM int, DOY int)");
      prepStmt = new TestPreparedStatement (this, lConnection,
                                            "Insert OF_TEST values (?, DAYOFWEEK(?), WEEKOFYEAR(?), DAYOFMONTH(?), DAYOFYEAR(?))");
      veri.clear();

      // Only the year is set, so cal keeps its time of day from earlier sections. The loop sets
      // the day of the year for each row, making key i day i of 2003.
      cal.set(Calendar.YEAR,2003);

      prepStmt.setInt(1,0);
      prepStmt.setNull(2,java.sql.Types.DATE);
      prepStmt.setNull(3,java.sql.Types.DATE);
      prepStmt.setNull(4,java.sql.Types.DATE);
      prepStmt.setNull(5,java.sql.Types.DATE);
      prepStmt.addBatch();
      veri.add("0, NULL, NULL, NULL, NULL");

      for (int i=1; i<=365; i++) {
        cal.set(Calendar.DAY_OF_YEAR,i);

        utildate = cal.getTime();
        sqldate.setTime(utildate.getTime());

        prepStmt.setInt(1,i);
        prepStmt.setDate(2,sqldate);
        prepStmt.setDate(3,sqldate);
        prepStmt.setDate(4,sqldate);
        prepStmt.setDate(5,sqldate);
        prepStmt.addBatch();

        // DAYOFWEEK counts MONDAY=1 ... SUNDAY=7
        k = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (k == 0)
          k = 7;
        veri.add("" + i + "," + k +","+cal.get(Calendar.WEEK_OF_YEAR)+","+cal.get(Calendar.DAY_OF_MONTH)+","+cal.get(Calendar.DAY_OF_YEAR));
      }
      prepStmt.executeBatch();

      stmt.executeQuery("select * from OF_TEST order by K1");

      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing DAYOFWEEK / WEEKOFYEAR / DAYOFMONTH / DAYOFYEAR");

      //
      // DAYOFWEEK / WEEKOFYEAR / DAYOFMONTH / DAYOFYEAR
      // timestamps
      //
      stmt.executeUpdateIgnoreErrors("delete from OF_TEST");
      // The table is emptied instead of dropped and the INSERT is prepared again, so the same keys
      // and function columns are reused for TIMESTAMP input with the NULL row typed as TIMESTAMP.
      prepStmt = new TestPreparedStatement (this, lConnection,
                                            "Insert OF_TEST values (?, DAYOFWEEK(?), WEEKOFYEAR(?), DAYOFMONTH(?), DAYOFYEAR(?))");
      veri.clear();

      cal.set(Calendar.YEAR,2003);

      prepStmt.setInt(1,0);
      prepStmt.setNull(2,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(3,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(4,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(5,java.sql.Types.TIMESTAMP);
      prepStmt.addBatch();
      veri.add("0, NULL, NULL, NULL, NULL");

      // Same loop as the DATE round. The timestamps carry cal's time of day, which the expected
      // day-based values ignore.
      for (int i=1; i<=365; i++) {
        cal.set(Calendar.DAY_OF_YEAR,i);

        utildate = cal.getTime();
        sqlstamp.setTime(utildate.getTime());

        prepStmt.setInt(1,i);
        prepStmt.setTimestamp(2,sqlstamp);
        prepStmt.setTimestamp(3,sqlstamp);
        prepStmt.setTimestamp(4,sqlstamp);
        prepStmt.setTimestamp(5,sqlstamp);
        prepStmt.addBatch();

        // DAYOFWEEK counts MONDAY=1 ... SUNDAY=7
        k = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (k == 0)
          k = 7;
        veri.add("" + i + "," + k +","+cal.get(Calendar.WEEK_OF_YEAR)+","+cal.get(Calendar.DAY_OF_MONTH)+","+cal.get(Calendar.DAY_OF_YEAR));
      }
      prepStmt.executeBatch();

      stmt.executeQuery("select * from OF_TEST order by K1");
      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing DAYOFWEEK / WEEKOFYEAR / DAYOFMONTH / DAYOFYEAR");

      //
      // MAKETIME
      //
      stmt.executeUpdateIgnoreErrors( "DROP TABLE MAKETIME_TEST");
      // MAKETIME is evaluated inside the INSERT, and only its result is stored in TIME1.
      stmt.executeUpdate( "CREATE TABLE MAKETIME_TEST (K1 INT PRIMARY KEY, TIME1 TIME)");
      prepStmt = new TestPreparedStatement(this, lConnection,
                                           "Insert MAKETIME_TEST values (?,maketime(?,?,?))");
      veri.clear();

      // Keys -4..-1 cover: all three arguments NULL, only seconds NULL, only minutes NULL, and
      // only hours NULL. For key -1 the minute slot is set NULL and then overwritten with 1, and
      // the seconds slot still holds 1 from key -2, so the call is MAKETIME(NULL,1,1). Each case
      // expects NULL.
      prepStmt.setInt(1,-4);
      prepStmt.setNull(2,java.sql.Types.INTEGER);
      prepStmt.setNull(3,java.sql.Types.INTEGER);
      prepStmt.setNull(4,java.sql.Types.INTEGER);
      prepStmt.executeUpdate();
      veri.add("-4, NULL");
      prepStmt.setInt(1,-3);
      prepStmt.setInt(2,1);
      prepStmt.setInt(3,1);
      prepStmt.setNull(4,java.sql.Types.INTEGER);
      prepStmt.executeUpdate();
      veri.add("-3, NULL");
      prepStmt.setInt(1,-2);
      prepStmt.setInt(2,1);
      prepStmt.setNull(3,java.sql.Types.INTEGER);
      prepStmt.setInt(4,1);
      prepStmt.executeUpdate();
      veri.add("-2, NULL");
      prepStmt.setInt(1,-1);
      prepStmt.setNull(2,java.sql.Types.INTEGER);
      prepStmt.setNull(3,java.sql.Types.CHAR);
      prepStmt.setInt(3,1);
      prepStmt.executeUpdate();
      veri.add("-1, NULL");

      // The "00" pattern pads to two digits, so 5 becomes "05" in the expected 'HH:MM:SS' string.
      java.text.DecimalFormat dcf = new java.text.DecimalFormat("00");

      cal.set(Calendar.YEAR,2003);
      // All 86,400 seconds of a day are inserted. The key packs the time as hours*10000 +
      // minutes*100 + seconds, so 13:05:09 becomes key 130509 with expected '13:05:09', and keys
      // ascend in time order.
      for (int i=0; i<24; i++) {
        for (int minute=0; minute<60;minute++) {
          for (int second=0; second<60; second++) {
            prepStmt.setInt(1,(i*10000 + minute*100 + second));
            prepStmt.setInt(2,i);
            prepStmt.setInt(3,minute);
            prepStmt.setInt(4,second);
            prepStmt.addBatch();
            veri.add("" + (i*10000 + minute*100 + second)+
                     ",'" + dcf.format(i) + ":" + dcf.format(minute) + ":"+ dcf.format(second) +"'");
          }
        }
        // The batch is sent and cleared once per hour, so each round trip carries 3,600 rows
        // instead of the whole day.
        prepStmt.executeBatch();
        prepStmt.clearBatch();
      }

      stmt.executeQuery("select * from MAKETIME_TEST order by K1");
      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing MAKETIME");

      //
      // Timediff with times
      //
      stmt.executeUpdateIgnoreErrors("DROP TABLE TIMEDIFF_TEST");
      veri.clear();
      stmt.executeUpdate("CREATE TABLE TIMEDIFF_TEST "+
                         "(K1 INT PRIMARY KEY, "+
                         "TIME1 TIME, "+
                         "TIME2 TIME , "+
                         "DIFFpos TIME , "+
                         "DIFFneg TIME)");
      prepStmt = new TestPreparedStatement (this, lConnection,
                                            "Insert TIMEDIFF_TEST values (?,?,?,?,?)");

      cal1.setTime(new java.util.Date(0));
      utildate = cal.getTime();
      // Both times start at epoch 0. sqltime2 stays there as the fixed operand, while sqltime
      // moves forward by the step after each row.
      sqltime.setTime(0);
      sqltime2.setTime(0);

      prepStmt.setInt(1,-3);
      prepStmt.setNull(2,java.sql.Types.TIME);
      prepStmt.setNull(3,java.sql.Types.TIME);
      prepStmt.setNull(4,java.sql.Types.INTEGER);
      prepStmt.setNull(5,java.sql.Types.INTEGER);
      prepStmt.addBatch();
      // Expected rows have only two columns, because each of the two checks below selects K1 and a
      // single difference column.
      veri.add("-3, NULL");
      prepStmt.setInt(1,-2);
      prepStmt.setTime(2,sqltime2);
      prepStmt.setNull(3,java.sql.Types.TIME);
      prepStmt.setNull(4,java.sql.Types.INTEGER);
      prepStmt.setNull(5,java.sql.Types.INTEGER);
      prepStmt.addBatch();
      veri.add("-2, NULL");
      prepStmt.setInt(1,-1);
      prepStmt.setNull(2,java.sql.Types.TIME);
      prepStmt.setTime(3,sqltime2);
      prepStmt.setNull(4,java.sql.Types.INTEGER);
      prepStmt.setNull(5,java.sql.Types.INTEGER);
      prepStmt.addBatch();
      veri.add("-1, NULL");

      step = 1234500;
      // i counts milliseconds up to 864,000,000 (ten days) in steps of 1,234,500, giving 700 rows
      // keyed by their offset.
      for (int i=0;i<864000000;i+=step) {

        prepStmt.setInt(1,i);
        prepStmt.setTime(2,sqltime2);
        prepStmt.setTime(3,sqltime);
        prepStmt.setNull(4,java.sql.Types.INTEGER);
        prepStmt.setNull(5,java.sql.Types.INTEGER);
        prepStmt.addBatch();
        // Time.valueOf(toString()) keeps only the local time of day of each value. The expectation
        // is therefore the absolute distance between two clock times within one day, formatted
        // with neutral; 1,234,500 ms, for example, gives '00:20:34'.
        long longi = java.lang.Math.abs(Time.valueOf(sqltime.toString()).getTime()
                                        - Time.valueOf(sqltime2.toString()).getTime());
        cal.setTime(new java.util.Date(longi));
        veri.add("" + i + ",'" + neutral.format(cal.getTime()) + "'");

        sqltime.setTime(sqltime.getTime()+step);
      }
      prepStmt.executeBatch();

      // TIMEDIFF is computed in both argument orders, and both result columns are compared with
      // the same veri. A reversed difference is thus expected to come back as the same positive
      // time.
      stmt.executeUpdate("update TIMEDIFF_TEST " +
                         "set DIFFpos = timediff(TIMEDIFF_TEST.time1, TIMEDIFF_TEST.time2)," +
                         "DIFFneg = timediff(TIMEDIFF_TEST.time2, TIMEDIFF_TEST.time1)");

      stmt.executeQuery("select K1,DIFFpos from TIMEDIFF_TEST order by K1");
      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing TIMEDIFF " +
                   " with times for difference >0");

      stmt.executeQuery("select K1,DIFFneg from TIMEDIFF_TEST order by K1");
      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing TIMEDIFF " +
                   " with times for difference <0");

      //
      // Timediff with timestamps
      //
      stmt.executeUpdateIgnoreErrors("DROP TABLE TIMEDIFF_TEST");
      veri.clear();
      stmt.executeUpdate("CREATE TABLE TIMEDIFF_TEST "+
                         "(K1 INT PRIMARY KEY, "+
                         "TIME1 TIMESTAMP, "+
                         "TIME2 TIMESTAMP , "+
                         "DIFFpos TIME , "+
                         "DIFFneg TIME)");
      prepStmt = new TestPreparedStatement(this, lConnection,
                                           "Insert TIMEDIFF_TEST values (?,?,?,?,?)");

      cal1.setTime(new java.util.Date(0));
      utildate = cal.getTime();
      // Both timestamps start at epoch 0 and only sqlstamp moves, so each row's two timestamps
      // differ by exactly i ms, date part included.
      sqlstamp.setTime(0);
      sqlstamp2.setTime(0);

      prepStmt.setInt(1,-3);
      prepStmt.setNull(2,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(3,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(4,java.sql.Types.INTEGER);
      prepStmt.setNull(5,java.sql.Types.INTEGER);
      prepStmt.addBatch();
      veri.add("-3, NULL");
      prepStmt.setInt(1,-2);
      prepStmt.setTimestamp(2,sqlstamp2);
      prepStmt.setNull(3,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(4,java.sql.Types.INTEGER);
      prepStmt.setNull(5,java.sql.Types.INTEGER);
      prepStmt.addBatch();
      veri.add("-2, NULL");
      prepStmt.setInt(1,-1);
      prepStmt.setNull(2,java.sql.Types.TIMESTAMP);
      prepStmt.setTimestamp(3,sqlstamp2);
      prepStmt.setNull(4,java.sql.Types.INTEGER);
      prepStmt.setNull(5,java.sql.Types.INTEGER);
      prepStmt.addBatch();
      veri.add("-1, NULL");

      step = 1234500;
      for (int i=0;i<864000000;i+=step) {

        prepStmt.setInt(1,i);
        prepStmt.setTimestamp(2,sqlstamp2);
        prepStmt.setTimestamp(3,sqlstamp);
        prepStmt.setNull(4,java.sql.Types.INTEGER);
        prepStmt.setNull(5,java.sql.Types.INTEGER);
        prepStmt.addBatch();
        // Unlike the TIME round, the full distance counts here. cal holds i ms after the epoch and
        // neutral prints it modulo one day, so i = 86,415,000 (one day plus 15 s) expects
        // '00:00:15'.
        cal.setTime(sqlstamp);

        veri.add("" + i + ",'" + neutral.format(cal.getTime()) + "'");

        sqlstamp.setTime(sqlstamp.getTime()+step);
      }
      prepStmt.executeBatch();

      stmt.executeUpdate("update TIMEDIFF_TEST " +
                         "set DIFFpos = timediff(TIMEDIFF_TEST.time1, TIMEDIFF_TEST.time2)," +
                         "DIFFneg = timediff(TIMEDIFF_TEST.time2, TIMEDIFF_TEST.time1)");

      stmt.executeQuery("select K1,DIFFpos from TIMEDIFF_TEST order by K1");
      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing TIMEDIFF " +
                   "with timetamps for difference >0");

      stmt.executeQuery("select K1,DIFFneg from TIMEDIFF_TEST order by K1");
      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing TIMEDIFF " +
                   "with timetamps for difference <0");

      //
      // ADDTIME / SUBTIME (Null-arguments)
      //
      stmt.executeUpdateIgnoreErrors( "DROP TABLE ADDSUB");
      // TIME0 holds the time amount and TIME1/STAMP1 the operands. ADDTIME results go into
      // TIME2/STAMP2 and SUBTIME results into TIME3/STAMP3.
      stmt.executeUpdate( "CREATE TABLE ADDSUB (K1 INT PRIMARY KEY, "+
                          "TIME0 TIME, TIME1 TIME, STAMP1 TIMESTAMP, "+
                          "TIME2 TIME, STAMP2 TIMESTAMP, "+
                          "TIME3 TIME,STAMP3 TIMESTAMP)");
      veri.clear();

      // Milliseconds are zeroed so the expected stampformat fraction is '000000'. Year and day
      // become 1970 and 1, while month and time of day stay as the previous section left them.
      cal.set(Calendar.YEAR,1970);
      cal.set(Calendar.DATE,1);
      cal.set(Calendar.MILLISECOND,0);
      utildate = cal.getTime();
      sqltime.setTime(utildate.getTime());
      sqlstamp.setTime(utildate.getTime());

      // Parameters come in pairs per call: 5–6 are ADDTIME into TIME2, 7–8 ADDTIME into STAMP2,
      // 9–10 SUBTIME into TIME3, and 11–12 SUBTIME into STAMP3. Columns 2–4 are stored as NULL in
      // all three rows.
      prepStmt = new TestPreparedStatement (this, lConnection,
       "Insert ADDSUB values (?,?,?,?,ADDTIME(?,?),ADDTIME(?,?),SUBTIME(?,?),SUBTIME(?,?))");

      prepStmt.setInt(1,1);
      prepStmt.setNull(2,java.sql.Types.TIME);
      prepStmt.setNull(3,java.sql.Types.TIME);
      prepStmt.setNull(4,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(5,java.sql.Types.TIME);
      prepStmt.setNull(6,java.sql.Types.TIME);
      prepStmt.setNull(7,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(8,java.sql.Types.TIME);
      prepStmt.setNull(9,java.sql.Types.TIME);
      prepStmt.setNull(10,java.sql.Types.TIME);
      prepStmt.setNull(11,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(12,java.sql.Types.TIME);
      veri.add("1, NULL, NULL, NULL, NULL");
      prepStmt.addBatch();

      // Key 2 gives each call a real first operand and a NULL amount; key 3 gives a NULL first
      // operand and a real amount. Like key 1, both expect four NULLs.
      prepStmt.setInt(1,2);
      prepStmt.setNull(2,java.sql.Types.TIME);
      prepStmt.setNull(3,java.sql.Types.TIME);
      prepStmt.setNull(4,java.sql.Types.TIMESTAMP);
      prepStmt.setTime(5,sqltime);
      prepStmt.setNull(6,java.sql.Types.TIME);
      prepStmt.setTimestamp(7,sqlstamp);
      prepStmt.setNull(8,java.sql.Types.TIME);
      prepStmt.setTime(9,sqltime);
      prepStmt.setNull(10,java.sql.Types.TIME);
      prepStmt.setTimestamp(11,sqlstamp);
      prepStmt.setNull(12,java.sql.Types.TIME);
      prepStmt.addBatch();
      veri.add("2, NULL, NULL, NULL, NULL");

      prepStmt.setInt(1,3);
      prepStmt.setNull(2,java.sql.Types.TIME);
      prepStmt.setNull(3,java.sql.Types.TIME);
      prepStmt.setNull(4,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(5,java.sql.Types.TIME);
      prepStmt.setTime(6,sqltime);
      prepStmt.setNull(7,java.sql.Types.TIMESTAMP);
      prepStmt.setTime(8,sqltime);
      prepStmt.setNull(9,java.sql.Types.TIME);
      prepStmt.setTime(10,sqltime);
      prepStmt.setNull(11,java.sql.Types.TIMESTAMP);
      prepStmt.setTime(12,sqltime);
      prepStmt.addBatch();
      veri.add("3, NULL, NULL, NULL, NULL");

      prepStmt.executeBatch();

      stmt.executeQuery( "select K1,TIME2, STAMP2, TIME3, STAMP3 from ADDSUB order by K1");
      if (!checkQuery( stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing ADDTIME(NULL) / SUBTIME(NULL)");

      //
      // ADDTIME / SUBTIME with times and timestamps
      //
      stmt.executeUpdate("delete from ADDSUB");
      prepStmt = new TestPreparedStatement (this, lConnection,
         "Insert ADDSUB values (?,?,?,?,?,?,?,?)");
      veri.clear();

      step = 1234;
      // i is a time amount in milliseconds, stepping by 1,234 s from 0 to just under one day. That
      // gives 71 rows, the last at 86,380,000 ms, i.e. 23:59:40.
      for (int i=0;i<(24*3600*1000);i+=step*1000) {
        // Subtracting the zone offset makes sqltime2 read as i ms past local midnight, so TIME0
        // holds the duration i; i = 1,234,000, for example, is stored as 00:20:34.
        sqltime2.setTime(i - cal.get(Calendar.ZONE_OFFSET));
        prepStmt.setInt(1,i);
        prepStmt.setTime(2,sqltime2);
        prepStmt.setTime(3,sqltime);
        prepStmt.setTimestamp(4,sqlstamp);
        prepStmt.setNull(5,java.sql.Types.TIME);
        prepStmt.setNull(6,java.sql.Types.TIMESTAMP);
        prepStmt.setNull(7,java.sql.Types.TIME);
        prepStmt.setNull(8,java.sql.Types.TIMESTAMP);
        prepStmt.addBatch();

        // The expected values add or subtract i directly on sqltime's milliseconds. TIME2 is a
        // clock time, while STAMP2 and STAMP3 are full timestamps; sqltime and sqlstamp hold the
        // same moment, so formatting a Time built from sqltime yields the timestamp's date as
        // well.
        veri.add("" + i + ",'" +
                 timeformat.format(new Time(sqltime.getTime()+i)) + "','" +
                 stampformat.format(new Time(sqltime.getTime()+i)) + "','" +
                 stampformat.format(new Time(sqltime.getTime()-i)) + "'");
      }
      prepStmt.executeBatch();

      // TIME3 is neither set nor selected here. SUBTIME on TIME values is checked on its own in
      // the next section.
      stmt.executeUpdate("Update ADDSUB "+
                         "set TIME2=ADDTIME(TIME1,TIME0)," +
                         "STAMP2=ADDTIME(STAMP1,TIME0)," +
                         "STAMP3=SUBTIME(STAMP1,TIME0)");

      stmt.executeQuery("select K1,TIME2,STAMP2,STAMP3 from ADDSUB order by K1");

      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing ADDTIME / SUBTIME");

      //
      // SUBTIME with times
      //
      stmt.executeUpdate("delete from ADDSUB");

      veri.clear();

      step = 1234;
      // TIME1 becomes 23:59:59 local time, so subtracting amounts up to 23:59:40 never goes below
      // midnight. For example, i = 1,234,000 expects '23:39:25'.
      sqltime.setTime(((24*3600*1000) - 1000) - cal.get(Calendar.ZONE_OFFSET));
      // The bound allows 86,399,000, but the last step reached is 86,380,000, so there are again
      // 71 rows. The eight-parameter INSERT prepared for the previous section is reused.
      for (int i=0;i<=(24*3600*1000-1000);i+=(step*1000)) {
        sqltime2.setTime(i - cal.get(Calendar.ZONE_OFFSET));
        prepStmt.setInt(1,i);
        prepStmt.setTime(2,sqltime2);
        prepStmt.setTime(3,sqltime);
        prepStmt.setTimestamp(4,sqlstamp);
        prepStmt.setNull(5,java.sql.Types.TIME);
        prepStmt.setNull(6,java.sql.Types.TIMESTAMP);
        prepStmt.setNull(7,java.sql.Types.TIME);
        prepStmt.setNull(8,java.sql.Types.TIMESTAMP);
        prepStmt.addBatch();

        veri.add("" + i + ",'" +
                 timeformat.format(new Time(sqltime.getTime()-i)) + "'");
      }
      prepStmt.executeBatch();

      stmt.executeUpdate("Update ADDSUB set TIME3=SUBTIME(TIME1,TIME0)");

      stmt.executeQuery( "select K1,TIME3 from ADDSUB order by K1");
      if (!checkQuery( stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing SUBTIME with times");

      //
      // YEAR / MONTH / DAY
      //
      stmt.executeUpdateIgnoreErrors("drop table YMD");
      // Y, M and D start NULL and are filled by two UPDATEs, first from DATE1 and then from
      // STAMP1, both checked against the same veri.
      stmt.executeUpdate("create table YMD (K1 INT PRIMARY KEY, "+
                         "DATE1 DATE, STAMP1 TIMESTAMP, "+
                         "Y INT, M INT, D INT)");

      veri.clear();

      prepStmt = new TestPreparedStatement (this, lConnection,
                                            "insert YMD values (?,?,?,?,?,?)");

      cal.set(Calendar.DAY_OF_MONTH, 1);
      cal.set(Calendar.YEAR, 1970);
      utildate = cal.getTime();
      sqldate.setTime(utildate.getTime());
      sqlstamp.setTime(utildate.getTime());

      prepStmt.setInt(1,-1);
      prepStmt.setNull(2,java.sql.Types.DATE);
      prepStmt.setNull(3,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(4,java.sql.Types.INTEGER);
      prepStmt.setNull(5,java.sql.Types.INTEGER);
      prepStmt.setNull(6,java.sql.Types.INTEGER);
      prepStmt.addBatch();
      veri.add("-1,NULL,NULL,NULL");

      step = 1;
      for (int i=0;i<365;i+=step) {
        prepStmt.setInt(1,i);
        prepStmt.setDate(2,sqldate);
        prepStmt.setTimestamp(3,sqlstamp);
        prepStmt.setNull(4,java.sql.Types.INTEGER);
        prepStmt.setNull(5,java.sql.Types.INTEGER);
        prepStmt.setNull(6,java.sql.Types.INTEGER);
        prepStmt.addBatch();

        // Calendar.MONTH counts from 0, hence the +1. After each row cal moves one day and its
        // year is set to 1970+i, so years lag one behind the key: keys 0 and 1 fall in 1970, key 2
        // in 1971, and key i ≥ 1 in 1969+i, while the day advances by one per row across month
        // ends.
        veri.add("" + i + "," + cal.get(Calendar.YEAR) +"," + (cal.get(Calendar.MONTH) + 1) +"," + (cal.get(Calendar.DAY_OF_MONTH)));

        cal.add(Calendar.DATE, step);
        cal.set(Calendar.YEAR, 1970+i);
        utildate = cal.getTime();
        sqldate.setTime(utildate.getTime());
        sqlstamp.setTime(utildate.getTime());
      }
      prepStmt.executeBatch();

      stmt.executeUpdate("update YMD set Y=YEAR(DATE1),M=MONTH(DATE1),D=DAY(DATE1)");
      stmt.executeQuery("select K1,Y,M,D from YMD order by K1");
      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing YEAR(DATE) / MONTH(DATE) / DAY(DATE)");

      stmt.executeUpdate("update YMD set Y=YEAR(STAMP1),M=MONTH(STAMP1),D=DAY(STAMP1)");
      stmt.executeQuery("select K1,Y,M,D from YMD order by K1");
      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing YEAR(TIMESTAMP) / MONTH(TIMESTAMP) / DAY(TIMESTAMP)");

      //
      // HOUR / MINUTE / SECOND
      //
      stmt.executeUpdateIgnoreErrors("drop table HMS");
      stmt.executeUpdate("create table HMS (K1 INT PRIMARY KEY, "+
                         "TIME1 TIME, STAMP1 TIMESTAMP, "+
                         "H INT, M INT, S INT, MS INT)");
      veri.clear();

      prepStmt = new TestPreparedStatement (this, lConnection,
                                            "insert HMS values (?,?,?,?,?,?,?)");
      // veri2 carries a fifth column for MICROSECOND, which only the TIMESTAMP round checks. veri
      // serves the TIME round with four columns.
      VerificationDataSorted veri2 = new VerificationDataSorted();

      cal.set(Calendar.DAY_OF_MONTH, 1);
      cal.set(Calendar.YEAR, 1970);
      utildate = cal.getTime();
      sqltime.setTime(utildate.getTime());
      sqlstamp.setTime(utildate.getTime());
      // Setting nanos after setTime replaces the fraction, so key 0 carries 123,000 ns and expects
      // MICROSECOND 123.
      sqlstamp.setNanos(123000);

      prepStmt.setInt(1,-1);
      prepStmt.setNull(2,java.sql.Types.TIME);
      prepStmt.setNull(3,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(4,java.sql.Types.INTEGER);
      prepStmt.setNull(5,java.sql.Types.INTEGER);
      prepStmt.setNull(6,java.sql.Types.INTEGER);
      prepStmt.setNull(7,java.sql.Types.INTEGER);
      prepStmt.addBatch();
      veri.add("-1,NULL,NULL,NULL");
      veri2.add("-1,NULL,NULL,NULL,NULL");

      step = 1;
      for (int i=0;i<60;i+=step) {
        prepStmt.setInt(1,i);
        prepStmt.setTime(2,sqltime);
        prepStmt.setTimestamp(3,sqlstamp);
        prepStmt.setNull(4,java.sql.Types.INTEGER);
        prepStmt.setNull(5,java.sql.Types.INTEGER);
        prepStmt.setNull(6,java.sql.Types.INTEGER);
        prepStmt.setNull(7,java.sql.Types.INTEGER);
        prepStmt.addBatch();

        // HOUR_OF_DAY is the 24-hour field, unlike the HOUR field tested in the ADDDATE section.
        veri.add("" + i + "," + cal.get(Calendar.HOUR_OF_DAY) +"," + cal.get(Calendar.MINUTE) +"," + cal.get(Calendar.SECOND));
        veri2.add("" + i + "," + cal.get(Calendar.HOUR_OF_DAY) +"," + cal.get(Calendar.MINUTE) +"," + cal.get(Calendar.SECOND) + "," + (sqlstamp.getNanos()/1000));

        // Each row moves cal forward by one second, one minute and one hour, so 10:20:30 is
        // followed by 11:21:31. The nanos set here belong to the next row: key i+1 gets
        // i*16,665,000 ns, so key 2 expects 16665, and key 59 stays below one second.
        cal.add(Calendar.SECOND, step);
        cal.add(Calendar.MINUTE, step);
        cal.add(Calendar.HOUR_OF_DAY, step);
        utildate = cal.getTime();
        sqltime.setTime(utildate.getTime());
        sqlstamp.setTime(utildate.getTime());
        sqlstamp.setNanos(i*16665000);
      }
      prepStmt.executeBatch();

      stmt.executeUpdate("update HMS set H=HOUR(TIME1),M=MINUTE(TIME1),S=SECOND(TIME1)");
      stmt.executeQuery("select K1,H,M,S from HMS order by K1");
      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing HOUR(TIME) / MINUTE(TIME) / SECOND(TIME)");

      // The TIMESTAMP round also fills MS and is compared with veri2, whose last column is the
      // nanos bound to each row divided by 1000.
      stmt.executeUpdate("update HMS set "+
                         "H=HOUR(STAMP1),"+
                         "M=MINUTE(STAMP1),"+
                         "S=SECOND(STAMP1), "+
                         "MS=MICROSECOND(STAMP1)");
      stmt.executeQuery("select K1,H,M,S,MS from HMS order by K1");

      if (!checkQuery(stmt, veri2))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing HOUR(TIMESTAMP) / MINUTE(TIMESTAMP) / SECOND(TIMESTAMP) / MICROSECOND(TIMESTAMP)");

      //
      // TIMESTAMP / DATE / TIME
      //
      stmt.executeUpdateIgnoreErrors("drop table TDT");
      stmt.executeUpdate("create table TDT "+
                         "(K1 INT PRIMARY KEY, "+
                         "STAMP1 TIMESTAMP, "+
                         "STAMP2 TIMESTAMP, "+
                         "DATE1 DATE, "+
                         "DATE2 DATE, "+
                         "TIME1 TIME, "+
                         "TIME2 TIME)");
      veri.clear();

      // Columns take STAMP1 = TIMESTAMP(stamp) and STAMP2 = TIMESTAMP(date, time). DATE1 and DATE2
      // are DATE of a date and of a timestamp; TIME1 and TIME2 are TIME of a time and of a
      // timestamp.
      prepStmt = new TestPreparedStatement(this, lConnection,
                                           "insert TDT values (?,TIMESTAMP(?),TIMESTAMP(?,?),DATE(?),DATE(?),TIME(?),TIME(?))");

      // Milliseconds and nanos are zeroed so the expected six-digit fraction is all zeros. The day
      // of month goes to 1, and the other fields stay as the HMS section left them.
      cal.set(Calendar.DAY_OF_MONTH, 1);
      cal.set(Calendar.MILLISECOND, 0);
      utildate = cal.getTime();
      sqldate.setTime(utildate.getTime());
      sqltime.setTime(utildate.getTime());
      sqlstamp.setTime(utildate.getTime());
      sqlstamp.setNanos(0);

      // Keys -3..-1: all arguments NULL, only TIMESTAMP's date argument set, and only its time
      // argument set. All six columns are expected NULL, so TIMESTAMP(date, NULL) and
      // TIMESTAMP(NULL, time) must both yield NULL.
      prepStmt.setInt(1,-3);
      prepStmt.setNull(2,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(3,java.sql.Types.DATE);
      prepStmt.setNull(4,java.sql.Types.TIME);
      prepStmt.setNull(5,java.sql.Types.DATE);
      prepStmt.setNull(6,java.sql.Types.TIME);
      prepStmt.setNull(7,java.sql.Types.TIME);
      prepStmt.setNull(8,java.sql.Types.TIME);
      prepStmt.addBatch();
      veri.add("-3,NULL,NULL,NULL,NULL,NULL,NULL");

      prepStmt.setInt(1,-2);
      prepStmt.setNull(2,java.sql.Types.TIMESTAMP);
      prepStmt.setDate(3,sqldate);
      prepStmt.setNull(4,java.sql.Types.TIME);
      prepStmt.setNull(5,java.sql.Types.DATE);
      prepStmt.setNull(6,java.sql.Types.TIME);
      prepStmt.setNull(7,java.sql.Types.TIME);
      prepStmt.setNull(8,java.sql.Types.TIME);
      prepStmt.addBatch();
      veri.add("-2,NULL,NULL,NULL,NULL,NULL,NULL");

      prepStmt.setInt(1,-1);
      prepStmt.setNull(2,java.sql.Types.TIMESTAMP);
      prepStmt.setNull(3,java.sql.Types.DATE);
      prepStmt.setTime(4,sqltime);
      prepStmt.setNull(5,java.sql.Types.DATE);
      prepStmt.setNull(6,java.sql.Types.TIME);
      prepStmt.setNull(7,java.sql.Types.TIME);
      prepStmt.setNull(8,java.sql.Types.TIME);
      prepStmt.addBatch();
      veri.add("-1,NULL,NULL,NULL,NULL,NULL,NULL");

      step = 1;
      for (int i=0;i<300;i+=step) {
        // Even keys bind typed JDBC values. Odd keys bind the same values as strings in the
        // expected-value patterns, so each function sees one moment both ways and both rows expect
        // identical columns. sqldate, sqltime and sqlstamp hold the same milliseconds, so df of
        // sqltime and timeformat of sqlstamp give the same text as the matching column.
        prepStmt.setInt(1,i*2);
        prepStmt.setTimestamp(2,sqlstamp);
        prepStmt.setDate(3,sqldate);
        prepStmt.setTime(4,sqltime);
        prepStmt.setDate(5,sqldate);
        prepStmt.setTimestamp(6,sqlstamp);
        prepStmt.setTime(7,sqltime);
        prepStmt.setTimestamp(8,sqlstamp);
        prepStmt.addBatch();

        veri.add("" + i*2 +",'"+ stampformat.format(sqlstamp) + "','" + stampformat.format(sqlstamp) + "','" + df.format(sqltime) + "','" +
                 df.format(sqldate) + "','" + timeformat.format(sqlstamp) + "','" + timeformat.format(sqltime) + "'");

        prepStmt.setInt(1,i*2+1);
        prepStmt.setString(2,stampformat.format(sqlstamp));
        prepStmt.setString(3,df.format(sqldate));
        prepStmt.setString(4,timeformat.format(sqltime));
        prepStmt.setString(5,df.format(sqldate));
        prepStmt.setString(6,stampformat.format(sqlstamp));
        prepStmt.setString(7,timeformat.format(sqltime));
        prepStmt.setString(8,stampformat.format(sqlstamp));
        prepStmt.addBatch();

        veri.add("" + (i*2+1) +",'"+ stampformat.format(sqlstamp) + "','" + stampformat.format(sqlstamp) + "','" + df.format(sqltime) + "','" +
                 df.format(sqldate) + "','" + timeformat.format(sqlstamp) + "','" + timeformat.format(sqltime) + "'");

        // Five fields move per row, so 300 iterations span 300 years with changing day, hour,
        // minute and second. One step turns 10:20:30 on the 1st into 11:21:31 on the 2nd of that
        // month, one year later.
        cal.add(Calendar.DATE, step);
        cal.add(Calendar.YEAR, step);
        cal.add(Calendar.HOUR_OF_DAY, step);
        cal.add(Calendar.MINUTE, step);
        cal.add(Calendar.SECOND, step);
        utildate = cal.getTime();
        sqldate.setTime(utildate.getTime());
        sqltime.setTime(utildate.getTime());
        sqlstamp.setTime(utildate.getTime());
      }
      prepStmt.executeBatch();

      stmt.executeQuery("select K1,STAMP1, STAMP2, DATE1, DATE2, TIME1, TIME2 from TDT");
      if (!checkQuery(stmt, veri))
        addMessage("Wrong result", 'E',
                   "Wrong query result while testing TIMESTAMP/DATE/TIME(t)");

      //
      // Short NULL-Arguments
      //
      stmt.executeUpdateIgnoreErrors("drop table SHORTNULL");
      stmt.executeUpdate("create table SHORTNULL ("+
                         "K1 INT PRIMARY KEY, "+
                         "INT1 INT, "+
                         "DATE1 DATE, "+
                         "TIME1 TIME, "+
                         "STAMP1 TIMESTAMP)");

      // Key 0 is all NULL. Key 1 has a real date, time and timestamp from the current moment but a
      // NULL INT1.
      prepStmt = new TestPreparedStatement(this, lConnection, "insert SHORTNULL values(?,?,?,?,?)");

      cal.setTime(new java.util.Date());
      utildate = cal.getTime();
      sqldate.setTime(utildate.getTime());
      sqltime.setTime(utildate.getTime());
      sqlstamp.setTime(utildate.getTime());

      prepStmt.setInt(1,0);
      prepStmt.setNull(2,java.sql.Types.INTEGER);
      prepStmt.setNull(3,java.sql.Types.DATE);
      prepStmt.setNull(4,java.sql.Types.TIME);
      prepStmt.setNull(5,java.sql.Types.TIMESTAMP);
      prepStmt.execute();

      prepStmt.setInt(1,1);
      prepStmt.setNull(2,java.sql.Types.INTEGER);
      prepStmt.setDate(3,sqldate);
      prepStmt.setTime(4,sqltime);
      prepStmt.setTimestamp(5,sqlstamp);
      prepStmt.execute();

      // The added columns are NULL in both existing rows. Each shortnull query below uses at least
      // one of them, or INT1, as an operand, so every function is expected to return NULL on both
      // rows.
      stmt.executeUpdate("alter table SHORTNULL add(INT2 INT,DATE2 DATE, "+
                         "TIME2 TIME, STAMP2 TIMESTAMP)");
      shortnull("TIMEDIFF","select timediff(shortnull.time1, shortnull.time2) from shortnull");
      shortnull("TIMEDIFF","select timediff(shortnull.time2, shortnull.time1) from shortnull");

      shortnull("DAYNAME","select DAYNAME(shortnull.date2) from shortnull");
      shortnull("MONTHNAME","select MONTHNAME(shortnull.date2) from shortnull");

      shortnull("ADDDATE","select adddate(shortnull.date1, shortnull.int2) from shortnull");
      shortnull("ADDDATE","select adddate(shortnull.stamp2, shortnull.int1) from shortnull");

      shortnull("SUBDATE","select subdate(shortnull.date1, shortnull.int2) from shortnull");
      shortnull("SUBDATE","select subdate(shortnull.stamp2, shortnull.int1) from shortnull");

      shortnull("DATEDIFF","select datediff(shortnull.date1, shortnull.date2) from shortnull");
      shortnull("DATEDIFF","select datediff(shortnull.stamp2, shortnull.stamp1) from shortnull");

      shortnull("DAYOFYEAR","select dayofyear(shortnull.date2) from shortnull");
      shortnull("WEEKOFYEAR","select weekofyear(shortnull.stamp2) from shortnull");

      shortnull("DAYOFMONTH","select dayofmonth(shortnull.date2) from shortnull");
      shortnull("DAYOFWEEK","select dayofweek(shortnull.stamp2) from shortnull");

      shortnull("MAKETIME","select MAKETIME(shortnull.int2,shortnull.int2,shortnull.int2) from shortnull");

      shortnull("TIMEDIFF","select TIMEDIFF(shortnull.stamp2,shortnull.stamp2) from shortnull");

      shortnull("ADDTIME","select ADDTIME(shortnull.stamp2,shortnull.time2) from shortnull");

      shortnull("SUBTIME","select SUBTIME(shortnull.stamp2,shortnull.time2) from shortnull");

      shortnull("YEAR","select YEAR(shortnull.stamp2) from shortnull");
      shortnull("MONTH","select MONTH(shortnull.stamp2) from shortnull");
      shortnull("DAY","select day(shortnull.stamp2) from shortnull");

      shortnull("HOUR","select HOUR(shortnull.stamp2) from shortnull");
      shortnull("MINUTE","select MINUTE(shortnull.stamp2) from shortnull");
      shortnull("SECOND","select SECOND(shortnull.stamp2) from shortnull");
      shortnull("MICROSECOND","select MICROSECOND(shortnull.stamp2) from shortnull");

      shortnull("TIMESTAMP","select TIMESTAMP(shortnull.stamp2) from shortnull");
      shortnull("TIMESTAMP","select TIMESTAMP(shortnull.date2,shortnull.time2) from shortnull");

      shortnull("DATE","select DATE(shortnull.stamp2) from shortnull");
      shortnull("TIME","select TIME(shortnull.stamp2) from shortnull");

      //
      // Test Timezone
      //
      timeformat.setTimeZone(TimeZone.getDefault());
      // Reusable holder for the database's TIME result, overwritten before it is compared.
      java.util.Date testdate = new java.util.Date();

      k = 0;
      // The loop runs at most twice. continue in a do-while jumps to the always-true condition, so
      // a first attempt whose local date changed during the query is retried once, and every path
      // through the body ends at the break.
      do {
        java.util.Date date1 = new java.util.Date();
        java.sql.ResultSet rs = stmt.executeQuery("select DATE from dual");
        java.util.Date date2 = new java.util.Date();

        k++;

        // on the first try, repeat if the date changed during the query
        if ((!df.format(date1).equals(df.format(date2))) && (k == 1))
          continue;

        rs.next();
        // If date1 and date2 fall on the same day, the server's DATE must equal that day as
        // 'yyyy-MM-dd'. If they still differ on the second attempt, an error is logged instead.
        if (df.format(date1).equals(df.format(date2))) {
          if (!df.format(date1).equals(rs.getString(1)))
            addMessage ("Wrong date returned!",'E',
                        "Wrong date returned! Expected '" + df.format(date1) + "' but found '" + rs.getString(1) + "'.");
        }
        else {
          addMessage ("Wrong timezone",'E',
                      "Can't get system date!");
        }

        // The sleeps widen the window around the query to 2.5 s before and 3.5 s after, so that
        // the returned time lies between date1 and date2.
        date1 = new java.util.Date();
        Thread.sleep(2500);
        rs = stmt.executeQuery("select TIME from dual");
        Thread.sleep(3500);
        date2 = new java.util.Date();

        rs.next();
        testdate.setTime(rs.getTime(1).getTime());
        // Formatting and parsing through timeformat keeps only hours, minutes and seconds, so
        // date1 and date2 land on the same 1970-01-01 day as the Time read from the result set and
        // can be compared with before and after.
        date1.setTime (timeformat.parse(timeformat.format(date1)).getTime());
        date2.setTime (timeformat.parse(timeformat.format(date2)).getTime());

        if (((date1.before(testdate)) && (date2.after(testdate))) ||
            (date1.equals(testdate)) || (date2.equals(testdate)) ) {
        }
        else {
          addMessage ("Wrong time returned!",'E',
                      "Wrong time returned! Expected time between '" + timeformat.format(date1) + "' and '" + timeformat.format(date2) + "' but found '" + timeformat.format(testdate) + "'.");
        }

        date1 = new java.util.Date();
        Thread.sleep(2500);
        rs = stmt.executeQuery("select TIMESTAMP from dual");
        Thread.sleep(2500);
        date2 = new java.util.Date();

        rs.next();
        // The timestamp check compares full moments with a 2.5 s window on each side. Equality
        // with the value parsed from the returned string is also accepted.
        Timestamp t1 = new Timestamp(date1.getTime());
        Timestamp t2 = new Timestamp(date2.getTime());

        if (((t1.before(rs.getTimestamp(1))) && (t2.after(rs.getTimestamp(1)))) ||
            (t1.equals(Timestamp.valueOf(rs.getString(1)))) ||
            (t2.equals(Timestamp.valueOf(rs.getString(1))))) {
        }
        else {
          addMessage ("Wrong timestamp returned!",'E',
                      "Wrong timestamp returned! Expected timestamp between '" + stampformat.format(t1) + "' and '" + stampformat.format(t2) + "' but found '" + rs.getString(1) + "'.");
        }

        cal.setTime(new java.util.Date());
        // nTZ is a GMT copy of neutral with the pattern "Hmmss", so the offset in ms, formatted as
        // a date, prints as unpadded hours plus two-digit minutes and seconds. +1 h (3,600,000 ms)
        // expects '10000' and -5:30 expects '-53000'; an offset of zero is expected as the integer
        // 0.
        java.text.SimpleDateFormat nTZ = (SimpleDateFormat)neutral.clone();
        nTZ.applyPattern("Hmmss");
        rs = stmt.executeQuery("select TIMEZONE from dual");
        rs.next();
        int in;
        in = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        String str = "";
        if (in < 0) {
          in = -in;
          str = "-";
        }
        if (in == 0) {
          if (rs.getInt(1) != 0)
            addMessage ("Wrong timezone returned!",'E',
                        "Wrong timezone returned! Expected '0' but found '" + rs.getString(1) + "'.");
        }
        else if (!rs.getString(1).equals(str + nTZ.format(new java.util.Date(in)))) {
          addMessage ("Wrong timezone returned!",'E',
                      "Wrong timezone returned! Expected '" + str + nTZ.format(new java.util.Date(in)) + "' but found '" + rs.getString(1) + "'.");
        }

        break;
      }
      while(true);

      //
      // Test minimal and maximal values
      //

      pos( "select DATE('0001-1-1') from dual", "0001-01-01", "Incorrect minimal date value! Expected '0001-01-01', but found ");
      pos( "select DATE('9999-12-31') from dual", "9999-12-31", "Incorrect maximal date value! Expected '9999-12-31', but found ");

      pos( "select TIME('0:0:0') from dual", "00:00:00", "Incorrect minimal time value! Expected '00:00:00', but found ");
      pos( "select TIME('23:59:59') from dual", "23:59:59", "Incorrect maximal time value! Expected '23:59:59', but found ");

      pos( "select TIMESTAMP('0001-1-1 00:00:00.0') from dual", "0001-01-01 00:00:00.000000", "Incorrect minimal timestamp value! Expected '0001-01-01 00:00:00.000000', but found ");
      pos( "select TIMESTAMP('9999-12-31 23:59:59.999999') from dual", "9999-12-31 23:59:59.999999", "Incorrect maximal timestamp value! Expected '9999-12-31 23:59:59.999999', but found ");

      pos( "select maketime(0,0,0) from dual", "00:00:00", "Incorrect minimal maketime value! Expected '00:00:00', but found ");
      // The expected '15:59:59' for 9999 hours equals 9999 mod 24 = 15, since 24*416 = 9984.
      pos( "select maketime(9999,59,59) from dual", "15:59:59", "Incorrect maximal maketime value! Expected '15:59:59', but found ");

      pos( "select timediff('0001-01-01 00:00:00.0','9999-12-31 23:59:59.999999') from dual", "15:36:31", "Incorrect maximal timediff value! Expected '15:36:31', but found ");
      pos( "select datediff('0001-01-01 00:00:00.0','9999-12-31 23:59:59.999999') from dual", "3652058", "Incorrect maximal datediff value! Expected '3652058', but found ");

      //
      // Test out of range
      //
      System.gc();
      // Each call must fail with the listed code. neg logs both a statement that does not fail and
      // a failure with a different code.
      neg( "select makedate(10000,1) from dual",new int[]{-3048});
      neg( "select makedate(1,0) from dual",new int[]{-3048});

      neg( "select maketime(10000,0,0) from dual",new int[]{-3049});
      neg( "select MAKETIME(-1,0,0) from dual",new int[]{-3016});
      neg( "select MAKETIME(0,-1,0) from dual",new int[]{-3016});
      neg( "select MAKETIME(0,0,-1) from dual",new int[]{-3016});
      neg( "select MAKETIME(9999,59,60) from dual",new int[]{-3049});

      neg( "select TIME('12:12.13') from dual", new int[]{-3049});
      neg( "select TIME('23:59:60') from dual", new int[]{-3049});
      neg( "select DATE('007-02-02') from dual", new int[]{-3048});
      neg( "select DATE('9999-13-31') from dual", new int[]{-3048});
      neg( "select timestamp('9999-12-31 24:59:59.999999') from dual", new int[]{-3050});

      neg( "select timestamp('1981-02-29','23:59:59') from dual", new int[]{-3048});
      neg( "select timestamp('1980-02-29','23:59:60') from dual",new int[]{-3049});

      neg( "select adddate('0001-01-01',9999999) from dual",new int[]{-3016});

    }
    catch (Exception e) {
      // Any exception that escapes a section lands here, so the sections after it do not run. The
      // finally block still closes and removes what was set up.
      handleExceptions(e);
    }
    finally {
      try {
        // Separate try blocks let the connection cleanup run even when closing the statement
        // fails, for example when stmt is still null.
        stmt.close();
      }
      catch( Exception ex) {
      }
      try {
        lConnection.close();
        // Dropping the scratch user needs the configured user again, so a fresh connection is
        // opened. The nested finally blocks close the statement and the connection even if the
        // DROP fails, and any remaining exception is swallowed.
        lConnection = getDatabase().connect(getUser(), getPassword());
        try {
          stmt = new TestStatement(this, lConnection);
          try {
            stmt.executeUpdate("drop user " + mExUser);
          }
          finally {
            stmt.close();
          }
        }
        finally {
          lConnection.close();
        }
      }
      catch( Exception ex) {
      }

    }
  }

  //
  // Test minimal and maximal dates
  //
  public void pos( String sqlstmt, String res, String msg) {

    // pos runs a query whose first row's first column, read as a string, must equal res exactly; a
    // mismatch is logged as msg followed by the found value in quotes. It opens its own statement
    // on lConnection, so run() must still hold the scratch user's connection.
    TestStatement stmt = null;
    try {
      stmt = new TestStatement(this, lConnection);
    }
    catch (Exception e) {
      addMessage("Connecting Error", 'E',
                 "Try to connect to database in prozedure 'pos' but get error: "+
                 e.getLocalizedMessage());
      return;
    }
    try {
      ResultSet rs = stmt.executeQuery( sqlstmt);
      rs.next();
      if (!rs.getString(1).equals(res)) {
        addMessage("Wrong value",'E', msg + "'" + rs.getString(1) + "'");
      }
    }
    catch (java.sql.SQLException se) {
      // SQL failures are logged with the error code and the statement's SQL instead of being
      // rethrown, so the next pos or neg call still runs.
      addMessage("SQL error",'E', se.getErrorCode() + "SQL error while testing minimal and maximal values!" +
                 stmt.getSqlString());
    }
    finally {
      try {
        stmt.close();
      }
      catch (java.sql.SQLException sql) {
      }
    }
  }

  //
  // Test negativ cases
  // Resulting exceptions are considered to be expected (if not --> Error)
  //
  public void neg( String sqlstmt, int[] ec) {

    // neg executes a statement that must fail. b records whether the SQLException's code matches
    // any entry of ec, and c whether an SQLException happened at all. Only ec[0] is named in the
    // message when the code differs.
    TestStatement stmt = null;
    boolean b = false;
    boolean c = false;

    try {
      stmt = new TestStatement( this, lConnection);
    }
    catch (Exception e) {
      addMessage("Connecting Error", 'E',
                 "Try to connect to database in prozedure 'neg' but get error: "+
                 e.getLocalizedMessage());
      return;
    }
    try {
      // Only whether and how this call fails matters; any update count it returns is ignored.
      stmt.executeUpdate(sqlstmt);
    }
    catch (java.sql.SQLException se) {

      c = true;
      for (int i = 0; i < ec.length; i++)
        if (se.getErrorCode() == ec[i] )
          b = true;

      if ( !b)
        addMessage("Wrong error code!",'E',
                   "Expected error code " + ec[0] + " but found " + se.getErrorCode(),
                   stmt.getSqlString());
    }
    finally {
      // This check sits in finally, so a statement that succeeds is reported. An exception other
      // than SQLException also leaves c false, is reported the same way, and then propagates to
      // the caller.
      if (!c)
        addMessage("Get no error!", 'E', "Expected error when execute '"+sqlstmt+"' but no exception were thrown in procedure 'neg'!");

      try {
        stmt.close();
      }
      catch (java.sql.SQLException sql) {
      }
    }
  }

  //
  // Testing short arguments with null-values
  // ATTENTION: Returned value are expected to be null
  //
  public void shortnull(String func, String sqlstmt) {

    // shortnull runs a query over the two-row SHORTNULL table and requires NULL in the first
    // column of both rows. func only names the function in the message logged when the query
    // fails.
    TestStatement stmt = null;
    try {
      stmt = new TestStatement(this, lConnection);
    }
    catch (Exception e) {
      addMessage("Connecting Error", 'E',
                 "Try to connect to database in prozedure 'shortnull' but get error: "+
                 e.getLocalizedMessage());
      return;
    }
    try {
      java.sql.ResultSet rs = stmt.executeQuery(sqlstmt);

      // first row
      rs.next();
      // getString is called so that wasNull reflects this column. The value is read again only to
      // build the error message.
      rs.getString(1);
      if (!rs.wasNull())
        addMessage ("Wrong value returned!",'E',
                    "Wrong value! Expected NULL but found '" + rs.getString(1) +"'.");

      // second row
      rs.next();
      rs.getString(1);
      if (!rs.wasNull())
        addMessage ("Wrong value returned!",'E',
                    "Wrong value! Expected NULL but found '" + rs.getString(1) +"'.");
    }
    catch (java.sql.SQLException se) {
      // An SQLException from the query or from any read is logged with its code and SQL, and the
      // caller moves on to the next function.
      addMessage ("SQL exception!",'E',
                  "SQL exception " + se.getErrorCode() + "! " +
                  func + " can't handle nullexpression with length of 1 byte",
                  stmt.getSqlString());
    }
    finally {
      try {
        stmt.close();
      }
      catch (java.sql.SQLException sql) {
      }
    }
  }
}
