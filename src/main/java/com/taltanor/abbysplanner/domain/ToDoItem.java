package com.taltanor.abbysplanner.domain;

import org.apache.commons.lang3.text.WordUtils;

public class ToDoItem {
    /**
     * Each column constant names one field below, except calendar, which has no constant.
     */
    public static final String TABLE_NAME                 = "TODOITEM";
    public static final String ID                         = "ID";
    public static final String TITLE                      = "TITLE";
    public static final String DESCRIPTION                = "DESCRIPTION";
    public static final String COMPLETE                   = "COMPLETE";
    public static final String ITEMDATE                   = "ITEMDATE";
    public static final String ASSOCIATE_TO_DO_NUMBER     = "ASSOCIATE_TO_DO_NUMBER";
    public static final String TIME_TO_COMPLETE           = "TIME_TO_COMPLETE";
    public static final String IMPORTANT                  = "IMPORTANT";
    public static final String TRANSFERRED                = "TRANSFERRED";

    private String title;
    private String description;
    private long   id;
    /**
     * Flags default to "f"; the adaptor treats only the exact string "t" as set, so any other
     * value, including null, reads as unset.
     */
    private String complete      = "f";
    private String important     = "f";
    private String transferred   = "f";
    private boolean calendar      = false;
    private String itemDate;
    private int    associatedToDoNumber;
    private int    timeToComplete;

    public ToDoItem() { }

    /**
     * The int id widens to the long field; important, transferred and timeToComplete keep their
     * defaults ("f", "f", 0), and complete may be passed as null.
     */
    public ToDoItem(int id, String title, String description, String complete,
                    String itemDate, int associatedToDoNumber) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.complete = complete;
        this.itemDate = itemDate;
        this.associatedToDoNumber = associatedToDoNumber;
    }

    public String getTitle() {
        // Capitalizes the first letter of each whitespace-separated word, so a stored "buy milk"
        // returns "Buy Milk"; a null title returns null.
        return WordUtils.capitalize(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getItemDate() {
        return itemDate;
    }

    public void setItemDate(String itemDate) {
        this.itemDate = itemDate;
    }

    public int getAssociatedToDoNumber() {
        return associatedToDoNumber;
    }

    public void setAssociatedToDoNumber(int associatedToDoNumber) {
        this.associatedToDoNumber = associatedToDoNumber;
    }

    public int getTimeToComplete() {
        return timeToComplete;
    }

    public void setTimeToComplete(int timeToComplete) {
        this.timeToComplete = timeToComplete;
    }

    public String getImportant() {
        return important;
    }

    public void setImportant(String important) {
        this.important = important;
    }

    public boolean isCalendar() {
        return calendar;
    }

    public void setCalendar(boolean calendar) {
        this.calendar = calendar;
    }

    public String getTransferred() {
        return transferred;
    }

    public void setTransferred(String transferred) {
        this.transferred = transferred;
    }
}
