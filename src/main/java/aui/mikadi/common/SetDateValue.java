/*
 * Turns one shared Calendar into display labels for day, week, month and year views, and steps it
 * forward or back. Every next and previous method moves c in place before formatting, so
 * successive calls build on each other, and getCalendar returns that same moving Calendar. Week
 * navigation leaves c on the Saturday after a forward step and on the Sunday after a backward
 * step. The isNext and isPrevious flags record which of the two holds, so the next step knows how
 * far to jump. Week results are DateModel objects carrying yyyy-MM-dd start and end dates plus a
 * label.
 */
package aui.mikadi.common;

import android.content.Context;
import android.util.Log;

import aui.mikadi.model.DateModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SetDateValue {
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM"); // format of  month text
    SimpleDateFormat dateFormat = new SimpleDateFormat("d"); // format of day of month like 1,2,3
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy"); // format of year date
    SimpleDateFormat df = new SimpleDateFormat("EEEE d, MMMM, yyyy"); // full date with day name, month and year

    Calendar c; // for getting default or current date

    Context context;

    /**
     * isNext is true while c sits on a week's Saturday, and isPrevious while it sits on a week's
     * Sunday after a backward step; the week methods switch between them.
     */
    boolean isNext = false;
    boolean isPrevious = false;
    /**
     * Set by the month methods: intMonth runs from 1 to 12, and intYear comes from Date.getYear,
     * so it counts years since 1900.
     */
    int intMonth, intYear;

    public SetDateValue(Context context, Calendar c) {
        this.context = context;
        this.c = c;
    }

    public void setCurrentDateToCalender() {
        // Replaces c with a new instance rather than resetting it, so a Calendar obtained earlier
        // from getCalendar no longer follows navigation.
        c = Calendar.getInstance(new Locale("en", "US"));
    }

    public String getCurrentYearDate() {
        String currentYear = yearFormat.format(c.getTime());
        return currentYear;
    }

    public String getNextYearDate() {
        c.add(Calendar.YEAR, 1);
        String currentYear = yearFormat.format(c.getTime());
        return currentYear;
    }

    public String getPreviousYearDate() {
        c.add(Calendar.YEAR, -1);
        String currentYear = yearFormat.format(c.getTime());
        return currentYear;
    }

    public String getCurrentMonthDate() {
        String currentMonth = monthFormat.format(c.getTime());
        String currentYear = yearFormat.format(c.getTime());
        String finalString = currentMonth + ", " + currentYear;
        intYear = c.getTime().getYear();
        intMonth = c.getTime().getMonth() + 1;
        return finalString;
    }

    public String getNextMonthDate() {
        c.add(Calendar.MONTH, 1);
        String currentMonth = monthFormat.format(c.getTime());
        String currentYear = yearFormat.format(c.getTime());
        String finalString = currentMonth + ", " + currentYear;
        intYear = c.getTime().getYear();
        intMonth = c.getTime().getMonth() + 1;
        return finalString;
    }

    public String getPrevousMonthDate() {
        c.add(Calendar.MONTH, -1);
        String currentMonth = monthFormat.format(c.getTime());
        String currentYear = yearFormat.format(c.getTime());
        String finalString = currentMonth + ", " + currentYear;
        intYear = c.getTime().getYear();
        intMonth = c.getTime().getMonth() + 1;
        return finalString;
    }

    /**
     * Same result as getCurrentWeekDate without the logging: c ends on Saturday with isNext set,
     * ready for getNextWeekDate.
     */
    public DateModel getWeekDays() {
        DateModel dateModel = new DateModel();
        // Moves c to Sunday within its current week as the Calendar's own week settings define it;
        // the label's month and year come from this Sunday only.
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); // first day week

        String currentMonth = monthFormat.format(c.getTime());
        String startDate = dateFormat.format(c.getTime());
        String year = yearFormat.format(c.getTime());
        dateModel.setStartDate(convertDate(c.getTime()));

        c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY); // end week
        isNext = true;
        isPrevious = false;

        String endDate = dateFormat.format(c.getTime());
        dateModel.setEndDate(convertDate(c.getTime()));
        // A week crossing months, from Sunday 29 to Saturday 5, is labeled with the start month
        // only, as in "June 29-5, " plus the year.
        String finalString = currentMonth + " " + startDate + "-" + endDate + ", " + year;
        dateModel.setFinalDate(finalString);
        return dateModel;
    }


    private String convertDate(Date time) {
        // Same yyyy-MM-dd pattern that setDate parses, so DateModel dates can be passed back into
        // setDate.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(time);
        return date;
    }


    public DateModel getCurrentWeekDate() {
        DateModel dateModel = new DateModel();
        Log.e("SetDateValue","date:="+c.getTime());
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        isNext = true;
        isPrevious = false;
        Log.e("SetDateValue","date:="+c.getTime());
        String startMonth = monthFormat.format(c.getTime());
        String startDate = dateFormat.format(c.getTime());
        String year = yearFormat.format(c.getTime());
        Log.e("SetDateValue","startMonth:"+startMonth+" startDate:"+startDate+" year:="+year);
        dateModel.setStartDate(convertDate(c.getTime()));
        c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        String endDate = dateFormat.format(c.getTime());
        dateModel.setEndDate(convertDate(c.getTime()));
        Log.e("SetDateValue","startMonth:"+startMonth+" startDate:"+startDate+" endDate:"+endDate+" year:"+year);
        String finalString = startMonth + " " + startDate + "-" + endDate + ", " + year;
        dateModel.setFinalDate(finalString);

        return dateModel;
    }

    public DateModel getNextWeekDate() {
        DateModel dateModel = new DateModel();

        isNext = true;
        // From Saturday, one day forward is the next Sunday. After a backward step c is already on
        // Sunday, so one day lands on Monday and six more reach the following Sunday.
        c.add(Calendar.DAY_OF_MONTH, 1);
        if (isPrevious) {
            isPrevious = false;
            c.add(Calendar.DAY_OF_MONTH, 6);
        }

        String startMonth = monthFormat.format(c.getTime());
        String startDate = dateFormat.format(c.getTime());
        String year = yearFormat.format(c.getTime());
        dateModel.setStartDate(convertDate(c.getTime()));
        // Leaves c on Saturday, the state that isNext describes.
        c.add(Calendar.DAY_OF_MONTH, 6);
        String endDate = dateFormat.format(c.getTime());
        dateModel.setEndDate(convertDate(c.getTime()));
        String finalString = startMonth + " " + startDate + "-" + endDate + ", " + year;
        dateModel.setFinalDate(finalString);

        return dateModel;
    }

    public DateModel getPreviousWeekDate() {
        DateModel dateModel = new DateModel();
        isPrevious = true;
        // From Saturday 14 after a forward step, minus 1 and then minus 6 reaches Saturday 7, the
        // end of the week before. From the Sunday left by an earlier backward step, minus 1 alone
        // reaches the prior Saturday.
        c.add(Calendar.DAY_OF_MONTH, -1);
        if (isNext) {
            isNext = false;
            c.add(Calendar.DAY_OF_MONTH, -6);
        }

        String endDate = dateFormat.format(c.getTime());
        dateModel.setEndDate(convertDate(c.getTime()));
        // Leaves c on the start Sunday, the state that isPrevious describes.
        c.add(Calendar.DAY_OF_MONTH, -6);

        String startMonth = monthFormat.format(c.getTime());
        String startDate = dateFormat.format(c.getTime());
        String year = yearFormat.format(c.getTime());
        dateModel.setStartDate(convertDate(c.getTime()));

        String finalString = startMonth + " " + startDate + "-" + endDate + ", " + year;
        dateModel.setFinalDate(finalString);

        return dateModel;
    }


    public String getCurrentDate() {
        return df.format(c.getTime());

    }

    public String getPreviousDate() {
        // Day steps move c but leave isNext and isPrevious unchanged.
        c.add(Calendar.DAY_OF_MONTH, -1);
        String prevoustDate = df.format(c.getTime());
        return prevoustDate;

    }

    public String getNextDate() {
        c.add(Calendar.DAY_OF_MONTH, 1);
        String nextDate = df.format(c.getTime());
        return nextDate;

    }

    public Calendar getCalendar() {
        return c;
    }


    /**
     * Parses a yyyy-MM-dd string into c; on a ParseException c keeps its old time and only a stack
     * trace is printed.
     */
    public void setDate(String date) {
        try {
            SimpleDateFormat source = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = source.parse(date);
            c.setTime(myDate);
            Log.e("SetDateValue","date="+df.format(c.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
