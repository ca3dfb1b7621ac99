/*
 * Shows a one-tab pager holding the list of users who congratulated on an item, passing the
 * intent's "id" and "category" to that list fragment. The fragment reports its row count through
 * passDataToActivity, which stores it and calls notifyDataSetChanged. The TabLayout, set up with
 * the pager, listens to the adapter and rebuilds its tabs from getPageTitle, so the count then
 * appears in the tab title.
 */
package com.application.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.application.ui.fragment.ActionCongRecyclerViewFragment;
import com.application.ui.fragment.IActivityCommunicator;
import com.application.ui.fragment.IFragmentCommunicator;
import com.application.utils.AndroidUtilities;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

/**
 * Who congratulated on an award: one list, its tab title carrying the count the list reports.
 */
public class ActionAwardActivity extends SwipeBackBaseActivity implements IActivityCommunicator {
    private static final String TAG = "ActionAwardActivity";

    /** The fragment on screen registers itself here. */
    public IFragmentCommunicator mFragmentCommunicator;

    private FragmentStatePagerAdapter mPagerAdapter;
    /**
     * The count last reported by the list; 0 means nothing has been reported yet, and the title
     * then shows no number.
     */
    private int mCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_wishes);
        setSecurity();
        try {
            final String id = getIntent().getStringExtra("id");
            final String category = getIntent().getStringExtra("category");
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getIntent().getStringExtra("title"));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            mPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // FragmentStatePagerAdapter calls this only when it has no fragment for the
                    // position, so a new list is built on first display or after the fragment has
                    // been dropped.
                    return ActionCongRecyclerViewFragment.newInstance(id, category);
                }

                @Override
                public int getCount() {
                    return 1;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    // For example, a count of 5 gives the title followed by two spaces and "5",
                    // while a count of 0 gives the title alone.
                    return getString(R.string.tab_title_congratulated) + (mCount > 0 ? "  " + mCount : "");
                }
            };
            ViewPager viewPager = (ViewPager) findViewById(R.id.pgr_wishes);
            viewPager.setAdapter(mPagerAdapter);
            ((TabLayout) findViewById(R.id.tab_wishes)).setupWithViewPager(viewPager);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void passDataToActivity(int count, String tag) {
        // The tag is ignored because this screen has only one list.
        mCount = count;
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen itself and returns true so the event is consumed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            AndroidUtilities.exitWindowAnimation(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
