package com.taltanor.abbysplanner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taltanor.abbysplanner.dao.AbbyPlannerDbHelper;
import com.taltanor.abbysplanner.dao.ToDoItemDAO;
import com.taltanor.abbysplanner.domain.ToDoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void todaysPageListsTheEventAndTheItemWithTheirSums() {
        Start.phone();
        Calendar begin = Calendar.getInstance();
        // Today's window starts ten minutes ago.
        begin.add(Calendar.MINUTE, -5);
        // The event is one hour long, and it is stored before launch so the to-do page reads it
        // when it is created.
        Screen.addEvent("dentist", begin.getTimeInMillis(), begin.getTimeInMillis() + 60 * 60000, null);
        ToDoItem item = new ToDoItem();
        item.setTitle("water the plants");
        // The 30 minutes here plus the event's 60 minutes make the 1.5 hours checked below.
        item.setTimeToComplete(30);
        // Items are stored under a date in MM-dd-yyyy form.
        item.setItemDate(new SimpleDateFormat("MM-dd-yyyy").format(Calendar.getInstance().getTime()));
        new ToDoItemDAO(RuntimeEnvironment.getApplication()).addToDoItem(item);

        MainActivity activity = Start.launch();

        assertEquals(new SimpleDateFormat("EEE MM-dd-yyyy").format(Calendar.getInstance().getTime()),
                ((Button) activity.findViewById(R.id.pick_date_calendar)).getText().toString());
        // Locale.ENGLISH fixes the AM/PM text. The row is the event's start time, then its
        // capitalized title.
        String event = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(begin.getTime()) + ": Dentist";
        assertEquals(Arrays.asList("Add New Item", event, "Water The Plants"),
                Screen.rows((ListView) activity.findViewById(R.id.todolist)));
        // The count of 2 includes the calendar event as well as the item.
        assertEquals("2 Items to do", ((TextView) activity.findViewById(R.id.to_do_lists_remaining)).getText().toString());
        assertEquals("1.5 Hours Left", ((TextView) activity.findViewById(R.id.to_do_time_remaining)).getText().toString());
    }

    @Test
    public void aVersionOneDatabaseKeepsItsRowsAndGainsTransferred() {
        Context context = RuntimeEnvironment.getApplication();
        // The database is opened directly under the helper's own name, so the helper later finds
        // this file rather than a new one.
        SQLiteDatabase old = context.openOrCreateDatabase(AbbyPlannerDbHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
        old.execSQL("create table TODOITEM(ID integer primary key autoincrement, TITLE text not null, DESCRIPTION text, "
                + "COMPLETE text, ITEMDATE text, ASSOCIATE_TO_DO_NUMBER integer, TIME_TO_COMPLETE integer, IMPORTANT text)");
        old.execSQL("insert into TODOITEM(TITLE, COMPLETE, ITEMDATE, ASSOCIATE_TO_DO_NUMBER, TIME_TO_COMPLETE, IMPORTANT) "
                + "values ('old item', 'f', '01-02-2026', 1, 30, 'f')");
        old.setVersion(1);
        old.close();

        List<ToDoItem> items = new ToDoItemDAO(context).getAllToDoItemForDate("01-02-2026");

        assertEquals("Old Item", items.get(0).getTitle());
        // The old row has no value in the newly added column, so it reads as null.
        assertNull(items.get(0).getTransferred());
    }
}
