/*
 * Checks the Persian solar date text and the relative "time ago" text against fixed Gregorian
 * inputs and fixed durations. Both helpers get the Robolectric application as their Context.
 */
package ir.velvotia.karinautils.date;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateTextTest {

    /**
     * One Context is shared by both tests, and neither test changes it.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The comparisons are exact, so the spacing and the letters of each expected string are part
     * of the output being checked. This includes the two spaces before the one-digit day.
     */
    @Test
    public void solarDatesOfKnownGregorianDates() {
        // Nowruz 1395 fell on Sunday 20 March 2016; the day before closed the year 1394
        assertEquals("یکشنبه  1 فروردین 1395", PersianCalendar.dateCnverterWithOutWroteAt(ctx, "2016-03-20 10:00:00"));
        // A minute before midnight on the eve of Nowruz must still fall in the old year, on its
        // last day.
        assertEquals("شنبه 29 اسفند 1394", PersianCalendar.dateCnverterWithOutWroteAt(ctx, "2016-03-19 23:59:00"));
        // Tuesday is written with a zero-width non-joiner between its two parts, and the output
        // must carry it.
        assertEquals("سه\u200cشنبه 10 دی 1381", PersianCalendar.dateCnverterWithOutWroteAt(ctx, "2002-12-31 18:07:38"));
        // 1399 was a leap year: its 30 Esfand is 20 March 2021
        assertEquals("شنبه 30 اسفند 1399", PersianCalendar.dateCnverterWithOutWroteAt(ctx, "2021-03-20 08:00:00"));
        // dateCnverter puts a leading phrase before the same kind of date text that the
        // WithOutWroteAt variant returns.
        assertEquals("نوشته شده در جمعه 31 شهریور 1402", PersianCalendar.dateCnverter(ctx, "2023-09-22 09:30:00"));
    }

    @Test
    public void timeAgoTakesTheLargestWholeUnit() {
        TimeAgoUtils t = new TimeAgoUtils(ctx);
        // Both 999 ms and 59 s are under one minute, so both must give the "just now" text.
        assertEquals("همین حالا", t.millisToLongDHMS(999));
        assertEquals("همین حالا", t.millisToLongDHMS(59 * 1000L));
        // 5 min 59 s gives 5 minutes, so the count is truncated, not rounded.
        assertEquals("5 دقیقه پیش", t.millisToLongDHMS(5 * TimeAgoUtils.ONE_MINUTE + 59 * 1000L));
        // 25 hours gives 1 day, so once a whole day has passed, days are shown instead of hours.
        assertEquals("1 روز پیش", t.millisToLongDHMS(25 * TimeAgoUtils.ONE_HOUR));
        // 61 days gives 2 months rather than days.
        assertEquals("2 ماه پیش", t.millisToLongDHMS(61 * TimeAgoUtils.ONE_DAY));
        // 400 days gives 1 year rather than months.
        assertEquals("1 سال پیش", t.millisToLongDHMS(400 * TimeAgoUtils.ONE_DAY));
    }
}
