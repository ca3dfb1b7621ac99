/*
 * Shows UserProfile label/value pairs as RecyclerView rows. The adapter owns its list: updateList
 * copies the given items into it and notifies the view, so later changes to the caller's list do
 * not show until updateList runs again. Each bound row sets its two text views from the item's
 * label and value.
 */
package com.application.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.application.beans.UserProfile;
import com.application.utils.FileLog;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * Lists the label/value pairs of the user profile
 */
public class ProfileListAdapter extends RecyclerView.Adapter<ProfileListAdapter.ProfileItemHolder> {
    private LayoutInflater inflater;
    /**
     * Starts empty so getItemCount is 0 before the first updateList, and the field is never
     * reassigned.
     */
    private ArrayList<UserProfile> mProfileItems = new ArrayList<>();
    private Activity mActivity;

    public ProfileListAdapter(Activity activity) {
        mActivity = activity;
        inflater = LayoutInflater.from(mActivity);
    }

    public void updateList(ArrayList<UserProfile> list) {
        // Clearing first makes each call a full replace rather than an append.
        mProfileItems.clear();

        mProfileItems.addAll(list);
        // A full refresh is used because the old and new contents are not compared.
        notifyDataSetChanged();
    }

    @Override
    public ProfileItemHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {

        try {
            View view = inflater.inflate(R.layout.item_recycler_profile_list, parent, false);
            return new ProfileItemHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onBindViewHolder(ProfileItemHolder holder,
                                 int position) {
        try {
            UserProfile mObj = mProfileItems.get(position);

            System.out.println(">> >> " + mObj.getLabel());
            System.out.println(">> >> " + mObj.getValue());

            holder.txtTitle.setText(mObj.getLabel());
            holder.txtMessage.setText(mObj.getValue());
        } catch (Exception e) {
            // An error in one row is logged and that row keeps whatever it showed before.
            FileLog.e("GRILIST", e);
        }
    }

    @Override
    public int getItemCount() {
        return mProfileItems.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; views are looked up once per inflated
     * row.
     */
    public static class ProfileItemHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        AppCompatTextView txtTitle, txtMessage;


        ProfileItemHolder(View view) {
            super(view);
            try {
                rootLayout = (LinearLayout) view.findViewById(R.id.itemRecyclerGrievanceRootLayout);
                txtTitle = (AppCompatTextView) view.findViewById(R.id.itemRecyclerLabelTv);
                txtMessage = (AppCompatTextView) view.findViewById(R.id.itemRecyclerValueTv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
