/*
 * Receives a cursor whose rows the implementing fragment should display.
 */
package com.application.ui.fragment;

import android.database.Cursor;

public interface OnUpdateFragmentListener {

    void onUpdateFragmentFromCursor(Cursor cursor);
}
