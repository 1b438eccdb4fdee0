/*
 * Tests the calendar page and the event editing that the to-do page shares with it. The tests run
 * under Robolectric with the calendar provider that Start.phone registers before each test. Events
 * are put in with Screen.addEvent before launch, because both pages read the calendar when they
 * are created. The tests then tap, type and press as a user would. Each test checks the list rows,
 * the titles stored in the Events table, the latest toast, or whether a window is showing.
 */
package com.taltanor.abbysplanner;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.ListView;
import android.widget.TextView;

import com.taltanor.abbysplanner.dao.CalendarDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalendarPageTest {
    /**
     * One hour in milliseconds: 60 × 60000 = 3,600,000.
     */
    private static final long HOUR = 60 * 60000;
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    // Five minutes ago lies in today's window on the to-do page and in this month's on the calendar page.
    private final long begin = System.currentTimeMillis() - 5 * 60000;

    @Before
    public void phone() {
        // The provider with one owner calendar has to exist before launch, because both pages
        // query it when they are created.
        Start.phone();
    }

    /** The stored events' titles. */
    private List<String> storedTitles() {
        List<String> titles = new ArrayList<String>();
        // The titles are sorted by _id, so they come back in the order they were stored.
        Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, new String[] { "title" }, null, null, "_id");
        while (cursor.moveToNext())
            titles.add(cursor.getString(0));
        cursor.close();
        return titles;
    }

    @Test
    public void thePageListsThisMonthsEvents() {
        Screen.addEvent("book club", begin, begin + HOUR, null);

        ListView list = (ListView) Start.launch().findViewById(R.id.calendar_list);

        // The expected row is built the way fillCalendarList builds it: the start, formatted by
        // getDateTimeStr, then ": " and the title.
        assertEquals(Arrays.asList("Add New Event", CalendarDAO.getDateTimeStr("" + begin) + ": book club"), Screen.rows(list));
    }

    @Test
    public void addingAnEventStoresItInTheCalendar() {
        ListView list = (ListView) Start.launch().findViewById(R.id.calendar_list);

        // Row 0 opens a new event with the default times, so only a title has to be typed.
        Screen.tap(list, 0);
        Screen.type(R.id.event_title, "piano lesson");
        Screen.press(R.id.event_save);

        // A single stored row shows that the new event was added, not saved over an existing one.
        assertEquals(Arrays.asList("piano lesson"), storedTitles());
        // The row starts with the default time of now, which can't be predicted exactly, so only
        // the end of the row is checked.
        assertTrue(Screen.rows(list).get(1).endsWith(": piano lesson"));
        // The event is kept in the phone's own time zone.
        Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, new String[] { CalendarContract.Events.EVENT_TIMEZONE }, null, null, null);
        cursor.moveToFirst();
        assertEquals(TimeZone.getDefault().getID(), cursor.getString(0));
        cursor.close();
    }

    @Test
    public void editingAnEventFromTheToDoPageChangesIt() {
        Screen.addEvent("dentist", begin, begin + HOUR, null);
        ListView toDoList = (ListView) Start.launch().findViewById(R.id.todolist);

        // Row 1 of the to-do list is the event, since row 0 is the Add row there too. The to-do
        // page shows titles in capitals.
        Screen.tap(toDoList, 1);
        Screen.type(R.id.event_title, "dentist moved");
        // The new end lies two hours from now.
        Screen.type(R.id.event_end, CalendarDAO.getDateTimeStr(120));
        Screen.press(R.id.event_save);

        assertEquals(Arrays.asList("dentist moved"), storedTitles());
        assertTrue(Screen.rows(toDoList).get(1).endsWith(": Dentist Moved"));
        assertEquals("2.0 Hours Left", ((TextView) toDoList.getRootView().findViewById(R.id.to_do_time_remaining)).getText().toString());
    }

    @Test
    public void deletingAnEventFromTheToDoPagesLongPressRemovesIt() {
        Screen.addEvent("dentist", begin, begin + HOUR, null);
        ListView toDoList = (ListView) Start.launch().findViewById(R.id.todolist);

        // The long-press listener returns true only when it found a single event and showed the
        // delete dialog.
        assertTrue(Screen.longPress(toDoList, 1));
        // answer runs the main looper idle, so the refresh after the delete has finished before
        // the checks.
        Screen.answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList(), storedTitles());
        assertEquals(Arrays.asList("Add New Item"), Screen.rows(toDoList));
    }

    @Test
    public void anEmptyTitleOrAnUnreadableStartKeepsTheWindowAndSavesNothing() {
        ListView list = (ListView) Start.launch().findViewById(R.id.calendar_list);
        Screen.tap(list, 0);

        // Save is first pressed with an empty title.
        Screen.press(R.id.event_save);
        assertEquals("Title is required", ShadowToast.getTextOfLatestToast());

        Screen.type(R.id.event_title, "piano lesson");
        // "soon" does not parse in the date-time format, so the second check fails.
        Screen.type(R.id.event_start, "soon");
        Screen.press(R.id.event_save);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Start and end are written like"));

        // After both refusals the window is still showing and no event was stored.
        assertTrue(Screen.popup().isShowing());
        assertEquals(Arrays.asList(), storedTitles());
    }

    @Test
    public void withoutAnOwnerGmailCalendarNothingIsWritten() {
        ListView list = (ListView) Start.launch().findViewById(R.id.calendar_list);
        // The calendars are deleted after launch, so the page is already shown and only the Save
        // finds no calendar to write to.
        resolver.delete(CalendarContract.Calendars.CONTENT_URI, null, null);

        Screen.tap(list, 0);
        Screen.type(R.id.event_title, "piano lesson");
        Screen.press(R.id.event_save);

        assertEquals("Application needs a calendar associated with gmail to work", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), storedTitles());
    }

    @Test
    public void aRecurringEventOpensNoWindowFromEitherPage() {
        // The RRULE makes the event recurring, so the read of a single event comes back null on
        // both pages.
        Screen.addEvent("standup", begin, begin + HOUR, "FREQ=DAILY");
        MainActivity activity = Start.launch();

        for (int page : new int[] { R.id.todolist, R.id.calendar_list }) {
            // The toasts are reset so that each page's toast is checked by itself.
            ShadowToast.reset();
            Screen.tap((ListView) activity.findViewById(page), 1);
            assertEquals("This is a reoccurring event and needs to be changed in Google Calendars", ShadowToast.getTextOfLatestToast());
        }
        // Neither tap opened the edit window, so no popup exists at all.
        assertNull(Screen.popup());
    }
}
