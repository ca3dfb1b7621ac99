/*
 * Groups a date, a list of event id strings and a type, and carries them as a Parcelable. In the
 * Parcel, the list is preceded by a presence byte so that a null list and a real list can be told
 * apart. The Parcel constructor reads the date, the list and the type in the order writeToParcel
 * writes them.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TrainingEvent implements Parcelable {
    private String date;
    private ArrayList<String> eventId;
    private String type;

    public TrainingEvent() {

    }

    public TrainingEvent(String date, ArrayList<String> eventId, String type) {
        this.date = date;
        this.eventId = eventId;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<String> getEventId() {
        return eventId;
    }

    public void setEventId(ArrayList<String> eventId) {
        this.eventId = eventId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        // 0 marks a null list. 1 is followed by the list itself, so an empty list reads back as
        // empty, not null.
        if (this.eventId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.eventId);
        }
        dest.writeString(this.type);
    }

    protected TrainingEvent(Parcel in) {
        this.date = in.readString();
        if (in.readByte() == 0x01) {
            eventId = new ArrayList<String>();
            // The list holds only the strings that writeList wrote, so String's class loader is
            // passed to readList.
            in.readList(eventId, String.class.getClassLoader());
        } else {
            eventId = null;
        }
        this.type = in.readString();
    }

    public static final Parcelable.Creator<TrainingEvent> CREATOR = new Parcelable.Creator<TrainingEvent>() {
        @Override
        public TrainingEvent createFromParcel(Parcel source) {
            return new TrainingEvent(source);
        }

        @Override
        public TrainingEvent[] newArray(int size) {
            return new TrainingEvent[size];
        }
    };
}
