/*
 * Reads and writes device calendar events through the CalendarContract content provider and maps
 * Instances rows into MyCalendarEvent objects. The Activity constructor loads the device's
 * calendars into m_calendars. addEvent, saveEvent and removeEvent depend on that list: they find
 * their target through getGmailCalendarId, and if nothing matches they show a toast and stop. So
 * an instance built with the no-argument constructor cannot write. The month and day queries put a
 * time window in the Instances URI and return an empty list when a SecurityException is thrown.
 * Two static helpers format either the current time or an epoch string with DATE_TIME_FORMAT.
 */
package com.taltanor.abbysplanner.dao;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Toast;

import com.taltanor.abbysplanner.helper.MyCalendar;
import com.taltanor.abbysplanner.helper.MyCalendarEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarDAO {
	
	/**
	 * Pattern shared by both getDateTimeStr overloads: four-digit year, abbreviated month name,
	 * day, then 24-hour time with seconds, in the default locale.
	 */
	public static final String DATE_TIME_FORMAT = "yyyy MMM dd, HH:mm:ss";
	/**
	 * Filled only by getCalendars, which the Activity constructor calls. It stays null otherwise,
	 * and then getGmailCalendarId returns null.
	 */
	public MyCalendar[] m_calendars;
	/**
	 * Leaves m_calendars null, so on this instance the write methods only show the
	 * missing-calendar toast.
	 */
	public CalendarDAO() {		
	}
	public CalendarDAO(Activity activity) {
		getCalendars(activity);
	}
	/**
	 * Returns every event instance in a month, where month is 1-based. Calendar months are
	 * 0-based, so month - 1 gives the first day of the requested month and month gives the first
	 * day of the next one. For example, month 3 spans March 1 to April 1, and month 12 rolls into
	 * January of year + 1 because Calendar is lenient. The hour, minute and second come from the
	 * current time, since set only changes year, month and day.
	 */
	public ArrayList<MyCalendarEvent> getAllCalendarEvents(Activity activity, int month, int year)
	{
	  ArrayList<MyCalendarEvent> calendarEvents = new ArrayList<MyCalendarEvent>();
      String eventTitle = "";
      int eventId = 0;
      int duration = 0;
	  try {
		Calendar cal1 = Calendar.getInstance();
		cal1.set(year, month - 1, 1);
		Calendar cal2 = Calendar.getInstance();
		cal2.set(year, month, 1);
	    Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
	    // The Instances URI takes the window start and end as two path segments in epoch
	    // milliseconds. The provider expands recurring events into one row per occurrence inside
	    // that window.
	    ContentUris.appendId(eventsUriBuilder, cal1.getTimeInMillis());   
	    ContentUris.appendId(eventsUriBuilder, cal2.getTimeInMillis());
	    Uri calendarEventUri =  eventsUriBuilder.build();
	    ContentResolver calenderEventsContentResolver = activity.getContentResolver();
	    // Rows are sorted by the event's DTSTART, not by the occurrence BEGIN used in the day
	    // query.
	    Cursor calendarEventsCursor = calenderEventsContentResolver.query(
	    		calendarEventUri, 
	    		MyCalendarEvent.CALENDRAR_PROJECTION_INSTANCE, 
	    		null, null, 
	    		"dtstart ASC");
	    // getColumnIndexOrThrow throws IllegalArgumentException when CALENDRAR_PROJECTION_INSTANCE
	    // lacks a column. That exception is not caught here, because only SecurityException is
	    // handled.
	    int titleColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.TITLE);
	    int idColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.EVENT_ID);
	    int allDayColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.ALL_DAY);
	    int startsColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.BEGIN);
	    int dtstartColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.DTSTART);
	    int endsColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.END);
	    int durationColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.DURATION);
        while (calendarEventsCursor.moveToNext()) {        	  
            eventTitle = calendarEventsCursor.getString(titleColumn);
            eventId = calendarEventsCursor.getInt(idColumn);
            int allDayInt = calendarEventsCursor.getInt(allDayColumn);
            MyCalendarEvent calendarEvent = new MyCalendarEvent();

            calendarEvent.setTitle(eventTitle);
            calendarEvent.setId(eventId);
            // All-day branch. The start is DTSTART moved one day ahead and set to 07:00 local
            // time. The end is DTSTART on its own day set to 07:30. For example, a DTSTART that
            // reads as day D 00:00 locally gives a start of D+1 07:00 and an end of D 07:30.
            // Seconds and milliseconds are not reset.
            if(allDayInt == 1) {
          	  calendarEvent.setAllDay(true);
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTimeInMillis(calendarEventsCursor.getLong(dtstartColumn));
                calendarStart.add(Calendar.DAY_OF_YEAR, 1);
                calendarStart.set(Calendar.HOUR_OF_DAY, 7);
                calendarStart.set(Calendar.MINUTE, 0);
                calendarEvent.setStartDateTime(calendarStart);
                
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTimeInMillis(calendarEventsCursor.getLong(dtstartColumn));
                calendarEnd.set(Calendar.HOUR_OF_DAY, 7);
                calendarEnd.set(Calendar.MINUTE, 30);
                calendarEvent.setEndDateTime(calendarEnd);
            }
            else
            {
          	  // Timed events take BEGIN and END, which are the bounds of this particular
          	  // occurrence, rather than the series DTSTART.
          	  calendarEvent.setAllDay(false);
                
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTimeInMillis(calendarEventsCursor.getLong(startsColumn));
                calendarEvent.setStartDateTime(calendarStart);

                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTimeInMillis(calendarEventsCursor.getLong(endsColumn));
                calendarEvent.setEndDateTime(calendarEnd); 
            }
            duration = calendarEventsCursor.getInt(durationColumn);
            calendarEvent.setDuration(duration);
            
            calendarEvents.add(calendarEvent);
        }
	    calendarEventsCursor.close();
	  }
	  catch(SecurityException s) {
		  // A refused permission is only logged. The method then returns the list as built so far,
		  // which is empty when the query itself is refused.
		  s.printStackTrace(System.out);
	  }
	return calendarEvents;
	}
	
	/**
	 * Returns the timed event instances that begin on the date of cal1. For today, the window
	 * starts ten minutes before now; for other days it starts at 00:01. The window ends at 23:59
	 * of the same date. For other days the caller's cal1 is changed in place. For today, cal1 is
	 * replaced by a clone, so the caller's object is untouched.
	 */
	public ArrayList<MyCalendarEvent> getAllCalendarEventsForDay(Activity activity, Calendar cal1)
	{
	  ArrayList<MyCalendarEvent> calendarEvents = new ArrayList<MyCalendarEvent>();
      String eventTitle = "";
      int eventId = 0;
      int duration = 0;
	  try {
		Calendar nowCal = Calendar.getInstance();
		// Matches today's date. For example, at 14:25 now the window starts at 14:15.
		if(nowCal.get(Calendar.DAY_OF_YEAR) == cal1.get(Calendar.DAY_OF_YEAR) 
				&& nowCal.get(Calendar.MONTH) == cal1.get(Calendar.MONTH)
				&& nowCal.get(Calendar.YEAR) == cal1.get(Calendar.YEAR)) {
			nowCal.add(Calendar.MINUTE, -10);
			cal1 = (Calendar)nowCal.clone();
		} else { //set the time of the first query request
			cal1.set(Calendar.HOUR_OF_DAY, 0);
			cal1.set(Calendar.MINUTE, 1);
		}
		//set the time of the second query request
		Calendar cal2 = (Calendar)cal1.clone();
		// cal2 is cloned from cal1, so it keeps cal1's date and seconds, and only the hour and
		// minute move to 23:59.
		cal2.set(Calendar.HOUR_OF_DAY, 23);
		cal2.set(Calendar.MINUTE, 59);
	    Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
	    ContentUris.appendId(eventsUriBuilder, cal1.getTimeInMillis());   
	    ContentUris.appendId(eventsUriBuilder, cal2.getTimeInMillis());
	    Uri calendarEventUri =  eventsUriBuilder.build();
	    ContentResolver calenderEventsContentResolver = activity.getContentResolver();
	    // Sorted by occurrence BEGIN, so the result is in chronological order of the occurrences.
	    Cursor calendarEventsCursor = calenderEventsContentResolver.query(
	    		calendarEventUri, 
	    		MyCalendarEvent.CALENDRAR_PROJECTION_INSTANCE, 
	    		null, null, 
	    		"begin ASC");
	    int titleColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.TITLE);
	    int idColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.EVENT_ID);
	    int allDayColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.ALL_DAY);
	    int startsColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.BEGIN);
	    int endsColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.END);
	    int durationColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.DURATION);
        while (calendarEventsCursor.moveToNext()) {        	  
            eventTitle = calendarEventsCursor.getString(titleColumn);
            eventId = calendarEventsCursor.getInt(idColumn);
            int allDayInt = calendarEventsCursor.getInt(allDayColumn);
            MyCalendarEvent calendarEvent = new MyCalendarEvent();
            calendarEvent.setTitle(eventTitle);
            calendarEvent.setId(eventId);
            // All-day instances are left out of the result.
            if(allDayInt == 1) {
            	  calendarEvent.setAllDay(true);
          	  continue;
            } else {
          	  calendarEvent.setAllDay(false);
                
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTimeInMillis(calendarEventsCursor.getLong(startsColumn));
                // Drops instances that overlap the window but began before its start. For example,
                // a 13:00–15:00 meeting is skipped when the window starts at 14:15, so only events
                // beginning inside the window are kept.
                if(calendarStart.getTimeInMillis() < cal1.getTimeInMillis()) continue;
                calendarEvent.setStartDateTime(calendarStart);

                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTimeInMillis(calendarEventsCursor.getLong(endsColumn));
                calendarEvent.setEndDateTime(calendarEnd); 
            }
            duration = calendarEventsCursor.getInt(durationColumn);
            calendarEvent.setDuration(duration);
            
            //only add event if begins this day
            calendarEvents.add(calendarEvent);
        }
	    calendarEventsCursor.close();
	  } catch(SecurityException s) {
		  s.printStackTrace(System.out);
	  }
	  return calendarEvents;
	}

	/**
	 * Formats the current local time shifted by timeOffset minutes, which may be negative.
	 * Date.setMinutes normalises overflow, so an offset of 90 at 10:45 gives 12:15 and can roll
	 * into the next day. A zero offset formats now directly.
	 */
	public static String getDateTimeStr(int timeOffset) {
		// Create Calendar and SimpleDateFormat Inst
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
		if (timeOffset == 0) {
		    return sdf.format(cal.getTime());
		} else {
			Date d = cal.getTime();
			d.setMinutes(d.getMinutes() + timeOffset);
			return sdf.format(d);
		}
	}
	
	/**
	 * epocTime must be decimal milliseconds since the epoch. Non-numeric text throws
	 * NumberFormatException to the caller.
	 */
	public static String getDateTimeStr(String epocTime) {
	    SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
	    return sdf.format(new Date(Long.parseLong(epocTime)));
	}
	
	/**
	 * Maps the cursor's current row into a MyCalendarEvent. It uses the Instances _ID and the
	 * event's DTSTART and DTEND, not the occurrence BEGIN and END used elsewhere. The cursor must
	 * already sit on a row, and its projection must include all six columns or
	 * getColumnIndexOrThrow throws.
	 */
	private MyCalendarEvent loadEvent(Cursor cEvent) {
      int titleColumn = cEvent.getColumnIndexOrThrow(CalendarContract.Instances.TITLE);
      int eventColumn = cEvent.getColumnIndexOrThrow(CalendarContract.Instances._ID);
      int allDayColumn = cEvent.getColumnIndexOrThrow(CalendarContract.Instances.ALL_DAY);
      int startsColumn = cEvent.getColumnIndexOrThrow(CalendarContract.Instances.DTSTART);
      int endsColumn = cEvent.getColumnIndexOrThrow(CalendarContract.Instances.DTEND);
      int durationColumn = cEvent.getColumnIndexOrThrow(CalendarContract.Instances.DURATION);
      int allDayInt = 0;
      Calendar cal1;
      MyCalendarEvent calendarEvent = new MyCalendarEvent();
      calendarEvent.setTitle(cEvent.getString(titleColumn));
      calendarEvent.setId(cEvent.getLong(eventColumn));
      allDayInt = cEvent.getInt(allDayColumn);
      calendarEvent.setAllDay(false);
      if(allDayInt == 1) {
    	  calendarEvent.setAllDay(true);
      } 
      calendarEvent.setDuration(cEvent.getInt(durationColumn));
      
      cal1 = Calendar.getInstance();
      cal1.setTimeInMillis(cEvent.getLong(startsColumn));
      calendarEvent.setStartDateTime(cal1);
      
      cal1 = Calendar.getInstance();
      cal1.setTimeInMillis(cEvent.getLong(endsColumn));
      calendarEvent.setEndDateTime(cal1);          
      return calendarEvent;
	}
	
	/**
	 * Fills m_calendars with one MyCalendar per calendar row, in cursor order, each holding
	 * display name, id and access level as strings. When the cursor has no rows, m_calendars keeps
	 * its previous value, which is null on first use. managedQuery ties the cursor to the
	 * activity's lifecycle, so the cursor is not closed here.
	 */
	private MyCalendar[] getCalendars(Activity activity) {
		String[] projection = new String[] { "_id", "calendar_displayName", "calendar_access_level"};
		Uri calendars;
		// From FROYO on, the calendar provider uses the com.android.calendar authority; older
		// releases use the calendar authority.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		    calendars = Uri.parse("content://com.android.calendar/calendars");
		else
		    calendars = Uri.parse("content://calendar/calendars");

		Cursor managedCursor = activity.managedQuery(calendars, projection, null, null, null);
		if (managedCursor.moveToFirst()) {
		    // The array is sized from getCount, so the do-while loop fills each slot exactly once.
		    m_calendars = new MyCalendar[managedCursor.getCount()];
		    int nameCol = managedCursor.getColumnIndex(projection[1]); 
		    int idCol = managedCursor.getColumnIndex(projection[0]);
		    int accessLevelCol = managedCursor.getColumnIndex(projection[2]);
		    int i = 0;
		    do {
			    String calName = managedCursor.getString(nameCol);
			    String calId = managedCursor.getString(idCol);
			    String access = managedCursor.getString(accessLevelCol);
			    m_calendars[i++] = new MyCalendar(calName, calId, access);
			} while (managedCursor.moveToNext());
        }
        return m_calendars;
	}
	
	/**
	 * Inserts the event into the matched calendar in three steps. First it marks that calendar to
	 * sync and be visible. Then it inserts an Events row with start, end, title (also used as the
	 * description), calendar id and the default time zone. Finally it notifies observers of the
	 * Events URI. A missing permission shows a long toast instead of throwing.
	 */
	public void addEvent(MyCalendarEvent event, ContentResolver cr, View parentView) {
		try {
			String gmailCalenderId = getGmailCalendarId();
			if(gmailCalenderId == null) {
		    	Toast.makeText(parentView.getContext(), 
		    			"Application needs a calendar associated with gmail to work", 
		    			Toast.LENGTH_SHORT).show();
		    	return;
			}
			
		  // If the matched id is not numeric, parsing fails and calendarId falls back to 0 instead
		  // of aborting.
		  long calendarId = 0;
		  try {
			  calendarId = Long.parseLong(gmailCalenderId);
		  } catch(Exception e) {
			  calendarId = 0;
		  }
		  ContentValues calValues = new ContentValues();
		  // Setting SYNC_EVENTS and VISIBLE to 1 keeps the target calendar synced and shown, so
		  // the inserted event appears.
		  calValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
		  calValues.put(CalendarContract.Calendars.VISIBLE, 1);
		  Uri calendarUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarId);
		  cr.update(calendarUri, calValues, null, null);
		
		  ContentValues values = new ContentValues();
		  values.put(CalendarContract.Events.DTSTART, event.getStartDateTime().getTimeInMillis());
		  values.put(CalendarContract.Events.DTEND, event.getEndDateTime().getTimeInMillis());
		  values.put(CalendarContract.Events.TITLE, event.getTitle());
		  values.put(CalendarContract.Events.DESCRIPTION, event.getTitle());
		  values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
		  // The provider requires EVENT_TIMEZONE on insert, so the device default zone ID is
		  // supplied.
		  values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		  cr.insert(CalendarContract.Events.CONTENT_URI, values);
		  
		  Uri uri = CalendarContract.Events.CONTENT_URI.buildUpon().build();
		  cr.notifyChange(uri, null);
		}catch(SecurityException s) {
	    	Toast.makeText(parentView.getContext(), 
	    			"Application doesn't have permission to edit your Calendar", 
	    			Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Updates an existing Events row chosen by event.getId(), overwriting start, end, title and
	 * description. The calendar id and time zone are left as stored. Before that, it does the same
	 * calendar lookup and sync/visibility update as addEvent.
	 */
	public void saveEvent(MyCalendarEvent event, ContentResolver cr, View parentView) {
		try {
			String gmailCalenderId = getGmailCalendarId();
			if(gmailCalenderId == null) {
		    	Toast.makeText(parentView.getContext(), 
		    			"Application needs a calendar associated with gmail to work", 
		    			Toast.LENGTH_SHORT).show();
		    	return;
			}
			
		  long calendarId = 0;
		  try {
			  calendarId = Long.parseLong(gmailCalenderId);
		  } catch(Exception e) {
			  calendarId = 0;
		  }
		  ContentValues calValues = new ContentValues();
		  calValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
		  calValues.put(CalendarContract.Calendars.VISIBLE, 1);
		  Uri calendarUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarId);
		  cr.update(calendarUri, calValues, null, null);
		
		  ContentValues values = new ContentValues();
		  values.put(CalendarContract.Events.DTSTART, event.getStartDateTime().getTimeInMillis());
		  values.put(CalendarContract.Events.DTEND, event.getEndDateTime().getTimeInMillis());
		  values.put(CalendarContract.Events.TITLE, event.getTitle());
		  values.put(CalendarContract.Events.DESCRIPTION, event.getTitle());
		  
		  // The id is passed as a bound argument, so the selection matches by _id only. If no row
		  // matches, nothing changes and no error is raised.
		  cr.update(CalendarContract.Events.CONTENT_URI, values, "(_id=?)", new String[] {""+event.getId()});
		  
		  Uri uri = CalendarContract.Events.CONTENT_URI.buildUpon().build();
		  cr.notifyChange(uri, null);
		}catch(SecurityException s) {
	    	Toast.makeText(parentView.getContext(), 
	    			"Application doesn't have permission to edit your Calendar", 
	    			Toast.LENGTH_LONG).show();
		}
	}
	
	//returns null for recurring events (rdate or rrule set)
	public MyCalendarEvent getSingleEvent(long eventId, Activity activity) {
		// Looks the event up in Instances over a fixed wide window, filtered by event_id. When
		// several rows come back, the last one read wins. If no row matches or permission is
		// refused, this empty MyCalendarEvent is returned rather than null.
		MyCalendarEvent event = new MyCalendarEvent();
		try {
            // eventId is a long, so joining it into the selection text can only produce digits.
            String selection = "(event_id=" + eventId + ")"; 

		    Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
		    ContentUris.appendId(eventsUriBuilder, 1);   
		    ContentUris.appendId(eventsUriBuilder, 15232879270000L);   
		    Uri calendarEventUri =  eventsUriBuilder.build();
		    ContentResolver calenderEventsContentResolver = activity.getContentResolver();
		    Cursor calendarEventsCursor = calenderEventsContentResolver.query(
		    		calendarEventUri, 
		    		MyCalendarEvent.CALENDRAR_PROJECTION_INSTANCE, 
		    		selection, null, 
		    		"dtstart ASC");
			int titleColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.TITLE);
			int idColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.EVENT_ID);
			int allDayColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.ALL_DAY);
			int startsColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.BEGIN);
			int endsColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.END);
			int durationColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.DURATION);
			int rdateColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.RDATE);
			int rruleColumn = calendarEventsCursor.getColumnIndexOrThrow(CalendarContract.Instances.RRULE);
			while (calendarEventsCursor.moveToNext()) {
				String rdate = calendarEventsCursor.getString(rdateColumn);
				String rrule = calendarEventsCursor.getString(rruleColumn);
				// length() >= 0 holds for any string. So any non-null RDATE or RRULE, even an
				// empty one, counts as recurring, and the method closes the cursor and returns
				// null.
				if((rdate != null && rdate.length() >= 0) ||
						(rrule != null && rrule.length() >= 0)) {
					calendarEventsCursor.close();
					return null;
				}
			      MyCalendarEvent calendarEvent = new MyCalendarEvent();
	              calendarEvent.setTitle(calendarEventsCursor.getString(titleColumn));
	              calendarEvent.setId(calendarEventsCursor.getInt(idColumn));
	              int allDayInt = calendarEventsCursor.getInt(allDayColumn);
	              calendarEvent.setAllDay(false);
	              if(allDayInt == 1)
	            	  calendarEvent.setAllDay(true);
	              int duration = calendarEventsCursor.getInt(durationColumn);
	              calendarEvent.setDuration(duration);
	              
	              Calendar calendarStart = Calendar.getInstance();
	              calendarStart.setTimeInMillis(calendarEventsCursor.getLong(startsColumn));
	              calendarEvent.setStartDateTime(calendarStart);
	              Calendar calendarEnd = Calendar.getInstance();
	              calendarEnd.setTimeInMillis(calendarEventsCursor.getLong(endsColumn));
	              calendarEvent.setEndDateTime(calendarEnd); 
		          event = calendarEvent;
			}
			calendarEventsCursor.close();
		}catch(SecurityException s) {
			s.printStackTrace(System.out);
		}
        return event;
	}
	
	/**
	 * Deletes the Events row with this _id. The calendar lookup only gates the call; the delete
	 * itself matches the event id in whichever calendar holds it.
	 */
	public void removeEvent(long eventId, ContentResolver cr, View parentView) {
		try {
			String gmailCalenderId = getGmailCalendarId();
			if(gmailCalenderId == null) {
		    	Toast.makeText(parentView.getContext(), 
		    			"Application needs a calendar associated with gmail to work", 
		    			Toast.LENGTH_SHORT).show();
		    	return;
			}

		  // A bound argument selects the row. If nothing matches, nothing is deleted and no error
		  // is raised.
		  cr.delete(CalendarContract.Events.CONTENT_URI, "(_id=?)", new String[] {""+eventId});		  
		  Uri uri = CalendarContract.Events.CONTENT_URI.buildUpon().build();
		  cr.notifyChange(uri, null);
		}catch(SecurityException s) {
	    	Toast.makeText(parentView.getContext(), 
	    			"Application doesn't have permission to edit your Calendar", 
	    			Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns the id of the first calendar whose display name contains "gmail" in any letter case
	 * and whose access level text is exactly "700". Returns null when getCalendars never filled
	 * the list or when no calendar matches.
	 */
	private String getGmailCalendarId() {
		if(m_calendars == null) {
			return null;
		}
		for(MyCalendar calendar : m_calendars) {
			if(calendar.name.toLowerCase().contains("gmail")
					&& calendar.access.equals("700")) {
				return calendar.id;
			}
		}
		return null;
	}
}
