/*
 * Runs a background sync: when an access token is set and the device is online, it fetches
 * broadcast feeds from a server, passes each returned item to a per-module parser, and then sends
 * a completion broadcast. Each intent picks one of two modes. With no "id" extra, every module
 * feed listed in apiCallForAllModules is fetched in turn. With an "id" and a "module" name, only
 * that one broadcast is fetched. Each fetch method writes the module id it used into a field that
 * the matching parse method reads next, so every fetch must run just before its own parse. Errors
 * are logged and swallowed at each level, so a failing module does not stop the ones after it.
 */
package com.application.ui.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.application.receiver.SyncAlarmReceiver;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.application.utils.ParseUtils;
import com.application.utils.RetroFitClient;
import com.application.utils.Utilities;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IntentService calls onHandleIntent on a worker thread, one intent at a time, so the fields below
 * are overwritten per intent rather than shared by runs happening at the same time.
 */
public class SyncService extends IntentService {

  public static final String TAG = "SyncService";
  public static final String BROADCAST_ACTION = "com.application.ui.service.SyncService";
  private boolean isFromManualSync = false;
  /**
   * -1 selects the full sync over all modules; any other value, together with a non-empty mModule,
   * selects the single-broadcast request.
   */
  private int mBroadcastId = -1;
  private String mModule;
  /**
   * Module id taken from the intent; when not -1 it replaces every module id looked up by name, in
   * both modes, so in a full sync all eight requests go to the same id.
   */
  private int mStringModuleId = -1;
  /**
   * Written by each fetch method and read by the parse method that follows it; it is never reset
   * between intents, so it keeps the last id used.
   */
  private int mFeedModuleId = -1;
  private boolean isFromJobScheduler = false;
  
  
  public SyncService() {
    super("SyncService");
  }
  
  // Will be called asynchronously by Android
  @Override protected void onHandleIntent(Intent intent) {
    try {
      if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getAccessToken()) && Utilities
        .isInternetConnected()) {
        
        try {
          // Each extra falls back to its default when absent, so an intent without extras gives a
          // full sync with no module id override.
          isFromManualSync = intent.getBooleanExtra("isFromApp", false);
          mBroadcastId = intent.getIntExtra("id", -1);
          mModule = intent.getStringExtra("module");
          mStringModuleId = intent.getIntExtra("moduleId", -1);
        } catch (Exception e) {
          FileLog.e(TAG, e);
        }
  
  
        // Reached only with a non-empty token and a connection; otherwise no request is made and
        // no completion broadcast is sent.
        apiCallForAllModules();
      }
      
      // Sits outside the token and connectivity check, so it runs for every intent that gets this
      // far, whether or not a sync was attempted.
      SyncAlarmReceiver.completeWakefulIntent(intent);
      
    } catch (Exception e) {
      FileLog.e(TAG, e);
    }
    
  }
  
  
  /**
   * Picks the mode from mBroadcastId and mModule, pairs each fetch with its parser, and reports
   * the outcome through a broadcast carrying statusCode. Module names are matched without regard
   * to case.
   */
  private void apiCallForAllModules() {
    try {
      
      String strObjResponse = null;
      // Full sync fetches eight feeds in a fixed order, and strObjResponse is overwritten each
      // time, so the statusCode sent later reflects only the last (Award) response. Recruitment is
      // not part of this list.
      if (mBroadcastId == -1) {
        strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("Announcement"));
        parseDataForDortevex(strObjResponse);
  
        strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("Course"));
        parseDataForTraining(strObjResponse);
  
  
        strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("Event"));
        parseDataForEvent(strObjResponse);
  
        strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("Conference"));
        parseDataForConference(strObjResponse);
  
        strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("Survey"));
        parseDataForFeedback(strObjResponse);

        strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("QuestionBank"));
        parseDataForAssessment(strObjResponse);
  
        strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("TargetedNotification"));
        parseDataForTarget(strObjResponse);
  
        strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("Award"));
        parseDataForAward(strObjResponse);
        
      } else if (mBroadcastId != -1 && !TextUtils.isEmpty(mModule)) {
        
        // OnboardingBroadcast is fetched and parsed as an Announcement.
        if (mModule.equalsIgnoreCase("Announcement") || mModule.equalsIgnoreCase("OnboardingBroadcast")) {
          strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("Announcement"));
          parseDataForDortevex(strObjResponse);
        }  else if (mModule.equalsIgnoreCase("Recruitment")) {
          // Recruitment can only be reached here, through a single-broadcast intent.
          strObjResponse = apiRefreshFeedRecruitment(Utilities.getModuleIdFromName("Recruitment"));
          parseDataForRecruitment(strObjResponse);
         } else {
          // A module name that matches none of these leaves strObjResponse null, which the
          // broadcast reports as statusCode -1.
          if (mModule.equalsIgnoreCase("Course")) {
            strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("Course"));
            parseDataForTraining(strObjResponse);
            
          } else if (mModule.equalsIgnoreCase("Event")) {
            strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("Event"));
            parseDataForEvent(strObjResponse);
            
          } else if (mModule.equalsIgnoreCase("Conference")) {
            strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("Conference"));
            parseDataForConference(strObjResponse);
            
          } else if (mModule.equalsIgnoreCase("Survey")) {
            strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("Survey"));
            parseDataForFeedback(strObjResponse);
            
          } else if (mModule.equalsIgnoreCase("QuestionBank")) {
            strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("QuestionBank"));
            parseDataForAssessment(strObjResponse);
            
          } else if (mModule.equalsIgnoreCase("Award")) {
            strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("Award"));
            parseDataForAward(strObjResponse);
            
          } else if (mModule.equalsIgnoreCase("TargetedNotification")) {
            strObjResponse = apiRefreshFeedDortevex(Utilities.getModuleIdFromName("TargetedNotification"));
            parseDataForTarget(strObjResponse);
          }
  
        }
      }
      Intent intent1 = new Intent(BROADCAST_ACTION);
      try {
        // statusCode is -1 for a null or empty response; otherwise the string field status_code is
        // parsed as an int, so status_code "200" gives 200. If the JSON or number parse fails, the
        // extra is left out, but the broadcast below is still sent.
        intent1.putExtra("statusCode",
          strObjResponse != null && !TextUtils.isEmpty(strObjResponse) ? Integer.parseInt(new JSONObject(strObjResponse).getString("status_code")) : -1);
      } catch (Exception e) {
        FileLog.e(TAG, e.toString());
      }
      sendBroadcast(intent1);
    } catch (Exception e) {
      FileLog.e(TAG, e.toString());
    }
  }
  
  /**
   * Full sync parses every element of data, while single mode parses only data[0]. An empty data
   * array in single mode throws; the exception is logged and saveAwardMessage is skipped as well.
   */
  private void parseDataForAward(String strObjResponse) {
    try {
      if (Utilities.isSuccessFromApi(strObjResponse)) {
        JSONObject jObjResponse = new JSONObject(strObjResponse);
        if (mBroadcastId != -1 && !TextUtils.isEmpty(mModule)) {
          ParseUtils.parseAward(jObjResponse.getJSONArray("data").getJSONObject(0), jObjResponse, String.valueOf(mFeedModuleId));
        } else {
          JSONArray jObjData = jObjResponse.getJSONArray("data");
          
          for (int i = 0; i < jObjData.length(); i++) {
            ParseUtils.parseAward(jObjData.getJSONObject(i), jObjResponse, String.valueOf(mFeedModuleId));
          }
        }
        
        // Runs after the items in both modes and reads meta.Congratulate.Templates from the same
        // response; if any of those keys is missing, only the message is skipped.
        saveAwardMessage(jObjResponse);
      }
    } catch (Exception e) {
      FileLog.e(TAG, e.toString());
      
    }
  }
  
  private void saveAwardMessage(JSONObject jResponse) {
    try {
      JSONObject jMeta = jResponse.getJSONObject("meta");
      JSONObject congratulate = jMeta.getJSONObject("Congratulate");
      JSONArray templates = congratulate.getJSONArray("Templates");
      // Turns the array's JSON text into a plain comma-separated string: the text ["A","B"]
      // becomes A,B. Any quote or bracket inside a template's own text is removed too.
      ApplicationLoader.getPreferences().setAwardMessage(templates.toString().replace("\"", "").replace("[", "").replace("]", ""));
      
    } catch (Exception e) {
      FileLog.e(TAG, e.toString());
      
    }
  }
  
  /**
   * API for Refresh Feed Dortevex*
   */
  public String apiRefreshFeedDortevex(int moduleId) {
  
    // Returns the response text from RetroFitClient.apiRequest, or null when no URL could be built
    // or the request threw.
    try {
      try {
        // A module id from the intent overrides the argument, so the name lookup done by the
        // caller only counts when the intent carried no "moduleId". The parsers store the rows
        // under the module id that was requested.
        if (mStringModuleId != -1) {
          moduleId = mStringModuleId;
        }
        // Set on every call, even when the request below fails, so the parser that follows sees
        // the id of the latest fetch.
        mFeedModuleId = moduleId;
        
      } catch (Exception e) {
        FileLog.e(TAG, e.toString());
        
      }
      String url = null;
      // Full sync asks for the list of posts at posts/{moduleId}/{userId}. Single mode asks for
      // one broadcast at {moduleId}/{broadcastId}/{userId}; for example, module 3, broadcast 41
      // and user 7 give broadcast/3/41/7.
      if (mBroadcastId == -1) {
        url = "https://sync.example/api/broadcast/posts/" + moduleId + "/" + ApplicationLoader.getPreferences().getUserId();
        
      } else if (mBroadcastId != -1 && !TextUtils.isEmpty(mModule)) {
        url = "https://sync.example/api/broadcast/" + moduleId + "/" + mBroadcastId + "/" + ApplicationLoader.getPreferences().getUserId();
      }
      // With a broadcast id but an empty module name, neither branch sets url, so no request is
      // made and null is returned.
      if (!TextUtils.isEmpty(url)) {
        OkHttpClient okHttpClient = new OkHttpClient();
        return RetroFitClient.apiRequest(okHttpClient, 0, url,null, TAG);
      }
    
    } catch (Exception e) {
      FileLog.e(TAG, e.toString());
    }
    return  null;
  }
  
  
  /**
   * Builds the same URLs as apiRefreshFeedDortevex; only the logging differs.
   */
  public String apiRefreshFeedRecruitment(int moduleId) {
    
    try {
      try {
        // Same override and field update as in apiRefreshFeedDortevex, so the parser after this
        // call gets the id used here.
        if (mStringModuleId != -1) {
          moduleId = mStringModuleId;
        }
        mFeedModuleId = moduleId;
        
      } catch (Exception e) {
        FileLog.e(TAG, e);
        
      }
 
      String url = null;
      if (mBroadcastId == -1) {
        url = "https://sync.example/api/broadcast/posts/" + moduleId + "/" + ApplicationLoader.getPreferences().getUserId();
        
      } else if (mBroadcastId != -1 && !TextUtils.isEmpty(mModule)) {
        url = "https://sync.example/api/broadcast/" + moduleId + "/" + mBroadcastId + "/" + ApplicationLoader.getPreferences().getUserId();
      }
      
      if (!TextUtils.isEmpty(url)) {
        OkHttpClient okHttpClient = new OkHttpClient();
        return RetroFitClient.apiRequest(okHttpClient, 0, url,null, TAG);
      }
  
    } catch (Exception e) {
      FileLog.e(TAG, e);
    }
  return null;
  }
  
  /**
   * Ignores the response unless Utilities.isSuccessFromApi accepts it; the null that a failed
   * fetch returns is passed to this check as well.
   */
  public void parseDataForDortevex(String strObjResponse) {
    
    try {
      if (Utilities.isSuccessFromApi(strObjResponse)) {
        
        JSONObject jObjResponse = new JSONObject(strObjResponse);
        // Single mode expects the one requested broadcast at data[0] and ignores any further
        // elements.
        if (mBroadcastId != -1 && !TextUtils.isEmpty(mModule)) {
         ParseUtils.parseDorteVex(jObjResponse.getJSONArray("data").getJSONObject(0), jObjResponse, String.valueOf(mFeedModuleId));
        } else {
          JSONArray jObjData = jObjResponse.getJSONArray("data");
          
          for (int i = 0; i < jObjData.length(); i++) {
            ParseUtils.parseDorteVex(jObjData.getJSONObject(i), jObjResponse, String.valueOf(mFeedModuleId));
          }
        }
      }
    } catch (Exception e) {
      FileLog.e(TAG, e.toString());
    }
  }
  
  /**
   * @param strObjResponse Data store for  RecruitMent
   */
  public void parseDataForRecruitment(String strObjResponse) {
    
    try {
      // Same shape as the other parsers: only data[0] in single mode and every element otherwise.
      // In practice it is reached only in single mode.
      if (Utilities.isSuccessFromApi(strObjResponse)) {
        
        JSONObject jObjResponse = new JSONObject(strObjResponse);
        if (mBroadcastId != -1 && !TextUtils.isEmpty(mModule)) {
          ParseUtils.parseRecruitment(jObjResponse.getJSONArray("data").getJSONObject(0), jObjResponse, String.valueOf(mFeedModuleId));
        } else {
          JSONArray jObjData = jObjResponse.getJSONArray("data");
          
          for (int i = 0; i < jObjData.length(); i++) {
            ParseUtils.parseRecruitment(jObjData.getJSONObject(i), jObjResponse, String.valueOf(mFeedModuleId));
          }
        }
      }
      
    } catch (Exception e) {
      FileLog.e(TAG, e.toString());
      
    }
  }
  
  
  public void parseDataForTarget(String strObjResponse) {
    
    try {
      if (Utilities.isSuccessFromApi(strObjResponse)) {
        
        JSONObject jObjResponse = new JSONObject(strObjResponse);
        
        // Each item is passed with the whole response and mFeedModuleId as a string, so id 9
        // becomes "9".
        if (mBroadcastId != -1 && !TextUtils.isEmpty(mModule)) {
          ParseUtils.parseTarget(jObjResponse.getJSONArray("data").getJSONObject(0), jObjResponse, String.valueOf(mFeedModuleId));
        } else {
          JSONArray jObjData = jObjResponse.getJSONArray("data");
          
          for (int i = 0; i < jObjData.length(); i++) {
            ParseUtils.parseTarget(jObjData.getJSONObject(i), jObjResponse, String.valueOf(mFeedModuleId));
          }
        }
      }
    } catch (Exception e) {
      FileLog.e(TAG, e.toString());
    }
  }
  
  private void parseDataForTraining(String strObjResponse) {
    try {
      
      if (Utilities.isSuccessFromApi(strObjResponse)) {
        
        JSONObject jObjResponse = new JSONObject(strObjResponse);
        
        // mFeedModuleId here is the id set by the fetch just before, or the intent's moduleId when
        // one was supplied.
        if (mBroadcastId != -1 && !TextUtils.isEmpty(mModule)) {
    
          ParseUtils.parseTraining(jObjResponse.getJSONArray("data").getJSONObject(0), jObjResponse, String.valueOf(mFeedModuleId));
        } else {
          JSONArray jObjData = jObjResponse.getJSONArray("data");
          
          for (int i = 0; i < jObjData.length(); i++) {
            ParseUtils.parseTraining(jObjData.getJSONObject(i), jObjResponse, String.valueOf(mFeedModuleId));
          }
        }
      }
    } catch (Exception e) {
      FileLog.e(TAG, e.toString());
    }
  }
  
  
  public void parseDataForEvent(String strObjResponse) {
    try {
      if (Utilities.isSuccessFromApi(strObjResponse)) {
        
        JSONObject jObjResponse = new JSONObject(strObjResponse);
        
        // A missing data key or an element that is not an object throws a JSONException that ends
        // only this parse; the caller moves on to the next module.
        if (mBroadcastId != -1 && !TextUtils.isEmpty(mModule)) {
         
          ParseUtils.parseEvent(jObjResponse.getJSONArray("data").getJSONObject(0), jObjResponse, String.valueOf(mFeedModuleId));
        } else {
          JSONArray jObjData = jObjResponse.getJSONArray("data");
          
          for (int i = 0; i < jObjData.length(); i++) {
            ParseUtils.parseEvent(jObjData.getJSONObject(i), jObjResponse, String.valueOf(mFeedModuleId));
          }
        }
      }
    } catch (Exception e) {
      FileLog.e(TAG, e.toString());
    }
  }
  
  
  public void parseDataForConference(String strResponse) {
    
    try {
      if (Utilities.isSuccessFromApi(strResponse)) {
        
        JSONObject jObjResponse = new JSONObject(strResponse);
        
        // In full sync, an exception on one element stops the rest of this feed, because the loop
        // sits inside the one try.
        if (mBroadcastId != -1 && !TextUtils.isEmpty(mModule)) {
          ParseUtils.parseConference(jObjResponse.getJSONArray("data").getJSONObject(0), jObjResponse, String.valueOf(mFeedModuleId));
        } else {
          JSONArray jObjData = jObjResponse.getJSONArray("data");
          
          for (int i = 0; i < jObjData.length(); i++) {
            ParseUtils.parseConference(jObjData.getJSONObject(i), jObjResponse, String.valueOf(mFeedModuleId));
          }
        }
        
      }
    } catch (Exception e) {
      FileLog.e(TAG, e.toString());
    }
  }
  
  private void parseDataForFeedback(String strObjResponse) {
    
    try {
      if (Utilities.isSuccessFromApi(strObjResponse)) {
        
        JSONObject jObjResponse = new JSONObject(strObjResponse);
        
        // Empty data in full sync simply parses nothing; in single mode it throws and is logged.
        if (mBroadcastId != -1 && !TextUtils.isEmpty(mModule)) {
          ParseUtils.parseFeedback(jObjResponse.getJSONArray("data").getJSONObject(0), jObjResponse, String.valueOf(mFeedModuleId));
        } else {
          JSONArray jObjData = jObjResponse.getJSONArray("data");
          
          for (int i = 0; i < jObjData.length(); i++) {
            ParseUtils.parseFeedback(jObjData.getJSONObject(i), jObjResponse, String.valueOf(mFeedModuleId));
          }
        }
        
      }
    } catch (Exception e) {
      FileLog.e(TAG, e.toString());
    }
  }
  
  
  private void parseDataForAssessment(String strObjResponse) {
    
    try {
      if (Utilities.isSuccessFromApi(strObjResponse)) {
        JSONObject jObjResponse = new JSONObject(strObjResponse);
  
        if (mBroadcastId != -1 && !TextUtils.isEmpty(mModule)) {
           // Unlike the other parsers, parseAssessment receives neither the whole response nor
           // mFeedModuleId, only the item and two flags.
           ParseUtils.parseAssessment(jObjResponse.getJSONArray("data").getJSONObject(0),isFromJobScheduler,false);
        } else {
          
          JSONArray jObjData = jObjResponse.getJSONArray("data");
          
          for (int i = 0; i < jObjData.length(); i++) {
            ParseUtils.parseAssessment(jObjData.getJSONObject(i),isFromJobScheduler,false);
          }
        }
      }
    } catch (Exception e) {
      FileLog.e(TAG, e.toString());
    }
  }

}
