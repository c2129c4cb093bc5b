package com.allebex.searchforeats.Calendar;

/**
 * One calendar event of a user, stored in the list under Users/<uid>/events. The database maps it
 * through the getters and setters, so the keys are color, timeInMillis and data.
 */
public class Event {

    int color;
    long timeInMillis;
    String data;

    public Event() {
    }

    public Event(int color, long timeInMillis, String data) {
        this.color = color;
        this.timeInMillis = timeInMillis;
        this.data = data;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
