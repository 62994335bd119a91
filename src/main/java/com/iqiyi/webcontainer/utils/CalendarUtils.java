/*
 * Adds and removes events in the device calendar through the CalendarContract content provider,
 * checking the calendar permission it needs before each provider access. addCalendarEvent looks up
 * a local calendar matched by fixed name and account, creating it when none is found. It skips the
 * insert when an event with the same title, description, start and end already exists; otherwise
 * it inserts the event plus a reminder and reports the outcome through the callback.
 * insertAllDayEvent instead writes a one-day event into the first calendar the provider lists.
 * Deletion finds the first undeleted event whose title matches and deletes it by id, with -1 for
 * failed id lookups and 0 for failed deletes.
 */
package com.iqiyi.webcontainer.utils;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;

import java.util.TimeZone;

import app.calendar.CalendarEvent;
import com.iqiyi.webview.logging.LogUtils2;

/**
 * 日历工具类
 * <p>
 * 在日历中添加或删除日程活动
 */
public class CalendarUtils {

    private static final String TAG = "CalendarUtils";

    /**
     * Name, account name and account type together identify the calendar this class creates in
     * addCalendarAccount and finds again in getCustomCalendarId; changing any of them means
     * existing calendars no longer match and a new one is created.
     */
    private static final String CALENDAR_NAME = "爱奇艺日历"; // 日历名称

    private static final String ACCOUNT_NAME = "本地账户";  // 本地日历的账户名称

    private static final String ACCOUNT_TYPE = "LOCAL";   // 本地日历的账户类型为 ACCOUNT_TYPE_LOCAL

    // 日历显示名称（CalendarContract.Calendars.CALENDAR_DISPLAY_NAME）
    private static final String DISPLAY_NAME = "视频助手";

    /**
     * 添加本地日历账户，返回日历id，失败为-1
     **/
    private static long addCalendarAccount(Context context) {
        // Inserting a calendar needs WRITE_CALENDAR; without it -1 is returned, the same value as
        // a failed insert.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            LogUtils2.debug(TAG, "addCalendarAccount>>>没有WRITE_CALENDAR权限！");
            return -1;
        }
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);

        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The provider accepts a new calendar row only from a sync adapter, so the uri carries the
        // caller-is-syncadapter flag plus the same account name and type that are written into the
        // row.
        Uri calendarUri = Uri.parse("content://com.android.calendar/calendars").buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE).build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the trailing numeric segment of the returned row uri, so a uri ending in
        // /7 gives 7; a null uri means the insert failed and maps to -1.
        long calendarId = result == null ? -1 : ContentUris.parseId(result);

        LogUtils2.debug(TAG, "addCalendarAccount # calendarId = ", calendarId);
        return calendarId;
    }


    /**
     * Inserts an all-day event with no description into the first calendar the provider lists,
     * returning the new event id or -1.
     */
    public static long insertAllDayEvent(Context context, String title, long startTime){
        return insertEvent(context, title, startTime, null);
    }
    private static long insertEvent(Context context, String title, long startTime, String desc) {
        // An empty title or a start time of zero or less is rejected before any permission check
        // or provider access.
        if (TextUtils.isEmpty(title)||startTime<=0){
            return -1;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        // Uses getDefaultCalendarId, the first calendar of any account, not the calendar found by
        // name in getCustomCalendarId.
        long calId = getDefaultCalendarId(context);
        if (calId==-1){
            return -1;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, desc);
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.DTSTART, startTime);
        // The end is one second short of a full day, so a start of 0 gives an end of 86 399 000 ms
        // and the event stays inside its start day.
        event.put(CalendarContract.Events.DTEND, startTime+DateUtils.DAY_IN_MILLIS-DateUtils.SECOND_IN_MILLIS);
        event.put(CalendarContract.Events.HAS_ALARM, 0);
        event.put(CalendarContract.Events.ALL_DAY, 1);

        //时区
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (newEvent == null) {
            return -1;
        }
        return ContentUris.parseId(newEvent);
    }

    /**
     * 按照条件寻找要查询日历的id。
     * <p>
     * 日历名称、账户类型和账户名称能和本地设置相匹配的，认为是存储日程的日历
     *
     * @return 无效的id为-1
     */
    private static long getCustomCalendarId(Context context) {
        // Reading calendars needs READ_CALENDAR; without it -1 is returned, which callers treat as
        // no calendar found.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            LogUtils2.debug(TAG, "getCustomCalendarId>>>没有READ_CALENDAR权限！");
            return -1;
        }
        String[] EVENT_PROJECTION = new String[]{CalendarContract.Calendars._ID,};
        StringBuilder selectionBuilder = new StringBuilder();
        // All three of name, account name and account type must match, passed as bound arguments;
        // when several rows match, only the first is used.
        selectionBuilder.append("((").append(CalendarContract.Calendars.NAME).append(" = ?) AND (").append(CalendarContract.Calendars.ACCOUNT_NAME).append(" = ?) AND (")
                .append(CalendarContract.Calendars.ACCOUNT_TYPE).append(" = ?))");
        String[] selectionArgs = new String[]{CALENDAR_NAME, ACCOUNT_NAME, ACCOUNT_TYPE};
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, EVENT_PROJECTION, selectionBuilder.toString(), selectionArgs, null);
        if (cursor == null) {
            LogUtils2.debug(TAG, "getCustomCalendarId>>>cursor == null");
            return -1;
        }
        try {
            if (cursor.moveToFirst()) {
                LogUtils2.debug(TAG, "getCustomCalendarId>>>", cursor.getLong(0));
                return cursor.getLong(0);
            } else {
                LogUtils2.debug(TAG, "getCustomCalendarId>>>未找到CalendarId");
                return -1;
            }
        } finally {
            // The finally block closes the cursor on both return paths.
            cursor.close();
        }
    }

    /**
     * 添加日历活动及提醒信息 <br/>
     */
    public static void addCalendarEvent(Context context, CalendarEvent event, H5CalendarEventUtil.AddCalendarEventCallback callback) {
        // 获取日历信息
        String isAllDay = event.getAllDay();
        long startTime = event.getStartTime();
        long endTime = event.getEndTime();
        long alertTime = event.getAlertTime();
        String title = event.getTitle();
        String description = event.getDescription();

        // A negative id from the lookup triggers creating the calendar, so the first call creates
        // it and later calls reuse the same row.
        long calId = getCustomCalendarId(context);
        // 如果没有获取到日历id，重新创建一个
        if (calId < 0) {
            calId = addCalendarAccount(context);
        }
        LogUtils2.debug(TAG, "addCalendarEvent >>> calendarId == ", calId);
        // -1 here means both the lookup and the creation failed; the callback gets the failure and
        // nothing is inserted.
        if (calId == -1) {
            callback.onFailure("CalendarUtils.addCalendarEvent >>> calendarId == -1");
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            callback.onFailure("CalendarUtils.addCalendarEvent >>> 没有WRITE_CALENDAR权限");
            return;
        }

        //添加日历活动
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.DTSTART, startTime);
        values.put(CalendarContract.Events.DTEND, endTime);
        values.put(CalendarContract.Events.HAS_ALARM, 0);//设置是否添加提醒
        // Only the strings "0" and "1" set ALL_DAY; any other value leaves the column out of the
        // inserted values.
        if (isAllDay.equals("0")) {
            values.put(CalendarContract.Events.ALL_DAY, 0);//设置是否为全天事件
        } else if (isAllDay.equals("1")) {
            values.put(CalendarContract.Events.ALL_DAY, 1);//设置是否为全天事件
        }
        //时区
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        Cursor cursor = null;
        // Duplicate check: an existing event with exactly the same title, description, start and
        // end counts as already added.
        String selection = CalendarContract.Events.TITLE + " = ? and " + CalendarContract.Events.DESCRIPTION + " = ? and "
                + CalendarContract.Events.DTSTART + " = ? and " + CalendarContract.Events.DTEND + " = ?";
        String[] selectionArgs = new String[]{title, description, String.valueOf(startTime), String.valueOf(endTime)};
        cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, selection, selectionArgs, null);
        try {
            // A match reports success with code 2 and inserts nothing, so callers can tell an
            // existing event (2) from a newly added one (1).
            if (cursor != null && cursor.moveToFirst()) { //已经有相同事件，不再添加
                callback.onSuccess(2);
                return;
            }

            Uri event_uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            if (event_uri == null) {//判断插入事件是否成功
                callback.onFailure("CalendarUtils.addCalendarEvent >>> insertEventResult == null");
                return;
            }
            long eventId = ContentUris.parseId(event_uri);
            LogUtils2.debug("PhoneSubscribeMarketing", "活动添加到日历成功！");
            //设置提醒
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.EVENT_ID, eventId);

            // Reminder lead time in whole minutes by integer division: a start 900 000 ms after
            // the alert time gives 15.
            long minutes = (startTime - alertTime) / (1000 * 60);
            LogUtils2.debug("PhoneSubscribeMarketing", "CalendarContract.Reminders.MINUTES", minutes);

            reminders.put(CalendarContract.Reminders.MINUTES, minutes);

            reminders.put(CalendarContract.Reminders.METHOD,
                    CalendarContract.Reminders.METHOD_DEFAULT);
            // A failed reminder insert is only logged; the event stays in the calendar and the
            // callback still reports success with 1.
            Uri reminders_uri = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI,
                    reminders);
            if (reminders_uri == null) {//判断插入提醒是否成功
                LogUtils2.debug("PhoneSubscribeMarketing", "活动添加提醒失败...");
            } else {
                LogUtils2.debug("PhoneSubscribeMarketing", "活动添加提醒成功！");
            }
            callback.onSuccess(1);
        } finally {//添加日历完成后关闭cursor
            // The cursor is closed here on every path out of the try, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Deletes the event row with the given id only if it is not already marked deleted, returning
     * the provider's count of affected rows, or 0 without WRITE_CALENDAR.
     */
    public static long deleteEvent(Context context, long id){
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        return context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, "_id=" + id + " AND deleted = 0", null);
    }

    /**
     * Removes the first undeleted event whose title equals title, returning 0 when no such event
     * is found.
     */
    public static long deleteEventByTitle(Context context, String title){
        long eventId = findEventIdByTitle(context, title);
        if (eventId==-1){
            return 0;
        }else {
            return deleteEvent(context, eventId);
        }
    }

    /**
     * 根据标题在日程活动中查找未删除的活动id。
     *
     * @return 无效的id为-1
     */
    public static long findEventIdByTitle(Context context, String title) {
        if (TextUtils.isEmpty(title)) {
            return -1;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        // Queries every event with no selection and filters in Java, returning the id of the first
        // row whose title equals title exactly and whose DELETED flag is 0.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // On an empty cursor isAfterLast is already true after moveToFirst, so the loop does
            // not run and -1 is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String nameCalendar = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                int delete = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.DELETED));
                if (title.equals(nameCalendar) && delete == 0) {
                    return cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                }
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return -1;
    }


    /**
     * Returns the _id of the first row of an unfiltered calendars query, whatever account it
     * belongs to; -1 without READ_CALENDAR, on a null cursor or when no calendar exists.
     */
    private static int getDefaultCalendarId(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            LogUtils2.debug(TAG, "getDefaultCalendarId>>>没有READ_CALENDAR权限！");
            return -1;
        }

        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            LogUtils2.debug(TAG, "getDefaultCalendarId>>>cursor == null");
            return -1;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.CalendarEntity._ID));
            } else {
                LogUtils2.debug(TAG, "getDefaultCalendarId>>>未找到CalendarId");
                return -1;
            }
        } finally {
            cursor.close();
        }
    }
}
