package ir.velvotia.karinautils.date;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * The Persian (solar hijri) date of a Gregorian date: day, month name, weekday name and year.
 */
public class SolarCalendar {

	private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
			"مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
	/** Indexed by Calendar.DAY_OF_WEEK - 1, Sunday first. */
	private static final String[] WEEK_DAYS = {"یکشنبه", "دوشنبه", "سه\u200cشنبه", "چهارشنبه", "پنجشنبه",
			"جمعه", "شنبه"};
	private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

	Context context;
	public int date;
	public String strMonth = "";
	public String strWeekDay = "";
	public int year;

	public SolarCalendar(Context context) {
		this.context = context;
	}

	public void calcSolarCalendar(Date gregorian) {
		Calendar c = Calendar.getInstance();
		c.setTime(gregorian);
		int gy = c.get(Calendar.YEAR);
		int gm = c.get(Calendar.MONTH) + 1;
		int gy2 = gm > 2 ? gy + 1 : gy;
		// days since a fixed origin, then whole 33-year, 4-year and 1-year cycles of the solar calendar
		int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
				+ c.get(Calendar.DAY_OF_MONTH) + DAYS_BEFORE_MONTH[gm - 1];
		int jy = -1595 + 33 * (days / 12053);
		days %= 12053;
		jy += 4 * (days / 1461);
		days %= 1461;
		if (days > 365) {
			jy += (days - 1) / 365;
			days = (days - 1) % 365;
		}
		int month = days < 186 ? days / 31 : 6 + (days - 186) / 30;
		date = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
		year = jy;
		strMonth = MONTHS[month];
		strWeekDay = WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public int getDate() {
		return date;
	}

	public String getStrMonth() {
		return strMonth;
	}

	public String getStrWeekDay() {
		return strWeekDay;
	}

	public int getYear() {
		return year;
	}
}
