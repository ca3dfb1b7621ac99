/*
 * Reads one event or conference row and drives the detail screen from it. getIntentData picks the
 * table and column prefix from the category, fills every view, and returns false when the row is
 * missing, which closes the screen. mPrefix and mUri are set there and must be in place before
 * col, where, whereArgs or any update runs, so onCreate wires the listeners and marks the post
 * read only after it succeeds. Each user action writes the row first, then sends a report and
 * redraws through showCounts and showAnswer.
 */
package com.application.ui.activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.application.sqlite.DBConstant;
import com.application.ui.view.BottomSheet;
import com.application.utils.ActivityLogReport;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;
import com.squareup.picasso.Picasso;

import in.dortevex.bnp.R;

import java.io.File;
import java.util.TimeZone;

/**
 * Event detail: title, by-line, description, cover image, when and where, going count, like, and
 * the going/decline answer. The answer is the statistics action 7 (value "1", or "Declined - "
 * and the reason); _is_join holds "1" going, "0" declined. Going also adds the event to the device
 * calendar (its event id kept in _cal_id, which the list pulls use to remove cancelled events).
 * Share opens the share sheet when the post allows sharing. A category naming a conference reads
 * the conference table (ConferenceDetailActivity always does).
 */
public class EventDetailActivity extends SwipeBackBaseActivity {

    private static final String TAG = "EventDetailActivity";
    private static final String ACTION_GOING = "7";
    /**
     * Request code matched in onRequestPermissionsResult to resume adding the event to the
     * calendar.
     */
    private static final int REQUEST_CALENDAR = 14;

    /**
     * Counts are kept as the stored text and parsed on each use by parseCount.
     */
    private String mId, mModuleId, mCategory, mPrefix, mTitle, mLikeCount, mViewCount, mGoingCount, mInvitedCount, mJoin;
    /**
     * mCalendarId stays empty until the event is added to the device calendar; once it is set,
     * addToCalendar does nothing.
     */
    private String mDesc, mVenue, mStartDate, mStartTime, mEndDate, mEndTime, mCalendarId;
    private Uri mUri;
    private boolean mIsLike, mIsRead, isFromNotification;
    /**
     * Seat limit; 0 or less means no seat line is shown.
     */
    private int mSeats;
    private Toolbar mToolBar;
    private ImageView mToolBarBackIv, mToolBarLikeIv, mToolBarShareIv, mCoverIv;
    private AppCompatTextView mToolBarTitleTv, mTitleTv, mByTv, mLikeTv, mViewTv, mWhenTv, mVenueTv, mTrainerTv,
            mGoingTv, mSeatsTv, mStatusTv, mSummaryTv;
    private AppCompatButton mJoinBtn, mDeclineBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        setSecurity();
        initUi();
        setSupportActionBar(mToolBar);
        setToolBarOption();
        // Listeners, the read update and the theme are applied only when the row loaded; otherwise
        // the screen closes before showing anything.
        if (getIntentData()) {
            setUiListener();
            updateReadInDb();
            ThemeUtils.getInstance(this).applyThemeWithBy(this, this, mToolBar, mByTv);
        } else {
            finish();
            AndroidUtilities.exitWindowAnimation(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.recordScreenView(AnalyticsTracker.ActivityName.EventDetailActivity, this);
    }

    /**
     * Case-insensitive substring test: both Conference and myconference count. getIntentData
     * rewrites mCategory to conference or event, which keeps this answer the same afterwards.
     */
    protected boolean isConference() {
        return mCategory != null && mCategory.toLowerCase().contains("conference");
    }

    private void initUi() {
        mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
        mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
        mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
        mToolBarLikeIv = (ImageView) findViewById(R.id.toolbarLikeIv);
        mToolBarShareIv = (ImageView) findViewById(R.id.toolbarShareIv);
        mCoverIv = (ImageView) findViewById(R.id.eventDetailCoverIv);
        mTitleTv = (AppCompatTextView) findViewById(R.id.eventDetailTitleTv);
        mByTv = (AppCompatTextView) findViewById(R.id.eventDetailByTv);
        mLikeTv = (AppCompatTextView) findViewById(R.id.eventDetailLikeTv);
        mViewTv = (AppCompatTextView) findViewById(R.id.eventDetailViewTv);
        mWhenTv = (AppCompatTextView) findViewById(R.id.eventDetailWhenTv);
        mVenueTv = (AppCompatTextView) findViewById(R.id.eventDetailVenueTv);
        mTrainerTv = (AppCompatTextView) findViewById(R.id.eventDetailTrainerTv);
        mGoingTv = (AppCompatTextView) findViewById(R.id.eventDetailGoingTv);
        mSeatsTv = (AppCompatTextView) findViewById(R.id.eventDetailSeatsTv);
        mStatusTv = (AppCompatTextView) findViewById(R.id.eventDetailStatusTv);
        mSummaryTv = (AppCompatTextView) findViewById(R.id.eventDetailSummaryTv);
        mJoinBtn = (AppCompatButton) findViewById(R.id.eventDetailJoinBtn);
        mDeclineBtn = (AppCompatButton) findViewById(R.id.eventDetailDeclineBtn);
    }

    /**
     * Adds the table prefix: col(cursor, "title") reads _event_title or _conference_title, and a
     * missing column gives null.
     */
    private String col(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(mPrefix + name);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Without a module id only the post id has to match. where and whereArgs must change together,
     * since their placeholders and arguments are paired by count.
     */
    private String where() {
        return TextUtils.isEmpty(mModuleId) ? mPrefix + "id=?" : mPrefix + "id=? AND " + mPrefix + "module_id=?";
    }

    private String[] whereArgs() {
        return TextUtils.isEmpty(mModuleId) ? new String[]{mId} : new String[]{mId, mModuleId};
    }

    /** The event table names its reason column without the leading underscore. */
    private String declineColumn() {
        return isConference() ? "_conference_decline_reason" : "event_decline_reason";
    }

    private boolean getIntentData() {
        Cursor cursor = null;
        try {
            Intent intent = getIntent();
            mId = intent.getStringExtra("id");
            mModuleId = intent.getStringExtra("moduleId");
            mCategory = intent.getStringExtra("category");
            isFromNotification = intent.getBooleanExtra("isFromNotification", false);
            // Without an id there is nothing to look up, so the screen closes.
            if (TextUtils.isEmpty(mId)) {
                return false;
            }
            boolean conference = isConference();
            // From here on mCategory is conference or event, and that value goes into every report
            // and log.
            mCategory = conference ? "conference" : "event";
            mPrefix = conference ? "_conference_" : "_event_";
            mUri = conference ? DBConstant.Conference_Columns.CONTENT_URI : DBConstant.Event_Columns.CONTENT_URI;
            cursor = getContentResolver().query(mUri, null, where(), whereArgs(), null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            // When no module id was passed, the row supplies it, so later updates and reports name
            // it.
            if (TextUtils.isEmpty(mModuleId)) {
                mModuleId = col(cursor, "module_id");
            }
            mTitle = col(cursor, "title");
            mLikeCount = col(cursor, "like_no");
            mViewCount = col(cursor, "read_no");
            mGoingCount = col(cursor, "going_no");
            mJoin = col(cursor, "is_join");
            mIsLike = Boolean.parseBoolean(col(cursor, "is_like"));
            mIsRead = Boolean.parseBoolean(col(cursor, "is_read"));
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId(conference ? "Conference" : "Event", mModuleId));
            mTitleTv.setText(mTitle);
            mByTv.setText(Utilities.formatBy(col(cursor, "by"), col(cursor, "received_date"), col(cursor, "received_time")));
            mDesc = col(cursor, "desc");
            mSummaryTv.setText(mDesc);
            mVenue = col(cursor, "venue");
            mStartDate = col(cursor, "start_date");
            mStartTime = col(cursor, "start_time");
            mEndDate = col(cursor, "end_date");
            mEndTime = col(cursor, "end_time");
            mCalendarId = col(cursor, "cal_id");
            // Share is offered only when the sharing column reads true.
            mToolBarShareIv.setVisibility(Boolean.parseBoolean(col(cursor, "sharing")) ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(col(cursor, "start_date"))) {
                mWhenTv.setText(getString(R.string.event_detail_when, col(cursor, "start_date"), col(cursor, "start_time"),
                        col(cursor, "end_date"), col(cursor, "end_time")));
            }
            mVenueTv.setText(col(cursor, "venue"));
            String trainer = col(cursor, "trainer_name");
            // The literal text null counts as no trainer, like an empty value.
            if (!TextUtils.isEmpty(trainer) && !trainer.equalsIgnoreCase("null")) {
                mTrainerTv.setText(getString(R.string.event_detail_trainer, trainer));
                mTrainerTv.setVisibility(View.VISIBLE);
            }
            mSeats = parseCount(col(cursor, "limited_seats"));
            mInvitedCount = col(cursor, "invited_no");
            // Read without col, since declineColumn already returns the full column name.
            String reason = cursor.getString(cursor.getColumnIndex(declineColumn()));
            showCover(col(cursor, "file_path"), col(cursor, "file_link"));
            // A cancelled event shows only the cancelled status and hides both answer buttons;
            // is_cancelled must be exactly 1.
            if ("1".equals(col(cursor, "is_cancelled"))) {
                mStatusTv.setText(R.string.event_detail_cancelled);
                mJoinBtn.setVisibility(View.GONE);
                mDeclineBtn.setVisibility(View.GONE);
            } else {
                showAnswer(reason);
            }
            showCounts();
            return true;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A downloaded file at the stored path wins over the link; with neither, the cover stays as
     * laid out.
     */
    private void showCover(String path, String link) {
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            mCoverIv.setVisibility(View.VISIBLE);
            Picasso.with(this).load(new File(path)).into(mCoverIv);
        } else if (!TextUtils.isEmpty(link)) {
            mCoverIv.setVisibility(View.VISIBLE);
            Picasso.with(this).load(link).placeholder(R.drawable.placeholder_icon).into(mCoverIv);
        }
    }

    /**
     * Trims first, so " 12 " gives 12; null, empty or non-numeric text gives 0.
     */
    private static int parseCount(String count) {
        try {
            return Integer.parseInt(count.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private void showCounts() {
        mLikeTv.setText(String.valueOf(parseCount(mLikeCount)));
        mViewTv.setText(String.valueOf(parseCount(mViewCount)));
        mGoingTv.setText(getString(R.string.event_detail_going, parseCount(mGoingCount), parseCount(mInvitedCount)));
        if (mSeats > 0) {
            // Free seats never go below 0: 50 seats with 48 going show 2, and with 52 going show
            // 0.
            mSeatsTv.setText(getString(R.string.event_detail_seats, Math.max(0, mSeats - parseCount(mGoingCount))));
            mSeatsTv.setVisibility(View.VISIBLE);
        }
        mLikeTv.setCompoundDrawablesWithIntrinsicBounds(mIsLike ? R.drawable.bitmap_item_like_done : R.drawable.bitmap_item_like, 0, 0, 0);
        mToolBarLikeIv.setImageResource(mIsLike ? R.drawable.ic_liked : R.drawable.ic_like);
    }

    /**
     * Sets the status line and the button states from mJoin. Join is disabled while going. Decline
     * stays enabled unless the event was declined with a reason, so a 0 with no reason can be
     * declined again.
     */
    private void showAnswer(String reason) {
        if ("1".equals(mJoin)) {
            mStatusTv.setText(R.string.event_detail_going_yes);
        } else if ("0".equals(mJoin) && !TextUtils.isEmpty(reason)) {
            mStatusTv.setText(getString(R.string.event_detail_declined, reason));
        } else {
            mStatusTv.setText("");
        }
        mJoinBtn.setEnabled(!"1".equals(mJoin));
        mDeclineBtn.setEnabled(!"0".equals(mJoin) || TextUtils.isEmpty(reason));
    }

    /** First open: read flag and view count + 1; every open: read report and log. */
    private void updateReadInDb() {
        ContentValues values = new ContentValues();
        values.put(mPrefix + "is_read", "true");
        // The count goes up only while the stored read flag is false: a stored 9 becomes 10 and is
        // shown at once.
        if (!mIsRead) {
            mViewCount = String.valueOf(parseCount(mViewCount) + 1);
            values.put(mPrefix + "read_no", mViewCount);
            showCounts();
        }
        getContentResolver().update(mUri, values, where(), whereArgs());
        // The in-memory flag follows the row, so later code sees the post as read.
        mIsRead = true;
        UserReport.updateUserReportApi(mId, mModuleId, mCategory, "2", "");
        ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
                .getActivityLog(mModuleId, mCategory, "Read", mId, mTitle));
    }

    /**
     * Flips the like, moves the count by one without going below 0, and stores both. A like adds
     * report action 3 and an activity log entry; an unlike deletes action 3.
     */
    private void toggleLike() {
        mIsLike = !mIsLike;
        mLikeCount = String.valueOf(Math.max(0, parseCount(mLikeCount) + (mIsLike ? 1 : -1)));
        ContentValues values = new ContentValues();
        values.put(mPrefix + "is_like", String.valueOf(mIsLike));
        values.put(mPrefix + "like_no", mLikeCount);
        getContentResolver().update(mUri, values, where(), whereArgs());
        if (mIsLike) {
            UserReport.updateUserReportApi(mId, mModuleId, mCategory, "3", "");
            ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
                    .getActivityLog(mModuleId, mCategory, "Like", mId, mTitle));
        } else {
            UserReport.deleteUserReportApi(mId, mModuleId, mCategory, "3", "");
        }
        showCounts();
    }

    /**
     * Going (reason null) or declined with a reason: stored, counted and sent as action 7 (queued
     * by UserReport when offline).
     */
    private void answer(String reason) {
        try {
            boolean going = reason == null;
            int goingCount = parseCount(mGoingCount);
            // The going count changes only when the answer changes side. Five going with mJoin 0
            // becomes six on going; declining after that returns to five; giving the same answer
            // twice leaves it.
            if (going && !"1".equals(mJoin)) {
                goingCount++;
            } else if (!going && "1".equals(mJoin)) {
                goingCount = Math.max(0, goingCount - 1);
            }
            mJoin = going ? "1" : "0";
            mGoingCount = String.valueOf(goingCount);
            ContentValues values = new ContentValues();
            values.put(mPrefix + "is_join", mJoin);
            values.put(mPrefix + "going_no", mGoingCount);
            // Going clears any earlier decline reason.
            values.put(declineColumn(), going ? "" : reason);
            getContentResolver().update(mUri, values, where(), whereArgs());
            // The report value is 1 for going, or the formatted declined string with the reason.
            UserReport.updateUserReportApi(mId, mModuleId, mCategory, ACTION_GOING,
                    going ? "1" : getString(R.string.event_detail_declined_value, reason));
            AnalyticsTracker.recordEvent(going ? AnalyticsTracker.EventName.Accept : AnalyticsTracker.EventName.Decline,
                    going ? AnalyticsTracker.ButtonName.Accept : AnalyticsTracker.ButtonName.Decline);
            showAnswer(reason);
            showCounts();
            // Only going adds a calendar entry; declining leaves an existing one in place.
            if (going) {
                addToCalendar();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** Puts the event in the device's first calendar once, asking for the permission when needed. */
    private void addToCalendar() {
        try {
            if (!TextUtils.isEmpty(mCalendarId)) {
                return;
            }
            // Without the permission the request is made and this call ends;
            // onRequestPermissionsResult calls again once it is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_CALENDAR);
                return;
            }
            long start = Utilities.getMilliSecond(mStartDate, mStartTime);
            // An event without an end date ends on its start date, at the end time.
            long end = Utilities.getMilliSecond(TextUtils.isEmpty(mEndDate) ? mStartDate : mEndDate, mEndTime);
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId());
            values.put(CalendarContract.Events.TITLE, mTitle);
            values.put(CalendarContract.Events.DESCRIPTION, mDesc);
            values.put(CalendarContract.Events.EVENT_LOCATION, mVenue);
            values.put(CalendarContract.Events.DTSTART, start);
            // The end is at least the start, so an end before the start gives a zero-length entry.
            values.put(CalendarContract.Events.DTEND, Math.max(start, end));
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri event = getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            // The new event's id is kept in memory and in cal_id, which also stops a second
            // insertion.
            if (event != null) {
                mCalendarId = String.valueOf(ContentUris.parseId(event));
                ContentValues row = new ContentValues();
                row.put(mPrefix + "cal_id", mCalendarId);
                getContentResolver().update(mUri, row, where(), whereArgs());
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** The first calendar of the device, else the usual id of the local calendar. */
    private long getCalendarId() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also the result when the query fails or finds no calendar.
        return 1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for the calendar request retries; a denial leaves the event out of the
        // calendar.
        if (requestCode == REQUEST_CALENDAR && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addToCalendar();
        }
    }

    private void share() {
        try {
            // The share report (action 4) and the log entry are sent before the sheet shows,
            // whether or not a target is picked.
            UserReport.updateUserReportApi(mId, mModuleId, mCategory, "4", "");
            ActivityLogReport.updateUserActivityLogApi(ActivityLogReport
                    .getActivityLog(mModuleId, mCategory, "Share", mId, mTitle));
            // The shared text is the title, a blank line, the description, then the advertisement
            // string.
            String text = mTitle + "\n\n" + mDesc + "\n\n\n" + getString(R.string.share_advertisement);
            BottomSheet sheet = getShareActions(new BottomSheet.Builder(this).grid()
                    .title(getString(R.string.text_detail_share_to)), text).limit(R.integer.bs_initial_grid_row).build();
            sheet.show();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** The reasons come from the last feed ("a,b,c" in the preferences). */
    private void showDeclineReasons() {
        String stored = ApplicationLoader.getPreferences().getEventDeclineReason();
        // Empty preferences give a single other choice. Otherwise "Busy, Travel" gives Busy and "
        // Travel", which is trimmed to Travel when chosen.
        final String[] reasons = TextUtils.isEmpty(stored) ? new String[]{getString(R.string.event_detail_decline_other)}
                : stored.split(",");
        new AlertDialog.Builder(this)
                .setTitle(R.string.event_detail_decline_title)
                .setItems(reasons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(reasons[which].trim());
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    private void setUiListener() {
        // One listener serves all six views: back, join, decline and share are matched by id, and
        // any other view (the like icon or the like count) toggles the like.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.toolbarBackIv) {
                    onBackPressed();
                } else if (id == R.id.eventDetailJoinBtn) {
                    answer(null);
                } else if (id == R.id.eventDetailDeclineBtn) {
                    showDeclineReasons();
                } else if (id == R.id.toolbarShareIv) {
                    share();
                } else {
                    toggleLike();
                }
            }
        };
        for (View view : new View[]{mToolBarBackIv, mToolBarLikeIv, mToolBarShareIv, mLikeTv, mJoinBtn, mDeclineBtn}) {
            view.setOnClickListener(listener);
        }
        setMaterialRippleOnView(mJoinBtn);
        setMaterialRippleOnView(mDeclineBtn);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AndroidUtilities.exitWindowAnimation(this);
        try {
            // When opened from a notification, back also opens the screen
            // Utilities.getRedirectIntent returns for this category, id and module.
            if (isFromNotification) {
                startActivity(Utilities.getRedirectIntent(this, mCategory, mId, mModuleId));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
