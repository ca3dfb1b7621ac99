/*
 * Shows a detail screen's toolbar state and a bottom sheet that lists the comments for one module
 * and broadcast pair, and lets the user post new comments. Callers bind views with initToolBar and
 * initCommentUi before calling initUiOfCommonToolbar, because that method reads toolbarCommentRl,
 * which only initCommentUi binds. toggleBottomSheet reads the stored comments through the content
 * resolver and refreshes the toolbar badge. When forced, it also fills the adapter and opens or
 * closes the sheet. setCommentSendEditText wires the send button: a background thread posts the
 * comment, and on success the UI thread appends it and raises totComments, the count that the
 * sheet header and the badge share.
 */
package com.application.ui.activity;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.application.beans.DortevexComment;
import com.application.sqlite.DBConstant;
import com.application.ui.adapter.CommentAdapter;
import com.application.utils.AndroidUtilities;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.RetroFitClient;
import com.application.utils.Utilities;
import com.google.gson.JsonObject;

import in.dortevex.bnp.R;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Base for dortevex detail screens, sharing the toolbar and the comment bottom sheet.
 */
public class BaseActivityDortevexDetails extends SwipeBackBaseActivity {
	private static final String TAG = TextDetailActivity.class.getSimpleName();

	protected Toolbar mToolBar;

	protected ImageView mToolBarBackIv, toolbarShareIv,
			toolbarLikeIv;

	protected AppCompatTextView mToolBarTitleTv, toolbarCommentBadgeTv;

	protected RelativeLayout toolbarCommentRl;

	/**
	 * Only initUiOfCommonToolbar reads this flag, so it must be set before that call for
	 * toolbarCommentRl to be shown.
	 */
	protected boolean isCommentEnable = false;

	protected BottomSheetBehavior sheetBehavior;

	// COMMENT BOTTOM SHEET
	protected LinearLayout bottom_sheet; // bottom sheet layout
	protected AppCompatEditText item_comment_et_comment; // comment edittext
															// box
	protected AppCompatTextView tv_comment_count; // textview to show the total
													// number of comments

	protected ImageView iv_SendComment; // send comment button

	protected RecyclerView dortevex_bottomsheet_comment_rv; // recylerview to
															// display comments

	protected View bottom_sheet_background; // view to show transparent
											// background when bottom sheet is
											// visible

	protected CommentAdapter commentsItemAdapter;

	/**
	 * Binds the toolbar views from the current layout, so the content view holding these ids must
	 * already be set.
	 */
	protected void initToolBar() {
		mToolBar = (Toolbar) findViewById(R.id.toolbarLayout);
		mToolBarTitleTv = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
		mToolBarTitleTv.setText("");
		mToolBarBackIv = (ImageView) findViewById(R.id.toolbarBackIv);
		toolbarShareIv = (ImageView) findViewById(R.id.toolbarShareIv);
		toolbarLikeIv = (ImageView) findViewById(R.id.toolbarLikeIv);

		setSupportActionBar(mToolBar);
	}

	/**
	 * If initCommentUi has not run, toolbarCommentRl is still null and the first statement throws;
	 * the catch prints it and the like and share icons stay untouched.
	 */
	protected void initUiOfCommonToolbar(String type, boolean isLiked) {
		try {
			toolbarCommentRl
					.setVisibility(isCommentEnable ? View.VISIBLE : View.GONE);

			if (isLiked) {
				toolbarLikeIv.setImageResource(R.drawable.ic_liked);
			} else {
				toolbarLikeIv.setImageResource(R.drawable.ic_like);
			}
			// The share icon is hidden here; each screen shows it for a post that allows sharing.
			toolbarShareIv.setVisibility(View.GONE);
			// A null type throws here after the share icon is hidden, so the like icon keeps its
			// earlier visibility.
			if (type.equalsIgnoreCase("TargetedNotification")) {
				// as this is a targeted notification the like icon shall not
				// be displayed
				toolbarLikeIv.setVisibility(View.GONE);
			} else {
				toolbarLikeIv.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initCommentUi() {
		toolbarCommentBadgeTv = (AppCompatTextView) findViewById(R.id.toolbarCommentBadgeTv);
		toolbarCommentRl = (RelativeLayout) findViewById(R.id.toolbarCommentRl);

		bottom_sheet_background = findViewById(R.id.bottom_sheet_background);

		bottom_sheet = (LinearLayout) findViewById(R.id.bottom_sheet);
		item_comment_et_comment = (AppCompatEditText) findViewById(R.id.item_comment_et_comment);
		iv_SendComment = (ImageView) findViewById(R.id.item_comment_iv_send);
		tv_comment_count = (AppCompatTextView) findViewById(R.id.tv_comment_count);

		dortevex_bottomsheet_comment_rv = (RecyclerView) findViewById(R.id.dortevex_bottomsheet_comment_rv);

		LinearLayoutManager manager = new LinearLayoutManager(this);
		dortevex_bottomsheet_comment_rv.setLayoutManager(manager);

		// The adapter starts empty; toggleBottomSheet fills it later through updateList.
		commentsItemAdapter = new CommentAdapter(BaseActivityDortevexDetails.this);

		dortevex_bottomsheet_comment_rv.setAdapter(commentsItemAdapter);

		commentsItemAdapter.notifyDataSetChanged();

		sheetBehavior = BottomSheetBehavior.from(bottom_sheet);
		sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(@NonNull View view, int i) {
				// A callback for the bottom state.

				switch (i) {
					// Only the expanded and collapsed states change the background; dragging,
					// settling and hidden leave it as it was.
					case BottomSheetBehavior.STATE_EXPANDED: //show bottom sheet background
						bottom_sheet_background.setVisibility(View.VISIBLE);
						break;
					case BottomSheetBehavior.STATE_COLLAPSED: //hide bottom sheet background
						bottom_sheet_background.setVisibility(View.GONE);
						break;
					default:
						break;
				}

			}

			@Override
			public void onSlide(@NonNull View view, float v) {
			}
		});
	}

	/**
	 * Posts the update to the UI thread, so the send thread can call this safely; a count of 0
	 * hides the badge, while 3 shows "3".
	 */
	protected void showBadgeCount(final int mCount) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					toolbarCommentBadgeTv.setText(String.valueOf(mCount));
					toolbarCommentBadgeTv
							.setVisibility(mCount > 0 ? View.VISIBLE : View.GONE);

				} catch (Exception e) {
					FileLog.e(TAG, e);
				}
			}
		});
	}

	/**
	 * Count shown in the sheet header, reset from the query each time the sheet is forced and
	 * raised by one after each successful post; it also gives the adapter position of the next
	 * appended comment.
	 */
	int totComments = 0;

	/**
	 * Loads every stored comment for the given module and broadcast ids, oldest first, so the
	 * newest one sits at the bottom of the list.
	 */
	protected void toggleBottomSheet(final String mModuleId,
									 final String mBroadcastId, boolean forceShow) {
		try {
			String[] selectionArgs = new String[]{mModuleId, mBroadcastId,};

			Cursor cr = getContentResolver().query(
					DBConstant.Dortevex_Comment_Columns.CONTENT_URI, null,
					"_comment_moduleid=? AND _comment_broadcastid=?",
					selectionArgs, "_comment_createdat ASC");
			ArrayList<DortevexComment> comments = new ArrayList<>();
			comments.clear();
			if (cr != null) {
				if (cr.getCount() > 0) {
					cr.moveToFirst();
					while (!cr.isAfterLast()) {

						// Column indexes are looked up again on each row, but they are the same
						// for every row of this cursor.
						int entryIdIndex = cr.getColumnIndex("_comment_entryid");
						int moduleIdIndex = cr.getColumnIndex("_comment_moduleid");
						int broadcastIdIndex = cr.getColumnIndex("_comment_broadcastid");
						int employeeIdIndex = cr.getColumnIndex("_comment_employeeid");
						int commentIndex = cr.getColumnIndex("_comment_comment");
						int createdAtIndex = cr.getColumnIndex("_comment_createdat");
						int employeeNameIndex = cr.getColumnIndex("_comment_employeename");
						int employeeProfileUrlIndex = cr.getColumnIndex("_comment_employeeprofilepictureurl");

						String entryId = cr.getString(entryIdIndex);
						String moduleId = cr.getString(moduleIdIndex);
						String broadcastId = cr.getString(broadcastIdIndex);
						String employeeId = cr.getString(employeeIdIndex);
						String comment = cr.getString(commentIndex);
						String createdAt = cr.getString(createdAtIndex);
						String employeeName = cr.getString(employeeNameIndex);
						String employeeProfileUrl = cr.getString(employeeProfileUrlIndex);
						comments.add(new DortevexComment(entryId, moduleId, broadcastId, employeeId, comment, createdAt, employeeName, employeeProfileUrl));
						cr.moveToNext();
					}
				}
				cr.close();
			}

			// The badge is refreshed on every call, whether or not the sheet is touched.
			showBadgeCount(comments.size());

			// without forceShow only the badge count is updated
			if (forceShow) {
				commentsItemAdapter.updateList(comments, true);

				try {
					// With no comments this asks for position -1; any exception is logged and the
					// rest of the method still runs.
					dortevex_bottomsheet_comment_rv.scrollToPosition(comments.size()-1);
				} catch (Exception e) {
					FileLog.e(TAG, e);
				}

				totComments = comments.size();

				setCommentSendEditText(mModuleId, mBroadcastId);

				// A forced call toggles the sheet: expanded becomes collapsed, anything else
				// becomes expanded. The background is set directly here as well as in the state
				// callback.
				if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
					bottom_sheet_background.setVisibility(View.VISIBLE);
					sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
				} else {
					sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
					bottom_sheet_background.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e);
		}

	}


	/**
	 * Each call replaces the send button's listener, so a post always goes to the ids passed to
	 * the latest call.
	 */
	protected void setCommentSendEditText(final String mModuleId,
										  final String mBroadcastId) {
		try {
			tv_comment_count.setText(String.valueOf(totComments));

			iv_SendComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						// The connectivity check comes before the text is read, so the typed text
						// stays in the box when offline.
						if (!Utilities.isInternetConnected()) {
							AndroidUtilities.showSnackBar(BaseActivityDortevexDetails.this, getString(R.string.internet_unavailable));
							return;
						}
						final String commentText = item_comment_et_comment
								.getText().toString();

						// Only a fully empty string is rejected; text made only of spaces is still
						// sent.
						if (commentText.equals("")) {

							Toast.makeText(BaseActivityDortevexDetails.this,
									"Type something first.", Toast.LENGTH_SHORT)
									.show();
							item_comment_et_comment.requestFocus();
						} else {

							// The network request runs off the UI thread. commentText was read
							// before the box is cleared, so clearing it does not change what is
							// sent.
							new Thread() {
								@Override
								public void run() { //send comment thread
									super.run();

									try {
										JsonObject mCommentJson = new JsonObject();
										mCommentJson.addProperty("ModuleID", mModuleId);
										mCommentJson.addProperty("BroadcastID", mBroadcastId);
										mCommentJson.addProperty("EmployeeID", ApplicationLoader.getPreferences().getUserId());
										mCommentJson.addProperty("EmployeeName", ApplicationLoader.getPreferences().getUserDisplayName());
										mCommentJson.addProperty("EmployeeProfilePictureURL", ApplicationLoader.getPreferences().getUserProfileImageLink());
										mCommentJson.addProperty("Comment", commentText);
										// CreatedAt is a fixed display string, so the comment
										// added locally shows it instead of a real timestamp.
										mCommentJson.addProperty("CreatedAt", "a moment ago");

										String url = "https://comments.example/api/broadcast/post-comment";
										final OkHttpClient client = new OkHttpClient();
										JSONObject jsonObject = new JSONObject(mCommentJson.toString());

										String response = RetroFitClient.apiRequest(client, 1, url, jsonObject, TAG);

										// An error reply counts as failure: nothing is added,
										// the counts stay the same and the user is not told.
										if (Utilities.isSuccessFromApi(response)) {

											DortevexRecyclerActivity.proceedForBulkFecthForComments(mModuleId, mBroadcastId);

											// The local comment is built from the same JSON that
											// was sent, so it appears without waiting for the
											// refetch.
											final DortevexComment comment = new DortevexComment(mCommentJson);
											try {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														try {
															commentsItemAdapter.addComment(comment);
															// Before the increment, totComments equals the index
															// of the new last item. For example, with 4 comments
															// it scrolls to index 4 and the count becomes 5.
															dortevex_bottomsheet_comment_rv.smoothScrollToPosition(totComments);
															totComments = totComments + 1;
															tv_comment_count.setText(String.valueOf(totComments));
															showBadgeCount(totComments);
														}catch (Exception e){
															FileLog.e(TAG, e);
														}
													}
												});
											}catch (Exception e){
												FileLog.e(TAG, e);
											}

										}
									} catch (Exception e) {
										FileLog.e(TAG, e);
									}

								}
							}.start();

							// The box is cleared as soon as the thread starts, without waiting for
							// the server reply.
							item_comment_et_comment.setText("");


						}
					} catch (Exception e) {
						FileLog.e(TAG, e);
					}
				}
			});

		} catch (Exception e) {
			FileLog.e(TAG, e);
		}
	}
}
