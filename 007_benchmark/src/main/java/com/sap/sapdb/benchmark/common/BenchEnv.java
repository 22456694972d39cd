package com.sap.sapdb.benchmark.common;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
  * This class is used to centralise some diverse auxiliary methods which are used by the different
  * benchmark test classes.
  *
  */

public class BenchEnv implements OutputLevels {
    /**
     * Level 1 is what setOutputLevel assigns for "normal".
     */
    private static int outputLevel = NORMAL;

    /**
     * Formats the given quantity of seconds into the form 4h10min56s.
     * @param duration the given quantity of seconds to be formated
     * @return the formatted string as seen above
     */

    public static String formatDuration(long duration) {
        // Worked example: 15056 seconds gives sec 56, tMin 250, min 10 and hour 4, so
        // "4h10min56s". Hours never roll over into days, so 90000 gives "25h0min0s".
        long sec = duration % 60;
        long tMin = duration / 60;
        long min = tMin % 60;
        long hour = tMin / 60;
        // Minutes and seconds are not zero-padded here, unlike in formatTime.
        return (new StringBuffer(String.valueOf(hour))).append("h").append(min).append("min").append(sec).append("s").toString();
    }

    /**
     * Formats a given GregorianCalendar to a string representation of the time
     * using the following pattern "12h00m30s" if time is 12:00:30.
     * This method is the base of all the method to format a time ... so all of the following methods
     * base on this one.
     * @param cal the given GregorianCalendar to be formated
     * @param withYearMonthDay if true, the date is prepended followed by "_"
     * @return the GregorianCalendar as string minutes and seconds precision defined above
     */

    public static String formatTime(GregorianCalendar cal, boolean withYearMonthDay) {
        StringBuffer result = new StringBuffer("");
        if (withYearMonthDay) {
            result.append(formatDate(cal));
            result.append("_");
        }
        // HOUR_OF_DAY runs from 0 to 23, and every field is padded to two digits, so 14:05:09
        // gives "14h05m09s".
        result.append(formatNbr(cal.get(GregorianCalendar.HOUR_OF_DAY))).append("h");
        result.append(formatNbr(cal.get(GregorianCalendar.MINUTE))).append("m");
        result.append(formatNbr(cal.get(GregorianCalendar.SECOND))).append("s");
        return result.toString();
    }

    /**
     * Formats the given time into string defined by formatTime(GregorianCalendar cal, boolean withYearMonthDay).
     * @param time milliseconds (time) to format
     * @return GregorianCalendar as a string
     */

    public static String formatTime(long time, boolean withYearMonthDay) {
        // The milliseconds are read in the default time zone of the JVM, so the same value can
        // format differently on another machine.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(new Date(time));
        return formatTime(cal, withYearMonthDay);
    }

    /**
     * Formats the current time into string defined by formatTime(GregorianCalendar cal, boolean withYearMonthDay).
     *
     * @return GregorianCalendar of the current time as a string
     */

    public static String getCurrentTimeFormatted(boolean withYearMonthDay) {
        return formatTime((new GregorianCalendar()), withYearMonthDay);
    }

    /**
     * Formats a given GregorianCalendar to a string representation of the date
     * using the following pattern "1999_04_03".
     * This method is the base of all the method to format a date ... so all of the following methods
     * base on this one.
     * @param cal GregorianCalendar to be formated
     * @return the GregorianCalendar in a string representation
     */

    public static String formatDate(GregorianCalendar cal) {
        StringBuffer result = new StringBuffer("");
        result.append(formatNbr(cal.get(GregorianCalendar.YEAR))).append("_");
        // Calendar.MONTH counts from 0 for January, hence the +1. April 3 1999 gives "1999_04_03".
        result.append(formatNbr(cal.get(GregorianCalendar.MONTH) + 1)).append("_");
        result.append(formatNbr(cal.get(GregorianCalendar.DAY_OF_MONTH)));
        return result.toString();
    }

    /**
     * Formats the current date into string defined by formatDate(GregorianCalendar cal).
     *
     * @return current system date as string
     */

    public static String getCurrentDateFormatted() {
        return formatDate((new GregorianCalendar()));
    }

    /**
     * Formats the given int in a way that it has a minimum of two caracters.
     * @param nbr the int to format
     * @return the given int on minimum two caracters
     */

    public static String formatNbr(int nbr) {
        // Values below 10 get a leading "0", so 7 gives "07", while 123 stays "123".
        if (nbr < 10) {
            return (new StringBuffer("0")).append(nbr).toString();
        } else {
            return Integer.toString(nbr);
        }
    }

    /**
     *  compares current Java version to the given comparing java version, checks if current java version is lower
     *  than the given java version
     *  @return true if and only if curent java version is the same, or greather than the given java Version
     */

    public static boolean currentJavaVersionNotUnder(String version) {
        try {
            // Only the first two dot-separated numbers count, combined as first*10+second. "1.4.2"
            // gives 14 and "1.5" gives 15.
            StringTokenizer ST = new StringTokenizer(System.getProperty("java.version"), ".");
            int currVersion = Integer.parseInt(ST.nextToken()) * 10 + (ST.hasMoreTokens() ? Integer.parseInt(ST.nextToken()) : 0);

            ST = new StringTokenizer(version, ".");
            int compVersion = Integer.parseInt(ST.nextToken()) * 10 + Integer.parseInt(ST.nextToken());

            if (compVersion <= currVersion) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            // A number that cannot be parsed in either version string makes the check pass.
            return true;
        }
    }

    /**
     * Returns the currently set output level.
     *
     * @return the output level
     */

    public static int getOutputLevel() {
        return outputLevel;
    }

    /**
     * Set the output level. Possible values:
     * "normal", "verbose", "debug", "noOutput"
     *
     * @param outputLevelStr output verbosity description (normal, verbose, debug, noOutput)
     */

    public static void setOutputLevel(String outputLevelStr) {
        // Matching is case-sensitive. An unknown string leaves the level unchanged. Resulting
        // levels: noOutput 0, normal 1, verbose 10, debug 20.
        if (outputLevelStr.equals("verbose")) {
            outputLevel = VERBOSE;
        } else if (outputLevelStr.equals("normal")) {
            outputLevel = NORMAL;
        } else if (outputLevelStr.equals("debug")) {
            outputLevel = DEBUG;
        } else if (outputLevelStr.equals("noOutput")) {
            outputLevel = NO_OUTPUT;
        }
    }

    /**
     * Generic class to dump messages to stdout, if the current output level is smaller or equal to the
     * level of the message
     *
     * @param prefix an identifier that characterizes the source of the message
     * @param obj the message to be dumped
     * @param debug debug level of the message
     * @see #getOutputLevel()
     */

    public static void stdOut(String prefix, Object obj, int debug) {
        // At "verbose" (10), messages of level 1 and 10 print but level 20 does not. At "noOutput"
        // (0), only level 0 or below prints.
        if (debug <= outputLevel) {
            System.out.println((new StringBuffer("[")).append(prefix).append("] ").append(obj).toString());
        }
    }

    /**
     * Assumes a message level of 1 (normal).
     *
     * @param prefix an identifier that characterizes the source of the message
     * @param obj the message to be dumped
     * @see #stdOut(String, Object, int)
     */

    public static void stdOut(String prefix, Object obj) {
        stdOut(prefix, obj, NORMAL);
    }

    /**
     * Generic class to dump messages to stderr, unless the outputLevel is set to 0.
     *
     * @param prefix an identifier that characterizes the source of the message
     * @param obj the message to be dumped
     * @see #stdOut(String, Object, int)
     * @see #setOutputLevel(String)
     */

    public static void stdErr(String prefix, Object obj) {
        // Errors ignore the level value; only 0 silences them.
        if (outputLevel != NO_OUTPUT) {
            System.err.println((new StringBuffer("[")).append(prefix).append(" ERR] ").append(obj).toString());
        }
    }
}
