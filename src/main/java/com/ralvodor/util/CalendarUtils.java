/*
 * Puts reminder events into the device calendar through the calendar content provider, and can
 * also open the calendar app's edit screen or delete events by title. A CalendarEvent is filled
 * through chained setters, then addToCalendar checks the write-calendar permission on Android 6.0
 * and later before calling insertEvent. insertEvent takes the first calendar row, creating a local
 * calendar when none exists, inserts the event, adds one alert reminder for it and then opens the
 * new event in the calendar app. Integer results report progress: -1 and -2 mark failures at
 * different steps, and 1 marks success.
 */
package com.ralvodor.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.permission.PermissionManager;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;

import java.util.TimeZone;

/**
 *将日历添加提醒
 **/
public class CalendarUtils {

    private static final String calendarsUri = "content://com.android.calendar/calendars";
    /**
     * Base URI for event rows; insertEvent inserts into it, and deleteEventsByTitle both queries
     * it and appends event IDs to it for each deletion.
     */
    private static final String eventsUri = "content://com.android.calendar/events";
    /**
     * Reminder rows are inserted here, each linked to an event by its ID.
     */
    private static final String remindersUri = "content://com.android.calendar/reminders";

    /**
     * Mutable value holder whose setters all return this so calls chain; the same object is what
     * insertEvent and editEvent read from.
     */
    public static class CalendarEvent{
        private String title;
        private String location;
        private String note;
        private long beginMillis;
        private long endMillis;
        /**
         * Read only by getReminderMinutes, which subtracts it from beginMillis, so it is on the
         * same millisecond scale as the begin time.
         */
        private long alarmOffset;
        /**
         * Stored as the event's time zone on insert; setTimeZoneId replaces this default.
         */
        private String timeZoneId = "Asia/Shanghai";

        public static CalendarEvent create(){
            return new CalendarEvent();
        }

        public CalendarEvent setTimeZoneId(String timeZoneId) {
            this.timeZoneId = timeZoneId;
            return this;
        }

        public CalendarEvent setTitle(String title) {
            this.title = title;
            return this;
        }
        public CalendarEvent setLocation(String location) {
            this.location = location;
            return this;
        }
        public CalendarEvent setBeginMillis(long beginMillis) {
            this.beginMillis = beginMillis;
            return this;
        }
        public CalendarEvent setEndMillis(long endMillis) {
            this.endMillis = endMillis;
            return this;
        }

        public CalendarEvent setAlarmOffset(long alarmOffset) {
            this.alarmOffset = alarmOffset;
            return this;
        }

        public String getTitle() {
            return title;
        }
        public String getLocation() {
            return location;
        }
        public long getBeginMillis() {
            return beginMillis;
        }
        public long getEndMillis() {
            // The getter repairs a bad range in place: when end is before begin, end becomes begin
            // plus one minute. Example: begin 1,000,000 with end still 0 makes end 1,060,000, and
            // that value stays in the field.
            if(endMillis<beginMillis){
                setBeginAndDefaultEnd(beginMillis);
            }
            return endMillis;
        }
        public String getNote() {
            return note;
        }
        public CalendarEvent setNote(String note) {
            this.note = note;
            return this;
        }
        public CalendarEvent setBeginAndDefaultEnd(long beginMillis) {

            // Default duration is 60 * 1000 ms, one minute.
            return setBeginAndDuration(beginMillis,60 * 1000l);
        }

        public CalendarEvent setBeginAndDuration(long beginMillis,long duration) {
            this.beginMillis = beginMillis;
            this.endMillis = beginMillis + duration;
            return this;
        }

        public CalendarEvent addToCalendar(final Activity activity){
            // Runtime permission checks exist only from Android 6.0 (M); older versions grant the
            // permission at install, so they insert directly.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                PermissionManager permissionManager = PermissionManager.getInstance();
                if(!permissionManager.hasPermission(activity,"android.permission.WRITE_CALENDAR")){

                    // Without the permission the event is not inserted on this path; the dialog
                    // only offers a way to the app settings screen, where the user can grant it.
                    ConfirmDialog dialog = new ConfirmDialog(activity);
                    dialog.setBean(new DialogConfirmBean()
                            .setmTitle(activity.getString(R.string.calendar_result_title))
                            .setmContent(activity.getString(R.string.calendar_result_content))
                            .setmOkText(activity.getString(R.string.calendar_permission_ok))
                            .setmCancelText(activity.getString(R.string.calendar_permission_cancel))
                            .setmOnClickBtn(new ButtonClickListener() {
                                @Override
                                public void onButtonClick(View view, int which) {
                                    // which == 1 is handled as the confirm button; any other value
                                    // just lets the dialog close.
                                    if(which == 1){
                                        ConfigUtil.openAppSettings(activity);
                                    }
                                }
                            }));
                    DialogUtil.showDialog(dialog);
                }else{
                    insertEvent(activity,this);
                }
            }else{
                insertEvent(activity,this);
            }
            // Returns this whatever happened; insertEvent's result code is not passed back.
            return this;
        }

        public int getReminderMinutes(){
            // Whole minutes between alarmOffset and beginMillis, truncated by integer division.
            // Example: begin 10,800,000 and alarmOffset 9,000,000 give 1,800,000 / 60,000 = 30
            // minutes; results at or below zero are clamped to 0.
            int minutes = (int)((beginMillis - alarmOffset)/(60l*1000));
            if(minutes<=0){
                minutes = 0;
            }
            return minutes;
        }
    }


    /**
     * Returns the _ID of the first row the calendars table gives back, or -1 when the query yields
     * no cursor or no rows. No selection is passed, so any calendar on the device may be chosen,
     * not only one made by insertCalendar. The cursor is closed in finally, also on the early
     * return.
     */
    private static int queryCalendarId(Context context) {
        int calendarId = -1;
        Cursor cursor = null;
        try {
            Uri nameUri = Uri.parse("content://com.android.calendar/calendars");
            cursor = context.getContentResolver().query(nameUri,null,null,null,null);
            if (cursor == null) {//查询返回空值
                return calendarId;
            }
            int count = cursor.getCount();
            if (count > 0) {//存在现有账户，取第一个账户的id返回
                cursor.moveToFirst();
                int idColumn = cursor.getColumnIndex(CalendarContract.Calendars._ID);
                calendarId = cursor.getInt(idColumn);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendarId;
    }

    /**
     * Creates a local calendar and returns its new row ID, or -1 when the provider returns no URI.
     * The calendar's time zone is the device default, not the event's.
     */
    private static long insertCalendar(Context context){
        long calendarId = -1;
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(Calendars.NAME, "acmeapp");
        value.put(Calendars.ACCOUNT_NAME, "app@acmeapp.example");
        value.put(Calendars.ACCOUNT_TYPE, "com.android.exchange");
        value.put(Calendars.CALENDAR_DISPLAY_NAME, "测试账户");
        value.put(Calendars.OWNER_ACCOUNT, "app@acmeapp.example");
        value.put(Calendars.VISIBLE, 1);
        value.put(Calendars.CALENDAR_COLOR, Color.BLUE); //设置颜色
        value.put(Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(Calendars.SYNC_EVENTS, 1);
        value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Calendars.CONTENT_URI;
        // The calendar row is written as a sync adapter, which the provider recognises from
        // CALLER_IS_SYNCADAPTER=true together with account name and type query parameters matching
        // the values above.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,"true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "app@acmeapp.example")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange")
                .build();
        Uri calendarResult = context.getContentResolver().insert(calendarUri, value);
        if(calendarResult == null){
            return calendarId;
        }
        calendarId = ContentUris.parseId(calendarResult);
        return calendarId;
    }

    /**
     * Looks up a calendar first and creates one only when none exists; after a successful insert
     * it queries again instead of using the returned long, so the ID comes back through the same
     * int path as a normal lookup.
     */
    private static int getOrCreateCalendarId(Context context){
        int calendarId = queryCalendarId(context);
        if(calendarId<0){
            long id = insertCalendar(context);
            if(id>=0){
                calendarId = queryCalendarId(context);
            }
        }
        return calendarId;
    }

    /**
     * Returns -1 when the event is null, no calendar can be found or created, or the event insert
     * fails; -2 when the event was written but its reminder was not, in which case the event stays
     * in the calendar; 1 after both rows exist and the event view has been launched.
     */
    private static int insertEvent(Context context,CalendarEvent event){
        if(event == null){
            return -1;
        }

        int calendarId = getOrCreateCalendarId(context);
        if(calendarId<0){
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("title", event.getTitle());
        values.put("eventLocation",event.getLocation());
        values.put(Events.CALENDAR_ID,calendarId);
        values.put("dtstart", event.getBeginMillis());
        // getEndMillis may move the end to begin plus one minute before the value is stored.
        values.put("dtend", event.getEndMillis());
        // Marks the event as having reminders; the reminder row itself is inserted after the
        // event.
        values.put(Events.HAS_ALARM,1);
        values.put(Events.EVENT_TIMEZONE,event.timeZoneId);
        Uri eventResult = context.getContentResolver().insert(Uri.parse(eventsUri), values);
        if(eventResult == null){
            return -1;
        }
        // The new event's ID is the last path segment of the returned URI; the reminder row and
        // the view intent both use it.
        long eventId = ContentUris.parseId(eventResult);
        // Reminder
        ContentValues reminders = new ContentValues();
        reminders.put(CalendarContract.Reminders.EVENT_ID,eventId);
        // One METHOD_ALERT reminder, firing getReminderMinutes minutes before the start.
        reminders.put(CalendarContract.Reminders.MINUTES,event.getReminderMinutes());
        reminders.put(CalendarContract.Reminders.METHOD,CalendarContract.Reminders.METHOD_ALERT);

        Uri reminderResult = context.getContentResolver().insert(Uri.parse(remindersUri), reminders);
        if(reminderResult == null) {
            return -2;
        }

        // Intent
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,eventId));
        // Opens the inserted event in the calendar app so the user sees the result.
        ActivityNavigator.startIntent(context, intent);
        return 1;
    }

    /**
     * Writes nothing itself: it hands the event's times, title and location to the calendar app's
     * edit screen as a timed, busy event, and the user saves it there. Calling getEndMillis here
     * may also adjust the event's stored end.
     */
    public static void editEvent(Context context, CalendarEvent event){
        Intent intent = new Intent(Intent.ACTION_EDIT)
                .setType("vnd.android.cursor.item/event")
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getBeginMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndMillis())
                .putExtra(CalendarContract.Events.TITLE, event.getTitle())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation())
                .putExtra(CalendarContract.Events.ALL_DAY, false)
                .putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * Scans every event row on the device and deletes each one whose title equals the given title
     * exactly. Returns -1 when the query gives no cursor, -2 as soon as a delete reports -1
     * (earlier deletions stay done), otherwise 1, also when nothing matched or the title is empty,
     * since an empty title matches no row.
     */
    public static int deleteEventsByTitle(Context context, String title){
        int result = 0;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(eventsUri);
            cursor = context.getContentResolver().query(uri,null,null,null,null);

            if (cursor == null) {//查询返回空值
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()){
                    String eventTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    if(!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                        int eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                        // Each match is deleted through its own item URI, built from the events
                        // URI plus the row ID.
                        uri = ContentUris.withAppendedId(Uri.parse(eventsUri), eventId);
                        int rows = context.getContentResolver().delete(uri, null, null);
                        if (rows == -1) {
                            //事件删除失败
                            return -2;
                        }
                    }
                    // Advances in both branches, so rows that do not match are also passed over.
                    cursor.moveToNext();
                }
            }
            result = 1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
