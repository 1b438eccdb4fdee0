/*
 * Holds a calendar's name, id and access as public strings; toString returns only the name.
 */
package com.taltanor.abbysplanner.helper;

public class MyCalendar {
    public String name, id, access;

    public MyCalendar(String name, String id, String access) {
        this.name = name;
        this.id = id;
        this.access = access;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getAccess() {
        return access;
    }
}
