/*
 * Read-only holder for one note: the constructor stores all six values as text, and each getter
 * returns its field unchanged with no parsing or checks, so a null or malformed value, such as a
 * colour without its "#", reaches whoever displays it.
 */
package com.zaldatec.gettersetter;

/**
 * One history note of a patient. color is the note colour as "#rrggbb"; colorID is its id.
 */
public class HistoryNoteGetterSetter {
    /**
     * Package-private and not final, so other classes in this package can read or replace these
     * fields without going through the getters.
     */
    String notesID, title, description, createdOn, colorID, color;

    public HistoryNoteGetterSetter(String notesID, String title, String description, String createdOn, String colorID,
                                   String color) {
        this.notesID = notesID;
        this.title = title;
        this.description = description;
        this.createdOn = createdOn;
        this.colorID = colorID;
        this.color = color;
    }

    public String getNotesID() {
        return notesID;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getColorID() {
        return colorID;
    }

    public String getColor() {
        return color;
    }
}
