package com.peltavo.helpshift;

import android.util.Log;

import com.helpshift.HelpshiftAuthenticationFailureReason;
import com.helpshift.HelpshiftEventsListener;
import com.brilano.zensdk.ZenSDK;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards a few Helpshift events to the JS side through ZenSDK.callJS; any other event name is
 * ignored.
 */
public class HelpshiftListener implements HelpshiftEventsListener {

  private  static final String TAG = "HelpshiftListener";

  @Override
  public void onEventOccurred(String eventName, Map<String, Object> data) {

    switch (eventName){
      case "conversationStart":
        Log.d(TAG, String.format("new conversation started with message : %s", data.get("message")));
        break;
      case "conversationEnd":
        Log.d(TAG, "conversationEnded");
        break;
      case "receivedUnreadMessageCount":

        // Assumes "count" is present as an Integer; a missing value throws on unboxing and a
        // different type throws on the cast.
        int unreadCount = (Integer)data.get("count");
        Log.d(TAG, String.format("new messages count : %s", unreadCount));


        JSONObject resultJsonObj = new JSONObject();
        try {
          resultJsonObj.put("newMessageCount", unreadCount);
        } catch (JSONException e) {
          e.printStackTrace();
        }

        Log.d(TAG, "hasNewHelpShiftMessage start to call in java: " + resultJsonObj.toString());
        // JS receives the count as a JSON string, e.g. a count of 3 arrives as
        // {"newMessageCount":3}.
        ZenSDK.callJS("hasNewHelpShiftMessage",resultJsonObj.toString());

        break;
      case "helpshiftSessionStarted":
        ZenSDK.callJS("showHelpShiftSession");
        break;
      case "helpshiftSessionEnded":
        ZenSDK.callJS("hideHelpShiftSession");
        break;
      default:
        break;
    }
  }

  @Override
  public void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason reason) {

  }


}
