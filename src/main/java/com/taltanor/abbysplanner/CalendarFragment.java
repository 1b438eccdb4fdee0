/*
 * Shows the current month's calendar events in a list whose row 0 adds a new event. It opens one
 * popup edit window for adding and editing, and a yes/no dialog for deleting. A tap or long press
 * on an event row reads that event again by id through CalendarDAO and keeps it in selectedEvent.
 * Save and the delete dialog's Yes button then write through CalendarDAO and refresh both this
 * list and the to-do page's list. The list rows and the events field must stay in step, because
 * row i stands for events.get(i - 1).
 */
package com.taltanor.abbysplanner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.taltanor.abbysplanner.dao.CalendarDAO;
import com.taltanor.abbysplanner.helper.MyCalendarEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The pager's second page: this month's calendar events. Row 0 adds an event, a tap edits one and
 * a long press deletes one.
 */
public class CalendarFragment extends Fragment {

    /**
     * The window that openEventEditWindow opened last. The Save and Cancel listeners read its
     * content view and dismiss it, so they depend on a window having been opened first.
     */
    private PopupWindow mPopupWindow;
    /**
     * The month's events in the order they are listed, one row below their position in the list.
     * fillCalendarList replaces this list on every refresh.
     */
    private ArrayList<MyCalendarEvent> events;
    // The event that the edit window or the delete dialog works on. The to-do page sets it before
    // it shows this page's delete dialog.
    MyCalendarEvent selectedEvent;

    private ListView listview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_calendar, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() already holds the layout that onCreateView returned, so the list can be found
        // here.
        listview = (ListView) getView().findViewById(R.id.calendar_list);

        // The list is filled before any click can arrive, so events is set when getSingleEventAt
        // indexes into it.
        fillCalendarList();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Add item in the list
                if (position == 0) {
                    // A new MyCalendarEvent has no start and an id of 0, so the window fills in
                    // default times and Save adds it.
                    openEventEditWindow(new MyCalendarEvent());
                    return;
                }
                // The event is read again from the calendar by id instead of using the listed
                // object, and the read comes back null for a recurring event.
                MyCalendarEvent event = getSingleEventAt(position);
                if (event != null)
                    openEventEditWindow(event);
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false reports the long press as not handled, because the Add row has
                // no event to delete.
                if (position == 0)
                    return false;
                // This is set before the dialog shows, because deleteOneClickListener deletes
                // whatever selectedEvent holds when a button is pressed.
                selectedEvent = getSingleEventAt(position);
                if (selectedEvent == null)
                    return false;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Both buttons share one listener, which tells them apart by the button it
                // receives.
                builder.setMessage("Are you sure you want to delete?").setPositiveButton("Yes", deleteOneClickListener)
                        .setNegativeButton("No", deleteOneClickListener).show();
                return true;
            }
        });
    }

    /**
     * Row position - 1 indexes the month's events. Returns null, with a toast, for a recurring
     * event.
     */
    private MyCalendarEvent getSingleEventAt(int position) {
        // The row position minus one skips the Add row: a long press on row 3 reads the id of
        // events.get(2).
        MyCalendarEvent event = new CalendarDAO().getSingleEvent(events.get(position - 1).getId(), getActivity());
        if (event == null)
            Toast.makeText(getView().getContext(), "This is a reoccurring event and needs to be changed in Google Calendars", Toast.LENGTH_LONG).show();
        return event;
    }

    /**
     * Opens the edit window on event. An event without a start is new: it starts now and ends an
     * hour on, and Save adds it instead of saving over it.
     */
    public void openEventEditWindow(MyCalendarEvent event) {
        // The window's Save writes its fields into this same object, so an existing event keeps
        // its id.
        selectedEvent = event;
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.edit_event, null);
        mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // These are the defaults for a new event: now, and 60 minutes on. They are replaced below
        // when the event already has a start.
        String start = CalendarDAO.getDateTimeStr(0);
        String end = CalendarDAO.getDateTimeStr(60);
        if (event.getStartDateTime() != null) {
            // The String overload takes epoch milliseconds as text, so the millis are appended to
            // an empty string.
            start = CalendarDAO.getDateTimeStr("" + event.getStartDateTime().getTimeInMillis());
            end = CalendarDAO.getDateTimeStr("" + event.getEndDateTime().getTimeInMillis());
        }
        ((EditText) customView.findViewById(R.id.event_title)).setText(event.getTitle());
        ((EditText) customView.findViewById(R.id.event_start)).setText(start);
        ((EditText) customView.findViewById(R.id.event_end)).setText(end);
        // The listeners are fields shared by every opening of the window. They reach the fields
        // through mPopupWindow, so they always act on the window shown last.
        customView.findViewById(R.id.event_save).setOnClickListener(event_save_button_listener);
        customView.findViewById(R.id.event_cancel).setOnClickListener(event_cancel_button_listener);

        // A focusable PopupWindow lets its EditText fields take keyboard input.
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    private View.OnClickListener event_save_button_listener =
            new Button.OnClickListener() {

                @Override
                public void onClick(View v) {
                    View customView = mPopupWindow.getContentView();
                    String title = ((EditText) customView.findViewById(R.id.event_title)).getText().toString();
                    // On an empty title the method returns before anything is written, so the
                    // window stays open with the user's input.
                    if (title.length() < 1) {
                        Toast.makeText(getView().getContext(), "Title is required", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // This is the same format that getDateTimeStr writes, so the prefilled start
                    // and end parse back unchanged.
                    SimpleDateFormat sdf = new SimpleDateFormat(CalendarDAO.DATE_TIME_FORMAT);
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    try {
                        // Both times are parsed before selectedEvent is touched, so an unreadable
                        // end leaves the event exactly as it was.
                        start.setTime(sdf.parse(((EditText) customView.findViewById(R.id.event_start)).getText().toString()));
                        end.setTime(sdf.parse(((EditText) customView.findViewById(R.id.event_end)).getText().toString()));
                    } catch (ParseException e) {
                        // The hint shows the current time written in the format the fields expect.
                        Toast.makeText(getView().getContext(), "Start and end are written like " + CalendarDAO.getDateTimeStr(0), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The event is changed in place. For an existing event this is the object read
                    // back in getSingleEventAt.
                    selectedEvent.setTitle(title);
                    selectedEvent.setStartDateTime(start);
                    selectedEvent.setEndDateTime(end);

                    CalendarDAO dao = new CalendarDAO(getActivity());
                    // Only an event read from the calendar has an id.
                    if (selectedEvent.getId() == 0)
                        dao.addEvent(selectedEvent, getActivity().getContentResolver(), getView());
                    else
                        dao.saveEvent(selectedEvent, getActivity().getContentResolver(), getView());

                    // Both lists are refreshed before the window closes, so the new title and time
                    // show on both pages at once.
                    fillBothLists();
                    mPopupWindow.dismiss();
                }
            };

    private View.OnClickListener event_cancel_button_listener =
            new Button.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Nothing is copied into selectedEvent here, so the field edits are dropped.
                    mPopupWindow.dismiss();
                }
            };

    /**
     * Used by this page's and the to-do page's delete dialogs: "Yes" deletes selectedEvent, "No"
     * does nothing.
     */
    DialogInterface.OnClickListener deleteOneClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any button other than Yes does nothing, and the dialog closes itself.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The event is removed by the id that selectedEvent holds, and both pages are then
                // re-read from the calendar.
                new CalendarDAO(getActivity()).removeEvent(selectedEvent.getId(), getActivity().getContentResolver(), getView());
                fillBothLists();
            }
        }
    };

    /**
     * Lists this month's events after the "Add New Event" row.
     */
    private void fillCalendarList() {
        // Calendar.MONTH counts from 0: in March it is 2, so 3 is passed.
        Calendar today = Calendar.getInstance();
        // getAllCalendarEvents takes a 1-based month.
        events = new CalendarDAO().getAllCalendarEvents(getActivity(), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR));

        // The rows run parallel to events, shifted by one because of the Add row at index 0.
        List<String> rows = new ArrayList<String>();
        rows.add("Add New Event");
        for (MyCalendarEvent event : events)
            rows.add(CalendarDAO.getDateTimeStr("" + event.getStartDateTime().getTimeInMillis()) + ": " + event.getTitle());
        // A new adapter is set on every fill, so the rows always match the events list that was
        // just read.
        listview.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows));
    }

    /**
     * A change to the calendar shows on both pages.
     */
    private void fillBothLists() {
        // The to-do page is found by the tag that the pager gives page 0. It is then told to
        // re-read its list, so a changed event shows there too.
        fillCalendarList();
        ToDoFragment toDoFragment = (ToDoFragment) getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        toDoFragment.fillToDoList();
    }
}
