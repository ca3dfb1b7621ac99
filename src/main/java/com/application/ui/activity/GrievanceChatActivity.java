/*
 * Shows the message thread of one grievance, whose id arrives as the "id" intent extra, and lets
 * the user add text messages and images to it. Chats fetched from the server are written into the
 * local grievance-chat table. The list is always drawn from that table through a CursorLoader, so
 * a failed fetch still shows the rows stored earlier. Text is posted to the server straight away
 * while connected. Picked or captured images are compressed, queued as rows in the offline-sync
 * table and handed to OfflineSyncService, and a shared-preference flag tells this screen when to
 * stop waiting and refetch.
 */
package com.application.ui.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.application.sqlite.DBConstant;
import com.application.ui.adapter.GrievanceChatAdapter;
import com.application.ui.service.OfflineSyncService;
import com.application.ui.view.DortevexProgressDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrievanceChatActivity extends SwipeBackBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Tag for the FileLog and Log entries written by this screen.
     */
    private static final String TAG = GrievanceChatActivity.class.getSimpleName();

    /**
     * Loader id, used both when starting the loader and when checking which loader finished in
     * onLoadFinished.
     */
    private static final int LOADER_CHATS = 1;
    /**
     * Request codes matched in onActivityResult to tell a camera capture from a gallery pick.
     */
    private static final int INTENT_CAMERA = 1 , INTENT_GALLERY = 2;
    /**
     * Request codes matched in onRequestPermissionsResult; each request asks for exactly one
     * permission, so grantResults[0] is the answer for it.
     */
    private static final int PERMISSION_READ_STORAGE = 1, PERMISSION_WRITE_STORAGE = 2, PERMISSION_CAMERA = 3;

    public static final String GRIEVANCE_IMAGES_UPLOADED = "grievance_images_uploaded";

    // UI Views
    private ImageView mToolBarBackIv;
    private AppCompatTextView mToolBarTitleTv;
    private Toolbar mToolbar;

    private RecyclerView recyclerChats;
    private AppCompatImageButton imgBtnAttach, imgBtnSend;
    private AppCompatEditText edtMessage;

    // Other Objects
    private BottomSheetDialog selectPictureDialog;
    /**
     * Rebuilt on every loader result in setRecyclerAdapter.
     */
    private GrievanceChatAdapter chatsAdapter;
    /**
     * Kept so onCreateLoader returns the same loader; its query is bound to the grievanceId that
     * was current when it was first created.
     */
    private CursorLoader chatsLoader;
    /**
     * Paths of compressed images waiting to be queued; processImage fills it and sendChatImages
     * empties it after every camera or gallery result.
     */
    private List<String> filePaths;
    /**
     * Uri given to the camera app as its output target: a FileProvider content Uri on Nougat and
     * above, a file Uri below that.
     */
    private Uri cameraFileUri;
    /**
     * Absolute path of the same camera output file, used on Nougat and above, where the content
     * Uri is not turned back into a path.
     */
    private String cameraFilePath;
    /**
     * Created on the first image upload and dismissed when the sync flag turns true.
     */
    private DortevexProgressDialog progressDialog;

    /**
     * Read from the intent once in onCreate; every query and request, and the toolbar title,
     * depend on it.
     */
    private String grievanceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grievance_chat);

        // The steps run in this order because the toolbar title needs grievanceId, the click
        // listeners need the views found by initToolbar and initUI, and fetchData comes last so
        // the list exists when results arrive. They share one try, so an exception in any step
        // skips all the steps after it.
        try
        {
            getIntentData();
            initToolbar();
            initUI();
            setClickListeners();
            setSecurity();
            fetchData();
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try
        {
            // Registering here and unregistering in onPause means a sync-flag change made while
            // the screen is paused never reaches onSharedPreferenceChanged.
            ApplicationLoader.getPreferences().getAppPreferences().registerOnSharedPreferenceChangeListener(this);
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try
        {
            ApplicationLoader.getPreferences().getAppPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Requests this grievance's chats from the server and, on either outcome, ends by showing the
     * locally stored chats.
     */
    private void fetchData()
    {
        try
        {
            // Each grievance has its own chats endpoint, with grievanceId appended to the path.
            String url = "https://portal.example/api/grievance/chats/" + grievanceId;
            BackgroundAsyncTask task = new BackgroundAsyncTask(this, true, getString(R.string.loadingRefresh), null, url, 0, TAG);
            task.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {

                @Override
                public void onPostExecute(String response) {
                    // On success the rows are stored first, so the loader and the title update
                    // read the new data.
                    if(Utilities.isSuccessFromApi(response))
                    {
                        parseResponse(response);
                        fetchDataFromDB();
                        updateGrievancesTitle();
                    }
                    else
                    {
                        // On failure the cached chats are still shown, and then the server's
                        // "Message" field appears in a snackbar; a response that is not JSON is
                        // only logged.
                        try
                        {
                            fetchDataFromDB();
                            JSONObject jObj = new JSONObject(response);
                            String message = jObj.optString("Message");
                            AndroidUtilities.showSnackBar(GrievanceChatActivity.this, message);
                        } catch (JSONException e)
                        {
                            FileLog.e(TAG, e.getMessage());
                        }
                    }
                }
            });
            task.execute();
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Copies details of the newest chat of this grievance onto the grievance's own row.
     */
    private void updateGrievancesTitle()
    {
        try
        {
            // Sorted newest first, so the first row is the latest chat; by the projection order,
            // column 0 is chat_content and column 2 is chat_timestamp. A null cursor skips the
            // update.
            Cursor cursor = getContentResolver().query(DBConstant.GrievanceChat_Columns.CONTENT_URI, new String[]{
                    "chat_content",
                    "chat_content_type",
                    "chat_timestamp",
            }, "grievance_id = ?",
                    new String[]{grievanceId}, "chat_timestamp DESC");

            if(cursor != null)
            {
                cursor.moveToFirst();
                String grievanceTitle = cursor.getString(0);
                String grievancesLastUpdated = cursor.getString(2);
                cursor.close();

                // The latest chat's content is stored as grievance_title, and its timestamp as
                // chat_timestamp, on the grievance row.
                ContentValues values = new ContentValues();
                values.put("grievance_title", grievanceTitle);
                values.put("chat_timestamp", grievancesLastUpdated);

                getContentResolver().update(DBConstant.Grievance_Columns.CONTENT_URI, values, "greivance_id = ?",
                        new String[]{grievanceId});

            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * On the first call initLoader creates the loader through onCreateLoader. Later calls with the
     * same id reuse the existing loader instead of restarting its query, so the several call sites
     * can call this freely.
     */
    private void fetchDataFromDB()
    {
        getSupportLoaderManager().initLoader(LOADER_CHATS, null, this);
    }

    /**
     * Turns each entry of the "data" array into a row of the grievance-chat table, then starts the
     * list loader.
     */
    private void parseResponse(String response)
    {
        try
        {
            if (Utilities.isSuccessFromApi(response))
            {
                JSONObject jObj = new JSONObject(response);
                JSONArray chatsArray = jObj.optJSONArray("data");
                if (chatsArray != null && chatsArray.length() > 0)
                {
                    for (int i = 0 ; i < chatsArray.length() ; i++)
                    {
                        JSONObject chatObj = chatsArray.getJSONObject(i);
                        String chatEntryId = chatObj.optString("EntryID");
                        // This local shadows the field, so the grievance id stored for each row
                        // comes from the entry's nested BroadcastID object, not from the intent.
                        String grievanceId = chatObj.optJSONObject("BroadcastID").optString("BroadcastID");
                        // The sender of this entry: its own EmployeeID, null on an admin's reply.
                        String employeeId = chatObj.optString("EmployeeID");
                        String adminId = chatObj.optJSONObject("BroadcastID").optString("AdminID");
                        String chatContentType = chatObj.optJSONObject("TypeID").optString("TypeID");
                        String chatContent = chatObj.optString("Response");
                        String isDelivered = chatObj.optString("IsDelivered");
                        String isRead = chatObj.optString("IsRead");
                        String chatTimestamp = chatObj.optString("UnixTimestamp");

                        // These column names must match the ones read back later, such as
                        // file_path in the image click handler.
                        ContentValues values = new ContentValues();
                        values.put("chat_entry_id", chatEntryId);
                        values.put("grievance_id", grievanceId);
                        values.put("employee_id", employeeId);
                        values.put("admin_id", adminId);
                        values.put("chat_content_type", chatContentType);
                        values.put("chat_content", chatContent);
                        values.put("is_delivered", isDelivered);
                        values.put("is_read", isRead);
                        values.put("chat_timestamp", chatTimestamp);

                        // For image entries the local path is built from the file name in the
                        // response content, so the list and the full-screen viewer can open a
                        // stored file.
                        if(chatContentType.equals("1")) // Image
                        {
                            String fileName = Utilities.getFileName(chatContent);
                            values.put("file_path", Utilities.getFilePath(Utilities.getMediaType("image"), false, fileName));
                        }

                        getContentResolver().insert(DBConstant.GrievanceChat_Columns.CONTENT_URI, values);
                    }
                    // The list is loaded once, after all rows are inserted, not once per row.
                    fetchDataFromDB();
                }
                else
                {
                    // An empty or missing "data" array leaves the table untouched and only shows
                    // this note.
                    AndroidUtilities.showSnackBar(GrievanceChatActivity.this, "No chat history to show");
                }
            }
            else
            {
                fetchDataFromDB();
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void initUI()
    {
        try
        {
            recyclerChats = (RecyclerView) findViewById(R.id.recycler_chats);
            imgBtnAttach = (AppCompatImageButton) findViewById(R.id.img_btn_attach_files);
            imgBtnSend = (AppCompatImageButton) findViewById(R.id.img_btn_send);
            edtMessage = (AppCompatEditText) findViewById(R.id.edt_message);

            filePaths = new ArrayList<>();

            // Only afterTextChanged does any work; the interface requires the other two callbacks.
            edtMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Because of the trim, whitespace-only text such as "   " keeps send disabled;
                    // the same trim is applied when the message is sent.
                    String message = s.toString().trim();
                    boolean enabled = !TextUtils.isEmpty(message);
                    enableSendButton(enabled);
                }
            });

            // Send starts disabled because the field is empty when the screen opens.
            enableSendButton(false);

        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Changes both the click state and the tint, so the button's colour shows whether a message
     * can be sent.
     */
    private void enableSendButton(boolean enabled)
    {
        try
        {
            imgBtnSend.setEnabled(enabled);
            imgBtnSend.setColorFilter(enabled ? ContextCompat.getColor(this, R.color.colorPrimaryRipple) : ContextCompat.getColor(this, R.color.gray));
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    private void setClickListeners()
    {
        try
        {
            mToolBarBackIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Runs after finish so the exit animation applies to this closing screen.
                    AndroidUtilities.exitWindowAnimation(GrievanceChatActivity.this);
                }
            });

            imgBtnAttach.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // When a permission is missing, this only requests it;
                    // onRequestPermissionsResult opens the picker later by clicking this button
                    // again.
                    if (hasRequiredPermissions())
                    {
                        displaySelectPictureOptions();
                    }
                }
            });

            imgBtnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendChatMessage();
                }
            });
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Shows the camera-or-gallery sheet; the dialog is inflated once and reused.
     */
    public void displaySelectPictureOptions()
    {
        try
        {
            if (selectPictureDialog == null)
            {
                selectPictureDialog = new BottomSheetDialog(this);
                selectPictureDialog.setContentView(R.layout.bottom_dialog_select_picture);
            }

            selectPictureDialog.show();

            // The listeners are set again on every show; setOnClickListener replaces the previous
            // listener, so each button keeps a single handler.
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
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Starts the camera app with an output file made in advance, so the full-size picture is
     * written there and found again in onActivityResult.
     */
    private void getPhotoFromCamera() {
        try
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = getOutputMediaFile();
            // The path and the Uri are both kept in fields because the camera's result intent is
            // not used to find the picture.
            cameraFilePath = file.getAbsolutePath();
            if (AndroidUtilities.isAboveNougat())
            {
                // The second argument is the FileProvider authority; if it does not match the
                // provider declared for this app, getUriForFile throws and the capture never
                // starts.
                cameraFileUri = FileProvider.getUriForFile(this, "in.dortevex.bnp", file);
            }
            else
            {
                cameraFileUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri); // set the image file
            startActivityForResult(intent, INTENT_CAMERA);
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Opens an image picker; from API 18 the user may choose several images, which then arrive as
     * ClipData instead of a single data Uri.
     */
    private void getPhotosFromGallery() {
        try
        {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), INTENT_GALLERY);
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Builds a new file in the AppConstants.FOLDER.RCU_FOLDER folder under the public Pictures
     * directory, named "IMG_" plus the current time to the second plus ".jpg". The folder is
     * created on first use, and null is returned if it cannot be created.
     */
    private static File getOutputMediaFile() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstants.FOLDER.RCU_FOLDER);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "Oops! Failed create " + AppConstants.FOLDER.THUMBNAIL_FOLDER + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * Checks one permission at a time and, at the first missing one, requests it and returns
     * false; true means every needed permission is held. The order is read storage (API 16 and
     * up), then, on Marshmallow and above, write storage, then camera. An exception during the
     * checks is logged and counts as true.
     */
    private boolean hasRequiredPermissions()
    {
        try
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSION_READ_STORAGE);

                return false;
            }

            if (AndroidUtilities.isAboveMarshMallow())
            {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_WRITE_STORAGE);

                    return false;
                }
                else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            PERMISSION_CAMERA);

                    return false;
                }
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
        return true;
    }

    /**
     * Each grant clicks the attach button again, which reruns hasRequiredPermissions and either
     * requests the next missing permission or opens the picker. For example, with none granted on
     * Marshmallow, the requests come as read, then write, then camera, and then the sheet opens. A
     * denial or a cancelled request ends the chain without a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_READ_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imgBtnAttach.performClick();
                }
                return;
            }

            case PERMISSION_WRITE_STORAGE:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imgBtnAttach.performClick();
                }
                return;
            }

            case PERMISSION_CAMERA:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imgBtnAttach.performClick();
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try
        {
            // Both branches end in sendChatImages, so all images gathered from one result are
            // queued together.
            switch (requestCode)
            {
                case INTENT_CAMERA:
                    try
                    {
                        String cameraUri = null;
                        // A cancelled capture is not processed; sendChatImages still runs and,
                        // with no paths, only clears the list.
                        if (resultCode == RESULT_OK)
                        {
                            cameraUri = Utilities.getPath(cameraFileUri);
                            // On Nougat and above the stored absolute path is used, because
                            // cameraFileUri is then a FileProvider Uri; below that,
                            // Utilities.getPath turns the file Uri into a path.
                            processImage(AndroidUtilities.isAboveNougat() ? cameraFilePath : cameraUri);
                        }
                        sendChatImages();
                    } catch (Exception e)
                    {
                        FileLog.e(TAG, e.toString());
                    }
                    break;

                case INTENT_GALLERY:
                    if (resultCode == RESULT_OK && data != null)
                    {
                        try
                        {
                            // Each chosen Uri is resolved to a file path through the MediaStore
                            // DATA column, because processImage and the upload queue work with
                            // paths.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};

                            // A single pick arrives in getData; a multiple pick leaves getData
                            // null and supplies the Uris in ClipData.
                            if (data.getData() != null) {

                                Uri mImageUri = data.getData();

                                // Get the cursor
                                Cursor cursor = getContentResolver().query(mImageUri,
                                        filePathColumn, null, null, null);
                                // Move to first row
                                if (cursor != null) {
                                    cursor.moveToFirst();
                                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                    String imgDecodableString = cursor.getString(columnIndex);
                                    cursor.close();

                                    processImage(imgDecodableString);
                                }
                            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                if (data.getClipData() != null) {
                                    ClipData mClipData = data.getClipData();
                                    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                                    for (int i = 0; i < mClipData.getItemCount(); i++) {

                                        ClipData.Item item = mClipData.getItemAt(i);
                                        Uri uri = item.getUri();
                                        mArrayUri.add(uri);
                                        // Get the cursor
                                        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                                        // Move to first row
                                        if (cursor != null) {
                                            cursor.moveToFirst();
                                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                            String imgDecodableString = cursor.getString(columnIndex);
                                            cursor.close();

                                            processImage(imgDecodableString);
                                        }
                                    }
                                    // The Uri list is used only for this count.
                                    Log.v("LOG_TAG", "Selected Images" + mArrayUri.size());
                                }
                            }
                            // Runs once, after every selected image is processed; a cancelled pick
                            // or null data skips this whole branch.
                            sendChatImages();
                        }
                        catch (Exception e)
                        {
                            FileLog.e(TAG, e.toString());
                        }
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Send all the images to server
     */
    private void sendChatImages()
    {
        try
        {
            // Nothing is queued when no image was gathered, but the list is cleared either way, so
            // the next result starts empty.
            if (!filePaths.isEmpty())
            {
                // insert into offline table
                for (String path : filePaths)
                {
                    // Each image becomes its own offline-sync row, with the sync flag, request
                    // type and upload endpoint set here.
                    ContentValues values = new ContentValues();
                    values.put("_offline_sync_flag", 0);
                    values.put("_offline_sync_request_type", 4);
                    values.put("_offline_sync_url", "https://portal.example/api/grievance/upload-file");

                    // The payload is not JSON but comma-separated key,value pairs joined by
                    // semicolons; for grievance 42, user 7 and path /p/a.jpg it reads
                    // "GrievanceID,42;EmployeeID,7;FileType,image;File,/p/a.jpg".
                    String json = "GrievanceID," + grievanceId + ";" +
                            "EmployeeID," + ApplicationLoader.getPreferences().getUserId() + ";" +
                            "FileType," + "image" + ";" +
                            "File," + path;
                    values.put("_offline_sync_json", json);

                    getContentResolver().insert(DBConstant.Offline_Sync_Columns.CONTENT_URI, values);
                }

                // Start the service
                startService(new Intent(this, OfflineSyncService.class));

                // The dialog stays up until onSharedPreferenceChanged sees the sync flag turn
                // true.
                if (progressDialog == null)
                {
                    progressDialog = new DortevexProgressDialog(this);
                }
                progressDialog.show();
                // The flag is set to false here, so a later change to true, watched by
                // onSharedPreferenceChanged, ends the wait for this batch.
                ApplicationLoader.getPreferences().setGrievanceImagesSynced(false);
            }
            filePaths.clear();
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Compress the image
     * Add it to filepaths array list
     *
     * @param photoPath - Absolute path of the image
     */
    private void processImage(String photoPath)
    {
        try
        {
            // The picker sheet is closed once the first image comes back, so it does not stay open
            // over the chat.
            if (selectPictureDialog != null && selectPictureDialog.isShowing())
            {
                selectPictureDialog.dismiss();
            }

            // The compressed file's path replaces the original; if compression throws, the
            // original path is kept and still queued below.
            photoPath = ImageCompression.compressImage(photoPath);

        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
            FileLog.e(TAG, "Failed to compress");
        }
        // Inserting at index 0 puts each image ahead of those gathered before it, so a multiple
        // pick is queued in reverse pick order.
        filePaths.add(0, photoPath);
    }

    /**
     * Posts the typed text to the server and, on success, reloads the thread from the server.
     */
    private void sendChatMessage()
    {
        try
        {
            // Without a connection nothing is sent, and the typed text stays in the field.
            if (Utilities.isInternetConnected())
            {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("GrievanceID", grievanceId);
                jsonObject.put("EmployeeID", ApplicationLoader.getPreferences().getUserId());
                // Trimmed as in the text watcher, so leading and trailing spaces are not sent.
                jsonObject.put("Message", edtMessage.getText().toString().trim());

                BackgroundAsyncTask task = new BackgroundAsyncTask(this, true, getString(R.string.action_refresh), jsonObject, "https://portal.example/api/grievance/chat/create", 1, TAG);
                task.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {

                    @Override
                    public void onPostExecute(String response) {

                        try
                        {
                            if(!Utilities.isSuccessFromApi(response))
                            {
                                JSONObject jObj = new JSONObject(response);
                                String message = jObj.optString("message");
                                AndroidUtilities.showSnackBar(GrievanceChatActivity.this, message);
                            }
                            else
                            {
                                // Clearing the field fires the text watcher, which disables send
                                // again.
                                edtMessage.setText("");
                                // The new message reaches the local table through this refetch
                                // from the server, not through a local insert.
                                fetchData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                task.execute();
            }
            else
            {
                AndroidUtilities.showSnackBar(GrievanceChatActivity.this, getString(R.string.internet_unavailable));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getIntentData()
    {
        try
        {
            // getStringExtra returns null when the "id" extra is absent; the chats shown depend
            // entirely on this value.
            grievanceId = getIntent().getStringExtra("id");
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }

    }

    private void initToolbar()
    {
        try
        {
            mToolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
            mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);

            // The grievance id is shown as the token in the title; id 42, for example, shows
            // "Token: 42".
            mToolBarTitleTv.setText("Token: " + grievanceId);

            setSupportActionBar(mToolbar);
        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Builds the loader over this grievance's chats, oldest first, so the newest message is the
     * last item in the list. Any other id gets null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id)
        {
            case LOADER_CHATS:
                try
                {
                    if(chatsLoader == null)
                    {
                        chatsLoader = new CursorLoader(this, DBConstant.GrievanceChat_Columns.CONTENT_URI, null, "grievance_id = ?",
                                new String[]{grievanceId}, "chat_timestamp ASC");
                    }

                    return chatsLoader;
                }
                catch (Exception e)
                {
                    FileLog.e(TAG, e.toString());
                }
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        try
        {
            // The id check keeps results from any other loader from replacing this list.
            if(loader.getId() == LOADER_CHATS)
            {
                setRecyclerAdapter(data);
            }

        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Each time new data loads, a fresh adapter and layout manager are built over the given
     * cursor.
     */
    private void setRecyclerAdapter(Cursor data)
    {
        try
        {
            chatsAdapter = new GrievanceChatAdapter(GrievanceChatActivity.this, data);
            // 1 = vertical orientation
            recyclerChats.setLayoutManager(new LinearLayoutManager(GrievanceChatActivity.this, 1, false));
            recyclerChats.setAdapter(chatsAdapter);

            // Because rows are ordered oldest first, scrolling to the last position shows the
            // newest message; an empty or null cursor skips the scroll.
            if (data != null && data.getCount() > 0)
            {
                recyclerChats.scrollToPosition(data.getCount() - 1);
            }

            // Set the onclick listener
            chatsAdapter.setOnImageClickListener(new GrievanceChatAdapter.OnImageClickListener() {
                @Override
                public void onImageClick(Cursor cursor, int position) {
                    // The adapter's cursor is moved to the tapped row before file_path is read
                    // from it.
                    cursor.moveToPosition(position);

                    Intent intent = new Intent(GrievanceChatActivity.this, ImageFullScreenActivity.class);
                    // The viewer gets a one-element array holding this image's local path, so
                    // position 0 always points at it.
                    intent.putExtra("object", new String[]{cursor.getString(cursor.getColumnIndex("file_path"))});
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });

        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }

    /**
     * Called when the loader's cursor is about to be closed, so the list is rebuilt without it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        setRecyclerAdapter(null);
    }

    /**
     * Reacts only to the sync flag set on the image upload path; changes to other preference keys
     * are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try
        {
            if(key.equals("grievance_images_synced"))
            {
                boolean synced = sharedPreferences.getBoolean(key , false);
                // A false value, such as the reset in sendChatImages, leaves the dialog up.
                if(synced)
                {
                    // Dismissing the dialog and refetching brings the uploaded images back from
                    // the server into the thread.
                    progressDialog.dismiss();
                    fetchData();
                }
            }

        }
        catch (Exception e)
        {
            FileLog.e(TAG, e.toString());
        }
    }
}
