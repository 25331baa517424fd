/*
 * Dates are split by hand in yearMonthDay, which the day-first, weekday, month and day-number
 * helpers share, so they agree on what counts as a date. Only dateCompareToMinutes uses a parser.
 * Names follow the device language through locale(context), while clock times use US English.
 */
package com.bravefen.customers.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text for the screens. Dates arrive from the app and the server as
 * "year-month-day", with or without leading zeros and sometimes followed by a time.
 */
public class DateUtil {

	private DateUtil() {
	}

	/**
	 * Two digits at least: 7 gives "07", 12 gives "12".
	 */
	public static String checkDigit(int number) {
		// The range check keeps negatives unpadded: -3 gives "-3", not "0-3".
		return number <= 9 && number >= 0 ? "0" + number : String.valueOf(number);
	}

	/**
	 * The clock time the given number of minutes from now, e.g. "3:05 PM".
	 */
	public static String addDate(int minutes) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, minutes);
		// Locale.US fixes the AM/PM marker; a negative argument gives a time in the past.
		return new SimpleDateFormat("h:mm a", Locale.US).format(calendar.getTime());
	}

	/**
	 * A stored date such as "1980-7-4 " shown the British way, day first: "04/07/1980". Text that
	 * is not such a date is returned as it is.
	 */
	public static String dateBritish(Context context, String date) {
		int[] parts = yearMonthDay(date);
		if (parts == null) {
			return date;
		}
		// The year is not padded: "80-7-4" gives "04/07/80".
		return checkDigit(parts[2]) + "/" + checkDigit(parts[1]) + "/" + parts[0];
	}

	/**
	 * Minutes from now until the given time ("2014-7-4 9:5:00"); zero or less when it is not in
	 * the future, and 0 when the text cannot be read.
	 */
	public static long dateCompareToMinutes(String dateTime) {
		if (dateTime == null) {
			return 0;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.US);
		// Strict parsing refuses out-of-range fields such as month 13 rather than rolling them
		// over.
		format.setLenient(false);
		try {
			Date when = format.parse(dateTime.trim());
			// Integer division truncates toward zero: 90 seconds ahead gives 1, 30 seconds ago
			// gives 0, 90 seconds ago gives -1.
			return (when.getTime() - System.currentTimeMillis()) / 60000L;
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * Name of the weekday of a "yyyy-MM-dd" date, e.g. "Friday"; "" when the date cannot be read.
	 */
	public static String dayOfWeek(Context context, String date) {
		return format(context, date, "EEEE");
	}

	/**
	 * Name of the month of a "yyyy-MM-dd" date, e.g. "July"; "" when the date cannot be read.
	 */
	public static String monthName(Context context, String date) {
		return format(context, date, "MMMM");
	}

	/**
	 * Day of the month of a "yyyy-MM-dd" date without a leading zero, e.g. "4"; "" when the date
	 * cannot be read.
	 */
	public static String day(Context context, String date) {
		return format(context, date, "d");
	}

	private static String format(Context context, String date, String pattern) {
		int[] parts = yearMonthDay(date);
		if (parts == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		// Clearing first drops the current time of day and any leftover fields, so the date is
		// midnight of that day.
		calendar.clear();
		// Calendar months count from 0, hence the -1: July, 7, becomes 6.
		calendar.set(parts[0], parts[1] - 1, parts[2]);
		return new SimpleDateFormat(pattern, locale(context)).format(calendar.getTime());
	}

	/**
	 * Year, month (1-12) and day of "year-month-day", ignoring anything after the day; null when
	 * the text is not such a date.
	 */
	private static int[] yearMonthDay(String date) {
		if (date == null) {
			return null;
		}
		// Splitting on a dash or whitespace turns "2014-7-4 9:5:00" into four parts, of which the
		// time is ignored; "2014/7/4" gives one part and so null.
		String[] parts = date.trim().split("[-\\s]");
		if (parts.length < 3) {
			return null;
		}
		try {
			int year = Integer.parseInt(parts[0].trim());
			int month = Integer.parseInt(parts[1].trim());
			int day = Integer.parseInt(parts[2].trim());
			if (month < 1 || month > 12 || day < 1 || day > 31) {
				return null;
			}
			return new int[] { year, month, day };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Locale locale(Context context) {
		// Without a context or a configured locale, the JVM default applies.
		if (context != null && context.getResources() != null
				&& context.getResources().getConfiguration().locale != null) {
			return context.getResources().getConfiguration().locale;
		}
		return Locale.getDefault();
	}
}
