/*
 * Displays module tags in two styles chosen by each tag's type: image-background tags become
 * fixed-height cards with a remote icon and name, and all others become text on a solid background
 * color. updateList copies the given tags into the adapter's own list and redraws. Tapping either
 * style calls the activity's moveToListing with the tapped tag.
 */
package com.application.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.beans.ModuleTag;
import com.application.ui.activity.ModuleTagListActivity;
import com.application.ui.pagerui.RoundishImageView;
import com.application.utils.Utilities;
import com.squareup.picasso.Picasso;

import in.dortevex.bnp.R;

import java.util.ArrayList;

public class ModuleTagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static int VIEW_TYPE_TAG_IMAGE = 1, VIEW_TYPE_TAG_TEXT = 2;
    private LayoutInflater inflater;
    private ModuleTagListActivity mActivity;

    /**
     * The adapter owns this list; updateList clears it and adds the caller's tags, so later
     * changes to the caller's list are not seen.
     */
    private ArrayList<ModuleTag> mTags = new ArrayList<>();

    public ModuleTagListAdapter(ModuleTagListActivity mActivity){
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(mActivity);
    }

    public void updateList(ArrayList<ModuleTag> tags){
        this.mTags.clear();
        this.mTags.addAll(tags);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        return getItemTypeFromObject(position);
    }

    public int getItemTypeFromObject(int pos) {
        // Only a case-insensitive match on "image-background" picks the image style; any other
        // type string uses the text style, and a null type throws.
        if (mTags.get(pos).getType().equalsIgnoreCase("image-background")) {
            return VIEW_TYPE_TAG_IMAGE;
        } else {
            return VIEW_TYPE_TAG_TEXT;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        try {
            // An unknown view type or a failed inflation returns null from this method.
            if (viewType == VIEW_TYPE_TAG_IMAGE) {
                view = inflater.inflate(R.layout.item_recycler_tag_list_image, parent, false);
                return new TagListImageHolder(view);

            } else if (viewType == VIEW_TYPE_TAG_TEXT) {
                view = inflater.inflate(R.layout.item_recycler_tag_list_solid, parent, false);
                return new TagListTextHolder(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class TagListImageHolder extends RecyclerView.ViewHolder {
        RoundishImageView iv_items;
        TextView tv_items;
        RelativeLayout rlayout;

        TagListImageHolder(View view) {
            super(view);
            rlayout = (RelativeLayout) view.findViewById(R.id.rlayout);
            iv_items = (RoundishImageView) view.findViewById(R.id.iv_items);
            tv_items = (TextView) view.findViewById(R.id.tv_items);
        }
    }


    public static class TagListTextHolder extends RecyclerView.ViewHolder {
        TextView tv_items;

        TagListTextHolder(View view) {
            super(view);
            tv_items = (TextView) view.findViewById(R.id.tv_items);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final ModuleTag dashboard = mTags.get(position);
            if (holder instanceof TagListImageHolder) {
                // Card height comes from Utilities.calculateRatio and width fills the parent, so
                // every image card gets the same height.
                int finalHeight = Utilities.calculateRatio();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, finalHeight);
                ((TagListImageHolder) holder).rlayout.setLayoutParams(layoutParams);
                ((TagListImageHolder) holder).tv_items.setText(dashboard.getTagName());
                ((TagListImageHolder) holder).rlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag captured at bind time is passed on, so a recycled holder reports
                        // the tag it was last bound to.
                        mActivity.moveToListing(dashboard);
                    }
                });
                // The icon URL is read from the IconRemoteURL entry of the tag's icon data; the
                // placeholder icon shows while loading and stays if the load fails.
                Picasso.with(mActivity).load("" + dashboard.getIconID().get("IconRemoteURL").getAsString())
                        .placeholder(R.drawable.placeholder_icon).error(R.drawable.placeholder_icon)
                        .into(((TagListImageHolder) holder).iv_items);
            } else if (holder instanceof TagListTextHolder) {
                // A "#" is added only when missing, so "FF5722" becomes "#FF5722" and "#FF5722" is
                // kept; Color.parseColor throws on anything else malformed, which is caught below
                // before the text and click listener are set.
                String bc = dashboard.getBackgroundColor();
                if(!bc.contains("#"))
                    bc = "#"+bc;
                int backColor = Color.parseColor(bc);
                ((TagListTextHolder) holder).tv_items.setText(dashboard.getTagName());
                ((TagListTextHolder) holder).tv_items.setBackgroundColor(backColor);
                ((TagListTextHolder) holder).tv_items.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActivity.moveToListing(dashboard);
                    }
                });
            }
        }catch (Exception e){
            // Binding errors are printed and the row stays as it was before this bind.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mTags.size();
    }
}
