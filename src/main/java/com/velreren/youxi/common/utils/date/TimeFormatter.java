/*
 * Turns epoch milliseconds, yyyy-MM-dd HH:mm:ss text and Date values into Chinese display text:
 * clock times, relative ages such as 刚刚 or N分钟前, weekday names and fixed-width durations. Most
 * methods create a new SimpleDateFormat on each call. The static slashDateFormat, timeFormat and
 * dateTimeFormat instances are shared by formatSmartDate, getWeekdayName and
 * formatElapsedFromString. Calendar checks compare against the clock at call time in the default
 * time zone. String entry points first turn their text into a number, for example
 * formatSmartTimeFromString into formatSmartTime, or formatDurationBetween through
 * getMillisBetween into formatDuration.
 */
package com.velreren.youxi.common.utils.date;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 根据Unix时间戳来格式化时间
 */

public class TimeFormatter {

    /**
     * The yyyy/MM/dd text this produces in formatSmartDate is the same form that getWeekdayName
     * parses back.
     */
    static DateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    static DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static String TAG = TimeFormatter.class.getSimpleName();
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    static String[] WEEKDAYS = {"星期日","星期一", "星期二", "星期三", "星期四", "星期五","星期六"};

    private final int limit2 = 10;

    /**
     * Splits the first ten characters on dashes, so "2017-07-01 10:00:00" gives
     * {"2017","07","01"}. Null, empty or shorter text returns an array of three nulls.
     */
    public static String[] splitDate(final String createTime) {
        String[] result = new String[3];
        if(CommonUtils.isNullOrEmpty(createTime) || createTime.length()<10)
            return result;
        String[] dateStrs = createTime.substring(0, 10).split("-");
        if(dateStrs!=null)
            result = dateStrs;
        return result;
    }


    /**
     * 将时间戳转换成日期
     * @param timestamp 时间戳
     * @param pattern 形如 "HH:mm"
     * @return 日期时间
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        String result;
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        Date date = new Date(timestamp);
        result = sf.format(date);
        return result;
    }


    /**
     * The parsed value is used as epoch milliseconds. With minutes = 5 the limit is 300000 ms. A
     * timestamp in the future gives a negative duration, so it counts as within.
     */
    public static boolean isWithinMinutes(final String createTime, final int minutes) {
        long createTimeSeconds = CommonUtils.parseLongSafe(createTime);
        long currentMillis = System.currentTimeMillis();
        long duration = currentMillis - createTimeSeconds;
        boolean fit = duration < minutes*60*1000;
        return fit;
    }

    /**
     * The weekday test reduces to date.getDay() > 0, meaning the date is not a Sunday. The result
     * is true only in the current year and month, 1 to 6 days earlier by day-of-month, and not on
     * a Sunday. Example: now is Wednesday the 20th and date is Monday the 18th, so the difference
     * is 2 and getDay is 1, which gives true.
     */
    private static boolean isWithinPastWeek(Date date) {
        Date now = new Date();
        boolean sameYear = date.getYear() == now.getYear();
        boolean sameMonth = date.getMonth() == now.getMonth();
        boolean currentMonth = sameYear && sameMonth;


        boolean sameWeek = now.getDay() - date.getDay() < now.getDay();
        boolean within7Days = (now.getDate() - date.getDate()) > 0 && (now.getDate() - date.getDate()) < 7;
        boolean isWithinCurWeek = sameWeek && within7Days;

        return currentMonth && isWithinCurWeek;
    }

    private static boolean isSameYear(Date date) {
        Date now = new Date();
        return date.getYear() == now.getYear();
    }

    /**
     * Compares year, month and day-of-month with now through the Date getters, which read the
     * default time zone.
     */
    private static boolean isToday(Date date) {
        Date now = new Date();
        boolean sameYear = date.getYear() == now.getYear();
        boolean sameMonth = date.getMonth() == now.getMonth();
        boolean sameDay = date.getDate() == now.getDate();
        return sameYear && sameMonth && sameDay;
    }

    /**
     * Calendar.add rolls across month and year boundaries, so on 1 March the previous day is the
     * last day of February.
     */
    private static boolean isYesterday(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Date prev = cal.getTime();
        boolean sameYear = date.getYear() == prev.getYear();
        boolean sameMonth = date.getMonth() == prev.getMonth();

        boolean isYesterday = date.getDate() == prev.getDate();
        return sameYear && sameMonth && isYesterday;

    }

    /**
     * Splits the value into days, hours, minutes and seconds by successive remainders. 90061000 ms
     * gives 1 day, 1 hour, 1 minute and 1 second, shown as " 1天 01:01:01" because %2d pads the day
     * count to width 2. Under one day the day part is left out, so 3661000 gives "01:01:01". A
     * null argument throws when it is unboxed.
     */
    public static String formatDuration(Long millis) {
        Integer oneSecondMillis = 1000;
        Integer oneMinuteMillis = oneSecondMillis * 60;
        Integer oneHourMillis = oneMinuteMillis * 60;
        Integer oneDayMillis = oneHourMillis * 24;
        Long day = millis / oneDayMillis;
        Long hour = (millis - day*oneDayMillis) / oneHourMillis;
        Long min = (millis - day*oneDayMillis - hour*oneHourMillis) / oneMinuteMillis;
        Long second = (millis - day*oneDayMillis - hour*oneHourMillis - min*oneMinuteMillis) / oneSecondMillis;

        String timeStr;
        if(day>0) {
            timeStr = String.format("%2d天 %02d:%02d:%02d", day, hour, min,second);
        } else {
            timeStr = String.format("%02d:%02d:%02d", hour, min, second);
        }
        return timeStr;
    }

    /**
     * Hours are not capped at 24, so 90061000 ms gives "25:01:01".
     */
    public static String formatDurationHms(Long millis) {
        Integer oneSecondMillis = 1000;
        Integer oneMinuteMillis = oneSecondMillis * 60;
        Integer oneHourMillis = oneMinuteMillis * 60;
        Long hour = millis / oneHourMillis;
        Long min = (millis - hour*oneHourMillis) / oneMinuteMillis;
        Long second = (millis - hour*oneHourMillis - min*oneMinuteMillis) / oneSecondMillis;

        String timeStr=String.format("%02d:%02d:%02d", hour, min,second);
        return timeStr;
    }


    /**
     * Integer division truncates, so 119 seconds counts as 1 minute.
     */
    private static int minutesSince(long createMillis) {
        long nowMillis = System.currentTimeMillis();
        long duration = nowMillis-createMillis;
        return (int) (duration / 60000L);
    }

    /**
     * 聊天消息时间的显示逻辑：
     * 当天一小时内: 刚刚 / N分钟前
     * 当天: 例如17:10
     * 昨天: 昨天 17:10
     * 本周内: 星期二 17:10
     * 一年内: 11-20 09:00
     * 非当年: 2015-12-10 13:00
     */
    public static String formatChatTime(Date sendInTime) {
        long sendMessageTime = sendInTime.getTime();
        // Checks the year first. Messages from other years get the full yyyy-MM-dd HH:mm form.
        boolean sameYear = TimeFormatter.isSameYear(sendInTime);
        if (sameYear) {
            SimpleDateFormat sf2 = new SimpleDateFormat("HH:mm");

            if (TimeFormatter.isToday(sendInTime)) {
                // A result of 0 or 1 minute shows 刚刚, and 2 to 59 shows a count, so 30 minutes ago
                // gives "30分钟前".
                int duration = minutesSince(sendMessageTime);
                if (duration<60) {
                    if (duration<=1) {
                        return "刚刚";
                    } else {
                        return duration + "分钟前";
                    }
                } else {
                    return  sf2.format(sendInTime);
                }
            } else if (TimeFormatter.isYesterday(sendInTime)) {
                return "昨天 " + sf2.format(sendInTime);
            } else if (TimeFormatter.isWithinPastWeek(sendInTime)) {
                String res = null;
                if (sendInTime.getDay() == 1) {
                    res = "星期一";
                }
                if (sendInTime.getDay() == 2) {
                    res = "星期二";
                }
                if (sendInTime.getDay() == 3) {
                    res = "星期三";
                }
                if (sendInTime.getDay() == 4) {
                    res = "星期四";
                }
                if (sendInTime.getDay() == 5) {
                    res = "星期五";
                }
                if (sendInTime.getDay() == 6) {
                    res = "星期六";

                }
                if (sendInTime.getDay() == 0) {
                    res = "星期天";
                }

                return res + " " + sf2.format(sendInTime);


            } else {
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                String timeStr = df.format(sendInTime);
                return timeStr;
            }
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return df.format(sendInTime);

        }
    }


    /**
     * 是否超过固定的分钟数
     */
    public static boolean isExceedMinutes(final String src, final String dest, int fixminutes) {
        // True only when dest is more than fixminutes after src. With fixminutes = 2, a gap of
        // 120000 ms gives false and 120001 gives true.
        long srcMillis = CommonUtils.parseLongSafe(src);
        long destMillis = CommonUtils.parseLongSafe(dest);
        long duration = destMillis - srcMillis;
        boolean fit = duration > fixminutes*60*1000;
        return fit;
    }

    /**
     * Formats as yyyy/MM/dd HH:mm, then cuts off the first five characters (year and slash), so 1
     * July 2017 10:05 becomes "07/01 10:05". Null input gives "".
     */
    public static String formatMonthDayTime(String unixTimeStampStr) {
        if (unixTimeStampStr == null) {
            return "";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm");

        long unixTimeStamp = CommonUtils.parseLongSafe(unixTimeStampStr);
        String dateString = dateFormat.format(new Date(unixTimeStamp));
        if(dateString!=null && dateString.length()>=16)
            dateString = dateString.substring(5,dateString.length());
        else
            dateString = "";

        return dateString;
    }


    /**
     * Works in whole seconds and reports only the largest non-zero unit: 90 minutes ago gives
     * "1小时前". The seconds count has one added, so 45 seconds gives "46秒前". Blank text returns "".
     * Non-numeric text makes Long.valueOf throw, which is caught, and the method returns "".
     */
    public static String formatTimeAgo(String old_ts) {
        if(StringUtils.isBlank(old_ts))
            return "";

        try {
            long oldTs = Long.valueOf(old_ts) / 1000;
            long now = System.currentTimeMillis() / 1000;
            long ago = now - oldTs;
            long day = ago / (24 * 3600);
            long hour = (ago - (day * 24 * 3600)) / 3600;
            long minute = (ago - (day * 24 * 3600) - hour * 3600) / 60;
            long second = ago - (day * 24 * 3600) - hour * 3600 - minute * 60 + 1;

            String timeAgo = "";
            if (0 != day) {
                timeAgo = String.format(Locale.CHINA, "%d天前", day);
            } else if (0 != hour) {
                timeAgo = String.format(Locale.CHINA, "%d小时前", hour);
            } else if (0 != minute) {
                timeAgo = String.format(Locale.CHINA, "%d分前", minute);
            } else {
                timeAgo = String.format(Locale.CHINA, "%d秒前", second);
            }
            return timeAgo;

        } catch (Exception e) {
            System.out.println("start time is :" + old_ts);
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 按距现在的时长显示为 “N天前”、“N小时前”、“N分钟前” 或 “N秒前”
     */
    public static String formatElapsedTime(long unReadTimeStamp) {
        // Each unit holds the whole elapsed time in that unit, not a remainder, so the first unit
        // that reaches 1 wins. For example, 25 hours shows "1天前" and 59 minutes shows "59分钟前".
        // Under one minute, one is added, so 0 ms shows "1秒前". A timestamp a second or more in the
        // future makes seconds negative and returns "".
        long diff = System.currentTimeMillis() - unReadTimeStamp;
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = diff / (1000 * 60 * 60);
        long minutes = diff / (1000 * 60);
        long seconds = diff / 1000;

        if (days >= 1) {
            return days + "天前";
        }
        if (hours >= 1) {
            return hours + "小时前";
        }
        if (minutes >= 1) {
            return minutes + "分钟前";
        }
        if (seconds >= 0) {
            return (int) diff / 1000 + 1 + "秒前";
        }
        return "";
    }


    /**
     * Parses yyyy-MM-dd HH:mm:ss with the shared static format. Unparsable text prints a stack
     * trace and returns "".
     */
    public static String formatElapsedFromString(String unReadTime) {
        if (CommonUtils.isNullOrEmpty(unReadTime))
            return "";

        Date dt = null;
        try {
            dt = dateTimeFormat.parse(unReadTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dt != null) {
            long unReadTimeStamp = dt.getTime();
            return formatElapsedTime(unReadTimeStamp);
        }
        return "";
    }


    /**
     * 根据 yyyy/MM/dd 格式的日期返回星期几
     */
    public static String getWeekdayName(String datetime) {
        // The index is DAY_OF_WEEK minus one, so Sunday (1) becomes 0. If the text does not parse,
        // the calendar keeps the current time and today's weekday is returned.
        String[] weekdays = {"星期日","星期一", "星期二", "星期三", "星期四", "星期五","星期六"};
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime((Date)slashDateFormat.parse(datetime));
        } catch (ParseException e) {
            String err = ("dateToWeek" + e.getMessage());
        }
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekday < 0) {
            weekday = 0;
        }
        return weekdays[weekday];
    }

    public static String currentTimestamp() {
        long millis = System.currentTimeMillis();
        return String.valueOf(millis);
    }

    public static String currentDateTime() {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        String res = new SimpleDateFormat(pattern).format(new Date());
        return res;
    }


    /**
     * Returns the ten-character yyyy-MM-dd prefix, or null for null, empty or shorter text.
     */
    public static String getDatePart(final String createTime) {
        if(CommonUtils.isNullOrEmpty(createTime) || createTime.length()<10) {
            return null;
        }
        return createTime.substring(0,10);
    }

    /**
     * Chooses the clock time when both fall on the same calendar day, 昨天 for a count of 1, a
     * weekday name for 2 to 6, and yyyy/MM/dd for 7 or more. Any other combination returns "".
     */
    public static String formatSmartDate(Date date) {
        long curMillis = System.currentTimeMillis();
        Date now = new Date(curMillis);
        // Counts whole 24-hour periods, not calendar days. So yesterday 22:00 seen at 08:00 today
        // gives 0. On another day the count is raised by one when the clock time is later than
        // now's ("22:00" > "08:00" means 昨天). A future date gives a negative count and falls
        // through to "".
        int diffDay = (int) ((now.getTime() - date.getTime()) / (1000 * 60 * 60 * 24));
        String dateTimeStr = timeFormat.format(date);
        String nowTimeStr = timeFormat.format(now);

        String result = "";


        String dateOfSelf = slashDateFormat.format(now);
        String dateOfDest = slashDateFormat.format(date);

        // Comparing the yyyy/MM/dd texts decides whether both instants fall on the same calendar
        // day.
        boolean sameDay = dateOfSelf.compareTo(dateOfDest)==0;
        if(!sameDay && diffDay >= 0 && dateTimeStr.compareTo(nowTimeStr)>0) {
            diffDay++;
        }

        if(diffDay==0 && sameDay) {
            result = dateTimeStr;
        } else if(diffDay==1) {
            result = "昨天";
        } else if(diffDay >=2 && diffDay<7){
            // Converts the date to yyyy/MM/dd text first because getWeekdayName takes that form.
            result = getWeekdayName(slashDateFormat.format(date));
        } else if(diffDay>=7) {
            result = slashDateFormat.format(date);
        }
        return result;
    }

    /**
     * Both strings must be yyyy-MM-dd HH:mm:ss. If either fails to parse, the duration is 0 and
     * the result is "00:00:00".
     */
    public static String formatDurationBetween(@NonNull String start, @NonNull String end) {
        Long duration = getMillisBetween(start, end);
        return formatDuration(duration);
    }

    public static String formatHourMinute(long timestamp) {
        String result;
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
        Date date = new Date(timestamp);
        result = sf.format(date);
        return result;
    }

    /**
     * Returns the five characters after the first space, so "2016-08-08 18:15:35" gives "18:15".
     * At least five characters must follow the space. Null, empty or space-free text returns null.
     */
    public static String extractHourMinute(String timestr) {
        if(CommonUtils.isNullOrEmpty(timestr))
            return null;

        int spacePos = timestr.indexOf(" ");
        int len = timestr.length();
        if(spacePos>0 && spacePos+1<len) {
            String hhmmPart = timestr.substring(spacePos+1,spacePos+1+5);
            return hhmmPart;
        }
        return null;
    }

    /**
     * 将时间戳转换成日期
     * @param timestamp 时间戳
     * @param pattern 形如 "HH:mm"
     * @return 日期时间
     */
    public static String formatTimestampPattern(long timestamp, String pattern) {
        String result;
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        Date date = new Date(timestamp);
        result = sf.format(date);
        return result;
    }

    /**
     * 从形如 "2016-08-08 18:15:35" 中提取 "18:15:35"
     */
    public static String extractTimeOfDay(String timestr) {
        // Accepts only text exactly as long as the 19-character sample and returns its last eight
        // characters. Text of any other length returns null.
        int len = timestr.length();
        if(len == "2016-08-08 18:15:35".length()) {
            return timestr.substring(len-"18:15:35".length(), len);
        }
        return null;
    }

    public static String formatTimeBetween(@NonNull String start, @NonNull String end) {
        Long duration = getMillisBetween(start, end);
        return formatDurationHms(duration);
    }

    public static String currentHourMinute() {
        Date currentDate = new Date();
        SimpleDateFormat curFormat = new SimpleDateFormat("HH:mm");
        String dateStr = curFormat.format(currentDate);
        return dateStr;
    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Returns cur minus last, which is negative when cur is earlier.
     */
    public static Long subtractMillis(@NonNull Long lastMillis, @NonNull Long curMillis) {
        long diff = curMillis - lastMillis;
        return diff;
    }


    /**
     * Month and day are unpadded while the time is padded, for example "7月1日 09:05:03".
     */
    public static String formatChineseDateTime(long timestamp) {
        String pattern = "M月d日 HH:mm:ss";
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        Date date = new Date(timestamp);
        return sf.format(date);
    }


    public static String formatChineseTimestampFromString(String timesamp) {
        if(CommonUtils.isNullOrEmpty(timesamp))
            return "";

        long time = CommonUtils.parseLongSafe(timesamp);
        return formatChineseDateTime(time);
    }


    /**
     * 非当年，显示 “yyyy年M月d日 下午HH:mm”  <br/>
     * 同年同月同一天，显示 “HH:mm”         <br/>
     * 同年同月前一天，显示 “昨天 HH:mm”       <br/>
     * 同年同月 2～6 天前且同一周（非星期日），显示 “星期二HH:mm”   <br/>
     * 其余情况，显示 “M月d日 下午HH:mm”
     * 时段：凌晨(00:00-05:59) 早上(06:00-11:59) 中午(12:00-12:59) 下午(13:00-17:59) 晚上(18:00-23:59)
     *
     */
    public static String formatSmartTime(long timestamp) {
        String result = "";
        Calendar curCalendar = Calendar.getInstance();
        Calendar destCalendar = Calendar.getInstance();
        destCalendar.setTimeInMillis(timestamp);
        // The period word is placed inside the pattern text. SimpleDateFormat prints these
        // characters as written because only ASCII letters are pattern letters.
        int hour24Of = destCalendar.get(Calendar.HOUR_OF_DAY);
        String t = "";

        // 时段：凌晨(00:00-05:59) 早上(06:00-11:59) 中午(12:00-12:59) 下午(13:00-17:59) 晚上(18:00-23:59)
        if (hour24Of >= 0 && hour24Of < 6) {
            t = "凌晨";
        } else if (hour24Of >= 6 && hour24Of < 12) {
            t = "早上";
        } else if (hour24Of == 12) {
            t = "中午";
        } else if (hour24Of > 12 && hour24Of < 18) {
            t = "下午";
        } else if (hour24Of >= 18) {
            t = "晚上";
        }


        String city_Format = "M月d日 " + t + "HH:mm";
        String city_Format2 = "yyyy年M月d日 " + t + "HH:mm";

        boolean isSameYear =
                (curCalendar.get(Calendar.YEAR) == destCalendar.get(Calendar.YEAR));

        if (isSameYear) {
            boolean isSameMonth = curCalendar.get(Calendar.MONTH) == destCalendar.get(Calendar.MONTH);
            if (isSameMonth) {
                // Difference in day-of-month within the same month. A later day in the month gives
                // a negative value and falls to the default branch.
                int i = curCalendar.get(Calendar.DAY_OF_MONTH) - destCalendar.get(Calendar.DAY_OF_MONTH);
                switch (i) {
                    case 0: // 同一天，显示 “HH:mm”
                        result = formatHourMinute(timestamp);
                        break;
                    case 1: // 前一天，显示 “昨天 HH:mm”
                        result = "昨天 " + formatHourMinute(timestamp);
                        break;
                    case 2:// 2～6 天前：同一周内显示星期
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // WEEK_OF_MONTH depends on the locale's first day of the week, so
                        // Calendar's settings decide whether two days share a week.
                        boolean isSameWeek = destCalendar.get(Calendar.WEEK_OF_MONTH) ==
                                curCalendar.get(Calendar.WEEK_OF_MONTH);
                        if (isSameWeek) {
                            // DAY_OF_WEEK 1 is Sunday, which gets the date form instead. Tuesday
                            // (3), for example, gives WEEKDAYS[2] "星期二" followed directly by HH:mm
                            // with no space.
                            if (destCalendar.get(Calendar.DAY_OF_WEEK) != 1) {
                                result = WEEKDAYS[destCalendar.get(Calendar.DAY_OF_WEEK) - 1] +
                                        formatHourMinute(timestamp);
                            } else {
                                result = formatTimestampPattern(timestamp, city_Format);
                            }
                        } else {
                            // 不在同一周，显示 “M月d日 下午HH:mm”
                            result = formatTimestampPattern(timestamp, city_Format);
                        }
                        break;
                    default:
                        // 其余天数差，显示 “M月d日 下午HH:mm”
                        result = formatTimestampPattern(timestamp, city_Format);
                        break;
                }
            } else {
                // 月份不相同，显示 “M月d日 下午HH:mm”
                result = formatTimestampPattern(timestamp, city_Format);
            }
        } else {
            result = formatTimestamp(timestamp, city_Format2);
        }

        return result;
    }


    public static String formatSmartTimeFromString(String timesamp) {
        if (CommonUtils.isNullOrEmpty(timesamp))
            return "";

        // Reads the non-empty text as epoch milliseconds before formatting.
        long time = CommonUtils.parseLongSafe(timesamp);
        return formatSmartTime(time);
    }


    /**
     * Returns end minus start in milliseconds, which is negative when end is earlier. If either
     * string fails to parse as yyyy-MM-dd HH:mm:ss, the exception goes to UiUtils.handleException
     * and 0 is returned.
     */
    public static Long getMillisBetween(@NonNull String start, @NonNull String end) {
        Long duration = 0L;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date_src = formatter.parse(start);
            Date date_dest = formatter.parse(end);
            long diff = date_dest.getTime() - date_src.getTime();
            duration = diff;
        } catch (ParseException e) {
            UiUtils.handleException(e);
        }
        return duration;
    }



    /**
     * An instance method, unlike the rest. Turns the leading yyyy-MM-dd into, for example,
     * "2017年7月1日", dropping one leading zero from month and day. Text shorter than ten characters,
     * or with fewer than three dash-separated parts, returns "".
     */
    public String formatChineseDate(@NonNull String timesamp) {
        StringBuffer sb = new StringBuffer();

        if (timesamp.length()<10)
            return sb.toString();

        String datePart = timesamp.substring(0,10);
        if(CommonUtils.isNullOrEmpty(datePart))
            return sb.toString();

        String[] parts = datePart.split("-");
        if(parts.length<3)
            return sb.toString();

        sb.append(parts[0]).append("年");

        String month = parts[1];;
        month = month.startsWith("0") ? month.substring(1) : month;
        sb.append(month).append("月");

        String day = parts[2];
        day = day.startsWith("0") ? day.substring(1) : day;
        sb.append(day).append("日");

        return sb.toString();
    }

}
