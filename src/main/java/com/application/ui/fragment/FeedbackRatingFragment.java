/*
 * showAnswer sets up the bar from the question row, using its maximum and its saved answer. The
 * change listener saves each rating the user gives through saveAnswer. Only user changes are
 * saved, so restoring the saved value does not write it back.
 */
package com.application.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.application.beans.FeedbackPagerInfo;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

/**
 * A question page answered with stars: as many stars as the question's maximum (5 when it has
 * none), the number of stars given saved as the answer.
 */
public class FeedbackRatingFragment extends FeedbackSubjectiveFragment {

    private static final String TAG = "FeedbackRatingFragment";
    private static final int DEFAULT_STARS = 5;

    private RatingBar mRatingBar;

    public static FeedbackRatingFragment newInstance(int position, String category, String type, FeedbackPagerInfo feedbackPagerInfo) {
        return init(new FeedbackRatingFragment(), category, type, feedbackPagerInfo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_rating, container, false);
        mFeedbackTitleTv = (AppCompatTextView) view.findViewById(R.id.fragmentFeedbackRatingTitleTv);
        mRatingBar = (RatingBar) view.findViewById(R.id.fragmentFeedbackRatingBar);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    // No option id is saved. The rating is rounded to a whole star, 3.5 giving
                    // "4", and zero stars saves an empty answer.
                    saveAnswer(null, rating > 0 ? String.valueOf(Math.round(rating)) : "");
                }
            }
        });
        return view;
    }

    @Override
    protected void showAnswer(String[] question) {
        int stars = DEFAULT_STARS;
        try {
            // question[3] is the maximum: "10" gives ten stars, while an empty, zero, negative or
            // non-numeric value keeps five.
            if (!TextUtils.isEmpty(question[3]) && Integer.parseInt(question[3]) > 0) {
                stars = Integer.parseInt(question[3]);
            }
        } catch (NumberFormatException e) {
            FileLog.e(TAG, e.toString());
        }
        mRatingBar.setNumStars(stars);
        // The max equals the star count, so each step is one star.
        mRatingBar.setMax(stars);
        float rating = 0;
        try {
            // question[1] holds the saved rating; an empty or unreadable value shows no stars.
            rating = TextUtils.isEmpty(question[1]) ? 0 : Float.parseFloat(question[1]);
        } catch (NumberFormatException e) {
            FileLog.e(TAG, e.toString());
        }
        mRatingBar.setRating(rating);
    }
}
