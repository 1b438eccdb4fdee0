package com.taltanor.abbysplanner;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltanor.abbysplanner.dao.ToDoItemDAO;
import com.taltanor.abbysplanner.domain.ToDoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToDoPageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ToDoItemDAO dao = new ToDoItemDAO(context);
    /**
     * These dates are worked out when the test object is built, in the same MM-dd-yyyy form that
     * items are stored under.
     */
    private final String today = day(0);
    private final String tomorrow = day(1);
    private MainActivity activity;
    private ListView list;

    @Before
    public void phone() {
        Start.phone();
    }

    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        // add carries into the next month or year, so day(1) on the last day of a year gives the
        // first of January.
        day.add(Calendar.DAY_OF_YEAR, fromToday);
        return new SimpleDateFormat("MM-dd-yyyy").format(day.getTime());
    }

    private void launch() {
        activity = Start.launch();
        list = (ListView) activity.findViewById(R.id.todolist);
    }

    /**
     * Items that share associatedNumber are copies of one another, and delete-all removes the
     * whole group.
     */
    private void store(String title, int minutes, String date, int associatedNumber) {
        ToDoItem item = new ToDoItem();
        item.setTitle(title);
        item.setTimeToComplete(minutes);
        item.setItemDate(date);
        item.setAssociatedToDoNumber(associatedNumber);
        dao.addToDoItem(item);
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * This ticks or clears a checkbox in the window that is open.
     */
    private void tick(int checkBox, boolean checked) {
        ((CheckBox) Screen.popup().getContentView().findViewById(checkBox)).setChecked(checked);
    }

    /** The view that shows the list's row. */
    private TextView rowView(int position, int id) {
        // A fresh row view is built from the adapter, so it shows how the row is drawn right now.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private void pickDate(int year, int month, int dayOfMonth) {
        // The month is 0-based, as DatePickerDialog.updateDate expects: Calendar.JANUARY is 0.
        click(R.id.pick_date_calendar);
        ((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(year, month, dayOfMonth);
        Screen.answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens the edit window on the row, sets its minutes and complete box, and saves. */
    private void editAndSave(int position, String minutes, boolean complete) {
        Screen.tap(list, position);
        Screen.type(R.id.to_do_edit_time_remaining, minutes);
        tick(R.id.to_do_edit_checkbox_complete, complete);
        Screen.press(R.id.to_do_edit_save);
    }

    @Test
    public void theDayButtonsAndTheDateDialogChangeTheShownDay() {
        store("pay rent", 10, tomorrow, 1);
        launch();

        // Next day, then last day, returns to today, where the item stored for tomorrow is gone
        // again.
        click(R.id.to_do_next_day);
        assertEquals(Arrays.asList("Add New Item", "Pay Rent"), Screen.rows(list));
        click(R.id.to_do_last_day);
        assertEquals(Arrays.asList("Add New Item"), Screen.rows(list));
        assertEquals(new SimpleDateFormat("EEE MM-dd-yyyy").format(Calendar.getInstance().getTime()), shown(R.id.pick_date_calendar));

        store("swim", 10, "01-15-2027", 2);
        pickDate(2027, Calendar.JANUARY, 15);
        // January 15, 2027 falls on a Friday.
        assertEquals("Fri 01-15-2027", shown(R.id.pick_date_calendar));
        assertEquals(Arrays.asList("Add New Item", "Swim"), Screen.rows(list));
    }

    @Test
    public void addingSavesOnTheShownDayAndRepeatsShareOneNumber() {
        launch();
        pickDate(2027, Calendar.JANUARY, 15);
        Screen.tap(list, 0);
        // The title is checked first and the time to complete second. Neither refusal stores
        // anything, as the assert below shows.
        Screen.press(R.id.to_do_save_button);
        assertEquals("Title is required", ShadowToast.getTextOfLatestToast());
        Screen.type(R.id.to_do_modify_title, "swim");
        Screen.press(R.id.to_do_save_button);
        assertEquals("Time to complete is required", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dao.getAllToDoItemForDate("01-15-2027").size());
        Screen.type(R.id.to_do_edit_time_remaining, "30");
        Screen.press(R.id.to_do_save_button);
        assertEquals("Swim", dao.getAllToDoItemForDate("01-15-2027").get(0).getTitle());

        // A Friday with a count of 3 gives Fri, Mon, Tue; each other repeat gives its second copy.
        String[][] repeats = { { "Repeat Weekdays Only", "01-19-2027" }, { "Repeat Daily", "01-16-2027" },
                { "Repeat Weekly", "01-22-2027" }, { "Repeat Monthly", "02-15-2027" } };
        // Each repeat kind is chosen by ticking the radio button whose text matches the title
        // being typed.
        for (String[] repeat : repeats) {
            Screen.tap(list, 0);
            Screen.type(R.id.to_do_modify_title, repeat[0]);
            Screen.type(R.id.to_do_description, "laps");
            Screen.type(R.id.to_do_edit_time_remaining, "30");
            RadioGroup group = (RadioGroup) Screen.popup().getContentView().findViewById(R.id.to_do_radio_repeat);
            for (int i = 0; i < group.getChildCount(); i++)
                if (((RadioButton) group.getChildAt(i)).getText().equals(repeat[0]))
                    ((RadioButton) group.getChildAt(i)).setChecked(true);
            // The weekdays repeat gets a count of 3, so its copies skip the weekend: Fri 15, Mon
            // 18, Tue 19. The others get 2: Daily adds the 16th, Weekly the 22nd and Monthly
            // February 15.
            Screen.type(R.id.to_do_repeat_days, repeat[0].equals("Repeat Weekdays Only") ? "3" : "2");
            Screen.press(R.id.to_do_save_button);

            List<ToDoItem> copy = dao.getAllToDoItemForDate(repeat[1]);
            assertEquals(repeat[0], copy.get(copy.size() - 1).getTitle());
        }

        List<ToDoItem> friday = dao.getAllToDoItemForDate("01-15-2027");
        // Friday holds Swim plus the first copy of each of the four repeats, which makes 5 items.
        // The list shows 6 rows because of the Add row.
        assertEquals(5, friday.size());
        assertEquals(6, Screen.rows(list).size());
        // Sunday the 17th is empty: the weekdays repeat skips it, and the daily count of 2 stops
        // at the 16th.
        assertEquals(0, dao.getAllToDoItemForDate("01-17-2027").size());
        ToDoItem monday = dao.getAllToDoItemForDate("01-18-2027").get(0);
        assertEquals("Repeat Weekdays Only", monday.getTitle());
        assertEquals("laps", monday.getDescription());
        // Each save takes the next number.
        List<String> saves = Arrays.asList("Swim", repeats[0][0], repeats[1][0], repeats[2][0], repeats[3][0]);
        // The numbers run one after another in save order. If Monday's copy has n, then Swim has n
        // - 1 and Repeat Daily has n + 1.
        for (ToDoItem item : friday)
            assertEquals(monday.getAssociatedToDoNumber() - 1 + saves.indexOf(item.getTitle()), item.getAssociatedToDoNumber());
    }

    @Test
    public void editingChangesTheItemAndHowTheListShowsIt() {
        store("read", 10, today, 1);
        store("walk", 20, today, 2);
        launch();

        // Longer items come first.
        Screen.tap(list, 1);
        // Row 1 is "walk", because its 20 minutes come before the 10 minutes of "read".
        Screen.type(R.id.to_do_modify_title, "");
        Screen.press(R.id.to_do_edit_save);
        assertEquals("Title is required", ShadowToast.getTextOfLatestToast());
        Screen.type(R.id.to_do_modify_title, "walk dog");
        Screen.type(R.id.to_do_edit_time_remaining, "");
        Screen.press(R.id.to_do_edit_save);
        assertEquals("Time to complete is required", ShadowToast.getTextOfLatestToast());
        Screen.type(R.id.to_do_edit_description, "around the park");
        Screen.type(R.id.to_do_edit_time_remaining, "25");
        tick(R.id.to_do_edit_checkbox_important, true);
        Screen.press(R.id.to_do_edit_save);
        // Row 2 is "read", which is marked complete here.
        editAndSave(2, "10", true);

        // Walk Dog, at 25 minutes, still comes before Read.
        assertEquals(Arrays.asList("Add New Item", "Walk Dog", "Read"), Screen.rows(list));
        assertEquals("around the park", dao.getAllToDoItemForDate(today).get(0).getDescription());
        assertEquals(View.VISIBLE, rowView(1, R.id.to_do_important_item).getVisibility());
        TextView complete = rowView(2, R.id.to_do_complete_item);
        assertEquals(View.VISIBLE, complete.getVisibility());
        assertTrue((complete.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The completed item is not counted in the items left to do.
        assertEquals("1 Items to do", shown(R.id.to_do_lists_remaining));
        assertEquals("0.5 Hours Left", shown(R.id.to_do_time_remaining));
    }

    @Test
    public void movingToTomorrowShowsTheItemThereAsTransferred() {
        store("read", 10, today, 1);
        launch();

        Screen.tap(list, 1);
        // Moving the item to tomorrow takes it off today's list at once.
        Screen.press(R.id.to_do_edit_move_to_tomorrow);
        assertEquals(Arrays.asList("Add New Item"), Screen.rows(list));

        click(R.id.to_do_next_day);
        assertEquals(Arrays.asList("Add New Item", "Read"), Screen.rows(list));
        // On tomorrow's list the moved item shows the transferred marker.
        assertEquals(View.VISIBLE, rowView(1, R.id.to_do_transferred_item).getVisibility());
    }

    @Test
    public void deleteOneRemovesOnlyThatCopyAndNoKeepsIt() {
        store("read", 10, today, 1);
        // Both copies share number 1, so they count as the same item on two days.
        store("read", 10, tomorrow, 1);
        launch();

        Screen.longPress(list, 1);
        Screen.press(R.id.delete_one_to_do);
        // Answering No leaves today's copy in place.
        Screen.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Add New Item", "Read"), Screen.rows(list));

        Screen.longPress(list, 1);
        Screen.press(R.id.delete_one_to_do);
        Screen.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Add New Item"), Screen.rows(list));
        // Delete-one removes only today's copy, and tomorrow's copy remains.
        assertEquals(1, dao.getAllToDoItemForDate(tomorrow).size());
    }

    @Test
    public void deleteAllRemovesEveryCopy() {
        store("read", 10, today, 1);
        store("read", 10, tomorrow, 1);
        // "walk" has its own number 2, so deleting every copy of "read" leaves it in place.
        store("walk", 10, tomorrow, 2);
        launch();

        Screen.longPress(list, 1);
        Screen.press(R.id.delete_all_to_do);
        Screen.answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("Add New Item"), Screen.rows(list));
        assertEquals("Walk", dao.getAllToDoItemForDate(tomorrow).get(0).getTitle());
        assertEquals(1, dao.getAllToDoItemForDate(tomorrow).size());
    }

    @Test
    public void completingOverAHundredHoursReachesLevelOneOnce() {
        // 6001 minutes is one minute over 100 hours, which is 6000 minutes.
        store("marathon training", 6001, today, 1);
        launch();

        editAndSave(1, "6001", true);

        // The window shown for a level-up contains a single TextView.
        assertEquals("Level Up!", ((TextView) Screen.popup().getContentView()).getText().toString());
        assertTrue(Screen.popup().isShowing());
        assertEquals("Congratulations, you have completed enough items to achieve level 1.  You have completed over 100 hours!",
                ShadowToast.getTextOfLatestToast());
        // The level is stored as the string "1".
        assertEquals("1", context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.total_time_level), ""));

        editAndSave(1, "6001", true);
        // Saving the same total again raises no new level, so there is still only one toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void levelsNeedMoreThanTheirHoursAndComeOneAtATime() {
        store("marathon training", 6000, today, 1);
        launch();

        // Exactly 100 hours is not over 100.
        editAndSave(1, "6000", true);
        assertEquals(0, ShadowToast.shownToastCount());
        // Level 2 needs over 100 + 200 hours, and each save announces one new level.
        editAndSave(1, "18001", true);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("level 1."));
        // The next save at the same total announces level 2.
        editAndSave(1, "18001", true);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("level 2.  You have completed over 300 hours!"));
    }
}
