/*
 * Formats timestamps and durations into Chinese display strings and picks relative labels such as
 * today, yesterday or a weekday. The long overloads wrap milliseconds in a Date and delegate to
 * the Date versions, which return null for a null date. The relative formatters measure back from
 * the next midnight, given by getEndOfDayMillis or getEndOfDaySeconds, so they count calendar days
 * rather than rolling 24-hour windows. Duration formatters split a count into hours, minutes and
 * seconds and drop leading units that are zero.
 */
package com.cyveto.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String formatDateTime(final long timeInMilliseconds) {
        return formatDateTime(new Date(timeInMilliseconds));
    }

    public static String formatDateTime(final Date date) {
        if (date == null) {
            return null;
        }
        // A new SimpleDateFormat is built on each call, using the default locale and time zone, so
        // no formatter instance is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    public static String formatTime(final long timeInMilliseconds) {
        return formatTime(new Date(timeInMilliseconds));
    }

    public static String formatTime(final Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("HH:mm").format(date);
    }

    public static String formatDate(final long timeInMilliseconds) {
        return formatDate(new Date(timeInMilliseconds));
    }

    /**
     * 格式化日期为yyyy-MM-dd的字符串
     */
    public static String formatDate(final Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String formatMonthDay(final long timeInMilliseconds) {
        return formatMonthDay(new Date(timeInMilliseconds));
    }

    public static String formatMonthDay(final Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("MM-dd").format(date);
    }

    public static String formatYear(final long timeInMilliseconds) {
        return formatYear(new Date(timeInMilliseconds));
    }

    public static String formatYear(final Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("yyyy").format(date);
    }

    public static String formatMonth(final long timeInMilliseconds) {
        return formatMonth(new Date(timeInMilliseconds));
    }

    public static String formatMonth(final Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("MM").format(date);
    }

    public static String formatDay(final long timeInMilliseconds) {
        return formatDay(new Date(timeInMilliseconds));
    }

    public static String formatDay(final Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("dd").format(date);
    }

    /**
     * Both arguments are treated as seconds: every threshold below is a seconds count, and the
     * difference is cut down by integer division.
     */
    public static String getRelativeTime(final long beforeTime, final long currentTime) {
        final long req = (currentTime - beforeTime);
        // Stays "刚刚" when the difference is negative, since no branch below matches.
        String timeString = "刚刚";
        if (req > 60 * 60 * 24 * 365) {
            timeString = req / (60 * 60 * 24 * 365) + " 年前";
        } else if (req > 60 * 60 * 24 * 30) {
            timeString = req / (60 * 60 * 24 * 30) + " 个月前";
        } else if (req > 60 * 60 * 24) {
            if (req / (60 * 60 * 24) == 1) {
                timeString = "昨天";
            } else {
                timeString = req / (60 * 60 * 24) + " 天前";
            }
        } else if (req > 60 * 60) {
            timeString = req / (60 * 60) + " 小时前";
        } else if (req > 60) {
            timeString = req / 60 + " 分钟前";
        } else if (req >= 0) {
            timeString = "刚刚";
        }
        return timeString;
    }

    public static String formatDayRelative(final long timeInMilliseconds) {
        // Measuring from tonight's midnight makes anything earlier today less than 24 hours away:
        // today at 12:00 is 12 hours back, so "今天", while yesterday at 12:00 is 36 hours back,
        // divides to 1 and gives "昨天". Future times give a negative difference and also read "今天".
        final long currentTime = getEndOfDayMillis();
        if ((currentTime - timeInMilliseconds) > (1000 * 60 * 60 * 24)) {
            final long dayBetween = (currentTime - timeInMilliseconds) / (1000 * 60 * 60 * 24);
            if (dayBetween == 1) {
                return "昨天";
            }
            return "更早";
        }
        return "今天";
    }

    /**
     * <ul>
     * <li>今天：显示时间 HH:mm</li>
     * <li>昨天：显示昨天</li>
     * <li>昨天之前：显示04-03（日期）</li>
     * </ul>
     */
    public static String formatDayOrTime(final long timeInMilliseconds) {
        // Same day test as formatDayRelative(long); only the labels differ, with today's times
        // shown as HH:mm and two or more days back as MM-dd.
        final long currentTime = getEndOfDayMillis();
        if ((currentTime - timeInMilliseconds) > (1000 * 60 * 60 * 24)) {
            final long dayBetween = (currentTime - timeInMilliseconds) / (1000 * 60 * 60 * 24);
            if (dayBetween == 1) {
                return "昨天";
            }
            return formatMonthDay(timeInMilliseconds);
        }
        return formatTime(timeInMilliseconds);
    }

    public static String formatDayRelative(final Date sendTime) {
        if (sendTime == null) {
            return null;
        }
        final long currentTime = getEndOfDayMillis();
        final long timeInMilliseconds = sendTime.getTime();
        if ((currentTime - timeInMilliseconds) > (1000 * 60 * 60 * 24)) {
            final long dayBetween = (currentTime - timeInMilliseconds) / (1000 * 60 * 60 * 24);
            if (dayBetween == 1) {
                return "昨天";
            }
            return formatMonthDay(sendTime);
        }
        return formatTime(sendTime);
    }

    public static int getEndOfDaySeconds() {
        final Calendar endTime = Calendar.getInstance();
        // The default Calendar is lenient, so hour 24 rolls over to 00:00 of the next day; minute,
        // second and millisecond are cleared to land exactly on that midnight.
        endTime.set(Calendar.HOUR_OF_DAY, 24);
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MINUTE, 0);
        endTime.set(Calendar.MILLISECOND, 0);
        // Dividing by 1000 gives unix seconds, narrowed to int.
        return (int) (endTime.getTimeInMillis() / 1000);
    }

    public static long getEndOfDayMillis() {
        final Calendar endTime = Calendar.getInstance();
        endTime.set(Calendar.HOUR_OF_DAY, 24);
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MINUTE, 0);
        endTime.set(Calendar.MILLISECOND, 0);
        return endTime.getTimeInMillis();
    }

    public static String formatDurationSeconds(final long duration) {
        // Example: 3725 seconds splits into 1 hour, 2 minutes and 5 seconds and gives "01:02:05";
        // 125 seconds has no hour and gives "02:05".
        final long sec = duration % 60;
        final long min = (duration / 60) % 60;
        final long hour = duration / 60 / 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, min, sec);
        } else {
            return String.format("%02d:%02d", min, sec);
        }
    }

    public static String formatDurationSeconds(final String durationSeconds) {
        // Empty or unparsable text parses to 0 and formats as "00:00".
        return formatDurationSeconds(ParseUtils.toLong(durationSeconds));
    }

    public static String formatDurationMillis(final String durationMilliseconds) {
        return formatDurationMillis(ParseUtils.toLong(durationMilliseconds));
    }

    /**
     * Reads "H:mm:ss" or "mm:ss" back into seconds, "1:02:05" giving 3725; any other count of
     * colon-separated parts, or empty input, yields 0, and each unparsable part counts as 0.
     */
    private int parseDurationSeconds(final String seconds) {
        int durationSeconds = 0;
        if (!TextUtils.isEmpty(seconds)) {
            final String[] items = seconds.split(":");
            if (items.length == 3) {
                durationSeconds += (ParseUtils.toInt(items[0]) * 60 * 60);
                durationSeconds += (ParseUtils.toInt(items[1]) * 60);
                durationSeconds += ParseUtils.toInt(items[2]);
            } else if (items.length == 2) {
                durationSeconds += (ParseUtils.toInt(items[0]) * 60);
                durationSeconds += ParseUtils.toInt(items[1]);
            }
        }
        return durationSeconds;
    }

    public static String formatDurationMillis(final long duration) {
        // Milliseconds are truncated to whole seconds first, so 1999 ms shows as "00:01".
        final long totalSeconds = duration / 1000;
        final long sec = totalSeconds % 60;
        final long min = (totalSeconds / 60) % 60;
        final long hour = totalSeconds / 60 / 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, min, sec);
        } else {
            return String.format("%02d:%02d", min, sec);
        }
    }

    /**
     * 时间段（单位：ms），计算格式为1小时16分45秒
     */
    public static String formatDurationChinese(final long durationMilliseconds) {
        final long totalSeconds = durationMilliseconds / 1000;
        final long sec = totalSeconds % 60;
        final long min = (totalSeconds / 60) % 60;
        final long hour = totalSeconds / 60 / 60;
        // Example: 4605000 ms is 4605 seconds, giving "1小时16分45秒"; under an hour the hour part is
        // dropped, and under a minute only seconds remain, 45000 ms giving "45秒".
        if (hour > 0) {
            return String.format("%d小时%02d分%02d秒", hour, min, sec);
        } else if (min > 0) {
            return String.format("%02d分%02d秒", min, sec);
        } else {
            return String.format("%02d秒", sec);
        }
    }

    // 输入参数为unixtime（秒数）：今天显示HH:mm，昨天显示昨天，一周内显示周几，其余显示MM/dd或yyyy/MM/dd
    public static String formatSmartDate(final long sendTime) {
        // sendTime is in unix seconds, so it is scaled by 1000 wherever a millisecond formatter is
        // called.
        final long DAY = 60 * 60 * 24;
        final long endOfDay = getEndOfDaySeconds();
        final long interval = endOfDay - sendTime;
        String date = null;
        // interval counts seconds back from tonight's midnight; dividing by DAY gives 0 for today,
        // 1 for yesterday and up to 7 for the weekday branch, so a message 3 calendar days old
        // shows its weekday name.
        if (interval / DAY < 1) {
            date = formatTime(sendTime * 1000);
        } else if (interval / DAY == 1) {
            date = "昨天";
        } else if (interval / DAY <= 7) {
            date = getWeekdayName(sendTime * 1000);
        } else {
            final SimpleDateFormat format;
            final Date now = new Date();
            final String sendYear = formatYear(sendTime * 1000);
            final String currentYear = formatYear(now.getTime());
            // Years are compared as parsed numbers in the default time zone, choosing "MM/dd"
            // within the current year and "yyyy/MM/dd" otherwise.
            if (ParseUtils.toLong(sendYear) == ParseUtils.toLong(currentYear)) {
                format = new SimpleDateFormat("MM/dd");
            } else {
                format = new SimpleDateFormat("yyyy/MM/dd");
            }
            date = format.format(new Date(sendTime * 1000));
        }
        return date;
    }

    /**
     * 获取指定时间的周几
     */
    public static String getWeekdayName(final long timeInMilliseconds) {
        String weekDay = null;
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMilliseconds);

        // Uses the default time zone; each of the seven DAY_OF_WEEK constants has a case.
        final int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                weekDay = "周日";
                break;
            case Calendar.SATURDAY:
                weekDay = "周六";
                break;
            case Calendar.MONDAY:
                weekDay = "周一";
                break;
            case Calendar.TUESDAY:
                weekDay = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekDay = "周三";
                break;
            case Calendar.THURSDAY:
                weekDay = "周四";
                break;
            case Calendar.FRIDAY:
                weekDay = "周五";
                break;
        }
        return weekDay;
    }
}
