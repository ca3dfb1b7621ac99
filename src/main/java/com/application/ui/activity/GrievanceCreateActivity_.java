/*
 * Lets the user raise a grievance by choosing an issue category, typing a note and attaching
 * images or files, then posts it all to the server as one multipart request. The categories are
 * read from a local content provider into a spinner whose first entry is a placeholder.
 * Attachments come back through onActivityResult from the gallery, the camera or a file picker and
 * are added to mArrayListCapture, which is the list shown by the recycler and the list sent by the
 * upload. onCreate reads the module id, builds the views and shows the empty pane, while listeners
 * are attached in onResume. Submitting runs AsyncCaptureTask, whose onPostExecute either resets
 * the form and shows the server's success message or shows its error message.
 */
package com.application.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.Capture;
import com.application.beans.GrievanceCategory;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.CaptureRecyclerAdapter;
import com.application.ui.calligraphy.CalligraphyContextWrapper;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.HorizontalDividerItemDecoration;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.DortevexProgressDialog;
import com.application.ui.view.ObservableRecyclerView;
import com.application.utils.AndroidUtilities;
import com.application.utils.AppConstants;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.Style;
import com.application.utils.ThemeUtils;
import com.application.utils.Utilities;
import com.permission.PermissionHelper;

import in.dortevex.bnp.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * <h1>GrievanceCreateActivity_</h1>
 * <p>
 * Activity used to create a grievance with an issue, a note and attached images.
 */
public class GrievanceCreateActivity_ extends SwipeBackBaseActivity {

    private static final String TAG = GrievanceCreateActivity_.class.getSimpleName();

    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell a gallery
     * pick (1001), a camera shot (1002) and the two file-picker routes (1003, 1004) apart; the two
     * file-picker codes share one branch there.
     */
    private static final int INTENT_PHOTO = 1001;
    private static final int INTENT_CAMERA = 1002;
    private static final int INTENT_PICK_FILE_SYSTEM = 1003;
    private static final int INTENT_PICK_FILE_DORTEVEX = 1004;

    private Context mContext;

    private FrameLayout mCroutonViewGroup;

    private Toolbar mToolBar;

    private AppCompatTextView mToolBarTitleTv;

    private ImageView mToolBarBackIv;

    private MaterialRippleLayout mToolBarMenuSubmitLayout;

    private ObservableRecyclerView mRecyclerView;

    private LinearLayoutManager mLinearLayoutManager;

    private FrameLayout mEmptyFrameLayout;

    private AppCompatTextView mEmptyTitleTextView, mNoteTv, mEmptyMessageTextView;

    private AppCompatEditText mSubjectEv;

    private AppCompatButton mEmptyRefreshBtn, mBrowseImageBtn, mBrowseFileBtn, mTakeAPicBtn, mSubmitBtn;

    private AppCompatSpinner mTagSpinner;

    /**
     * Attachments chosen so far. The same list object backs the recycler adapter and is read by
     * the upload. onActivityResult appends to it, the delete icon removes from it and a successful
     * submit clears it.
     */
    private ArrayList<Capture> mArrayListCapture = new ArrayList<>();

    private CaptureRecyclerAdapter mAdapter;

    private Intent mIntent;

    /**
     * Request code used when the take-a-picture button asks for the camera permission.
     */
    private static final int mPermissionAll = 15;

    private PermissionHelper mPermissionHelper;

    /**
     * Path and URI of the file the camera app is told to write into. Both are set just before the
     * camera intent starts, are saved and restored across recreation, and are read back when the
     * INTENT_CAMERA result arrives.
     */
    private String cameraFilePath;
    private Uri cameraFileUri;

    /**
     * Module id taken from the launching intent; it feeds the toolbar title, the empty-state title
     * and the ModuleID part of the upload.
     */
    private String mModuleId;
    /**
     * Issue categories shown in the spinner. Index 0 is always the placeholder with id "0", and
     * the spinner adapter wraps this same list, so a spinner position is a valid index here when
     * the upload looks up the TagID.
     */
    private List<GrievanceCategory> mListTag;
    private ArrayAdapter<GrievanceCategory> mTagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup steps run inside one try, so an exception in any step is logged and every
        // later step is skipped. getIntentData must run before initToolBar because the title is
        // built from mModuleId, and applyTheme must run last because it needs the toolbar and the
        // buttons found by the earlier steps.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grievance_create_);

        try {

            setSecurity();
            getIntentData();
            initToolBar();
            initUi();
            checkPermissionModelWithSDK();
            applyTheme();

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item behaves like the toolbar back arrow: it finishes the activity and plays
        // the same exit animation.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                AndroidUtilities.exitWindowAnimation(this);
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached here rather than in onCreate. Android calls onActivityResult
        // before onResume, so an adapter created while handling a pick gets its delete listener on
        // the resume that follows.
        setUiListener();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // The calligraphy wrapper, which injects the custom fonts, is applied only when the
            // app language is English; every other language gets the plain base context.
            if (AndroidUtilities.isAppLanguageIsEnglish())
                super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
            else
                super.attachBaseContext(newBase);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    private void initUi() {
        try {
            // mContext is later used by the capture adapter and by the progress dialog of
            // AsyncCaptureTask.
            mContext = this;
            mCroutonViewGroup = findViewById(R.id.croutonViewGroup);
            mRecyclerView = findViewById(R.id.scroll_wo);
            mEmptyFrameLayout = findViewById(R.id.fragmentEmptyLayout);
            mSubjectEv = findViewById(R.id.fragmentGrievanceNoteEd);
            mEmptyTitleTextView = findViewById(R.id.layoutEmptyTitleTv);
            mEmptyMessageTextView = findViewById(R.id.layoutEmptyMessageTv);
            mNoteTv = findViewById(R.id.fragmentGrievanceNoteCharacterTv);
            mEmptyRefreshBtn = findViewById(R.id.layoutEmptyRefreshBtn);
            mBrowseImageBtn = findViewById(R.id.fragmentGrievanceImageBrowseBtn);
            mBrowseFileBtn = findViewById(R.id.fragmentGrievanceFileBrowseBtn);
            mTakeAPicBtn = findViewById(R.id.fragmentGrievanceTakeAPicBtn);
            mSubmitBtn = findViewById(R.id.fragmentGrievanceSubmitBtn);
            mTagSpinner = findViewById(R.id.fragmentGrievanceTagSpinner);

            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);

            // Categories are loaded first, then the attachment pane is chosen. The list is empty
            // at creation, so this always shows the empty-state layout.
            asignDataToTag();

            checkDataInAdapter();

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    private void initToolBar() {
        try {
            mToolBar = findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = findViewById(R.id.toolbarTitleTv);
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId("Post", mModuleId));
            mToolBarBackIv = findViewById(R.id.toolbarBackIv);
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AndroidUtilities.exitWindowAnimation(GrievanceCreateActivity_.this);
                }
            });
            setSupportActionBar(mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    private void asignDataToTag() {
        try {

            // Fetches the category rows whose parent_tag_id matches the selection argument "null",
            // sorted by tag name in ascending order.
            Cursor cursorTag = getContentResolver().query(DBConstant.GrievanceTag_Columns.CONTENT_URI,null,"parent_tag_id = ?",new String[]{"null"},"tag_name ASC");

            if (cursorTag != null) {
                // The list is cleared when it is reused, so calling this method again does not
                // duplicate entries.
                if (mListTag == null) {
                    mListTag = new ArrayList<>();
                } else {
                    mListTag.clear();
                }

                // The placeholder takes index 0, and apiSubmitCapture treats position 0 as "no
                // issue chosen". With three stored categories the spinner shows four entries, and
                // positions 1 to 3 are the real categories.
                GrievanceCategory mTagSample = new GrievanceCategory("0", "Please select issue");
                mListTag.add(mTagSample);

                while (cursorTag.moveToNext()) {
                    GrievanceCategory mTag = new GrievanceCategory();

                    mTag.setTagId(cursorTag.getString(cursorTag.getColumnIndex("tag_id")));
                    mTag.setTagName(cursorTag.getString(cursorTag.getColumnIndex("tag_name")));
                    mListTag.add(mTag);
                }
                cursorTag.close();
            }

            // ArrayAdapter displays each item's toString(), and the upload sends that same text as
            // the Title part.
            mTagAdapter = new ArrayAdapter<GrievanceCategory>(this, android.R.layout.simple_spinner_dropdown_item, mListTag);
            mTagSpinner.setAdapter(mTagAdapter);


        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    private void checkDataInAdapter() {
        // Chooses which of the two panes is visible: the recycler when there is at least one
        // attachment, and the empty-state layout otherwise.
        if (mArrayListCapture != null && mArrayListCapture.size() > 0) {
            // VISIBLE RecyclerView
            setRecyclerAdapter();
        } else {
            setEmptyData();
        }
    }

    private void setEmptyData() {
        try {

            // The empty title is a resource string followed by the module name looked up for
            // mModuleId.
            mEmptyTitleTextView.setText(getResources().getString(R.string.emptyDortevexTitle) + " " + Utilities.getModuleNameFromId("Grievance", mModuleId));
            mEmptyMessageTextView.setText(getResources().getString(R.string.emptyCaptureMessage));
            // The refresh button is hidden because an empty list here only means no attachment has
            // been added yet, so there is nothing to reload.
            mEmptyRefreshBtn.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mEmptyFrameLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    private void setRecyclerAdapter() {
        try {
            mEmptyFrameLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            mAdapter = new CaptureRecyclerAdapter(mContext, mArrayListCapture);

            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setHasFixedSize(false);
            // On newer versions the adapter is wrapped in alpha and scale animation adapters.
            // mRecyclerView.getAdapter() then returns the outer wrapper, not mAdapter, which is
            // why updateRecyclerViewAdapter sends its notifications through getAdapter().
            if (AndroidUtilities.isAboveIceCreamSandWich()) {
                AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
                ScaleInAnimationAdapter AlphaInAnimationAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                mRecyclerView.setAdapter(AlphaInAnimationAdapter);
            } else {
                mRecyclerView.setAdapter(mAdapter);
            }

            // Adds a divider in the app's divider colour, with left and right margins taken from
            // dimension resources.
            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Utilities.getDividerColor()).marginResId(R.dimen.fragment_recyclerview_award_left_margin, R.dimen.fragment_recyclerview_award_right_margin).build());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }


    private void setUiListener() {
        // Wires the note counter, the note focus styling, the four buttons, the delete icon on
        // each attachment and the ripple effects.
        addTextWatcher();
        setFocusListener();
        setClickListener();
        setRecyclerAdapterListener();
        setMaterialRippleView();
    }

    private void applyTheme() {
        try {
            // The same theming call is applied to each of the four action buttons.
            ThemeUtils.getInstance(this).applyThemeButton(this, this, mToolBar, mBrowseImageBtn);
            ThemeUtils.getInstance(this).applyThemeButton(this, this, mToolBar, mBrowseFileBtn);
            ThemeUtils.getInstance(this).applyThemeButton(this, this, mToolBar, mTakeAPicBtn);
            ThemeUtils.getInstance(this).applyThemeButton(this, this, mToolBar, mSubmitBtn);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    private void getIntentData() {
        mIntent = getIntent();
        try {
            if (mIntent != null) {
                // mModuleId stays null if the intent carries no "moduleId" extra.
                mModuleId = mIntent.getStringExtra("moduleId");
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    private void setRecyclerAdapterListener() {
        try {
            // mAdapter is null until the first attachment is added, and in that case no listener
            // is set on this pass.
            if (mAdapter != null) {
                mAdapter.setOnItemClickListener(new CaptureRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only a click on the delete icon has an effect. The item at that position
                        // is removed, then notifyAdapterOnDataChanged switches to the empty pane
                        // if it was the last item, or refreshes the whole list otherwise.
                        if (view.getId() == R.id.itemRecyclerCaptureDeleteIv) {
                            mArrayListCapture.remove(position);
                            notifyAdapterOnDataChanged();
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setMaterialRippleView() {
        try {
            setMaterialRippleOnView(mBrowseImageBtn);
            setMaterialRippleOnView(mBrowseFileBtn);
            setMaterialRippleOnView(mTakeAPicBtn);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }


    /**
     * method use to add text watcher on edit text
     */
    private void addTextWatcher() {
        try {

            mSubjectEv.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The counter only reports the length. For example, 501 characters show
                    // "501/500" in red and 500 characters show "500/500" in the app colour; the
                    // submit check does not limit the length.
                    if (s.length() > 500) {
                        mNoteTv.setTextColor(Color.RED);
                    } else {
                        mNoteTv.setTextColor(Utilities.getAppColor());
                    }
                    mNoteTv.setText(s.length() + "/500");
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {

                }
            });

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    private void setFocusListener() {
        try {
            mSubjectEv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Swaps the edit box background between the selected and normal shapes as
                    // focus enters and leaves.
                    if (hasFocus) {
                        mSubjectEv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_editbox_selected));
                    } else {
                        mSubjectEv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_editbox_normal));
                    }
                }
            });

            mSubjectEv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mSubjectEv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_editbox_selected));
                    } else {
                        mSubjectEv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_editbox_normal));
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    private void setClickListener() {
        try {
            mBrowseImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPhotoFromGallery();

                }
            });

            mBrowseFileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFileManagerDialog();
                }
            });

            mTakeAPicBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // If the camera permission is not granted yet, this tap only requests it with
                    // mPermissionAll and does not open the camera. Once the permission is granted,
                    // a later tap opens it.
                    if (ContextCompat.checkSelfPermission(GrievanceCreateActivity_.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(GrievanceCreateActivity_.this, new String[]{Manifest.permission.CAMERA}, mPermissionAll);
                    } else {
                        getPhotoFromCamera();
                    }
                }
            });

            mSubmitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    apiSubmitCapture();
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }


    /**
     * method use to check network connection and perform api calling when internet is available
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void apiSubmitCapture() {
        try {


            // The checks run in this order: connectivity, then category and note. The note is
            // trimmed, so whitespace alone counts as empty. Attachments are optional.
            if (Utilities.isInternetConnected()) {
                if (mTagSpinner.getSelectedItemPosition() != 0 && !TextUtils.isEmpty(mSubjectEv.getText().toString().trim())) {
                    // On newer versions the task runs on the thread pool executor, so it does not
                    // wait behind other AsyncTasks on the default serial queue. The three nulls
                    // fill the Void varargs of doInBackground.
                    if (AndroidUtilities.isAboveIceCreamSandWich()) {
                        new AsyncCaptureTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                    } else {
                        new AsyncCaptureTask().execute();
                    }
                } else {
                    // Only one message is shown at a time: a missing category is reported before a
                    // missing note.
                    if (mTagSpinner.getSelectedItemPosition() == 0) {
                        Utilities.showCrouton(this, mCroutonViewGroup, "Please select query!", Style.ALERT);
                    } else if (TextUtils.isEmpty(mSubjectEv.getText().toString().trim())) {
                        Utilities.showCrouton(this, mCroutonViewGroup, "Please add note!", Style.ALERT);
                    }
                }
            } else {
                Utilities.showCrouton(this, mCroutonViewGroup, getResources().getString(R.string.internet_unavailable), Style.ALERT);
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    private void getPhotoFromGallery() {
        try {
            // Opens an image picker. The chosen item returns as a URI in the result data under
            // INTENT_PHOTO.
            Intent Gintent = new Intent(Intent.ACTION_PICK);
            Gintent.setType("image/*");
            startActivityForResult(Gintent, INTENT_PHOTO);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getPhotoFromCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // getOutputMediaFile returns null when the folder cannot be created. getAbsolutePath
            // then throws, the exception is logged below, and the camera is not started.
            File File = getOutputMediaFile();
            cameraFilePath = File.getAbsolutePath();

            if (AndroidUtilities.isAboveNougat()) {
                cameraFileUri = FileProvider.getUriForFile(this, "in.dortevex.bnp", File);
            } else {
                cameraFileUri = Uri.fromFile((File));
            }
            // EXTRA_OUTPUT tells the camera app to write the full image into that file, so the
            // result handler reads the saved path instead of the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
            startActivityForResult(intent, INTENT_CAMERA);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    /**
     * Here we store the camera file uri
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The system may destroy this activity while the camera app is in front. Saving the path
        // and the URI lets the INTENT_CAMERA result find the photo after the activity is
        // recreated.
        outState.putParcelable("file_uri", cameraFileUri);
        outState.putString("file_path", cameraFilePath);
    }

    /*
     * Here we restore the fileUri again
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // get the file url
        cameraFileUri = savedInstanceState.getParcelable("file_uri");
        cameraFilePath = savedInstanceState.getString("file_path");
    }

    private static File getOutputMediaFile() {
        // Builds the folder named by THUMBNAIL_FOLDER under the public Pictures directory and
        // creates it on first use.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstants.FOLDER.THUMBNAIL_FOLDER);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "Oops! Failed create " + AppConstants.FOLDER.THUMBNAIL_FOLDER + " directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault()).format(new Date());
        File mediaFile;

        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    private void getFileFromDevice(boolean isSystemFileManager) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the attachment list stays as it was.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == INTENT_PHOTO) {
                    // The extension is the text after the last dot and is stored through
                    // setmFileThumbnailPath. For example, "/storage/x/photo.png" gives "png". A
                    // path with no dot yields the whole path, because lastIndexOf returns -1 and
                    // -1 + 1 = 0.
                    String mSelectedImagePath = Utilities.getPath(data.getData());
                    String extension = mSelectedImagePath.substring(mSelectedImagePath.lastIndexOf(".") + 1, mSelectedImagePath.length());
                    if (!TextUtils.isEmpty(mSelectedImagePath)) {
                        Capture mCapture = new Capture();
                        mCapture.setmFilePath(mSelectedImagePath);
                        mCapture.setmFileSize(Utilities.formatFileSize(new File(mSelectedImagePath).length()));
                        mCapture.setmFileThumbnailPath(extension);
                        mArrayListCapture.add(mCapture);
                    }
                } else if (requestCode == INTENT_CAMERA) {
                    String selectedImagePath;
                    // From Nougat on, cameraFileUri is a FileProvider content URI, so the absolute
                    // path saved before launch is used directly. Older versions resolve the file
                    // URI through Utilities.getPath.
                    if (AndroidUtilities.isAboveNougat()) {
                        selectedImagePath = cameraFilePath;
                    } else {
                        selectedImagePath = Utilities.getPath(cameraFileUri);
                    }
                    String extension = selectedImagePath.substring(selectedImagePath.lastIndexOf(".") + 1, selectedImagePath.length());
                    if (!TextUtils.isEmpty(selectedImagePath)) {
                        Capture mCapture = new Capture();
                        mCapture.setmFilePath(selectedImagePath);
                        // The size shown is formatted from File.length() at the moment the
                        // attachment is added.
                        mCapture.setmFileSize(Utilities.formatFileSize(new File(selectedImagePath).length()));
                        mCapture.setmFileThumbnailPath(extension);
                        mArrayListCapture.add(mCapture);
                    }
                } else if (requestCode == INTENT_PICK_FILE_SYSTEM || requestCode == INTENT_PICK_FILE_DORTEVEX) {
                    if (resultCode == RESULT_OK) {
                        String path = Utilities.getPath(data.getData());
                        // No resolvable path: take the file returned by the file picker
                        if (TextUtils.isEmpty(path)) {
                            // When the returned URI cannot be resolved to a path, only the first
                            // entry of the "SelectedFiles" string list extra is taken, even if the
                            // picker returned several.
                            String selectedFilePath = data.getExtras().getStringArrayList("SelectedFiles").get(0);
                            String extension = selectedFilePath.substring(selectedFilePath.lastIndexOf(".") + 1, selectedFilePath.length());
                            Capture mCapture = new Capture();
                            mCapture.setmFilePath(selectedFilePath);
                            mCapture.setmFileSize(Utilities.formatFileSize(new File(selectedFilePath).length()));
                            mCapture.setmFileThumbnailPath(extension);
                            mArrayListCapture.add(mCapture);
                        } else {
                            String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
                            Capture mCapture = new Capture();
                            mCapture.setmFilePath(path);
                            mCapture.setmFileSize(Utilities.formatFileSize(new File(path).length()));
                            mCapture.setmFileThumbnailPath(extension);
                            mArrayListCapture.add(mCapture);
                        }
                    }
                }
                // Runs after every successful result. It refreshes the list, or builds the adapter
                // when this is the first attachment.
                notifyAdapterOnDataChanged();
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }

    }

    /**
     * method use to notify adapter on data change
     */
    private void notifyAdapterOnDataChanged() {
        // There are three cases. An empty list shows the empty pane. With an existing adapter,
        // everything is refreshed through (-1, true), and visibility is flipped when the size is 1
        // because the empty pane may still be showing. With no adapter yet, setRecyclerAdapter
        // builds it.
        if (mArrayListCapture != null && mArrayListCapture.size() > 0) {
            if (mAdapter != null) {
                if (mArrayListCapture.size() == 1) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyFrameLayout.setVisibility(View.GONE);
                }
                updateRecyclerViewAdapter(-1, true);
            } else {
                setRecyclerAdapter();
            }
        } else {
            setEmptyData();
        }
    }

    /*
     * This method used to update Recycler View adapter according to data
     * @param  position in Recycler View(Here pass -1 if you want to notify all item in adapter)
     * @param  isToChnage or remove item at given position
     */
    private void updateRecyclerViewAdapter(final int mPosition, final boolean isToChangeOrRemove) {
        try {
            // The notification is posted to a Handler on the calling thread's looper, so it runs
            // after the current callback, such as a click or an activity result, has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The branches map the arguments as follows: (position, true) changes one
                        // item, (-1, true) refreshes everything, (position, false) removes one
                        // item, and (-1, false) marks every item in the range as changed.
                        if (mPosition != -1 && isToChangeOrRemove) {
                            /*
                             * To update data at given position
                             */
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition) {
                                mRecyclerView.getAdapter().notifyItemChanged(mPosition);
                            }
                        } else if (mPosition == -1 && isToChangeOrRemove) {
                            /*
                             * To update all data
                             */
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        } else if (mPosition != -1 && !isToChangeOrRemove) {
                            /*
                             * To remove item at the given position
                             */
                            if (mRecyclerView.getAdapter().getItemCount() >= mPosition && mPosition > 0) {
                                // Because of the mPosition > 0 test, position 0 is never sent to
                                // notifyItemRemoved.
                                mRecyclerView.getAdapter().notifyItemRemoved(mPosition);
                            }
                        } else {
                            if (mAdapter.getItemCount() > 0) {
                                mRecyclerView.getAdapter().notifyItemRangeChanged(0, mAdapter.getItemCount());
                            }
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
     * method used to api Response
     *
     * @param mApiResponse Response from api
     */
    private void parseDataFromApi(String mApiResponse) {
        try {
            // An empty response leaves the form untouched. A non-empty one resets the form: the
            // attachments are cleared, the spinner returns to the placeholder and the note is
            // emptied (the watcher then shows "0/500"). After that the empty pane is shown,
            // followed by a dialog with the server's success message.
            if (!TextUtils.isEmpty(mApiResponse)) {
                mArrayListCapture.clear();
                mTagSpinner.setSelection(0);
                mSubjectEv.setText("");
                notifyAdapterOnDataChanged();
                AndroidUtilities.showMaterialDialog(this, Utilities.getSuccessMessageFromApi(mApiResponse));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }


    /**
     * class use to perform Grievance creation api in background
     */
    public class AsyncCaptureTask extends AsyncTask<Void, Integer, String> {

        /**
         * State shared between the background step and onPostExecute of a single submit.
         */
        private DortevexProgressDialog mProgressDialog;
        private String mResponseFromApi;
        /**
         * isSuccess starts as true and changes only when doInBackground reaches isSuccessFromApi.
         * If that step throws first, onPostExecute passes a null response to parseDataFromApi,
         * which then does nothing.
         */
        private boolean isSuccess = true;
        private String mErrorMessage = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created and shown on the UI thread before the background work
            // starts, and it is dismissed in onPostExecute.
            mProgressDialog = new DortevexProgressDialog(mContext);
            mProgressDialog.setMessage("Requesting...");
            mProgressDialog.show();
        }


        @Override
        protected String doInBackground(Void... params) {
            try {
                // The upload returns either the server's body or an error message built locally,
                // and isSuccessFromApi decides which path onPostExecute takes.
                mResponseFromApi = apiUploadFileWithParameters();
                isSuccess = Utilities.isSuccessFromApi(mResponseFromApi);
                return mResponseFromApi;
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
            return null;
        }

        private String apiUploadFileWithParameters() {
            try {

                BasicHttpParams httpParams = new BasicHttpParams();
                // 900000 ms is 15 minutes. Only the connect timeout is set here; the socket read
                // timeout keeps the client's default.
                HttpConnectionParams.setConnectionTimeout(httpParams, 900000);//quit attempting to connect after this-much time
                HttpClient client = new DefaultHttpClient(httpParams);

                HttpPost postRequest = new HttpPost("https://portal.example/api/grievance/create");

                // The authorization token goes in a Bearer header, while the access token is also
                // sent as a separate multipart field.
                postRequest.addHeader("Authorization", "Bearer "+ApplicationLoader.getPreferences().getAuthorizationToken());

                String serverResponse = null;
                try {
                    // Browser-compatible multipart mode with UTF-8. The null boundary lets the
                    // library generate its own.
                    MultipartEntity mMultiPartEntity = new MultipartEntity(
                            HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
                    mMultiPartEntity.addPart("accessToken", new StringBody(ApplicationLoader.getPreferences().getAccessToken()));
                    // Add parameter to upload on the server
                    mMultiPartEntity.addPart("EmployeeEmailAddress", new StringBody(ApplicationLoader.getPreferences().getUserName()));
                    mMultiPartEntity.addPart("EmployeeID", new StringBody(ApplicationLoader.getPreferences().getUserId()));
                    mMultiPartEntity.addPart("ModuleID", new StringBody(mModuleId));
                    // Description and Title are given an explicit UTF-8 charset so that non-ASCII
                    // text is kept; the other text parts use StringBody's default charset.
                    mMultiPartEntity.addPart("Description", new StringBody(mSubjectEv.getText().toString(), Charset.forName("UTF-8")));
                    mMultiPartEntity.addPart("FileType", new StringBody("Image"));

                    // The spinner position is a valid index into mListTag because the spinner
                    // adapter wraps that list, and apiSubmitCapture only starts the task when the
                    // position is not 0.
                    String mTagId = mListTag.get(mTagSpinner.getSelectedItemPosition()).getTagId();
                    mMultiPartEntity.addPart("TagID", new StringBody("" + mTagId));

                    mMultiPartEntity.addPart("Title", new StringBody("" + mTagSpinner.getSelectedItem().toString(), Charset.forName("UTF-8")));

                    // Adds one indexed part per attachment. Three attachments become File[0],
                    // File[1] and File[2] followed by FileNumber "3"; with no attachments only
                    // FileNumber "0" is sent. FileType is sent as "Image" whatever the files are.
                    for (int i = 0; i < mArrayListCapture.size(); i++) {
                        File mFile = new File(mArrayListCapture.get(i).getmFilePath());
                        mMultiPartEntity.addPart("File[" + i + "]", new FileBody(mFile));
                    }
                    mMultiPartEntity.addPart("FileNumber", new StringBody(String.valueOf(mArrayListCapture.size())));
                    postRequest.setEntity(mMultiPartEntity);

                    HttpResponse response = client.execute(postRequest);

                    HttpEntity entity = response.getEntity();


                    int mResponseCode = response.getStatusLine().getStatusCode();
                    // Only a 200 response has its body read. For any other status the entity is
                    // consumed so the connection can be released, serverResponse stays null, and
                    // the method falls through to the timeout error message below.
                    if (mResponseCode == 200) {
                        serverResponse = EntityUtils.toString(entity);
                    } else if (entity != null) {
                        entity.consumeContent();
                    }
                } catch (ClientProtocolException e) {
                    FileLog.e(TAG, e.toString());
                } catch (IOException e) {
                    FileLog.e(TAG, e.toString());
                } catch (Exception e) {
                    FileLog.e(TAG, e.toString());
                } finally {
                    // The connection manager is shut down after every attempt, whether it
                    // succeeded, failed or threw.
                    client.getConnectionManager().shutdown();
                }
                if (!TextUtils.isEmpty(serverResponse)) {
                    return serverResponse;
                } else {
                    return JSONRequestBuilder.getErrorMessageFromApi(ApplicationLoader.getApplication().getResources().getString(R.string.api_connection_timeout)).toString();
                }

            } catch (Exception e) {
                return JSONRequestBuilder.getErrorMessageFromApi(ApplicationLoader.getApplication().getResources().getString(R.string.api_connection_timeout)).toString();
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (isSuccess) {
                    parseDataFromApi(mResponseFromApi);
                } else {
                    // On failure, the message is extracted from the same response string and shown
                    // as an alert crouton on the activity.
                    mErrorMessage = Utilities.getErrorMessageFromApi(mResponseFromApi);
                    Utilities.showCrouton(GrievanceCreateActivity_.this, mCroutonViewGroup, mErrorMessage, Style.ALERT);
                }
            } catch (Exception e) {
                FileLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * show popup to select file
     */
    private void showFileManagerDialog() {

        // Shows a cancelable dialog that offers two file managers, using a custom layout and the
        // app colour for the title.
        final MaterialDialog mMaterialDialog = new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.select_filemanger_title))
                .titleColor(Utilities.getAppColor())
                .customView(R.layout.dialog_select_filemanager, true)

                .cancelable(true)
                .show();

        View mView = mMaterialDialog.getCustomView();
        AppCompatTextView mDortevexFileManagerTv = mView.findViewById(R.id.dialogSelectDortevexFileManagerTv);
        AppCompatTextView mSystemFileManagerTv = mView.findViewById(R.id.dialogSelectSystemFileManagerTv);
        try {
            setMaterialRippleWithGrayOnView(mDortevexFileManagerTv);
            setMaterialRippleWithGrayOnView(mSystemFileManagerTv);

            // The in-app option calls getFileFromDevice(false) and the system option calls
            // getFileFromDevice(true); the dialog is dismissed in both cases.
            mDortevexFileManagerTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFileFromDevice(false);
                    mMaterialDialog.dismiss();
                }
            });

            mSystemFileManagerTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFileFromDevice(true);
                    mMaterialDialog.dismiss();
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }

    }

    private void checkPermissionModelWithSDK() {
        try {
            // From Marshmallow on, storage write access must be requested at runtime, here with
            // request code 1234. On older versions it is granted at install time.
            if (AndroidUtilities.isAboveMarshMallow()) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1234);
                }
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Method called with the result of a permission request
     *
     * @param requestCode  Request code
     * @param permissions  Permission
     * @param grantResults Grant Result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results of both the camera request (15) and the storage request (1234) arrive here; the
        // first grant result is read when the array is not empty.
        int permission = -1;
        if (grantResults.length > 0) {
            permission = grantResults[0];
        }
    }


}
