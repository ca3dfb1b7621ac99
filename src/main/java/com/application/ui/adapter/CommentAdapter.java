/*
 * Shows a list of comment beans as rows, each with a bold author name, the comment text, a time
 * label and an avatar. The list can be replaced or extended from a Gson JSON array or a bean list,
 * or grown one comment at a time. Every change calls notifyDataSetChanged, so all visible rows
 * bind again. Errors while binding are printed and the row is left as it stands.
 */
package com.application.ui.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.application.beans.DortevexComment;
import com.application.ui.activity.SwipeBackBaseActivity;
import com.application.ui.view.CircleImageView;
import com.application.utils.Utilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import in.dortevex.bnp.R;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentItemHolder> {
    private ArrayList<DortevexComment> mComments = new ArrayList<DortevexComment>();
    private SwipeBackBaseActivity mActivity;
    private LayoutInflater inflater;

    public CommentAdapter(SwipeBackBaseActivity mActivity) {
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(mActivity);
    }

    /**
     * Each element has to be a JSON object, because getAsJsonObject throws otherwise. When isClear
     * is true the new items replace the list; when it is false they are appended.
     */
    public void updateList(JsonArray array, boolean isClear) {
        if (isClear)
            mComments.clear();
        for (int i = 0; i < array.size(); i++) {
            JsonObject jsonObject = array.get(i).getAsJsonObject();
            DortevexComment dortevexComment = new DortevexComment(jsonObject);
            mComments.add(dortevexComment);
        }
        notifyDataSetChanged();
    }

    /**
     * Same clear-or-append rule as the JSON version, using beans that are already built.
     */
    public void updateList(ArrayList<DortevexComment> comments, boolean isClear) {
        if (isClear)
            this.mComments.clear();
        this.mComments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public CommentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_dortevex_comment_item, parent, false);
        return new CommentItemHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentItemHolder holder, int position) {
        try {
            // The position always falls within mComments, because getItemCount returns its size.
            final DortevexComment item = mComments.get(position);
            holder.item_comment_tv_name.setText(item.getEmployeeName());
            holder.item_comment_tv_name.setTypeface(Typeface.DEFAULT_BOLD);
            holder.item_comment_tv_comment.setText(item.getComment());
            // A value that contains a space, other than "a moment ago", is split on spaces. Its
            // first two parts go to the formatter as a date and a time. Any other value, such as a
            // one-word label, is shown as it is.
            if (item.getCreatedAt().contains(" ") && !item.getCreatedAt().equalsIgnoreCase("a moment ago")) {
                String[] tempDate = item.getCreatedAt().split(" ");
                String time = Utilities.getByDateTime(tempDate[0], tempDate[1]);
                holder.item_comment_tv_time.setText(time);
            } else
                holder.item_comment_tv_time.setText(item.getCreatedAt());

            // Both containers are made visible on every bind, whatever state the recycled holder
            // was left in.
            holder.item_dortevex_comment_ll_root.setVisibility(View.VISIBLE);
            //linear comment parent
            holder.item_dortevex_ll_comment.setVisibility(View.VISIBLE);
            // An empty URL or the literal text "null" counts as no picture.
            if (!TextUtils.isEmpty(item.getEmployeeProfilePictureURL()) && !item.getEmployeeProfilePictureURL().equals("null")) {
                Picasso.with(mActivity).load(item.getEmployeeProfilePictureURL()).placeholder(R.drawable.profile_pic_placeholder).error(R.drawable.profile_pic_placeholder).into(holder.item_comment_iv);
            } else {
                // Cancels any load still pending for this recycled view, so it cannot later
                // overwrite the placeholder that is set next.
                Picasso.with(mActivity).cancelRequest(holder.item_comment_iv);
                holder.item_comment_iv.setImageResource(R.drawable.profile_pic_placeholder);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }


    public static class CommentItemHolder extends RecyclerView.ViewHolder {

        LinearLayout item_dortevex_comment_ll_root, item_dortevex_ll_comment;
        AppCompatTextView item_comment_tv_name, item_comment_tv_comment, item_comment_tv_time;
        CircleImageView item_comment_iv;


        CommentItemHolder(View view) {
            super(view);

            item_dortevex_comment_ll_root = (LinearLayout) view.findViewById(R.id.item_dortevex_comment_ll_root);
            item_dortevex_ll_comment = (LinearLayout) view.findViewById(R.id.item_dortevex_ll_comment);
            item_comment_tv_name = (AppCompatTextView) view.findViewById(R.id.item_comment_tv_name);
            item_comment_tv_comment = (AppCompatTextView) view.findViewById(R.id.item_comment_tv_comment);
            item_comment_tv_time = (AppCompatTextView) view.findViewById(R.id.item_comment_tv_time);
            item_comment_iv = (CircleImageView) view.findViewById(R.id.item_comment_iv);

        }
    }

    /**
     * Appends at the end and refreshes the whole list instead of notifying a single insert.
     */
    public void addComment(DortevexComment dortevexComment) {
        mComments.add(dortevexComment);
        notifyDataSetChanged();
    }


}
