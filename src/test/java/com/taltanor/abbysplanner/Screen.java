package com.taltanor.abbysplanner;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taltanor.abbysplanner.domain.ToDoItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests do on the screen, as a person would: tap and long-press list rows, type into the
 * popup that shows and press its buttons. Also puts events into the stand-in calendar.
 */
class Screen {

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            rows.add(row instanceof ToDoItem ? ((ToDoItem) row).getTitle() : row.toString());
        }
        return rows;
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static boolean longPress(ListView list, int position) {
        return list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    /** Presses a button of the latest alert dialog, such as DialogInterface.BUTTON_POSITIVE. */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void type(int field, String text) {
        ((EditText) popup().getContentView().findViewById(field)).setText(text);
    }

    static void press(int button) {
        popup().getContentView().findViewById(button).performClick();
    }

    /** Stores an event in the stand-in calendar and returns its id. */
    static long addEvent(String title, long begin, long end, String rrule) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.RRULE, rrule);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }
}
