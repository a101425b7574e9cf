/*
 * Turns a "yyyy-MM-dd" timestamp string into a solar calendar phrase of weekday, day, month name
 * and year, with the ten digit strings from resources swapped for ASCII digits. Both methods parse
 * the string, fill a SolarCalendar from the parsed Date, build the text and run the same digit
 * replacement. One prefixes the strWroteAt resource and reads values through getters, while the
 * other reads fields directly and adds no prefix.
 */
package ir.velvotia.karinautils.date;

import android.annotation.SuppressLint;
import android.content.Context;

import ir.velvotia.karinautils.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PersianCalendar {

	

	@SuppressLint("SimpleDateFormat")
	public static String dateCnverter(Context context, String strDate) {

		// 2002-12-31 18:07:38

		SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date dt = null;
		try {
			// On a parse failure the stack trace is printed and dt stays null when it is passed on
			// to calcSolarCalendar.
			dt = sourceFormat.parse(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Locale loc = new Locale("en_US");

		SolarCalendar sc = new SolarCalendar(context);
		sc.calcSolarCalendar(dt);

		String result = "";

		// %2d pads a one-digit day with a leading space, so day 5 becomes " 5".
		result += context.getString(R.string.strWroteAt) + sc.getStrWeekDay() + " " + String.format(loc, "%2d", sc.getDate()) + " "
				+ sc.getStrMonth() + " " + sc.getYear();

		// Each of str0 to str9 is replaced by its ASCII digit, and replaceAll treats the resource
		// text as a regular expression.
		result = result.replaceAll(context.getString(R.string.str0), "0");
		result = result.replaceAll(context.getString(R.string.str1), "1");
		result = result.replaceAll(context.getString(R.string.str2), "2");
		result = result.replaceAll(context.getString(R.string.str3), "3");
		result = result.replaceAll(context.getString(R.string.str4), "4");
		result = result.replaceAll(context.getString(R.string.str5), "5");
		result = result.replaceAll(context.getString(R.string.str6), "6");
		result = result.replaceAll(context.getString(R.string.str7), "7");
		result = result.replaceAll(context.getString(R.string.str8), "8");
		result = result.replaceAll(context.getString(R.string.str9), "9");

		return result;

	}
	
	
	
	@SuppressLint("SimpleDateFormat")
	public static String dateCnverterWithOutWroteAt(Context context, String strDate) {

		// 2002-12-31 18:07:38
		
		SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = null;
		try {
			// Parses with a 24-hour hour field, so a value like 18:07:38 is read as 18 hours.
			dt = sourceFormat.parse(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Locale loc = new Locale("en_US");

		SolarCalendar sc = new SolarCalendar(context);
		sc.calcSolarCalendar(dt);

		String result = "";

		result += sc.strWeekDay + " " + String.format(loc, "%2d", sc.date) + " "
				+ sc.strMonth + " " + sc.year;

		result = result.replaceAll(context.getString(R.string.str0), "0");
		result = result.replaceAll(context.getString(R.string.str1), "1");
		result = result.replaceAll(context.getString(R.string.str2), "2");
		result = result.replaceAll(context.getString(R.string.str3), "3");
		result = result.replaceAll(context.getString(R.string.str4), "4");
		result = result.replaceAll(context.getString(R.string.str5), "5");
		result = result.replaceAll(context.getString(R.string.str6), "6");
		result = result.replaceAll(context.getString(R.string.str7), "7");
		result = result.replaceAll(context.getString(R.string.str8), "8");
		result = result.replaceAll(context.getString(R.string.str9), "9");

		return result;

	}
}
