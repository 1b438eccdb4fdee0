package calendarprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the phone's Calendar Provider (authority com.android.calendar), which Robolectric
 * lacks. Test code only: register it with Robolectric.setupContentProvider. It keeps calendars and
 * events in an in-memory SQLite database and answers calendars, calendars/&lt;id&gt;, events and
 * instances/when/&lt;begin&gt;/&lt;end&gt;. An instance is an event itself: every event overlapping
 * the window, with begin and end its start and end and event_id its id. Recurrence rules are
 * stored but not expanded.
 */
public class StubCalendarProvider extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("create table calendars(_id integer primary key autoincrement, calendar_displayName text, "
                + "calendar_access_level integer, sync_events integer, visible integer)");
        database.execSQL("create table events(_id integer primary key autoincrement, calendar_id integer, title text, "
                + "description text, dtstart integer, dtend integer, eventTimezone text, allDay integer default 0, "
                + "duration text, rdate text, rrule text)");
        database.execSQL("create view instances as select e._id as _id, e._id as event_id, e.title as title, "
                + "e.allDay as allDay, e.dtstart as \"begin\", e.dtend as \"end\", e.dtstart as dtstart, e.dtend as dtend, "
                + "e.duration as duration, e.calendar_id as calendar_id, c.calendar_displayName as calendar_displayName, "
                + "e.rdate as rdate, e.rrule as rrule from events e left join calendars c on c._id = e.calendar_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (!path.get(0).equals("instances"))
            return database.query(path.get(0), projection, selection, selectionArgs, null, null, sortOrder);
        // instances/when/<begin>/<end>: the window's parameters follow the caller's own.
        String where = (selection == null ? "" : "(" + selection + ") and ") + "\"begin\" < ? and \"end\" > ?";
        int given = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[given + 2];
        for (int i = 0; i < given; i++)
            args[i] = selectionArgs[i];
        args[given] = path.get(3);
        args[given + 1] = path.get(2);
        return database.query("instances", projection, where, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        if (path.size() > 1) {
            selection = "_id = ?";
            selectionArgs = new String[] { path.get(1) };
        }
        return database.update(path.get(0), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(uri.getPathSegments().get(0), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
