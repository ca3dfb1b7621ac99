package com.application.ui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.application.beans.OfflineReport;
import com.application.sqlite.DBConstant;
import com.application.utils.AndroidUtilities;
import com.application.utils.AppConstants;
import com.application.utils.ApplicationLoader;
import com.application.utils.BackgroundAsyncTask;
import com.application.utils.FileLog;
import com.application.utils.JSONRequestBuilder;
import com.application.utils.NotificationsController;
import com.application.utils.RetroFitClient;
import com.application.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Offline data sync service
 */
public class OfflineSyncService extends IntentService {
	public static final String TAG = "OfflineSyncService";

	/**
	 * broadcast action sent on completing the logout of
	 * user
	 */
	public static final String LOGOUTSUCCESS = "com.application.ui.service.OfflineSyncService.checkIfToLogOutTheUser";

	private Context mContext;
	Cursor mCursor;

	public OfflineSyncService() {
		super("OfflineSyncService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// check if user is logged in before any sync
			if (!TextUtils.isEmpty(ApplicationLoader.getPreferences()
					.getAccessToken())) {
				mContext = ApplicationLoader.getApplication()
						.getApplicationContext();
				getIntentData(intent);

				// Queued rows are sent before the logout below because a successful logout deletes
				// the tables and preferences these syncs read.
				syncOfflineDBWithApi();
				// Tells a waiting grievance chat that the queued images have been sent, once none is
				// left in the queue.
				if (!hasQueuedFileUploads())
					ApplicationLoader.getPreferences().setGrievanceImagesSynced(true);

				syncOfflineReportDBWithApi();

				checkIfToLogOutTheUser(intent);
			}
		} catch (Exception ex) {
			FileLog.e(TAG, ex.toString());
		}
	}

	private void getIntentData(Intent intent) {
	}

	private boolean hasQueuedFileUploads() {
		Cursor cursor = mContext.getContentResolver().query(
				DBConstant.Offline_Sync_Columns.CONTENT_URI, null,
				"_offline_sync_flag=? AND _offline_sync_request_type=? AND _offline_sync_url LIKE ?",
				new String[] { "0", "4", "%/grievance/upload-file" }, null);
		try {
			return cursor != null && cursor.getCount() > 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * A cursor will search through the offline table, and check if some
	 * any records are there, if the value of "_offline_sync_flag" will be
	 * "0" ,then the api will be hit with method type and sync data Json.
	 * If request type = 4, then form data request will be called.
	 * In other cases, json request will be called.
	 * If the request is successful, then the record will be deleted.
	 */
	private void syncOfflineDBWithApi() {
		try {
			if (Utilities.isInternetConnected()) {
				// The mCursor field is reused by the report sync. Both syncs run one after another
				// on the IntentService worker thread.
				mCursor = mContext.getContentResolver().query(
						DBConstant.Offline_Sync_Columns.CONTENT_URI, null,
						"_offline_sync_flag" + "=?", new String[] { "0" }, null);
				if (mCursor != null && mCursor.getCount() > 0) {

					if (mCursor != null && mCursor.getCount() > 0) {
						mCursor.moveToFirst();
						int jsonIndex = mCursor
								.getColumnIndex("_offline_sync_json");
						int urlIndex = mCursor
								.getColumnIndex("_offline_sync_url");
						int typeIndex = mCursor
								.getColumnIndex("_offline_sync_request_type");
						int idIndex = mCursor
								.getColumnIndex("_id");
						do {
							// file uploading
							if (mCursor.getString(typeIndex)
									.equalsIgnoreCase(
											String.valueOf(4))) {
								apiFormDataSync(mCursor.getString(jsonIndex),
										mCursor.getString(urlIndex),
										mCursor.getString(idIndex));
							} else {
								// The type column must hold an integer string. A non-numeric value
								// throws here and the outer catch ends the loop, so the remaining
								// rows wait for the next run.
								apiSync(
										mCursor.getString(urlIndex),
										mCursor.getString(jsonIndex),
										Integer.parseInt(mCursor
												.getString(typeIndex)),
										mCursor.getString(idIndex));
							}
						} while (mCursor.moveToNext());
					}
				}
				if (mCursor != null) {
					mCursor.close();
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	/**
	 * A common method ,to sync all cursor data.
	 * 
	 * @param urlString
	 * @param params
	 * @param method_type
	 * @param id
	 */
	private void apiSync(String urlString, String params, int method_type,
			String id) {

		try {
			String response = "";
			OkHttpClient client = new OkHttpClient();

			response = RetroFitClient.apiRequest(client, method_type,
					urlString, new JSONObject(params), TAG);

			if (Utilities.isSuccessFromApi(response)) {
				// Only a successful response removes the row. A failure leaves it in the table for
				// the next run.
				setSyncFlag(response, id);
			}
			FileLog.e(TAG, "Request:: " + params + " :: "+urlString + " Response:: " + response);
		} catch (Exception ex) {
			FileLog.e(TAG, ex.toString());
		}
	}

	private void setSyncFlag(String response, String id) {
		try {
			if (!TextUtils.isEmpty(response)) {
				boolean success = Utilities.isSuccessFromApi(response);
				if (success) {
					mContext.getContentResolver().delete(
							DBConstant.Offline_Sync_Columns.CONTENT_URI,
							"_id" + "=?",
							new String[] { id });
				}
			}
		} catch (Exception ex) {
			FileLog.e(TAG, ex.toString());
		}
	}

	/**
	 * This method is for file uploading.
	 * Here from the parts all form data will be sent and the file will be uploaded.
	 * 
	 * @param parts
	 * @param url
	 * @param id
	 */
	private void apiFormDataSync(String parts, String url, String id) {
		try {
			String filePath = null;
			String result = "";
			BasicHttpParams params = new BasicHttpParams();
			// The connection timeout is in milliseconds, so 700000 ms is about 11.7 minutes.
			HttpConnectionParams.setConnectionTimeout(params, 700000);
			HttpClient client = new DefaultHttpClient(params);
			HttpPost post = new HttpPost(url);
			post.addHeader(
					"Authorization",
					"Bearer "
							+ ApplicationLoader.getPreferences()
									.getAuthorizationToken());

			// Setting the headers for multipart
			MultipartEntity nameValuePairs = new MultipartEntity();
			try {

				nameValuePairs
						.addPart(
								"accessToken",
								new org.apache.http.entity.mime.content.StringBody(
										ApplicationLoader.getPreferences()
												.getAccessToken()));

				nameValuePairs.addPart(
						"EmployeeEmailAddress",
						new org.apache.http.entity.mime.content.StringBody(
								ApplicationLoader.getPreferences().getUserName()));
				nameValuePairs
						.addPart(
								"EmployeeID",
								new org.apache.http.entity.mime.content.StringBody(
										ApplicationLoader.getPreferences()
												.getUserId()));

				// Parts are "name,value" pairs joined by ";". For example,
				// "Title,Done;File,/sdcard/a.jpg" gives a text part Title=Done and attaches the
				// file as part "File". A value is cut at its next comma. A pair with no comma
				// throws, the catch below logs it, and the row stays queued.
				String[] pair = parts.split(";");
				// stays true until an existing file has been attached
				boolean isFileAvailable = true;
				for (int i = 0; i < pair.length; i++) {
					String pairString[] = pair[i].split(",");
					if (pairString[0].equalsIgnoreCase("File")) {
						filePath = pairString[1];
						if (!TextUtils.isEmpty(filePath)) {
							if (new File(filePath).exists()) {
								nameValuePairs.addPart(pairString[0],
										new FileBody(new File(filePath)));
								isFileAvailable = false;
							}
						}
					} else {
						nameValuePairs.addPart(
								pairString[0],
								new org.apache.http.entity.mime.content.StringBody(
										pairString[1]));
					}
				}

				// If no existing file was attached, the request is skipped and setSyncFlagForFile
				// is never reached, so the row stays queued for a later run.
				if (isFileAvailable)
					return;
				post.setEntity(nameValuePairs);

				// Execute HTTP Post Request
				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
				// Any status other than 200 leaves result empty, so setSyncFlagForFile deletes
				// nothing and the row is retried later.
				if (response.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(resEntity);
				}
			} catch (ClientProtocolException e) {
				FileLog.e(TAG, e.toString());
			} catch (IOException e) {
				FileLog.e(TAG, e.toString());
			} catch (Exception e) {
				FileLog.e(TAG, e.toString());
			} finally {
				client.getConnectionManager().shutdown();
			}
			FileLog.e(TAG, "Request:: " + parts + " Response:: " + result);

			// filePath holds the last "File" path seen in the parts. That file is deleted together
			// with the row, and only on success.
			setSyncFlagForFile(result, id, filePath);

		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	private void setSyncFlagForFile(String response, String id, String filePath) {
		try {
			if (!TextUtils.isEmpty(response)) {
				boolean success = Utilities.isSuccessFromApi(response);
				if (success) {
					mContext.getContentResolver().delete(
							DBConstant.Offline_Sync_Columns.CONTENT_URI,
							"_id" + "=?",
							new String[] { id });
					Utilities.deleteFile(new File(filePath));
				}
			}
		} catch (Exception ex) {
			FileLog.e(TAG, ex.toString());
		}
	}

	/**
	 * A cursor will search through the offline report table, and check if
	 * any records are there, if the value of "_offline_sync_flag" will be
	 * "0" ,then the api will be hit with the collected offline report json.
	 * If request is successful, the the record will be deleted from the
	 * db, or else no action will be performed.
	 */
	private void syncOfflineReportDBWithApi() {
		try {
			if (Utilities.isInternetConnected()) {
				mCursor = mContext.getContentResolver().query(
						DBConstant.Offline_Report_Columns.CONTENT_URI, null,
						"_offline_sync_flag" + "=?", new String[] { "0" }, null);
				ArrayList<OfflineReport> reports = new ArrayList<OfflineReport>();
				if (mCursor != null && mCursor.getCount() > 0) {

					if (mCursor != null && mCursor.getCount() > 0) {
						mCursor.moveToFirst();
						int moduleIndex = mCursor
								.getColumnIndex("_offline_module_id");
						int broadCastIdIndex = mCursor
								.getColumnIndex("_offline_broadcast_id");
						int actionIdIndex = mCursor
								.getColumnIndex("_offline_action_id");
						int apiTypeIndex = mCursor
								.getColumnIndex("_offline_api_type");
						int actionValueIndex = mCursor
								.getColumnIndex("_offline_action_value");
						int timeStampIndex = mCursor
								.getColumnIndex("_offline_timestamp");

						do {
							OfflineReport report = new OfflineReport();
							report.setmActionId(mCursor
									.getString(actionIdIndex));
							report.setmActionValue(mCursor
									.getString(actionValueIndex));
							report.setmApiType(mCursor.getString(apiTypeIndex));
							report.setmBroadcastId(mCursor
									.getString(broadCastIdIndex));
							report.setmTimeStamp(mCursor
									.getString(timeStampIndex));
							report.setmModuleId(mCursor.getString(moduleIndex));
							reports.add(report);
						} while (mCursor.moveToNext());
					}
				}
				if (mCursor != null) {
					mCursor.close();
				}
				if (reports != null && reports.size() > 0) {

					// All four calls send the same collected list to one endpoint, differing only
					// in the builder and method_type. Each call is made whether or not the
					// previous one succeeded.
					apiSyncForOfflineReport(
							"https://sync.example/api/statistics/bulk",
							JSONRequestBuilder.getPostOfflineReport(reports)
									.toString(), 1);
					apiSyncForOfflineReport(
							"https://sync.example/api/statistics/bulk",
							JSONRequestBuilder.getGetOfflineReport(reports)
									.toString(), 0);
					apiSyncForOfflineReport(
							"https://sync.example/api/statistics/bulk",
							JSONRequestBuilder.getPutOfflineReport(reports)
									.toString(), 2);
					apiSyncForOfflineReport(
							"https://sync.example/api/statistics/bulk",
							JSONRequestBuilder.getDeleteOfflineReport(reports)
									.toString(), 3);
				}
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}

	private void apiSyncForOfflineReport(String urlString, String params,
			int method_type) {
		String response = "";
		try {
			OkHttpClient client = new OkHttpClient();

			response = RetroFitClient.apiRequestJSONArray(client, method_type,
					urlString, new JSONArray(params), TAG);

			if (Utilities.isSuccessFromApi(response)) {
				setSyncFlagForOfflineReport(response, method_type);
			}
		} catch (Exception ex) {
			FileLog.e(TAG, ex.toString());
		}
	}

	private void setSyncFlagForOfflineReport(String response, int method_type) {
		try {
			if (!TextUtils.isEmpty(response)) {
				boolean success = Utilities.isSuccessFromApi(response);
				if (success) {
					// Only the reports of the API type that was just sent are removed; the
					// others wait for their own call.
					mContext.getContentResolver().delete(
							DBConstant.Offline_Report_Columns.CONTENT_URI,
							"_offline_api_type=?", new String[] { String.valueOf(method_type) });
				}
			}
		} catch (Exception ex) {
			FileLog.e(TAG, ex.toString());
		}
	}

	/**
	 * This method willl perform the logout of the user from the system.If
	 * the response is positive, then all data will be cleaned up from app.
	 * A broadcast will be sent to inform the activities about the
	 * status of the logout.
	 * 
	 * @param intent
	 */
	private void checkIfToLogOutTheUser(Intent intent) {
		try {
			boolean appLogOut = intent.getBooleanExtra(
					"logOut", false);
			if (appLogOut) {

				JSONObject params = JSONRequestBuilder
						.getPostAppLogOutData();
				BackgroundAsyncTask backgroundAsyncTask = new BackgroundAsyncTask(
						mContext, false, "", params,
						"https://sync.example/api/logout",
						2, TAG);
				// On newer platforms execute() runs tasks serially, so the thread pool executor
				// keeps the logout from waiting behind other queued AsyncTasks.
				if (AndroidUtilities.isAboveIceCreamSandWich()) {
					backgroundAsyncTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							(String) null, (String) null, (String) null);

				} else {
					backgroundAsyncTask.execute(new String[0]);
				}
				backgroundAsyncTask
						.setOnPostExecuteListener(new BackgroundAsyncTask.OnPostExecuteTaskListener() {

							@Override
							public void onPostExecute(String response) {
								try {
									// inform the listeners about the
									// result of the logout
									Intent intent = new Intent(LOGOUTSUCCESS);

									boolean success = Utilities
											.isSuccessFromApi(response);
									// Success wipes preferences, tables, both app folders, the
									// sync alarm and the notification, then broadcasts
									// logOut=true. Failure broadcasts logOut=false with the raw
									// response as "error".
									if (success) {

										ApplicationLoader.getPreferences()
												.clearPreferences();

										Utilities.deleteTables();

										Utilities
												.deleteAppFolder(new File(
														AppConstants.FOLDER.BUILD_FOLDER));

										Utilities
												.deleteAppFolder(new File(
														AppConstants.FOLDER.DOC_BUILD_FOLDER));
										ApplicationLoader
												.cancelSyncServiceAlarm();
										NotificationsController.getInstance()
												.dismissNotification();
										intent.putExtra(
												"logOut",
												true);
									} else {
										intent.putExtra(
												"logOut",
												false);
										intent.putExtra(
												"error",
												response);
									}
									// The broadcast is sent on both outcomes unless a step above
									// throws.
									mContext.sendBroadcast(intent);
								} catch (Exception e) {
									FileLog.e(TAG, e.toString());
								}
							}
						});
			}
		} catch (Exception e) {
			FileLog.e(TAG, e.toString());
		}
	}
}
