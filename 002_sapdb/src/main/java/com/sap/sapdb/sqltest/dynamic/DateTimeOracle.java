/*
 * Tests the database's Oracle-compatible date and time functions (LAST_DAY, NEXT_DAY, ADD_MONTHS,
 * MONTHS_BETWEEN, NEW_TIME, TO_DATE, TO_CHAR, ROUND, TRUNC, SYSDATE) under the ORACLE SQL mode.
 * run() connects as the framework user, recreates a dedicated test user, then reconnects as that
 * user. For each function it fills a table through a batched prepared statement while building the
 * expected rows in a VerificationDataSorted from Java calendar arithmetic, and compares the two
 * with checkQuery. The helpers todate, roundTrunc, pos and neg each run one statement on the
 * shared lConnection and report mismatches through addMessage rather than throwing. They work only
 * after run() has opened that connection.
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
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * <H1>Test Oracle compatibility functions.</H1>
 *
 */
public class DateTimeOracle extends com.sap.sapdb.testframe.testcase.TestCase {
    /**
     * Name and password of the user that run() drops, creates and finally drops again; conProps
     * reuses them so the function tests run as this user.
     */
    private static final String mExUser = "dttestoracle";
    private static final String mExPassword = "dttestora";
    /**
     * Passed as the sqlmode connection property, so every statement on the test user's connection
     * is parsed in ORACLE mode.
     */
    private static final String testSqlMode = "ORACLE";
    /**
     * Shared by run() and all helpers; it holds the test user's connection from the reconnect in
     * run() until the finally block closes it.
     */
    private Connection lConnection = null;
    protected static final String mVersion = "2.5";
    /**
     * Login properties for the test user; run() fills them before any connection is made.
     */
    Properties conProps= new Properties();


    public DateTimeOracle() throws java.sql.SQLException,
                                   com.sap.sapdb.testframe.driver.TestDatabaseException {
    }

    static public String getTestClassId() {
        return "DateTimeOracle";
    }

    /**
     * Any exception in the sequence goes to handleExceptions and skips the remaining checks, while
     * a wrong result only logs an 'E' message and the run continues.
     */
    public void run() {
        conProps.put("user",     mExUser);
        conProps.put("password", mExPassword);
        conProps.put("autocommit", "on");
        conProps.put("sqlmode", testSqlMode);

        TestStatement stmt = null;
        ResultSet rs;
        TestPreparedStatement prepStmt = null;
        try {
            System.out.println(getTestClassId()+" in version "+mVersion+" started");
            addMessage(getTestClassId(), 'I', "Test in version "+mVersion+" started.");
            lConnection = getDatabase().connect(getUser(), getPassword());
            stmt = new TestStatement(this, lConnection);
            // Exceptions are off for the drop because the user may not exist yet; they are
            // switched back on so that a failing Create user aborts the run.
            stmt.enableExceptions(false);
            stmt.executeUpdate("Drop user "+mExUser);
            stmt.enableExceptions(true);
            stmt.executeUpdate("Create user "+mExUser+" password "+mExPassword+" resource not exclusive");
            stmt.close();
            lConnection.close();
            // From here on, tables are created by the test user on a connection carrying the
            // ORACLE sqlmode and autocommit properties.
            lConnection = getDatabase().connect(conProps);
            stmt = new TestStatement(null, lConnection);

            // English language, so the EEEE and EEE formatters below produce English day names for
            // NEXT_DAY and the DY check.
            Locale l = new Locale("en", "ge");
            GregorianCalendar cal = new GregorianCalendar(TimeZone.getDefault(),
                                                        l);
            // With Monday as the first day, set(DAY_OF_WEEK, SUNDAY) moves to the Sunday at the
            // end of the current week rather than the one before it; the NEXT_DAY expectations
            // rely on this.
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            // A change date of Long.MIN_VALUE makes the calendar purely Gregorian for every date,
            // so isLeapYear applies the Gregorian century rule to every year tested.
            cal.setGregorianChange(new Date(Long.MIN_VALUE));
            // The clone carries the same time zone, first day of week and Gregorian setting, so
            // expected values can be computed in cal1 without moving cal.
            GregorianCalendar cal1=(GregorianCalendar)cal.clone();
            SimpleDateFormat dName = new SimpleDateFormat("EEEE",l );
            // Expected strings use this layout, with SSSSSS giving the milliseconds zero-padded to
            // six digits, e.g. 2000-02-29 00:00:00.000000.
            SimpleDateFormat stampformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS",l);

            SimpleTimeZone neutralTZ = new SimpleTimeZone( 0, "GMT" );
            neutralTZ.setDSTSavings( 1 );
            SimpleDateFormat neutral = new SimpleDateFormat("HH:mm:ss", l);
            neutral.setTimeZone( neutralTZ );

            VerificationDataSorted veri = new VerificationDataSorted();
            // These holders are reused for every row; each row sets them with setTime before
            // binding.
            java.sql.Date sqldate=new java.sql.Date(0);
            Timestamp sqlstamp=new Timestamp(0);
            Timestamp sqlstamp2=new Timestamp(0);
            Date utildate=new Date();
            int i, j, step = 0;

            // The drop ignores errors because the table may not exist yet.
            stmt.executeUpdateIgnoreErrors("DROP TABLE LEAP_TEST");
            stmt.executeUpdate("CREATE TABLE LEAP_TEST (K1 INT PRIMARY KEY, DATE1 DATE, DATE2 DATE)");
            prepStmt = new TestPreparedStatement(null,
                          lConnection,
                          "Insert into LEAP_TEST values (?,?,?)");

            veri.clear();
            // Steps through years divisible by 4 from 1584 to 3000; isLeapYear then skips the
            // century years not divisible by 400, such as 1700, 1800, 1900 and 2100. In a leap
            // year day 60 is 29 February and day 366 is 31 December.
            for (i=1584;i<=3000;i+=4) {
                if (cal.isLeapYear(i)) {
                    cal.set(Calendar.YEAR, i);
                    cal.set(Calendar.DAY_OF_YEAR, 60);
                    utildate = cal.getTime();
                    sqldate.setTime(utildate.getTime());
                    prepStmt.setInt(1, i);
                    prepStmt.setDate(2, sqldate);
                    cal.set(Calendar.DAY_OF_YEAR, 366);
                    utildate = cal.getTime();
                    sqldate.setTime(utildate.getTime());
                    prepStmt.setDate(3, sqldate);
                    prepStmt.addBatch();
                    // Expected row: key, then both dates at midnight in the stampformat layout.
                    veri.add(i+", '"+i+"-02-29 00:00:00.000000','"+i+"-12-31 00:00:00.000000'");
                }
            }
            prepStmt.executeBatch();
            stmt.executeQuery("select * from LEAP_TEST order by K1");
            if (!checkQuery(stmt,veri)) addMessage("Wrong result",'E',"Wrong query result while testing leap years");
            // Emptying the table lets the non-leap pass reuse both the table and the same prepared
            // insert.
            stmt.executeUpdate("delete from LEAP_TEST");

            veri.clear();
            cal.set(Calendar.DAY_OF_YEAR, 60);
            // In each non-leap year from 1970 to 2100, day 60 is 1 March and day 365 is 31
            // December, so both checks sit just past the position of the leap day.
            for (i=1970;i<=2100;i+=1) {
                if (!cal.isLeapYear(i)) {
                    cal.set(Calendar.YEAR, i);
                    cal.set(Calendar.DAY_OF_YEAR, 60);
                    utildate = cal.getTime();
                    sqldate.setTime(utildate.getTime());
                    prepStmt.setInt(1, i);
                    prepStmt.setDate(2, sqldate);
                    cal.set(Calendar.DAY_OF_YEAR, 365);
                    utildate = cal.getTime();
                    sqldate.setTime(utildate.getTime());
                    prepStmt.setDate(3, sqldate);
                    prepStmt.addBatch();
                    veri.add(i+", '"+i+"-03-01 00:00:00.000000','"+i+"-12-31 00:00:00.000000'");
                }
            }
            prepStmt.executeBatch();
            stmt.executeQuery("select * from LEAP_TEST order by K1");
            if (!checkQuery(stmt,veri)) addMessage("Wrong result",'E',"Wrong query result while testing no leap years");

            Date date1 = new Date();
            // The sleeps leave about 2.5 seconds on each side of the query, so a SYSDATE holding
            // only whole seconds still falls strictly between t1 and t2.
            Thread.sleep(2500);
            rs = stmt.executeQuery("select SYSDATE from dual");
            Thread.sleep(2500);
            Date date2 = new Date();
            rs.next();
            Timestamp t1 = new Timestamp(date1.getTime());
            Timestamp t2 = new Timestamp(date2.getTime());
            // An error is logged only when SYSDATE is neither strictly between the two bounds nor
            // equal to one of them.
            if (!(t1.before(rs.getTimestamp(1)) && t2.after(rs.getTimestamp(1))) &&
                !t1.equals(Timestamp.valueOf(rs.getString(1))) &&
                !t2.equals(Timestamp.valueOf(rs.getString(1)))) addMessage("Wrong SYSDATE returned!", 'E', "Wrong SYSDATE returned! Expected date between '"+stampformat.format(t1)+"' and '"+stampformat.format(t2)+"' but found '"+rs.getString(1)+"'.");

            stmt.executeUpdateIgnoreErrors("DROP TABLE TESTTABLE");
            stmt.executeUpdate("CREATE TABLE TESTTABLE (K1 INT PRIMARY KEY, DATE1 DATE)");

            veri.clear();
            cal.set(Calendar.YEAR, 1970 );
            cal.set(Calendar.DAY_OF_MONTH, 1);
            utildate = cal.getTime();
            sqldate.setTime(utildate.getTime());
            prepStmt = new TestPreparedStatement(null,
                          lConnection,
                          "Insert into TESTTABLE values (?,LAST_DAY(?))");

            // LAST_DAY of NULL must give NULL; this row is executed at once, not batched.
            prepStmt.setInt(1, 0);
            prepStmt.setNull(2, Types.DATE);
            veri.add("0, NULL");
            prepStmt.executeUpdate();
            // Starts at the current time with milliseconds cleared and steps 3 days per row. Keys
            // run 1, 4, …, 499, which gives 167 rows.
            cal.setTime(new Date());
            cal.set(Calendar.MILLISECOND, 0);
            step = 3;
            for (i = 1; i < 500; i += step ) {
                utildate = cal.getTime();
                sqlstamp.setTime(utildate.getTime());
                sqlstamp.setNanos(0);
                prepStmt.setInt(1, i);
                prepStmt.setTimestamp(2,sqlstamp);
                prepStmt.addBatch();
                cal1.setTime(cal.getTime());
                // Expected LAST_DAY keeps the time of day and moves to the month's real last day,
                // e.g. 2024-02-10 14:05:07 becomes 2024-02-29 14:05:07.000000.
                cal1.set(Calendar.DAY_OF_MONTH,cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                veri.add(i+",'"+stampformat.format(cal1.getTime())+"'");
                cal.add(Calendar.DAY_OF_MONTH, step);
            }
            prepStmt.executeBatch();
            stmt.executeQuery("select K1,DATE1 from TESTTABLE order by K1");
            if (!checkQuery(stmt,veri)) addMessage("Wrong result",'E',"Wrong query result while testing LAST_DAY");

            stmt.executeUpdate("delete from TESTTABLE");
            prepStmt = new TestPreparedStatement(null,
                      lConnection,
                      "Insert into TESTTABLE values (?,NEXT_DAY(?,?))");
            veri.clear();
            // Rows -3 to -1 check that a NULL date, a NULL day name or both give NULL. Their
            // negative keys sort before the weekly rows.
            prepStmt.setInt(1, -3);
            prepStmt.setNull(2, Types.DATE);
            prepStmt.setNull(3, Types.CHAR);
            veri.add("-3, NULL");
            prepStmt.addBatch();

            prepStmt.setInt(1, -2);
            prepStmt.setTimestamp(2,sqlstamp);
            prepStmt.setNull(3, Types.CHAR);
            veri.add("-2, NULL");
            prepStmt.addBatch();

            prepStmt.setInt(1, -1);
            prepStmt.setNull(2, Types.DATE);
            prepStmt.setString(3, "MON");
            veri.add("-1, NULL");
            prepStmt.addBatch();

            cal.setTime(new Date());
            // An hour of 2 is moved to 4 before the loop; every later weekly step keeps that time
            // of day.
            if (cal.get(Calendar.HOUR_OF_DAY)==2) cal.set(Calendar.HOUR_OF_DAY, 4);
            cal.set(Calendar.MILLISECOND, 0);
            boolean wrongSun = false;
            // On a Sunday, this checks whether setting DAY_OF_WEEK to SUNDAY lands on a different
            // instant. If it does, wrongSun adds an extra week to every expected Sunday row.
            if (cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) {
                cal1.setTime(cal.getTime());
                cal1.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                if (cal.getTime().compareTo(cal1.getTime())!=0) wrongSun=true;
            }
            // 52 weeks of 7 day names give keys 1 to 364, one per Calendar weekday constant from
            // SUNDAY=1 to SATURDAY=7.
            for(i=0; i<52; i++) {
                utildate = cal.getTime();
                sqlstamp.setTime(utildate.getTime());
                for(j=1; j<=7; j++) {
                    cal1.setTime(cal.getTime());
                    cal1.set(Calendar.DAY_OF_WEEK, j);
                    // A target on or before the start date is pushed a week ahead, so NEXT_DAY is
                    // strictly later. For example, starting on a Wednesday, MONDAY first lands two
                    // days earlier and becomes the next Monday. WEDNESDAY lands on the same
                    // instant and becomes a week later, and FRIDAY stays two days later.
                    if (cal1.getTime().compareTo(cal.getTime()) < 1) cal1.add(Calendar.DAY_OF_YEAR, 7);
                    if (j==1 && wrongSun) cal1.add(Calendar.DAY_OF_YEAR, 7);
                    prepStmt.setInt(1, i*7+j);
                    prepStmt.setTimestamp(2,sqlstamp);
                    // The day name is passed in full English form, e.g. Friday, as produced by
                    // dName.
                    prepStmt.setString(3, dName.format(cal1.getTime()));
                    prepStmt.addBatch();
                    veri.add((i*7+j)+",'"+stampformat.format(cal1.getTime())+"'");
                }
                // The start date moves one week per outer pass, so each weekday is tested from 52
                // different dates.
                cal.add(Calendar.WEEK_OF_YEAR,1);
            }
            prepStmt.executeBatch();
            stmt.executeQuery("select K1,DATE1 from TESTTABLE order by K1");
            if (!checkQuery(stmt,veri)) addMessage("Wrong result",'E',"Wrong query result while testing NEXT_DAY");

            stmt.executeUpdate("delete from TESTTABLE");
            prepStmt = new TestPreparedStatement(null,
                      lConnection,
                      "Insert into TESTTABLE values (?,ADD_MONTHS(?,?))");
            veri.clear();
            prepStmt.setInt(1, -3);
            prepStmt.setNull(2, Types.DATE);
            prepStmt.setNull(3, Types.INTEGER);
            veri.add("-3, NULL");
            prepStmt.addBatch();

            prepStmt.setInt(1, -2);
            // sqlstamp still holds the last NEXT_DAY start timestamp; only its non-null value
            // matters for this NULL-month row.
            prepStmt.setTimestamp(2,sqlstamp);
            prepStmt.setNull(3, Types.INTEGER);
            veri.add("-2, NULL");
            prepStmt.addBatch();

            prepStmt.setInt(1, -1);
            prepStmt.setNull(2, Types.DATE);
            prepStmt.setInt(3, 1);
            veri.add("-1, NULL");
            prepStmt.addBatch();

            cal.setTime(new Date());
            if (cal.get(Calendar.HOUR_OF_DAY)==2) cal.set(Calendar.HOUR_OF_DAY, 4);
            cal.set(Calendar.MILLISECOND, 0);
            cal1.get(Calendar.MONTH);

            // 52 start months times 12 offsets give keys 1 to 624. Calendar.add clamps the day to
            // the target month's length, so 31 January plus one month is expected on the last day
            // of February.
            for(i=0; i<52; i++) {
                for(j=1; j<=12; j++) {
                    utildate = cal.getTime();
                    sqlstamp.setTime(utildate.getTime());
                    cal1.setTime(cal.getTime());
                    cal1.add(Calendar.MONTH,j);
                    prepStmt.setInt(1, i*12+j);
                    prepStmt.setTimestamp(2,sqlstamp);
                    prepStmt.setInt(3, j);
                    prepStmt.addBatch();
                    veri.add((i*12+j)+",'"+stampformat.format(cal1.getTime())+"'");
                }
                cal.add(Calendar.MONTH,1);
            }
            prepStmt.executeBatch();
            stmt.executeQuery("select K1,DATE1 from TESTTABLE order by K1");
            if (!checkQuery(stmt,veri)) addMessage("Wrong result",'E',"Wrong query result while testing ADD_MONTHS");

            stmt.executeUpdateIgnoreErrors("drop table MONTHSB");
            stmt.executeUpdate("create table MONTHSB (K1 int primary key, int1 int)");
            // MONTHS_BETWEEN results go into an INT column, and the expected value is the whole
            // month offset j.
            prepStmt = new TestPreparedStatement(null,
                      lConnection,
                      "Insert into MONTHSB values (?,MONTHS_BETWEEN(?,?))");
            veri.clear();
            prepStmt.setInt(1, -3);
            prepStmt.setNull(2, Types.DATE);
            prepStmt.setNull(3, Types.DATE);
            veri.add("-3, NULL");
            prepStmt.addBatch();

            prepStmt.setInt(1, -2);
            prepStmt.setTimestamp(2,sqlstamp);
            prepStmt.setNull(3, Types.DATE);
            veri.add("-2, NULL");
            prepStmt.addBatch();

            prepStmt.setInt(1, -1);
            prepStmt.setNull(2, Types.DATE);
            prepStmt.setTimestamp(3,sqlstamp);
            veri.add("-1, NULL");
            prepStmt.addBatch();

            cal.setTime(new Date());
            cal.set(Calendar.MILLISECOND, 0);
            for(i=0; i<12; i++) {
                utildate = cal.getTime();
                sqlstamp.setTime(utildate.getTime());
                // The first argument is cal shifted by j months and the second is cal, so
                // MONTHS_BETWEEN should return j. Keys i*25+j+12 run from 0 (i=0, j=-12) to 299
                // (i=11, j=12), giving 300 rows.
                for(j=-12; j<=12; j++) {
                    cal1.setTime(cal.getTime());
                    cal1.add(Calendar.MONTH,j);
                    utildate = cal1.getTime();
                    sqlstamp2.setTime(utildate.getTime());
                    prepStmt.setInt(1, i*25+j+12);
                    prepStmt.setTimestamp(2,sqlstamp2);
                    prepStmt.setTimestamp(3,sqlstamp);
                    prepStmt.addBatch();
                    veri.add((i*25+j+12)+","+j);
                }
                cal.add(Calendar.MONTH,1);
            }
            prepStmt.executeBatch();
            stmt.executeQuery("select K1,int1 from MONTHSB order by K1");
            if (!checkQuery(stmt,veri)) addMessage("Wrong result",'E',"Wrong query result while testing MONTHS_BETWEEN");


            stmt.executeUpdate("delete from TESTTABLE");
            prepStmt = new TestPreparedStatement(null,
                      lConnection,
                      "Insert into TESTTABLE values (?,NEW_TIME(?,?,?))");

            veri.clear();
            prepStmt.setInt(1, -3);
            prepStmt.setNull(2, Types.DATE);
            prepStmt.setNull(3, Types.CHAR);
            prepStmt.setNull(4, Types.CHAR);
            veri.add("-3, NULL");
            prepStmt.addBatch();

            prepStmt.setInt(1, -2);
            prepStmt.setTimestamp(2,sqlstamp);
            prepStmt.setNull(3, Types.CHAR);
            prepStmt.setNull(4, Types.CHAR);
            veri.add("-2, NULL");
            prepStmt.addBatch();

            prepStmt.setInt(1, -1);
            prepStmt.setNull(2, Types.DATE);
            prepStmt.setString(3, "GMT");
            prepStmt.setString(4, "GMT");
            veri.add("-1, NULL");
            prepStmt.addBatch();

            // All NEW_TIME rows convert this same instant, the current time with milliseconds
            // cleared, from GMT.
            cal.setTime(new Date());
            cal.set(Calendar.MILLISECOND, 0);
            utildate = cal.getTime();
            sqlstamp.setTime(utildate.getTime());

            String timezS[] ={"NST", "AST", "EST", "CST", "MST", "PST", "YST", "HST", "BST"};
            String timezD[] ={"ADT", "EDT", "CDT", "MDT", "PDT", "YDT", "HDT", "BDT"};
            // Standard-time zone i is expected (i+3) hours behind GMT: key 0 (NST) is 3 hours
            // behind, key 2 (EST) 5 hours and key 8 (BST) 11 hours. The largest product,
            // 11*3600000 = 39600000, still fits in an int.
            for(i=0; i<9; i++) {
                prepStmt.setInt(1, i);
                prepStmt.setTimestamp(2,sqlstamp);
                prepStmt.setString(3, "GMT");
                prepStmt.setString(4, timezS[i]);
                veri.add((i)+",'"+stampformat.format(new Date(sqlstamp.getTime()-(i+3)*3600000))+"'");
                prepStmt.addBatch();
            }
            // Daylight zones use keys 10 to 17 and are expected (i-10+3) hours behind GMT: key 10
            // (ADT) is 3 hours behind and key 17 (BDT) 10 hours.
            for(i=10; i<18; i++) {
                prepStmt.setInt(1, i);
                prepStmt.setTimestamp(2,sqlstamp);
                prepStmt.setString(3, "GMT");
                prepStmt.setString(4, timezD[i-10]);
                veri.add((i)+",'"+stampformat.format(new Date(sqlstamp.getTime()-(i-10+3)*3600000))+"'");
                prepStmt.addBatch();
            }
            prepStmt.executeBatch();
            stmt.executeQuery("select K1,DATE1 from TESTTABLE order by K1");
            if (!checkQuery(stmt,veri)) addMessage("Wrong result",'E',"Wrong query result while testing NEW_TIME");

            // Years 1000, 1123, … up to 3952 (1000 + 24*123), which is 25 conversions; the next
            // step, 4075, passes the bound.
            for (i=1000;i<=4000;i+=123) {
                todate(String.valueOf(i)+"-01-01", "YYYY-MM-DD",
                       String.valueOf(i)+"-01-01 00:00:00.000000");
            }
            for (i=1;i<=12;i++) {
                todate("2000-"+toTwoDigitString(i)+"-01", "YYYY-MM-DD",
                       "2000-"+toTwoDigitString(i)+"-01 00:00:00.000000");
            }
            for (i=1;i<=31;i++) {
                todate("2000-01-"+toTwoDigitString(i), "YYYY-MM-DD",
                       "2000-01-"+toTwoDigitString(i)+" 00:00:00.000000");
            }
            // Each of these loops sets one time field and leaves the rest at their start values,
            // so a parse into the wrong field shows up in the expected string.
            for (i=1;i<24;i++) {
                todate(toTwoDigitString(i)+" 2000-01-01", "HH24 YYYY-MM-DD",
                       "2000-01-01 "+toTwoDigitString(i)+":00:00.000000");
            }
            for (i=1;i<60;i++) {
                todate(toTwoDigitString(i)+" 2000-01-01", "MI YYYY-MM-DD",
                       "2000-01-01 00:"+toTwoDigitString(i)+":00.000000");
                todate(toTwoDigitString(i)+" 2000-01-01", "SS YYYY-MM-DD",
                       "2000-01-01 00:00:"+toTwoDigitString(i)+".000000");
            }
            cal.setTime(new Date());
            stmt.executeUpdateIgnoreErrors("drop table YMD");
            stmt.executeUpdate("create table YMD (K1 INT PRIMARY KEY, DATE1 DATE, Y CHAR(4), M CHAR(2), D CHAR(2))");
            veri.clear();
            prepStmt = new TestPreparedStatement(null,
                      lConnection,
                      "insert into YMD values (?,?,?,?,?)");
            // The null row has key -1 and NULL for Y, M and D; the loop rows start from day 1 of
            // the current month in 1970, keeping the current time of day.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.YEAR, 1970);
            utildate = cal.getTime();
            sqldate.setTime(utildate.getTime());
            sqlstamp.setTime(utildate.getTime());
            prepStmt.setInt(1, -1);
            prepStmt.setNull(2, Types.TIMESTAMP);
            prepStmt.setNull(3, Types.CHAR);
            prepStmt.setNull(4, Types.CHAR);
            prepStmt.setNull(5, Types.CHAR);
            prepStmt.addBatch();
            veri.add("-1,NULL,NULL,NULL");
            step = 1;
            // Each expected row takes its Y, M and D from cal before it moves. Then cal gains one
            // day and its year becomes 1970+i, so row 1 is 1970-MM-02 and row 2 is 1971-MM-03.
            // Calendar months are zero-based, hence the +1.
            for (i = 0; i < 365; i += step ) {
                prepStmt.setInt(1, i);
                prepStmt.setTimestamp(2,sqlstamp);
                prepStmt.setNull(3, Types.CHAR);
                prepStmt.setNull(4, Types.CHAR);
                prepStmt.setNull(5, Types.CHAR);
                prepStmt.addBatch();
                veri.add(i+",'"+cal.get(Calendar.YEAR)+"','"+toTwoDigitString(cal.get(Calendar.MONTH)+1)+"','"+toTwoDigitString(cal.get(Calendar.DAY_OF_MONTH))+"'");
                cal.add(Calendar.DAY_OF_MONTH, step);
                cal.set(Calendar.YEAR, 1970+i);
                utildate = cal.getTime();
                sqldate.setTime(utildate.getTime());
                sqlstamp.setTime(utildate.getTime());
            }
            prepStmt.executeBatch();
            // TO_CHAR fills Y, M and D on the server from the stored date, and the select compares
            // them with the Java values.
            stmt.executeUpdate("update YMD set Y=TO_CHAR(DATE1,'YYYY'),M=TO_CHAR(DATE1,'MM'),D=TO_CHAR(DATE1,'DD')");
            stmt.executeQuery("select K1,Y,M,D from YMD order by K1");
            if (!checkQuery(stmt,veri)) addMessage("Wrong result",'E',"Wrong query result while testing TO_CHAR(DATE,'YYYY') / TO_CHAR(DATE,'MM') / TO_CHAR(DATE,'DD')");

            stmt.executeUpdateIgnoreErrors("drop table HMS");
            stmt.executeUpdate("create table HMS (K1 INT PRIMARY KEY, DATE1 DATE, H CHAR(2), M CHAR(2), S CHAR(2))");
            veri.clear();
            prepStmt = new TestPreparedStatement(null,
                      lConnection,
                      "insert into HMS values (?,?,?,?,?)");
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.YEAR, 1970);
            utildate = cal.getTime();
            sqlstamp.setTime(utildate.getTime());
            prepStmt.setInt(1, -1);
            prepStmt.setNull(2, Types.TIMESTAMP);
            prepStmt.setNull(3, Types.CHAR);
            prepStmt.setNull(4, Types.CHAR);
            prepStmt.setNull(5, Types.CHAR);
            prepStmt.addBatch();
            veri.add("-1,NULL,NULL,NULL");
            step = 1;
            // Each step adds one second, one minute and one hour, so 60 rows cover every second
            // and minute value; for example, 10:20:30 becomes 11:21:31.
            for (i = 0; i < 60; i += step ) {
                prepStmt.setInt(1, i);
                prepStmt.setTimestamp(2,sqlstamp);
                prepStmt.setNull(3, Types.CHAR);
                prepStmt.setNull(4, Types.CHAR);
                prepStmt.setNull(5, Types.CHAR);
                prepStmt.addBatch();
                veri.add(i+",'"+toTwoDigitString(cal.get(Calendar.HOUR_OF_DAY))+"','"+toTwoDigitString(cal.get(Calendar.MINUTE))+"','"+toTwoDigitString(cal.get(Calendar.SECOND))+"'");
                cal.add(Calendar.SECOND, step);
                cal.add(Calendar.MINUTE, step);
                cal.add(Calendar.HOUR_OF_DAY, step);
                utildate = cal.getTime();
                sqlstamp.setTime(utildate.getTime());
            }
            prepStmt.executeBatch();
            stmt.executeUpdate("update HMS set H=TO_CHAR(DATE1,'HH24'),M=TO_CHAR(DATE1,'MI'),S=TO_CHAR(DATE1,'SS')");
            stmt.executeQuery("select K1,H,M,S from HMS order by K1");
            if (!checkQuery(stmt,veri)) addMessage("Wrong result",'E',"Wrong query result while testing TO_CHAR(DATE,'HH24') / TO_CHAR(DATE,'MI') / TO_CHAR(DATE,'SS')");

            // Each case sits at a rounding boundary: YEAR rounds up from 1 July, MONTH from the
            // 16th, DD from 12:00, HH24 from minute 30 and MI from second 30. TRUNC is expected at
            // the start of the unit in every case.
            roundTrunc("2000-01-01", "YYYY-MM-DD", "YEAR",
                       "2000-01-01 00:00:00.000000",
                       "2000-01-01 00:00:00.000000");
            roundTrunc("2000-06-30", "YYYY-MM-DD", "YEAR",
                       "2000-01-01 00:00:00.000000",
                       "2000-01-01 00:00:00.000000");
            roundTrunc("2000-07-01", "YYYY-MM-DD", "YEAR",
                       "2001-01-01 00:00:00.000000",
                       "2000-01-01 00:00:00.000000");
            roundTrunc("2000-01-01", "YYYY-MM-DD", "MONTH",
                       "2000-01-01 00:00:00.000000",
                       "2000-01-01 00:00:00.000000");
            roundTrunc("2000-01-15", "YYYY-MM-DD", "MONTH",
                       "2000-01-01 00:00:00.000000",
                       "2000-01-01 00:00:00.000000");
            roundTrunc("2000-01-16", "YYYY-MM-DD", "MONTH",
                       "2000-02-01 00:00:00.000000",
                       "2000-01-01 00:00:00.000000");
            roundTrunc("2000-01-01 00:00:00", "YYYY-MM-DD HH24:MI:SS", "DD",
                       "2000-01-01 00:00:00.000000",
                       "2000-01-01 00:00:00.000000");
            roundTrunc("2000-01-01 11:59:59", "YYYY-MM-DD HH24:MI:SS", "DD",
                       "2000-01-01 00:00:00.000000",
                       "2000-01-01 00:00:00.000000");
            roundTrunc("2000-01-01 12:00:00", "YYYY-MM-DD HH24:MI:SS", "DD",
                       "2000-01-02 00:00:00.000000",
                       "2000-01-01 00:00:00.000000");
            roundTrunc("2000-01-01 00:00:00", "YYYY-MM-DD HH24:MI:SS", "HH24",
                       "2000-01-01 00:00:00.000000",
                       "2000-01-01 00:00:00.000000");
            roundTrunc("2000-01-01 00:29:59", "YYYY-MM-DD HH24:MI:SS", "HH24",
                       "2000-01-01 00:00:00.000000",
                       "2000-01-01 00:00:00.000000");
            roundTrunc("2000-01-01 00:30:00", "YYYY-MM-DD HH24:MI:SS", "HH24",
                       "2000-01-01 01:00:00.000000",
                       "2000-01-01 00:00:00.000000");
            roundTrunc("2000-01-01 00:00:00", "YYYY-MM-DD HH24:MI:SS", "MI",
                       "2000-01-01 00:00:00.000000",
                       "2000-01-01 00:00:00.000000");
            roundTrunc("2000-01-01 00:00:29", "YYYY-MM-DD HH24:MI:SS", "MI",
                       "2000-01-01 00:00:00.000000",
                       "2000-01-01 00:00:00.000000");
            roundTrunc("2000-01-01 00:00:30", "YYYY-MM-DD HH24:MI:SS", "MI",
                       "2000-01-01 00:01:00.000000",
                       "2000-01-01 00:00:00.000000");

            // The expected values are compared as the exact strings the driver returns.
            pos("select TO_DATE('0001-1-1 00:00:00','YYYY-MM-DD HH24:MI:SS') from dual",
                "0001-01-01 00:00:00.000000",
                "Incorrect minimal timestamp value! Expected '0001-01-01 00:00:00.000000', but found ");
            pos("select TO_DATE('9999-12-31 23:59:59','YYYY-MM-DD HH24:MI:SS') from dual",
                "9999-12-31 23:59:59.000000",
                "Incorrect maximal timestamp value! Expected '9999-12-31 23:59:59.000000', but found ");
            pos("select MONTHS_between(TO_DATE('0001-01-01','YYYY-MM-DD'),TO_DATE('4713-12-31 23:59:59','YYYY-MM-DD HH24:MI:SS')) from dual",
                "-56555.9999996266",
                "Incorrect maximal months_between value! Expected '-56555.9999996266', but found ");

            // Out-of-range components such as day 0, month 0, hour 24, minute 60, second 60 or
            // year 0 must each fail with the listed error code.
            neg("select TO_DATE('2000-01-00 00:00:00','YYYY-MM-DD HH24:MI:SS') from dual",
                new int[]{-3064});
            neg("select TO_DATE('2000-00-01 00:00:00','YYYY-MM-DD HH24:MI:SS') from dual",
                new int[]{-3064});
            neg("select TO_DATE('2000-01-01 24:00:00','YYYY-MM-DD HH24:MI:SS') from dual",
                new int[]{-3064});
            neg("select TO_DATE('2000-01-01 00:60:00','YYYY-MM-DD HH24:MI:SS') from dual",
                new int[]{-3064});
            neg("select TO_DATE('2000-01-01 00:00:60','YYYY-MM-DD HH24:MI:SS') from dual",
                new int[]{-3064});
            neg("select TO_DATE('0000-01-01 00:00:00','YYYY-MM-DD HH24:MI:SS') from dual",
                new int[]{-3064});
            neg("select to_date('HALLO','MONTH') from dual",
                new int[]{-3062});
            neg("select to_date('HAL','MON') from dual",
                new int[]{-3062});
            neg("select to_date('HALLO','DAY') from dual",
                new int[]{-3059});
            neg("select to_date('HAL','DY') from dual",
                new int[]{-3059});
            // Takes the upper-cased abbreviated English day name of the 2nd of cal's month and
            // expects TO_DATE with the DY pattern to fail with the listed code.
            cal.set(Calendar.DAY_OF_MONTH,2);
            SimpleDateFormat Day = new SimpleDateFormat("EEE",l);
            neg("select to_date('"+Day.format(cal.getTime()).toUpperCase()+"','DY') from dual",
                new int[]{-3066});
        }
        catch (Exception e) {
            handleExceptions(e);
        } finally {
            // Cleanup runs even after a failure; an exception here, including one from a null
            // stmt, is ignored.
            try {
                stmt.close();
            }catch (Exception e){}
            // Reconnects as the framework user because the test user cannot drop itself; the inner
            // finally closes the statement and connection even if the drop fails.
            try { // be sure to destroy the auto-created test user
                lConnection.close();
                lConnection = getDatabase().connect(getUser(), getPassword());
                stmt = new TestStatement(this, lConnection);
                try {
                    stmt.executeUpdate("drop user "+mExUser);
                } finally {
                    stmt.close();
                    lConnection.close();
                }
            }
            catch (Exception e){}
        }
    }

    /**
     * Runs TO_DATE(date, pattern) against dual and compares the result string exactly with result.
     * Both strings are placed between single quotes in the SQL text, so they must not contain a
     * quote. An SQL error is logged with its code and the statement, and never propagates.
     */
    public void todate(String date, String pattern, String result) {
        TestStatement stmt = null;
        try {
            stmt = new TestStatement(this, lConnection);
        } catch (Exception e) {
            // A statement that cannot be created is reported and the check is skipped.
            addMessage("Connecting Error", 'E', "Try to connect to database in prozedure 'todate' but get error: "+e.getLocalizedMessage());
            return;
        }
        try {
            ResultSet rs = stmt.executeQuery("select TO_DATE('" + date + "','" +
                                             pattern + "') from dual");
            rs.next();
            if (!rs.getString(1).equals(result)) {
                addMessage("Wrong value", 'E', "Try " + stmt.getSqlString() +
                           ", expected '" + result + "' but found '" +
                           rs.getString(1) + "'");
            }
        }
        catch (SQLException se) {
            addMessage("SQL error", 'E',
                       se.getErrorCode()+"SQL error while testing TO-DATE!" +
                       stmt.getSqlString());
        } finally {
            try {
                stmt.close();
            }catch (SQLException sql){}
        }
    }

    /**
     * Runs ROUND and then TRUNC of the same TO_DATE value through one statement, with field as the
     * unit. Each result is compared exactly with roRes and trRes, and the two are reported
     * separately. An SQL error in either query ends the check with a single message.
     */
    public void roundTrunc(String date, String pattern, String field, String
                           roRes, String trRes) {
        TestStatement stmt = null;
        try {
            stmt = new TestStatement(this, lConnection);
        } catch (Exception e) {
            addMessage("Connecting Error", 'E', "Try to connect to database in prozedure 'roundTrunc' but get error: "+e.getLocalizedMessage());
            return;
        }
        try {
            ResultSet rs = stmt.executeQuery("select ROUND(TO_DATE('" + date + "','" +
                                             pattern + "'), '"+field+"') from dual");
            rs.next();
            if (!rs.getString(1).equals(roRes)) {
                addMessage("Wrong value", 'E', "Try " + stmt.getSqlString() +
                           ", expected '" + roRes + "' but found '" +
                           rs.getString(1) + "'");
            }
            rs = stmt.executeQuery("select TRUNC(TO_DATE('" + date + "','" +
                                             pattern + "'), '"+field+"') from dual");
            rs.next();
            if (!rs.getString(1).equals(trRes)) {
                addMessage("Wrong value", 'E', "Try " + stmt.getSqlString() +
                           ", expected '" + trRes + "' but found '" +
                           rs.getString(1) + "'");
            }
        }
        catch (SQLException se) {
            addMessage("SQL error", 'E',
                       se.getErrorCode()+"SQL error while testing TO-DATE!" +
                       stmt.getSqlString());
        } finally {
            try {
                stmt.close();
            }catch (SQLException sql){}
        }
    }

    /**
     * Runs any single-row query and compares its first column as a string with res; msg gets the
     * value found appended in quotes.
     */
    public void pos(String sqlstmt, String res, String msg) {
        TestStatement stmt = null;
        try {
            stmt = new TestStatement(this, lConnection);
        } catch (Exception e) {
            addMessage("Connecting Error", 'E', "Try to connect to database in prozedure 'pos' but get error: "+e.getLocalizedMessage());
            return;
        }
        try {
            ResultSet rs = stmt.executeQuery(sqlstmt);
            rs.next();
            if (!rs.getString(1).equals(res)) {
                addMessage("Wrong value", 'E', msg+"'"+rs.getString(1)+"'");
            }
        }
        catch (SQLException se) {
            addMessage("SQL error", 'E', se.getErrorCode()+"SQL error while testing minimal and maximal values!"+stmt.getSqlString());
        } finally {
            try {
                stmt.close();
            }catch (SQLException sql){}
        }
    }

    /**
     * Runs sqlstmt and expects an SQLException whose code is one of ec. b records a matching code
     * and c records that some SQLException occurred. When no SQLException is thrown, the finally
     * block logs that the error was missing. The mismatch message names only ec[0], so ec must
     * hold at least one code.
     */
    public void neg(String sqlstmt, int[] ec) {
        TestStatement stmt = null;
        boolean b,c;
        try {
            stmt = new TestStatement(this, lConnection);
            b=false;
            c=false;
        } catch (Exception e) {
            addMessage("Connecting Error", 'E', "Try to connect to database in prozedure 'pos' but get error: "+e.getLocalizedMessage());
            return;
        }
        try {
            stmt.executeUpdate(sqlstmt);
        }
        catch (SQLException se) {
            // Any listed code counts as a match, so one statement can accept several error codes.
            for (int i=0; i<ec.length;i++) if (se.getErrorCode()==ec[i]) b=true;
            if (!b) addMessage("Wrong error code", 'E', "Expected error code "+ec[0]+ " but found "+se.getErrorCode(), stmt.getSqlString());
            c=true;
        } finally {
            if (!c) addMessage("Get no error!",'E',"Expected error when execute '"+sqlstmt+"' but no exception were thrown in procedure 'neg'!");
            try {
                stmt.close();
            }catch (SQLException sql){}
        }
    }

    /**
     * Zero-pads values below 10 to two digits, e.g. 7 gives "07" and 12 gives "12"; callers pass
     * months, days, hours, minutes or seconds.
     */
    public String toTwoDigitString(int i) {
        String s;
        if (i<10) {
           s = "0"+String.valueOf(i);
        } else {
           s = String.valueOf(i);
        }
        return s;
    }

}
