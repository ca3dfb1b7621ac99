/*
 * Plays one local audio file full screen, with a play/pause button, a seek bar that a background
 * thread moves once a second, and, for training courses, a next link to the following item.
 * onCreate builds the toolbar and views, then reads the intent; when an id and path are present it
 * clears the saved position, creates a MediaPlayer and taps play itself. The playback position is
 * kept in shared preferences across pause and resume. mProgress, mTotalDuration and the
 * ThreadPauseControl flag are shared with the seek-bar thread. Completion resets the controls and,
 * for training items, marks the file read in the database and reports it; a playback error offers
 * to download the file again and rebuild the player.
 */
package com.application.ui.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.application.beans.Course;
import com.application.sqlite.DBConstant;
import com.application.ui.view.DiscreteSeekBar;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.CourseController;
import com.application.utils.DownloadAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.UserReport;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lifecycle order matters: onPause and onDestroy release the player through cleanUp, and onResume
 * rebuilds it through reInit.
 */
public class AudioFullScreenActivity extends SwipeBackBaseActivity {
    private final static String TAG = AudioFullScreenActivity.class.getSimpleName();

    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv;
    private ImageView mPlayIv;
    private AppCompatTextView mAudioControllerCurrentDurationTv;
    private AppCompatTextView mNextTv;

    private Intent mIntent;
    /**
     * The category picks the database table and decides whether course navigation applies: only
     * "training" enables the next link, and "dortevex" selects the other file table.
     * mContentFileSize and mContentFileLink stay null until checkContentFilePath fills them before
     * a re-download.
     */
    private String mCategory, mModuleId, mId, mContentFileSize, mContentFileLink;
    private String mContentFilePath;
    /**
     * mListCourse and mCurrentPosition are read from the intent only for training. The position
     * defaults to -1, which turns off next-item handling and marking as read.
     */
    private ArrayList<Course> mListCourse;
    private int mCurrentPosition;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int mPermissionAudio = 13;

    private DiscreteSeekBar mDiscreteSeekBar;
    /**
     * Created on the UI thread in runOnSeekBarThread, so the runnables that the background loop
     * posts to it update views on the UI thread.
     */
    Handler mHandler;
    /**
     * Both values are in milliseconds. mProgress is advanced by the seek-bar thread and set by the
     * UI thread (intent extra, user drag, reset), hence volatile. mTotalDuration comes from
     * onPrepared and bounds the loop.
     */
    volatile int mProgress = 0, mTotalDuration = 0;

    private MediaPlayer mPlayer;
    private Thread mSeekBarThread;

    /**
     * Listening-time bookkeeping: start and stop are wall-clock millis taken around each play and
     * pause, and the duration is then replaced by the player position, clamped to the total.
     */
    private long mReportStart = 0, mReportStop = 0, mReportDuration = 0;
    /**
     * Set on the first play and never cleared, so every later pause reports the player position
     * instead of summed wall-clock time.
     */
    private boolean isAudioPlayOnce = false;

    /**
     * One shared instance: the UI thread calls pause and unpause, and the seek-bar loop reads
     * needToPause inside this object's monitor.
     */
    private ThreadPauseControl mThreadSafe = new ThreadPauseControl();
    /**
     * UI-thread record of whether playback is running; it decides which branch a tap on mPlayIv
     * takes.
     */
    private boolean isPlaying = false;
    /** Whether the player was playing when cleanUp last released it; only then does reInit resume. */
    private boolean mWasPlaying = false;
    /**
     * Refreshed from PowerManager by isScreenOff. cleanUp releases the player only while this is
     * true, so turning the screen off leaves audio playing.
     */
    private boolean isScreenOn = true;

    /**
     * Pause flag shared by the UI thread and the seek-bar thread; every access goes through this
     * object's monitor.
     */
    public class ThreadPauseControl {
        /**
         * True while the seek bar must stop advancing; it starts false so the loop ticks as soon
         * as it starts.
         */
        private boolean needToPause = false;

        /**
         * Waits on this monitor as long as needToPause is false and rechecks after every wakeup;
         * an interrupt is printed and the wait goes on.
         */
        public synchronized void pausePoint() {
            while (!needToPause) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Only sets the flag; it wakes no waiters.
         */
        public synchronized void pause() {
            needToPause = true;
        }

        /**
         * Clears the flag and wakes every thread waiting on this monitor.
         */
        public synchronized void unpause() {
            needToPause = false;
            notifyAll();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the find-view calls in initToolBar and initUi.
        setContentView(R.layout.activity_audio_fullscreen);
        setSecurity();

        // Tool Bar Init
        initToolBar();
        initUi();
        // Views are looked up before getIntentData, which needs mPlayIv and the seek bar to start
        // playback.
        checkPermissionModelWithSDK();

        // Set click listener
        setUiListener();

        // Get Intent Data
        getIntentData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Rebuilds the player if onPause released it. On the first resume the player already
            // exists, so nothing happens here.
            reInit();

            // Tracking screen view
            AnalyticsTracker.recordScreenView("Audio FullScreen", AudioFullScreenActivity.this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onPause() {
        // Saves the position and releases the player as the activity pauses; when the screen is
        // off, cleanUp leaves playback running.
        cleanUp();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // After a cleanUp in onPause, this call finds isPlaying false and mPlayer null and changes
        // nothing.
        cleanUp();
        if (mSeekBarThread != null) {
            // Interrupting wakes the loop from its sleep, and the loop returns on
            // InterruptedException, which ends the thread.
            mSeekBarThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The toolbar home/up item closes the screen with the exit animation.
            case android.R.id.home:
                // finish the activity
                finish();
                AndroidUtilities.exitWindowAnimation(AudioFullScreenActivity.this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initUi() {
        try {
            mAudioControllerCurrentDurationTv = (AppCompatTextView) findViewById(R.id.fragmentAudioDetailSeekBarTv);
            mPlayIv = (ImageView) findViewById(R.id.fragmentAudioDetailImageView);
            mDiscreteSeekBar = (DiscreteSeekBar) findViewById(R.id.fragmentAudioDetailSeekBar);
            mNextTv = (AppCompatTextView) findViewById(R.id.toolBarNextTv);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getIntentData() {
        // Get Intent data
        mIntent = getIntent();
        try {
            if (mIntent != null) {
                mId = mIntent.getStringExtra("id");
                // A missing "category" extra makes toString throw; the outer catch logs it and
                // finishes the activity.
                mCategory = mIntent.getStringExtra("category").toString();
                mContentFilePath = mIntent.getStringExtra("path");
                // Starting value in ms for the seek-bar ticker; it does not seek the player.
                mProgress = mIntent.getIntExtra("time", 0);

                try {
                    mModuleId = mIntent.getStringExtra("moduleId");
                    // initToolBar ran before mModuleId was known, so the title is set again now
                    // that the module id has been read.
                    mToolBarTitleTv.setText(Utilities.getModuleNameFromId("Course", mModuleId));
                } catch (Exception e) {
                    FileLog.e(TAG, e.toString());
                }

                // With no id or path there is nothing to play, so the screen closes; the category
                // check below still runs after finish.
                if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(mContentFilePath)) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(AudioFullScreenActivity.this);
                } else {
                    // Clearing the saved position makes the first play tap take the branch that
                    // starts the seek-bar thread instead of seeking.
                    ApplicationLoader.getPreferences().setAudioPlayPosition(-1);
                    setIntentDataToUi();
                }

                // The course list and position are read only for training; any other category
                // leaves mListCourse null, which turns off next-item handling.
                if (mCategory.equalsIgnoreCase("training")) {
                    mListCourse = mIntent.getParcelableArrayListExtra("course");
                    mCurrentPosition = mIntent.getIntExtra("position", -1);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            finish();
            AndroidUtilities.exitWindowAnimation(AudioFullScreenActivity.this);
        }
    }

    private void setIntentDataToUi() {
        try {
            // Playback starts only if the file check passes; otherwise the method only clears the
            // toolbar title.
            if (checkIfFileExists(mContentFilePath)) {
                if (!TextUtils.isEmpty(mContentFilePath)) {
                    // Listeners are attached again after the player is created, because the
                    // completion listener needs a non-null mPlayer.
                    initMediaPlayer(mContentFilePath);
                    setUiListener();

                    mPlayIv.setEnabled(true);
                    // The simulated tap runs the play branch of the click listener, so playback
                    // starts by itself when the screen opens or after a re-download.
                    mPlayIv.performClick();
                } else {
                    AndroidUtilities.showSnackBar(AudioFullScreenActivity.this, AudioFullScreenActivity.this.getResources().getString(R.string.file_download));
                }
            }
            mToolBar.setTitle("");
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initMediaPlayer(String audioPath) {
        try {
            // Create & Init MediaPlayer
            mPlayer = MediaPlayer.create(AudioFullScreenActivity.this, Uri.parse(audioPath));
            mPlayer.setLooping(false);

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        // The seek-bar range is set in milliseconds, so bar values and mProgress
                        // share one unit.
                        mTotalDuration = mPlayer.getDuration();

                        mDiscreteSeekBar.setMin(0);
                        mDiscreteSeekBar.setMax(mTotalDuration);
                        mAudioControllerCurrentDurationTv.setText(Utilities.getTimeFromMilliSeconds(mTotalDuration));

                        // transform multiplies by 100, but useStringTransform returns true, so the
                        // bubble text comes from transformToString.
                        mDiscreteSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                            @Override
                            public int transform(int value) {
                                // transform value and display it
                                return value * 100;
                            }

                            @Override
                            public boolean useStringTransform() {
                                return true;
                            }

                            @Override
                            public String transformToString(int value) {
                                // Reaching the end again after the first time counts as completion
                                if (value == mTotalDuration) {
                                    // Example: for a 180000 ms track, the first time the bubble
                                    // shows 180000 the count goes from 0 to 1 with no other
                                    // action; the next time it reaches 180000, onCompletionProcess
                                    // runs.
                                    if (mCompletionCount > 0) {
                                        onCompletionProcess();
                                    }
                                    mCompletionCount++;
                                }
                                return Utilities.getTimeFromMilliSeconds(value);
                            }
                        });
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    catchErrorOnMediaPlayer();
                    return true;
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Callers rely on the isScreenOn field this refreshes, not on the returned value.
     */
    private boolean isScreenOff() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            isScreenOn = powerManager.isScreenOn();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * Releases the player on pause or destroy while the screen is on; a later reInit rebuilds it
     * from mContentFilePath.
     */
    private void cleanUp() {
        try {
            isScreenOff();
            if (isScreenOn) {
                // If audio is playing, the tap takes the pause branch, which saves the current
                // position to preferences before release; a paused player is left paused.
                mWasPlaying = isPlaying;
                if (isPlaying) {
                    mPlayIv.performClick();
                }
                if (mPlayer != null) {
                    // A released player cannot be reused, so it is set to null; reInit tests for
                    // null to know it must rebuild.
                    mPlayer.release();
                    mPlayer = null;
                    mPlayIv.setImageResource(R.drawable.ic_play_audio);
                    isPlaying = false;
                    // Stops the seek-bar thread from advancing while no player exists; a resume
                    // that restarts playback unpauses it.
                    mThreadSafe.pause();
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Rebuilds a player released by cleanUp. Playback resumes only when it was playing when left
     * and a position was saved (not -1); otherwise the user must tap play again.
     */
    private void reInit() {
        try {
            // Treats the screen as on again for the next cleanUp.
            isScreenOn = true;
            if (mPlayer == null) {
                initMediaPlayer(mContentFilePath);
                // The new player needs the completion listener too, or a course item finished
                // after coming back is never marked read.
                setMediaPlayerListener();
                if (ApplicationLoader.getPreferences().getAudioPlayPosition() != -1 && mWasPlaying) {
                    // The saved position comes from the pause branch of the play tap that cleanUp
                    // triggered.
                    mPlayer.seekTo(ApplicationLoader.getPreferences().getAudioPlayPosition());
                    mThreadSafe.unpause();
                    mPlayer.start();
                    mPlayIv.setImageResource(R.drawable.ic_pause_audio);
                    isPlaying = true;
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Runs before getIntentData, so mModuleId is still null here and the title is filled in again
     * after the intent is read.
     */
    private void initToolBar() {
        // Tool Bar Init
        mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
        mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        mToolBar.setTitle("");
        mToolBarTitleTv.setText(Utilities.getModuleNameFromId("Course", mModuleId));
        mToolBarTitleTv.setTextColor(getResources().getColor(R.color.toolbar_title_textcolor));
        mToolBar.setBackgroundColor(getResources().getColor(R.color.black_shade_light));

        mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);

        // set tool bar
        setSupportActionBar(mToolBar);
    }

    /**
     * Called from onCreate before any player exists, where setMediaPlayerListener's call on
     * mPlayer throws and is logged, and again from setIntentDataToUi once mPlayer is set.
     */
    private void setUiListener() {
        // Set on click listener
        setOnClickListener();
        // Set Media Listener
        setMediaPlayerListener();
        setSeekBarListener();
    }

    private void setSeekBarListener() {
        mDiscreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Only drags by the user seek the player. mProgress is updated under the shared
                // monitor so the ticker continues from the dragged position.
                if (fromUser) {
                    try {
                        mPlayer.seekTo(value);
                        synchronized (mThreadSafe) {
                            mProgress = value;
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
    }

    private void setOnClickListener() {
        try {
            // Set Play Seek bar onclick listener
            mPlayIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tap does nothing when the file check fails.
                        if (checkIfFileExists(mContentFilePath)) {
                            if (!isPlaying) {
                                mPlayIv.setImageResource(R.drawable.ic_pause_audio);
                                isPlaying = true;
                                // A saved position, set by an earlier pause, makes the player seek
                                // there and unpauses the existing ticker; -1 starts a new ticker
                                // thread from mProgress.
                                if (ApplicationLoader.getPreferences().getAudioPlayPosition() != -1) {
                                    mPlayer.seekTo(ApplicationLoader.getPreferences().getAudioPlayPosition());
                                    mThreadSafe.unpause();
                                } else {
                                    runOnSeekBarThread();
                                }
                                mPlayer.start();

                                isAudioPlayOnce = true;
                                // Opens a listening interval, which the pause branch or
                                // resetMediaPlayer closes.
                                mReportStart = System.currentTimeMillis();
                            } else {
                                mPlayIv.setImageResource(R.drawable.ic_play_audio);
                                // Saving the position here is what lets reInit and the next tap
                                // resume at the same spot.
                                ApplicationLoader.getPreferences().setAudioPlayPosition(mPlayer.getCurrentPosition());
                                isPlaying = false;
                                mPlayer.pause();
                                mThreadSafe.pause();

                                mReportStop = System.currentTimeMillis();
                                mReportDuration += (mReportStop - mReportStart);

                                // Example: after a first play isAudioPlayOnce is true, so pausing
                                // at player position 95000 ms of a 180000 ms track sets the report
                                // duration to 95000. A position past the total is clamped to
                                // 180000, and a failing player call also yields the total.
                                if (mReportDuration > mTotalDuration || isAudioPlayOnce) {
                                    try {
                                        mReportDuration = mPlayer.getCurrentPosition();

                                        if (mReportDuration > mTotalDuration)
                                            mReportDuration = mTotalDuration;

                                    } catch (Exception e) {
                                        FileLog.e(TAG, e.toString());
                                        mReportDuration = mTotalDuration;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mNextTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Next works only for training, with a known position in a non-empty list.
                        // Example: with a list of 3 at position 1, it opens item 2 through
                        // CourseController; at position 2 there is no next item and the screen
                        // closes.
                        if (mCategory.equalsIgnoreCase("training") && mCurrentPosition != -1
                                && mListCourse != null && mListCourse.size() > 0) {
                            if (mListCourse.size() > (mCurrentPosition + 1)) {
                                CourseController.getInstance(AudioFullScreenActivity.this, mListCourse, (mCurrentPosition + 1),
                                        mModuleId).redirectUserToNextContent();
                            } else {
                                finish();
                                AndroidUtilities.exitWindowAnimation(AudioFullScreenActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });

            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(AudioFullScreenActivity.this);
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setMediaPlayerListener() {
        try {
            // Throws when mPlayer is null; the catch logs it and no listener is attached.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onCompletionProcess();
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * Counts how often the seek-bar bubble has shown the full duration; transformToString only
     * ever increments it.
     */
    int mCompletionCount = 0;
    /**
     * Reached from the player's completion listener or from the bubble reaching the end a second
     * time, so it can run more than once per track, and each run marks the file read again.
     */
    private void onCompletionProcess() {
        try {
            resetMediaPlayer();

            if (mCategory.equalsIgnoreCase("training") && mListCourse != null
                    && mListCourse.size() > 0 && mCurrentPosition != -1) {
                // Marking as read needs a valid mCurrentPosition, which indexes mListCourse to
                // find the file id.
                updateReadInDB();

                if (mListCourse.size() > (mCurrentPosition + 1)) {
                    // The next link appears only when another item follows the current one.
                    mNextTv.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void updateReadInDB() {
        try {
            // Update in database
            ContentValues mContentValues = new ContentValues();
            if (mCategory.equalsIgnoreCase("training")) {
                // Stores the string "true" on the row whose id is that of the current list item.
                mContentValues.put("_training_file_is_read", "true");
                getContentResolver().update(DBConstant.Training_File_Columns.CONTENT_URI, mContentValues,
                        "_training_file_id=?", new String[]{mListCourse.get(mCurrentPosition).getmId()});
                updateFileReadToApi();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * Looks up the file id and duration for the played path and sends them with the module and
     * category. When no row matches, the id stays empty and nothing is sent.
     */
    private void updateFileReadToApi() {
        try {
            String mContentFileId = "";
            String mContentFileDuration = "";

            Cursor mContentFileCursor = null;
            if (mCategory.equalsIgnoreCase("training")) {
                // Training rows are matched by comparing the type column with the file path.
                mContentFileCursor = getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI, null,
                        "_training_file_type=?", new String[]{mContentFilePath}, null);
                if (mContentFileCursor != null && mContentFileCursor.getCount() > 0) {
                    mContentFileCursor.moveToFirst();
                    mContentFileId = mContentFileCursor.getString(mContentFileCursor.getColumnIndex("_training_file_id"));
                    mContentFileDuration = mContentFileCursor.getString(mContentFileCursor.getColumnIndex("_training_file_duration"));
                }
            } else if (mCategory.equalsIgnoreCase("dortevex")) {
                mContentFileCursor = getContentResolver().query(DBConstant.Dortevex_File_Columns.CONTENT_URI, null,
                        "_dortevex_file_path=?", new String[]{mContentFilePath}, null);
                if (mContentFileCursor != null && mContentFileCursor.getCount() > 0) {
                    mContentFileCursor.moveToFirst();
                    mContentFileId = mContentFileCursor.getString(mContentFileCursor.getColumnIndex("_dortevex_file_id"));
                    // For this table the reported duration is the measured listening time, not a
                    // stored value.
                    mContentFileDuration = String.valueOf(mReportDuration);
                }
            }

            // The cursor is closed before the report call; an exception thrown earlier skips this
            // and goes to the catch.
            if (mContentFileCursor != null) {
                mContentFileCursor.close();
            }

            if (!TextUtils.isEmpty(mContentFileId)) {
                // Update Only for Training file and Dortevex File
                UserReport.updateUserReportFileApi(mId, mContentFileId, mModuleId, mCategory, "5", mContentFileDuration);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Returns the controls to the start: play icon, ticker thread stopped, progress 0 and saved
     * position -1, so the next tap starts a fresh ticker from 0. The listening duration ends at
     * zero.
     */
    private void resetMediaPlayer() {
        try {
            mPlayIv.setImageResource(R.drawable.ic_play_audio);
            if (mSeekBarThread != null) {
                mSeekBarThread.interrupt();
            }
            synchronized (mThreadSafe) {
                mProgress = 0;
            }
            isPlaying = false;
            mDiscreteSeekBar.setProgress(0);
            ApplicationLoader.getPreferences().setAudioPlayPosition(-1);

            mReportStop = System.currentTimeMillis();
            mReportDuration += (mReportStop - mReportStart);
            mReportDuration = 0;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * On playback error, confirming the dialog downloads the file again; the local file is deleted
     * only once the download is about to start.
     */
    private void catchErrorOnMediaPlayer() {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(AudioFullScreenActivity.this);
            mBuilder.setTitle(getResources().getString(R.string.mediaplayer_error));
            mBuilder.setMessage(getResources().getString(R.string.videoview_error_message));
            mBuilder.setCancelable(true);
            mBuilder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        // The download and rebuild run only if the user confirms; cancelling
                        // leaves the failed player as it is.
                        downloadFileInBackground();
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
            mBuilder.show();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Each call starts a new ticker thread. It adds 1000 ms to mProgress every second while not
     * paused and posts a UI update, until mProgress passes mTotalDuration or the thread is
     * interrupted.
     */
    private void runOnSeekBarThread() {
        mHandler = new Handler();
        Runnable mSeekBarRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread through mHandler and reads mProgress when it runs, not
                // when it was posted.
                mDiscreteSeekBar.setProgress(mProgress);
                mAudioControllerCurrentDurationTv.setText(Utilities.getTimeFromMilliSeconds(mProgress));
            }
        };

        Runnable mSeekBarLoop = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // Example: with a 180000 ms track, mProgress starting at 0 and no pause, the
                    // loop posts 181 updates (for 0 through 180000) and exits once mProgress
                    // reaches 181000.
                    while (mProgress <= mTotalDuration) {
                        synchronized (mThreadSafe) {
                            // Reads the flag directly under the monitor instead of blocking in
                            // pausePoint, so a paused thread still wakes every second but does not
                            // advance.
                            if (!mThreadSafe.needToPause) {
                                // updating UI from Background Thread
                                mHandler.post(mSeekBarRunnable);
                                mProgress += 1000;
                            }
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Returning on interrupt is how resetMediaPlayer and onDestroy stop
                            // the ticker.
                            return;
                        }
                    }
                }
            }
        };
        mSeekBarThread = new Thread(mSeekBarLoop);
        mSeekBarThread.start();
    }

    private void downloadFileInBackground() {
        try {
            // Without a connection nothing happens beyond the dialog closing.
            if (Utilities.isInternetConnected()) {
                checkContentFilePath();
                DownloadAsyncTask mDownloadFileAsyncTask = new DownloadAsyncTask(AudioFullScreenActivity.this, false,
                        false, mContentFileLink, mContentFilePath, 2, Long.parseLong(mContentFileSize), TAG);
                // The existing file is deleted only after the task is built, just before it runs.
                Utilities.deleteAppFolder(new File(mContentFilePath));
                mDownloadFileAsyncTask.execute();

                mDownloadFileAsyncTask.setOnPostExecuteListener(new DownloadAsyncTask.OnPostExecuteListener() {
                    @Override
                    public void onPostExecute(boolean isFileDownloaded) {
                        if (isFileDownloaded) {
                            // Start media player
                            if (!TextUtils.isEmpty(mContentFilePath)) {
                                // The old player is released before setIntentDataToUi creates a
                                // new one and taps play.
                                if (mPlayer != null) {
                                    mPlayer.release();
                                    mPlayer = null;
                                }
                                setIntentDataToUi();
                            } else {
                                AndroidUtilities.showSnackBar(AudioFullScreenActivity.this,
                                        AudioFullScreenActivity.this.getResources().getString(R.string.file_download));
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void checkContentFilePath() {
        try {
            // Looks up the download details of the path when id and category are set. Any category
            // other than "dortevex" uses the training table.
            if (!TextUtils.isEmpty(mContentFilePath) && !TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mCategory)) {
                Cursor cursor = null;
                if (mCategory.equalsIgnoreCase("dortevex")) {
                    cursor = getContentResolver().query(DBConstant.Dortevex_File_Columns.CONTENT_URI,
                            null, "_dortevex_file_path=?", new String[]{mContentFilePath},
                            "_id ASC");


                    // Each pass overwrites size and link, so the last row in _id order wins.
                    // Example: with two matching rows, the second row's values remain.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            mContentFileSize = cursor.getString(cursor.getColumnIndex("_dortevex_file_size"));
                            mContentFileLink = cursor.getString(cursor.getColumnIndex("_dortevex_file_link"));
                        } while (cursor.moveToNext());
                    }
                } else {
                    cursor = getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI,
                            null, "_training_file_type=?", new String[]{mContentFilePath},
                            "_id ASC");


                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            mContentFileSize = cursor.getString(cursor.getColumnIndex("_training_file_size"));
                            mContentFileLink = cursor.getString(cursor.getColumnIndex("_training_file_link"));
                        } while (cursor.moveToNext());
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    // Check runtime permission
    private void checkPermissionModelWithSDK() {
        try {
            // RECORD_AUDIO is requested on Marshmallow and later when it is not yet granted; the
            // answer arrives in onRequestPermissionsResult.
            if (AndroidUtilities.isAboveMarshMallow()) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, mPermissionAudio);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    // Listener for Marshmallow
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case mPermissionAudio:
                // Both outcomes lead to the same result: nothing changes and the method returns.
                // Other request codes also just return.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                }
                return;
        }
    }
}
