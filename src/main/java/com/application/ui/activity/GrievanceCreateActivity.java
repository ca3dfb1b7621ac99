/*
 * Lets the user file a grievance by picking a category and an optional sub-category from the local
 * tag table, typing a description, and attaching images from the camera or gallery. Submitting
 * posts the description and chosen tag to the server in the background. If the reply carries a
 * grievance ID, one offline-sync row per attached file is queued and the sync service is started
 * to upload them later. The file list, the sub-category list and the camera output path are shared
 * fields: the pickers fill them, the adapters display them, and the submit and sync steps read
 * them.
 */
package com.application.ui.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.application.beans.GrievanceCategory;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.GrievanceFilesAdapter;
import com.application.ui.service.OfflineSyncService;
import com.application.utils.AndroidUtilities;
import com.application.utils.AppConstants;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.ImageCompression;
import com.application.utils.LinearLayoutManager;
import com.application.utils.Utilities;

import in.dortevex.bnp.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GrievanceCreateActivity extends SwipeBackBaseActivity {

    private static final String TAG = GrievanceCreateActivity.class.getSimpleName();

    /**
     * Permission request codes, matched in onRequestPermissionsResult; they share a separate
     * namespace from the INTENT_ codes, so the overlapping values 1 and 2 do not clash.
     */
    private static final int PERMISSION_READ_STORAGE = 1;
    private static final int PERMISSION_WRITE_STORAGE = 2;
    private static final int PERMISSION_CAMERA = 3;
    private static final int INTENT_CAMERA = 1;
    private static final int INTENT_GALLERY = 2;

    private Spinner spnrCategories;
    private Spinner spnrSubcategories;
    private AppCompatEditText edtDescription;
    private AppCompatButton btnSubmit;
    private LinearLayout lnrFocus;
    private RecyclerView recyclerView;
    private ImageView imgAddFiles;

    /**
     * Holds the rows whose parent_tag_id is the text "null"; indexes match spinner positions, so
     * the item listener can look up the selected category by position.
     */
    private List<GrievanceCategory> categories;
    /**
     * Filled in place on every category change; the sub-category adapter holds this same list
     * object, so it must be cleared and refilled, never replaced.
     */
    private List<GrievanceCategory> subcategories;
    /**
     * Image paths to upload, newest first; the files adapter, the remove callback and syncFiles
     * all read this one list.
     */
    private List<String> filePaths;
    private ArrayAdapter<GrievanceCategory> subcategoryAdapter;
    private GrievanceFilesAdapter filesAdapter;

    private BottomSheetDialog selectPictureDialog;
    /**
     * The camera writes to this path and URI, which are saved across recreation because the
     * activity may be destroyed while the camera app is in front.
     */
    private String cameraFilePath;
    private Uri cameraFileUri;

    private Toolbar mToolBar;
    private AppCompatTextView mToolBarTitleTv;
    private ImageView mToolBarBackIv;
    private String mModuleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore the pending camera target before anything else, so a capture result delivered
        // after recreation still finds its file.
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
            cameraFileUri = savedInstanceState.getParcelable("cameraFileUri");
        }
        setContentView(R.layout.activity_grievance_create);
        // Order matters: initUi must bind the spinners before setupCategories sets an adapter on
        // them, and initToolbar must bind the back icon before setClickListeners. A failure in any
        // step skips all later steps.
        try {
            initToolbar();
            initUi();
            setupCategories();
            setClickListeners();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written back in onCreate; without this, a camera result arriving after process or
        // activity recreation would see null fields.
        outState.putString("cameraFilePath", cameraFilePath);
        outState.putParcelable("cameraFileUri", cameraFileUri);
    }

    private void setupCategories() {
        // Top-level categories are the rows whose parent_tag_id equals the literal string "null",
        // sorted by name.
        Cursor cursor = getContentResolver().query(DBConstant.GrievanceTag_Columns.CONTENT_URI, null,
                "parent_tag_id = ?",
                new String[] {"null"}, "tag_name ASC");
        if (cursor != null) {
            // Reuses the existing list if one exists, so repeated calls do not duplicate entries.
            if (categories == null) {
                categories = new ArrayList<>();
            } else {
                categories.clear();
            }
            while (cursor.moveToNext()) {
                GrievanceCategory category = new GrievanceCategory();
                category.setTagId(cursor.getString(cursor.getColumnIndex("tag_id")));
                category.setTagName(cursor.getString(cursor.getColumnIndex("tag_name")));
                categories.add(category);
            }
            cursor.close();
        }
        // The adapter wraps the categories list directly, so spinner position i is
        // categories.get(i).
        ArrayAdapter<GrievanceCategory> categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categories);
        spnrCategories.setAdapter(categoryAdapter);
    }

    private void initToolbar() {
        try {
            mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            // mModuleId is passed as it stands when the title is looked up.
            mToolBarTitleTv.setText(Utilities.getModuleNameFromId("Grievance", mModuleId));
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);

            setSupportActionBar(mToolBar);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void initUi() {
        try {
            lnrFocus = (LinearLayout) findViewById(R.id.lnr_focus);
            spnrCategories = (Spinner) findViewById(R.id.spnr_category);
            spnrSubcategories = (Spinner) findViewById(R.id.spnr_sub_category);
            edtDescription = (AppCompatEditText) findViewById(R.id.edt_description);
            btnSubmit = (AppCompatButton) findViewById(R.id.btn_submit);
            imgAddFiles = (ImageView) findViewById(R.id.itemRecyclerRCVFileImageView);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_pictures);

            // Stays disabled until a selected category turns out to have children.
            spnrSubcategories.setEnabled(false);

            // Moves initial focus onto this layout, presumably so the description box does not
            // take focus when the screen opens.
            lnrFocus.requestFocus();

            filePaths = new ArrayList<>();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setClickListeners() {
        try {
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toolbar back goes through the same confirmation dialog as the system back
                    // button.
                    onBackPressed();
                }
            });
            spnrCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // The spinner reports its initial selection once laid out, so the first category's
                // sub-categories load without user action.
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Sub-categories are rows whose parent_tag_id equals this category's tag_id;
                    // for example, selecting tag 7 loads all rows with parent_tag_id 7.
                    GrievanceCategory category = categories.get(position);
                    Cursor cursor = getContentResolver().query(DBConstant.GrievanceTag_Columns.CONTENT_URI, null,
                            "parent_tag_id = ?",
                            new String[] {category.getTagId()}, "tag_name ASC");
                    if (cursor != null) {
                        // Disables the sub-category spinner when the category has no children.
                        // isDataValid then skips the sub-category check because the list is empty.
                        spnrSubcategories.setEnabled(cursor.getCount() > 0);

                        if (subcategories == null) {
                            subcategories = new ArrayList<>();
                        } else {
                            subcategories.clear();
                        }
                        while (cursor.moveToNext()) {
                            GrievanceCategory subcategory = new GrievanceCategory();
                            subcategory.setTagId(cursor.getString(cursor.getColumnIndex("tag_id")));
                            subcategory.setTagName(cursor.getString(cursor.getColumnIndex("tag_name")));
                            subcategories.add(subcategory);
                        }
                        // The adapter is created on the first selection and reused afterwards;
                        // notifyDataSetChanged works only because the refilled list is the same
                        // object it was built with.
                        if (subcategoryAdapter == null) {
                            subcategoryAdapter = new ArrayAdapter<>(GrievanceCreateActivity.this, android.R.layout.simple_spinner_dropdown_item, subcategories);
                            spnrSubcategories.setAdapter(subcategoryAdapter);
                        } else {
                            subcategoryAdapter.notifyDataSetChanged();
                        }
                        cursor.close();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            imgAddFiles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a permission is missing, the request is made and the click is replayed
                    // from onRequestPermissionsResult once it is granted.
                    if (hasRequiredPermissions()) {
                        displaySelectPictureOptions();
                    }
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Connectivity is checked before validation, so offline users see only the
                        // no-internet message.
                        if (Utilities.isInternetConnected()) {
                            if (isDataValid()) {
                                JSONObject jsonObject = new JSONObject();
                                // The most specific tag wins: the selected sub-category if the
                                // spinner has one, else the top-level category. With an empty
                                // sub-category list, getSelectedItem is null and the category's ID
                                // is sent.
                                jsonObject.put("TagID", spnrSubcategories.getSelectedItem() == null ? ((GrievanceCategory) spnrCategories.getSelectedItem()).getTagId() :
                                        ((GrievanceCategory) spnrSubcategories.getSelectedItem()).getTagId());
                                jsonObject.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());
                                jsonObject.put("Description", edtDescription.getText().toString().trim());
                                jsonObject.put("ModuleID", Utilities.getModuleIdFromName("Grievance"));

                                // Runs the create request with this JSON off the main thread and
                                // reports the raw response text to the listener below.
                                BackgroundAsyncTask task = new BackgroundAsyncTask(GrievanceCreateActivity.this, true,
                                        getString(R.string.action_refresh), jsonObject, "https://grievance-api.example/api/grievance/create", 1, TAG);
                                task.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {
                                    @Override
                                    public void onPostExecute(String output) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(output);
                                            String message = jsonObject.optString("message");
                                            Toast.makeText(GrievanceCreateActivity.this, message, Toast.LENGTH_SHORT).show();
                                            String grievanceId;
                                            // Files are queued whenever the reply has a data
                                            // object, before the success flag is checked, so
                                            // uploads are tied to the returned GrievanceID.
                                            JSONObject data = jsonObject.optJSONObject("data");
                                            if (data != null) {
                                                grievanceId = data.optString("GrievanceID");
                                                syncFiles(grievanceId);
                                            }
                                            // The screen closes only on a success reply; otherwise
                                            // the user stays to see the toast message and retry.
                                            if (Utilities.isSuccessFromApi(output)) {
                                                exitActivity();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                task.execute();
                            }
                        } else {
                            AndroidUtilities.showSnackBar(GrievanceCreateActivity.this, getString(R.string.internet_unavailable));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void syncFiles(String grievanceId) {
        try {
            // No rows are queued and the service is not started when nothing is attached.
            if (!filePaths.isEmpty()) {
                for (String filePath : filePaths) {
                    ContentValues values = new ContentValues();
                    // Each file becomes its own pending row, queued with sync flag 0 and request
                    // type 4.
                    values.put("_offline_sync_flag", 0);
                    values.put("_offline_sync_request_type", 4);
                    values.put("_offline_sync_url", "https://grievance-api.example/api/grievance/upload-file");
                    // The payload is semicolon-separated key,value pairs; with ID 42, user 7 and
                    // path /p/a.jpg it reads
                    // "GrievanceID,42;EmployeeID,7;FileType,image;File,/p/a.jpg". A comma or
                    // semicolon inside the path would land in this same string.
                    values.put("_offline_sync_json",
                            "GrievanceID," + grievanceId +
                                    ";EmployeeID," + ApplicationLoader.getPreferences().getUserId() +
                                    ";FileType,image" +
                                    ";File," + filePath);
                    getContentResolver().insert(DBConstant.Offline_Sync_Columns.CONTENT_URI, values);
                }
                // Started once after all rows are inserted, so a single service run sees the whole
                // batch.
                startService(new Intent(GrievanceCreateActivity.this, OfflineSyncService.class));
            }
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    public void displaySelectPictureOptions() {
        try {
            // The bottom sheet is built once and reused on later taps.
            if (selectPictureDialog == null) {
                selectPictureDialog = new BottomSheetDialog(this);
                selectPictureDialog.setContentView(R.layout.bottom_dialog_select_picture);
            }
            selectPictureDialog.show();

            // Looked up after show() from the dialog's own content; the listeners are reassigned
            // on every call, which replaces rather than stacks them.
            AppCompatButton btnCamera = (AppCompatButton) selectPictureDialog.findViewById(R.id.btn_camera);
            AppCompatButton btnGallery = (AppCompatButton) selectPictureDialog.findViewById(R.id.btn_gallery);

            btnCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPhotoFromCamera();
                }
            });

            btnGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPhotosFromGallery();
                }
            });
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getPhotoFromCamera() {
        try {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            /* Get new output media file and path to it */
            File outputMediaFile = getOutputMediaFile();
            // Throws a NullPointerException, caught below, when getOutputMediaFile returns null;
            // in that case no camera intent is started.
            cameraFilePath = outputMediaFile.getAbsolutePath();

            if (AndroidUtilities.isAboveNougat()) {
                cameraFileUri = FileProvider.getUriForFile(this, "in.dortevex.bnp", outputMediaFile);
            } else {
                cameraFileUri = Uri.fromFile(outputMediaFile);
            }
            // The camera app writes the full image to this URI, so the result intent carries no
            // data and onActivityResult relies on the saved fields.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
            startActivityForResult(cameraIntent, INTENT_CAMERA);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    private void getPhotosFromGallery() {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            galleryIntent.setType("image/*");
            // Multiple selection is only requested where the platform supports the extra; results
            // then arrive as ClipData instead of a single URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), INTENT_GALLERY);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Builds a timestamped JPEG file path in a folder under {@code Environment.DIRECTORY_PICTURES},
     * creating the folder if needed.
     *
     * @return A file object for the new image, or null if the folder could not be created.
     */
    private static File getOutputMediaFile() {
        // Uses the shared public Pictures directory, not app-private storage, so the storage
        // permissions checked in hasRequiredPermissions apply.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstants.FOLDER.RCU_FOLDER);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "Oops! Failed create " + AppConstants.FOLDER.THUMBNAIL_FOLDER + " directory");
                return null;
            }
        }
            /* Create a media file name */
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    private boolean hasRequiredPermissions() {
        // Asks for one permission at a time, in this order: read storage, then write storage, then
        // camera. The last two are checked only on Marshmallow and later. Each missing permission
        // returns false, and granting it replays the click, which reaches the next check.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ_STORAGE);
            return false;
        } else if (AndroidUtilities.isAboveMarshMallow()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_STORAGE);
                return false;
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // All three codes share one path: a grant replays the add-files click, which rechecks and
        // requests whatever is still missing. A denial stops the chain silently.
        switch (requestCode) {
            case PERMISSION_READ_STORAGE:
            case PERMISSION_WRITE_STORAGE:
            case PERMISSION_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imgAddFiles.performClick();
                }
        }
    }

    /**
     * Checks run in on-screen order and stop at the first failure, so only one snackbar appears at
     * a time.
     */
    private boolean isDataValid() {
        if (spnrCategories.getSelectedItem() == null) {
            AndroidUtilities.showSnackBar(this, "Please select a category");
            return false;
        } else if (subcategories != null && !subcategories.isEmpty() && spnrSubcategories.getSelectedItem() == null) {
            AndroidUtilities.showSnackBar(this, "Please select a sub-category");
            return false;
        } else if (TextUtils.isEmpty(edtDescription.getText().toString().trim())) {
            AndroidUtilities.showSnackBar(this, "Please enter a valid description");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case INTENT_CAMERA:
                if (resultCode == RESULT_OK) {
                    try {
                        String path = Utilities.getPath(cameraFileUri);
                        processImage((AndroidUtilities.isAboveNougat() ? cameraFilePath : path));
                    } catch (Exception e) {
                        FileLog.e(TAG, e.toString());
                    }
                }
                break;
            case INTENT_GALLERY:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Each picked URI is turned into a file path by reading the MediaStore
                        // DATA column of its first row.
                        final String[] column = { MediaStore.Images.Media.DATA };
                        if (data.getData() != null) {
                            Uri uri = data.getData();
                            Cursor cursor = getContentResolver().query(uri, column, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                final String path = cursor.getString(cursor.getColumnIndex(column[0]));
                                cursor.close();
                                processImage(path);
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            if (data.getClipData() != null) {
                                ClipData mClipData = data.getClipData();
                                ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                                for (int i = 0; i < mClipData.getItemCount(); i++) {
                                    ClipData.Item item = mClipData.getItemAt(i);
                                    Uri uri = item.getUri();
                                    mArrayUri.add(uri);
                                    // Get the cursor
                                    Cursor cursor = getContentResolver().query(uri, column, null, null, null);
                                    // Move to first row
                                    if (cursor != null) {
                                        cursor.moveToFirst();
                                        final String path = cursor.getString(cursor.getColumnIndex(column[0]));
                                        cursor.close();
                                        processImage(path);
                                    }
                                }
                                // The collected URI list is used only for this count.
                                Log.v("LOG_TAG", "Selected Images" + mArrayUri.size());
                            }
                        }
                    }
                }
                break;
        }
    }

    private void processImage(String path) {
        try {
            // Closes the picker sheet once an image actually comes back.
            if (selectPictureDialog != null && selectPictureDialog.isShowing()) {
                selectPictureDialog.dismiss();
            }
            // If compression throws, path keeps the uncompressed original and is still added. It
            // is dropped only when compression returns null.
            path = ImageCompression.compressImage(path);
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            FileLog.e(TAG, "Failed to compress");
        }
        if (path == null) {
            return;
        }
        // Inserted at index 0, so the newest image appears first in the horizontal list.
        filePaths.add(0, path);
        setRecyclerAdapter();
    }

    private void setRecyclerAdapter() {
        // Visibility is updated here only, which runs after each added image.
        recyclerView.setVisibility(filePaths.isEmpty() ? View.GONE : View.VISIBLE);
        if (filesAdapter == null) {
            // The adapter keeps the same filePaths list, so removing by position below stays in
            // step with what is shown.
            filesAdapter = new GrievanceFilesAdapter(this, filePaths);
            filesAdapter.setOnRemoveClickListener(new GrievanceFilesAdapter.OnRemoveClickListener() {
                @Override
                public void onRemoveClick(int position) {
                    // The position comes from the adapter and indexes the shared list; the notify
                    // call redraws the remaining items.
                    filePaths.remove(position);
                    filesAdapter.notifyDataSetChanged();
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(filesAdapter);
        } else {
            // Later additions hand the same list back to the existing adapter instead of creating
            // a new one.
            filesAdapter.setFilePaths(filePaths);
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit path except a successful submit goes through this dialog, so entered data is
        // never dropped without confirmation.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppDialogTheme);
        dialogBuilder.setCancelable(true)
                .setTitle("Are you sure?")
                .setMessage("You will lose any unsaved changes. Would you like to continue?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitActivity();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void exitActivity() {
        // finish runs before the window exit animation is applied, so the closing transition is
        // the one set here.
        finish();
        AndroidUtilities.exitWindowAnimation(this);
    }
}
