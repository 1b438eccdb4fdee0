package com.taltanor.abbysplanner;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltanor.abbysplanner.dao.CalendarDAO;
import com.taltanor.abbysplanner.dao.ToDoItemDAO;
import com.taltanor.abbysplanner.domain.ToDoItem;
import com.taltanor.abbysplanner.helper.MyCalendarEvent;
import com.taltanor.abbysplanner.helper.ToDoAdaptor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Holds the displayed day and the row bookkeeping that the list, popup and listener code share;
 * the handlers assume onActivityCreated has already looked up the views.
 */
public class ToDoFragment extends Fragment {

    private Button calendarButton;
    // day displayed
    private Calendar currentDay = Calendar.getInstance();
    /**
     * The popup opened most recently; openPopupWindow replaces it each time, and the button
     * listeners dismiss whichever popup it holds.
     */
    private PopupWindow mPopupWindow;
    /**
     * Number of calendar rows in the current list, reset and recounted by fillToDoList; rows 1 to
     * calendarItems are events and the rows after them are to-do items.
     */
    private int calendarItems;
    /**
     * Item picked by the last click or long press on a to-do row; the edit, move and delete
     * listeners act on it.
     */
    private ToDoItem selectedItem;

    // the date formatting
    private SimpleDateFormat formatter = new SimpleDateFormat("EEE MM-dd-yyyy");
    /**
     * Date key that items are stored and queried with; fillToDoList and the save and move
     * listeners all format through it so their keys match.
     */
    private SimpleDateFormat formatterDB = new SimpleDateFormat("MM-dd-yyyy");
    /**
     * The fixed English locale keeps the AM/PM marker in English on event rows.
     */
    private SimpleDateFormat formatterHour = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);

    /**
     * To-do items for currentDay, in the order they appear after the calendar rows; a row maps to
     * index position minus calendarItems minus one.
     */
    private List<ToDoItem> items;

    private ListView listview;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_todo, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than in onCreateView, since getView() returns the
        // inflated layout only after that call returns.
        calendarButton = (Button) getView().findViewById(R.id.pick_date_calendar);

        listview = (ListView) getView().findViewById(R.id.todolist);

        // Must run after calendarButton and listview are assigned, since it sets the button label
        // and the list adapter.
        fillToDoList();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Placeholder so the focus code below has a target in every branch; the add and
                // edit branches replace it with the popup's title field.
                EditText titleText = new EditText(getContext());

                // The Add item in the list
                if (position == 0) {

                    // Row 0 is the "Add New Item" entry that fillToDoList puts first.
                    openPopupWindow(R.layout.add_to_do_item);
                    /**
                     * save button on pressed listener
                     */
                    Button button = (Button) mPopupWindow.getContentView().findViewById(R.id.to_do_save_button);
                    button.setOnClickListener(to_do_save_button_listener);
                    /**
                     * cancel button
                     */
                    button = (Button) mPopupWindow.getContentView().findViewById(R.id.to_do_cancel_button);
                    button.setOnClickListener(to_do_cancel_button_listener);
                    titleText = (EditText) mPopupWindow.getContentView().findViewById(R.id.to_do_modify_title);

//                  If this is a to do item
                } else if (position > calendarItems) {

                    // Maps the row to an index in items: with 2 calendar rows, row 4 becomes 4 - 2
                    // - 1 = 1, the second to-do item.
                    position = position - calendarItems - 1;
                    selectedItem = items.get(position);

                    openPopupWindow(R.layout.modify_to_do_item);
                    /**
                     * cancel button
                     */
                    Button button = (Button) mPopupWindow.getContentView().findViewById(R.id.to_do_edit_mark_cancel);
                    button.setOnClickListener(to_do_cancel_button_listener);

                    /**
                     * save button
                     */
                    button = (Button) mPopupWindow.getContentView().findViewById(R.id.to_do_edit_save);
                    button.setOnClickListener(to_do_edit_save_button_listener);

                    /**
                     * move tomorrow button
                     */
                    button = (Button) mPopupWindow.getContentView().findViewById(R.id.to_do_edit_move_to_tomorrow);
                    button.setOnClickListener(to_do_edit_move_tomorrow_button_listener);

                    titleText = (EditText) mPopupWindow.getContentView().findViewById(R.id.to_do_modify_title);
                    titleText.setText(selectedItem.getTitle());

                    EditText et = (EditText) mPopupWindow.getContentView().findViewById(R.id.to_do_edit_description);
                    et.setText(selectedItem.getDescription());

                    et = (EditText) mPopupWindow.getContentView().findViewById(R.id.to_do_edit_time_remaining);
                    // Concatenating with an empty string turns the int minutes into text for the
                    // field.
                    et.setText(selectedItem.getTimeToComplete()+"");

                    // Flags are stored as "t" or "f" strings; any value other than "t" leaves the
                    // box unchecked.
                    if (selectedItem.getImportant().equals("t")) {
                        CheckBox cb =(CheckBox) mPopupWindow.getContentView().findViewById(R.id.to_do_edit_checkbox_important);
                        cb.setChecked(true);
                    } else {
                        CheckBox cb =(CheckBox) mPopupWindow.getContentView().findViewById(R.id.to_do_edit_checkbox_important);
                        cb.setChecked(false);
                    }
//                  if the item is complete set the checkbox to true.
                    if (selectedItem.getComplete().equals("t")) {
                        CheckBox cb =(CheckBox) mPopupWindow.getContentView().findViewById(R.id.to_do_edit_checkbox_complete);
                        cb.setChecked(true);
                    } else {
                        CheckBox cb =(CheckBox) mPopupWindow.getContentView().findViewById(R.id.to_do_edit_checkbox_complete);
                        cb.setChecked(false);
                    }

                } else {
//                  calendar item
                    ArrayList<MyCalendarEvent> events = new CalendarDAO().getAllCalendarEventsForDay(getActivity(), currentDay);
                    // Events are fetched again for currentDay so that position - 1 matches the
                    // order fillToDoList used for rows 1 to calendarItems; getSingleEvent
                    // returning null is reported below as a recurring event.
                    MyCalendarEvent event = new CalendarDAO(getActivity()).getSingleEvent(
                            events.get(position - 1).getId(), getActivity());
                    if (event != null) {
                        // CalendarFragment is found by the tag a FragmentPagerAdapter gives the
                        // page at index 1 of the pager, and it edits the event in its own window.
                        CalendarFragment calFragment = (CalendarFragment) getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
                        calFragment.openEventEditWindow(event);
                    } else {
                        Toast.makeText(getView().getContext(), "This is a reoccurring event and needs to be changed in Google Calendars", Toast.LENGTH_LONG).show();
                    }
                }

                // When the title field's focus changes, the keyboard request is posted so that it
                // runs after the current UI pass, once the popup's view can take input.
                titleText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Guards against a focus change that arrives before any popup exists.
                        if (mPopupWindow == null) return;
                        final EditText editText = (EditText) mPopupWindow.getContentView().findViewById(R.id.to_do_modify_title);
                        editText.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                mgr.showSoftInput(mPopupWindow.getContentView().findViewById(R.id.to_do_modify_title), InputMethodManager.SHOW_IMPLICIT);
                            }
                        });
                    }
                });

                // Triggers the focus listener above, so the keyboard opens together with the
                // popup.
                titleText.requestFocus();
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

//              to do list item
                if (position > calendarItems ) {

                    // Same mapping as the click handler: the row minus the calendar rows minus the
                    // add row.
                    position = position - calendarItems - 1;
                    selectedItem = items.get(position);

                    openPopupWindow(R.layout.delete_to_do_item);

                    /**
                     * The delete one button
                     */
                    Button button = (Button) mPopupWindow.getContentView().findViewById(R.id.delete_one_to_do);
                    button.setOnClickListener(to_do_delete_one_button_listener);

                    /**
                     * The delete all button
                     */
                    button = (Button) mPopupWindow.getContentView().findViewById(R.id.delete_all_to_do);
                    button.setOnClickListener(to_do_delete_all_button_listener);

                    /**
                     * The cancel button
                     */
                    button = (Button) mPopupWindow.getContentView().findViewById(R.id.delete_button_cancel);
                    button.setOnClickListener(to_do_cancel_button_listener);

                    // Returning true marks the long press as handled.
                    return true;
                } else {
                    // Row 0, the add entry, has no delete action and returns false.
                    if (position != 0) {
//                     a calendar event
                        ArrayList<MyCalendarEvent> events = new CalendarDAO().getAllCalendarEventsForDay(getActivity(), currentDay);
                        // Same re-fetch as the click handler; only events that getSingleEvent can
                        // load are offered for deletion.
                        MyCalendarEvent event = new CalendarDAO(getActivity()).getSingleEvent(
                                events.get(position - 1).getId(), getActivity());
//                      if it a single instance
                        if (event != null) {


//                          create the yes/no dialog box.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            CalendarFragment calFragment = (CalendarFragment) getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
                            // The dialog's listener belongs to CalendarFragment, so the event to
                            // delete is handed over through its selectedEvent before the dialog is
                            // shown.
                            calFragment.selectedEvent = event;
                            builder.setMessage("Are you sure you want to delete?").setPositiveButton("Yes", calFragment.deleteOneClickListener)
                                    .setNegativeButton("No", calFragment.deleteOneClickListener).show();

                            return true;
                        }
                       // An event that cannot be loaded singly does nothing, and the press is
                       // reported as unhandled.
                       return false;
                    }
                    return false;
                }
            }
        });


        // Pick Date from a dialog box
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Sets day, month and year on the shared Calendar and keeps its time of
                        // day; fillToDoList then reloads for the picked date.
                        currentDay.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        currentDay.set(Calendar.MONTH, monthOfYear);
                        currentDay.set(Calendar.YEAR, year);
                        fillToDoList();
                    }
                };

                // The picker opens on today's date, not on currentDay.
                Calendar cal = Calendar.getInstance();
                new DatePickerDialog(getView().getContext(), date,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Button b = (Button) getView().findViewById(R.id.to_do_last_day);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries across months and years, so going back from January 1 gives
                // December 31 of the year before.
                currentDay.add(Calendar.DAY_OF_YEAR, -1);
                fillToDoList();
            }
        });

        b = (Button) getView().findViewById(R.id.to_do_next_day);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDay.add(Calendar.DAY_OF_YEAR, 1);
                fillToDoList();
            }
        });

    }

    /**
     * The save button press event.
     */
    private View.OnClickListener to_do_edit_save_button_listener =
            new Button.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToDoItemDAO dao = new ToDoItemDAO(getView().getContext());

                    EditText et;
                    et = (EditText) mPopupWindow.getContentView().findViewById(R.id.to_do_modify_title);
                    String title = et.getText().toString();
                    // An empty title stops the save with a message before selectedItem is changed.
                    if (title.length() < 1) {
                        Toast.makeText(getView().getContext(), "Title is required", Toast.LENGTH_LONG).show();
                        return;
                    }
                    selectedItem.setTitle(title);
                    et = (EditText) mPopupWindow.getContentView().findViewById(R.id.to_do_edit_description);
                    selectedItem.setDescription(et.getText().toString());
                    et = (EditText) mPopupWindow.getContentView().findViewById(R.id.to_do_edit_time_remaining);
                    String sTime = et.getText().toString();
                    // Without a time nothing is written, although the title and description above
                    // are already set on selectedItem in memory.
                    if (sTime.length() > 0 ) {
                        int time = Integer.parseInt(sTime);
                        selectedItem.setTimeToComplete(time);

                        CheckBox cb = (CheckBox) mPopupWindow.getContentView().findViewById(R.id.to_do_edit_checkbox_complete);
                        if (cb.isChecked()) {
                            selectedItem.setComplete("t");
                        } else
                            selectedItem.setComplete("f");

                        cb = (CheckBox) mPopupWindow.getContentView().findViewById(R.id.to_do_edit_checkbox_important);
                        if (cb.isChecked()) {
                            selectedItem.setImportant("t");
                        } else
                            selectedItem.setImportant("f");

                        // The returned minute count is passed to checkLevelComplete below.
                        long completedMinutes = dao.updateToDoItem(selectedItem);

                        // Reloads from the DAO so the row shows the saved values.
                        fillToDoList();
                        mPopupWindow.dismiss();
                        // After the dismiss, so that a level-up popup is not the one closed here.
                        checkLevelComplete(completedMinutes);
                    } else {
                        Toast.makeText(getView().getContext(), "Time to complete is required", Toast.LENGTH_LONG).show();

                    }
                }
            };

    /**
     * The Move Tomorrow button press event.
     */
    private View.OnClickListener to_do_edit_move_tomorrow_button_listener =
            new Button.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToDoItemDAO dao = new ToDoItemDAO(getView().getContext());
                    // Cloned so currentDay stays on the shown day; the new date is one day after
                    // the shown day, whatever date the item had before.
                    Calendar tomorrow = (Calendar)currentDay.clone();
                    tomorrow.add(Calendar.DAY_OF_YEAR, 1);
                    String date = formatterDB.format(tomorrow.getTime());
                    // Marks the item as transferred and rewrites its date before the DAO update.
                    selectedItem.setTransferred("t");
                    selectedItem.setItemDate(date);

                    dao.updateToDoItem(selectedItem);

                    fillToDoList();
                    mPopupWindow.dismiss();
                }
            };

    /**
     * The save button press event.
     */
    private View.OnClickListener to_do_save_button_listener =
            new Button.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToDoItemDAO dao = new ToDoItemDAO(getView().getContext());
                    // Built fresh; a new item starts incomplete.
                    ToDoItem item = new ToDoItem();

                    EditText et;
                    et = (EditText) mPopupWindow.getContentView().findViewById(R.id.to_do_modify_title);
                    String title = et.getText().toString();
                    if (title.length() < 1){
                        Toast.makeText(getView().getContext(), "Title is required", Toast.LENGTH_LONG).show();
                        return;
                    }
                    item.setTitle(title);
                    // The add layout uses to_do_description, while the edit layout uses
                    // to_do_edit_description.
                    et = (EditText) mPopupWindow.getContentView().findViewById(R.id.to_do_description);
                    item.setDescription(et.getText().toString());
                    et = (EditText) mPopupWindow.getContentView().findViewById(R.id.to_do_edit_time_remaining);
                    String sTime = et.getText().toString();
                    if (sTime.length() > 0 ) {
                        int time = Integer.parseInt(sTime);
                        item.setTimeToComplete(time);
                        item.setComplete("f");

                        // The counter starts at 1 when unset; every copy saved by this press
                        // carries the same number, and the counter is raised below so the next
                        // save gets a new one.
                        SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                        int associatedNum = sharedPref.getInt(getString(R.string.associated_to_do_item_id), 1);
                        item.setAssociatedToDoNumber(associatedNum);

                        RadioGroup rg = (RadioGroup)mPopupWindow.getContentView().findViewById(R.id.to_do_radio_repeat);  //where rg is RadioGroup Ref.
                        // Reads the label of the checked radio button; the switch below matches
                        // these labels exactly.
                        RadioButton rb = (RadioButton) rg.getChildAt(rg.indexOfChild(rg.findViewById(rg.getCheckedRadioButtonId())));
                        String radioValue = rb.getText().toString();
                        et = (EditText) mPopupWindow.getContentView().findViewById(R.id.to_do_repeat_days);
                        String repeatDays = et.getText().toString();
                        // An empty repeat field means 0, so only the first copy is saved.
                        int intRepeatDays = 0;
                        if (repeatDays.length() > 0)
                            intRepeatDays = Integer.parseInt(repeatDays);
                        // The first copy goes on the shown day, before any repeats.
                        item.setItemDate(formatterDB.format(currentDay.getTime()));
                        dao.addToDoItem(item);


                        // Working date for the repeat copies, cloned so that currentDay is not
                        // moved.
                        Calendar tomorrow = (Calendar)currentDay.clone();

                        // Each case saves the repeat count minus one more copies, so a count of 3
                        // gives 3 entries, for example Repeat Daily from a Monday gives Monday,
                        // Tuesday and Wednesday. A label that matches no case saves only the first
                        // copy.
                        switch (radioValue)
                        {
                            case "Repeat Daily":
                                for ( int i = 1; i < intRepeatDays; i ++) {
                                    tomorrow.add(Calendar.DAY_OF_YEAR, 1);
                                    item.setItemDate(formatterDB.format(tomorrow.getTime()));
                                    // The same item object is reused for each insert, with only
                                    // its date changed.
                                    dao.addToDoItem(item);
                                }
                                break;
                            case "Repeat Weekly":
                                for ( int i = 1; i < intRepeatDays; i ++) {
                                    // Steps a week from the previous copy's date.
                                    tomorrow.add(Calendar.WEEK_OF_YEAR, 1);
                                    item.setItemDate(formatterDB.format(tomorrow.getTime()));
                                    dao.addToDoItem(item);
                                }
                                break;
                            case "Repeat Weekdays Only":
                                for ( int i = 1; i < intRepeatDays; i ++) {
                                    tomorrow.add(Calendar.DAY_OF_YEAR, 1);
                                    // A step that lands on Saturday jumps 2 more days and one that
                                    // lands on Sunday jumps 1, so each copy falls on a weekday;
                                    // from a Friday with a count of 3 the copies are Friday,
                                    // Monday and Tuesday.
                                    if (tomorrow.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                                        tomorrow.add(Calendar.DAY_OF_MONTH, 2);
                                    else if (tomorrow.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                                        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
                                    item.setItemDate(formatterDB.format(tomorrow.getTime()));
                                    dao.addToDoItem(item);
                                }
                                break;
                            case "Repeat Monthly":
                                for ( int i = 1; i < intRepeatDays; i ++) {
                                    // Each copy counts i months from the shown day, so a day that
                                    // a short month clamps (Jan 31 gives Feb 28 or 29) comes back
                                    // in the longer months after it.
                                    tomorrow = (Calendar) currentDay.clone();
                                    tomorrow.add(Calendar.MONTH, i);
                                    item.setItemDate(formatterDB.format(tomorrow.getTime()));
                                    dao.addToDoItem(item);
                                }
                                break;
                        }

                        // Written after the inserts; commit saves synchronously.
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putInt(getString(R.string.associated_to_do_item_id), associatedNum + 1);
                        editor.commit();

                        fillToDoList();
                        mPopupWindow.dismiss();
                    } else {
                        Toast.makeText(getView().getContext(), "Time to complete is required", Toast.LENGTH_LONG).show();

                    }

                }
            };

    private View.OnClickListener to_do_cancel_button_listener =
            new Button.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the popup without writing anything.
                    mPopupWindow.dismiss();
                }
            };

    private View.OnClickListener to_do_delete_one_button_listener =
            new Button.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The delete popup stays open under the confirmation dialog, and both answers
                    // close it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Are you sure?").setPositiveButton("Yes", deleteOneClickListener)
                            .setNegativeButton("No", deleteOneClickListener).show();
                }
            };

    /**
     * One listener serves both dialog buttons, and which tells them apart.
     */
    DialogInterface.OnClickListener deleteOneClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    ToDoItemDAO dao = new ToDoItemDAO(getView().getContext());
                    // Removes only selectedItem, then reloads the list.
                    dao.deleteToDoItem(selectedItem);
                    fillToDoList();
                    mPopupWindow.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    mPopupWindow.dismiss();
                    break;
            }
        }
    };
    private View.OnClickListener to_do_delete_all_button_listener =
            new Button.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Are you sure?").setPositiveButton("Yes", deleteAllClickListener)
                            .setNegativeButton("No", deleteAllClickListener).show();

                }
            };

    DialogInterface.OnClickListener deleteAllClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    // Passes selectedItem, whose associated number is shared by all copies created
                    // by one add save.
                    new ToDoItemDAO(getView().getContext()).
                            deleteAllAssociatedToDoItems(selectedItem);
                    fillToDoList();
                    mPopupWindow.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    mPopupWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * Replaces mPopupWindow with a new full-screen popup of the given layout, shown over
     * to_do_layout; the earlier popup object is only dropped from the field here, not dismissed.
     */
    private void openPopupWindow(int layout) {
        LayoutInflater inflater = (LayoutInflater)
                getView().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mPopupWindow = null;

        // Inflate the custom layout/view
        View customView = inflater.inflate(layout, null);

    /*
     * public PopupWindow (View contentView, int width, int height)
     *
     * Create a new non focusable popup window which can display the
     * contentView. The dimension of the window must be passed to this
     * constructor.
     *
     * The popup does not provide any background. This should be handled by
     * the content view.
     *
     */
        mPopupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        );

        TableLayout mainLayout = (TableLayout) getView().findViewById(R.id.to_do_layout);

        // Asks for the keyboard to be shown when the popup's window gains focus.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    /*
     * public void showAtLocation (View parent, int gravity, int x, int y)
     *
     * Display the content view in a popup window at the specified location. If the
     * popup window cannot fit on screen, it will be clipped.
     * Learn WindowManager.LayoutParams for more information on how gravity and the x
     * and y parameters are related. Specifying a gravity of NO_GRAVITY is similar
     * to specifying Gravity.LEFT | Gravity.TOP.
     *
     */
        // Finally, show the popup window on app
        mPopupWindow.setFocusable(true);
        // The popup is made focusable just above so that its text fields can take typing.
        mPopupWindow.update();
        // Centered over the fragment's table layout with no offset.
        mPopupWindow.showAtLocation(
                mainLayout,
                Gravity.CENTER,
                0,
                0
        );


    }

    /**
     * Rebuilds the whole row list and the totals for currentDay: the add row, then the calendar
     * events, then the stored items. The order must match the position mapping in the click
     * handlers.
     */
    public void fillToDoList() {

        int timeRemaining = 0;
        int numItems = 0;

        // Reset here because the calendar loop below recounts it and the click handlers map rows
        // with it.
        calendarItems = 0;

        List<ToDoItem> list = new ArrayList<ToDoItem>();

//       first entry opens the add item popup
        ToDoItem item = new ToDoItem();
        item.setTitle("Add New Item");
        list.add(item);

        setCalendarButtonText(currentDay);

        ArrayList<MyCalendarEvent> events = new CalendarDAO().getAllCalendarEventsForDay(getActivity(), currentDay);

        for (MyCalendarEvent event : events) {
            item = new ToDoItem();
            // Timed events show the start time before the title, such as "09:30 AM: Title";
            // all-day events replace this label.
            String title = formatterHour.format(event.getStartDateTime().getTime()) + ": " + event.getTitle();
            if (event.isAllDay()) {
                title = "All Day Event: " + event.getTitle();
            } else {
                // Timed events with an end add their span in minutes, so an event from 9:00 to
                // 10:30 adds 90.
                if (event.getEndDateTime() != null) {
                    long diff = event.getEndDateTime().getTimeInMillis() - event.getStartDateTime().getTimeInMillis();
                    timeRemaining += TimeUnit.MILLISECONDS.toMinutes(diff);
                }
            }
            item.setTitle(title);
            item.setCalendar(true);
            // Calendar rows carry the event id and the calendar flag for the adaptor.
            item.setID(event.getId());
            calendarItems += 1;
            numItems += 1;
            // Every event, all-day or not, also adds its getDuration value.
            timeRemaining += event.getDuration();

            list.add(item);
        }

        ToDoItemDAO dao = new ToDoItemDAO(getView().getContext());
        // Items are fetched by the formatterDB date key and kept in items for the position
        // mapping.
        items = dao.getAllToDoItemForDate(formatterDB.format(currentDay.getTime()));

        for (ToDoItem tdi : items) {
            list.add(tdi);
            // Every stored item is listed, but only items marked "f" count toward the open items
            // and the time left.
            if (tdi.getComplete().equals("f")) {
                numItems += 1;
                timeRemaining += tdi.getTimeToComplete();
            }
        }

        ToDoAdaptor adapter = new
                ToDoAdaptor(getContext(), R.layout.to_do_items, list);
        // Setting a new adapter redraws the whole list.
        listview.setAdapter(adapter);

        TextView tv = (TextView) getView().findViewById(R.id.to_do_lists_remaining);
        // numItems counts the calendar events plus the incomplete to-do items.
        tv.setText(numItems + " Items to do");

        tv = (TextView) getView().findViewById(R.id.to_do_time_remaining);
        // hours rounded to the nearest quarter
        float fHours = timeRemaining;
        // Rounds minutes to quarter hours: 100 minutes is 1.667 hours, times 4 is 6.667, rounded
        // to 7, and 7 divided by 4 is 1.75.
        fHours = fHours / 60;
        fHours = fHours * 4;
        fHours = Math.round(fHours);
        fHours = fHours / 4;
        tv.setText(fHours + " Hours Left");
    }

    private void setCalendarButtonText(Calendar cal) {
        // The label uses the weekday-plus-date formatter.
        calendarButton.setText(formatter.format(cal.getTime()));
    }

    private void checkLevelComplete(long minutes) {
        // Level k needs 100 × (1 + … + k) hours in total, so the thresholds run 100, 300, 600,
        // 1000 and so on.
        double hours = minutes;
        hours = hours / 60;
        SharedPreferences sharedPref = getContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        long highestLevel = 0;
        try {
            // A missing or non-numeric stored level is caught and leaves highestLevel at 0.
            highestLevel = Long.parseLong(sharedPref.getString(getString(R.string.total_time_level), ""));
        } catch (Exception e){
            e.printStackTrace(System.out);
        }

        double completed = 0;
        double requiredLevelTime = 0;

        // Each pass moves to the next level and adds 100 times its number to the running
        // threshold; the loop continues while that threshold is below the minutes value.
        while (requiredLevelTime < minutes) {
            completed += 1;
            requiredLevelTime += 100 * completed;
            // With 700 hours and level 2 stored, levels 1 and 2 are passed but are not new; level
            // 3's threshold of 600 is also passed and 3 is greater than 2, so 3 is saved and
            // shown.
            if (hours > requiredLevelTime) {
                if (completed > highestLevel) {
                    // achieved a new level
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(getString(R.string.total_time_level), "" + (long) completed);
                    editor.commit();

                    // Replaces mPopupWindow with the level-up popup, which is shown together with
                    // the toast.
                    openPopupWindow(R.layout.level_up);
                    Toast.makeText(getView().getContext(), "Congratulations, you have completed enough items " +
                            "to achieve level " + (long) completed  + ".  You have completed over " + (long) requiredLevelTime + " hours!", Toast.LENGTH_LONG).show();
                    // Uses the calling thread's looper; after 3 seconds it closes whatever popup
                    // mPopupWindow holds at that moment.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mPopupWindow.dismiss();
                        }
                    }, 3000);
                    // Returns after the first new level, so one call saves at most one level.
                    return;
                }


            } else if (requiredLevelTime > hours) {
                // Stops once the threshold is above the hours; when they are exactly equal,
                // neither branch runs and the loop goes on.
                break;
            }
        }
    }

}
