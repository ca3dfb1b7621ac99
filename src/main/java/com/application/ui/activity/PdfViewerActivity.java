/*
 * Opens a PDF through the PdfJarViewerActivity base and, for training content, records that the
 * file was read. onCreate applies the screenshot rule, then getIntentData copies the extras into
 * fields that updateReadInDB and updateFileReadToApi read, so that order is required. For category
 * training the file row is marked read in the content provider and the file is then looked up and
 * reported through UserReport. Each step catches and logs its own exceptions, so none of them
 * stops the viewer.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.application.beans.Course;
import com.application.sqlite.DBConstant;
import com.application.utils.ApplicationLoader;
import com.application.utils.BuildVars;
import com.application.utils.FileLog;
import com.application.utils.UserReport;

import java.util.ArrayList;

public class PdfViewerActivity extends PdfJarViewerActivity
{
    private static final String TAG = "PdfViewerActivity";

    private Intent mIntent;

    private String mId;
    private String mCategory;
    private String mContentFilePath;
    private String mModuleId;


    private ArrayList<Course> mListCourse;
    private int mCurrentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            setSecurity(ApplicationLoader.getPreferences().isDevScreenshotModeEnabled());
            getIntentData();
            updateReadInDB();
        }
        catch (Exception ex)
        {
            FileLog.e(TAG, ex);
        }
    }

    /**
     * FLAG_SECURE blocks screenshots and hides the window in the recent-apps preview. It is
     * cleared only when BuildVars.DEBUG_SCREENSHOT_HOME is true and the dev screenshot preference
     * is off; with the debug flag true and the preference on, the window stays secure. Versions
     * before Ice Cream Sandwich are left untouched.
     */
    private void setSecurity(boolean isDevScreenshotModeEnable)
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                if (BuildVars.DEBUG_SCREENSHOT_HOME && !isDevScreenshotModeEnable)
                {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                else
                {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }
        catch (Exception ex)
        {
            FileLog.e(TAG, ex);
        }
    }

    private void getIntentData()
    {
        try
        {
            mIntent = getIntent();
            if (mIntent != null)
            {
                mId = mIntent.getStringExtra("id");
                // A missing category throws here, and the catch leaves later fields unset.
                // updateReadInDB then throws on mCategory and logs the exception.
                mCategory = mIntent.getStringExtra("category").toString();
                mContentFilePath = mIntent.getStringExtra("path");
                try
                {
                    mModuleId = mIntent.getStringExtra("moduleId");
                }
                catch (Exception ex)
                {
                    FileLog.e(TAG, ex);
                }
                // The course list and position are read only for training, the only category
                // updateReadInDB acts on; position falls back to -1 when the extra is absent.
                if (mCategory.equalsIgnoreCase("training"))
                {
                    mListCourse = mIntent.getParcelableArrayListExtra("course");
                    mCurrentPosition = mIntent.getIntExtra("position", -1);
                }
            }
        }
        catch (Exception ex) {
            FileLog.e(TAG, ex);
        }
    }

    private void updateReadInDB()
    {
        try
        {
            ContentValues values = new ContentValues();
            // Marks the course at mCurrentPosition as read, storing the string true. A position of
            // -1 or a null list throws inside this try, so neither the database update nor the
            // report that follows it happens.
            if (mCategory.equalsIgnoreCase("training"))
            {
                values.put("_training_file_is_read", "true");

                getContentResolver().update(DBConstant.Training_File_Columns.CONTENT_URI, values, "_training_file_id=?", new String[]{mListCourse.get(mCurrentPosition).getmId()});
                updateFileReadToApi();
            }
        }
        catch (Exception ex)
        {
            FileLog.e(TAG, ex);
        }
    }

    private void updateFileReadToApi()
    {
        try
        {
            // Resolves the file id, and for training also the duration, by querying the matching
            // file table with mContentFilePath as the selection argument; only the first matching
            // row is read. Both strings start empty, so no matching row leaves fileId empty.
            Cursor cursor = null;
            String fileId = "";
            String fileDuration = "";
            if (mCategory.equalsIgnoreCase("training"))
            {
                cursor = getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI, null,
                        "_training_file_type=?",
                        new String[]{mContentFilePath}, null);

                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    fileId = cursor.getString(cursor.getColumnIndex("_training_file_id"));
                    fileDuration = cursor.getString(cursor.getColumnIndex("_training_file_duration"));
                }
            }
            else if (mCategory.equalsIgnoreCase("dortevex"))
            {
                cursor = getContentResolver().query(DBConstant.Dortevex_File_Columns.CONTENT_URI, null,
                        "_dortevex_file_path=?",
                        new String[]{mContentFilePath}, null);

                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    fileId = cursor.getString(cursor.getColumnIndex("_dortevex_file_id"));
                }
            }
            if (cursor != null)
                cursor.close();
            // The report is sent only when a file id was found. For dortevex files the duration
            // stays empty.
            if(!TextUtils.isEmpty(fileId))
                UserReport.updateUserReportFileApi(mId, fileId, mModuleId, mCategory, "5", fileDuration);
        }
        catch (Exception ex)
        {
            FileLog.e(TAG, ex);
        }
    }
}
