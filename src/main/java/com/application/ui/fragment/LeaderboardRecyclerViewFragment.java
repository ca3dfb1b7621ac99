/*
 * Shows one leaderboard tab as a list filled from a Cursor, with a separate "self" row filled from
 * one LeaderBoardTab entry in a list given at creation. The host pushes data through
 * onUpdateFragmentFromCursor. A cursor that arrives before the view exists is kept in
 * mPendingCursor and applied once onCreateView has bound the views in initUi. A cursor with rows
 * builds or refreshes the adapter, fills the self row and sets the date click listener. A null or
 * empty cursor switches to the empty layout. A click on the self row's date sends a broadcast
 * instead of opening a picker here.
 */
package com.application.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.application.beans.LeaderBoardTab;
import com.application.ui.adapter.LeaderBoardRecyclerAdapter;
import com.application.ui.view.CircleImageView;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.dortevex.bnp.R;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

/**
 * Implementing OnUpdateFragmentListener lets the host push new cursors into this fragment at any
 * point in its lifecycle.
 */
public class LeaderboardRecyclerViewFragment extends BaseFragment implements OnUpdateFragmentListener {

    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    private final static String TAG = "LeaderboardRecyclerViewFragment";

    /**
     * mId must hold a decimal integer, because setSelfDataToUi parses it as the index into mList
     * for the self row.
     */
    private String mId, mCategory;
    private View mView;
    private View headerView;
    private Activity mParentActivity;
    private ObservableRecyclerView mRecyclerView;
    private LeaderBoardRecyclerAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * One column makes the GridLayoutManager lay rows out as a plain vertical list.
     */
    private int mGridColumn = 1;
    private FrameLayout mEmptyFrameLayout;
    private ProgressWheel mProgressWheel;
    private AppCompatTextView mEmptyTitleTextView;
    private AppCompatTextView mEmptyMessageTextView;
    private AppCompatButton mEmptyRefreshBtn;
    private int whichTheme = 0;
    private ArrayList<LeaderBoardTab> mList;
    /**
     * Always holds the latest cursor passed in, so a view created later can replay it.
     */
    private Cursor mPendingCursor;

    //SELF DATA VIEW STARTS HERE
    private LinearLayout mSelfLayout;
    private CircleImageView mSelfIv;
    private AppCompatTextView mSelfTitleTv;
    private AppCompatTextView mSelfRankTitleTv;
    private AppCompatTextView mSelfRankTv;
    private AppCompatTextView mSelfNextTitleTv;
    private AppCompatTextView mSelfNextTv;
    private AppCompatTextView mSelfDateTv;
    //SELF DATA VIEW ENDS HERE

    private int mDay = 1;
    private int mMonth;
    private int mYear;

    /**
     * The arguments go straight into fields; the list is kept by reference, so later changes the
     * caller makes to it show up in the self row.
     */
    public static LeaderboardRecyclerViewFragment newInstance(String id, String category, ArrayList<LeaderBoardTab> list) {
        LeaderboardRecyclerViewFragment fragment = new LeaderboardRecyclerViewFragment();
        fragment.mId = id;
        fragment.mCategory = category;
        fragment.mList = list;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        try {
            // initUi logs its own exceptions, so a failed lookup leaves some view fields null
            // rather than stopping here.
            initUi(mView);
            // A cursor that the host delivered before this view existed is shown now.
            if (mPendingCursor != null) {
                onUpdateFragmentFromCursor(mPendingCursor);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return mView;
    }


    //Initializer

    private void initUi(View view) {
        try {
            //Getting Context And Intilaizing It
            mParentActivity = getActivity();

            mRecyclerView = (ObservableRecyclerView) view.findViewById(R.id.scroll);
            // This padding view is handed to the adapter as its header; it is inflated without a
            // parent because the adapter, not this layout, places it.
            headerView = LayoutInflater.from(mParentActivity).inflate(R.layout.padding, null);
            mEmptyFrameLayout = (FrameLayout) view.findViewById(R.id.fragmentDortevexEmptyLayout);
            mProgressWheel = (ProgressWheel) view.findViewById(R.id.fragmentActionDetailProgress);
            mEmptyTitleTextView = (AppCompatTextView) view.findViewById(R.id.layoutEmptyTitleTv);
            mEmptyMessageTextView = (AppCompatTextView) view.findViewById(R.id.layoutEmptyMessageTv);
            mEmptyRefreshBtn = (AppCompatButton) view.findViewById(R.id.layoutEmptyRefreshBtn);

            /**GRIDVIEW**/
            mGridLayoutManager = new GridLayoutManager(getActivity(), mGridColumn);
            mRecyclerView.setLayoutManager(mGridLayoutManager);

            //Initially Visibility
            mEmptyRefreshBtn.setVisibility(View.GONE);
            mProgressWheel.setVisibility(View.VISIBLE);
            // The theme is read once per view creation.
            whichTheme = ApplicationLoader.getPreferences().getAppTheme();

            //SELF DATA VIEWS
            mSelfLayout = (LinearLayout) view.findViewById(R.id.itemLeaderboardYouLayout);
            mSelfIv = (CircleImageView) view.findViewById(R.id.itemLeaderboardYouIv);
            mSelfTitleTv = (AppCompatTextView) view.findViewById(R.id.itemLeaderboardYouTv);
            mSelfRankTitleTv = (AppCompatTextView) view.findViewById(R.id.itemLeaderboardRankTitleTv);
            mSelfRankTv = (AppCompatTextView) view.findViewById(R.id.itemLeaderboardRankTv);
            mSelfNextTitleTv = (AppCompatTextView) view.findViewById(R.id.itemLeaderboardNextTitleTv);
            mSelfNextTv = (AppCompatTextView) view.findViewById(R.id.itemLeaderboardNextTv);
            mSelfDateTv = (AppCompatTextView) view.findViewById(R.id.itemLeaderboardDateTv);

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again on each resume; setting it replaces the earlier one, so clicks
        // never stack.
        setUiListener();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setUiListener() {
        try {
            //CLICK ON DATE PICKER
            mSelfDateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The action string is meant for a receiver registered by the host, which
                        // handles picking the date; sending through the application context keeps
                        // the broadcast independent of this fragment's activity.
                        Intent intent = new Intent("com.application.ui.activity.LeaderBoardMotherActivity.LEADERBOARD_DATE");
                        ApplicationLoader.getApplication().getApplicationContext().sendBroadcast(intent);
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Hides both the list and the wheel and shows the empty layout with fixed title and message
     * strings.
     */
    private void setEmptyData() {
        try {
            mProgressWheel.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);

            mEmptyTitleTextView.setText(mParentActivity.getResources().getString(R.string.emptyActionTitle));
            mEmptyMessageTextView.setText(mParentActivity.getResources().getString(R.string.emptyLeaderBoardMessage));
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onUpdateFragmentFromCursor(Cursor mCursor) {
        try {
            // The cursor is stored before the view check so onCreateView can apply it; a call made
            // with the view present also updates it.
            mPendingCursor = mCursor;
            if (null == mView) {
                return;
            }
            // A null cursor or one with zero rows takes the else branch and shows the empty
            // layout.
            if (null != mCursor && mCursor.getCount() > 0) {

                // A null wheel means the views were never bound, so binding is retried before any
                // of them is used.
                if (null == mProgressWheel) {
                    initUi(mView);
                }

                mProgressWheel.setVisibility(View.GONE);

                setRecyclerAdapter(mCursor);
                setSelfDataToUi();
                setUiListener();

                // Undoes an earlier empty state, which had hidden the list and shown the empty
                // layout.
                if (mRecyclerView.getVisibility() == View.GONE) {
                    mEmptyFrameLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                // getAdapter returns the outermost adapter, which is the animation wrapper when
                // one was set, so the refresh passes through the wrappers.
                mRecyclerView.getAdapter().notifyDataSetChanged();
            } else {
                mProgressWheel.setVisibility(View.GONE);
                setEmptyData();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    //Set Recyclerview Adapter
    private void setRecyclerAdapter(Cursor mCursor) {
        try {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setHasFixedSize(false);

            // The adapter is built on the first cursor and whenever a recreated view has none.
            // Later cursors are swapped into the same adapter, so the wrapper and scroll state are kept.
            if (null == mAdapter || null == mRecyclerView.getAdapter()) {
                mAdapter = new LeaderBoardRecyclerAdapter(mParentActivity, mCursor, headerView);

                //Animation
                if (AndroidUtilities.isAboveIceCreamSandWich()) {
                    AlphaInAnimationAdapter alphaInAnimationAdapter =
                            new AlphaInAnimationAdapter(mAdapter);
                    ScaleInAnimationAdapter scaleInAnimationAdapter =
                            new ScaleInAnimationAdapter(alphaInAnimationAdapter);
                    mRecyclerView.setAdapter(scaleInAnimationAdapter);
                } else {
                    mRecyclerView.setAdapter(mAdapter);
                }
            } else {
                // The existing adapter takes the new cursor, so the RecyclerView keeps its adapter
                // instance and scroll position.
                mAdapter.swapCursor(mCursor);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    //This Updates Self Data On The Basis Of Position
    private void setSelfDataToUi() {
        try {
            //Check Size Of The List
            if (null != mList && mList.size() > 0) {

                //Check If Data Is Present For The Self Or NOT
                if (null != mList.get(Integer.parseInt(mId))
                        && !TextUtils.isEmpty(mList.get(Integer.parseInt(mId)).getmEmployeeId())) {

                    //Data Is Present Make The Self Row Visible
                    mSelfLayout.setVisibility(View.VISIBLE);

                    // A field that is empty or holds the text "null" is skipped, so the view keeps
                    // its earlier text; a value "120" is shown as "120 points to go!".
                    if (!TextUtils.isEmpty(mList.get(Integer.parseInt(mId)).getmNextMilestonePoints())
                            && !mList.get(Integer.parseInt(mId)).getmNextMilestonePoints().equalsIgnoreCase("null")) {
                        mSelfNextTv.setText(mList.get(Integer.parseInt(mId)).getmNextMilestonePoints() + " points to go!");
                    }
                    if (!TextUtils.isEmpty(mList.get(Integer.parseInt(mId)).getmNextMilestone())
                            && !mList.get(Integer.parseInt(mId)).getmNextMilestone().equalsIgnoreCase("null")) {
                        mSelfNextTitleTv.setText(mList.get(Integer.parseInt(mId)).getmNextMilestone());
                    }
                    if (!TextUtils.isEmpty(mList.get(Integer.parseInt(mId)).getmRank())
                            && !mList.get(Integer.parseInt(mId)).getmRank().equalsIgnoreCase("null")) {
                        mSelfRankTv.setText(mList.get(Integer.parseInt(mId)).getmRank());
                        // The rank caption is set only together with a usable rank, so without a
                        // rank the caption keeps its layout text.
                        mSelfRankTitleTv.setText("Rank");
                    }

                    // Unlike the fields above, the date is set with no check, so an empty or null
                    // value clears the text.
                    mSelfDateTv.setText(mList.get(Integer.parseInt(mId)).getmDate());

                    if (!TextUtils.isEmpty(mList.get(Integer.parseInt(mId)).getmEmployeeProfile())) {
                        // The image is resized to 150 by 150 pixels before it is shown, and both
                        // callbacks are empty, so a failed load leaves the view as it was.
                        Picasso.with(getActivity()).load(mList.get(Integer.parseInt(mId)).getmEmployeeProfile())
                                .resize(150, 150).into(mSelfIv, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                } else {
                    //Data Is Absent For The Self Position Make The Layout Gone
                    mSelfLayout.setVisibility(View.GONE);
                }

            } else {
                //Data Of The List Is Null OR Empty
                mSelfLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception here, including a bad mId, is only logged, so the list above still
            // shows even when the self row fails.
            FileLog.e(TAG, e.toString());
        }
    }
}
