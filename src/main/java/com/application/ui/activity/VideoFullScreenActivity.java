/*
 * Plays a local video file or a stream full screen from a start position, keeps the position
 * across a pause, and on completion records the watch. For training posts the intent also carries
 * the course list and the index of the current item; isCourse checks that index against the list,
 * and completion marks that item's file read, finds its file row by path and shows Next when
 * another item follows. For announcement posts completion looks up the file row by its path and
 * reports it. Any other category plays without recording anything.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.application.beans.Course;
import com.application.sqlite.DBConstant;
import com.application.utils.AndroidUtilities;
import com.application.utils.AnalyticsTracker;
import com.application.utils.CourseController;
import com.application.utils.FileLog;
import com.application.utils.UserReport;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * Plays a video file or stream full screen. Extras: "path", "time" (start in ms), "id",
 * "category", "moduleId"; a course adds "course" and "position", and a finished video is then
 * marked read and reported, with Next leading to the following item of the course.
 */
public class VideoFullScreenActivity extends BaseActivity {
    private static final String TAG = "VideoFullScreenActivity";

    private VideoView mVideoView;
    private View mNextTv;
    private String mId, mCategory, mModuleId, mPath;
    private ArrayList<Course> mListCourse;
    /**
     * -1 means "not in a course"; it stays -1 unless the category is training and a position extra
     * is given.
     */
    private int mCurrentPosition = -1;
    /**
     * Start offset in milliseconds; onPause overwrites it so the prepared listener seeks to
     * whatever value it holds then.
     */
    private int mPlayPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag and hidden action bar are set before the layout is inflated so the video fills
        // the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_video_fullscreen);
        setSecurity();
        try {
            mPath = getIntent().getStringExtra("path");
            mPlayPosition = getIntent().getIntExtra("time", 0);
            mId = getIntent().getStringExtra("id");
            mCategory = getIntent().getStringExtra("category");
            mModuleId = getIntent().getStringExtra("moduleId");
            // Only training posts carry a course list; for others mListCourse stays null, so
            // isCourse and hasNextCourse are false.
            if ("training".equalsIgnoreCase(mCategory)) {
                mListCourse = getIntent().getParcelableArrayListExtra("course");
                mCurrentPosition = getIntent().getIntExtra("position", -1);
            }
            mNextTv = findViewById(R.id.videoFullScreenNextTv);
            mVideoView = (VideoView) findViewById(R.id.videoFullScreenVideoView);
            mVideoView.setMediaController(new MediaController(this));
            setListeners();
            // Paths starting with "http" are streamed as a URI; anything else, including null, is
            // passed as a file path.
            if (mPath != null && mPath.startsWith("http")) {
                mVideoView.setVideoURI(Uri.parse(mPath));
            } else {
                mVideoView.setVideoPath(mPath);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setListeners() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.seekTo(mPlayPosition);
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onCompletionProcess(mp.getDuration());
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AndroidUtilities.showSnackBar(VideoFullScreenActivity.this, getString(R.string.videoview_error_message));
                // Returning true marks the error handled, so the completion listener is not called
                // and nothing is recorded for a failed video.
                return true;
            }
        });
        mNextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next opens the following course item, or closes the player when there is none.
                if (hasNextCourse()) {
                    CourseController.getInstance(VideoFullScreenActivity.this, mListCourse, mCurrentPosition + 1, mModuleId)
                            .redirectUserToNextContent();
                } else {
                    finish();
                    AndroidUtilities.exitWindowAnimation(VideoFullScreenActivity.this);
                }
            }
        });
    }

    private boolean isCourse() {
        // Guards every list access: with 3 items, position 2 is a course item but has no next,
        // since 3 < 3 fails.
        return mListCourse != null && mCurrentPosition >= 0 && mCurrentPosition < mListCourse.size();
    }

    private boolean hasNextCourse() {
        return isCourse() && mCurrentPosition + 1 < mListCourse.size();
    }

    /** A watched course video is marked read; course and announcement videos report the view. */
    private void onCompletionProcess(int durationMs) {
        try {
            // Defaults to the played length in whole seconds, such as 95400 ms giving "95", with
            // negative durations treated as 0; a matching training file row replaces it with its
            // stored duration.
            String fileId = null, value = String.valueOf(Math.max(durationMs, 0) / 1000);
            Cursor cursor = null;
            if (isCourse()) {
                ContentValues values = new ContentValues();
                // The finished item is marked read by its course file id, before and apart from
                // the path lookup below.
                values.put("_training_file_is_read", "true");
                getContentResolver().update(DBConstant.Training_File_Columns.CONTENT_URI, values,
                        "_training_file_id=?", new String[]{mListCourse.get(mCurrentPosition).getmId()});
                // Training file rows keep the local path in _training_file_type, so a streamed
                // link usually matches no row and no report is sent.
                cursor = getContentResolver().query(DBConstant.Training_File_Columns.CONTENT_URI, null,
                        "_training_file_type=?", new String[]{mPath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    fileId = cursor.getString(cursor.getColumnIndex("_training_file_id"));
                    value = cursor.getString(cursor.getColumnIndex("_training_file_duration"));
                }
                // Next appears only after a course video finishes and another item follows.
                mNextTv.setVisibility(hasNextCourse() ? View.VISIBLE : View.GONE);
            } else if ("dortevex".equalsIgnoreCase(mCategory)) {
                cursor = getContentResolver().query(DBConstant.Dortevex_File_Columns.CONTENT_URI, null,
                        "_dortevex_file_path=?", new String[]{mPath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    fileId = cursor.getString(cursor.getColumnIndex("_dortevex_file_id"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // A report is sent only when a file row matched the played path.
            if (!TextUtils.isEmpty(fileId)) {
                UserReport.updateUserReportFileApi(mId, fileId, mModuleId, mCategory, "5", value);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.recordScreenView("Video FullScreen", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The position is saved only while playing, so a video paused by the user keeps the
            // earlier saved value.
            if (mVideoView.isPlaying()) {
                mPlayPosition = mVideoView.getCurrentPosition();
                mVideoView.pause();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
