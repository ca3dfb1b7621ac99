/*
 * Shows a list of local image file paths as small thumbnails in a RecyclerView, each with a remove
 * button. The adapter never edits the list itself. The remove button only reports the row's
 * position to an optional OnRemoveClickListener. Replacing the list through setFilePaths redraws
 * every row.
 */
package com.application.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.dortevex.bnp.R;

import java.util.List;

public class GrievanceFilesAdapter extends RecyclerView.Adapter<GrievanceFilesAdapter.GrievanceFileViewHolder> {

    private Context context;
    private List<String> filePaths;
    private OnRemoveClickListener onRemoveClickListener;

    public GrievanceFilesAdapter(Context context, List<String> filePaths) {
        this.context = context;
        this.filePaths = filePaths;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
        // Rebinds every row, which also refreshes the positions captured by the remove buttons.
        notifyDataSetChanged();
    }

    public OnRemoveClickListener getOnRemoveClickListener() {
        return onRemoveClickListener;
    }

    public void setOnRemoveClickListener(OnRemoveClickListener onRemoveClickListener) {
        this.onRemoveClickListener = onRemoveClickListener;
    }

    @Override
    public GrievanceFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_grievance_file, parent, false);
        return new GrievanceFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GrievanceFileViewHolder holder, final int position) {
        String filePath = filePaths.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // A sample size of 16 keeps one pixel in 16 along each side, so a 4000×3000 photo decodes
        // to about 250×187 and uses about 1/256 of the memory.
        options.inSampleSize = 16;
        // If the file cannot be decoded, decodeFile returns null and the image view is left empty.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        holder.imgFile.setImageBitmap(bitmap);
        holder.imgBtnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRemoveClickListener != null) {
                    // Reports the position captured at bind time. This stays correct only if list
                    // changes are followed by a full rebind, as setFilePaths does.
                    onRemoveClickListener.onRemoveClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per path.
        return filePaths.size();
    }

    class GrievanceFileViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView imgFile;
        private AppCompatImageButton imgBtnRemove;

        public GrievanceFileViewHolder(View itemView) {
            super(itemView);
            imgFile = (AppCompatImageView) itemView.findViewById(R.id.img_grievance_file);
            imgBtnRemove = (AppCompatImageButton) itemView.findViewById(R.id.img_btn_remove);
        }
    }

    public interface OnRemoveClickListener {
        void onRemoveClick(int position);
    }
}
