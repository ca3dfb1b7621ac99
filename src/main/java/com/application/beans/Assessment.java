/*
 * Stores a question-bank row whose file list reads back as assessment file info.
 */
package com.application.beans;

import java.util.ArrayList;

/**
 * One question-bank list row.
 */
public class Assessment extends Dortevex {

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList<AssessmentFileInfo> getmFileInfo() {
        // An unchecked cast, so a wrong element type fails only when an element is used.
        return (ArrayList<AssessmentFileInfo>) super.getmFileInfo();
    }
}
