/*
 * Turns timestamps, given as epoch milliseconds or as text, into display strings for lists,
 * notices and day groupings. Text input goes through parse, which accepts an all-digit millisecond
 * string or a date string. The relative labels all rest on daysBefore, which counts calendar days
 * from the given date to now in the default time zone. String overloads return "" when parse gives
 * null.
 */
package cn.teltaren.ssp.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类：时间戳(毫秒)与各界面显示格式之间的转换
 */
public class DateUtil {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * A new formatter is built on every call, so no SimpleDateFormat instance is shared between
	 * threads.
	 */
	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 毫秒数字串或 yyyy-MM-dd HH:mm:ss 串转成日期，无法识别时为 null */
	private static Date parse(String s) {
		if (s == null || s.trim().length() == 0) return null;
		s = s.trim();
		// Digits are tried first, so an all-digit string is always read as milliseconds and never
		// as a compact date.
		try {
			return new Date(Long.parseLong(s));
		} catch (NumberFormatException e) {
			try {
				// A 10-character yyyy-MM-dd string uses the date-only pattern; any longer string
				// must match the full pattern, and text that fails either pattern gives null.
				return new SimpleDateFormat(s.length() > 10 ? FULL : "yyyy-MM-dd", Locale.CHINA).parse(s);
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	/** 两个日期相差的自然天数(today - date) */
	private static int daysBefore(Date date) {
		Calendar c = Calendar.getInstance();
		Calendar d = Calendar.getInstance();
		d.setTime(date);
		// Within one year the result is the difference in day of year, so the time of day is
		// ignored; for example, day 40 now and day 38 given gives 2, and a future date gives a
		// negative count.
		if (c.get(Calendar.YEAR) == d.get(Calendar.YEAR))
			return c.get(Calendar.DAY_OF_YEAR) - d.get(Calendar.DAY_OF_YEAR);
		// Across a year boundary both calendars are cut to midnight and the gap is divided by one
		// day; rounding absorbs a 23- or 25-hour day, so the last day of last year, seen on the
		// first day of this year, gives 1.
		c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
		d.set(Calendar.HOUR_OF_DAY, 0); d.set(Calendar.MINUTE, 0); d.set(Calendar.SECOND, 0); d.set(Calendar.MILLISECOND, 0);
		return (int) Math.round((c.getTimeInMillis() - d.getTimeInMillis()) / 86400000.0);
	}

	private static boolean sameYear(Date date) {
		Calendar d = Calendar.getInstance();
		d.setTime(date);
		return d.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
	}

	public static Date getDate(long time) {
		return new Date(time);
	}

	public static Date getDate(String time) {
		return parse(time);
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** yyyy-MM-dd HH:mm:ss，日期为空时返回"" */
	public static String dateToString(Date date) {
		return date == null ? "" : format(FULL, date);
	}

	/** 文件名用：yyyyMMddHHmmss */
	public static String getYYmmddhhmmss(Date date) {
		return format("yyyyMMddHHmmss", date);
	}

	/** 毫秒 -> yyyy-MM-dd */
	public static String getMillisecondFormatTime(long time) {
		return format("yyyy-MM-dd", new Date(time));
	}

	public static String getMillisecondFormatTime(String time) {
		Date d = parse(time);
		return d == null ? "" : format("yyyy-MM-dd", d);
	}

	/** 毫秒 -> yyyy-MM-dd HH:mm:ss (24小时制) */
	public static String getMillisecondFormatDateTo24(long time) {
		return format(FULL, new Date(time));
	}

	public static String getMillisecondFormatDateTo24(String time) {
		return dateToString(parse(time));
	}

	public static String getStandardFormatTime(long time) {
		return format("yyyy-MM-dd", new Date(time));
	}

	public static String getYyMmDdHh(long time) {
		return format("yyyy-MM-dd HH:mm", new Date(time));
	}

	public static String getYyMmDdHH(long time) {
		return format("yyyy-MM-dd HH:mm", new Date(time));
	}

	public static String getYyMmDdHH(String time) {
		Date d = parse(time);
		return d == null ? "" : format("yyyy-MM-dd HH:mm", d);
	}

	public static String getWeekOfDate(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK from
		// its Sunday entry.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 会话列表时间：今天 HH:mm，昨天，本周内星期几，今年 MM-dd，更早 yyyy-MM-dd */
	public static String getModularizationDate(Date date) {
		if (date == null) return "";
		int days = daysBefore(date);
		// days is 0 for today and negative for a future date, and both of these show only the
		// time.
		if (days <= 0) return format("HH:mm", date);
		if (days == 1) return "昨天 " + format("HH:mm", date);
		// Two to six days back show the weekday name; from seven days on, the year decides between
		// MM-dd and yyyy-MM-dd.
		if (days < 7) return getWeekOfDate(date.getTime());
		return sameYear(date) ? format("MM-dd", date) : format("yyyy-MM-dd", date);
	}

	/** 首页列表时间：今天 HH:mm，昨天，其余 MM-dd / yyyy-MM-dd */
	public static String getModularizationDateForHome(Date date) {
		if (date == null) return "";
		int days = daysBefore(date);
		if (days <= 0) return format("HH:mm", date);
		if (days == 1) return "昨天";
		// There is no weekday step here, so two or more days back go straight to a date.
		return sameYear(date) ? format("MM-dd", date) : format("yyyy-MM-dd", date);
	}

	/** 日期加星期：yyyy-MM-dd 星期几 */
	public static String getModularizationDateForWeek(Date date) {
		if (date == null) return "";
		return format("yyyy-MM-dd", date) + " " + getWeekOfDate(date.getTime());
	}

	/** 通知列表时间：今天 HH:mm，昨天 HH:mm，其余 MM-dd HH:mm / yyyy-MM-dd HH:mm */
	public static String getModularizationDateForMsgNotice(long time) {
		Date date = new Date(time);
		int days = daysBefore(date);
		if (days <= 0) return format("HH:mm", date);
		if (days == 1) return "昨天 " + format("HH:mm", date);
		return sameYear(date) ? format("MM-dd HH:mm", date) : format("yyyy-MM-dd HH:mm", date);
	}

	/** 定时发送时间：今天/明天/后天 HH:mm，其余 MM月dd日 HH:mm */
	public static String getModularizationDateForMsgNotice1(long time) {
		Date date = new Date(time);
		// The sign is flipped so that 1 means tomorrow and 2 the day after; past dates come out
		// negative and fall through to the month-day form.
		int days = -daysBefore(date);
		if (days == 0) return "今天 " + format("HH:mm", date);
		if (days == 1) return "明天 " + format("HH:mm", date);
		if (days == 2) return "后天 " + format("HH:mm", date);
		return format("MM月dd日 HH:mm", date);
	}

	/** 评论时间：相对当前的分钟、小时，超过一天为 MM-dd HH:mm */
	public static String getModularizationDateForMsgNotice2(long time) {
		long diff = System.currentTimeMillis() - time;
		if (diff < 60 * 1000L) return "刚刚";
		// Integer division floors the count: 150000 ms gives 2 minutes and 3599999 ms gives 59. A
		// future time has a negative diff and gets "刚刚" above.
		if (diff < 3600 * 1000L) return diff / 60000 + "分钟前";
		// Past one hour, the hour count is used only while the time is still on today's calendar
		// day; earlier days go to getModularizationDateForMsgNotice.
		if (daysBefore(new Date(time)) == 0) return diff / 3600000 + "小时前";
		return getModularizationDateForMsgNotice(time);
	}

	public static String getModularizationDateForMsgNotice2(String time) {
		Date d = parse(time);
		return d == null ? "" : getModularizationDateForMsgNotice2(d.getTime());
	}

	/** 动态时间(参数为 yyyy-MM-dd HH:mm:ss)：刚刚、x分钟前、x小时前、昨天 HH:mm、MM-dd HH:mm */
	public static String getDynamicFormateDate(String time) {
		Date date = parse(time);
		if (date == null) return "";
		long diff = System.currentTimeMillis() - date.getTime();
		int days = daysBefore(date);
		// The minute and hour labels apply only to today's date, so a time from late yesterday
		// shows "昨天" with its time even if less than an hour has passed.
		if (days <= 0 && diff < 60 * 1000L) return "刚刚";
		if (days <= 0 && diff < 3600 * 1000L) return diff / 60000 + "分钟前";
		if (days <= 0) return diff > 0 ? diff / 3600000 + "小时前" : format("HH:mm", date);
		if (days == 1) return "昨天 " + format("HH:mm", date);
		return sameYear(date) ? format("MM-dd HH:mm", date) : format("yyyy-MM-dd HH:mm", date);
	}

	/** 按天分组的标题(参数为 yyyy-MM-dd HH:mm:ss)：今天、昨天、MM月dd日 */
	public static String getDynamicFormateDate2(String time) {
		Date date = parse(time);
		if (date == null) return "";
		int days = daysBefore(date);
		// A future date matches neither today nor yesterday and is shown as a date.
		if (days == 0) return "今天";
		if (days == 1) return "昨天";
		return sameYear(date) ? format("MM月dd日", date) : format("yyyy年MM月dd日", date);
	}

	/** 消息时间(参数为 yyyy-MM-dd HH:mm:ss)：今天 HH:mm，其余 MM-dd HH:mm */
	public static String getTimeFormateDate(String time) {
		Date date = parse(time);
		if (date == null) return "";
		if (daysBefore(date) == 0) return format("HH:mm", date);
		return sameYear(date) ? format("MM-dd HH:mm", date) : format("yyyy-MM-dd HH:mm", date);
	}

	public static String getClassCircleDate(Date date) {
		// Goes through getModularizationDateForMsgNotice2, so recent times show minute and hour
		// labels.
		return date == null ? "" : getModularizationDateForMsgNotice2(date.getTime());
	}

	public static String getClassCircleDate(String time) {
		return getClassCircleDate(parse(time));
	}

	/** 作业列表分组日期：今天、昨天、MM月dd日 星期几 */
	public static String getHomeworkDate(long time) {
		Date date = new Date(time);
		int days = daysBefore(date);
		if (days == 0) return "今天";
		if (days == 1) return "昨天";
		return format(sameYear(date) ? "MM月dd日" : "yyyy年MM月dd日", date) + " " + getWeekOfDate(time);
	}

	public static String getHomeworkDate(String time) {
		Date d = parse(time);
		return d == null ? "" : getHomeworkDate(d.getTime());
	}

	/** 业务订购时间：yyyy年MM月dd日 */
	public static String getDateForBusiness(long time) {
		return format("yyyy年MM月dd日", new Date(time));
	}

	public static String getDateForBusiness(String time) {
		Date d = parse(time);
		return d == null ? "" : format("yyyy年MM月dd日", d);
	}

	/** 参数(毫秒串或日期串)是否为今天 */
	public static boolean isInToday(String time) {
		Date d = parse(time);
		// Today means the same year and day of year as now; the time of day is not compared.
		return d != null && daysBefore(d) == 0;
	}

	/** 两个时间(yyyy-MM-dd HH:mm:ss 或毫秒串)相差是否在两分钟之内 */
	public static boolean isIntervalTwoMinute(String time1, String time2) {
		Date d1 = parse(time1), d2 = parse(time2);
		if (d1 == null || d2 == null) return false;
		// The bound is inclusive, so exactly 120000 ms apart still counts, and the order of the
		// arguments does not matter.
		return Math.abs(d1.getTime() - d2.getTime()) <= 2 * 60 * 1000L;
	}

	/** 两个时间是否为同一天 */
	public static boolean compareDate(String time1, String time2) {
		Date d1 = parse(time1), d2 = parse(time2);
		// Both times are compared as yyyyMMdd strings in the default time zone, so any two times
		// on one calendar day match; an argument that cannot be parsed gives false.
		return d1 != null && d2 != null && format("yyyyMMdd", d1).equals(format("yyyyMMdd", d2));
	}

	public static boolean compareDate(long time1, long time2) {
		return format("yyyyMMdd", new Date(time1)).equals(format("yyyyMMdd", new Date(time2)));
	}

	/** 毫秒时间是否在今年 */
	public boolean isInYear(long time) {
		// This method and the four after it are instance methods, so they need a DateUtil object,
		// though they read no fields.
		return sameYear(new Date(time));
	}

	/** yyyy年MM月dd日 */
	public String getStandardFormatTime3(Date date) {
		return format("yyyy年MM月dd日", date);
	}

	/** MM月dd日 */
	public String getStandardFormatTime4(Date date) {
		return format("MM月dd日", date);
	}

	/** HH:mm */
	public String getStandardFormatTime5(Date date) {
		return format("HH:mm", date);
	}

	/** 周几 */
	public String getWeekOfDate1(Date date) {
		// Swapping the prefix turns Sunday's label into 周日.
		return getWeekOfDate(date.getTime()).replace("星期", "周");
	}

	/** CTD 电话可用时段 06:00-22:00 */
	public static boolean isBusyHour() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 6 to 21 give true; at 22:00 the hour is 22 and the result is false.
		return hour >= 6 && hour < 22;
	}
}
