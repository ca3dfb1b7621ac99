/*
 * Shows one module's posts, optionally narrowed to a tag and all its descendant tags, as a list
 * read from the content provider and refreshed from the server. Every refresh path ends the same
 * way: the background task hands the server's posts to ParseUtils, then loadFromDB re-reads the
 * stored rows, sorts them and passes them to showList, which builds or updates the adapter.
 * mLoading lets only one page request run at a time, and mNoMoreOlder stops the scroll listener
 * once an older page comes back empty. A tap opens a screen chosen by media type; a long press
 * edits the stored read and like state and reports it.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.apiutil.DortevexApiUtil;
import com.application.beans.Dortevex;
import com.application.beans.DortevexComment;
import com.application.beans.DortevexFileInfo;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.DortevexRecyclerAdapter;
import com.application.ui.view.BottomSheet;
import com.application.ui.view.DortevexProgressDialog;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.AnalyticsTracker;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FetchFeedActionAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.ParseUtils;
import com.application.utils.RetroFitClient;
import com.application.utils.ThemeUtils;
import com.application.utils.UserReport;
import com.application.utils.Utilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.dortevex.bnp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Announcement list of one module: the stored posts newest first, newer ones pulled from the
 * server on refresh, older ones at the end of the list; a tap opens the detail screen of the
 * post's media type.
 */
public class DortevexRecyclerActivity extends SwipeBackBaseActivity {
    private static final String TAG = "DortevexRecyclerActivity";
    /**
     * Passed to the adapter, the search screen, the detail screens and every report, so all of
     * them treat these posts as one category.
     */
    private static final String CATEGORY = "dortevex";
    /**
     * Base of the page requests; refreshFeedFromApi appends the module id, the user id and, once
     * posts are shown, a timestamp and a direction.
     */
    private static final String POSTS_URL = "https://broadcast.example/api/broadcast/posts/";

    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv;

    private ObservableRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WrapLinearLayoutManager mLayoutManager;
    private DortevexRecyclerAdapter mAdapter;
    private View headerView;

    private FrameLayout mEmptyFrameLayout;
    private AppCompatTextView mEmptyTitleTextView, mEmptyMessageTextView;
    private AppCompatButton mEmptyRefreshBtn;

    /**
     * Current list, newest first. Index 0 supplies the timestamp for newer pages and the last
     * index the one for older pages, so anything that reorders it changes which pages are asked
     * for.
     */
    private ArrayList<Dortevex> mArrayListDortevex = new ArrayList<>();
    /**
     * The tag from the intent followed by all its descendants; empty means the whole module is
     * shown.
     */
    private ArrayList<String> mTagIds = new ArrayList<>();
    private String mModuleId, mTitle;
    /**
     * Set when opened from a notification; back then also starts MotherActivity.
     */
    private boolean isFromNotification = false;
    /**
     * True while a page request runs; set in refreshFeedFromApi and cleared in onPostExecute.
     */
    private boolean mLoading = false;
    /**
     * Set once an older page returns no posts; nothing in this class sets it back to false.
     */
    private boolean mNoMoreOlder = false;
    /**
     * Time of the last accepted tap, for the double-tap guard in openDetail.
     */
    private long mLastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_dortevex);
        setSecurity();
        getIntentData();
        initToolBar();
        initUi();
        loadFromDB();
        // Stored posts are shown first. With none stored, the first-page request counts as
        // user-started, so it can show errors; with posts stored it quietly asks for newer ones.
        if (mArrayListDortevex.isEmpty()) {
            refreshFeedFromApi(true, true);
        } else {
            refreshFeedFromApi(true, false);
        }
        applyTheme();
        DortevexApiUtil.startBroadcastDataPullingInBackGround(this, mModuleId, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A detail screen may have changed the read, like and view state of the post.
            loadFromDB();
            AnalyticsTracker.recordScreenView("Announcement List", this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getIntentData() {
        try {
            Intent intent = getIntent();
            isFromNotification = intent.getBooleanExtra("isFromNotification", false);
            mModuleId = intent.getStringExtra("moduleId");
            // A TagName extra wins over title. If the chosen extra leaves mTitle empty,
            // initToolBar falls back to the module's name.
            mTitle = intent.hasExtra("TagName") ? intent.getStringExtra("TagName") : intent.getStringExtra("title");
            // Child tags are read only when a parent TagID exists. A malformed TagChildren string
            // throws and is logged, keeping the tags added so far.
            if (!TextUtils.isEmpty(intent.getStringExtra("TagID"))) {
                mTagIds.add(intent.getStringExtra("TagID"));
                if (!TextUtils.isEmpty(intent.getStringExtra("TagChildren"))) {
                    addChildTagIds(new JSONArray(intent.getStringExtra("TagChildren")));
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** A tag's posts include those filed under any of its child tags. */
    private void addChildTagIds(JSONArray children) throws Exception {
        // Walks depth first, adding each child's TagID and then its Children. For tag A with
        // children B (which has child C) and D, mTagIds becomes A, B, C, D.
        for (int i = 0; i < children.length(); i++) {
            JSONObject child = children.getJSONObject(i);
            mTagIds.add(child.getString("TagID"));
            if (child.optJSONArray("Children") != null) {
                addChildTagIds(child.getJSONArray("Children"));
            }
        }
    }

    private void initToolBar() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            mToolBarTitleTv.setText(!TextUtils.isEmpty(mTitle) ? mTitle
                    : Utilities.getModuleNameFromId("Announcement", mModuleId));
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
            setSupportActionBar(mToolBar);
            setToolBarOption();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void applyTheme() {
        try {
            ThemeUtils.getInstance(this).applyThemeCapture(this, this, mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initUi() {
        try {
            mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_wo);
            // Inflated without a parent and handed to the adapter in showList.
            headerView = LayoutInflater.from(this).inflate(R.layout.padding, null);
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            mEmptyFrameLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
            mEmptyTitleTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
            mEmptyMessageTextView = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
            mEmptyRefreshBtn = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
            mLayoutManager = new WrapLinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            setMaterialRippleOnView(mEmptyRefreshBtn);
            setUiListener();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setUiListener() {
        mEmptyRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFeedFromApi(true, true);
            }
        });
        mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFeedFromApi(true, true);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The end of the list asks the server for the page older than the last post.
                if (dy > 0 && !mLoading && !mNoMoreOlder && mArrayListDortevex.size() > 0
                        && mLayoutManager.findLastVisibleItemPosition() >= mLayoutManager.getItemCount() - 1) {
                    // Older page, not user-started: no spinner and no error snackbar. The
                    // condition above needs a downward scroll (dy > 0) with the final row on
                    // screen, so each further scroll there retries until mLoading or mNoMoreOlder
                    // blocks it.
                    refreshFeedFromApi(false, false);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dortevex, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_refresh_actionable:
                refreshFeedFromApi(true, true);
                return true;
            case R.id.action_search:
                // The extras limit the search to this category and module.
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("category", CATEGORY);
                intent.putExtra("moduleFilter", true);
                intent.putExtra("moduleId", mModuleId);
                startActivity(intent);
                AndroidUtilities.enterWindowAnimation(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AndroidUtilities.exitWindowAnimation(this);
        // Only when opened from a notification does back also start MotherActivity, flagged as
        // coming from a notification.
        if (isFromNotification) {
            Intent intent = new Intent(this, MotherActivity.class);
            intent.putExtra("isFromNotification", true);
            startActivity(intent);
        }
    }

    /** Rebuilds the list from the stored posts of the module (and tag), newest first. */
    private void loadFromDB() {
        try {
            // First removes every stored post whose _dortevex_time_formatted value is less than
            // the current time in milliseconds, so such rows never reach the list.
            getContentResolver().delete(DBConstant.Dortevex_Columns.CONTENT_URI, "_dortevex_time_formatted<?",
                    new String[]{String.valueOf(System.currentTimeMillis())});
            // Builds one placeholder per tag. With tags T1 and T2 the selection is
            // _dortevex_module_id=? AND _dortevex_tag_id IN (?,?), and the arguments are the
            // module id, T1 and T2.
            StringBuilder selection = new StringBuilder("_dortevex_module_id=?");
            ArrayList<String> args = new ArrayList<>();
            args.add(mModuleId);
            if (!mTagIds.isEmpty()) {
                selection.append(" AND _dortevex_tag_id IN (");
                for (int i = 0; i < mTagIds.size(); i++) {
                    selection.append(i == 0 ? "?" : ",?");
                    args.add(mTagIds.get(i));
                }
                selection.append(")");
            }
            ArrayList<Dortevex> list = new ArrayList<>();
            Cursor cursor = getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, null,
                    selection.toString(), args.toArray(new String[args.size()]), "_dortevex_unix_timestamp DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Each row costs a further file query in getDortevexFromCursor.
                    list.add(getDortevexFromCursor(cursor));
                }
                cursor.close();
            }
            // Sorted again by the numeric value of the timestamp, newest first: 1000 comes before
            // 900. A value that fails to parse counts as 0 and sinks to the end.
            Collections.sort(list, new Comparator<Dortevex>() {
                @Override
                public int compare(Dortevex lhs, Dortevex rhs) {
                    return Long.compare(parseLong(rhs.getmUnixTimeStamp()), parseLong(lhs.getmUnixTimeStamp()));
                }
            });
            // Replaced with a new list rather than filled in place; showList hands the new list to
            // the adapter.
            mArrayListDortevex = list;
            showList();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Maps one post row to a Dortevex. Like and view counts are abbreviated for display, so code
     * that increments them reads the raw value through storedColumn instead. Boolean columns hold
     * the text true or false; anything else, including null, parses as false.
     */
    private Dortevex getDortevexFromCursor(Cursor cursor) {
        Dortevex dortevex = new Dortevex();
        String id = col(cursor, "_dortevex_id");
        String date = col(cursor, "_dortevex_date");
        String time = col(cursor, "_dortevex_time");
        dortevex.setmId(id);
        dortevex.setmTitle(col(cursor, "_dortevex_title"));
        dortevex.setmDescription(col(cursor, "_dortevex_desc"));
        dortevex.setmBy(Utilities.formatBy(col(cursor, "_dortevex_by"), date, time));
        dortevex.setmDate(date);
        dortevex.setmTime(time);
        // The like count is read from the _dortevex_seen_no column.
        dortevex.setmLikeCount(Utilities.getAbbreviateLargeNumericValue(col(cursor, "_dortevex_seen_no")));
        dortevex.setmViewCount(Utilities.getAbbreviateLargeNumericValue(col(cursor, "_dortevex_view_count")));
        dortevex.setLike(Boolean.parseBoolean(col(cursor, "_dortevex_is_like")));
        dortevex.setRead(Boolean.parseBoolean(col(cursor, "_dortevex_is_read")));
        dortevex.setDownloadable(Boolean.parseBoolean(col(cursor, "_dortevex_is_downloadable")));
        dortevex.setSharing(Boolean.parseBoolean(col(cursor, "_dortevex_is_sharing")));
        dortevex.setmLink(col(cursor, "_dortevex_link"));
        dortevex.setmFileType(col(cursor, "_dortevex_type"));
        dortevex.setmUnixTimeStamp(col(cursor, "_dortevex_unix_timestamp"));

        ArrayList<DortevexFileInfo> files = new ArrayList<>();
        // Files belong to a post through _dortevex_id and come back in _id order.
        Cursor fileCursor = getContentResolver().query(DBConstant.Dortevex_File_Columns.CONTENT_URI, null,
                "_dortevex_id=?", new String[]{id}, "_id ASC");
        if (fileCursor != null) {
            while (fileCursor.moveToNext()) {
                DortevexFileInfo file = new DortevexFileInfo();
                file.setmDuration(col(fileCursor, "_dortevex_file_duration"));
                file.setmFileIsDefault(col(fileCursor, "_dortevex_file_is_default"));
                file.setmFileLanguages(col(fileCursor, "_dortevex_file_lang"));
                file.setmFileLink(col(fileCursor, "_dortevex_file_link"));
                file.setmFileName(col(fileCursor, "_dortevex_file_name"));
                file.setmFilePath(col(fileCursor, "_dortevex_file_path"));
                file.setmFileSize(col(fileCursor, "_dortevex_file_size"));
                file.setmPages(col(fileCursor, "_dortevex_file_pages"));
                file.setmThumbnailLink(col(fileCursor, "_dortevex_file_thumbnail_link"));
                file.setmThumbnailPath(col(fileCursor, "_dortevex_file_thumbnail_path"));
                files.add(file);
            }
            fileCursor.close();
        }
        dortevex.setmFileInfo(files);
        return dortevex;
    }

    /**
     * getColumnIndex gives -1 for a column the cursor lacks; that case returns null instead of
     * reaching getString.
     */
    private static String col(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Null, empty or non-numeric text gives 0, so a missing count increments to 1.
     */
    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The stored, unabbreviated value of a column of a post of this module, or null. */
    private String storedColumn(String id, String column) {
        String value = null;
        Cursor cursor = getContentResolver().query(DBConstant.Dortevex_Columns.CONTENT_URI, new String[]{column},
                "_dortevex_id=? AND _dortevex_module_id=?", new String[]{id, mModuleId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = col(cursor, column);
            }
            cursor.close();
        }
        return value;
    }

    private void showList() {
        // An empty list hides the recycler and shows the empty panel; its title is the empty-title
        // string, a space and the toolbar title.
        if (mArrayListDortevex.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);
            String name = mToolBarTitleTv.getText().toString();
            mEmptyTitleTextView.setText(getString(R.string.emptyDortevexTitle) + " " + name);
            mEmptyMessageTextView.setText(getString(R.string.emptyDortevexMessage));
            return;
        }
        mEmptyFrameLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // The adapter, the divider and the click listeners are set up once, on the first non-empty
        // list. The divider asks the adapter which rows get one.
        if (mAdapter == null) {
            mAdapter = new DortevexRecyclerAdapter(this, 3, mArrayListDortevex, headerView, false, CATEGORY, mModuleId);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                    .color(Utilities.getDividerColor()).sizeResId(R.dimen.fragment_recyclerview_divider)
                    .visibilityProvider(mAdapter).build());
            mAdapter.setOnItemClickListener(new DortevexRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    openDetail(position);
                }
            });
            mAdapter.setOnItemLongClickListener(new DortevexRecyclerAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View v, int position) {
                    showContextMenu(position, v);
                }
            });
        } else {
            // Later loads pass the new list to the existing adapter and redraw every row.
            mAdapter.addDortevexObjList(mArrayListDortevex);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void openDetail(int position) {
        try {
            // Repeated taps within 600 ms open one screen only.
            long now = System.currentTimeMillis();
            // With taps at 1000 ms and 1400 ms, the second is dropped. A tap at 1700 ms passes,
            // because only accepted taps move mLastClickTime.
            if (now - mLastClickTime < 600L) {
                return;
            }
            mLastClickTime = now;
            Dortevex dortevex = mArrayListDortevex.get(position);
            Intent intent = getDetailIntent(this, dortevex.getmFileType());
            // Types without a detail screen do nothing on tap.
            if (intent == null) {
                return;
            }
            intent.putExtra("category", CATEGORY);
            intent.putExtra("id", dortevex.getmId());
            intent.putExtra("moduleId", mModuleId);
            startActivity(intent);
            AndroidUtilities.enterWindowAnimation(this);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Long-press sheet of a post (context_menu_dortevex: read, unread, like, view): only one of
     * read and unread shows, and like only while the post is not liked.
     */
    private void showContextMenu(int position, final View view) {
        try {
            final Dortevex dortevex = mArrayListDortevex.get(position);
            BottomSheet sheet = new BottomSheet.Builder(this)
                    .icon(Utilities.getRoundedBitmapFromSVGForContextMenu(Utilities.getMediaType(dortevex.getmFileType()),
                            ApplicationLoader.getPreferences().getAppTheme()))
                    .title(dortevex.getmTitle()).sheet(R.menu.context_menu_dortevex).build();
            Menu menu = sheet.getMenu();
            // Hiding an item keeps its index, so positions 0 to 3 still match read, unread, like
            // and view. A read post hides 0, an unread one hides 1.
            menu.getItem(dortevex.isRead() ? 0 : 1).setVisible(false);
            menu.getItem(2).setVisible(!dortevex.isLike());
            sheet.invalidateOptionsMenu();
            // The loop index is captured per item and passed as which, so the handler sees the
            // fixed menu position whatever is hidden.
            for (int i = 0; i < menu.size(); i++) {
                final int which = i;
                menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onContextMenuItem(which, dortevex, view);
                        return true;
                    }
                });
            }
            sheet.show();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** Read (view count + 1 on the first read, report "2"), unread, like (report "3") or view (opens the post). */
    private void onContextMenuItem(int which, Dortevex dortevex, View view) {
        try {
            if (which == 3) {
                // View taps the row's own view, so the row's normal click handling runs as for a
                // real tap.
                view.performClick();
                return;
            }
            ContentValues values = new ContentValues();
            if (which == 2) {
                values.put("_dortevex_is_like", "true");
                // Like adds 1 to the stored raw count, not to the abbreviated one in the bean: a
                // stored 41 becomes 42, and a missing value becomes 1.
                values.put("_dortevex_seen_no", String.valueOf(parseLong(storedColumn(dortevex.getmId(), "_dortevex_seen_no")) + 1));
                UserReport.updateUserReportApi(dortevex.getmId(), mModuleId, CATEGORY, "3", "");
            } else {
                // Read stores true and unread stores false in _dortevex_is_read; unread leaves the
                // view count alone.
                values.put("_dortevex_is_read", String.valueOf(which == 0));
                if (which == 0) {
                    values.put("_dortevex_view_count", String.valueOf(parseLong(storedColumn(dortevex.getmId(), "_dortevex_view_count")) + 1));
                    UserReport.updateUserReportApi(dortevex.getmId(), mModuleId, CATEGORY, "2", "");
                }
            }
            // Both the post id and the module id must match, so the same id in another module is
            // untouched.
            getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, values,
                    "_dortevex_id=? AND _dortevex_module_id=?", new String[]{dortevex.getmId(), mModuleId});
            // Re-reading rebuilds the list, so the next long press sees the new read and like
            // state.
            loadFromDB();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** The screen that shows a post of the given type, or null for a type without one. */
    static Intent getDetailIntent(Context context, String type) {
        // Media type codes not listed, 7 among them, return null, and openDetail then does
        // nothing. Codes 19 and 31 share the GIF screen.
        Class<?> screen;
        switch (Utilities.getMediaType(type)) {
            case 0: screen = ImageDetailActivity.class; break;
            case 1: screen = VideoDetailActivity.class; break;
            case 2: screen = AudioDetailActivity.class; break;
            case 3: screen = DocDetailActivity.class; break;
            case 4: screen = PdfDetailActivity.class; break;
            case 5: screen = PptDetailActivity.class; break;
            case 6: screen = XlsDetailActivity.class; break;
            case 8: screen = TextDetailActivity.class; break;
            case 9: screen = YouTubeLiveStreamActivity.class; break;
            case 10: screen = FeedbackDescriptionActivity.class; break;
            case 11: screen = QuizDescriptionActivity.class; break;
            case 19:
            case 31: screen = GifDetailActivity.class; break;
            case 24: screen = InteractiveDetailActivity.class; break;
            default: return null;
        }
        return new Intent(context, screen);
    }

    /**
     * Newer asks for the posts after the newest one (the first page when the list is empty),
     * older for the page before the oldest one. userStarted shows the spinner and errors.
     */
    private void refreshFeedFromApi(final boolean newer, final boolean userStarted) {
        // A call while a request runs is dropped, not queued, whoever started it.
        if (mLoading) {
            return;
        }
        // When offline, only user-started calls show a snackbar; the spinner is stopped either way
        // so a pull gesture does not stay spinning.
        if (!Utilities.isInternetConnected()) {
            if (userStarted) {
                AndroidUtilities.showSnackBar(this, getString(R.string.internet_unavailable));
            }
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Set before the task starts and cleared only in onPostExecute.
        mLoading = true;
        String url = POSTS_URL + mModuleId + "/" + ApplicationLoader.getPreferences().getUserId();
        // With an empty list the request has no timestamp and gets the first page. Otherwise
        // module 12, user 7 and a newest timestamp of 1500 give a path ending 12/7/1500/newer,
        // while the oldest post's timestamp with /older pages backwards.
        if (!mArrayListDortevex.isEmpty()) {
            url += newer ? "/" + mArrayListDortevex.get(0).getmUnixTimeStamp() + "/newer"
                    : "/" + mArrayListDortevex.get(mArrayListDortevex.size() - 1).getmUnixTimeStamp() + "/older";
        }
        // The thread pool keeps this from waiting behind tasks on AsyncTask's default serial
        // executor.
        new AsyncRefreshTask(url, newer, userStarted).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches one page off the main thread and hands each post to ParseUtils there. Back on the
     * main thread it clears mLoading, stops the spinner and re-reads the database. It keeps its
     * own copy of the direction and origin, since the activity's list may change before it
     * finishes.
     */
    private class AsyncRefreshTask extends AsyncTask<Void, Void, String> {
        private final String mUrl;
        private final boolean isNewer, isUserStarted;
        /**
         * Created only when the list was empty at start, so the dialog shows just for a first
         * load.
         */
        private DortevexProgressDialog mProgressDialog;
        /**
         * Number of posts in the page's data array; 0 on an older page marks the end of paging.
         */
        private int mCount = 0;

        AsyncRefreshTask(String url, boolean newer, boolean userStarted) {
            mUrl = url;
            isNewer = newer;
            isUserStarted = userStarted;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (mArrayListDortevex.isEmpty()) {
                    mProgressDialog = new DortevexProgressDialog(DortevexRecyclerActivity.this);
                    mProgressDialog.setMessage(getString(R.string.loadingRefresh));
                    mProgressDialog.show();
                } else if (isUserStarted) {
                    // Background refreshes of a non-empty list show nothing.
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The raw response is returned even on failure, so onPostExecute can choose the error
            // message.
            String response = RetroFitClient.apiRequest(new OkHttpClient(), 0, mUrl, null, TAG);
            try {
                if (Utilities.isSuccessFromApi(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    // A successful response without a data array throws here; mCount then stays 0
                    // and the exception is logged.
                    JSONArray data = jsonObject.getJSONArray("data");
                    mCount = data.length();
                    for (int i = 0; i < data.length(); i++) {
                        // Each item is passed together with the whole response object and the
                        // module id.
                        ParseUtils.parseDorteVex(data.getJSONObject(i), jsonObject, mModuleId);
                    }
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Cleared first, so a later exception in this method cannot leave requests blocked.
            mLoading = false;
            try {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if (Utilities.isSuccessFromApi(response)) {
                    // Only an empty older page ends paging; an empty newer page just means nothing
                    // is new.
                    if (!isNewer && mCount == 0) {
                        mNoMoreOlder = true;
                    }
                    loadFromDB();
                    if (isNewer) {
                        // Like and view counts are refreshed after newer pages only, not when
                        // paging back.
                        refreshFeedActionFromApi();
                    }
                } else if (isUserStarted) {
                    // Failures of background requests stay silent.
                    AndroidUtilities.showSnackBar(DortevexRecyclerActivity.this, Utilities.getErrorMessageFromApi(response));
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }
    }

    /** Fetches the current like and view counts of the stored posts, then shows them. */
    private void refreshFeedActionFromApi() {
        try {
            // With nothing stored there are no counts to fetch.
            if (mArrayListDortevex.isEmpty()) {
                return;
            }
            FetchFeedActionAsyncTask task = new FetchFeedActionAsyncTask(this, CATEGORY, mModuleId,
                    JSONRequestBuilder.getPostFetchFeedAction(CATEGORY, mModuleId), TAG);
            task.setOnPostExecuteFeedActionTaskListener(new FetchFeedActionAsyncTask.OnPostExecuteFeedActionTaskListener() {
                @Override
                public void onPostExecute(String response, boolean isSuccess) {
                    if (isSuccess) {
                        // On success the list is re-read from the database to show the fetched
                        // counts.
                        loadFromDB();
                    }
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Fetches a post's comments from the server and stores them with the post's comment count and
     * latest comment. Runs on its own thread; called after a comment is sent.
     */
    public static void proceedForBulkFecthForComments(final String moduleId, final String broadcastId) {
        // Returns at once if either id is empty, before any thread starts.
        if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(broadcastId)) {
            return;
        }
        // Runs on its own thread and touches no views; the database is reached through the
        // application context, so no activity is needed.
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = "https://broadcast.example/api/broadcast/" + moduleId + "/" + broadcastId + "/"
                            + ApplicationLoader.getPreferences().getUserId();
                    String response = RetroFitClient.apiRequest(new OkHttpClient(), 0, url, null, TAG);
                    if (!Utilities.isSuccessFromApi(response)) {
                        return;
                    }
                    // Only the first element of data is read; an empty array throws and is logged.
                    JsonObject post = new JsonParser().parse(response).getAsJsonObject()
                            .getAsJsonArray("data").get(0).getAsJsonObject();
                    Context context = ApplicationLoader.getApplication().getApplicationContext();
                    ContentValues values = new ContentValues();
                    if (post.has("BroadcastComments") && post.get("BroadcastComments").isJsonArray()) {
                        JsonArray comments = post.getAsJsonArray("BroadcastComments");
                        for (int i = 0; i < comments.size(); i++) {
                            // Each comment becomes one row tagged with the module and broadcast
                            // ids.
                            DortevexComment comment = new DortevexComment(comments.get(i).getAsJsonObject());
                            ContentValues row = new ContentValues();
                            row.put("_comment_entryid", comment.getEntryID());
                            row.put("_comment_moduleid", moduleId);
                            row.put("_comment_broadcastid", broadcastId);
                            row.put("_comment_employeeid", comment.getEmployeeID());
                            row.put("_comment_comment", comment.getComment());
                            row.put("_comment_createdat", comment.getCreatedAt());
                            row.put("_comment_employeename", comment.getEmployeeName());
                            row.put("_comment_employeeprofilepictureurl", comment.getEmployeeProfilePictureURL());
                            context.getContentResolver().insert(DBConstant.Dortevex_Comment_Columns.CONTENT_URI, row);
                        }
                        // The total comes from TotalBroadcastComments when present, else from the
                        // number of comments returned: three comments without that field store 3.
                        values.put("_dortevex_total_bc", post.has("TotalBroadcastComments")
                                ? post.get("TotalBroadcastComments").getAsString() : String.valueOf(comments.size()));
                        if (comments.size() > 0) {
                            // The array's first element is taken as the latest comment, and its
                            // text, author and picture are stored on the post.
                            DortevexComment latest = new DortevexComment(comments.get(0).getAsJsonObject());
                            values.put("_dortevex_total_comment", latest.getComment());
                            values.put("_dortevex_total_commenter", latest.getEmployeeName());
                            values.put("_dortevex_total_comm_pic", latest.getEmployeeProfilePictureURL());
                        }
                    }
                    // Only a reply with a BroadcastComments array fills values, so other replies
                    // leave the post row as it was.
                    if (values.size() > 0) {
                        context.getContentResolver().update(DBConstant.Dortevex_Columns.CONTENT_URI, values,
                                "_dortevex_id=? AND _dortevex_module_id=?", new String[]{broadcastId, moduleId});
                    }
                } catch (Exception e) {
                    FileLog.e(TAG, e.toString());
                }
            }
        }.start();
    }
}
