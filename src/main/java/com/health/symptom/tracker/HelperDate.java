/*
 * Converts between date parts and epoch milliseconds with Joda-Time in the default time zone, and
 * formats millisecond timestamps as text with SimpleDateFormat patterns. The YMD converters take a
 * zero-based month. The start-of-day and end-of-day helpers split an instant into year, month and
 * day and pass those parts back through the converters.
 */
package com.health.symptom.tracker;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

final public class HelperDate
{

    private static int noonHour = 12;


    /**
     * The month is zero-based, so month 0 becomes Joda month 1, January, at 00:00:00 of that day.
     */
    public static long convertYMDToLongFrom(int year, int month, int dayOfMonth) {
        DateTime dt = new DateTime( year, (month + 1), dayOfMonth, 0,0,0);
        return  dt.getMillis();

    }

    public static long convertYMDToLongFromNoonHour(int year, int month, int dayOfMonth) {
        DateTime dt = new DateTime( year, (month + 1), dayOfMonth, noonHour,0,0);
        return  dt.getMillis();
    }

    /**
     * The end of the day is 23:59:59 with the milliseconds left at zero.
     */
    public static long convertYMDToLongTo(int year, int month, int dayOfMonth) {
        DateTime dt = new DateTime(year, (month + 1), dayOfMonth, 23, 59, 59);
        return  dt.getMillis();
    }


    public static String getFormattedDateMMMddYYYY (long dateToFormat){
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");

        return sdf.format(dateToFormat);
    }

    public static String getFormattedDateEEEMMMdyyyhmma (long dateToFormat){

        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM d, yyyy h:mm a");
        return sdf.format(dateToFormat);
    }

    /**
     * Counts calendar days inclusively. Joda counts the whole days between the two instants and
     * one is added. A start at 00:00 and an end at 23:59:59 on the same day give 0 + 1 = 1, and
     * the same times spread over three days give 2 + 1 = 3.
     */
    public static int getDaysInBetween (long startDate, long endDate) {

        DateTime start = new DateTime(startDate);
        DateTime end = new DateTime(endDate);

        Days d = Days.daysBetween(start, end);
        return d.getDays() + 1;
    }

    public static long getFromBeginningOfDay (long theDate) {
        DateTime dt = new DateTime(theDate);
        // Joda's getMonthOfYear is one-based, so 1 is subtracted here to cancel the + 1 inside
        // convertYMDToLongFrom.
        return convertYMDToLongFrom(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
    }

    public static long getToEndOfDay (long theDate){
        DateTime dt = new DateTime(theDate);
        return convertYMDToLongTo(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());    }

    public static String getFormattedDateForReport (long date){
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        return sdf.format(date);
    }

    public static String getFormattedDateForReportNote (long date){
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy h:mm a");
        return sdf.format(date);
    }

    public static String getFormattedDateForLastSync (long date){
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        return sdf.format(date);
    }

    public static String getFormattedDateForReport (long date, String language){
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.FRENCH);
        return sdf.format(date);
    }

    public static String getFormattedDateForReportNote (long date, String language){
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.FRENCH);
        return sdf.format(date);
    }

    public static String getFormattedDateForEnterData (long date){
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd, yyyy");
        return sdf.format(date);
    }

}
