/*
 * Stores a course row whose file list reads back as training file info.
 */
package com.application.beans;

import java.util.ArrayList;

/**
 * One course list row.
 */
public class Training extends Dortevex {

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList<TrainingFileInfo> getmFileInfo() {
        // An unchecked cast: a wrong element type fails only when an element is used.
        return (ArrayList<TrainingFileInfo>) super.getmFileInfo();
    }
}
