package com.taltanor.abbysplanner.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltanor.abbysplanner.domain.ToDoItem;

import java.util.ArrayList;
import java.util.List;

public class ToDoItemDAO {
	AbbyPlannerDbHelper dbHelper;
	
	public ToDoItemDAO(Context ctx) {
		dbHelper = new AbbyPlannerDbHelper(ctx);
	}

	
	/**
	 * The item's ID is ignored because the table assigns it by autoincrement. The COMPLETE,
	 * IMPORTANT and TRANSFERRED flags on the object are replaced by "f".
	 */
	public void addToDoItem(ToDoItem toDoItem) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("TITLE", toDoItem.getTitle());
		values.put("ASSOCIATE_TO_DO_NUMBER", toDoItem.getAssociatedToDoNumber());
		values.put("COMPLETE", "f");
		values.put("DESCRIPTION", toDoItem.getDescription());
		values.put("ITEMDATE", toDoItem.getItemDate());
		values.put("TIME_TO_COMPLETE", toDoItem.getTimeToComplete());
		values.put("IMPORTANT", "f");
		values.put("TRANSFERRED", "f");
		database.insert("TODOITEM", null, values);
		database.close();
	}
	/**
	 * Overwrites every column of the row whose ID matches. It then returns the summed
	 * TIME_TO_COMPLETE of completed items, computed on the same open database before closing it.
	 * If no ID matches, nothing is updated and the sum is still returned.
	 */
	public long updateToDoItem(ToDoItem toDoItem) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("TITLE", toDoItem.getTitle());
		values.put("ASSOCIATE_TO_DO_NUMBER", toDoItem.getAssociatedToDoNumber());
		values.put("COMPLETE", toDoItem.getComplete());
		values.put("DESCRIPTION", toDoItem.getDescription());
		values.put("ITEMDATE", toDoItem.getItemDate());
		values.put("TIME_TO_COMPLETE", toDoItem.getTimeToComplete());
		values.put("IMPORTANT", toDoItem.getImportant());
		values.put("TRANSFERRED", toDoItem.getTransferred());
		
		// updating row
		database.update("TODOITEM", values, "ID="+toDoItem.getID() , null);
		
		long reply = getTotalCompletedTime(database);
    	database.close();
    	return reply;
	}
	
	public long getTotalCompletedTime(SQLiteDatabase database) {
		long reply = 0;
		// UPPER makes both "t" and "T" count as complete. An aggregate query yields a single row,
		// so the loop body runs once.
		String selectQuery = "SELECT  SUM(TIME_TO_COMPLETE) FROM TODOITEM WHERE UPPER(COMPLETE) = 'T' ";

        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
            	reply = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
        cursor.close();
        return reply;
	}
	
	public void deleteToDoItem(ToDoItem item) {
		String sql = "DELETE FROM TODOITEM WHERE ID = " + item.getID() + " ";
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL(sql);
    	database.close();
	}
	/**
	 * Removes every item that shares this item's ASSOCIATE_TO_DO_NUMBER, including the item
	 * itself.
	 */
	public void deleteAllAssociatedToDoItems(ToDoItem currentWeekToDoItem) {
		String sql = "DELETE FROM TODOITEM WHERE ASSOCIATE_TO_DO_NUMBER = " + currentWeekToDoItem.getAssociatedToDoNumber() + " ";
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL(sql);	
    	database.close();
	}
	
	/**
	 * Returns the items whose ITEMDATE text equals selectedDate exactly, so the string must match
	 * the stored format. Sorting puts "f" before "t" in COMPLETE, then important items first,
	 * untransferred first, longest TIME_TO_COMPLETE first, then title ignoring case.
	 */
	public List<ToDoItem> getAllToDoItemForDate(String selectedDate) {		
		List<ToDoItem> toDoItemList = new ArrayList<ToDoItem>();
		// Select All Query
		String selectQuery = "SELECT  * FROM TODOITEM WHERE ITEMDATE = ? ORDER BY COMPLETE, IMPORTANT DESC, TRANSFERRED ,TIME_TO_COMPLETE DESC, UPPER(TITLE) ";

		SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[] { selectedDate });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	ToDoItem toDoItem = new ToDoItem();
            	// Columns are read by position, so SELECT * must return them in declared order.
            	// ALTER TABLE appends TRANSFERRED last, so upgraded databases keep the same
            	// positions.
            	toDoItem.setID(cursor.getInt(0));
            	toDoItem.setTitle(cursor.getString(1));
            	toDoItem.setDescription(cursor.getString(2));
            	toDoItem.setComplete(cursor.getString(3));
            	toDoItem.setItemDate(cursor.getString(4));
            	toDoItem.setAssociatedToDoNumber(cursor.getInt(5));
            	toDoItem.setTimeToComplete(cursor.getInt(6));
            	toDoItem.setImportant(cursor.getString(7));
            	toDoItem.setTransferred(cursor.getString(8));
            	toDoItemList.add(toDoItem);
			} while (cursor.moveToNext());
		}
        cursor.close();
    	database.close();
		return toDoItemList;
	}
}
