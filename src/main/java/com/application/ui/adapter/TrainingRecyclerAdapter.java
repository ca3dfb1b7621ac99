/*
 * Specialises the shared row adapter for training posts. The constructor fixes the parent's
 * settings for this module, and adding rows goes straight to the parent's list. getRootLayoutId
 * picks the root layout id the parent uses for each media type.
 */
package com.application.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.application.beans.Training;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * Rows of the course module: the post rows, with the course, file and quiz kinds under the
 * training ids the course list switches on.
 */
public class TrainingRecyclerAdapter extends DortevexRecyclerAdapter {

    public TrainingRecyclerAdapter(Activity activity, ArrayList<Training> arrayList, View headerView, boolean isGrid) {
        // Passes the fixed values 1, "training" and null for this module; only the activity, the
        // list, the header view and the grid flag vary per caller.
        super(activity, 1, arrayList, headerView, isGrid, "training", null);
    }

    public void addTrainingObjList(ArrayList<Training> arrayList) {
        addDortevexObjList(arrayList);
    }

    @Override
    protected int getRootLayoutId(int mediaType) {
        // Media types 0 to 6, 8 and 32 have training ids of their own; any other value, 7 for
        // instance, falls through to the parent's id.
        switch (mediaType) {
            case 0:
                return R.id.itemRecyclerTrainingImageRootLayout;
            case 1:
                return R.id.itemRecyclerTrainingVideoRootLayout;
            case 2:
                return R.id.itemRecyclerTrainingAudioRootLayout;
            case 3:
                return R.id.itemRecyclerTrainingDocRootLayout;
            case 4:
                return R.id.itemRecyclerTrainingPdfRootLayout;
            case 5:
                return R.id.itemRecyclerTrainingPptRootLayout;
            case 6:
                return R.id.itemRecyclerTrainingXlsRootLayout;
            case 8:
                return R.id.itemRecyclerTrainingTextRootLayout;
            case 32:
                return R.id.itemRecyclerTrainingCourseRootLayout;
            default:
                return super.getRootLayoutId(mediaType);
        }
    }

    /**
     * Both listener interfaces add no methods, so any implementation of them also satisfies the
     * parent's listener type.
     */
    public interface OnItemClickListenerT extends OnItemClickListener {
    }

    public interface OnItemLongClickListenerT extends OnItemLongClickListener {
    }
}
