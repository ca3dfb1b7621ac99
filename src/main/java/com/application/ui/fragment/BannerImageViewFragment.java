/*
 * Shows one banner image, chosen by mPosition from a list of local paths, with a parallel list of
 * remote links as a fallback. newInstance stores the arguments, and onCreateView reads them back
 * when the fields are empty and binds the views. onResume then attaches the click handler and
 * loads the image, so both steps run again on every resume. Loading tries an existing local file
 * first, then a path that is itself a web address, then the link at the same index. An image
 * fetched from a link is written to the local path. A progress wheel stands in for the image while
 * a download runs.
 */
package com.application.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.application.ui.activity.ImageFullScreenActivity;
import com.application.ui.pagerui.RoundishImageView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.dortevex.bnp.R;

import java.io.File;
import java.util.ArrayList;

public class BannerImageViewFragment extends Fragment {

    private static final String TAG = BannerImageViewFragment.class.getSimpleName();
    private RoundishImageView mImageView;
    /**
     * Index into both lists. It is also sent to the full-screen screen as its starting position.
     */
    private int mPosition;
    private ProgressWheel mProgressWheel;
    private ImageLoader mImageLoader;
    /**
     * When true the image is stretched to fill its bounds, and taps do not open the full-screen
     * view.
     */
    private boolean isScaleTypeFitXY;
    /**
     * Local file paths. An entry is also where an image downloaded from mContentFileLink at the
     * same index gets saved.
     */
    private ArrayList<String> mContentFilePath;
    private ArrayList<String> mContentFileLink;

    /**
     * The lists are stored by reference, not copied, until the fragment is recreated from its
     * arguments. mPosition indexes both lists, so they must line up entry for entry.
     */
    public static BannerImageViewFragment newInstance(int position, ArrayList<String> mContentFilePath, ArrayList<String> mContentFileLink, boolean isScaleTypeFitXY) {

        BannerImageViewFragment f = new BannerImageViewFragment();
        f.mContentFilePath = mContentFilePath;
        f.mContentFileLink = mContentFileLink;
        f.mPosition = position;
        f.isScaleTypeFitXY = isScaleTypeFitXY;
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putStringArrayList("contentFilePath", mContentFilePath);
        args.putStringArrayList("contentFileLink", mContentFileLink);
        args.putBoolean("isScaleTypeFitXY", isScaleTypeFitXY);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only newInstance sets these fields directly. After the system recreates the fragment
        // they are empty, so a null mContentFilePath is the signal to restore them from the
        // arguments Bundle.
        if (mContentFilePath == null && getArguments() != null) {
            Bundle args = getArguments();
            mPosition = args.getInt("position");
            mContentFilePath = args.getStringArrayList("contentFilePath");
            mContentFileLink = args.getStringArrayList("contentFileLink");
            isScaleTypeFitXY = args.getBoolean("isScaleTypeFitXY");
        }
        View rootView = inflater.inflate(R.layout.fragment_banner_imageview, container, false);
        mImageView = (RoundishImageView) rootView.findViewById(R.id.fragmentImageView);
        mProgressWheel = (ProgressWheel) rootView.findViewById(R.id.fragmentImageViewPW);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setUiListener();
        setIntentDataToUi();
    }

    private void setUiListener() {
        setOnClickListener();
    }

    private void setIntentDataToUi() {
        try {
            // Any failure below, such as a null list or an index past the end, is caught by the
            // outer handler and logged, and the view is left as it was.
            if (checkIfFileExists(mContentFilePath.get(mPosition))) {
                mImageView.setImageURI(Uri.parse(mContentFilePath.get(mPosition)));
            } else if (mContentFilePath.get(mPosition).contains("http://") || mContentFilePath.get(mPosition).contains("https://")) {
                mImageLoader = ApplicationLoader.getUILImageLoader();
                // The wheel replaces the image until a listener callback runs. Each end state
                // (failed, complete, cancelled) hides the wheel and shows the image again.
                mProgressWheel.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                mImageLoader.displayImage(mContentFilePath.get(mPosition), mImageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        mProgressWheel.setVisibility(View.VISIBLE);
                        mImageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        mProgressWheel.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mProgressWheel.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        mProgressWheel.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                    }
                });
            } else if (mContentFileLink != null && mContentFileLink.size() > 0) {
                mImageLoader = ApplicationLoader.getUILImageLoader();
                mProgressWheel.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                mImageLoader.displayImage(mContentFileLink.get(mPosition), mImageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        mProgressWheel.setVisibility(View.VISIBLE);
                        mImageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        mProgressWheel.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            mProgressWheel.setVisibility(View.GONE);
                            mImageView.setVisibility(View.VISIBLE);
                            // Saving to the local path at the same index means the next load finds
                            // the file and takes the first branch. A failed write is only logged
                            // and does not affect the image already shown.
                            Utilities.writeBitmapToSDCard(loadedImage, mContentFilePath.get(mPosition));
                        } catch (Exception e) {
                            FileLog.e(TAG, e.toString());
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        mProgressWheel.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Runs after whichever branch started the load, and also when no branch matched.
            if (isScaleTypeFitXY) {
                mImageView.setAdjustViewBounds(true);
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * A tap opens the full-screen viewer with every local path and the current index. For example,
     * three paths and mPosition 1 send a three-entry array and position 1. Stretched banners
     * ignore taps.
     */
    private void setOnClickListener() {

        try {
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!isScaleTypeFitXY) {

                            Intent intent = new Intent(getActivity(), ImageFullScreenActivity.class);
                            // The list is copied into an array because the extra is sent as a
                            // String array.
                            String[] objects = new String[mContentFilePath.size()];

                            for (int i = 0; i < mContentFilePath.size(); i++) {
                                objects[i] = mContentFilePath.get(i);
                            }
                            intent.putExtra("object", objects);
                            intent.putExtra("position", mPosition);
                            startActivity(intent);
                            AndroidUtilities.enterWindowAnimation(getActivity());
                        }
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Checks for a local file at path. Null or empty paths, and any exception during the check,
     * return false.
     */
    public boolean checkIfFileExists(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            File file = new File(path);
            if (file.exists()) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }

}
