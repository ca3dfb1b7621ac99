/*
 * Shows three tabs (read, liked, unread) of users for one post, identified by the intent's "id"
 * and "category", and built by ActionPagerAdapter from a list of MotherHeader entries. Each header
 * starts with a count of "0". The list fragments report their counts through passDataToActivity,
 * which maps the report's tag to a tab index, updates that header's count and hands the list back
 * to the adapter. When the screen was opened from a notification, going back also starts
 * MotherActivity.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.application.beans.MotherHeader;
import com.application.ui.adapter.ActionPagerAdapter;
import com.application.ui.fragment.IActivityCommunicator;
import com.application.ui.fragment.IFragmentCommunicator;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * Who read, liked or has not read a post: one tab each, every tab title carrying the count its
 * list reports.
 */
public class ActionMotherActivity extends SwipeBackBaseActivity implements IActivityCommunicator {
    private static final String TAG = "ActionMotherActivity";

    /** The fragment on screen registers itself here. */
    public IFragmentCommunicator mFragmentCommunicator;

    /**
     * The index order is fixed by the addHeader calls in onCreate: 0 read, 1 liked, 2 unread.
     * passDataToActivity depends on that order.
     */
    private ArrayList<MotherHeader> mArrayListMotherHeader = new ArrayList<>();
    private ActionPagerAdapter mPagerAdapter;
    private boolean isFromNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_wishes);
        setSecurity();
        try {
            Intent intent = getIntent();
            // "id" comes as a String from the lists and may come as a number from a notification.
            Object id = intent.getExtras() != null ? intent.getExtras().get("id") : null;
            String category = intent.getStringExtra("category");
            isFromNotification = intent.getBooleanExtra("isFromNotification", false);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(intent.getStringExtra("title"));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The order of these three calls sets the tab indices that passDataToActivity writes
            // to.
            addHeader(R.string.action_mother_tab_read);
            addHeader(R.string.action_mother_tab_liked);
            addHeader(R.string.action_mother_tab_unread);
            // The null check keeps a missing id null instead of turning it into the text "null"; a
            // numeric id such as 42 becomes "42".
            mPagerAdapter = new ActionPagerAdapter(getSupportFragmentManager(), mArrayListMotherHeader,
                    id == null ? null : String.valueOf(id), category);
            ViewPager viewPager = (ViewPager) findViewById(R.id.pgr_wishes);
            viewPager.setAdapter(mPagerAdapter);
            ((TabLayout) findViewById(R.id.tab_wishes)).setupWithViewPager(viewPager);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void addHeader(int titleRes) {
        MotherHeader header = new MotherHeader();
        header.setmTitle(getString(titleRes));
        // Counts are kept as text, and every tab shows "0" until its list reports.
        header.setmUnreadCount("0");
        mArrayListMotherHeader.add(header);
    }

    /** A list reports its count: "3" is the liked tab, "unread" the unread tab, else the read tab. */
    @Override
    public void passDataToActivity(int count, String tag) {
        try {
            // For example, tag "3" gives 1, "UNREAD" gives 2 because case is ignored, and null or
            // any other tag gives 0. Only three indices can result, matching the three headers.
            int tab = "3".equals(tag) ? 1 : "unread".equalsIgnoreCase(tag) ? 2 : 0;
            mArrayListMotherHeader.get(tab).setmUnreadCount(String.valueOf(count));
            // The whole header list is passed back, not only the entry that changed.
            mPagerAdapter.notifyDataSetChanged(mArrayListMotherHeader);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it gets the same exit animation and the same
            // notification redirect as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AndroidUtilities.exitWindowAnimation(this);
        // super.onBackPressed has already finished this screen, so MotherActivity is started next
        // and is passed the isFromNotification flag as true.
        if (isFromNotification) {
            Intent intent = new Intent(this, MotherActivity.class);
            intent.putExtra("isFromNotification", true);
            startActivity(intent);
        }
    }
}
