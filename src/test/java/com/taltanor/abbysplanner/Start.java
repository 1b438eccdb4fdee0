package com.taltanor.abbysplanner;

import android.content.ContentValues;
import android.provider.CalendarContract;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import calendarprovider.StubCalendarProvider;

/**
 * Starts the app under Robolectric and prints what the to-do page shows:
 * mvn -q test -Dtest=Start
 * It does the host's part and no more: the phone's calendar provider (the stubs/ stand-in) with one
 * owner calendar of a gmail account, as a phone with a Google account has.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The phone before the app starts: its calendar provider with one owner gmail calendar. */
    public static void phone() {
        Robolectric.setupContentProvider(StubCalendarProvider.class, "com.android.calendar");
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "abby@gmail.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
    }

    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void start() {
        phone();
        MainActivity activity = launch();
        System.out.println(((Button) activity.findViewById(R.id.pick_date_calendar)).getText());
        for (String row : Screen.rows((ListView) activity.findViewById(R.id.todolist)))
            System.out.println("  " + row);
        System.out.println(((TextView) activity.findViewById(R.id.to_do_lists_remaining)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.to_do_time_remaining)).getText());
    }
}
