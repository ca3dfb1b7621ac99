/*
 * Shows a list of ModuleConfig entries, each rendered as a grid tile or a list row according to
 * its UI type. getItemViewType picks the layout, onCreateViewHolder inflates it into the same
 * ModuleConfigViewHolder, and binding sets the bold name, an optional background color and the
 * icon. Icons come from a local file when one exists at the configured path; otherwise Universal
 * Image Loader downloads them and the result is written to that path so later binds read the file.
 * Clicks on a row's root layout are forwarded with its position to the registered item click
 * listener.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.ModuleConfig;
import com.application.ui.view.FlexibleDividerDecoration;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.dortevex.bnp.R;

import java.util.ArrayList;

/**
 * lists modules as grid or list items
 */
public class ModuleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.VisibilityProvider {
    private static final String TAG = "ModuleRecyclerAdapter";
    private static final int VIEW_TYPE_MODULE_GRID = 0;
    private static final int VIEW_TYPE_MODULE_LIST = 1;
    public OnItemClickListener mItemClickListener;
    public OnItemLongClickListener mItemLongClickListener;
    private int whichTheme = 0;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ModuleConfig> mArrayListModuleConfig;
    private ImageLoader mImageLoader;

    /**
     * The list is kept by reference, so callers changing it afterwards must still notify the
     * adapter for the views to follow.
     */
    public ModuleRecyclerAdapter(final Context context, ArrayList<ModuleConfig> arrayList) {
        mContext = context;
        mArrayListModuleConfig = arrayList;
        mInflater = LayoutInflater.from(context);
        whichTheme = ApplicationLoader.getPreferences().getAppTheme();
        mImageLoader = ApplicationLoader.getUILImageLoader();
    }

    /**
     * Replaces the list reference and redraws all items, so view types are recomputed from the new
     * UI types.
     */
    public void updateModuleConfigObjList(ArrayList<ModuleConfig> arrayList) {
        this.mArrayListModuleConfig = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemTypeFromObject(position);
    }

    /**
     * Compares the UI type case-insensitively: "LIST" or "list" gives the list type, any other
     * value gives the grid type, and an exception such as a null UI type or an out-of-range
     * position is logged and also falls back to grid.
     */
    public int getItemTypeFromObject(int pos) {
        try {
            ModuleConfig moduleConfig = mArrayListModuleConfig.get(pos);
            if (moduleConfig.getmUiType().equalsIgnoreCase("LIST")) {
                return VIEW_TYPE_MODULE_LIST;
            } else {
                return VIEW_TYPE_MODULE_GRID;
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return VIEW_TYPE_MODULE_GRID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Any type other than the list type, including an unknown value, gets the grid tile
        // layout; both layouts are bound by the same holder class, so they must share its view
        // IDs.
        if (viewType != VIEW_TYPE_MODULE_LIST) {
            return new ModuleConfigViewHolder(mInflater.inflate(R.layout.item_recycler_module, parent, false));
        } else {
            return new ModuleConfigViewHolder(mInflater.inflate(R.layout.item_recycler_module_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Only module holders are bound; onCreateViewHolder never creates any other kind.
        if (viewHolder instanceof ModuleConfigViewHolder) {
            processModuleConfigViewHolder(viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null because its size is read directly here.
        return mArrayListModuleConfig.size();
    }

    /**
     * sets on item click listener
     *
     * @param itemClickListener object
     */
    public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * sets on item long click listener
     *
     * @param itemLongClickListener object
     */
    public void setOnItemLongClickListener(final OnItemLongClickListener itemLongClickListener) {
        this.mItemLongClickListener = itemLongClickListener;
    }

    private void processModuleConfigViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            // All binding happens inside one try block, so a malformed color string makes
            // Color.parseColor throw, which is logged and skips the icon step for this row.
            ModuleConfig moduleConfig = mArrayListModuleConfig.get(position);
            ((ModuleConfigViewHolder) viewHolder).mModuleNameTv.setText(moduleConfig.getmClientName());
            // Bold is applied on top of the view's current typeface so its family is kept.
            Typeface tf = ((ModuleConfigViewHolder) viewHolder).mModuleNameTv.getTypeface();
            ((ModuleConfigViewHolder) viewHolder).mModuleNameTv.setTypeface(tf, Typeface.BOLD);
            // The stored color has no leading "#". For example "FF5722" is parsed as "#FF5722". An
            // empty color restores the layout's original background.
            if (!TextUtils.isEmpty(moduleConfig.getmColor())) {
                ((ModuleConfigViewHolder) viewHolder).mRootLayout.setBackgroundColor(Color.parseColor("#" + moduleConfig.getmColor()));
            } else {
                // The constant state captured when the holder was built produces a fresh drawable
                // for each reset; when the layout had no background the root gets none.
                Drawable.ConstantState defaultState = ((ModuleConfigViewHolder) viewHolder).mDefaultBackgroundState;
                ((ModuleConfigViewHolder) viewHolder).mRootLayout.setBackgroundDrawable(defaultState != null ? defaultState.newDrawable() : null);
            }
            final String iconURL = moduleConfig.getmIconPath();
            // iconPath is treated as a local file path: when a file exists there the icon is set
            // from it directly, with no progress wheel or network request.
            if (Utilities.checkIfFileExists(iconURL)) {
                ((ModuleConfigViewHolder) viewHolder).mModuleIconIv.setImageURI(Uri.parse(iconURL));
            } else {
                // The download uses the icon URL, not the path; the listener swaps the progress
                // wheel and the icon, and failure or cancellation only restores visibility without
                // setting a fallback image.
                mImageLoader.displayImage(moduleConfig.getmIconURL(), ((ModuleConfigViewHolder) viewHolder).mModuleIconIv, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((ModuleConfigViewHolder) viewHolder).mModuleProgress.setVisibility(View.VISIBLE);
                        ((ModuleConfigViewHolder) viewHolder).mModuleIconIv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((ModuleConfigViewHolder) viewHolder).mModuleProgress.setVisibility(View.GONE);
                        ((ModuleConfigViewHolder) viewHolder).mModuleIconIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((ModuleConfigViewHolder) viewHolder).mModuleProgress.setVisibility(View.GONE);
                        ((ModuleConfigViewHolder) viewHolder).mModuleIconIv.setVisibility(View.VISIBLE);
                        // Saving the bitmap at iconURL, the local path, lets the next bind of this
                        // module take the file branch above.
                        Utilities.writeBitmapToSDCard(loadedImage, iconURL);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        ((ModuleConfigViewHolder) viewHolder).mModuleProgress.setVisibility(View.GONE);
                        ((ModuleConfigViewHolder) viewHolder).mModuleIconIv.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Returning false for every position tells the divider decoration never to hide one.
        return false;
    }

    /**
     * OnItemLongClickListener interface
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * OnItemClickListener interface
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * holds view of a module item
     */
    public class ModuleConfigViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView mModuleNameTv;
        AppCompatTextView mModuleUnReadTv;
        AppCompatTextView mModuleUnreadTv;
        ImageView mModuleIconIv;
        ProgressWheel mModuleProgress;
        FrameLayout mRootLayout;
        Drawable.ConstantState mDefaultBackgroundState;

        public ModuleConfigViewHolder(final View itemView) {
            super(itemView);
            mModuleNameTv = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerModuleTv);
            mModuleUnReadTv = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerModuleUnreadView);
            mModuleIconIv = (ImageView) itemView.findViewById(R.id.itemRecyclerModuleIv);
            mModuleProgress = (ProgressWheel) itemView.findViewById(R.id.itemRecyclerModuleProgress);
            mModuleUnreadTv = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerModuleUnreadTv);
            mRootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerModuleRootLayout);
            // The background is captured before any bind can recolor the root, so the empty-color
            // branch can restore the layout's own look.
            Drawable defaultBackground = mRootLayout.getBackground();
            mDefaultBackgroundState = defaultBackground != null ? defaultBackground.getConstantState() : null;
            // The whole root layout is the click target; the listener receives the holder's
            // current layout position and nothing happens when none is set.
            mRootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    /**
     * holds view of footer in recycler
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressWheel mFooterProgressWheel;

        public FooterViewHolder(final View itemView) {
            super(itemView);
            mFooterProgressWheel = (ProgressWheel) itemView.findViewById(R.id.itemFooterProgressWheel);
        }
    }
}
