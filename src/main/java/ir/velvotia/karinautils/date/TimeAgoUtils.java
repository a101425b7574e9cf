/*
 * Turns an elapsed time in milliseconds into a short localized "N unit" string using fixed unit
 * lengths.
 */
package ir.velvotia.karinautils.date;

import android.content.Context;

import ir.velvotia.karinautils.R;

public class TimeAgoUtils {

	/**
	 * 1 day = 24 hours. 1 hour = 60 minutes. 1 minute = 60 seconds.
	 */
	public static final long HOURS = 24L, MINUTES = 60L, SECONDS = 60L;
	public static final long ONE_MINUTE = SECONDS * 1000L; // 60 * 1000;
	public static final long ONE_HOUR = MINUTES * ONE_MINUTE; // 60 * 60 * 1000;
	public static final long ONE_DAY = HOURS * ONE_HOUR;
	/**
	 * A month is counted as 30 days and a year as 365, so 40 days (3,456,000,000 ms) reports 1
	 * month.
	 */
	public static final long ONE_MONTH = 30 * ONE_DAY;
	public static final long ONE_SECOND = 1000L;
	public static final long ONE_YEAR = 365 * ONE_DAY;
	/**
	 * Context used only to look up the unit strings.
	 */
	Context ctx;

	public TimeAgoUtils(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Reports only the largest whole unit. For example, 90,000,000 ms (25 hours) gives "1" plus
	 * ago_day, and anything under one minute gives the now string.
	 */
	public String millisToLongDHMS(long duration) {
		String res = "";
		// Negative or sub-second durations take the else branch and give the now string, as do
		// durations under a minute.
		if (duration >= ONE_SECOND) {

			long temp = 0;
			// Units are tried from largest to smallest, and integer division truncates, so 1.9
			// hours reports 1 hour.
			if (duration / ONE_YEAR > 0) {
				temp = duration / ONE_YEAR;
				res = temp + " " + ctx.getString(R.string.ago_year);
			} else if (duration / ONE_MONTH > 0) {
				temp = duration / ONE_MONTH;
				res = temp + " " + ctx.getString(R.string.ago_month);
			} else if (duration / ONE_DAY > 0) {
				temp = duration / ONE_DAY;
				res = temp + " " + ctx.getString(R.string.ago_day);
			} else if (duration / ONE_HOUR > 0) {
				temp = duration / ONE_HOUR;
				res = temp + " " + ctx.getString(R.string.ago_hour);
			} else if (duration / ONE_MINUTE > 0) {
				temp = duration / ONE_MINUTE;
				res = temp + " " + ctx.getString(R.string.ago_min);
			} else {
				res = ctx.getString(R.string.now);
			}

		} else {
			res = ctx.getString(R.string.now);
		}

		return res;
	}

}
