package com.iqiyi.webcontainer.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.calendar.CalendarEvent;

import org.velreren.basecore.widget.ui.IPermissionsCallBack;

/**
 * Adds a page's event to the calendar, asking the host for the calendar permissions first.
 */
public class H5CalendarEventUtil {

    public static final int RESULT_ADDED = 10;
    public static final int RESULT_EXISTS = 11;
    public static final int RESULT_FAILED = 12;
    public static final int REQUEST_CODE_CALENDAR = 10000;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    private final IH5CalendarContainer container;
    private final SubscribeResultCallback resultCallback;

    public H5CalendarEventUtil(IH5CalendarContainer container, SubscribeResultCallback resultCallback) {
        this.container = container;
        this.resultCallback = resultCallback;
    }

    /**
     * Dates are milliseconds since 1970 or "yyyy-MM-dd HH:mm:ss" local time; allDay is "1" or "0".
     */
    public void addCalendarEvent(String allDay, String startDate, String endDate, String alertDate, String title,
            String description) {
        final CalendarEvent event = new CalendarEvent.Builder().setAllDay(allDay)
                .setStartTime(parseTime(startDate))
                .setEndTime(parseTime(endDate))
                .setAlertTime(parseTime(alertDate))
                .setTitle(title)
                .setDescription(description)
                .build();
        container.checkPermissions(REQUEST_CODE_CALENDAR, PERMISSIONS, new IPermissionsCallBack() {
            @Override
            public void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode) {
                boolean granted = grantResults != null && grantResults.length > 0;
                if (grantResults != null) {
                    for (int result : grantResults) {
                        granted &= result == PackageManager.PERMISSION_GRANTED;
                    }
                }
                Activity activity = container.getActivity();
                if (!granted || activity == null) {
                    resultCallback.onResult(RESULT_FAILED, "no calendar permission");
                    return;
                }
                CalendarUtils.addCalendarEvent(activity, event, new AddCalendarEventCallback() {
                    @Override
                    public void onSuccess(int code) {
                        resultCallback.onResult(code == 2 ? RESULT_EXISTS : RESULT_ADDED, "success");
                    }

                    @Override
                    public void onFailure(String message) {
                        resultCallback.onResult(RESULT_FAILED, message);
                    }
                });
            }
        });
    }

    static long parseTime(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(value.trim()).getTime();
            } catch (ParseException pe) {
                return 0;
            }
        }
    }

    /**
     * Outcome of CalendarUtils.addCalendarEvent: 1 added, 2 already there, or a failure message.
     */
    public interface AddCalendarEventCallback {
        void onSuccess(int code);

        void onFailure(String message);
    }
}
