/*
 * Receives Firebase pushes, passing data messages whose origin is helpshift to HelpshiftManager,
 * and sends refreshed tokens to FirebaseNotificationHelper for forwarding.
 */
package net.brilano.notification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.peltavo.helpshift.HelpshiftManager;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessaging";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();

        String origin = data.get("origin");
        // A message with no origin key, or any other origin, is ignored.
        if (origin!=null && origin.equals("helpshift")){
            HelpshiftManager.handlePush(data);
        }
    }


    @Override
    public void onNewToken(String token) {
        try {
            super.onNewToken(token);
            Log.d(TAG, "Refreshed token: " + token);

            // The Cocos2d-x activity serves as context, and any Throwable from here is caught and
            // printed, so a token refresh cannot crash the service.
            FirebaseNotificationHelper.sendDeviceTokenToServer(token, Cocos2dxHelper.getActivity());
        }
        catch (Throwable t){
            t.printStackTrace();
        }

    }//onNewToken

}
