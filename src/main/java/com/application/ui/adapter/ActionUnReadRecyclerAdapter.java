package com.application.ui.adapter;

import android.content.Context;
import android.view.View;

import com.application.beans.ActionRead;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * The users who have not read a post: the action rows, with the picture under the unread id and a
 * recommend button on each row.
 */
public class ActionUnReadRecyclerAdapter extends ActionReadRecyclerAdapter {

    public ActionUnReadRecyclerAdapter(Context context, ArrayList<ActionRead> arrayListAction, View headerView) {
        super(context, arrayListAction, headerView);
    }

    @Override
    protected void prepareRow(UserViewHolder holder) {
        holder.mUserIv.setId(R.id.itemRecyclerActionUnReadIv);
        holder.mRecommendLayout.setVisibility(View.VISIBLE);
    }
}
