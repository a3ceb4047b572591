package com.peltavo.helpshift;

import android.app.Application;
import android.util.Log;

import com.helpshift.Helpshift;
import com.peltavo.tools.JSONUtils;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HelpshiftManager {

  private static final String TAG = "HelpshiftManager";

  private HelpshiftManager(){}

  /**
   * Set true only after install returns without throwing; nothing here resets it.
   */
  private static boolean isInit = false;


  public static boolean isInitialized(){
    return isInit;
  }

  /// must convert to map for Helpshift input; returns an empty map on invalid JSON
  private static Map<String,Object> stringToMap(String json){
    Map<String, Object> map = new HashMap<String, Object>();
    try {
      JSONObject	jsonObject = new JSONObject(json);
      map = JSONUtils.jsonToMap(jsonObject);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return map;
  }

  /**
   * Installs Helpshift with in-app notifications disabled and registers the
   * event listener when the install succeeds. Install failures are logged.
   * @param application android application.
   * @param platformId The Helpshift platform id.
   * @param domainName The Helpshift domain name.
   *
   */
  public static void initSDK(Application application, String platformId, String domainName) {


    Map<String, Object> configMap = new HashMap<String, Object>();
    // Helpshift's own in-app notifications are turned off; unread counts reach JS through the
    // listener's receivedUnreadMessageCount event.
    configMap.put("enableInAppNotification", false);

    try {
      Helpshift.install(application, platformId, domainName, configMap);
      isInit = true;
      Log.d(TAG,"Init Help Shift Succeed!");
    }
    catch (Exception e) {
      Log.e(TAG, "invalid install credentials : ", e);
    }

    // The events listener is registered only after a successful install, so a failed install
    // leaves no listener attached.
    if(isInit){
      Helpshift.setHelpshiftEventsListener(new HelpshiftListener());
    }
  }


  /**
   * Both strings are parsed as JSON objects; malformed input sends an empty map for that field
   * instead of failing. The FAQ screen opens on the current ZenSDK activity.
   */
  public static void showFAQs(String strMeta, String strIssueFields){
    Log.d(TAG,"Start to show FAQs!");
    Map<String, Object> config = new HashMap<>();
    config.put("customMetadata", stringToMap(strMeta));
    config.put("customIssueFields", stringToMap(strIssueFields));

    Log.d(TAG,"ready to show FAQs!");
    Helpshift.showFAQs(ZenSDK.getActivity(), config);
  }


  /**
   * Same metadata handling as showFAQs, but opens the conversation screen.
   */
  public static void showConversation(String strMeta, String strIssueFields){
    Log.d(TAG,"Start to show Conversation!");
    Map<String, Object> config = new HashMap<>();
    config.put("customMetadata", stringToMap(strMeta));
    config.put("customIssueFields", stringToMap(strIssueFields));

    Helpshift.showConversation(ZenSDK.getActivity(), config);
  }


  /*
    Logs the user in to Helpshift with an id, display name and email.
   */
  public static void login(String userID, String displayName, String email){
    Map<String, String> credentials = new HashMap<>();
    credentials.put("userId", userID); //Set user's unique identifier.
    credentials.put("userEmail", email);   //User's email address.
    credentials.put("userName", displayName);  //User's name.

    Helpshift.login(credentials);
  }


  public static void logout() {
    Helpshift.logout();
  }

  public static void requestUnreadMessagesCount(boolean shouldFetchWithDelay){
    Helpshift.requestUnreadMessageCount(shouldFetchWithDelay);
  }

  /// register user's push token
  public static void registerPushToken(String token){
    Helpshift.registerPushToken(token);
  }

  /// forward a push payload to Helpshift
  public static void handlePush(Map<String, String> data){
    Helpshift.handlePush(data);
  }
}
