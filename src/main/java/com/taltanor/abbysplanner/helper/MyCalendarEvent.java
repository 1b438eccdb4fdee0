/*
 * Holds one calendar event's fields as plain get and set pairs. CalendarDAO fills them from the
 * calendar's instance rows, and CalendarFragment edits them in its window. No check is made on the
 * values stored.
 */
package com.taltanor.abbysplanner.helper;

import android.provider.CalendarContract;

import java.util.Calendar;

/**
 * One calendar event as CalendarDAO reads it from the Calendar provider's instances.
 */
public class MyCalendarEvent {
    /**
     * The instance columns that CalendarDAO reads by name.
     */
    public static final String[] CALENDRAR_PROJECTION_INSTANCE = new String[] {
            CalendarContract.Instances._ID,
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.DTSTART,
            CalendarContract.Instances.DTEND,
            CalendarContract.Instances.DURATION,
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.CALENDAR_DISPLAY_NAME,
            CalendarContract.Instances.RDATE,
            CalendarContract.Instances.RRULE
    };

    /**
     * The value is 0 until it is set from the calendar. CalendarFragment's Save treats 0 as a new
     * event and adds it instead of saving over one.
     */
    private long     id;
    private String   title;
    private boolean  allDay;
    /**
     * The value is null on a new object. CalendarFragment's edit window uses that null to fill in
     * default times of now and one hour later.
     */
    private Calendar startDateTime;
    private Calendar endDateTime;
    private int      duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public Calendar getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Calendar startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Calendar getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Calendar endDateTime) {
        this.endDateTime = endDateTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
