/*
 * Renders one answered quiz question from a QuizScorePagerInfo. newInstance is called on an
 * existing instance and stores the info and flags, and onCreateView reads them to fill four text
 * views. The flags decide whether points and the correct answer appear, and the result text is
 * green when the answer was right and red when it was wrong.
 */
package com.application.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.beans.QuizScorePagerInfo;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

/**
 * One page of a quiz result: the question, the answer given, the correct answer when it may be
 * shown, and whether the answer was right (with its points for a quiz or a question bank).
 */
public class QuizScoreFragment extends Fragment {

    private static final String TAG = "QuizScoreFragment";

    private QuizScorePagerInfo mInfo;
    /**
     * True for a quiz or a question bank; points are added to the result only then, and only when
     * they are not empty.
     */
    private boolean isWithPoints;
    private boolean isToShowCorrectAnswer;

    /**
     * Fills this fragment for one answered question and returns it.
     */
    public QuizScoreFragment newInstance(QuizScorePagerInfo info, boolean isQuiz, boolean isQuestionBank, boolean isToShowCorrectAnswer) {
        mInfo = info;
        isWithPoints = isQuiz || isQuestionBank;
        this.isToShowCorrectAnswer = isToShowCorrectAnswer;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_score, container, false);
        // An empty answer is shown with the no-answer text instead of a blank.
        try {
            ((TextView) view.findViewById(R.id.fragmentQuizScoreQuestionTv)).setText(mInfo.getmQuestion());
            ((TextView) view.findViewById(R.id.fragmentQuizScoreAnswerTv)).setText(getString(R.string.quiz_score_your_answer,
                    TextUtils.isEmpty(mInfo.getmAnswer()) ? getString(R.string.quiz_score_no_answer) : mInfo.getmAnswer()));
            TextView correctAnswerTv = (TextView) view.findViewById(R.id.fragmentQuizScoreCorrectAnswerTv);
            correctAnswerTv.setText(getString(R.string.quiz_score_correct_answer, mInfo.getmCorrectAnswer()));
            // The correct answer is hidden when it may not be shown or when it is empty, even
            // though its text was set just above.
            correctAnswerTv.setVisibility(isToShowCorrectAnswer && !TextUtils.isEmpty(mInfo.getmCorrectAnswer()) ? View.VISIBLE : View.GONE);
            TextView resultTv = (TextView) view.findViewById(R.id.fragmentQuizScoreResultTv);
            String result = getString(mInfo.isCorrect() ? R.string.quiz_score_correct : R.string.quiz_score_wrong);
            // For example, a right quiz answer with points "5" shows the points string filled with
            // the correct text and 5; with no points it shows the correct text alone.
            resultTv.setText(isWithPoints && !TextUtils.isEmpty(mInfo.getmPoints()) ? getString(R.string.quiz_score_points, result, mInfo.getmPoints()) : result);
            resultTv.setTextColor(getResources().getColor(mInfo.isCorrect() ? R.color.green : R.color.red));
        } catch (Exception e) {
            // A failure leaves the remaining views as inflated; the view is still returned.
            FileLog.e(TAG, e.toString());
        }
        return view;
    }
}
