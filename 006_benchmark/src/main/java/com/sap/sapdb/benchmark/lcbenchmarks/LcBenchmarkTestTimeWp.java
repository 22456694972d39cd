/*
 * Builds a condition on a table's test_time column against a stored calendar point, in two forms:
 * a literal SQL fragment, and a placeholder fragment whose value setPeparedStatementValues then
 * binds. The literal form works on whole days only, while the bound value carries the full
 * timestamp including the time of day.
 */
package com.sap.sapdb.benchmark.lcbenchmarks;

import com.sap.sapdb.benchmark.common.where.WhereProducer;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;

public class LcBenchmarkTestTimeWp implements WhereProducer {
    private GregorianCalendar calendar = null;

    public LcBenchmarkTestTimeWp( Date date ) {
        calendar = new GregorianCalendar();
        calendar.setTime(date);
    }
    
    /**
     * The month goes straight to GregorianCalendar.set, so it is zero-based (0 is January). Hour,
     * minute and second keep the values taken when the calendar was created, because set does not
     * clear them.
     */
    public LcBenchmarkTestTimeWp( int year, int month, int day ) {
        calendar = new GregorianCalendar();
        calendar.set(year, month, day);
    }

    /**
     * Only the year and the day-of-year reach the SQL, so the time of day is dropped; a calendar
     * on the 33rd day of its year yields MAKEDATE(year,33) at midnight.
     */
    public String getAsStaticWherePart(String tableName) {
        StringBuffer returnValue = new StringBuffer();
        returnValue.append("DATEDIFF(").append(tableName).append(".test_time,")
                .append("TIMESTAMP(MAKEDATE(")
                .append(calendar.get(GregorianCalendar.YEAR)).append(",")
                .append(calendar.get(GregorianCalendar.DAY_OF_YEAR))
                .append("),'00:00:00'))>0");
        return returnValue.toString();
    }

    public String getPreparedWherePart(String tableName) {
        return getClassPreparedWherePart(tableName);
    }

    public static String getClassPreparedWherePart(String tableName) {
        return new StringBuffer().append(tableName)
                .append(".test_time>?").toString();
    }

    /**
     * Binds exactly one timestamp at relIndex and returns the next free index, so several
     * producers can fill one statement in turn.
     */
    public int setPeparedStatementValues(PreparedStatement pStmt,
            int relIndex) throws SQLException {
        pStmt.setTimestamp( relIndex, new Timestamp( calendar.getTime().getTime() ) );
        return relIndex + 1;
    }

    /**
     * Two instances are ordered by their instants; any other object falls back to comparing
     * toString texts.
     */
    public int compareTo(Object obj) {
        if( obj instanceof LcBenchmarkTestTimeWp ) {
            return calendar.getTime().compareTo( 
                            ((LcBenchmarkTestTimeWp)obj).getCalendar().getTime() );
        } else {
            return toString().compareTo( obj.toString() );
        }
    }

    public GregorianCalendar getCalendar() {return calendar;}

    public Date getTime() {return calendar.getTime();}

    public String toString() {return calendar.toString();}
}
