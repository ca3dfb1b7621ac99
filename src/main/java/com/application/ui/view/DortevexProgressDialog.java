package com.application.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's modal "please wait" dialog: a spinner with a message.
 */
public class DortevexProgressDialog extends ProgressDialog {

    public DortevexProgressDialog(Context context) {
        super(context);
    }
}
