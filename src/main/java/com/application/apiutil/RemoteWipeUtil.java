/*
 * Removes locally stored content that the server reports as deleted. processDeletedContent walks
 * the JSON array on a new thread and builds a DeletedBroadcast from each entry. It maps the
 * entry's module id to a category title and passes that title and the id string to
 * remoteContentDelete. That method deletes the matching rows from the table chosen by the title
 * and then the related notification rows, using inSelection to build the IN clause for the
 * comma-separated ids.
 */
package com.application.apiutil;

import android.support.v4.app.FragmentActivity;

import com.application.beans.DeletedBroadcast;
import com.application.sqlite.DBConstant;
import com.application.utils.FileLog;
import com.application.utils.Utilities;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class RemoteWipeUtil {

    /**
     * Returns at once. An exception while reading one entry ends the loop, so later entries are
     * not processed, while entries already handled stay deleted.
     */
    public static void processDeletedContent(final FragmentActivity mActivity, final JsonArray jsonArrayDeletedBroadcasts) {
        try {
            (new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        for (int i = 0; i < jsonArrayDeletedBroadcasts.size(); i++) {
                            JsonObject jsonObject = jsonArrayDeletedBroadcasts.get(i).getAsJsonObject();
                            DeletedBroadcast deletedBroadcast = new DeletedBroadcast(jsonObject);

                            String tagTitle = Utilities.getCategoryFromModule(deletedBroadcast.getModuleID());
                            String broadcastId = deletedBroadcast.getBroadcastID();

                            remoteContentDelete(mActivity, tagTitle, broadcastId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Titles are compared ignoring case. A title that matches no branch deletes no content rows
     * but still runs the notification delete. A null tagTitle or broadcastId throws before any
     * delete and is only printed.
     */
    private static void remoteContentDelete(FragmentActivity mActivity, String tagTitle, String broadcastId) {

        try {

            FileLog.e("REMOTEWIPE", tagTitle + " :: " + broadcastId);

            // broadcastId may list several ids separated by commas. For example, "12, 15" becomes
            // ["12","15"] and then "_dortevex_id IN (?,?)".
            String[] ids = broadcastId.split(",");
            for (int i = 0; i < ids.length; i++) {
                ids[i] = ids[i].trim();
            }

            if (tagTitle.equalsIgnoreCase("dortevex")) {
                mActivity.getContentResolver().delete(DBConstant.Dortevex_Columns.CONTENT_URI, inSelection("_dortevex_id", ids.length), ids);
            } else if (tagTitle.equalsIgnoreCase("Recruitment")) {
                mActivity.getContentResolver().delete(DBConstant.Recruitment_Columns.CONTENT_URI, inSelection("_recruitment_id", ids.length), ids);
            } else if (tagTitle.equalsIgnoreCase("training")) {
                mActivity.getContentResolver().delete(DBConstant.Training_Columns.CONTENT_URI, inSelection("_training_id", ids.length), ids);
            } else if (tagTitle.equalsIgnoreCase("event")) {
                mActivity.getContentResolver().delete(DBConstant.Event_Columns.CONTENT_URI, inSelection("_event_id", ids.length), ids);
            } else if (tagTitle.equalsIgnoreCase("conference")) {
                mActivity.getContentResolver().delete(DBConstant.Conference_Columns.CONTENT_URI, inSelection("_conference_id", ids.length), ids);
            } else if (tagTitle.equalsIgnoreCase("feedback")) {
                mActivity.getContentResolver().delete(DBConstant.Feedback_Columns.CONTENT_URI, inSelection("_feedback_id", ids.length), ids);
            } else if (tagTitle.equalsIgnoreCase("TargetedNotification")) {
                mActivity.getContentResolver().delete(DBConstant.Target_Columns.CONTENT_URI, inSelection("_target_id", ids.length), ids);
            } else if (tagTitle.equalsIgnoreCase("award")) {
                mActivity.getContentResolver().delete(DBConstant.Award_Columns.CONTENT_URI, inSelection("_award_id", ids.length), ids);
            } else if (tagTitle.equalsIgnoreCase("QuestionBank")) {
                mActivity.getContentResolver().delete(DBConstant.Assessment_Columns.CONTENT_URI, inSelection("_assessment_id", ids.length), ids);
            } else if (tagTitle.equalsIgnoreCase("quiz")) {
                mActivity.getContentResolver().delete(DBConstant.Quiz_Columns.CONTENT_URI, inSelection("_quiz_id", ids.length), ids);
            }

            // Notification rows are matched on the module id that getModuleIdFromName returns for
            // tagTitle and on broadcastId exactly as received, without splitting or trimming.
            mActivity.getContentResolver().delete(DBConstant.Notification_Columns.CONTENT_URI, "_notification_module_id" + "=? AND " + "_notification_broadcast_id" + "=?", new String[]{String.valueOf(Utilities.getModuleIdFromName(tagTitle)), broadcastId});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits one placeholder per id: count 3 gives "col IN (?,?,?)" and count 0 gives "col IN ()".
     * The count must equal the length of the argument array passed with the selection.
     */
    private static String inSelection(String column, int count) {
        StringBuilder builder = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.append(")").toString();
    }
}
