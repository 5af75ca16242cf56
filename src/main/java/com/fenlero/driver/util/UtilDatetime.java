/*
 * Turns date-time text into short display labels and builds a Monday-to-Sunday week of calendars.
 * The two label methods parse the input with a caller-given pattern, normalise it through a
 * Timestamp to epoch milliseconds, and format the clock time in the device's 12- or 24-hour style.
 * That time is then prefixed with a localized word when the moment falls today, or otherwise with
 * getDay's weekday or date, which rests on daysBetween. Any failure in the label methods returns
 * the input text in upper case instead.
 */
package com.fenlero.driver.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import com.fenlero.driver.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UtilDatetime {

    public static String getTimeAMPM(Context ioContext, String date, String format) {
        String dateWithDayString;
        String errorMessage = ioContext.getString(R.string.util_datetime_invalidate);
        SimpleDateFormat inFormat = new SimpleDateFormat(format);
        try {
            Log.e("UtilDatetime", "getTimeAMPM: Date = " + date);
            // Keeps only the first two space-separated tokens, so with a date, a time and a
            // trailing marker the marker is dropped before parsing; fewer than two tokens throws
            // and lands in the catch with the input untouched.
            String[] arrayDate = date.split(" ");
            date = arrayDate[0] + " " + arrayDate[1];

            Date parsed = inFormat.parse(date);   // parse input
            // The reformat produces the exact yyyy-MM-dd HH:mm:ss shape that Timestamp.valueOf
            // requires, whatever pattern the caller passed.
            SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String newDateStr = postFormater.format(parsed);
            Timestamp timestamp = Timestamp.valueOf(newDateStr);

            long timeStampLong = timestamp.getTime();
            String finalTime = DateUtils.formatDateTime(ioContext, timeStampLong, DateFormat.is24HourFormat(ioContext) ? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR : DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);

            if (DateUtils.isToday(timestamp.getTime())) {
                date = ioContext.getString(R.string.util_datetime_now).toUpperCase();
                dateWithDayString = date + ", " + finalTime;
            }
            //si no es hoy mostramos el dia de la semana o la fecha, y la hora
            else {
                dateWithDayString = getDay(timeStampLong).toUpperCase() + ", " + finalTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the failure came after the split, date already holds the two-token text, so that
            // shortened form is what gets returned.
            dateWithDayString = date.toUpperCase();
        }

        return dateWithDayString;
    }

    public static String getTime(Context ioContext, String date, String format) {
        String dateWithDayString;
        String errorMessage = ioContext.getString(R.string.util_datetime_invalidate);
        // Unlike getTimeAMPM, parses with US locale symbols and does not split the input, so the
        // pattern must describe the whole string.
        SimpleDateFormat inFormat = new SimpleDateFormat(format, Locale.US);

        try {
            Date parsed = inFormat.parse(date);   // parse input
            SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String newDateStr = postFormater.format(parsed);
            Timestamp timestamp = Timestamp.valueOf(newDateStr);

            long timeStampLong = timestamp.getTime();
            String finalTime = DateUtils.formatDateTime(ioContext, timeStampLong, DateFormat.is24HourFormat(ioContext) ? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR : DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);

            if (DateUtils.isToday(timestamp.getTime())) {
                date = ioContext.getString(R.string.util_datetime_now).toUpperCase();
                dateWithDayString = date + ", " + finalTime;
            }
            //si no es hoy mostramos el dia de la semana o la fecha, y la hora
            else {
                dateWithDayString = getDay(timeStampLong).toUpperCase() + ", " + finalTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dateWithDayString = date.toUpperCase();
        }

        return dateWithDayString;
    }

    private static String getDay(long date) {
        String day;
        Calendar calendarIN = Calendar.getInstance();
        calendarIN.setTimeInMillis(date);
        int dayINdayOfyear = calendarIN.get(Calendar.DAY_OF_YEAR);
        Calendar calendarNOW = Calendar.getInstance();
        int dayNOWdayOfyear = calendarNOW.get(Calendar.DAY_OF_YEAR);
        // days counts whole elapsed spans, so a moment 36 hours ago gives 1 and shows its weekday;
        // a future moment gives zero or a negative count and also shows a weekday.
        int days = daysBetween(calendarIN.getTimeInMillis(), calendarNOW.getTimeInMillis());

        //Si esta registro fue hace menos de una semana retornamos el dia de la semana, sino retornamos la fecha completa.
        if (days < 7) {
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
            day = dayFormat.format(new Timestamp(date));
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            day = dateFormat.format(new Timestamp(date));
        }

        return day;
    }

    private static int daysBetween(long t1, long t2) {
        // Integer division by 86,400,000 ms truncates toward zero, so the result counts full
        // 24-hour spans rather than calendar days crossed.
        return (int) ((t2 - t1) / (1000 * 60 * 60 * 24));
    }

    public static List<Calendar> getDaysFromNumberWeekDate(Date dateWeek) {
        List<Calendar> lstCalendar = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateWeek);

        //Restar o sumar la cantidad de días a partir del Lunes y al Domingo
        int numberDia = cal.get(Calendar.DAY_OF_WEEK);
        int restarDias = 0;

        // The offset is the number of days back to Monday, for example SUNDAY subtracts 6, so the
        // week runs Monday to Sunday whatever the locale's first weekday.
        switch (numberDia) {
            case Calendar.MONDAY:
                break;
            case Calendar.TUESDAY:
                restarDias--;
                break;
            case Calendar.WEDNESDAY:
                restarDias -= 2;
                break;
            case Calendar.THURSDAY:
                restarDias -= 3;
                break;
            case Calendar.FRIDAY:
                restarDias -= 4;
                break;
            case Calendar.SATURDAY:
                restarDias -= 5;
                break;
            case Calendar.SUNDAY:
                restarDias -= 6;
                break;
            default:
                break;
        }
        cal.add(Calendar.DAY_OF_MONTH, restarDias);

        for (int i = 0; i < 7; i++) {
            Calendar calendarNew = Calendar.getInstance();
            // Each day gets its own Calendar copy because cal keeps advancing after it is read;
            // the time of day from dateWeek is kept on every entry.
            calendarNew.setTime(cal.getTime());
            lstCalendar.add(calendarNew);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return lstCalendar;
    }
}
