package com.sap.sapdb.benchmark.tp2.jsp;

import com.sap.sapdb.benchmark.common.where.WhereProducer;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * WherePoducer for tests test_time selection
 * 
 */
public class TestTimeWp implements WhereProducer {

    /**
     * Filters tests whose test_time is later than a given date.
     */
    private GregorianCalendar calendar = null;

    /**
     * Constructor
     * 
     * @param date
     */
    public TestTimeWp(Date date) {
        this.calendar = new GregorianCalendar();
        calendar.setTime(date);
    }
    
    /**
     * Constructs a new TestTimeWp
     * 
     * @param year
     * @param month
     * @param day
     */
    public TestTimeWp(int year, int month, int day) {
        // month is zero-based. set leaves the time of day of the moment of construction, so the
        // prepared timestamp carries that time, while getAsStaticWherePart uses midnight.
        this.calendar = new GregorianCalendar();
        calendar.set(year, month, day);
    }

    /**
     * Returns the WherePart of the Query
     * 
     * @return
     */
    public String getAsStaticWherePart(String tableName) {
        // Rebuilds the day from year and day of year. For 5 March 2007 that is MAKEDATE(2007,64),
        // since 31 + 28 + 5 = 64. DATEDIFF > 0 keeps tests dated after that day.
        StringBuffer buffer = new StringBuffer("DATEDIFF(").append(tableName).append(".test_time,")
                .append("TIMESTAMP(MAKEDATE(");
        buffer = buffer.append(calendar.get(GregorianCalendar.YEAR)).append(",")
                .append(calendar.get(GregorianCalendar.DAY_OF_YEAR)).append("),'00:00:00'))>0");
        return buffer.toString();
    }

    /**
     * Returns the Where part for a query
     * 
     * @return
     */
    public String getPreparedWherePart(String tableName) {
        return getClassPreparedWherePart(tableName);
    }

    /**
     * Returns the WherePart for a prepared query
     * 
     * @return
     */
    public static String getClassPreparedWherePart(String tableName) {
        // One placeholder, matching the single value bound in setPeparedStatementValues.
        return tableName + ".test_time>?";
    }

    /**
     * Sets the prepared statement values
     * 
     * @return
     */
    public int setPeparedStatementValues(PreparedStatement pStmt, int relIndex) throws SQLException {
        pStmt.setTimestamp(relIndex, new Timestamp(calendar.getTime().getTime()));
        // Gives the next free parameter index for the following producer.
        return relIndex + 1;
    }

    /**
     * Compares to objects
     * 
     * @parm obj
     * @return
     */
    public int compareTo(Object obj) {
        // TestTimeWp objects are ordered by instant. Other types are ordered by their string
        // forms.
        if (obj instanceof TestTimeWp) {
            return calendar.getTime().compareTo(((TestTimeWp) obj).getCalendar().getTime());
        }
        else return toString().compareTo(obj.toString());
    }
    
    /**
     * Returns the calendar
     *
     * @return
     */
    public GregorianCalendar getCalendar() {
        // Gives the held calendar itself, so changing it changes this filter.
        return calendar;
    }

    /**
     * Returns the datapart of the calendar
     * 
     * @return
     */
    public Date getTime() {
        return calendar.getTime();
    }

    /**
     * Returns the String representation of the object
     * 
     * @return
     */
    public String toString() {
        // Calendar's field dump, which getWpList shows and the mixed-type compareTo compares.
        return calendar.toString();
    }
}
