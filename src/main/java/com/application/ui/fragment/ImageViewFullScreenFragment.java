/*
 * Shows one image of a list full screen, picking its source from a local path or from a link at
 * the same index. newInstance keeps the lists and the index in fields. onCreateView inflates the
 * page and calls showImage, which chooses the URI and starts the image loader, showing a progress
 * wheel that the load callbacks hide.
 */
package com.application.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.dortevex.bnp.R;

import java.io.File;
import java.util.List;

/**
 * One zoomable page of the full-screen image viewer: the local file when it exists, else the
 * path itself when it is a web address, else the matching link, each loaded by the app's image loader.
 */
public class ImageViewFullScreenFragment extends Fragment {

    private static final String TAG = "ImageViewFullScreenFragment";

    /**
     * Index into both lists; mFilePaths must contain it, while mFileLinks may be shorter or null.
     */
    private int mPosition;
    private List<String> mFilePaths;
    private List<String> mFileLinks;
    private ImageView mImageView;
    private View mProgressWheel;

    public static ImageViewFullScreenFragment newInstance(int position, List<String> filePaths, List<String> fileLinks) {
        ImageViewFullScreenFragment fragment = new ImageViewFullScreenFragment();
        fragment.mPosition = position;
        fragment.mFilePaths = filePaths;
        fragment.mFileLinks = fileLinks;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imageview_fullscreen, container, false);
        mImageView = (ImageView) view.findViewById(R.id.fragmentImageViewFullScreen);
        mProgressWheel = view.findViewById(R.id.fragmentImageViewFullScreenPW);
        showImage();
        return view;
    }

    private void showImage() {
        try {
            String path = mFilePaths.get(mPosition);
            String url = path;
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                url = "file://" + path;
            } else if (TextUtils.isEmpty(path) || !(path.startsWith("http://") || path.startsWith("https://"))) {
                // With no link at this index, url becomes null, which is handled just below.
                url = (mFileLinks != null && mPosition < mFileLinks.size()) ? mFileLinks.get(mPosition) : null;
            }
            // Nothing to load, so the wheel is hidden and the image view stays empty.
            if (TextUtils.isEmpty(url)) {
                mProgressWheel.setVisibility(View.GONE);
                return;
            }
            mProgressWheel.setVisibility(View.VISIBLE);
            // The wheel stays visible until the loader reports success or failure.
            ApplicationLoader.getUILImageLoader().displayImage(url, mImageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mProgressWheel.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mProgressWheel.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // An index past the end of mFilePaths ends up here and is only logged.
            FileLog.e(TAG, e.toString());
        }
    }
}
